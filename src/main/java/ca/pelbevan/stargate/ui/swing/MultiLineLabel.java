/*
 * A read-only text area that wraps at word boundaries and takes its border, colours and font from
 * the look and feel's label keys, so it reads as a label spanning several lines.
 */
package ca.pelbevan.stargate.ui.swing;

import java.awt.Dimension;

import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class MultiLineLabel extends JTextArea
{
    public MultiLineLabel(String s) {
        setEditable(false);

        setLineWrap(true);
        setWrapStyleWord(true);

        setHighlighter(null);
        LookAndFeel.installBorder(this, "Label.border");
        LookAndFeel.installColorsAndFont(this,
                "Label.background",
                "Label.foreground",
                "Label.font");
           setSelectedTextColor(UIManager.getColor("Label.foreground"));

        setText(s);
    }
    public MultiLineLabel() { this(" "); }

    /**
     * The text wraps at the given width, and the preferred height is the wrapped text's.
     */
    public MultiLineLabel(String s, int width) {
        this(s);
        // The width must be set before the preferred height is read, because the number of wrapped
        // lines depends on it.
        setSize(width, Short.MAX_VALUE);
        setPreferredSize(new Dimension(width, getPreferredSize().height));
    }

}
