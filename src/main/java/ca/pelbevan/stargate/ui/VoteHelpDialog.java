/*
 * Shows a fixed 500x450 modal dialog with a help text label and an OK button over the application
 * frame. Build it once with the text, then call showDialog, which blocks until OK is pressed. OK
 * only hides the dialog and never disposes it, so the same instance can be shown again.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VoteHelpDialog{

    private JDialog _Dialog;
    private JLabel _HelpText;
    private final JPanel MAIN_PANEL = new JPanel();

    public VoteHelpDialog(String helpText){
       _HelpText = new JLabel(helpText);
       JButton aButton = new JButton("OK");
       aButton.addActionListener(new OKAction());
       MAIN_PANEL.add(_HelpText);
       MAIN_PANEL.add(aButton);
       // The third argument makes the dialog modal, which is why showDialog blocks.
       _Dialog = new JDialog(GUIMediator.instance().getAppFrame(), "Vote Help", true);
       _Dialog.setSize(500,450);
       _Dialog.setResizable(false);
       _Dialog.getContentPane().add(MAIN_PANEL);
    }

    public void showDialog(){
        _Dialog.setLocationRelativeTo(GUIMediator.instance().getAppFrame());
        _Dialog.setVisible(true);
    }
    
    private class OKAction implements ActionListener{
        @Override
        public void actionPerformed(ActionEvent e){
            _Dialog.setVisible(false);            
        }
    }
}
