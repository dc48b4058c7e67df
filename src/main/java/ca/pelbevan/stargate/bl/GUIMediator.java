/*
 * Serves as the one shared point through which the program's user interface is reached. Callers
 * register the main frame, the Swing frame and the form manager, and later calls such as showGUI,
 * shutdownApp and the dialog methods forward to them, so those setters must run first. Once
 * startHeartbeatTimer is called, a Swing timer calls refresh on every registered heartbeat
 * listener about once a second. Static helpers look up English strings from a resource bundle,
 * load images from the class path and open a URL. Work can also be queued, or scheduled to repeat
 * on a shared timer.
 */
package ca.pelbevan.stargate.bl;

import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.ui.IForms;
import ca.pelbevan.stargate.ui.IHeartbeatListener;
import ca.pelbevan.stargate.ui.IMainFrame;
import ca.pelbevan.stargate.util.CommonUtils;
import ca.pelbevan.stargate.util.ProcessingQueue;
import ca.pelbevan.stargate.util.SimpleTimer;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.Timer;

public class GUIMediator
{
        public enum Tabs
        {
                WATCHTV, RADIO, GAMES
        };

        /**
         * Set by the first call to instance() and returned unchanged by every later call.
         */
        private static GUIMediator _Instance = null;

        private IMainFrame _MainFrame = null;

        /**
         * Set through setAppFrame; shutdownApp disposes it, so it must be set before shutdown is
         * requested.
         */
        JFrame _JFrame;
        private IForms _FormManager = null;
        /**
         * Loaded once, when the class is first used, with the English locale; every
         * getStringResource call reads from this same bundle.
         */
        private static ResourceBundle _ResourceBundle = ResourceBundle.getBundle("MessagesBundle", new Locale("en", "", ""));

        /**
         * Holds each listener at most once, because addHeartbeatListener checks contains before
         * adding.
         */
        private final ArrayList<IHeartbeatListener> _HeartbeatList = new ArrayList<IHeartbeatListener>();

        /**
         * Runnables passed to schedule() are handed to this queue; when and on which thread they
         * run is decided by ProcessingQueue.
         */
        private final ProcessingQueue _RunnableQueue = new ProcessingQueue("RankingMediatorQueue");

        /**
         * Created in the constructor and left stopped until startHeartbeatTimer is called.
         */
        private final Timer _HeartbeatTimer;

    /** returns the shared instance, creating it on first use */
    public static GUIMediator instance()
    {
        if (_Instance == null)
        {
            _Instance = new GUIMediator();
        }

        return _Instance;
    }

    private GUIMediator()
    {
        ActionListener HeartbeatActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                FireHeartbeatEvent();
            }
        };

        // A javax.swing.Timer repeats by default and fires on the event dispatch thread, so with a
        // 1000 ms delay the listeners are refreshed about once per second on that thread.
        _HeartbeatTimer = new Timer(1000, HeartbeatActionListener);
        
    }

    public void setFormManager(IForms formManager)
    {
            _FormManager = formManager;
    }

    public JFrame getAppFrame()
    {
        return _JFrame;
    }

    public void setAppFrame(JFrame frame)
    {
        _JFrame = frame;
    }

    public void setMainFrame(IMainFrame mainFrame)
    {
            _MainFrame = mainFrame;
    }

    /**
     * Needs setMainFrame to have been called, and also setFormManager whenever CommonUtils.isPro()
     * is false, because the upgrade form is then shown right after the main frame.
     */
    public void showGUI()
    {
            _MainFrame.setVisible(true);

            if (!CommonUtils.isPro())
            {
                _FormManager.showUpgradeForm();
            }
    }

    /**
     * Settings are saved first so they are stored whatever happens to the stream later.
     * System.exit comes last because it does not return, so any step placed after it would never
     * run. setAppFrame must have been called before this.
     */
    public void shutdownApp()
    {
        ApplicationSettings.save(); // save all the settings
        _JFrame.dispose();
        TVMediator.instance().terminateStream();
        TVMediator.instance().submitRankingData();
        System.exit(0);
    }

    public static String getStringResource(String resourceKey)
    {
        // ResourceBundle.getString throws MissingResourceException when the key is absent, so
        // callers get an exception rather than null.
        return _ResourceBundle.getString(resourceKey);
    }

    /**
     * Looks the name up under ca/pelbevan/stargate/ui/images/ on the system class path and returns
     * null when no such resource exists. Toolkit.createImage may load the pixels later, so the
     * returned image can still be loading when it is first drawn.
     */
    public static Image getImageResource(String imageName)
    {
        Image Result = null;

        URL ImageURL = ClassLoader.getSystemResource("ca/pelbevan/stargate/ui/images/"+imageName);
        if (ImageURL != null)
        {
            Result = Toolkit.getDefaultToolkit().createImage(ImageURL);
        }

        return Result;
    }

    public static void openURL(String url)
    {
        try
        {
            // Runs the Windows rundll32 command with url.dll's FileProtocolHandler and the given
            // URL; any exception, for example when the command cannot be started, is discarded, so
            // the call then does nothing.
            Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
        }
        catch (Exception e)
        {
        }
    }

    public void addHeartbeatListener(IHeartbeatListener listener)
    {
        // contains compares with equals, so registering the same listener twice still leaves one
        // entry and one refresh per heartbeat.
        if (!_HeartbeatList.contains(listener))
        {
                _HeartbeatList.add(listener);
        }
    }

    public void removeHeartbeatListener(IHeartbeatListener listener)
    {
            // Removes the first equal entry and does nothing when the listener was never added.
            _HeartbeatList.remove(listener);
    }

    public void FireHeartbeatEvent()
    {
        // An exception from one listener is discarded so the listeners after it in the list are
        // still refreshed.
        for (int i = 0; i<_HeartbeatList.size(); i++)
        {
            try
            {
                _HeartbeatList.get(i).refresh();
            }
            catch (Exception e)
            {
            }
        }
    }

    public void schedule(Runnable runner)
    {
        _RunnableQueue.add(runner);
    }

    public void refreshCurrentFilterBoxes()
    {
        _MainFrame.refreshCurrentFilterBoxes();
    }

    public void startHeartbeatTimer()
    {
        _HeartbeatTimer.start();
    }

    public ScheduledFuture<?> scheduleBackendTasks(Runnable runner, long delay, long period)
    {
        // TimeUnit.MILLISECONDS makes both delay and period count in milliseconds, and the
        // returned ScheduledFuture lets the caller cancel the repeating task.
        return SimpleTimer.sharedTimer().scheduleWithFixedDelay(runner, delay, period, TimeUnit.MILLISECONDS);
    }

    public void showUpdateNotification(String url, String exeURL)
    {
        _MainFrame.showUpdatePanel(url,exeURL);
    }

    public void showVoteHelpDialog(String helpText)
    {
        _FormManager.showVoteHelpDialog(helpText);
    }
}
