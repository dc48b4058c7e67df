package ca.pelbevan.stargate.ui.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A panel whose background is painted as a rectangle with rounded corners of the given arc.
 */
public class RoundedPanel extends JPanel
{
    private final int _Arc;

    public RoundedPanel(int arc)
    {
        _Arc = arc;
        setOpaque(false);
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getBackground());
        g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, _Arc, _Arc);
        g2.dispose();
        super.paintComponent(g);
    }
}
