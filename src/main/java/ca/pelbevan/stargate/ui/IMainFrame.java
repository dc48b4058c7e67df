/*
 * Declares main-window operations: visibility, refreshing filter boxes and showing an update
 * panel.
 */
package ca.pelbevan.stargate.ui;

public interface IMainFrame
{
    public void setVisible(boolean b);

    public void refreshCurrentFilterBoxes();

    public void showUpdatePanel(String title, String text);

}
