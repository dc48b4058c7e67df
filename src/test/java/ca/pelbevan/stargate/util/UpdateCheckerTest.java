/*
 * Runs the update check three times against different servers and checks what it stores and shows.
 * With no update offered, it stores the interval and the check time. An offer whose pages are on
 * another host is not taken up. An offer from the usual test server stores both locations, opens
 * both pages and shows the update link. Before each run, UPDATE_LAST_CHECK_TIME is set to 0 so
 * that the check is due.
 */
package ca.pelbevan.stargate.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.ui.UpdatePanel;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.Test;

class UpdateCheckerTest
{
    @Test
    void recordsTheCheckAndOnAnOfferOpensThePagesAndShowsTheLink() throws Exception
    {
        TestProgram.mainFrame();
        // The update link panel lives in the frame's layered pane.
        UpdatePanel Link = TestProgram.find(GUIMediator.instance().getAppFrame().getLayeredPane(), UpdatePanel.class, p -> true);
        ApplicationSettings.setProperty("UPDATE_LAST_CHECK_TIME", "0");
        // An empty download location is checked after the second run to show that the offer was
        // not taken up.
        ApplicationSettings.setProperty("UPDATE_DOWNLOAD_LOCATION", "");

        // A server of this test's own that offers no update, then one on another host.
        String[] Answer = {"||update:false|dl:http://x.example/|exe:http://x.example/x.exe|i:5000||"};
        // Binding to loopback on port 0 takes any free port; the "/" context answers every path
        // with the same body.
        HttpServer NoUpdate = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        NoUpdate.createContext("/", exchange -> {
            byte[] Body = Answer[0].getBytes();
            exchange.sendResponseHeaders(200, Body.length);
            exchange.getResponseBody().write(Body);
            exchange.close();
        });
        NoUpdate.start();
        String ServerPort = System.getProperty("http.proxyPort");
        // Pointing http.proxyPort at this server sends the checker's requests here; the old value
        // is kept so it can be restored in finally.
        System.setProperty("http.proxyPort", "" + NoUpdate.getAddress().getPort());
        int Opened = TestProgram.lines(TestProgram.RUNDLL32_LOG).size();
        try
        {
            new UpdateChecker().run();
            // With no update offered, the answer's interval of 5000 and a check time are still
            // stored.
            assertEquals("FALSE", ApplicationSettings.getProperty("UPDATE_IS_WAITING"));
            assertEquals("5000", ApplicationSettings.getProperty("UPDATE_CHECK_INTERVAL"));
            assertTrue(ApplicationSettings.getPropertyLong("UPDATE_LAST_CHECK_TIME") > 0);

            Answer[0] = Answer[0].replace("update:false", "update:true");
            ApplicationSettings.setProperty("UPDATE_LAST_CHECK_TIME", "0");
            new UpdateChecker().run();
            // The flag is now true, but the offer is not taken up.
            assertEquals("FALSE", ApplicationSettings.getProperty("UPDATE_IS_WAITING"));
        }
        finally
        {
            System.setProperty("http.proxyPort", ServerPort);
            NoUpdate.stop(0);
        }
        // The offer from another host opened no page, stored no download location and left the
        // link hidden.
        assertEquals(Opened, TestProgram.lines(TestProgram.RUNDLL32_LOG).size());
        assertEquals("", ApplicationSettings.getProperty("UPDATE_DOWNLOAD_LOCATION"));
        assertFalse(Link.isVisible());

        // The stand-in's latest version differs from this one.
        ApplicationSettings.setProperty("UPDATE_LAST_CHECK_TIME", "0");
        new UpdateChecker().run();
        // Both locations from the offer are stored in the settings.
        assertEquals("http://www.sitehost.example/download.htm", ApplicationSettings.getProperty("UPDATE_DOWNLOAD_LOCATION"));
        assertEquals("http://www.sitehost.example/ZiggyGamesSetup.exe", ApplicationSettings.getProperty("UPDATE_EXE_LOCATION"));
        // Both the download page and the installer location are opened, download page first.
        TestProgram.waitFor(() -> TestProgram.lines(TestProgram.RUNDLL32_LOG).size() == Opened + 2);
        List<String> Pages = TestProgram.lines(TestProgram.RUNDLL32_LOG);
        assertEquals(List.of("http://www.sitehost.example/download.htm", "http://www.sitehost.example/ZiggyGamesSetup.exe"), Pages.subList(Opened, Pages.size()));
        assertTrue(Link.isVisible());
    }
}
