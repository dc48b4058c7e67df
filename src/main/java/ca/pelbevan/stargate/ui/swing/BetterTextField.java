package ca.pelbevan.stargate.ui.swing;

import javax.swing.JTextField;

/**
 * The text field that LabeledTextField wraps.
 */
public class BetterTextField extends JTextField
{
    public BetterTextField(String text, int columns)
    {
        super(text, columns);
    }
}
