package ca.pelbevan.stargate.ui;

/**
 * The ui calls this to ask its owner to refresh the current URL.
 */
public interface IWebCallback
{
	/**
	 * Called when the current URL should be updated.
	 */
	public void updateURL();
}
