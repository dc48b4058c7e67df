/*
 * Checks that genre, country, location and server lists load from the test server when no cache
 * files exist. It then checks that a new main frame takes its size and place from the settings and
 * shows the three tabs. The caches are loaded first, and the frame is registered with GUIMediator
 * before MainFrame is built on the event thread.
 */
package ca.pelbevan.stargate.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.ui.MainFrame;
import ca.pelbevan.stargate.util.CommonUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class StartTest
{
    @Test
    void loadsTheServerCachesAndRestoresTheWindow() throws Exception
    {
        TestProgram.startServer();
        // Deleting the cache files makes the loads below read from the server instead of from
        // disk.
        for (String Name : new String[] {"WatchTV.cache", "tvgenre.cache", "country.cache"})
        {
            new File(CommonUtils.getUserSettingsDir(), Name).delete();
        }
        TVMediator aMediator = TestProgram.loadCaches();
        aMediator.loadPTBoatCache();
        aMediator.loadGenreCache();
        aMediator.loadCountryCache();

        assertEquals(List.of("All Categories", "News", "Sports", "Music"), aMediator.getGenreList("1"));
        assertEquals(List.of("All Genres", "Rock", "Jazz", "Talk"), aMediator.getGenreList("2"));
        assertEquals(List.of("All", "World", "Business"), aMediator.getSubGenreList("1", "News"));
        // A category with no sub-genres still yields the single entry "All".
        assertEquals(List.of("All"), aMediator.getSubGenreList("3", "All Genres"));
        assertEquals(List.of("All", "Canada", "United States", "United Kingdom"), aMediator.getCountryList());
        assertEquals(List.of("All", "New York", "Chicago"), aMediator.getLocationList("United States"));
        // Two calls must return both mirrors; comparing them as a set leaves out which one comes
        // first.
        assertEquals(Set.of("http://mirror-one.example/ptboat/", "http://mirror-two.example/ptboat/"),
                Set.of(aMediator.getNextPTBoatServer(), aMediator.getNextPTBoatServer()));

        // These are the values that the size and location checks below expect the new frame to
        // take.
        ApplicationSettings.setProperty("RUN_ONCE", "TRUE");
        ApplicationSettings.setProperty("APP_WIDTH", "700");
        ApplicationSettings.setProperty("APP_HEIGHT", "600");
        ApplicationSettings.setProperty("APP_LOCATION_X", "30");
        ApplicationSettings.setProperty("APP_LOCATION_Y", "40");
        JFrame aFrame = new JFrame();
        GUIMediator.instance().setAppFrame(aFrame);
        MainFrame[] Main = new MainFrame[1];
        // The one-element array lets the lambda hand back the frame it builds, since a lambda
        // cannot assign a local variable.
        SwingUtilities.invokeAndWait(() -> Main[0] = new MainFrame(aFrame));
        TestProgram.discardMainFrame();

        assertEquals(new Dimension(700, 600), aFrame.getSize());
        assertEquals(new Point(30, 40), aFrame.getLocation());
        JTabbedPane Tabs = TestProgram.find(aFrame, JTabbedPane.class, t -> true);
        // Joining the first three titles checks their order in one assertion.
        assertEquals("Games Watch TV Radio", Tabs.getTitleAt(0) + " " + Tabs.getTitleAt(1) + " " + Tabs.getTitleAt(2));
    }
}
