/*
 * Tests channel listing through TVMediator.getChannelList against the server's data: filtering by
 * mode, genre, sub genre, country and location under each sort order. It also checks that a fetch
 * which failed is tried again, and that choosing another genre in the main window drops the
 * previous sub genre.
 */
package ca.pelbevan.stargate.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.ui.swing.TVChannelFilterBox;

import java.awt.Container;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class BrowseTest
{
    /**
     * Reduces channels to their names, so two lists compare by content and order.
     */
    private static List<String> names(List<Channel> channels)
    {
        List<String> Result = new ArrayList<String>();
        for (Channel aChannel : channels)
        {
            Result.add(aChannel.getName());
        }
        return Result;
    }

    @Test
    void turnsTheDropDownChoicesIntoTheListAskedFor() throws Exception
    {
        TVMediator aMediator = TestProgram.loadCaches();
        // R-rated content is switched off and the channel cache cleared, so the lists below are
        // built under that setting.
        ApplicationSettings.setProperty("ALLOW_R_RATED_CONTENT", "FALSE");
        aMediator.clearChannelCache();

        // TV: all categories, by votes; the R-rated channel stays out.
        assertEquals(List.of("World News Now", "Football Live", "Market Watch TV"),
                names(aMediator.getChannelList("1", "All Categories", "All", TVMediator.SORT_VOTE, "All", null)));
        // TV: a category and its sub genre, and a country.
        assertEquals(List.of("Market Watch TV"),
                names(aMediator.getChannelList("1", "News", "Business", TVMediator.SORT_POPULAR, "All", null)));
        assertEquals(List.of("Football Live"),
                names(aMediator.getChannelList("1", "All Categories", "All", TVMediator.SORT_ALPHA, "United Kingdom", null)));
        // Radio: a country and one of its locations, whatever the genre.
        assertEquals(List.of("Jazz New York"),
                names(aMediator.getChannelList("2", "All Genres", null, TVMediator.SORT_POPULAR, "United States", "New York")));
        // Games: a genre, sorted by quality.
        assertEquals(List.of("Solitaire Classic", "Jigsaw Garden"),
                names(aMediator.getChannelList("3", "Puzzle", "All", TVMediator.SORT_QUALITY, "All", null)));
        // A filter that matches nothing gives an empty list, not null.
        assertEquals(List.of(), aMediator.getChannelList("3", "Arcade", "All", TVMediator.SORT_RATING, "Canada", null));
    }

    @Test
    void aListTheServersFailedToGiveIsAskedForAgain() throws Exception
    {
        TVMediator aMediator = TestProgram.loadCaches();
        aMediator.clearChannelCache();
        // The real port is saved and restored in finally, so a failing assertion cannot leave
        // later tests pointed at a dead port.
        String ServerPort = System.getProperty("http.proxyPort");
        // The socket closes when its try block ends, which leaves a port number with nothing
        // listening on it, so the request fails.
        try (ServerSocket Closed = new ServerSocket(0))
        {
            System.setProperty("http.proxyPort", "" + Closed.getLocalPort());
        }
        try
        {
            assertEquals(List.of(), aMediator.getChannelList("3", "Puzzle", "All", TVMediator.SORT_QUALITY, "All", null));
        }
        finally
        {
            System.setProperty("http.proxyPort", ServerPort);
        }
        // With the port restored, the same call must return the games, which shows that the empty
        // result of the failure was not kept.
        assertEquals(List.of("Solitaire Classic", "Jigsaw Garden"),
                names(aMediator.getChannelList("3", "Puzzle", "All", TVMediator.SORT_QUALITY, "All", null)));
    }

    private static List<String> listed(Container tab)
    {
        // The tab's first channel list box; its model holds Channel objects.
        ListModel<?> Model = TestProgram.find(tab, TVChannelFilterBox.class, b -> true).getList().getModel();
        List<String> Result = new ArrayList<String>();
        for (int i = 0; i < Model.getSize(); i++)
        {
            Result.add(((Channel)Model.getElementAt(i)).getName());
        }
        return Result;
    }

    @Test
    void anotherGenreDropsTheSubGenreOfTheLastOne() throws Exception
    {
        TestProgram.mainFrame();
        // Each row holds the genre combo's first item, a genre, one of its sub genres, another
        // genre, and the only channel expected under that other genre.
        String[][] Choices = {{"All Categories", "News", "Business", "Sports", "Football Live"}, {"All Genres", "Puzzle", "Jigsaw", "Arcade", "Space Blaster"}};
        for (String[] Choice : Choices)
        {
            JComboBox<?> Genre = TestProgram.find(GUIMediator.instance().getAppFrame().getContentPane(), JComboBox.class, c -> Choice[0].equals(c.getItemAt(0)));
            Container Tab = Genre.getParent();
            // Climbs from the genre combo to the nearest ancestor that contains a channel list,
            // and treats it as the tab.
            while (TestProgram.find(Tab, TVChannelFilterBox.class, b -> true) == null)
            {
                Tab = Tab.getParent();
            }
            SwingUtilities.invokeAndWait(() -> Genre.setSelectedItem(Choice[1]));
            // The sub genre combo is looked up only after the genre is chosen, by whether its
            // model lists the sub genre.
            JComboBox<?> SubGenre = TestProgram.find(Tab, JComboBox.class, c -> ((DefaultComboBoxModel<?>)c.getModel()).getIndexOf(Choice[2]) >= 0);
            SwingUtilities.invokeAndWait(() -> SubGenre.setSelectedItem(Choice[2]));
            // Expected: only the new genre's channel, for example Football Live for Sports, with
            // no filter left over from Business.
            SwingUtilities.invokeAndWait(() -> Genre.setSelectedItem(Choice[3]));
            assertEquals(List.of(Choice[4]), listed(Tab));
            // Returns to the first item, so the next row and later tests that share this main
            // frame start from all genres.
            SwingUtilities.invokeAndWait(() -> Genre.setSelectedItem(Choice[0]));
        }
    }
}
