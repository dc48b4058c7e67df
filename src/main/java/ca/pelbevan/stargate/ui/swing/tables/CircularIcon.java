package ca.pelbevan.stargate.ui.swing.tables;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small filled circle, drawn in the foreground colour of the component it is painted on.
 */
public class CircularIcon implements Icon
{
    private static final int SIZE = 16;
    private static final CircularIcon _Instance = new CircularIcon();

    public static CircularIcon instance()
    {
        return _Instance;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        g.setColor(c.getForeground());
        g.fillOval(x, y, SIZE - 1, SIZE - 1);
    }

    public int getIconWidth()
    {
        return SIZE;
    }

    public int getIconHeight()
    {
        return SIZE;
    }
}
