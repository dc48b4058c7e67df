/*
 * Shows a modal password prompt over the application frame in one of two variants, Set or Enter.
 * The variants differ in message, caption and a check for a reserved value. The constructor builds
 * the message, a fixed-size password field and the OK and Cancel buttons, and makes OK the default
 * button, so pressing Enter triggers it. showDialog blocks while the modal dialog is open and
 * returns _Result once a listener hides it: the typed text after OK, or null after Cancel or
 * closing the window on first use.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.RPasswordDialogType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class RPasswordDialog 
{
	public RPasswordDialog(RPasswordDialogType DialogType)
	{
		_DialogType = DialogType;
		
		JPanel TextPanel = new JPanel();
		TextPanel.setLayout(new BoxLayout(TextPanel, BoxLayout.Y_AXIS));
		
		String LabelText = null;
		
		// The dialog type picks the message text here and later picks the caption the same way.
		switch (DialogType)
		{
		case Set:
			LabelText = GUIMediator.getStringResource("RPASSWORD_MESSAGE_SET");
			break;
		case Enter:
			LabelText = GUIMediator.getStringResource("RPASSWORD_MESSAGE_ENTER");
			break;
		}
		
		JLabel MessageLabel = new JLabel(LabelText);
		MessageLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		MessageLabel.setBorder(BorderFactory.createEmptyBorder(20, 30, 10, 0));
		TextPanel.add(MessageLabel);
		
		JPanel InputPanel = new JPanel();
		InputPanel.setLayout(new BoxLayout(InputPanel, BoxLayout.X_AXIS));
		
		// The maximum size stops BoxLayout from stretching the field across the row. The 30-pixel
		// strut before it lines the field up with the message label's 30-pixel left border.
		Dimension PasswordSize = new Dimension(150, 20);
		_Password.setPreferredSize(PasswordSize);
		_Password.setSize(PasswordSize);
		_Password.setMaximumSize(PasswordSize);
		_Password.setBackground(Color.WHITE);
		InputPanel.add(Box.createHorizontalStrut(30));
		InputPanel.add(_Password);
		
		JPanel ButtonPanel = new JPanel();
		ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
		ButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The 200-pixel left border pushes both buttons toward the right side of the
		// 370-pixel-wide dialog.
		ButtonPanel.setBorder(BorderFactory.createEmptyBorder(10, 200, 10, 10));
		
		JButton OKButton = new JButton();
		OKButton.addActionListener(new OKListener());
		OKButton.setText(GUIMediator.getStringResource("RPASSWORD_OK_BUTTON_LABEL"));
		OKButton.setToolTipText(GUIMediator.getStringResource("RPASSWORD_OK_BUTTON_TIP"));
		
		JButton CancelButton = new JButton();
		CancelButton.addActionListener(new CancelListener());
		CancelButton.setText(GUIMediator.getStringResource("RPASSWORD_CANCEL_BUTTON_LABEL"));
		CancelButton.setToolTipText(GUIMediator.getStringResource("RPASSWORD_CANCEL_BUTTON_TIP"));
		
		ButtonPanel.add(OKButton);
		ButtonPanel.add(Box.createHorizontalStrut(6));
		ButtonPanel.add(CancelButton);
		
		JPanel MainPanel = new JPanel();
		MainPanel.setLayout(new BorderLayout());
		MainPanel.add(TextPanel, BorderLayout.NORTH);
		MainPanel.add(InputPanel, BorderLayout.CENTER);
		MainPanel.add(ButtonPanel, BorderLayout.SOUTH);
				
		switch (DialogType)
		{
		case Set:
			// The true flag makes the dialog modal, which is why showDialog waits at setVisible
			// until a listener hides it.
			_Dialog = new JDialog(GUIMediator.instance().getAppFrame(), GUIMediator.getStringResource("RPASSWORD_DIALOG_CAPTION_SET"), true);
			break;
		case Enter:
			_Dialog = new JDialog(GUIMediator.instance().getAppFrame(), GUIMediator.getStringResource("RPASSWORD_DIALOG_CAPTION_ENTER"), true);
			break;
		}
		
		_Dialog.setSize(370, 150);
		_Dialog.setResizable(false);
		_Dialog.getContentPane().add(MainPanel);
		_Dialog.getRootPane().setDefaultButton(OKButton);
	}
	
	public String showDialog()
	{
		_Dialog.setLocationRelativeTo(GUIMediator.instance().getAppFrame());
		setVisible(true);
		// _Result stays null unless OK was accepted.
		return _Result;
	}
	
	private void setVisible(boolean Value) 
	{
		_Dialog.setVisible(Value);
	}
	
	private JDialog _Dialog;
	private String _Result = null;
	private RPasswordDialogType _DialogType;
	private JPasswordField _Password = new JPasswordField();
	
	private class OKListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			// The check only applies to Set dialogs and ignores case. After the message box
			// appears, the dialog stays open and _Result is not changed.
			String Password = new String(_Password.getPassword());

			// This password is reserved and may not be chosen as the user's own
			if ((_DialogType == RPasswordDialogType.Set) && (Password.equalsIgnoreCase("alpine")))
			{
				JOptionPane.showMessageDialog(null, GUIMediator.getStringResource("RPASSWORD_MESSAGE_BACKDOOR_PASSWORD_SET"));
				return;
			}
			
			// Hiding the dialog releases the blocked showDialog call, which then returns this
			// value.
			_Result = new String(_Password.getPassword());
			setVisible(false);
		}
	}

	private class CancelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			// Cancel only hides the dialog and leaves _Result as it is.
			setVisible(false);
		}
	}
}
