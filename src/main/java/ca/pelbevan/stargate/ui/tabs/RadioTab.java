/*
 * Assembles the radio tab's Swing layout once, in the constructor, from panels that a
 * RadioMediator supplies, and exposes the root through getComponent. A fixed-width left column
 * carries the mode drop-down over the channel panel. The center carries a rounded viewer wrapping
 * the mediator's TV panel, above a strip of favorites and buttons.
 */
package ca.pelbevan.stargate.ui.tabs;

import ca.pelbevan.stargate.ui.RadioMediator;
import ca.pelbevan.stargate.ui.swing.RoundedPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class RadioTab extends AbstractTab {
    /**
     * Root of the tab; the west column and the center area go into it only after both have been
     * filled.
     */
    private final JPanel _MainPanel = new JPanel();
    private final JPanel _WestPanel = new JPanel();
    private final JPanel _CenterPanel = new JPanel();
    
    public RadioTab(RadioMediator radioMediator) {
        super("RADIO", "radio_tab"); //$NON-NLS-1$ //$NON-NLS-2$
        
        _MainPanel.setLayout(new BorderLayout());
        
        _MainPanel.setBackground(RadioMediator.GRAY_51);
        
        _WestPanel.setLayout(new BorderLayout());
        _WestPanel.setPreferredSize(new Dimension(250,0));
        _WestPanel.setBackground(RadioMediator.GRAY_51);

        _WestPanel.add(radioMediator.getModeDropDownPanel(),BorderLayout.NORTH);
        _WestPanel.add(Box.createRigidArea(new Dimension(0,5)),BorderLayout.SOUTH);
        
        // Spacers sit only on the SOUTH and WEST sides, so the channel panel meets the center area
        // with no gap on its right.
        _WestPanel.add(Box.createRigidArea(new Dimension(5,0)),BorderLayout.WEST);
        
        _WestPanel.add(radioMediator.getChannelPanel(),BorderLayout.CENTER);
        
        _CenterPanel.setLayout(new BorderLayout());
        _CenterPanel.setBackground(RadioMediator.GRAY_51);
        
        RoundedPanel ViewerPanel = new RoundedPanel(20);
        ViewerPanel.setLayout(new BorderLayout());
        ViewerPanel.setBackground(RadioMediator.GRAY_121);
        
        ViewerPanel.add(Box.createRigidArea(new Dimension(0,10)),BorderLayout.NORTH);
        ViewerPanel.add(Box.createRigidArea(new Dimension(0,10)),BorderLayout.SOUTH);
        
        ViewerPanel.add(radioMediator.getTVPanel(), BorderLayout.CENTER);
        
        ViewerPanel.add(Box.createRigidArea(new Dimension(5,0)),BorderLayout.EAST);
        ViewerPanel.add(Box.createRigidArea(new Dimension(5,0)),BorderLayout.WEST);
        
        JPanel ViewerHolderPanel = new JPanel(new BorderLayout());
        ViewerHolderPanel.setBackground(RadioMediator.GRAY_51);
        ViewerHolderPanel.add(Box.createRigidArea(new Dimension(0,5)),BorderLayout.NORTH);
        ViewerHolderPanel.add(Box.createRigidArea(new Dimension(0,5)),BorderLayout.SOUTH);
        // With no constraint this lands in CENTER. The holder's spacers add another 5 pixels,
        // which puts the TV panel 15 pixels from the top and bottom and 10 pixels from each side.
        ViewerHolderPanel.add(ViewerPanel);
        ViewerHolderPanel.add(Box.createRigidArea(new Dimension(5,0)),BorderLayout.EAST);
        ViewerHolderPanel.add(Box.createRigidArea(new Dimension(5,0)),BorderLayout.WEST);
        
        JPanel ControllerSubPanel = new JPanel();
        ControllerSubPanel.setLayout(new BorderLayout());
        // Not opaque, so the center panel's background shows around the favorites and button
        // panels.
        ControllerSubPanel.setOpaque(false);
        ControllerSubPanel.add(radioMediator.getFavoritesPanel(), BorderLayout.CENTER);
        // In EAST the button panel keeps its preferred width, and the favorites panel stretches
        // over the remaining width.
        ControllerSubPanel.add(radioMediator.getBottomButtonPanel(), BorderLayout.EAST);
        ControllerSubPanel.add(Box.createRigidArea(new Dimension(0,5)),BorderLayout.SOUTH);
        
        _CenterPanel.add(ViewerHolderPanel, BorderLayout.CENTER);
        _CenterPanel.add(ControllerSubPanel, BorderLayout.SOUTH);
                
        _MainPanel.add(_WestPanel,BorderLayout.WEST);
        _MainPanel.add(_CenterPanel,BorderLayout.CENTER);

    }
    
    public JComponent getComponent() {
        return _MainPanel;
    }

    /**
     * Does nothing; the flag is unused.
     */
    public void storeState(boolean pSaveState)
    {
    }
}
