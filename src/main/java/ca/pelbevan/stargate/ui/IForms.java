/*
 * Declares the dialogs a caller can open through one object, such as FormManager.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.entities.TVVote;

public interface IForms
{
    public void showUpgradeForm();
    public TVVote showTVVoteDialog(Channel channel);
    public void showSettingsDialog(MainFrame mainFrame);
    public boolean[] showKeepPlayingDialog(MainFrame mainFrame, String aChannelName);
    public void showVoteHelpDialog(String helpText);
}
