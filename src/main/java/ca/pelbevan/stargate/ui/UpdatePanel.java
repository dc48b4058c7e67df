/*
 * Shows a clickable "update available" label. A click opens the page URL and, two seconds later,
 * the executable URL, both stored by makeVisible. As a heartbeat listener, each refresh swaps the
 * label's colour between red and white.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This GUI object provides an "update available" link and has
 * the ability to open a browser and navigate to the updates page.
 *
 */
public class UpdatePanel extends JPanel implements IHeartbeatListener {
	private String _updateURL, _updateEXE;
	private JLabel _Label = new JLabel();
	
	public UpdatePanel() {
		_Label.setText(GUIMediator.getStringResource("UPDATE_TEXT"));
		
		_Label.addMouseListener(
			new MouseAdapter() {
			    public void mouseClicked(MouseEvent me) {
			        handleClick();
			    }
			    public void mouseEntered(MouseEvent me) {
			        _Label.setCursor(new Cursor(Cursor.HAND_CURSOR));
			    }
			});
		
		add(_Label);
	}
	
	public void makeVisible(String url, String exeURL) {
		_updateURL = url;
		_updateEXE = exeURL;
		setVisible(true);
	}
	
	private void handleClick() {
		GUIMediator.openURL(_updateURL);

		// Any exception from the two-second pause is ignored, and the second URL is still opened.
		try { Thread.sleep(2000); } catch(Exception e) {}

		GUIMediator.openURL(_updateEXE);
	}
	
	public void refresh() {
		Color currCol = _Label.getForeground();
		
		// A colour other than red or white is left unchanged, so the label blinks only after its
		// foreground has been set to one of those two colours.
		if (currCol.equals(Color.red))
			_Label.setForeground(Color.white);
		else if (currCol.equals(Color.white))
			_Label.setForeground(Color.red);
	}
}
