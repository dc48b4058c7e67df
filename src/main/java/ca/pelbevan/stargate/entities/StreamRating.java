/*
 * Adds up watched time as a double, converting each long input, and keeps a broken-channel flag.
 */
package ca.pelbevan.stargate.entities;

import java.math.BigDecimal;

public class StreamRating {
	
    private double _TotalTime;
    private boolean _VotedDead;

	public StreamRating(long time) {

        _TotalTime = 0;
        _VotedDead = false;
		
		this.addTime(time);
		
	}
	
	public void setChannelBroken() {
		
		_VotedDead = true;
		
	}
	
	public Double getTimeWatched() {
		
		return _TotalTime;
		
	}

    public boolean isReportedBroken() {
        return _VotedDead;
    }

    /**
     * Sets the total directly, with no conversion, unlike addTime.
     */
    public void setTime(double time) {

        _TotalTime = time;

    }

	public void addTime(long time) {
		
		_TotalTime += this.ConvertMillisecondsToHours(time);
		
	}
	
	/**
	 * Divides by 3600000 and rounds half-up to two decimals, once per addition: 5400000 gives
	 * 1.50, 18000 gives 0.01 and 17999 gives 0.00.
	 */
	private double ConvertMillisecondsToHours(long time) {
		
		double Result = 0.0;
		
		try {

			BigDecimal aDecimal = new BigDecimal(time);
			aDecimal = aDecimal.divide(new BigDecimal(3600000), 2, BigDecimal.ROUND_HALF_UP);
			
			Result = aDecimal.doubleValue();
			
			
		}
		catch (Exception ex) {
			
		}
		
		return Result;
		
	}

}
