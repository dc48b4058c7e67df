/*
 * Builds a modal settings dialog whose four check boxes are loaded from ApplicationSettings: three
 * keep-playing choices for TV, radio and games (read with a default of true) and one flag for
 * R-rated content. OK writes every box back as "TRUE" or "FALSE". When the R-rated choice differs
 * from the stored value, OK first clears the channel cache through TVMediator and then has the
 * main frame rebuild its filter boxes. Cancel only hides the dialog and writes nothing. The dialog
 * is built once in the constructor, and showDialog positions it and shows it, blocking until OK or
 * Cancel hides it.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.machine.ApplicationSettings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This GUI object provides a modal dialog for editing the
 * application settings.
 *
 */
public class SettingsDialog {
	private static final long serialVersionUID = -5299583269375217868L;
	
	private JDialog _Dialog;     // A link to the Dialog window.

	private JButton _CancelButton;
	private JButton _OKButton;
	
	// Check boxes to indicate what TV channels to remember
	// when playing continuously in PlaybackWindow
	private JCheckBox _TVCheckBox;
	private JCheckBox _RadioCheckBox;
	private JCheckBox _GamesCheckBox;
	
	// Check box to indicate whether R rated content
	// should be shown.
	private JCheckBox _RRatedCheckBox;
	
	// Link to the main form.
	private MainFrame _Parent;
	
	/**
	 * The whole dialog is built here and kept for reuse. _Parent is used only by the OK handler,
	 * to rebuild the filter boxes after the R-rated setting changes.
	 */
	public SettingsDialog(MainFrame mainFrame) {
		// Initialize Dialog...
		_Parent = mainFrame;
		
		// The owner is the application frame from GUIMediator, not mainFrame. The final true makes
		// the dialog modal, so showing it blocks the caller.
		_Dialog = new JDialog(GUIMediator.instance().getAppFrame(),
				GUIMediator.getStringResource("SETTINGS_DIALOG_CAPTION"),
				true);
		
		// Width fixes the size of every row, so the rows line up with the dialog. The rows take 4
		// × 30 + 40 = 160 of the 215 pixels of height.
		int Width = 400;
		_Dialog.setSize(Width, 215);
		_Dialog.setResizable(false);
		
		// Start building GUI...
		JPanel MainSettingsPanel = new JPanel();
		// MainSettingsPanel keeps JPanel's default FlowLayout. Each row is as wide as the dialog,
		// so no two rows can share a line and each one lands on its own line.
		MainSettingsPanel.setAlignmentX(0.0f);	
		
		JPanel TVCheckBoxPanel = new JPanel();
		TVCheckBoxPanel.setLayout(new BoxLayout(TVCheckBoxPanel, BoxLayout.X_AXIS));
		TVCheckBoxPanel.setAlignmentX(0.0f);
		// Giving the same size as maximum, minimum and preferred pins the row at 400 × 30,
		// whatever the length of the check box text.
		TVCheckBoxPanel.setMaximumSize(new Dimension(Width, 30));
		TVCheckBoxPanel.setMinimumSize(new Dimension(Width, 30));
		TVCheckBoxPanel.setPreferredSize(new Dimension(Width, 30));

		_TVCheckBox = new JCheckBox();
		// When the key is not set, the box starts ticked because the default is true. The same
		// holds for the radio and games boxes.
		_TVCheckBox.setSelected(ApplicationSettings.getPropertyBoolean("SHOW_KEEP_PLAYING_TV", true));
		_TVCheckBox.setAlignmentX(0.0f);
		_TVCheckBox.setText(GUIMediator.getStringResource("REMEMBER_KEEP_PLAYING_TV"));
		
		// The 15-pixel rigid area indents the check box from the left edge of its row.
		TVCheckBoxPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		TVCheckBoxPanel.add(_TVCheckBox);
		
		JPanel RadioCheckBoxPanel = new JPanel();
		RadioCheckBoxPanel.setLayout(new BoxLayout(RadioCheckBoxPanel, BoxLayout.X_AXIS));
		RadioCheckBoxPanel.setAlignmentX(0.0f);
		RadioCheckBoxPanel.setMaximumSize(new Dimension(Width, 30));
		RadioCheckBoxPanel.setMinimumSize(new Dimension(Width, 30));
		RadioCheckBoxPanel.setPreferredSize(new Dimension(Width, 30));

		_RadioCheckBox = new JCheckBox();
		_RadioCheckBox.setSelected(ApplicationSettings.getPropertyBoolean("SHOW_KEEP_PLAYING_RADIO", true));
		_RadioCheckBox.setAlignmentX(0.0f);
		_RadioCheckBox.setText(GUIMediator.getStringResource("REMEMBER_KEEP_PLAYING_RADIO"));
		
		RadioCheckBoxPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		RadioCheckBoxPanel.add(_RadioCheckBox);
		
		JPanel GamesCheckBoxPanel = new JPanel();
		GamesCheckBoxPanel.setLayout(new BoxLayout(GamesCheckBoxPanel, BoxLayout.X_AXIS));
		GamesCheckBoxPanel.setAlignmentX(0.0f);
		GamesCheckBoxPanel.setMaximumSize(new Dimension(Width, 30));
		GamesCheckBoxPanel.setMinimumSize(new Dimension(Width, 30));
		GamesCheckBoxPanel.setPreferredSize(new Dimension(Width, 30));
		
		_GamesCheckBox = new JCheckBox();
		_GamesCheckBox.setSelected(ApplicationSettings.getPropertyBoolean("SHOW_KEEP_PLAYING_GAMES", true));
		_GamesCheckBox.setAlignmentX(0.0f);
		_GamesCheckBox.setText(GUIMediator.getStringResource("REMEMBER_KEEP_PLAYING_GAMES"));
		
		GamesCheckBoxPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		GamesCheckBoxPanel.add(_GamesCheckBox);
		
		JPanel RRatedPanel = new JPanel();
		RRatedPanel.setLayout(new BoxLayout(RRatedPanel, BoxLayout.X_AXIS));
		RRatedPanel.setAlignmentX(0.0f);
		RRatedPanel.setMaximumSize(new Dimension(Width, 30));
		RRatedPanel.setMinimumSize(new Dimension(Width, 30));
		RRatedPanel.setPreferredSize(new Dimension(Width, 30));
		
		_RRatedCheckBox = new JCheckBox();
		// Unlike the three keep-playing reads, this uses the form with no default, so an unset key
		// gives whatever ApplicationSettings returns in that case.
		_RRatedCheckBox.setSelected(ApplicationSettings.getPropertyBoolean("ALLOW_R_RATED_CONTENT"));
		_RRatedCheckBox.setAlignmentX(0.0f);
		_RRatedCheckBox.setText(GUIMediator.getStringResource("SETTINGS_DIALOG_CHECKBOX_TEXT"));
		
		RRatedPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		RRatedPanel.add(_RRatedCheckBox);

		JPanel ButtonPanel = new JPanel();
		ButtonPanel.setMaximumSize(new Dimension(Width, 40));
		ButtonPanel.setMinimumSize(new Dimension(Width, 40));
		ButtonPanel.setPreferredSize(new Dimension(Width, 40));

		_CancelButton = new JButton("Cancel");
		_OKButton = new JButton("OK");
		// Pressing Enter anywhere in the dialog activates OK.
		_Dialog.getRootPane().setDefaultButton(_OKButton);
		
		// Under the panel's FlowLayout, the 170-pixel strut pushes the two buttons toward the
		// right of the 400-pixel row.
		ButtonPanel.add(Box.createRigidArea(new Dimension(170, 0)));
		ButtonPanel.add(_OKButton);
		ButtonPanel.add(_CancelButton);
		
		// Cancel stores nothing and does not reset the boxes. Because the same instance is reused,
		// a later showDialog shows whatever was last ticked.
		_CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_Dialog.setVisible(false);
			}
		});
		
		_OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The wait cursor stays up while the cache is cleared and the settings are
					// written.
					_Dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));

					// Comparing with the stored value means the cache clear and filter rebuild run
					// only on a real change. For example, stored FALSE and the box ticked gives
					// clear cache, store TRUE, then rebuild.
					if (_RRatedCheckBox.isSelected() != ApplicationSettings.getPropertyBoolean("ALLOW_R_RATED_CONTENT")) {
						// ...flush the cache since the "allow r rated content"
						//    property is changing.
						TVMediator.instance().clearChannelCache();
						
	        			// The new value is stored before rebuildAllFilterBoxes runs, so the
	        			// rebuild happens with the setting already in place.
	        			ApplicationSettings.setProperty("ALLOW_R_RATED_CONTENT", 
	        					_RRatedCheckBox.isSelected() ? "TRUE" : "FALSE");

						// ...also rebuild the filter dropdowns too.
	        			_Parent.rebuildAllFilterBoxes();
					}

					// All three keep-playing flags are written on every OK, changed or not, as the
					// strings "TRUE" or "FALSE".
					ApplicationSettings.setProperty("SHOW_KEEP_PLAYING_TV",
							_TVCheckBox.isSelected() ? "TRUE" : "FALSE");
					ApplicationSettings.setProperty("SHOW_KEEP_PLAYING_RADIO",
							_RadioCheckBox.isSelected() ? "TRUE" : "FALSE");
					ApplicationSettings.setProperty("SHOW_KEEP_PLAYING_GAMES",
							_GamesCheckBox.isSelected() ? "TRUE" : "FALSE");

        			ApplicationSettings.setProperty("ALLOW_R_RATED_CONTENT", 
        					_RRatedCheckBox.isSelected() ? "TRUE" : "FALSE");

	        		// This is reached only when no exception occurred above. Hiding the modal
	        		// dialog lets showDialog return to its caller.
	        		_Dialog.setVisible(false);
				} catch(Exception ex) {
					// On an exception the cursor goes back to the default and the dialog stays
					// open with its current selections.
					_Dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
        	}
		});
		
		MainSettingsPanel.add(TVCheckBoxPanel);
		MainSettingsPanel.add(RadioCheckBoxPanel);
		MainSettingsPanel.add(GamesCheckBoxPanel);
		MainSettingsPanel.add(RRatedPanel);
		MainSettingsPanel.add(ButtonPanel);
		
		_Dialog.getContentPane().add(MainSettingsPanel);
	}

	/**
	 * Focus is requested before the dialog is shown, so the request is made while the window is
	 * still hidden.
	 */
	private void setVisible(boolean visible) {
		// Give the initial focus to the Cancel button.
		_CancelButton.requestFocusInWindow();
		_Dialog.setVisible(visible);
	}
	
	/**
	 * Shows the configuration dialog box.
	 */
	public void showDialog() {
		// Set the location to a reasonable spot
		_Dialog.setLocationRelativeTo(GUIMediator.instance().getAppFrame());
		// Because the dialog is modal, this call does not return until OK or Cancel hides it.
		setVisible(true);
	}

}
