/*
 * Implements IForms by creating a new dialog object on each call, delegating to its showDialog and
 * returning whatever that returns. The upgrade form goes through UpgradeForm's static show
 * instead.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.entities.TVVote;

public class FormManager implements IForms
{
    public void showUpgradeForm()
    {
        UpgradeForm.show();
    }

    public void showSettingsDialog(MainFrame mainFrame)
    {
        SettingsDialog aDialog = new SettingsDialog(mainFrame);
        aDialog.showDialog();
    }

    public TVVote showTVVoteDialog(Channel channel)
    {
        TVVoteDialog aDialog = new TVVoteDialog(channel);
        return aDialog.showDialog();
    }

    /**
     * mode is passed straight through as the second constructor argument.
     */
    public boolean[] showKeepPlayingDialog(MainFrame mainFrame, String mode)
    {
        KeepPlayingDialog aDialog = new KeepPlayingDialog(mainFrame, mode);
        return aDialog.showDialog();
    }

    public void showVoteHelpDialog(String helpText)
    {
        VoteHelpDialog aDialog = new VoteHelpDialog(helpText);
        aDialog.showDialog();
    }
}
