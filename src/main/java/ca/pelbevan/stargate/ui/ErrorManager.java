/*
 * Shows a modal error dialog with a fixed message and two buttons. Continue hides the dialog, and
 * Send opens the desktop mail client with a report built from the last error and message.
 * handleError stores the Throwable and the text in static fields, then builds and centers a new
 * dialog and blocks until it is hidden. The Send action reads those statics, so it reports
 * whatever the latest handleError call stored.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.ui.swing.MultiLineLabel;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ErrorManager
{
    /**
     * Static state, replaced on every handleError call; the listeners reach the error only through
     * these fields.
     */
    private static JDialog _Dialog;
    private static Throwable _Error;
    private static String _MSG = "";

    public static void handleError(Throwable error, String msg)
    {
        _Error = error;
        _MSG = msg;

        _Dialog = new JDialog();
        _Dialog.setTitle(GUIMediator.getStringResource("ERROR_TITLE"));
        _Dialog.setSize(400,160);
        _Dialog.setLayout(new BoxLayout(_Dialog, BoxLayout.X_AXIS));
        _Dialog.setIconImage(GUIMediator.getImageResource("Error.png"));

        Dimension ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension DialogSize = _Dialog.getSize();
        // Centers the dialog using the 400 by 160 size set above. On a 1920 by 1080 screen the
        // position is (760, 460).
        _Dialog.setLocation((ScreenSize.width - DialogSize.width) / 2, (ScreenSize.height - DialogSize.height) / 2);

        JPanel MainPanel = new JPanel();
        MainPanel.setLayout(new BoxLayout(MainPanel, BoxLayout.Y_AXIS));

        JPanel MessagePanel = new JPanel();
        MessagePanel.setLayout(new BoxLayout(MessagePanel, BoxLayout.X_AXIS));
        MessagePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        // The shown text is a fixed resource wrapped at 380 pixels. msg and error are not
        // displayed; they appear only in the mail report.
        MultiLineLabel MessageLabel = new MultiLineLabel(GUIMediator.getStringResource("ERROR_MESSAGE"), 380);

        JPanel ButtonPanel = new JPanel();
        ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
        ButtonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JButton MailButton = new JButton(GUIMediator.getStringResource("ERRRO_BUTTON_SEND"));
        MailButton.addActionListener(new MailAction());
        JButton ContinueButton = new JButton(GUIMediator.getStringResource("ERROR_BUTTON_CONTINUE"));
        ContinueButton.addActionListener(new ContinueAction());

        MessagePanel.add(MessageLabel);

        ButtonPanel.add(ContinueButton);
        ButtonPanel.add(Box.createHorizontalGlue());
        ButtonPanel.add(MailButton);

        MainPanel.add(MessagePanel);
        MainPanel.add(ButtonPanel);

        _Dialog.setContentPane(MainPanel);
        _Dialog.setModal(true);
        // Modal, so handleError returns only after Continue or a window close hides the dialog.
        _Dialog.setVisible(true);
    }

    private static class ContinueAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            _Dialog.setVisible(false);
        }
    }

    private static class MailAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                // The multi-argument URI constructor quotes characters that are illegal in a URI,
                // such as the spaces and newlines of the report body. Any failure is caught and
                // nothing opens, including missing Desktop support, no mail handler or a null
                // _Error.
                URI aURI = new URI("mailto", "support@arcadia.example?subject=Help, I have an error...&body="+generateErrorMessage(), null);
                Desktop.getDesktop().mail(aURI);
            }
            catch (Exception ex)
            {}
        }

        /**
         * Builds a placeholder for the user's own text, then a version line, the stored message
         * and the Throwable's toString. _Error must be non-null here.
         */
        private static String generateErrorMessage()
        {
            String aString = "[Your message here...]"+
                                "\n\n\n\n\n[Leave this message below for tech support...]"+
                                "\nArcadia 3.2"+
                                "\n"+_MSG+
                                "\n\n"+_Error.toString();
            return aString;
        }
    }
}
