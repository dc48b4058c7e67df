package ca.pelbevan.stargate.ui;

/**
 * Interface used by the ui layer to communicate with the observer/parent.
 */
public interface IWatchTVController
{
	/**
	 * This is called when a panel changes modes.
	 *
	 * @param mode The new mode
	 */
	public void setMode(ModePanel.PanelState mode);
}
