/*
 * Parses an update reply into an update flag, a download location, an executable location and a
 * check interval, and flags any failure.
 */
package ca.pelbevan.stargate.entities;

public class UpdateResponse {
	
	private boolean _isUpdateAvailable;
	private String _DownloadLocation;
	private String _EXELocation;
	private long _Interval;
	private boolean _isError;
	
	/**
	 * The payload between the first two "||" markers needs at least four "|"-separated fields in a
	 * fixed order, and each value is taken after its first ":". Only an exact first field of
	 * "update:true" sets the flag. Example: "x||update:true|d:files/a.zip|e:a.exe|i:60||" gives
	 * interval 60. Any exception sets the error flag and clears the update flag, but locations
	 * read before the failure stay set.
	 */
	public UpdateResponse(String data) {
		
		_isUpdateAvailable = false;
		_DownloadLocation = "";
		_EXELocation = "";
		_Interval = 1209600000;
		_isError = false;
		
		try {
			
			int PipePosition = data.indexOf("||");
			data = data.substring(PipePosition + 2);
			PipePosition = data.indexOf("||");
			data = data.substring(0, PipePosition);
			String [] UpdateData = data.split("[|]");
			
			if (UpdateData[0].compareTo("update:true") == 0) {
				
				_isUpdateAvailable = true;
				
			}
			
			_DownloadLocation = UpdateData[1].substring(UpdateData[1].indexOf(":") + 1);
			_EXELocation = UpdateData[2].substring(UpdateData[2].indexOf(":") + 1);
			_Interval = Long.parseLong(UpdateData[3].substring(UpdateData[3].indexOf(":") + 1));
			
			_isError = false;
	
		} catch (Exception ex) {
			
			_isUpdateAvailable = false;
			
			_isError = true;
			
		}
		
	}
	
    public boolean isUpdateAvailable() {

        return _isUpdateAvailable;

    }

    public String getDownloadLocation() {

        return _DownloadLocation;

    }

	public String getEXELocation() {
		
		return _EXELocation;
		
	}
	
	public long getInterval() {
		
		return _Interval;
		
	}
	
	public boolean isError() {
		
		return _isError;
		
	}

}
