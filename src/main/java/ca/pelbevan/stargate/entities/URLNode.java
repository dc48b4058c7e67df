/*
 * Holds a URL with flags marking whether it sits at the first or last history position.
 */
package ca.pelbevan.stargate.entities;

public class URLNode {
	private String _URL;
	private boolean _isFirst;
	private boolean _isLast;
	
	public URLNode(String url, boolean isFirst, boolean isLast) {
		_URL = url;
		_isFirst = isFirst;
		_isLast = isLast;
	}
	
	public boolean isFirst() { return _isFirst; }
	public boolean isLast() { return _isLast; }
	public String getURL() {return _URL; }
}
