/*
 * Checks the settings dialog and the keep-playing prompt. OK stores the choices, and turning on
 * R-rated content makes the channel lists be fetched again. Rebuilding the filter boxes twice in a
 * row builds them only once. The navigate answer comes from defaults or from a remembered answer.
 * After each test, R-rated content is turned off and the channel cache cleared, so no test sees
 * another's lists.
 */
package ca.pelbevan.stargate.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.ui.swing.RoundedButton;
import ca.pelbevan.stargate.ui.swing.TVChannelFilterBox;
import ca.pelbevan.stargate.util.CommonUtils;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SettingsTest
{
    /**
     * Scans the popular list of category 1 for one channel by name; the tests expect it to show
     * only with R-rated content allowed.
     */
    private static boolean listsLateNightMusic(TVMediator mediator)
    {
        for (Channel aChannel : mediator.getChannelList("1", "All Categories", "All", TVMediator.SORT_POPULAR, "All", null))
        {
            if (aChannel.getName().equals("Late Night Music"))
            {
                return true;
            }
        }
        return false;
    }

    private static void tick(Window dialog, String text, boolean selected) throws Exception
    {
        // Sets the check box with exactly this text on the event thread.
        SwingUtilities.invokeAndWait(() -> TestProgram.find(dialog, JCheckBox.class, c -> text.equals(c.getText())).setSelected(selected));
    }

    @AfterEach
    void restore()
    {
        ApplicationSettings.setProperty("ALLOW_R_RATED_CONTENT", "FALSE");
        TVMediator.instance().clearChannelCache();
    }

    @Test
    void okStoresTheChoicesAndAnRRatedChangeAsksForTheListsAgain() throws Exception
    {
        MainFrame aMainFrame = TestProgram.mainFrame();
        TVMediator aMediator = TVMediator.instance();
        ApplicationSettings.setProperty("ALLOW_R_RATED_CONTENT", "FALSE");
        aMediator.clearChannelCache();
        // With the cache cleared while R-rated content is off, the list is fetched without that
        // channel.
        assertFalse(listsLateNightMusic(aMediator));

        // The dialog blocks, so it runs on a background future while the test works it.
        CompletableFuture<Object> Shown = TestProgram.inBackground(() -> { aMediator.showSettingsDialog(aMainFrame); return null; });
        Window Dialog = TestProgram.window("Settings");
        tick(Dialog, "Ask before leaving a playing radio station", false);
        tick(Dialog, "Show R-rated and X-rated channels", true);
        TestProgram.click(Dialog, "OK");
        Shown.get();

        // Only the radio question was unticked, so TV and games keep TRUE, and R-rated content is
        // now TRUE.
        assertEquals("TRUE FALSE TRUE TRUE", ApplicationSettings.getProperty("SHOW_KEEP_PLAYING_TV") + " " + ApplicationSettings.getProperty("SHOW_KEEP_PLAYING_RADIO")
                + " " + ApplicationSettings.getProperty("SHOW_KEEP_PLAYING_GAMES") + " " + ApplicationSettings.getProperty("ALLOW_R_RATED_CONTENT"));
        // The channel now shows without the test clearing the cache, so the change itself made the
        // lists be fetched again.
        assertTrue(listsLateNightMusic(aMediator));
    }

    private static List<TVChannelFilterBox> boxes() throws Exception
    {
        List<TVChannelFilterBox> Result = new ArrayList<TVChannelFilterBox>();
        SwingUtilities.invokeAndWait(() -> {
            // The predicate adds each box and returns false, so no box matches and the search
            // visits every box, collecting them all.
            TestProgram.find(GUIMediator.instance().getAppFrame().getContentPane(), TVChannelFilterBox.class, b -> !Result.add(b));
        });
        return Result;
    }

    @Test
    void rebuildingTheListsTwiceBuildsThemOnceEach() throws Exception
    {
        MainFrame aMainFrame = TestProgram.mainFrame();
        // Both rebuilds run in one event-thread task, so the second starts while the first is
        // still pending.
        SwingUtilities.invokeAndWait(() -> {
            aMainFrame.rebuildAllFilterBoxes();
            aMainFrame.rebuildAllFilterBoxes();
        });
        // The first build of the TV lists waits 4 s.
        Thread.sleep(5000);
        List<TVChannelFilterBox> Built = boxes();
        // The second wait outlasts another 4 s build, so if the second rebuild built the boxes
        // again the list would differ.
        Thread.sleep(4500);
        assertEquals(Built, boxes());
    }

    @Test
    void keepPlayingAnswersComeFromDefaultsOrTheRememberedAnswer() throws Exception
    {
        TestProgram.mainFrame();
        TVMediator aMediator = TVMediator.instance();
        // A settings file that does not exist yet, so only defaults apply until an answer is
        // remembered.
        File Fresh = new File("target/keep-playing.props");
        Fresh.delete();
        ApplicationSettings.loadSettingsFile(Fresh.getPath());
        try
        {
            // With no stored answer, the defaults for category "2" give true then false.
            assertArrayEquals(new boolean[] {true, false}, aMediator.getNavigateAnswer("2"));

            CompletableFuture<Boolean> Asked = TestProgram.inBackground(() -> aMediator.showKeepPlayingDialog("1"));
            Window Dialog = TestProgram.window("Keep playing TV channel");
            // Its settings button opens the settings, whose R-rated change rebuilds the lists.
            SwingUtilities.invokeLater(TestProgram.find(Dialog, RoundedButton.class, b -> true)::doClick);
            Window Settings = TestProgram.window("Settings");
            tick(Settings, "Show R-rated and X-rated channels", true);
            TestProgram.click(Settings, "OK");
            // Waits for the settings dialog to close before ticking the prompt behind it.
            TestProgram.waitFor(() -> !Settings.isShowing());
            tick(Dialog, "Remember my answer", true);
            TestProgram.click(Dialog, "Yes");
            assertTrue(Asked.get());
            // Once remembered, the Yes answer for category "1" reads as false then true.
            assertArrayEquals(new boolean[] {false, true}, aMediator.getNavigateAnswer("1"));
        }
        finally
        {
            // Reloads the usual settings file so later tests do not keep the scratch file.
            ApplicationSettings.loadSettingsFile(CommonUtils.getUserSettingsDir() + "/ZiggyGames.props");
        }
    }
}
