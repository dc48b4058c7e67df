/*
 * Closes the main window as a user would and checks what the shutdown leaves behind. It looks at
 * the saved window bounds and the ratings posted for a channel that has been watching for half an
 * hour. A security manager turns the final System.exit into an exception, so the test's JVM keeps
 * running. It is removed in finally before the frame is discarded.
 */
package ca.pelbevan.stargate.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.util.CommonUtils;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ClosingTest
{
    /**
     * Lets everything but the exit at the end of shutdownApp, so the test JVM lives on.
     */
    private static class NoExit extends SecurityManager
    {
        /**
         * Allowing every other permission lets the shutdown run normally up to the exit.
         */
        public void checkPermission(Permission permission)
        {
        }

        public void checkExit(int status)
        {
            // The test checks this message to confirm that exit was called with status 0.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    void closingSavesTheWindowAndSettingsAndPostsTheRatings() throws Exception
    {
        TestProgram.mainFrame();
        JFrame aFrame = GUIMediator.instance().getAppFrame();
        TVMediator aMediator = TVMediator.instance();
        // Takes the first channel of the popular list in category 1.
        Channel News = aMediator.getChannelList("1", "All Categories", "All", TVMediator.SORT_POPULAR, "All", null).get(0);
        // A start time 1800000 ms ago makes the watched time 0.5 hours.
        aMediator.processStreamRatingStart(News, System.currentTimeMillis() - 1800000);
        SwingUtilities.invokeAndWait(() -> aFrame.setBounds(50, 60, 720, 640));
        File Settings = new File(CommonUtils.getUserSettingsDir(), "ZiggyGames.props");
        // Deleting the settings file means the file read afterwards can only be the one the close
        // wrote.
        Settings.delete();

        System.setSecurityManager(new NoExit());
        try
        {
            // The exit exception is thrown on the event thread, so invokeAndWait wraps it in
            // InvocationTargetException.
            InvocationTargetException Exit = assertThrows(InvocationTargetException.class,
                    () -> SwingUtilities.invokeAndWait(() -> aFrame.dispatchEvent(new WindowEvent(aFrame, WindowEvent.WINDOW_CLOSING))));
            assertEquals("exit 0", Exit.getCause().getMessage());
        }
        finally
        {
            System.setSecurityManager(null);
            TestProgram.discardMainFrame();
        }

        Properties Saved = new Properties();
        try (FileInputStream aStream = new FileInputStream(Settings))
        {
            Saved.load(aStream);
        }
        // Joining the five values checks in one assertion the bounds set above and that the window
        // was not maximized.
        assertEquals("50 60 720 640 FALSE", Saved.getProperty("APP_LOCATION_X") + " " + Saved.getProperty("APP_LOCATION_Y") + " "
                + Saved.getProperty("APP_WIDTH") + " " + Saved.getProperty("APP_HEIGHT") + " " + Saved.getProperty("APP_MAXIMIZED"));
        List<String> Posted = TestProgram.lines(new File(TestProgram.RECORDS, "ratings.log"));
        // The last posted line is split on '|' into entries; the channel's entry must carry 0.5
        // for the half hour watched.
        assertTrue(List.of(Posted.get(Posted.size() - 1).split("[|]")).contains(News.getID() + "*0.5*0"), Posted.toString());
    }
}
