/*
 * Tracks a back and forward list of URLs with a cursor; adding a URL drops entries past the
 * cursor, and each step returns a URLNode marking whether an end was reached.
 */
package ca.pelbevan.stargate.entities;

public class URLHistory {
	private TruncatableList<String> _URLHistory;
	/**
	 * Cursor position; -1 while empty.
	 */
	private int _URLIndex;
	
	public URLHistory() {
		_URLHistory = new TruncatableList<String>();
		_URLIndex = -1;
	}
	
	public void addURL(String url) {
		// With A,B,C at index 0, adding D leaves A,D at index 1.
		if (_URLHistory.size() > 1) {
			_URLHistory.truncateAbove(_URLIndex);
		}
		_URLHistory.add(url);
		_URLIndex++;
	}
	
	public String getLastURLInHistory() {
		if (_URLIndex == -1) {
			return "";
		} else {
			return _URLHistory.get(_URLIndex);
		}
	}
	
	public URLNode getPreviousURL() {
		_URLIndex--;
		
		URLNode aNode = new URLNode(_URLHistory.get(_URLIndex), _URLIndex == 0, false);
		return aNode;
	}
	
	public URLNode getNextURL() {
		_URLIndex++;
		
		return new URLNode(_URLHistory.get(_URLIndex), false, _URLIndex == _URLHistory.size()-1);
	}
	
	public boolean isIndexLessThanMax() {
		if (_URLIndex < _URLHistory.size()-1)
			return true;
		else
			return false;
	}
	
	/**
	 * Gives an empty string when no entry exists beside the cursor.
	 */
	public String getPreviousURLNoMove() {
		String Result = "";
		
		try {
			Result = _URLHistory.get(_URLIndex-1);
		} catch (Exception ex) {}
		
		return Result;
	}
	
	public String getNextURLNoMove() {
		String Result = "";
		
		try {
			Result = _URLHistory.get(_URLIndex+1);
		} catch (Exception ex) {}
		
		return Result;
	}
}
