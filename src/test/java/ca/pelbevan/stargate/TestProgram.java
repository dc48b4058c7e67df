/*
 * Shared fixture for the tests, kept in static fields behind the class lock. startServer,
 * loadCaches and mainFrame each do their work once per JVM, and each one first calls the one
 * before it, so a test asks only for the level it needs. The other helpers poll for conditions and
 * search a container tree for a component by type and predicate. They also run a call that opens a
 * modal dialog on a background thread while the test thread finds, reads and closes that dialog.
 */
package ca.pelbevan.stargate;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.ui.FormManager;
import ca.pelbevan.stargate.ui.MainFrame;
import ca.pelbevan.stargate.util.CommonUtils;
import ca.pelbevan.stargate.web.WebFacade;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test fixture: the ranking server stand-in on a free port, the settings and caches loaded and the
 * main window built the way GUILoader does it, and helpers to work modal dialogs.
 */
public final class TestProgram
{
    public static final File DATA = new File("target/server-data");
    public static final File RECORDS = new File("target/server-records");
    public static final File RUNDLL32_LOG = new File("target/rundll32.log");

    private static boolean _ServerStarted;
    private static boolean _CachesLoaded;
    private static MainFrame _MainFrame;

    /**
     * Starts the stand-in once, on a copy of its data, and points the JVM's proxy at it.
     */
    public static synchronized void startServer() throws Exception
    {
        if (_ServerStarted)
        {
            return;
        }
        Path Source = new File("stubs/server/data").toPath();
        try (Stream<Path> Paths = Files.walk(Source))
        {
            // Files.walk gives each directory before its contents, so a directory is created
            // before any file is copied into it; files already there are overwritten. For example,
            // stubs/server/data/a/b.txt becomes target/server-data/a/b.txt.
            for (Path aPath : (Iterable<Path>)Paths::iterator)
            {
                Path Target = DATA.toPath().resolve(Source.relativize(aPath).toString());
                if (Files.isDirectory(aPath))
                {
                    Files.createDirectories(Target);
                }
                else
                {
                    Files.copy(aPath, Target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        int Port;
        // Binding port 0 lets the operating system choose a free port. The socket closes right
        // away so that the server process can bind the same port.
        try (ServerSocket aSocket = new ServerSocket(0))
        {
            Port = aSocket.getLocalPort();
        }
        File Log = new File("target/server.log");
        // Removing the old log keeps waitFor from matching a readiness line left by an earlier
        // run.
        Log.delete();
        // Launches the server source file directly with this JVM's java command and passes the
        // port and the two directories. Its output and errors go to the log that is polled on the
        // next lines.
        Process aProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/RankingServer.java",
                "" + Port, DATA.getPath(), RECORDS.getPath()).redirectErrorStream(true).redirectOutput(Log).start();
        // The shutdown hook kills the server process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(aProcess::destroy));
        waitFor(() -> Log.exists() && Files.readString(Log.toPath()).contains("Ranking server stand-in on"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + Port);
        new File(CommonUtils.getUserSettingsDir(), TVMediator.IMAGES_DIR).mkdirs();
        _ServerStarted = true;
    }

    /**
     * The settings file and the caches, loaded as GUILoader loads them.
     */
    public static synchronized TVMediator loadCaches() throws Exception
    {
        startServer();
        TVMediator aMediator = TVMediator.instance();
        // After the first call the flag skips reloading, so later calls return the same mediator.
        // A test that needs fresh favorites or channels reloads or clears them itself.
        if (!_CachesLoaded)
        {
            ApplicationSettings.loadSettingsFile(CommonUtils.getUserSettingsDir() + "/ZiggyGames.props");
            aMediator.setWebFacade(new WebFacade());
            aMediator.loadPTBoatCache();
            aMediator.loadGenreCache();
            aMediator.loadCountryCache();
            aMediator.loadFavoritesCache();
            // One template cache per mode; the tests use 1 for TV, 2 for radio and 3 for games.
            aMediator.loadTemplateCache("1");
            aMediator.loadTemplateCache("2");
            aMediator.loadTemplateCache("3");
            _CachesLoaded = true;
        }
        return aMediator;
    }

    /**
     * The main window, built and joined as GUILoader does (not shown).
     */
    public static synchronized MainFrame mainFrame() throws Exception
    {
        loadCaches();
        if (_MainFrame == null)
        {
            // Built on the event thread. invokeAndWait holds the caller until the frame and both
            // mediators are wired, and only then is the frame returned.
            SwingUtilities.invokeAndWait(() -> {
                JFrame aFrame = new JFrame();
                GUIMediator.instance().setAppFrame(aFrame);
                _MainFrame = new MainFrame(aFrame);
                GUIMediator.instance().setMainFrame(_MainFrame);
                TVMediator.instance().setMainFrame(_MainFrame);
                GUIMediator.instance().setFormManager(new FormManager());
                TVMediator.instance().setFormManager(new FormManager());
            });
        }
        return _MainFrame;
    }

    /**
     * The next call to mainFrame builds a new window.
     */
    public static synchronized void discardMainFrame()
    {
        // Only the reference is dropped; the old window is not disposed here.
        _MainFrame = null;
    }

    public static List<String> lines(File file) throws Exception
    {
        // A file that does not exist reads as an empty list, so a caller can check a log before
        // anything is written to it.
        return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Polls every 50 ms for at most 20 seconds, then fails the test. An exception thrown by
        // the condition stops the wait at once.
        long End = System.currentTimeMillis() + 20000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > End)
            {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Runs a call that shows a modal dialog on a thread of its own.
     */
    public static <T> CompletableFuture<T> inBackground(Callable<T> call)
    {
        // The call runs on another thread, so a modal dialog it opens blocks that thread and not
        // the test. Checked exceptions are wrapped because a Supplier cannot throw them.
        return CompletableFuture.supplyAsync(() -> {
            try
            {
                return call.call();
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        });
    }

    /**
     * The showing window whose title is the given one.
     */
    public static Window window(String title) throws Exception
    {
        // A one-element array lets the lambda hand the matching window back.
        Window[] Found = new Window[1];
        waitFor(() -> {
            for (Window aWindow : Window.getWindows())
            {
                // Only dialogs are matched, so a frame with the same title is ignored.
                if (aWindow.isShowing() && aWindow instanceof java.awt.Dialog && title.equals(((java.awt.Dialog)aWindow).getTitle()))
                {
                    Found[0] = aWindow;
                    return true;
                }
            }
            return false;
        });
        return Found[0];
    }

    /**
     * Waits for a message box, returns its message and closes it.
     */
    public static String closeMessage(String title) throws Exception
    {
        Window aWindow = window(title);
        JOptionPane aPane = find(aWindow, JOptionPane.class, p -> true);
        // Hiding the dialog on the event thread ends its modal loop, so the background call that
        // showed it can return.
        SwingUtilities.invokeAndWait(() -> aWindow.setVisible(false));
        return aPane.getMessage().toString();
    }

    public static void click(Container container, String text) throws Exception
    {
        AbstractButton aButton = find(container, AbstractButton.class, b -> text.equals(b.getText()));
        // invokeLater is used rather than invokeAndWait, because a click that opens a modal dialog
        // would otherwise block the test thread until that dialog closes.
        SwingUtilities.invokeLater(aButton::doClick);
    }

    /**
     * Depth-first search that checks each component before its children and returns the first
     * match in component order, or null when nothing matches.
     */
    public static <C extends Component> C find(Container container, Class<C> type, Predicate<C> test)
    {
        for (Component aComponent : container.getComponents())
        {
            if (type.isInstance(aComponent) && test.test(type.cast(aComponent)))
            {
                return type.cast(aComponent);
            }
            // Every Swing component is a Container, so the search goes into all of them, for
            // example through a scroll pane to reach its list.
            if (aComponent instanceof Container)
            {
                C Found = find((Container)aComponent, type, test);
                if (Found != null)
                {
                    return Found;
                }
            }
        }
        return null;
    }
}
