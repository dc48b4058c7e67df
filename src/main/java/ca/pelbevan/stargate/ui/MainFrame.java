/*
 * Builds and runs the main application window. It wraps a supplied JFrame, restores its size and
 * position from ApplicationSettings, and hosts games, watch TV and radio tabs, each driven by its
 * own mediator, with logo, upgrade and update panels floating above them on the layered pane. When
 * a tab is selected, its mediator is set up the first time, and the code then decides whether the
 * channel of the tab being left keeps playing. Closing the window saves its geometry before
 * GUIMediator shuts the application down, and resizing repositions the floating panels.
 * _LastWatchTVTabClicked is shared by the tab listener and refreshCurrentFilterBoxes.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.ui.tabs.GamesTab;
import ca.pelbevan.stargate.ui.tabs.RadioTab;
import ca.pelbevan.stargate.ui.tabs.Tab;
import ca.pelbevan.stargate.ui.tabs.WatchTVTab;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainFrame implements IMainFrame {
    private final JFrame _Frame;
    private final GUIMediator _GUIMediator;
    private final WatchTVMediator _WatchTVMediator;
    private final RadioMediator _RadioMediator;
    private final GamesMediator _GamesMediator;
    /**
     * Filled by buildTabs in the constructor. It must be filled before the lookups that feed
     * addTab, or get returns null and addTab fails.
     */
    private Map<GUIMediator.Tabs, Tab> _Tabs = new HashMap<>(3);
    private final JTabbedPane _TabbedPane = new JTabbedPane();
    private enum WatchTVTabs {TV, RADIO, GAMES}
    /**
     * Names the content tab selected last, and is TV until a selection happens. The change
     * listener reads it before overwriting it, so inside tabNavigationLogic it names the tab being
     * left.
     */
    private WatchTVTabs _LastWatchTVTabClicked = WatchTVTabs.TV;
    private final LogoPanel _LogoPanel = new LogoPanel();
    private final UpgradePanel _UpgradePanel = new UpgradePanel();
    /**
     * Height of the top strip shared by the tab headers and the logo, set by updateLogoHeight. It
     * is used to centre the floating panels vertically within that strip.
     */
    private int _LogoHeight;
    private final UpdatePanel _UpdatePanel = new UpdatePanel();


    public MainFrame(JFrame frame) {
        _GUIMediator = GUIMediator.instance();
        _WatchTVMediator = new WatchTVMediator(this);
        _RadioMediator = new RadioMediator(this);
        _GamesMediator = new GamesMediator(this);
        _Frame = frame;
        _Frame.setTitle("ZiggyGames V3.2 - " + GUIMediator.getStringResource("MAIN_TITLE"));
        // Swing does not hide or dispose the frame on close. The window listener below handles the
        // close instead: it saves settings and hands shutdown to GUIMediator.
        _Frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        setFrameDimensions();

        _Frame.addWindowListener
        (
            new WindowAdapter()
            {
                 public void windowClosing(WindowEvent we)
                 {
                    // The location is always saved. The size is saved only when the state is
                    // exactly NORMAL, so closing while maximized keeps the last saved normal width
                    // and height. A state that is neither normal nor fully maximized, such as
                    // iconified, leaves APP_MAXIMIZED unchanged.
                    Dimension aDimension = _Frame.getSize();
                    Point aPoint = _Frame.getLocation();
                    ApplicationSettings.setProperty("APP_LOCATION_X", String.valueOf(aPoint.x));
                    ApplicationSettings.setProperty("APP_LOCATION_Y", String.valueOf(aPoint.y));
                    int State = _Frame.getExtendedState();
                    if (State == JFrame.NORMAL)
                    {
                       ApplicationSettings.setProperty("APP_MAXIMIZED", "FALSE");
                       ApplicationSettings.setProperty("APP_WIDTH", String.valueOf(aDimension.width));
                       ApplicationSettings.setProperty("APP_HEIGHT", String.valueOf(aDimension.height));
                    }
                    else if ((State & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH)
                    {
                       ApplicationSettings.setProperty("APP_MAXIMIZED", "TRUE");
                    }

                    // Called only after every property has been written, so the saved geometry is
                    // in place before shutdown starts.
                    _GUIMediator.shutdownApp();
                 }
            }
        );

        // The change listener is registered before any tab is added. Adding the first tab to an
        // empty JTabbedPane selects it, so the games branch of the listener already runs during
        // construction.
        buildTabs();
        _TabbedPane.addChangeListener(new TabChangeListener());
        // A preferred size far larger than any screen lets the pane take all the room the single
        // GridBag cell gives it.
        _TabbedPane.setPreferredSize(new Dimension(10000, 10000));
        _TabbedPane.setBackground(new Color(60, 60, 60));
        _TabbedPane.setForeground(Color.white);
        // Tabs are added in the order games, watch TV, radio, so index 0 is games.
        // updateLogoHeight measures that first tab.
        Tab t = _Tabs.get(GUIMediator.Tabs.GAMES);

        addTab(t);
        t = _Tabs.get(GUIMediator.Tabs.WATCHTV);
        addTab(t);
        t = _Tabs.get(GUIMediator.Tabs.RADIO);
        addTab(t);

        _TabbedPane.setFocusable(false);
        _TabbedPane.setRequestFocusEnabled(false);

        JPanel contentPane = new JPanel();
        contentPane.setBackground(new Color(60, 60, 60));
        _Frame.setContentPane(contentPane);
        // A single cell with both weights at 1 and BOTH fill makes the tabbed pane fill the whole
        // content pane.
        _Frame.getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        _Frame.getContentPane().add(_TabbedPane, gbc);

        // The frame's layered pane lets the three panels float above the tabbed pane at
        // PALETTE_LAYER. The last argument orders them within that layer.
        JLayeredPane layeredPane = JLayeredPane.getLayeredPaneAbove(_TabbedPane);
        layeredPane.add(_UpdatePanel, JLayeredPane.PALETTE_LAYER, 0);
        layeredPane.add(_UpgradePanel, JLayeredPane.PALETTE_LAYER, 1);
        layeredPane.add(_LogoPanel, JLayeredPane.PALETTE_LAYER, 2);
        // This must run after the tabs are added, because it reads the bounds of tab 0.
        updateLogoHeight();
        GUIUtil.setOpaque(_UpdatePanel, false);
        _UpdatePanel.setVisible(false);
        _UpdatePanel.setSize(275, 20);
        // The update panel sits at a fixed x of 257, and its y centres it like the logo, shifted
        // down by 6. For example, a _LogoHeight of 40 and a logo height of 30 give 6 + 5 = 11.
        _UpdatePanel.setLocation(257, 6 + (_LogoHeight - _LogoPanel.getPreferredSize().height)/2);

        // The logo and upgrade panels are first placed by setLogoHeight when this listener sees a
        // resize.
        _Frame.addComponentListener(new FrameComponentListener());

    }
    public WatchTVMediator getWatchTVMediator() {
        return _WatchTVMediator;
    }


    public RadioMediator getRadioMediator() {
        return _RadioMediator;
    }


    public GamesMediator getGamesMediator() {
        return _GamesMediator;
    }


    /**
     * Rebuilds the filter boxes of all three mediators, whether or not their tabs have been
     * visited.
     */
    public void rebuildAllFilterBoxes() {
        _WatchTVMediator.buildFilterBoxes();
        _RadioMediator.buildFilterBoxes();
        _GamesMediator.buildFilterBoxes();
    }


    public void setVisible(boolean visible) {
        _Frame.setVisible(visible);
    }


    /**
     * Refreshes only the mediator of the content tab selected last. Before any selection, that is
     * TV.
     */
    public void refreshCurrentFilterBoxes() {
        switch (_LastWatchTVTabClicked) {
            case TV:
                _WatchTVMediator.refreshFilterBoxes();
                break;
            case RADIO:
                _RadioMediator.refreshFilterBoxes();
                break;
            case GAMES:
                _GamesMediator.refreshFilterBoxes();
                break;
            default:
                break;
        }
    }


    /**
     * The panel is registered for heartbeats before it is made visible with the two URLs.
     */
    public void showUpdatePanel(String url, String exeURL) {
        GUIMediator.instance().addHeartbeatListener(_UpdatePanel);
        _UpdatePanel.makeVisible(url, exeURL);
    }


    private void addTab(Tab tab) {
        _TabbedPane.addTab(tab.getTitle(), tab.getIcon(), tab.getComponent(), tab.getToolTip());
    }


    /**
     * Computes the frame's bounds from the saved settings and the usable screen area. For example,
     * on a 1920x1080 screen with a 40-pixel bottom inset and no saved values, the size is
     * min(1880, 840) = 840 by min(1040, 800) = 800. On a first run the frame is centred at (540,
     * 140).
     */
    private void setFrameDimensions() {

        GraphicsEnvironment aGraphEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice aGraphDev = aGraphEnv.getDefaultScreenDevice();
        GraphicsConfiguration aGraphConf = aGraphDev.getDefaultConfiguration();
        Insets aInsets = Toolkit.getDefaultToolkit().getScreenInsets(aGraphConf);

        Dimension ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();

        int LocationX = 0;
        int LocationY = 0;

        // The saved size, 840 by 800 by default, is capped to the screen minus its insets such as
        // taskbars.
        int AppWidth = Math.min(ScreenSize.width - aInsets.left - aInsets.right, ApplicationSettings.getPropertyInt("APP_WIDTH", 840));
        int AppHeight = Math.min(ScreenSize.height - aInsets.top - aInsets.bottom, ApplicationSettings.getPropertyInt("APP_HEIGHT", 800));

        // After a previous run, the saved location is used but kept at least at the left and top
        // insets. Otherwise the frame is centred on the full screen size.
        if (ApplicationSettings.getPropertyBoolean("RUN_ONCE"))
        {
            LocationX = Math.max(aInsets.left, ApplicationSettings.getPropertyInt("APP_LOCATION_X", 0));
            LocationY = Math.max(aInsets.top, ApplicationSettings.getPropertyInt("APP_LOCATION_Y", 0));
        }
        else
        {
            LocationX = (ScreenSize.width - AppWidth) / 2;
            LocationY = (ScreenSize.height - AppHeight) / 2;
        }

        // Pulls a frame that overhangs the right edge back inside. For example, a saved x of 1500
        // with a width of 840 on a 1920-wide screen gives 2340 > 1920, so x becomes max(left
        // inset, 1920 - 840) = 1080 when there are no side insets.
        if (LocationX + AppWidth > ScreenSize.width)
        {
            LocationX = Math.max(aInsets.left, ScreenSize.width - aInsets.left - aInsets.right - AppWidth);
        }
        if (LocationY + AppHeight > ScreenSize.height)
        {
            LocationY = Math.max(aInsets.top, ScreenSize.height - aInsets.top - aInsets.bottom - AppHeight);
        }

        _Frame.setLocation(LocationX, LocationY);
        _Frame.setSize(new Dimension(AppWidth, AppHeight));
        _Frame.getContentPane().setSize(new Dimension(AppWidth, AppHeight));
        ((JComponent)_Frame.getContentPane()).setPreferredSize(new Dimension(AppWidth, AppHeight));

        // The normal bounds are set first. Maximizing is requested only when the platform supports
        // the MAXIMIZED_BOTH state; otherwise the saved flag is ignored.
        if (ApplicationSettings.getPropertyBoolean("APP_MAXIMIZED"))
        {
            if (Toolkit.getDefaultToolkit().isFrameStateSupported(JFrame.MAXIMIZED_BOTH))
               _Frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
    }


    private void buildTabs() {
        _Tabs.put(GUIMediator.Tabs.WATCHTV, new WatchTVTab(_WatchTVMediator));
        _Tabs.put(GUIMediator.Tabs.RADIO, new RadioTab(_RadioMediator));
        _Tabs.put(GUIMediator.Tabs.GAMES, new GamesTab(_GamesMediator));
    }


    /**
     * Makes the strip tall enough for the logo. If the tab headers are shorter than the logo's
     * height plus 4, an empty top border pushes the tabs down. For example, with a tab height of
     * 24 and a logo height of 36, height is 40, the border is 16 and _LogoHeight is 40. Otherwise
     * any border is removed.
     */
    private void updateLogoHeight()
    {
        Rectangle r = _TabbedPane.getUI().getTabBounds(_TabbedPane, 0);
        Dimension d = _LogoPanel.getPreferredSize();
        int height = d.height + 4;

        _LogoHeight = Math.max(r.height, height);
        if (r.height < height)
            _TabbedPane.setBorder(BorderFactory.createEmptyBorder(height - r.height, 0, 0, 0));
        else
            _TabbedPane.setBorder(null);
    }


    /**
     * Right-aligns the logo 24 pixels in from the frame's right edge, using its current width. The
     * upgrade panel goes 10 pixels to the logo's left and 6 pixels lower, both centred in the
     * strip.
     */
    private void setLogoHeight()
    {
        int y = (_LogoHeight - _LogoPanel.getPreferredSize().height)/2;
        _LogoPanel.setLocation(_Frame.getSize().width - _LogoPanel.getSize().width - 24, y);
        _UpgradePanel.setLocation(new Double(_LogoPanel.getLocation().getX()).intValue() - (_UpgradePanel.getSize().width + 10), y + 6);
    }

    /**
     * Recognises a tab by comparing the selected title with the localized resource strings, so the
     * tab titles must match those strings exactly. A title that matches none of them only flashes
     * the wait cursor.
     */
    private class TabChangeListener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent evt) {
            // Show the wait cursor while the tab switch is handled
            _Frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The finally block resets the cursor even if a mediator call throws.
            try
            {
                JTabbedPane pane = (JTabbedPane)evt.getSource();

                if (pane.getTitleAt(pane.getSelectedIndex()).equals(GUIMediator.getStringResource("WATCH_TV_TITLE"))) {
                    // Just clicked the Watch TV tab
                    if (_WatchTVMediator.getInitialized()) {
                        // Already populated the filter boxes, so just populate the popup list
                        _WatchTVMediator.rebuildChannelFilterBoxPopupMenu();

                        // With no channel selected, the player shows the TV info page instead.
                        if (_WatchTVMediator.getCurrentlySelectedChannel() == null)
                           _WatchTVMediator.navigatePlayer(TVMediator.instance().watchTVInfoPagePathName(TVMediator.MODE_TYPE_TV));
                    }
                    else {
                        // Not initialized yet. Probably first time through.
                        // Can't just build the popup list here because the filters don't exist yet.
                        _WatchTVMediator.buildFilterBoxes();
                        // The filter boxes are built first, because the popup menu is only rebuilt
                        // on later visits, once those boxes exist.
                        _WatchTVMediator.setInitialized(true);
                        _WatchTVMediator.navigatePlayer(TVMediator.instance().watchTVInfoPagePathName(TVMediator.MODE_TYPE_TV));
                          _WatchTVMediator.enableButtonBasedOnChannelSelection();
                    }

                    // Runs before _LastWatchTVTabClicked is updated, so it acts on the tab being
                    // left, not the one just selected.
                    tabNavigationLogic();

                    _LastWatchTVTabClicked = WatchTVTabs.TV;
                }
                else if (pane.getTitleAt(pane.getSelectedIndex()).equals(GUIMediator.getStringResource("RADIO_TITLE"))) {
                    // Just clicked the Radio tab
                    if (_RadioMediator.getInitialized()) {
                        // Follows the same pattern as the Watch TV branch, for radio mode.
                        _RadioMediator.rebuildChannelFilterBoxPopupMenu();

                        if (_RadioMediator.getCurrentlySelectedChannel() == null)
                           _RadioMediator.navigatePlayer(TVMediator.instance().watchTVInfoPagePathName(TVMediator.MODE_TYPE_RADIO));
                    }
                    else {
                        _RadioMediator.buildFilterBoxes();
                        _RadioMediator.setInitialized(true);
                        _RadioMediator.navigatePlayer(TVMediator.instance().watchTVInfoPagePathName(TVMediator.MODE_TYPE_RADIO));
                          _RadioMediator.enableButtonBasedOnChannelSelection();
                    }

                    // This also acts on the tab being left, before the field changes to RADIO.
                    tabNavigationLogic();

                    _LastWatchTVTabClicked = WatchTVTabs.RADIO;
                }
                else if (pane.getTitleAt(pane.getSelectedIndex()).equals(GUIMediator.getStringResource("GAMES_TITLE"))) {
                    // Just clicked the Games tab
                    if (_GamesMediator.getInitialized()) {
                        // Follows the same pattern for games mode.
                        _GamesMediator.rebuildChannelFilterBoxPopupMenu();

                        if (_GamesMediator.getCurrentlySelectedChannel() == null)
                           _GamesMediator.navigatePlayer(TVMediator.instance().watchTVInfoPagePathName(TVMediator.MODE_TYPE_GAMES));
                    }
                    else {
                        _GamesMediator.buildFilterBoxes();
                        _GamesMediator.setInitialized(true);
                        _GamesMediator.navigatePlayer(TVMediator.instance().watchTVInfoPagePathName(TVMediator.MODE_TYPE_GAMES));
                          _GamesMediator.enableButtonBasedOnChannelSelection();
                    }

                    // Acts on the tab being left, before the field changes to GAMES.
                    tabNavigationLogic();

                    _LastWatchTVTabClicked = WatchTVTabs.GAMES;
                }
            }
            finally
            {
               _Frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }

        /**
         * Decides whether the left tab's channel keeps playing. Index 0 of the answer means the
         * user should be asked: if the dialog returns false, the channel stops. Otherwise, index 1
         * false means stop without asking. If index 0 is false and index 1 is true, playback
         * continues untouched. Each stop is followed by updating that mediator's buttons.
         */
        private void tabNavigationLogic() {
            final int COL_SHOULD_SHOW = 0;
            final int COL_KEEP_PLAYING = 1;

            switch (_LastWatchTVTabClicked) {
                case TV:
                    // With no channel selected there is nothing playing to stop, so no answer or
                    // dialog is requested.
                    if (_WatchTVMediator.getCurrentlySelectedChannel() == null)
                        return;

                    boolean [] NavigateAnswer = TVMediator.instance().getNavigateAnswer(TVMediator.MODE_TYPE_TV);
                    if (NavigateAnswer[COL_SHOULD_SHOW])
                    {
                        if (!TVMediator.instance().showKeepPlayingDialog(TVMediator.MODE_TYPE_TV))
                        {
                            _WatchTVMediator.stopChannelPlaying();
                            _WatchTVMediator.enableButtonBasedOnChannelSelection();
                        }
                    }
                    else if (!NavigateAnswer[COL_KEEP_PLAYING])
                    {
                        _WatchTVMediator.stopChannelPlaying();
                        _WatchTVMediator.enableButtonBasedOnChannelSelection();
                    }

                    break;
                case RADIO:
                    // This is the radio version of the same guard and decision.
                    if (_RadioMediator.getCurrentlySelectedChannel() == null)
                        return;

                    NavigateAnswer = TVMediator.instance().getNavigateAnswer(TVMediator.MODE_TYPE_RADIO);
                    if (NavigateAnswer[COL_SHOULD_SHOW])
                    {
                        if (!TVMediator.instance().showKeepPlayingDialog(TVMediator.MODE_TYPE_RADIO))
                        {
                            _RadioMediator.stopChannelPlaying();
                            _RadioMediator.enableButtonBasedOnChannelSelection();
                        }
                    }
                    else if (!NavigateAnswer[COL_KEEP_PLAYING])
                    {
                        _RadioMediator.stopChannelPlaying();
                        _RadioMediator.enableButtonBasedOnChannelSelection();
                    }

                    break;
                case GAMES:
                    // This is the games version of the same guard and decision.
                    if (_GamesMediator.getCurrentlySelectedChannel() == null)
                        return;

                    NavigateAnswer = TVMediator.instance().getNavigateAnswer(TVMediator.MODE_TYPE_GAMES);
                    if (NavigateAnswer[COL_SHOULD_SHOW])
                    {
                        if (!TVMediator.instance().showKeepPlayingDialog(TVMediator.MODE_TYPE_GAMES))
                        {
                            _GamesMediator.stopChannelPlaying();
                            _GamesMediator.enableButtonBasedOnChannelSelection();
                        }
                    }
                    else if (!NavigateAnswer[COL_KEEP_PLAYING])
                    {
                        _GamesMediator.stopChannelPlaying();
                        _GamesMediator.enableButtonBasedOnChannelSelection();
                    }

                    break;
                default: break;
            }
        }
    }

    private class FrameComponentListener implements ComponentListener
    {
        public void componentHidden(ComponentEvent e) {}

        public void componentMoved(ComponentEvent e) {}

        /**
         * Every resize repaints the frame and re-anchors the logo and upgrade panels to the new
         * right edge.
         */
        public void componentResized(ComponentEvent e)
        {
            _Frame.repaint();
            setLogoHeight();
        }

        public void componentShown(ComponentEvent e) {}
    }
}
