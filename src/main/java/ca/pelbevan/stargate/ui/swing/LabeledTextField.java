/*
 * Lays out a label, a 6-pixel gap and a text field on one horizontal row of height 20. It forwards
 * text, tooltip, editability and action listeners to the inner field. The two shorter constructors
 * default the width to 500, and the two-argument one also passes a strut size of -1.
 */
package ca.pelbevan.stargate.ui.swing;

import java.awt.Dimension;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Simple class that makes a labeled text field.
 */
public class LabeledTextField extends JPanel {

	private JTextField _field; 
	public LabeledTextField(String lab, int textWidth) {
	    this(lab, textWidth, -1, 500); 
    }
    
    public LabeledTextField(String lab, int textWidth, int strutSize) {
        this(lab, textWidth, strutSize, 500); 
    }
	
	/**
	 * Any strutSize below 0 adds no leading gap; for example, 10 puts a 10-pixel gap before the
	 * label. Setting the maximum size equal to the preferred size stops a BoxLayout parent from
	 * stretching the row.
	 */
	public LabeledTextField(String lab, int textWidth, int strutSize, int width) { 
		BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS); 
		this.setLayout(layout); 
		Dimension d = new Dimension(width, 20);
		this.setPreferredSize(d); 
		this.setMaximumSize(d); 
		JLabel label = new JLabel(lab); 		
		_field =new BetterTextField("", textWidth);      
		if ( strutSize > -1)
		    this.add(Box.createHorizontalStrut(strutSize)); 
		this.add(label); 
		this.add(Box.createHorizontalStrut(6)); 
		this.add(_field);
		
	}
	
	public String getText() { 
		return _field.getText(); 
	}
	
	public void setText( String text) {
		_field.setText(text); 
	}
	
	/**
	 * The tooltip goes only on the field, so hovering over the label shows nothing.
	 */
	@Override
	public void setToolTipText( String text) { 
		_field.setToolTipText(text); 
	}
	
	public void setEditable( boolean editable) { 
		_field.setEditable(editable); 
	}
	
	/**
	 * The field fires this action when Enter is pressed in it.
	 */
	public void addActionListener(AbstractAction aa) {
		_field.addActionListener(aa); 
	}
}
