/*
 * Builds and runs a modal dialog asking whether to keep playing in TV, radio or game mode, with a
 * checkbox to remember the answer and a button that opens the settings dialog. The constructor
 * lays out all widgets once. showDialog centres the dialog on the application frame and blocks
 * until the Yes or No handler hides it. It then returns the two-slot result array those handlers
 * filled.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.ui.swing.RoundedButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog to display options for the continue playing message-dialogs.
 */
public class KeepPlayingDialog {

    /**
     * Built once in the constructor and reused by every showDialog call.
     */
    private JDialog _Dialog;
    private JButton _YesButton, _NoButton;
    private RoundedButton _SettingsButton;
    private JCheckBox _KeepAnswerCheckBox;
    /**
     * Slot 0 holds the Yes/No choice and slot 1 the checkbox state. Both start false and keep
     * their last values between calls, so a dialog closed without Yes or No returns whatever was
     * stored before.
     */
    private boolean[] _DialogResult = new boolean[2];
    private MainFrame _MainFrame;

    /**
     * mode is compared with TVMediator's mode constants; a null mode throws NullPointerException
     * at the first equals call.
     */
    public KeepPlayingDialog(MainFrame mainFrame, String mode) {
        _MainFrame = mainFrame;
        final int DIALOG_WIDTH = 250;
        final int INDENT_WIDTH = 50; // indentation for some components to align them with topmost label

        String modeText = "";
        // Any mode other than TV or radio falls through to the game text, which is inserted as
        // argument {0} into both the caption and the question label.
        if (mode.equals(TVMediator.MODE_TYPE_TV))
            modeText = GUIMediator.getStringResource("TV_KEEP_PLAYING_MODE_TITLE_TV");
        else if (mode.equals(TVMediator.MODE_TYPE_RADIO))
            modeText = GUIMediator.getStringResource("TV_KEEP_PLAYING_MODE_TITLE_RADIO");
        else
            modeText = GUIMediator.getStringResource("TV_KEEP_PLAYING_MODE_TITLE_GAME");

        // The final argument true makes the dialog modal, which is what lets showDialog block
        // until a button hides it.
        _Dialog = new JDialog(GUIMediator.instance().getAppFrame(),
                MessageFormat.format(GUIMediator.getStringResource("TV_KEEP_PLAYING_DIALOG_CAPTION"), modeText),
                true);
        // The dialog cannot be resized. The row heights below (25, 40, 25, 25 and 50, plus the 10
        // px top gap) add up to 175, which together with the title bar must fit within 225.
        _Dialog.setSize(DIALOG_WIDTH, 225);
        _Dialog.setResizable(false);

        // Keeps JPanel's default FlowLayout. Each row panel is as wide as the dialog, so the rows
        // wrap one under another.
        JPanel mainDialogPanel = new JPanel();
        mainDialogPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        // ---------------------------------------- create label with "Keep playing?"
        JPanel keepPlayingPanel = new JPanel();
        keepPlayingPanel.setLayout(new BoxLayout(keepPlayingPanel, BoxLayout.LINE_AXIS));
        // Giving minimum, maximum and preferred the same value pins this row at DIALOG_WIDTH by 25
        // whatever layout its parent applies.
        keepPlayingPanel.setMaximumSize(new Dimension(DIALOG_WIDTH, 25));
        keepPlayingPanel.setMinimumSize(new Dimension(DIALOG_WIDTH, 25));
        keepPlayingPanel.setPreferredSize(new Dimension(DIALOG_WIDTH, 25));

        JLabel keepPlayingLabel = new JLabel(MessageFormat.format(
                GUIMediator.getStringResource("TV_KEEP_PLAYING_LABEL"), modeText));

        // add components
        keepPlayingPanel.add(Box.createRigidArea(new Dimension(INDENT_WIDTH, 0)));
        // The rigid area added just before shifts the label INDENT_WIDTH pixels right. The
        // checkbox, hint and settings rows use the same indent so they line up with it.
        keepPlayingPanel.add(keepPlayingLabel);

        // ---------------------------------------- insert buttons "Yes" and "No"
        JPanel yesNoButtonPanel = new JPanel();
        // No layout is set here, so the default FlowLayout centres the two buttons in the row.
        yesNoButtonPanel.setMaximumSize(new Dimension(DIALOG_WIDTH, 40));
        yesNoButtonPanel.setMinimumSize(new Dimension(DIALOG_WIDTH, 40));
        yesNoButtonPanel.setPreferredSize(new Dimension(DIALOG_WIDTH, 40));

        _YesButton = new JButton(GUIMediator.getStringResource("TV_KEEP_PLAYING_YES_BUTTON_TEXT"));
        _YesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both slots are written before hiding, because hiding the modal dialog releases
                // the blocked showDialog call that returns this array.
                _DialogResult[0] = true;
                _DialogResult[1] = _KeepAnswerCheckBox.isSelected();
                setVisible(false);
            }
        });

        _NoButton = new JButton(GUIMediator.getStringResource("TV_KEEP_PLAYING_NO_BUTTON_TEXT"));
        _NoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same as Yes except slot 0 is false; the checkbox state is recorded either way.
                _DialogResult[0] = false;
                _DialogResult[1] = _KeepAnswerCheckBox.isSelected();
                setVisible(false);
            }
        });

        yesNoButtonPanel.add(_YesButton);
        yesNoButtonPanel.add(_NoButton);

        // ---------------------------------------- keep-answer checkbox
        JPanel keepAnswerCheckBoxPanel = new JPanel();
        keepAnswerCheckBoxPanel.setLayout(new BoxLayout(keepAnswerCheckBoxPanel, BoxLayout.LINE_AXIS));
        keepAnswerCheckBoxPanel.setMaximumSize(new Dimension(DIALOG_WIDTH, 25));
        keepAnswerCheckBoxPanel.setMinimumSize(new Dimension(DIALOG_WIDTH, 25));
        keepAnswerCheckBoxPanel.setPreferredSize(new Dimension(DIALOG_WIDTH, 25));

        _KeepAnswerCheckBox = new JCheckBox();
        _KeepAnswerCheckBox.setText(GUIMediator.getStringResource("TV_KEEP_PLAYING_REMEMBER_CHECKBOX_TEXT"));
        // Starts unchecked only once; because the dialog is reused, a later showDialog call shows
        // the box as the user left it.
        _KeepAnswerCheckBox.setSelected(false);

        // add components
        keepAnswerCheckBoxPanel.add(Box.createRigidArea(new Dimension(INDENT_WIDTH, 0)));
        keepAnswerCheckBoxPanel.add(_KeepAnswerCheckBox);

        // ---------------------------------------- settings button hint
        JPanel settingsHintPanel = new JPanel();
        settingsHintPanel.setLayout(new BoxLayout(settingsHintPanel, BoxLayout.LINE_AXIS));
        settingsHintPanel.setMaximumSize(new Dimension(DIALOG_WIDTH, 25));
        settingsHintPanel.setMinimumSize(new Dimension(DIALOG_WIDTH, 25));
        settingsHintPanel.setPreferredSize(new Dimension(DIALOG_WIDTH, 25));

        JLabel settingsHintLabel = new JLabel(GUIMediator.getStringResource("TV_KEEP_PLAYING_SETTINGS_HINT"));

        // add components
        settingsHintPanel.add(Box.createRigidArea(new Dimension(INDENT_WIDTH, 0)));
        settingsHintPanel.add(settingsHintLabel);

        // ---------------------------------------- settings button
        JPanel settingsButtonPanel = new JPanel();
        settingsButtonPanel.setLayout(new BoxLayout(settingsButtonPanel, BoxLayout.LINE_AXIS));
        settingsButtonPanel.setMaximumSize(new Dimension(DIALOG_WIDTH, 50));
        settingsButtonPanel.setMinimumSize(new Dimension(DIALOG_WIDTH, 50));
        settingsButtonPanel.setPreferredSize(new Dimension(DIALOG_WIDTH, 50));

        _SettingsButton = new RoundedButton(20);
        _SettingsButton.setMaximumSize(new Dimension(50, 40));
        _SettingsButton.setPreferredSize(new Dimension(50, 40));
        _SettingsButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_settings_button.png")));

        _SettingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the settings dialog for the main frame while this dialog stays open; it
                // records no result and does not hide this dialog.
                TVMediator.instance().showSettingsDialog(_MainFrame);
            }
        });

        // add components
        settingsButtonPanel.add(Box.createRigidArea(new Dimension(INDENT_WIDTH, 0)));
        settingsButtonPanel.add(_SettingsButton);

        // ---------------------------------------- add panels to dialog main panel
        mainDialogPanel.add(Box.createRigidArea(new Dimension(0, 10))); // add some space between top of dialog and GUI-components
        mainDialogPanel.add(keepPlayingPanel);
        mainDialogPanel.add(yesNoButtonPanel);
        mainDialogPanel.add(keepAnswerCheckBoxPanel);
        mainDialogPanel.add(settingsHintPanel);
        mainDialogPanel.add(settingsButtonPanel);
        _Dialog.getContentPane().add(mainDialogPanel);
    }

    /**
     * Lets the anonymous button listeners and showDialog show or hide the inner JDialog.
     */
    private void setVisible(boolean visibleFlag) {
        _Dialog.setVisible(visibleFlag);
    }

    /**
     * This function shows the keep-playing dialog.
     * After the dialog is closed it returns the selected settings (from the dialog).
     *
     * @return array of boolean values with selected settings in the following order:
     *         [0]: true = continue playing / false = don't continue playing
     *         [1]: true = keep answer / false = don't keep answer
     */
    public boolean[] showDialog() {
        // Re-centred on every call, relative to GUIMediator's application frame.
        _Dialog.setLocationRelativeTo(GUIMediator.instance().getAppFrame());
        // Blocks here because the dialog is modal. Execution continues once a Yes or No handler,
        // or the window's close control, hides it.
        this.setVisible(true);
        // Returns the internal array itself, so a caller that keeps it sees its values change on
        // the next call.
        return _DialogResult;
    }
}
