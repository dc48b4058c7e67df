/*
 * Builds and shows a modal dialog asking the user to upgrade, with an image, a message, a question
 * and three buttons placed in a shuffled order. The static show() creates a fresh instance on each
 * call, centres its dialog on the application frame and blocks until the dialog closes. The Why
 * and Yes buttons open a page whose address first passes through TVMediator.convertAffiliateCode.
 * All three buttons hide and dispose the dialog. Every text and the image come from GUIMediator
 * resources.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.ui.swing.MultiLineLabel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UpgradeForm {
    private JDialog _Dialog;

    /**
     * Private, so a form is only ever built through show(); the constructor assembles the whole
     * component tree but does not display it.
     */
    private UpgradeForm() {
        GUIMediator aMediator = GUIMediator.instance();

        _Dialog = new JDialog(aMediator.getAppFrame());
        _Dialog.setModal(true);
        _Dialog.setTitle(GUIMediator.getStringResource("UPGRADE_TITLE"));

        JPanel MainPanel = new JPanel();
        MainPanel.setLayout(new BoxLayout(MainPanel, BoxLayout.Y_AXIS));

        // The same 480x250 size is used for the panel's preferred size and for the dialog. Because
        // pack() runs last, the panel's preferred size is what finally sizes the dialog.
        Dimension DialogDimension = new Dimension(480,250);
        MainPanel.setBorder(BorderFactory.createEmptyBorder(12, 6, 6, 6));
        MainPanel.setPreferredSize(DialogDimension);

        JPanel TopPanel = new JPanel();
        TopPanel.setLayout(new BoxLayout(TopPanel, BoxLayout.X_AXIS));
        TopPanel.add(new JLabel(new ImageIcon(GUIMediator.getImageResource("UpgradeZiggy.png"))));

        TopPanel.add(javax.swing.Box.createRigidArea(new Dimension(15,0)));
        // The message wraps at 350 pixels, which together with the image and the 15-pixel gap fits
        // inside the 480-pixel panel.
        TopPanel.add(new MultiLineLabel(GUIMediator.getStringResource("UPGRADE_MSG"), 350));
        TopPanel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));

        JPanel QuestionPanel = new JPanel();
        QuestionPanel.add(new JLabel(GUIMediator.getStringResource("UPGRADE_QUESTION")));

        JPanel ButtonPanel = new JPanel();
        ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
        ButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));

        JButton WhyButton = new JButton(GUIMediator.getStringResource("UPGRADE_BUTTON_WHY"));
        ActionListener WhyListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIMediator.openURL(TVMediator.instance().convertAffiliateCode("http://www.vendor.example/gopro/[AFFCODE].php?id=why"));
                // Hiding the dialog lets the blocking setVisible(true) in show() return, and
                // dispose releases the dialog, since each call to show() builds a new one.
                _Dialog.setVisible(false);
                _Dialog.dispose();
            }
        };
        WhyButton.addActionListener(WhyListener);
        JButton YesButton = new JButton(GUIMediator.getStringResource("UPGRADE_BUTTON_YES"));
        ActionListener YesListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIMediator.openURL(TVMediator.instance().convertAffiliateCode("http://www.vendor.example/gopro/[AFFCODE].php?id=yes"));
                _Dialog.setVisible(false);
                _Dialog.dispose();
            }
        };
        YesButton.addActionListener(YesListener);

        JButton LaterButton = new JButton(GUIMediator.getStringResource("UPGRADE_BUTTON_LATER"));
        ActionListener LaterListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _Dialog.setVisible(false);
                _Dialog.dispose();
            }
        };
        LaterButton.addActionListener(LaterListener);

        // The list is shuffled in place, so the order of the adds here does not fix the on-screen
        // order.
        List<JButton> aList = new ArrayList<JButton>();
        aList.add(WhyButton);
        aList.add(YesButton);
        aList.add(LaterButton);
        AddButtonsInRandomOrder(ButtonPanel, aList);

        MainPanel.add(TopPanel);
        MainPanel.add(QuestionPanel);
        MainPanel.add(ButtonPanel);

        // pack() below recomputes the size from the preferred sizes, overriding this setSize.
        _Dialog.setSize(DialogDimension);
        _Dialog.getContentPane().add(MainPanel);
        _Dialog.pack();
    }

    /**
     * Each call builds a new form, so nothing is shared between showings.
     */
    public static void show() {
        UpgradeForm aForm = new UpgradeForm();
        aForm._Dialog.setLocationRelativeTo(GUIMediator.instance().getAppFrame());
        try {
            // The dialog is modal, so this call blocks until a button hides it. An InternalError
            // thrown while showing is caught and ignored, so show() still returns normally.
            aForm._Dialog.setVisible(true);
        }catch(InternalError e){}
    }
    
    /**
     * Each button is followed by a 6-pixel strut, so the row also ends with a strut after the last
     * button.
     */
    private void AddButtonsInRandomOrder(JPanel buttonPanel, List<JButton> buttons){
    	  Collections.shuffle( buttons );
    	  for (JButton button : buttons){
    		  buttonPanel.add(button);
        	  buttonPanel.add(Box.createHorizontalStrut(6));
    	  }
    }
}
