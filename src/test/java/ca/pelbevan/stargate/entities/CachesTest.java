/*
 * Checks the in-memory caches: round-robin server picking, the orderings of a channel list,
 * rounding of watched time, and how favorites merge with a fresh channel list. Each test builds
 * its objects directly, with no server or files.
 */
package ca.pelbevan.stargate.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class CachesTest
{
    /**
     * Fixes every Channel constructor argument except id, name, quality, votes and rating, so each
     * test varies only those.
     */
    private static Channel channel(long id, String name, String quality, long votes, String rating)
    {
        return new Channel(id, name, "", true, 1, quality, votes, null, rating, new HashMap<String, String>());
    }

    /**
     * Turns a channel list into its ids in the same order, so that whole orderings compare in one
     * assertion.
     */
    private static List<Long> ids(List<Channel> channels)
    {
        List<Long> Result = new ArrayList<Long>();
        for (Channel aChannel : channels)
        {
            Result.add(aChannel.getID());
        }
        return Result;
    }

    @Test
    void serversComeRoundRobin()
    {
        PTBoatCache aCache = new PTBoatCache();
        // A cache with no servers gives an empty string, not null.
        assertEquals("", aCache.getNextRankingServer());
        aCache.addServerURL("http://a.example/");
        aCache.addServerURL("http://b.example/");
        // With two servers the third call wraps back to the first.
        assertEquals(List.of("http://a.example/", "http://b.example/", "http://a.example/"),
                List.of(aCache.getNextRankingServer(), aCache.getNextRankingServer(), aCache.getNextRankingServer()));
    }

    @Test
    void channelListsSortEachWayWithUnratedLast()
    {
        ChannelCache aCache = new ChannelCache();
        // Traced orders: by name ignoring case, Alpha(2), Bravo(4), charlie(3), delta(1); by
        // votes, highest first, 30, 20, 10, 5; by quality, highest first, 4, 2.5, 1, with the
        // empty quality last; by rating, G, R, then NR and nr last.
        aCache.setPopularitySortedList(List.of(channel(1, "delta", "2.5", 10, "NR"), channel(2, "Alpha", "", 30, "R"),
                channel(3, "charlie", "4", 20, "G"), channel(4, "Bravo", "1", 5, "nr")));
        assertEquals(List.of(1L, 2L, 3L, 4L), ids(aCache.getPopularitySortedList()));
        assertEquals(List.of(2L, 4L, 3L, 1L), ids(aCache.getAlphaSortedList()));
        assertEquals(List.of(2L, 3L, 1L, 4L), ids(aCache.getVoteSortedList()));
        assertEquals(List.of(3L, 1L, 4L, 2L), ids(aCache.getQualitySortedList()));
        assertEquals(List.of(3L, 2L, 1L, 4L), ids(aCache.getRatingSortedList()));

        // A new list replaces the orders asked for before.
        aCache.setPopularitySortedList(List.of(channel(5, "echo", "3", 1, "G"), channel(6, "Foxtrot", "2", 2, "PG")));
        assertEquals(List.of(5L, 6L), ids(aCache.getAlphaSortedList()));
        // Foxtrot has 2 votes against echo's 1, so it now comes first, although by name echo comes
        // first.
        assertEquals(List.of(6L, 5L), ids(aCache.getVoteSortedList()));
    }

    @Test
    void watchedTimeIsRoundedToHundredthsOfAnHour()
    {
        // 5400000 ms is exactly 1.5 hours.
        StreamRating aRating = new StreamRating(5400000);
        assertEquals(1.5, aRating.getTimeWatched());
        // 5417999 ms is about 1.504999 hours, which rounds down to 1.50.
        aRating.addTime(17999);
        assertEquals(1.5, aRating.getTimeWatched());
        // 5435999 ms is about 1.509999 hours, which rounds up to 1.51; truncating would still give
        // 1.50.
        aRating.addTime(18000);
        assertEquals(1.51, aRating.getTimeWatched());
    }

    @Test
    void favoritesTakeTheListsNewerDetailsAndKeepTheirOrder()
    {
        FavoritesCache aCache = new FavoritesCache();
        // The favorites are filed under category "2"; the list is mutable because setFavoritesList
        // is given it directly.
        aCache.setFavoritesList(new ArrayList<Channel>(List.of(channel(7, "old seven", "1", 0, "G"), channel(3, "old three", "1", 0, "G"))), "2");
        Channel NewThree = channel(3, "new three", "5", 9, "PG");
        // Channel 3 appears in the new list and channel 7 does not; channel 1 is not a favorite.
        aCache.syncronizeFavorites(List.of(channel(1, "one", "1", 0, "G"), NewThree), "2");

        List<Channel> Favorites = aCache.getFavoritesList("2");
        // Channel 1 is not added, 7 keeps its old details, and 3 is replaced by the newer object
        // in its old place.
        assertEquals(List.of(7L, 3L), ids(Favorites));
        assertEquals("old seven", Favorites.get(0).getName());
        assertEquals(NewThree, Favorites.get(1));
        // A category with no favorites gives an empty list, not null.
        assertEquals(List.of(), aCache.getFavoritesList("1"));
    }
}
