/*
 * Plain holder for an interval and a file name that start at 0 and the empty string, with no
 * checks on the values set.
 */
package ca.pelbevan.stargate.entities;

public class InfoPageData {
	
	private long _Interval;
	private String _Filename;
	
	public InfoPageData() {
		
		_Interval = 0;
		_Filename = "";
		
	}
	
	public long getInterval() {
		
		return _Interval;
		
	}
	
	public void setInterval(long time) {
		
		_Interval = time;
		
	}
	
	public String getFilename() {
		
		return _Filename;
		
	}
	
	public void setFilename(String filename) {
		
		_Filename = filename;
		
	}

}
