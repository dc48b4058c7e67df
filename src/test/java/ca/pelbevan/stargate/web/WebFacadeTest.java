/*
 * Starts a loopback HTTP server that answers each request path with a fixed body from REPLIES,
 * then checks how WebFacade turns those bodies into a ChannelCache or a TemplateCache. The cases
 * cover channel lines that should be dropped, a list with no channels, a non-list HTML page and a
 * port with nothing listening. The server is started once before all tests and stopped after them.
 */
package ca.pelbevan.stargate.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ca.pelbevan.stargate.entities.ChannelCache;
import ca.pelbevan.stargate.entities.TemplateCache;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * WebFacade against a few fixed replies of this test's own.
 */
class WebFacadeTest
{
    /**
     * In the channel reply, the text before the first "|" ("7") is expected as the template
     * version, and each later "|" starts one tab-separated channel. Only the first channel, whose
     * properties split on "*" into "=" pairs, should survive. The short line, the broken property,
     * the empty properties and the id "x" are all expected to be dropped. Templates start at "N:"
     * lines and are expected to end at their closing html line, in any case.
     */
    private static final Map<String, String> REPLIES = Map.of(
            "/channels.php", "7|1\tKept\tk.png\t1\t2\t3.5\t4\tnice\tG\t[Source]=s*[Width]=*Lang=en"
                    + "|2\tShort\ts.png\t1\t2\t3.5\t4\tG"
                    + "|3\tNo equals\tn.png\t1\t2\t3.5\t4\t\tPG\t[Source]=s*broken"
                    + "|4\tNo properties\tp.png\t1\t2\t3.5\t4\t\tPG\t"
                    + "|x\tBad id\tb.png\t1\t2\t3.5\t4\t\tPG\t[Source]=s",
            "/none.php", "7|||",
            "/missing.php", "<html><body>404 Not Found</body></html>",
            "/templates.php", "1:\r\n<html>\r\n[Source]\r\n</HTML>\r\n2:ignored\n<html>two</html>\n3:\n<html>never closed");
    private static HttpServer _Server;

    @BeforeAll
    static void start() throws Exception
    {
        // Port 0 lets the system pick a free port, which url() reads back.
        _Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        _Server.createContext("/", exchange -> {
            byte[] Body = REPLIES.get(exchange.getRequestURI().getPath()).getBytes();
            exchange.sendResponseHeaders(200, Body.length);
            exchange.getResponseBody().write(Body);
            exchange.close();
        });
        _Server.start();
    }

    @AfterAll
    static void stop()
    {
        _Server.stop(0);
    }

    private static String url(String path)
    {
        return "http://127.0.0.1:" + _Server.getAddress().getPort() + path;
    }

    @Test
    void channelLinesThatDoNotParseAreDropped()
    {
        ChannelCache aCache = new WebFacade().getChannelList(url("/channels.php"), "1", "-1", "-1", "-1", "0", false);
        assertEquals("7", aCache.getTemplateVersionID());
        assertEquals(1, aCache.getCacheSize());
        assertEquals(Map.of("[Source]", "s", "[Width]", "", "Lang", "en"), aCache.getPopularitySortedList().get(0).getProperties());

        // "7|||" holds only empty channel items, so it gives an empty cache, not null.
        assertEquals(0, new WebFacade().getChannelList(url("/none.php"), "1", "-1", "-1", "-1", "0", false).getCacheSize());
        assertNull(new WebFacade().getChannelList(url("/missing.php"), "1", "-1", "-1", "-1", "0", false));
        // Nothing normally listens on loopback port 1, so the connection fails and null is
        // expected rather than an exception.
        assertNull(new WebFacade().getChannelList("http://127.0.0.1:1/channels.php", "1", "-1", "-1", "-1", "0", false));
    }

    @Test
    void templatesEndAtTheirClosingHtmlLine()
    {
        // The last argument, "5", is expected back as the cache version.
        TemplateCache aCache = new WebFacade().getTemplateCache(url("/templates.php"), "3", "5");
        assertEquals("5", aCache.getVersion());
        assertEquals("<html>\r\n[Source]\r\n</HTML>", aCache.getHTMLTemplate("1"));
        assertEquals("<html>two</html>", aCache.getHTMLTemplate("2"));
        assertNull(aCache.getHTMLTemplate("3"));
        assertNull(new WebFacade().getTemplateCache(url("/missing.php"), "3", "5"));
    }
}
