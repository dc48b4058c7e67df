/*
 * Shows a modal sign-up dialog that asks for a name and an e-mail address and checks them. On
 * success it may post them as form fields to a remote endpoint. show builds a fresh instance,
 * whose constructor lays out a header, the two fields, a message line, a checkbox and
 * Continue/Cancel buttons, and then show blocks on the modal dialog. ContinueAction and
 * CancelAction write the static _FormCompleted flag and hide the dialog, which lets show return
 * that flag. The flag is static and is reset at the start of each show.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.ui.swing.LabeledTextField;
import ca.pelbevan.stargate.ui.swing.MultiLineLabel;
import ca.pelbevan.stargate.util.CommonUtils;
import ca.pelbevan.stargate.web.HTTPConnector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class CreateAccountForm
{
    private JDialog _Dialog;
    /**
     * Both text fields and the checkbox are created at field initialization, before the
     * constructor body runs, and ContinueAction reads them back when Continue is pressed.
     */
    private final LabeledTextField _NameTextBox = new LabeledTextField(GUIMediator.getStringResource("ACCOUNT_NAME_LABEL"), 25);
    private final LabeledTextField _EmailTextBox = new LabeledTextField(GUIMediator.getStringResource("ACCOUNT_EMAIL_LABEL"), 25);
    private final JCheckBox _IncludeCheckBox = new JCheckBox(GUIMediator.getStringResource("ACCOUNT_CHECKBOX"));

    /**
     * Result shared between show and the two listeners. It is static, so show can still read it
     * after the form instance is no longer referenced.
     */
    private static boolean _FormCompleted = false;

    /**
     * Private, so instances come only from show. It builds the whole layout and sizes the dialog,
     * but it neither positions nor displays it.
     */
    private CreateAccountForm()
    {
        GUIMediator aMediator = GUIMediator.instance();
        _Dialog = new JDialog(aMediator.getAppFrame());
        // Modal, so setVisible(true) in show blocks until a listener or a window close hides the
        // dialog.
        _Dialog.setModal(true);
        _Dialog.setTitle(GUIMediator.getStringResource("ACCOUNT_TITLE"));

        JPanel MainPanel = new JPanel();
        MainPanel.setLayout(new BorderLayout());


        JPanel jpTop = new JPanel();
        jpTop.setLayout(new BorderLayout());
        jpTop.setBackground(Color.white);
        MainPanel.add(jpTop, BorderLayout.NORTH);

        JPanel jpTitle = new JPanel(new BorderLayout());
        jpTitle.setOpaque(false);
        jpTop.add(jpTitle, BorderLayout.CENTER);

        JLabel jlTitle = new JLabel(GUIMediator.getStringResource("ACCOUNT_TITLEBAR_TITLE"));
        jlTitle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jlTitle.setFont(new Font("Dialog", Font.BOLD, 16));
        jlTitle.setForeground(Color.black);
        jlTitle.setOpaque(false);
        jpTitle.add(new JLabel(new ImageIcon(GUIMediator.getImageResource("install_header.png"))), BorderLayout.WEST);

        MultiLineLabel jtaDescription = new MultiLineLabel(GUIMediator.getStringResource("ACCOUNT_TITLEBAR_SUBTITLE"));
        jtaDescription.setOpaque(false);
        jtaDescription.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jtaDescription.setForeground(Color.black);
        jtaDescription.setFont(jtaDescription.getFont().deriveFont(Font.PLAIN));
        // Title above the subtitle, beside the image.
        JPanel jpText = new JPanel(new BorderLayout());
        jpText.setOpaque(false);
        jpText.add(jlTitle, BorderLayout.NORTH);
        jpText.add(jtaDescription, BorderLayout.CENTER);
        jpTitle.add(jpText, BorderLayout.CENTER);

        // Gray shared by the control area, the button row and the button backgrounds.
        Color InstallColor = new Color(212, 208, 200);

        JPanel ControlPanel = new JPanel();
        ControlPanel.setLayout(new BoxLayout(ControlPanel, BoxLayout.Y_AXIS));
        ControlPanel.setBorder(new EmptyBorder(20, 5, 10, 5));
        ControlPanel.setFont(ControlPanel.getFont().deriveFont(Font.PLAIN));
        ControlPanel.setBackground(InstallColor);
        JPanel FirstPanel = new JPanel();
        FirstPanel.setLayout(new BoxLayout(FirstPanel, BoxLayout.Y_AXIS));
        // Puts a key into the global UIManager defaults, so it reaches components created later
        // anywhere in the application, not only this dialog.
        UIManager.put("swingx.text.cursor.color", new Color(0,0,0));

        // Styles the LabeledTextField children by index. The child at 2 gets white/black colors
        // and a 180 by 20 maximum, and the child at 0 gets black text. This relies on that child
        // order inside LabeledTextField.
        _NameTextBox.getComponent(2).setBackground(Color.white);
        _NameTextBox.getComponent(2).setForeground(Color.black);
        _NameTextBox.getComponent(2).setMaximumSize(new Dimension(180, 20));
        _NameTextBox.getComponent(0).setForeground(Color.black);
        _EmailTextBox.getComponent(2).setBackground(Color.white);
        _EmailTextBox.getComponent(2).setForeground(Color.black);
        _EmailTextBox.getComponent(2).setMaximumSize(new Dimension(180, 20));
         _EmailTextBox.setBorder(BorderFactory.createEmptyBorder(0,1,0,0));
        _EmailTextBox.getComponent(0).setForeground(Color.black);



        FirstPanel.add(_NameTextBox);
        FirstPanel.add(_EmailTextBox);
        // Clears opacity on FirstPanel and its direct children, except any JTextField child, so
        // the gray ControlPanel shows through.
        GUIUtil.setOpaque(FirstPanel, false);

        // Fixed 10-pixel vertical gap below the two fields.
        Box.Filler bottomSpace = new Box.Filler(new Dimension(0,10), new Dimension(0,10), new Dimension(0,10));
        FirstPanel.add(bottomSpace);
        ControlPanel.add(FirstPanel);

        JPanel SecondPanel = new JPanel();
        SecondPanel.setLayout(new BoxLayout(SecondPanel, BoxLayout.X_AXIS));
        JLabel aLabel = new JLabel(GUIMediator.getStringResource("ACCOUNT_MSG"));
        aLabel.setForeground(Color.black);
        // 15-pixel minimum indent. The checkbox row uses the same width, so the message and the
        // checkbox line up.
        Box.Filler aSpace = new Box.Filler(new Dimension(15,0), new Dimension(15,0), new Dimension(Short.MAX_VALUE,0));
        SecondPanel.add(aSpace);
        SecondPanel.add(aLabel);
        GUIUtil.setOpaque(SecondPanel, false);

        ControlPanel.add(SecondPanel);

        JPanel ThirdPanel = new JPanel();
        ThirdPanel.setLayout(new BoxLayout(ThirdPanel, BoxLayout.X_AXIS));
        // The 1000-pixel minimum on the trailing filler takes up the spare width of the row, which
        // keeps the checkbox at the left after its 15-pixel indent.
        Box.Filler backSpace = new Box.Filler(new Dimension(1000,0), new Dimension(1000,0), new Dimension(Short.MAX_VALUE,0));
        Box.Filler frontSpace = new Box.Filler(new Dimension(15,0), new Dimension(15,0), new Dimension(Short.MAX_VALUE,0));
        ThirdPanel.add(frontSpace);
        ThirdPanel.add(_IncludeCheckBox);
        ThirdPanel.add(backSpace);
        _IncludeCheckBox.setForeground(Color.black);
        _IncludeCheckBox.setFont(new java.awt.Font("Dialog", 0, aLabel.getFont().getSize()));
        GUIUtil.setOpaque(ThirdPanel, false);

        ControlPanel.add(ThirdPanel);
        // Replaces the border set when ControlPanel was created. The insets in effect are
        // therefore 26 at the top and 34 at the left, with none at the bottom or right.
        ControlPanel.setBorder(BorderFactory.createEmptyBorder(26,34,0,0));
        MainPanel.add(ControlPanel, BorderLayout.CENTER);

        JPanel ButtonPanel = new JPanel();
        ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
        ButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JButton ContinueButton = new JButton(GUIMediator.getStringResource("ACCOUNT_BUTTON_CONTINUE"));
        ContinueButton.addActionListener(new ContinueAction());
        ContinueButton.setBackground(InstallColor);
        ContinueButton.setForeground(Color.black);
        JButton CancelButton = new JButton(GUIMediator.getStringResource("ACCOUNT_BUTTON_CANCEL"));
        CancelButton.addActionListener(new CancelAction());
        CancelButton.setBackground(InstallColor);
        CancelButton.setForeground(Color.black);


         // Glue before the buttons pushes both to the right edge, with a 6-pixel strut between
         // them.
         ButtonPanel.add(Box.createHorizontalGlue());
        ButtonPanel.add(ContinueButton);
        ButtonPanel.add(Box.createHorizontalStrut(6));
        ButtonPanel.add(CancelButton);

        ButtonPanel.setBackground(InstallColor);

        JRootPane aRoot = _Dialog.getRootPane();
        // Pressing Enter in the dialog triggers Continue.
        aRoot.setDefaultButton(ContinueButton);
         MainPanel.add(ButtonPanel, BorderLayout.SOUTH);

        MainPanel.revalidate();
        Dimension DialogDimension = new Dimension(480, 340);

        // pack sizes the window to its preferred size. Setting the preferred, minimum and maximum
        // sizes to 480 by 340 before pack keeps the dialog at that size.
        _Dialog.setSize(DialogDimension);
        _Dialog.setPreferredSize(DialogDimension);
        _Dialog.setMaximumSize(DialogDimension);
        _Dialog.setMinimumSize(DialogDimension);
        _Dialog.getContentPane().add(MainPanel);
        _Dialog.pack();
    }

    /**
     * Blocks until the form is hidden. Returns true after a Continue that passed validation,
     * whether or not the request went out, and false after Cancel or a close. An InternalError
     * while showing is caught, and the current flag is returned.
     */
    public static boolean show()
    {
        // Reset before the form is built, so closing the window without pressing either button
        // leaves the result false.
        _FormCompleted = false;
        CreateAccountForm aForm = new CreateAccountForm();
        // Centers the dialog over the application frame just before it is shown.
        aForm._Dialog.setLocationRelativeTo(GUIMediator.instance().getAppFrame());
        try {
            aForm._Dialog.setVisible(true);
        }
        catch (InternalError e)
        {
        }
        return _FormCompleted;
    }


    /**
     * Checks the trimmed inputs in a fixed order and shows one error message for the first rule
     * that fails, leaving the dialog open. Only when every check passes does it set the flag, then
     * either hide at once or send the request and hide.
     */
    private class ContinueAction implements ActionListener
    {

        public void actionPerformed(ActionEvent e)
        {
            String Name = _NameTextBox.getText().trim();
            String Email = _EmailTextBox.getText().trim();
            // If both are empty, the user gets the no-data message; if only one is empty, the name
            // or e-mail message. Whitespace-only input counts as empty because of the trim.
            if (Name.equals("") & Email.equals(""))
            {
                JOptionPane.showMessageDialog(_Dialog, GUIMediator.getStringResource("MESSAGE_ACCOUNT_NO_DATA"),
                             GUIMediator.getStringResource("ERROR_CAPTION"), JOptionPane.ERROR_MESSAGE);

            }
            else if (Name.equals(""))
            {
                JOptionPane.showMessageDialog(_Dialog, GUIMediator.getStringResource("MESSAGE_ACCOUNT_NAME_REQUIRED"),
                             GUIMediator.getStringResource("ERROR_CAPTION"), JOptionPane.ERROR_MESSAGE);

            }
            else if (Email.equals(""))
            {
                  JOptionPane.showMessageDialog(_Dialog, GUIMediator.getStringResource("MESSAGE_ACCOUNT_EMAIL_REQUIRED"),
                             GUIMediator.getStringResource("ERROR_CAPTION"), JOptionPane.ERROR_MESSAGE);
            }
            else
            {

                // Names of two characters or fewer are rejected: "Al" fails and "Ann" passes.
                if (Name.length() <= 2)
                {
                    JOptionPane.showMessageDialog(_Dialog, GUIMediator.getStringResource("MESSAGE_ACCOUNT_NAME_LENGTH"),
                             GUIMediator.getStringResource("ERROR_CAPTION"), JOptionPane.ERROR_MESSAGE);
                }
                // basic e-mail address format check
                else if (!Email.matches("((?:(?:(?:[a-zA-Z0-9][\\.\\-\\+_]?)*)[a-zA-Z0-9])+)\\@((?:(?:(?:[a-zA-Z0-9][\\.\\-_]?){0,62})[a-zA-Z0-9])+)\\.([a-zA-Z0-9]{2,6})"))
                {
                    JOptionPane.showMessageDialog(_Dialog, GUIMediator.getStringResource("MESSAGE_ACCOUNT_EMAIL_INVALID"),
                             GUIMediator.getStringResource("ERROR_CAPTION"), JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    // Set before the checkbox branch and before sending, so show returns true even
                    // if the request then fails.
                    _FormCompleted  = true;

                    // no signup request is sent when the checkbox is selected
                    if (_IncludeCheckBox.isSelected())
                    {
                        _Dialog.setVisible(false);
                        return;
                    }

                    try
                    {
                        HTTPConnector aConnector = null;
                        // The target endpoint depends on whether the program runs in development;
                        // both targets receive the same fields.
                        if (CommonUtils.isRunningInDevelopment())
                        {
                            aConnector = new HTTPConnector("http://localhost/Socket.php");
                        }
                        else
                        {
                            aConnector = new HTTPConnector("http://www.listmailer.example/cgi-bin/add.cgi");
                        }
                        // Every form field is set before executeConnection performs the request.
                        aConnector.setFormField("name", Name);
                        aConnector.setFormField("email", Email);
                        aConnector.setFormField("category1", "ziggygames");


                        aConnector.setFormField("confirmation", "http://www.arcadia.example/download3.php");
                        aConnector.setFormField("error_page", "http://www.arcadia.example/download3.php");
                        aConnector.setFormField("ref", "ZM");
                        aConnector.setFormField("category2", "ziggygames");

                        aConnector.executeConnection();

                    }
                    catch (MalformedURLException ex)
                    {
                    }
                    catch (IOException ex)
                    {
                    }

                    // Reached whether the request succeeded or threw. URL and I/O failures are
                    // dropped without notice, and the dialog still closes with the flag true.
                    _Dialog.setVisible(false);
                }
            }
        }
    }

    /**
     * Cancel forces the flag to false and hides the dialog, which lets show return.
     */
    private class CancelAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            _FormCompleted = false;
            _Dialog.setVisible(false);
        }
    }
}
