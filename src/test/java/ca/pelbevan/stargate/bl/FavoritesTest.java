/*
 * Tests favorites, which are kept per mode. It covers adding and deleting through TVMediator and
 * reading them back from tvfavorites.cache. It also checks that the pop-up menu of a channel list
 * adds to that list's own mode, even after a list for another mode has been built.
 */
package ca.pelbevan.stargate.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.ui.MainFrame;
import ca.pelbevan.stargate.ui.swing.TVChannelFilterBox;
import ca.pelbevan.stargate.util.CommonUtils;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FavoritesTest
{
    @Test
    void keepsTheFavoritesPerModeAcrossRuns() throws Exception
    {
        TVMediator aMediator = TestProgram.loadCaches();
        // Deleting the file and then reloading starts from no favorites, whatever earlier tests
        // saved.
        new File(CommonUtils.getUserSettingsDir(), "tvfavorites.cache").delete();
        aMediator.loadFavoritesCache();
        List<Channel> TV = aMediator.getChannelList("1", "All Categories", "All", TVMediator.SORT_POPULAR, "All", null);
        List<Channel> Games = aMediator.getChannelList("3", "All Genres", "All", TVMediator.SORT_POPULAR, "All", null);

        // Two TV favorites and one game are added, then the first TV favorite is deleted, so TV
        // should keep only TV.get(1).
        aMediator.addFavorite("1", TV.get(0));
        aMediator.addFavorite("1", TV.get(1));
        aMediator.addFavorite("3", Games.get(2));
        aMediator.deleteFavorite("1", TV.get(0).getID());

        // A new run reads them back from tvfavorites.cache.
        aMediator.loadFavoritesCache();
        // After the reload, TV should hold just the kept channel with its [Source] property, games
        // should hold the third game and radio nothing.
        assertEquals(1, aMediator.getFavoritesList("1").size());
        assertEquals("Market Watch TV", aMediator.getFavoritesList("1").get(0).getName());
        assertEquals("[Source]=http://streams.example/tv/market.asx", "[Source]=" + aMediator.getFavoritesList("1").get(0).getProperty("[Source]"));
        assertEquals("Space Blaster", aMediator.getFavoritesList("3").get(0).getName());
        assertTrue(aMediator.getFavoritesList("2").isEmpty());
        // The same ID counts as a favorite in mode 1 only, not in mode 3.
        assertTrue(aMediator.getDoesFavoriteExist(TV.get(1).getID(), "1"));
        assertFalse(aMediator.getDoesFavoriteExist(TV.get(1).getID(), "3"));
    }

    @Test
    void aListsPopUpMenuAddsToItsOwnTab() throws Exception
    {
        MainFrame aMainFrame = TestProgram.mainFrame();
        TVMediator aMediator = TVMediator.instance();
        List<Channel> TV = aMediator.getChannelList("1", "All Categories", "All", TVMediator.SORT_POPULAR, "All", null);
        // Deleting it first means only the menu's add can make the final assertion pass.
        aMediator.deleteFavorite("1", TV.get(1).getID());
        JFrame Shown = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            // The shown box lists mode 1. A second box for mode 3 is built after it but never
            // shown, and the add must still go to mode 1.
            Shown.add(new TVChannelFilterBox(TV, "1", "1", TVMediator.SORT_POPULAR, aMainFrame));
            // A list of another tab, built later.
            new TVChannelFilterBox(new ArrayList<Channel>(), "3", "1", TVMediator.SORT_POPULAR, aMainFrame);
            Shown.setSize(300, 300);
            Shown.setVisible(true);
        });
        try
        {
            JList<?> List = TestProgram.find(Shown.getContentPane(), TVChannelFilterBox.class, b -> true).getList();
            // Cell bounds and the pop-up need the list to be on screen.
            TestProgram.waitFor(List::isShowing);
            SwingUtilities.invokeAndWait(() -> {
                // Row 1 holds TV.get(1); a right-button release inside that row is sent with the
                // pop-up-trigger flag set.
                Rectangle Row = List.getCellBounds(1, 1);
                List.dispatchEvent(new MouseEvent(List, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK,
                        Row.x + 5, Row.y + 5, 1, true, MouseEvent.BUTTON3));
            });
            JMenuItem[] Add = new JMenuItem[1];
            // Every window is searched, because the pop-up need not be inside the test frame.
            TestProgram.waitFor(() -> {
                for (Window aWindow : Window.getWindows())
                {
                    // Keeps the first match found across polls.
                    Add[0] = Add[0] != null ? Add[0] : TestProgram.find(aWindow, JMenuItem.class, m -> m.isShowing() && m.getText().equals("Add to Favorites"));
                }
                return Add[0] != null;
            });
            SwingUtilities.invokeAndWait(Add[0]::doClick);
            assertTrue(aMediator.getDoesFavoriteExist(TV.get(1).getID(), "1"));
        }
        finally
        {
            // Disposes of the test frame and stops channel playing on the event thread, so later
            // tests start idle.
            SwingUtilities.invokeAndWait(() -> {
                Shown.dispose();
                aMainFrame.getWatchTVMediator().stopChannelPlaying();
            });
        }
    }
}
