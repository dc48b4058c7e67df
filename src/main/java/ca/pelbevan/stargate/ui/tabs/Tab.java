package ca.pelbevan.stargate.ui.tabs;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A tab supplies one Swing component plus the title, tooltip and icon used to show it.
 */
public interface Tab {
    /**
     * Set all the components to proper state
     * @param pShutdown  Whether the application is shutting down
     */
    void storeState(boolean pShutdown);
    
    /**
     * @return The component
     */
    JComponent getComponent();
    
    /**
     * @return The name of the tab
     */
    String getTitle();

    /**
     * @return The tooltip for the tab
     */
    String getToolTip();
    
    /**
     * @return The icon for the tab
     */
    Icon getIcon();
    
    /**
     * This will get called when a mouse click has been generated on the tab
     */
    void mouseClicked();

}
