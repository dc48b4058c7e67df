/*
 * Stand-in for the ranking server (the ptboat mirrors), the sign-up list service and the image
 * host that the client names. It is not part of the program: it answers the calls written down in
 * shared/PROTOCOL.md from the data files in DATA_DIR, whatever host the request names, so the
 * client reaches it through the JVM's proxy setting. Votes, ratings and sign-ups are appended to
 * files in RECORD_DIR.
 *
 * Run: java stubs/server/RankingServer.java PORT [DATA_DIR] [RECORD_DIR]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class RankingServer
{
    private static final int COL_MODE = 0, COL_GENRE = 1, COL_SUBGENRE = 2, COL_COUNTRY = 3, COL_LOCATION = 4;
    private static final int COL_ID = 5, COL_VOTES = 11, COL_RATING = 13;

    private final File _DataDir;
    private final File _RecordDir;
    private final Properties _Settings = new Properties();
    private final Map<String, Integer> _VotesReceived = new HashMap<String, Integer>();

    public static void main(String[] args) throws IOException
    {
        int Port = Integer.parseInt(args[0]);
        File DataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File RecordDir = new File(args.length > 2 ? args[2] : ".");
        new RankingServer(DataDir, RecordDir).start(Port);
    }

    public RankingServer(File dataDir, File recordDir) throws IOException
    {
        _DataDir = dataDir;
        _RecordDir = recordDir;
        _RecordDir.mkdirs();
        try (FileInputStream aStream = new FileInputStream(new File(dataDir, "settings.properties")))
        {
            _Settings.load(aStream);
        }
    }

    public void start(int port) throws IOException
    {
        HttpServer aServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        aServer.createContext("/", this::handle);
        aServer.start();
        System.out.println("Ranking server stand-in on 127.0.0.1:" + aServer.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String Path = exchange.getRequestURI().getPath();
            Map<String, String> Fields = readFields(exchange);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + Fields);
            if (Path.contains("/tvimages/"))
            {
                File aFile = new File(new File(_DataDir, "tvimages"), Path.substring(Path.lastIndexOf('/') + 1));
                if (aFile.isFile())
                {
                    reply(exchange, 200, Files.readAllBytes(aFile.toPath()));
                }
                else
                {
                    reply(exchange, 404, "404 Not Found");
                }
                return;
            }
            String Answer = answer(Path.substring(Path.lastIndexOf('/') + 1), Fields);
            if (Answer == null)
            {
                reply(exchange, 404, "404 Not Found");
            }
            else
            {
                reply(exchange, 200, Answer);
            }
        }
        catch (RuntimeException ex)
        {
            ex.printStackTrace();
            reply(exchange, 500, "500 " + ex);
        }
    }

    /**
     * The answer to one call, or null when the call is unknown.
     */
    synchronized String answer(String call, Map<String, String> fields) throws IOException
    {
        switch (call)
        {
            case "zmserverlist.php":
                return framed(lines("serverlist.txt"));
            case "tvgenre.php":
                return framed(lines("genres.txt"));
            case "tvsubgenre.php":
                return framed(lines("subgenres.txt"));
            case "tvcountry.php":
                return framed(lines("countries.txt"));
            case "tvlocation.php":
                return framed(lines("locations.txt"));
            case "zmupgrade.php":
                return framed(lines("upgrade.txt"));
            case "tvchannels.php":
                return channels(fields);
            case "tvtemplates.php":
                return new String(Files.readAllBytes(new File(_DataDir, "templates/" + fields.get("ModeType") + ".html").toPath()), StandardCharsets.UTF_8);
            case "zginfopage.php":
                return infoPage(fields);
            case "zmupdate.php":
                return update(fields);
            case "tvvote.php":
                String ID = fields.get("ID");
                _VotesReceived.put(ID, _VotesReceived.getOrDefault(ID, 0) + 1);
                record("votes.log", ID + "\t" + fields.get("Quality") + "\t" + fields.get("Rating"));
                return "";
            case "tvratings.php":
                record("ratings.log", fields.get("Data"));
                return "";
            case "add.cgi":
                record("signups.log", fields.get("name") + "\t" + fields.get("email") + "\t" + fields.get("category1")
                        + "\t" + fields.get("category2") + "\t" + fields.get("ref"));
                return "";
            default:
                return null;
        }
    }

    /**
     * The channels of the mode that pass every filter, in the data file's (popularity) order.
     */
    private String channels(Map<String, String> fields) throws IOException
    {
        StringBuilder aBuilder = new StringBuilder();
        for (String Line : lines("channels.txt"))
        {
            String[] Item = Line.split("\t", -1);
            boolean Adult = Item[COL_RATING].equals("R") || Item[COL_RATING].equals("X-Rated");
            if (Item[COL_MODE].equals(fields.get("ModeType"))
                    && matches(Item[COL_GENRE], fields.get("GenreType"))
                    && matches(Item[COL_SUBGENRE], fields.get("SubGenreType"))
                    && matches(Item[COL_COUNTRY], fields.get("CountryType"))
                    && matches(Item[COL_LOCATION], fields.get("LocationType"))
                    && (!Adult || "Y".equals(fields.get("IncludeAdult"))))
            {
                Item[COL_VOTES] = "" + (Long.parseLong(Item[COL_VOTES]) + _VotesReceived.getOrDefault(Item[COL_ID], 0));
                aBuilder.append('|').append(String.join("\t", java.util.Arrays.copyOfRange(Item, COL_ID, Item.length)));
            }
        }
        if (aBuilder.length() == 0)
        {
            return "|||";
        }
        return _Settings.getProperty("template." + fields.get("ModeType")) + aBuilder;
    }

    /**
     * -1 (all) and 0 (none) match every channel; any other id must be the channel's.
     */
    private static boolean matches(String channelValue, String requested)
    {
        return requested == null || requested.equals("-1") || requested.equals("0") || requested.equals(channelValue);
    }

    /**
     * Names the mode's info page only when the server's copy is newer than the client's.
     */
    private String infoPage(Map<String, String> fields)
    {
        String Filename = _Settings.getProperty("infopage." + fields.get("ModeType"), "");
        File aFile = new File(new File(_DataDir, "tvimages"), Filename);
        long ClientTime = Long.parseLong(fields.getOrDefault("FileTime", "0"));
        String Answer = _Settings.getProperty("infopage.interval") + "|";
        if (aFile.isFile() && aFile.lastModified() > ClientTime)
        {
            Answer += Filename;
        }
        return Answer;
    }

    private String update(Map<String, String> fields)
    {
        boolean IsNewer = !_Settings.getProperty("latest.version").equals(fields.get("version"));
        return framed(List.of("update:" + IsNewer, "dl:" + _Settings.getProperty("update.download"),
                "exe:" + _Settings.getProperty("update.exe"), "i:" + _Settings.getProperty("update.interval")));
    }

    private static String framed(List<String> items)
    {
        return "||" + String.join("|", items) + "||";
    }

    /**
     * The file's lines, without blank lines and # comments.
     */
    private List<String> lines(String name) throws IOException
    {
        List<String> Result = new ArrayList<String>();
        for (String Line : Files.readAllLines(new File(_DataDir, name).toPath(), StandardCharsets.UTF_8))
        {
            if (!Line.isBlank() && !Line.startsWith("#"))
            {
                Result.add(Line);
            }
        }
        return Result;
    }

    private void record(String name, String line) throws IOException
    {
        Files.write(new File(_RecordDir, name).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static Map<String, String> readFields(HttpExchange exchange) throws IOException
    {
        Map<String, String> Fields = new HashMap<String, String>();
        String Body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String Pair : Body.split("&"))
        {
            int Equals = Pair.indexOf('=');
            if (Equals > 0)
            {
                Fields.put(URLDecoder.decode(Pair.substring(0, Equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(Pair.substring(Equals + 1), StandardCharsets.UTF_8));
            }
        }
        return Fields;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException
    {
        reply(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream aStream = exchange.getResponseBody())
        {
            aStream.write(body);
        }
    }
}
