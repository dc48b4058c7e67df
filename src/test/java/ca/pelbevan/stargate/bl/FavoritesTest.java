package ca.pelbevan.stargate.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.util.CommonUtils;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class FavoritesTest
{
    @Test
    void keepsTheFavoritesPerModeAcrossRuns() throws Exception
    {
        TVMediator aMediator = TestProgram.loadCaches();
        new File(CommonUtils.getUserSettingsDir(), "tvfavorites.cache").delete();
        aMediator.loadFavoritesCache();
        List<Channel> TV = aMediator.getChannelList("1", "All Categories", "All", TVMediator.SORT_POPULAR, "All", null);
        List<Channel> Games = aMediator.getChannelList("3", "All Genres", "All", TVMediator.SORT_POPULAR, "All", null);

        aMediator.addFavorite("1", TV.get(0));
        aMediator.addFavorite("1", TV.get(1));
        aMediator.addFavorite("3", Games.get(2));
        aMediator.deleteFavorite("1", TV.get(0).getID());

        // A new run reads them back from tvfavorites.cache.
        aMediator.loadFavoritesCache();
        assertEquals(1, aMediator.getFavoritesList("1").size());
        assertEquals("Market Watch TV", aMediator.getFavoritesList("1").get(0).getName());
        assertEquals("[Source]=http://streams.example/tv/market.asx", "[Source]=" + aMediator.getFavoritesList("1").get(0).getProperty("[Source]"));
        assertEquals("Space Blaster", aMediator.getFavoritesList("3").get(0).getName());
        assertTrue(aMediator.getFavoritesList("2").isEmpty());
        assertTrue(aMediator.getDoesFavoriteExist(TV.get(1).getID(), "1"));
        assertFalse(aMediator.getDoesFavoriteExist(TV.get(1).getID(), "3"));
    }
}
