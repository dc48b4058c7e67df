package ca.pelbevan.stargate.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Undecorated AWT window that shows the splash image centred on the screen. It uses AWT only, so
 * it can appear before any Swing class is loaded.
 */
public class AWTSplashWindow extends Window
{
    private final Image _Image;

    private AWTSplashWindow(Frame owner, Image image)
    {
        super(owner);
        _Image = image;

        // Wait for the image, so the window gets its real size.
        MediaTracker aTracker = new MediaTracker(this);
        aTracker.addImage(image, 0);
        try
        {
            aTracker.waitForID(0);
        }
        catch (InterruptedException e)
        {
        }

        int Width = Math.max(1, image.getWidth(this));
        int Height = Math.max(1, image.getHeight(this));
        Dimension ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((ScreenSize.width - Width) / 2, (ScreenSize.height - Height) / 2, Width, Height);
    }

    public void paint(Graphics g)
    {
        g.drawImage(_Image, 0, 0, this);
    }

    /**
     * Shows the image and returns the invisible frame that owns the splash window; disposing that
     * frame closes the splash.
     */
    public static Frame splash(Image image)
    {
        Frame aFrame = new Frame();
        AWTSplashWindow aWindow = new AWTSplashWindow(aFrame, image);
        aWindow.setVisible(true);
        return aFrame;
    }
}
