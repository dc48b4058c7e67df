package ca.pelbevan.stargate.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.machine.ApplicationSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BrowseTest
{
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
        assertEquals(List.of(), aMediator.getChannelList("3", "Arcade", "All", TVMediator.SORT_RATING, "Canada", null));
    }
}
