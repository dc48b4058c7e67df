/*
 * Tests what is fetched from the server. A channel icon is downloaded into the images directory,
 * and the radio info page is replaced only when the server copy is newer. Upgrade messages come
 * from the server first and from questions.cache after that.
 */
package ca.pelbevan.stargate.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.ui.swing.ChannelIcon;
import ca.pelbevan.stargate.util.CommonUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class IconsAndInfoPageTest
{
    @Test
    void channelIconsAreDownloadedAndShownOnceOnDisk() throws Exception
    {
        TestProgram.loadCaches();
        File Image = new File(CommonUtils.getUserSettingsDir() + "/" + TVMediator.IMAGES_DIR, "londontalk.png");
        // Removing the file forces the icon to be downloaded.
        Image.delete();
        ChannelIcon Icon = new ChannelIcon("londontalk.png");
        TestProgram.waitFor(() -> {
            // Each poll fires a heartbeat, and the icon is expected to reach a width of 32 after
            // one of them.
            GUIMediator.instance().FireHeartbeatEvent();
            return Icon.getIconWidth() == 32;
        });
        assertTrue(Image.isFile());
        assertNotNull(TVMediator.instance().getImage("londontalk.png"));
    }

    @Test
    void aNewerInfoPageIsDownloadedWhereThePlayerLooks() throws Exception
    {
        TVMediator aMediator = TestProgram.loadCaches();
        File Local = new File(aMediator.watchTVInfoPagePathName("2"));
        Files.writeString(Local.toPath(), "old page");
        File ServerCopy = new File(TestProgram.DATA, "tvimages/zginfopageradio.swf");
        ServerCopy.setLastModified(System.currentTimeMillis() - 3600000);
        ApplicationSettings.setProperty("RUN_ONCE", "TRUE");

        // The server's page is older than the copy here: nothing is downloaded.
        ApplicationSettings.setProperty("INFOPAGE_RADIO_LAST_CHECK_TIME", "0");
        ApplicationSettings.setProperty("INFOPAGE_RADIO_LAST_LOAD_TIME", "" + System.currentTimeMillis());
        aMediator.loadInfoPage("2");
        // No download is expected, so there is nothing to poll for; a fixed pause gives any
        // background fetch time to finish before the content check.
        Thread.sleep(1000);
        assertEquals("old page", Files.readString(Local.toPath()));

        // The server copy is now dated a minute ahead, so it is newer, and the second call should
        // copy it over the local page.
        ServerCopy.setLastModified(System.currentTimeMillis() + 60000);
        ApplicationSettings.setProperty("INFOPAGE_RADIO_LAST_CHECK_TIME", "0");
        aMediator.loadInfoPage("2");
        TestProgram.waitFor(() -> Files.readString(Local.toPath()).equals(Files.readString(ServerCopy.toPath())));
        assertEquals("86400000", ApplicationSettings.getProperty("INFOPAGE_CHECK_INTERVAL"));
    }

    @Test
    void upgradeMessagesComeFromTheServerThenFromTheirCache() throws Exception
    {
        TVMediator aMediator = TestProgram.loadCaches();
        // Without questions.cache the first call must go to the server; the second call must
        // return the same list from the cache.
        new File(CommonUtils.getUserSettingsDir(), "questions.cache").delete();
        List<String> Messages = aMediator.loadUpgradeCacheAndGetUpgradeMessages();
        assertEquals("Go Pro: no banners, more channels!*http://www.sitehost.example/gopro/[AFFCODE].php?id=banner1", Messages.get(0));
        assertEquals(2, Messages.size());
        assertEquals(Messages, aMediator.loadUpgradeCacheAndGetUpgradeMessages());
        // The part after * is the link, and converting it must replace the [AFFCODE] placeholder.
        assertEquals("http://www.sitehost.example/gopro/upgrade.php?id=banner1", aMediator.convertAffiliateCode(Messages.get(0).split("[*]")[1]));
    }
}
