/*
 * Program entry point. It shows an AWT splash image when the resource can be found, then loads
 * GUILoader by name and calls its static load method reflectively, passing the arguments and the
 * splash frame. Any Throwable from startup is printed and ends the process with exit status 1.
 */
package ca.pelbevan.stargate.program;

import ca.pelbevan.stargate.ui.AWTSplashWindow;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.net.URL;

public class Main {

    public static void main(String args[]) {
        try {
            Frame splash = showInitialSplash();
            Class gui = Class.forName("ca.pelbevan.stargate.program.GUILoader");
            // The parameter types must match load(String[], Frame) exactly, or getMethod throws.
            // invoke uses a null target because load is static.
            Method m = gui.getMethod("load", new Class[]{String[].class, Frame.class});

            m.invoke(null, new Object[]{args, splash});
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Returns null when the image resource is missing or cannot be created; GUILoader checks for
     * null before disposing the splash.
     */
    private static Frame showInitialSplash() {
        Frame splashFrame = null;
        Image image = null;
        URL imageURL = ClassLoader.getSystemResource("ca/pelbevan/stargate/ui/images/splash.png");

        if (imageURL != null) {
            image = Toolkit.getDefaultToolkit().createImage(imageURL);
        }
        if (image != null) {
            splashFrame = AWTSplashWindow.splash(image);
        }
        return splashFrame;
    }
}
