/*
 * Tests playing channels. It covers the HTML stream file written from a mode's template, with
 * sizes and escaping, and the timer that a started game channel sets. It also covers the ratings
 * posted to the server, where play time is capped, broken streams are flagged and an instant stop
 * is left out.
 */
package ca.pelbevan.stargate.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.ui.GamesMediator;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PlayTest
{
    @Test
    void writesTheStreamFileFromTheModesTemplate() throws Exception
    {
        TVMediator aMediator = TestProgram.loadCaches();
        // Sorted alphabetically; index 2 is checked to be Space Blaster.
        List<Channel> Games = aMediator.getChannelList("3", "All Genres", "All", TVMediator.SORT_ALPHA, "All", null);
        Channel Jigsaw = Games.get(0);
        Channel Blaster = Games.get(2);
        assertEquals("Space Blaster", Blaster.getName());

        String Path = aMediator.writeStreamFile("3", Blaster, new Dimension(300, 200));
        assertEquals(new File(System.getenv("APPDATA"), "ZiggyGames/streamfile.html").getPath(), new File(Path).getPath());
        String HTML = Files.readString(new File(Path).toPath());
        // The given Dimension supplies width and height when the channel has no size of its own.
        assertTrue(HTML.contains("<embed src='http://games.example/blaster.swf' type='application/x-shockwave-flash' width='300' height='200'>"), HTML);

        // The channel's own size wins, and values are escaped for HTML.
        Jigsaw.addProperty("[Source]", "http://games.example/a.swf?x=1&y='2'");
        // & becomes &amp; and each ' becomes &#39;, so the single-quoted attribute stays whole.
        HTML = Files.readString(new File(aMediator.writeStreamFile("3", Jigsaw, new Dimension(300, 200))).toPath());
        assertTrue(HTML.contains("src='http://games.example/a.swf?x=1&amp;y=&#39;2&#39;'"), HTML);
        assertTrue(HTML.contains("width='640' height='480'"), HTML);
    }

    @Test
    void aStartedChannelWaitsBeforeItCanBeReportedBroken() throws Exception
    {
        GamesMediator Games = TestProgram.mainFrame().getGamesMediator();
        Channel Jigsaw = TVMediator.instance().getChannelList("3", "All Genres", "All", TVMediator.SORT_ALPHA, "All", null).get(0);
        SwingUtilities.invokeAndWait(() -> Games.startChannelPlaying(Jigsaw));
        // Read on the test thread right after the start. Stopping afterwards keeps later tests
        // from inheriting a playing channel.
        assertTrue(Games.getCurrentChannelTimerValue() > 0);
        SwingUtilities.invokeAndWait(Games::stopChannelPlaying);
    }

    @Test
    void postsTheRatingsCappedAtFourHoursWithBrokenOnesReported() throws Exception
    {
        TVMediator aMediator = TestProgram.loadCaches();
        List<Channel> Radio = aMediator.getChannelList("2", "All Genres", null, TVMediator.SORT_POPULAR, "All", null);

        // Started five hours ago, so this stop records a play longer than the four-hour cap.
        aMediator.processStreamRatingStart(Radio.get(0), System.currentTimeMillis() - 5 * 3600000L);
        aMediator.processStreamRatingStop();
        // Reported broken between its start and stop, which should set its trailing flag to 1.
        aMediator.processStreamRatingStart(Radio.get(1), System.currentTimeMillis());
        aMediator.reportStreamAsBroken();
        aMediator.processStreamRatingStop();
        // Stopped at once, giving a play of about zero length.
        aMediator.processStreamRatingStart(Radio.get(2), System.currentTimeMillis());
        aMediator.processStreamRatingStop();
        aMediator.submitRankingData();

        List<String> Lines = TestProgram.lines(new File(TestProgram.RECORDS, "ratings.log"));
        // The last line of ratings.log is taken as this post.
        String Posted = Lines.get(Lines.size() - 1);
        // Items are split on | and each has the form ID*value*flag. The five-hour play is expected
        // as 4.0 with flag 0, the broken one as 0.0 with flag 1, and the instant play not at all.
        List<String> Items = List.of(Posted.split("[|]"));
        assertTrue(Items.contains(Radio.get(0).getID() + "*4.0*0"), Posted);
        assertTrue(Items.contains(Radio.get(1).getID() + "*0.0*1"), Posted);
        assertTrue(!Posted.contains(Radio.get(2).getID() + "*"), Posted);
    }
}
