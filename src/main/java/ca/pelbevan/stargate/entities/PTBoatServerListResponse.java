/*
 * Parses a server-list reply into an interval and an array of server strings, and sets an error
 * flag if parsing fails.
 */
package ca.pelbevan.stargate.entities;

public class PTBoatServerListResponse {
	
	private boolean _IsError;
	private long _Interval;
	private String [] _RankingServerList;
	
	/**
	 * The payload lies between the first two "||" markers, its fields are split on a single "|",
	 * and each value is taken after its first ":". Example: "x||int:600|s:host:81||" gives
	 * interval 600 and one server, "host:81". On failure the interval may keep its default and the
	 * list may be null.
	 */
	public PTBoatServerListResponse(String data) {
		
		_IsError = false;
		_Interval = 1209600000;
		
		try {
			
			int PipePosition = data.indexOf("||");
			data = data.substring(PipePosition + 2);
			PipePosition = data.indexOf("||");
			data = data.substring(0, PipePosition);
			String [] UpdateData = data.split("[|]");
			
			_Interval = Long.parseLong(UpdateData[0].substring(UpdateData[0].indexOf(":") + 1));
			
			_RankingServerList = new String[UpdateData.length - 1];
			
			for (int Iter = 1; Iter < UpdateData.length; Iter++) {
				
				_RankingServerList[Iter - 1] = UpdateData[Iter].substring(UpdateData[Iter].indexOf(":") + 1);
				
			}
			
		} catch (Exception ex) {
			
			_IsError = true;
			
		}
		
	}
	
	public boolean isError() {
		
		return _IsError;
		
	}
	
	public long getInterval() {
		
		return _Interval;
		
	}
	
	public String [] getRankingServerList() {
		
		return _RankingServerList;
		
	}

}
