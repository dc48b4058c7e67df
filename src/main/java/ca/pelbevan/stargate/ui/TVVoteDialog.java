/*
 * Collects a quality score and a content rating for one channel in a modal dialog and returns them
 * as a TVVote. The constructor stacks five rows: a help button, the channel's icon and name, a
 * quality combo with a star image, a rating combo with a spelled-out label, and OK/Cancel.
 * Listeners on the two combos keep the star image and the rating text in step with the selections.
 * showDialog blocks while the dialog is visible and then returns _Vote. The OK listener sets _Vote
 * only once a rating is chosen, and Cancel clears it. The rating help text in _ToolTip is shared
 * by the rating combo, the rating label and the help dialog.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.entities.TVVote;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This GUI object provides a dialog for voting for a video source
 * channel.
 *
 */
public class TVVoteDialog {
	private JDialog _Dialog; // The dialog window.
	
	/**
	 * MAIN_PANEL is the single child added to the dialog's content pane. It stacks the rows
	 * vertically.
	 */
	private final JPanel MAIN_PANEL = new JPanel(); // All of the Swing controls.
	
	private JComboBox _QualityCB;
	private JComboBox _RatingCB;
	private JLabel _VoteStarsLabel = new JLabel("");
	private JLabel _RatingLabel = new JLabel("");
	private JButton _HelpButton;

	/**
	 * _Vote stays null unless OK succeeds. It is the value that showDialog returns.
	 */
	private TVVote _Vote = null; // The users's vote.
	private Channel _Channel; // The channel we're voting for.
	private String _ToolTip; // Rating Help tooltip.


	public TVVoteDialog(Channel channel) {
		// Start building GUI...
		
		_Channel = channel;
		
		// This HTML is built once per dialog. It serves as the tooltip for the rating controls and
		// as the body of the help dialog opened by the help button.
		_ToolTip =
			"<html><body>" +
				"<br>" +
				"&nbsp;&nbsp;\"G\" General Audiences. All ages appropriate. This signifies that the channel rated contains nothing" + 
				"<br>" +
				"most parents will consider offensive for even their youngest children to see or hear. Nudity," +
				"<br>" +
				"sex scenes, and scenes of drug use are absent; violence is minimal; snippets of dialogue may" + 
				"<br>" +
				"go beyond polite conversation but do not go beyond common everyday expressions." +
				"<br><br>" + 
				"&nbsp;&nbsp;\"PG\" Parental Guidance Suggested. Some material may not be suitable for children. This" +
				"<br>" +
				"signifies that the channel rated may contain some material parents might not like to expose to" +
				"<br>" +
				"their young children - material that will clearly need to be examined or inquired about before" +
				"<br>" +
				"children are allowed to view the channel. Explicit sex scenes and scenes of nudity and drug use" +
				"<br>" +
				"are absent, horror and violence do not exceed moderate levels." +
				"<br><br>" + 
				"&nbsp;&nbsp;\"R\" Restricted. No one under 18 should view this material without an accompanying parent" + 
				"<br>" +
				"or adult guardian. This signifies that voters have concluded that this channel contains some" +
				"<br>" +
				"adult material. Parents are urged to learn more about this channel before allowing their children" +
				"<br>" +
				"to see it. An R rating may be assigned due to, among other things, a channel's use of language," +
				"<br>" +
				"theme, violence, sex or its portrayal of drug use." +
				"<br><br>" + 
				"&nbsp;&nbsp;\"X\"  X-Rated. No one under 18 should view this material. X-rated signifies that the voters" +
				"<br>" +
				"believe that most parents would feel that this channel is very adult and that children age 18 and" +
				"<br>" +
				"under should not be allowed to view it. The channel may contain explicit sex scenes, an" + 
				"<br>" +
				"accumulation of sexually-oriented language, or scenes of excessive violence." +
				"<br><br>" + 
				"&nbsp;&nbsp;\"Off\" Offensive. This material is not suitable for general display. It is the voter's desire that" +
				"<br>" +
				"this content be removed." +
			"<br><br>" +
			"</body></html>"
		;
			
		// Create GUI controls...
		String[] QualityItems = { "5 - Stars", "4 - Stars", "3 - Stars", "2 - Stars", "1 - Star" };
		// Every quality item begins with its star count as a single digit. updateIcon and the OK
		// listener read only that first character.
		_QualityCB = new JComboBox(QualityItems);
		_QualityCB.setMaximumSize(new Dimension(100, 20));
		// The default is set before the listener is attached, so no action event fires here. The
		// initial star image is therefore set by hand further down.
		_QualityCB.setSelectedItem("3 - Stars");
		_QualityCB.addActionListener(new OnUpdateVoteDropDown());
		_QualityCB.requestFocus();
		
		String[] RatingItems =
			{
				"",
				"G",
				"PG",
				"R",
				"X-Rated",
				"Offensive"
			};
		// The blank first entry means no rating has been chosen. The OK listener refuses to submit
		// while it is selected.
		_RatingCB = new JComboBox(RatingItems);
		_RatingCB.setMaximumSize(new Dimension(100, 20));
		_RatingCB.setSelectedItem("");
		// As with the quality combo, the listener is attached after the initial blank selection,
		// so the rating label text is set by hand later.
		_RatingCB.addActionListener(new OnUpdateRatingDropDown());		
		_RatingCB.setToolTipText(_ToolTip);

		_RatingLabel.setToolTipText(_ToolTip);

		// Create the Help button
		_HelpButton = new JButton(
				new ImageIcon(
						GUIMediator.getImageResource("ranking_help.png")));
		// The empty border leaves only the icon visible on the help button.
		_HelpButton.setBorder(BorderFactory.createEmptyBorder());
		_HelpButton.addActionListener(new HelpListener());
		_HelpButton.setFocusPainted(false);

		// ---[Create help panel]---
		JPanel HelpPanel = new JPanel();
		HelpPanel.setLayout(new BoxLayout(HelpPanel, BoxLayout.X_AXIS));
		HelpPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// Add some padding
		JPanel Spacer = new JPanel();
		Spacer.setLayout(new BoxLayout(Spacer, BoxLayout.X_AXIS));
		Spacer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// A label holding a single non-breaking space sits in front of the help button as padding.
		Spacer.add(new JLabel("<html><body>&nbsp;</body></html>"));
		
		HelpPanel.add(Spacer);
		HelpPanel.add(_HelpButton);

		// ---[Create channel name panel]---
		JPanel ChannelNamePanel = new JPanel();
		ChannelNamePanel.setLayout(new BoxLayout(ChannelNamePanel, BoxLayout.X_AXIS));
		ChannelNamePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		// Each row uses a 50-pixel left inset, so the rows share a left margin. The top insets of
		// 15, 10 and 25 on the later rows set the vertical gaps between them.
		ChannelNamePanel.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 0));
		
		// The label shows the channel's own icon and name.
		JLabel ChannelLabel = getJLabelFromChannel(channel);

		JLabel ChannelDescriptorLabel = new JLabel("Channel:");
		ChannelDescriptorLabel.setLabelFor(ChannelLabel);
		ChannelDescriptorLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		
		ChannelNamePanel.add(ChannelDescriptorLabel);
		ChannelNamePanel.add(ChannelLabel);
		
		// ---[Create quality vote panel]---
		JPanel QualityPanel = new JPanel();
		QualityPanel.setLayout(new BoxLayout(QualityPanel, BoxLayout.X_AXIS));
		QualityPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		QualityPanel.setBorder(BorderFactory.createEmptyBorder(15, 50, 0, 0));

		JLabel QualityDescriptorLabel = new JLabel("Quality:");
		QualityDescriptorLabel.setLabelFor(_QualityCB);
		QualityDescriptorLabel.setBorder(BorderFactory.createEmptyBorder(0, 11, 0, 10));
		
		// This draws the star image for the default "3 - Stars", which produces
		// 03_ranking_stars.png.
		_VoteStarsLabel.setIcon(updateIcon((String)_QualityCB.getSelectedItem()));
		_VoteStarsLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		QualityPanel.add(QualityDescriptorLabel);
		QualityPanel.add(_QualityCB);
		QualityPanel.add(_VoteStarsLabel);
		
		// ---[Create rating vote panel]---
		JPanel RatingPanel = new JPanel();
		RatingPanel.setLayout(new BoxLayout(RatingPanel, BoxLayout.X_AXIS));
		RatingPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		RatingPanel.setBorder(BorderFactory.createEmptyBorder(10, 50, 0, 0));

		JLabel RatingDescriptorLabel = new JLabel("Rating:");
		RatingDescriptorLabel.setLabelFor(_RatingCB);
		RatingDescriptorLabel.setBorder(BorderFactory.createEmptyBorder(0, 14, 0, 10));
		
		// The initial selection is blank, so the rating label starts empty.
		_RatingLabel.setText(getRatingLabelText((String)_RatingCB.getSelectedItem()));
		_RatingLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		RatingPanel.add(RatingDescriptorLabel);
		RatingPanel.add(_RatingCB);
		RatingPanel.add(_RatingLabel);
		
		// ---[Create button panel]---
		JPanel ButtonPanel = new JPanel();
		ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
		ButtonPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		// The 170-pixel left inset pushes the OK and Cancel buttons toward the right side of the
		// dialog.
		ButtonPanel.setBorder(BorderFactory.createEmptyBorder(25, 170, 0, 0));

		// Create OK button.
		JButton OKButton = new JButton();
		OKButton.addActionListener(new OKListener());
		OKButton.setText(GUIMediator.getStringResource("VOTE_SUBMIT_BUTTON_LABEL"));
		OKButton.setToolTipText(GUIMediator.getStringResource("VOTE_SUBMIT_BUTTON_TIP"));

		// Create Cancel button.
		JButton CancelButton = new JButton();
		CancelButton.addActionListener(new CancelListener());
		CancelButton.setText(GUIMediator.getStringResource("VOTE_CANCEL_BUTTON_LABEL"));
		CancelButton.setToolTipText(GUIMediator.getStringResource("VOTE_CANCEL_BUTTON_TIP"));

		ButtonPanel.add(OKButton);
		ButtonPanel.add(Box.createHorizontalStrut(6));
		ButtonPanel.add(CancelButton);
		
		MAIN_PANEL.setLayout(new BoxLayout(MAIN_PANEL, BoxLayout.Y_AXIS));

		MAIN_PANEL.add(HelpPanel);
		MAIN_PANEL.add(ChannelNamePanel);
		MAIN_PANEL.add(QualityPanel);
		MAIN_PANEL.add(RatingPanel);
		MAIN_PANEL.add(ButtonPanel);
		
		// Initialize Dialog...
		_Dialog =
			new JDialog(
					GUIMediator.instance().getAppFrame(), // Link to the frame.
					GUIMediator.getStringResource("VOTE_DIALOG_CAPTION"), // Caption.
					true); // Modal dialog.
		
		//...set dimensions.
		_Dialog.setSize(370, 225);
		// The dialog is fixed at 370 × 225 pixels and cannot be resized.
		_Dialog.setResizable(false);
		
		// Put all the GUI controls inside the Dialog's ContentPane...
		_Dialog.getContentPane().add(MAIN_PANEL);
	}


	private void setVisible(boolean visible) {
		_Dialog.setVisible(visible);
	}

	/**
	 * Shows the voting dialog box.
	 * @return A TVVote object containing the user's vote, or null if the user cancelled.
	 */
	public TVVote showDialog() {
		// Set the location to a reasonable spot
		_Dialog.setLocationRelativeTo(GUIMediator.instance().getAppFrame());
		// The dialog is modal, so this blocks until a listener hides it. _Vote then holds the
		// submitted vote, or null after Cancel.
		setVisible(true);

		return _Vote;
	}


	/**
	 * The label is built from the channel's icon and name as the Channel object supplies them.
	 */
	private JLabel getJLabelFromChannel(Channel aChannel) {
		JLabel aLabel = new JLabel();
		aLabel.setIcon(aChannel.getIcon());
		aLabel.setText(aChannel.getName());
		return aLabel;
	}

	/**
	 * The score comes from the quality combo's current item. For example, "4 - Stars" takes the
	 * character "4", parses it to 4 and loads 04_ranking_stars.png. The items only run from 1 to
	 * 5, so the file name always has two digits.
	 */
	private Icon updateIcon(String selection) {
		int qualityScore = 0;
		qualityScore = Integer.parseInt(
				((String)_QualityCB.getSelectedItem()).substring(0, 1));
		
		// Load image depending on selection...
		String starFileName = "0"+ qualityScore + "_ranking_stars.png";

		return new ImageIcon(GUIMediator.getImageResource(starFileName));
	}
	
	/**
	 * Maps each rating item to its uppercase wording, for example "PG" to "PARENTAL GUIDANCE". The
	 * blank entry, or any other string, falls through and gives "".
	 */
	private String getRatingLabelText(String selection) {
		String Result = "";
		
		if (selection.equals("G")) {
			Result = "GENERAL";
		}
		else
		if (selection.equals("PG")) {
			Result = "PARENTAL GUIDANCE";
		}
		else
		if (selection.equals("R")) {
			Result = "RESTRICTED";
		}
		else
		if (selection.equals("X-Rated")) {
			Result = "X-RATED";
		}
		else
		if (selection.equals("Offensive")) {
			Result = "OFFENSIVE";
		}

		return Result;
	}
	
	/**
	 * This class catches the vote drop down being
	 * updated.
	 */
	private class OnUpdateVoteDropDown implements ActionListener {

		/**
		 * Each time the quality selection changes, the star image is recomputed and the label is
		 * refreshed so the new image appears.
		 */
		public void actionPerformed(ActionEvent e) {
			// Grab the selected item from the combo box...
			Icon i = updateIcon((String)((JComboBox) e.getSource()).getSelectedItem());

			// Update the label so that the changes appear on the gui...
			_VoteStarsLabel.setIcon(i);
			_VoteStarsLabel.updateUI();
		}
	}
	
	private class OnUpdateRatingDropDown implements ActionListener {

		/**
		 * Each time the rating selection changes, the spelled-out text is recomputed and shown
		 * beside the rating combo.
		 */
		public void actionPerformed(ActionEvent e) {
			// Grab the selected item from the combo box...
			String str = getRatingLabelText((String)((JComboBox) e.getSource()).getSelectedItem());

			// Update the label so that the changes appear on the gui...
			_RatingLabel.setText(str);
			_RatingLabel.updateUI();
		}
	}
	
	private class CancelListener implements ActionListener {
	  public void actionPerformed(ActionEvent e) {
		  setVisible(false);

		  // Clearing _Vote makes showDialog return null after Cancel, even if an earlier OK had
		  // set a vote.
		  _Vote = null;
	  }
	}

	private class OKListener implements ActionListener {
	  public void actionPerformed(ActionEvent e) {
		  String ratingString = ((String)_RatingCB.getSelectedItem());
		  
		  // The blank first entry means no rating was chosen. A message is shown, the dialog stays
		  // open and _Vote is left unchanged.
		  if (ratingString == "") {
			  // ...warn the user they need to choose a rating.
			  JOptionPane.showMessageDialog(
					  GUIMediator.instance().getAppFrame(),
					  GUIMediator.getStringResource("VOTE_CHOOSE_RATING_MSG"), 
					  GUIMediator.getStringResource("MESSAGE_CAPTION"), 
					  JOptionPane.INFORMATION_MESSAGE);
		  }
		  else
		  {
			  setVisible(false);
	
			  // The vote carries the channel ID as a string, the first character of the quality
			  // item as the score, and the rating item unchanged. For example, "5 - Stars" with
			  // "X-Rated" gives "5" and "X-Rated".
			  _Vote = new TVVote(
					  String.valueOf(_Channel.getID()),
					  _QualityCB.getSelectedItem().toString().substring(0, 1),
					  ratingString
			  );
		  }
	  }
	}

	/**
	 * The help button shows the same text as the rating tooltip, through GUIMediator's help
	 * dialog.
	 */
	private class HelpListener implements ActionListener {
	  public void actionPerformed(ActionEvent e) {
		  // Show the help text dialog...
		  GUIMediator.instance().showVoteHelpDialog(_ToolTip);
	  }
	}

}
