/*
 * Builds and drives the Swing controls for the games mode: four filter drop-downs, a channel list
 * and a favorites list shown in rounded panels, a column of buttons, and an embedded browser panel
 * that plays streams. Drop-down changes reach the inner listener classes. These update the current
 * genre, sub-genre, sort, country and location fields, fetch fresh lists from TVMediator through
 * getFilterBox, and swap the new TVChannelFilterBox into the slot that parsePanelForTVChannel
 * finds. Playing a channel writes a stream file through TVMediator and schedules a NavigateThread
 * that loads it into the browser page, while a one-second Timer counts down
 * CHANNEL_BROKEN_TIMEOUT. The panel getters and getButtonPanel set the panel, box and button
 * fields that the listeners and button methods read, so they have to run first.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.ui.swing.RoundedButton;
import ca.pelbevan.stargate.ui.swing.RoundedPanel;
import ca.pelbevan.stargate.ui.swing.TVChannelFilterBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;

import jaxcent.BrowserPage;
import jaxcent.InternetExplorerPanel;

public class GamesMediator
{
    //CONSTANTS
    //The time in seconds before a channel can be marked as broken.
    public static final int CHANNEL_BROKEN_TIMEOUT = 60;
    /**
     * Dark gray background behind the button column and the outer favorites panel.
     */
    public static final Color GRAY_51 = new Color(51, 51, 51);
    /**
     * Lighter gray fill used for the rounded favorites panel and for every button.
     */
    public static final Color GRAY_121 = new Color(121, 121, 121);
    public static final Color FILTERBOX_SELECTION_COLOR = new Color(60, 160, 255);
    /**
     * Box type codes handed to TVChannelFilterBox and compared with equals in getFilterBox,
     * disableOtherFilterBoxByType and disableRequiredButtons. Every value other than
     * FILTER_TYPE_FAVORITES is treated as the channel box.
     */
    public static final String FILTER_TYPE_FAVORITES = "2";
    public static final String FILTER_TYPE_CHANNEL = "1";

    /**
     * Pixels taken off the browser panel size in navigateChannel before the stream file is
     * written. For example, a 640 by 480 panel gives a 593 by 440 stream area.
     */
    public static final int ADJUSTMENT_BUFFER_SPACE_WIDTH = 47;
    public static final int ADJUSTMENT_BUFFER_SPACE_HEIGHT = 40;

    /**
     * Page object of the current _IEPanel. getTVPanel replaces it whenever it builds a new panel,
     * and NavigateThread loads URLs into it.
     */
    private BrowserPage _BrowserPage;
    /**
     * These fields are static, so they hold whatever the most recent getModeDropDownPanel,
     * getChannelPanel or getFavoritesPanel call built, shared across every GamesMediator instance
     * and its listeners.
     */
    private static JComboBox _Selection3ComboBox;
    private static JComboBox _Selection4ComboBox;
    private static JLabel _ChannelBoxLabelTitle;
    private static RoundedPanel _ChannelPanel;
    private static RoundedPanel _FavoritesPanel;
    /**
     * Created in getButtonPanel and null until it runs; almost every public method and listener
     * toggles them, so the button panel must be built before those are used.
     */
    private RoundedButton _AddToFavoritesButton;
    private RoundedButton _DeleteFromFavoritesButton;
    /**
     * Passed as the mode to every TVMediator, getFilterBox and TVChannelFilterBox call in this
     * class.
     */
    private final String _CurrentModeType = TVMediator.MODE_TYPE_GAMES;
    /**
     * Browser panel built by getTVPanel and cleared by nukeStream. navigateChannel reads its size,
     * and NavigateThread replaces it when navigation fails.
     */
    private InternetExplorerPanel _IEPanel;
    /**
     * Channel last started or navigated to, or null when nothing plays. Voting, deleting from
     * favorites and the vote button state all depend on it.
     */
    private Channel _CurrentlySelectedChannel;
    private TVChannelFilterBox _CurrentChannelFilterBox;//Set During getChannelPanel
    private TVChannelFilterBox _CurrentFavoritesFilterBox;//Set During getFavoritesPanel
    /**
     * Current filter state read by every listener and by BuildFilterBoxAction. It starts as all
     * game genres, popular sort and no country; getFilterBox turns the null country into the
     * all-country code when fetching channels.
     */
    private String _CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_GAMES;
    private String _CurrentlySelectedSort = TVMediator.SORT_POPULAR;
    private String _CurrentlySelectedCountry = null;
    /**
     * Vote button built in getButtonPanel; enabled only while a channel is selected, once
     * disableRequiredButtons or enableButtonBasedOnChannelSelection has run.
     */
    private RoundedButton _VoteButton;
    /**
     * Set from outside. While false, getChannelPanel and getFavoritesPanel start with empty boxes
     * instead of querying TVMediator.
     */
    private boolean _Initialized = false;
    
    //Delays the filter box build started by buildFilterBoxes.
    private Timer _WebCallTimer;

    //Counts down the seconds left for the current channel.
    private Timer _CurrentChannelTimer;
    /**
     * Seconds left on the countdown. startChannelPlaying resets it to CHANNEL_BROKEN_TIMEOUT, and
     * each tick of _CurrentChannelTimer lowers it by one until it reaches 0.
     */
    private int _CurrentChannelTime;
    public static Timer _ResizeTimer = null;

    //Instance Variables
    private JPanel _Selection3Panel;
    private JLabel _Selection3Label;
    private JPanel _Selection4Panel;
    private JLabel _Selection4Label;
    /**
     * Rigid areas placed before each drop-down label. Because the labels differ in width, these
     * widths decide where each combo box starts in its row.
     */
    private Dimension _GenreSpacer = new Dimension(24, 0);
    private Dimension _SortSpacer = new Dimension(36, 0);
    private Dimension _CountrySpacer = new Dimension(12, 0);
    private Dimension _TypeSpacer = new Dimension(31, 0);

    /**
     * Genre and type combo boxes, rebuilt on every getModeDropDownPanel call.
     */
    private JComboBox _Selection1ComboBox;
    private JComboBox _Selection2ComboBox;

    /**
     * Null until a listener sets it; getFilterBox passes it on unchanged, null included.
     */
    private String _CurrentlySelectedSubGenreType;
    /**
     * Stays null in the games paths. Only the radio branches of the listeners set it to a
     * location.
     */
    private String _CurrentlySelectedLocation;

    private JPanel _Selection1Panel;
    private JLabel _Selection1Label;
    private JPanel _Selection2Panel;
    private JLabel _Selection2Label;

    /**
     * Static, so each new GamesMediator replaces them. A combo box keeps the listener objects that
     * were current when getModeDropDownPanel registered them.
     */
    private static GenreLocationListener _GenreLocationListener = null;
    private static SubGenreListener _SubGenreListener = null;
    private static ActionListener _SortActionListener = null;
    private static ActionListener _CountryActionListener = null;
    /**
     * Owner frame handed to every filter box and to the settings dialog.
     */
    private MainFrame _MainFrame;
    //Used to control the length of time before the filter boxes are built.
    //The first build waits two seconds, later builds start almost at once.
    private boolean _FirstTime = true;

    /**
     * Stores the frame, replaces the four shared listeners with ones bound to this instance, and
     * sets up the countdown timer. The timer does not start until startChannelPlaying.
     */
    public GamesMediator(MainFrame mainFrame)
    {
        super();

        _MainFrame = mainFrame;
        _CurrentlySelectedCountry = null;

        _GenreLocationListener = new GenreLocationListener();
        _SubGenreListener = new SubGenreListener();
        _SortActionListener = new SortListener();
        _CountryActionListener = new CountryListener();

        // Fires every 1000 ms. Starting from 60, sixty ticks bring the count to 0, and the next
        // tick sees 0 and stops the timer.
        _CurrentChannelTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (_CurrentChannelTime <= 0) {
                    _CurrentChannelTimer.stop();
                }
                else {
                    --_CurrentChannelTime;
                }
            }
        });
    }

    public void setInitialized(boolean value)
    {
        _Initialized = value;
    }

    public boolean getInitialized()
    {
        return _Initialized;
    }

    public Channel getCurrentlySelectedChannel()
    {
        return _CurrentlySelectedChannel;
    }

    /**
     * Seconds left before the current channel may be marked as broken; 0 once the countdown has
     * run out.
     */
    public int getCurrentChannelTimerValue()
    {
        return _CurrentChannelTime;
    }

    /**
     * Clears the selection only; unlike stopChannelPlaying, it neither stops the stream rating nor
     * navigates the browser.
     */
    public void setCurrentChannelToNull()
    {
        _CurrentlySelectedChannel = null;
    }

    /**
     * Order matters: the channel and countdown are set before navigating, and the rating start is
     * recorded afterwards with the current time in milliseconds.
     */
    public void startChannelPlaying(Channel channel)
    {
        _CurrentlySelectedChannel = channel;
        // Every start restarts the count at CHANNEL_BROKEN_TIMEOUT, even if a previous countdown
        // had not finished.
        _CurrentChannelTime = CHANNEL_BROKEN_TIMEOUT;
        _CurrentChannelTimer.start();
        navigateChannel(channel);
        TVMediator.instance().processStreamRatingStart(channel, System.currentTimeMillis());
    }

    /**
     * Does nothing when no channel is selected. Otherwise it ends the rating, loads the page
     * returned by the no-argument writeStreamFile, and clears the selection.
     */
    public void stopChannelPlaying()
    {
        if (_CurrentlySelectedChannel != null)
        {
            TVMediator Util = TVMediator.instance();
            Util.processStreamRatingStop();
            doNavigation(Util.writeStreamFile());
            _CurrentlySelectedChannel = null;
        }
    }

    /**
     * Returns the bottom panel holding the button panel.
     */
    public Component getBottomButtonPanel()
        {
        // Each call also runs getButtonPanel, which creates fresh buttons and replaces the button
        // fields, so later enable or disable calls act on the newest buttons only.
        JPanel ButtonBlockPanel = new JPanel(new BorderLayout());
        ButtonBlockPanel.setOpaque(false);
        ButtonBlockPanel.setBackground(GRAY_51);
        ButtonBlockPanel.setLayout(new BorderLayout());
        ButtonBlockPanel.add(getButtonPanel(), BorderLayout.CENTER);
        // Adds a 5 pixel gap on the right and a 1 pixel gap above the buttons.
        ButtonBlockPanel.add(Box.createRigidArea(new Dimension(5, 0)), BorderLayout.EAST);
        ButtonBlockPanel.add(Box.createRigidArea(new Dimension(0, 1)), BorderLayout.NORTH);
        return ButtonBlockPanel;
        }

    /**
     * Returns the TV panel including the TV Guide IPExplorer panel.
     */
    public Component getTVPanel()
    {
        // If creating the panel or its page throws, a blank JPanel is returned instead. Whichever
        // field was assigned before the failure keeps its new value; the other keeps its old one.
        try {
            _IEPanel  = new InternetExplorerPanel();
            _BrowserPage = _IEPanel.getBrowserPage();

            return _IEPanel;
        } catch(Exception ex) {
            return new JPanel();
        }
    }

    /**
     * Navigates the approriate stream in the user interface.
     */
    public void navigatePlayer(String url)
    {
        // Navigation is scheduled through doNavigation rather than done on the caller's thread.
        doNavigation(url);
    }

    /**
     * Returns the dropdown box panel for the game
     */
    public Component getModeDropDownPanel() {
        // Stacks four rows of label and combo box vertically. Each call creates new combo boxes
        // and attaches the shared static listeners to them.
        JPanel ControlPanel = new JPanel();
        ControlPanel.setLayout(new BoxLayout(ControlPanel, BoxLayout.Y_AXIS));
        ControlPanel.setOpaque(false);

        //Set up unique elements for all panels
        _Selection1Panel = new JPanel();
        _Selection1Panel.setAlignmentX(0);
        _Selection1Panel.setOpaque(false);
        _Selection1Panel.setLayout(new BoxLayout(_Selection1Panel, BoxLayout.X_AXIS));
        _Selection1Label = new JLabel("Genre:");
        _Selection1Label.setForeground(Color.WHITE);
        _Selection1Label.setFont(UIManager.getFont("Table.font.bold"));
        // Items come from TVMediator for the games mode. The listener is added after construction,
        // so the combo box's initial selection of its first item fires no event.
        _Selection1ComboBox = new JComboBox(TVMediator.instance().getGenreList(_CurrentModeType).toArray());
        _Selection1ComboBox.addActionListener(_GenreLocationListener);
        _Selection1ComboBox.setPreferredSize(new Dimension(150, 20));
        _Selection1ComboBox.setMaximumSize(new Dimension(150, 20));
        // Up to 40 entries show in the popup before it scrolls.
        _Selection1ComboBox.setMaximumRowCount(40);
        _Selection1Panel.add(Box.createRigidArea(_GenreSpacer));
        _Selection1Panel.add(_Selection1Label);
        _Selection1Panel.add(Box.createRigidArea(new Dimension(5, 0)));
        _Selection1Panel.add(_Selection1ComboBox);
        
        _Selection2Panel = new JPanel();
        _Selection2Panel.setOpaque(false);
        _Selection2Panel.setLayout(new BoxLayout(_Selection2Panel, BoxLayout.X_AXIS));
        _Selection2Panel.setAlignmentX(0);
        _Selection2Label = new JLabel("Type:");
        _Selection2Label.setForeground(Color.WHITE);
        _Selection2Label.setFont(UIManager.getFont("Table.font.bold"));
        // The type list starts with the sub-genres of the all-games genre, which matches the
        // starting value of _CurrentlySelectedGenreType.
        _Selection2ComboBox = new JComboBox(TVMediator.instance().getSubGenreList(_CurrentModeType, TVMediator.CODE_ALL_GENRE_GAMES).toArray());
        _Selection2ComboBox.addActionListener(_SubGenreListener);
        _Selection2ComboBox.setMaximumSize(new Dimension(150, 20));
        _Selection2ComboBox.setPreferredSize(new Dimension(150, 20));
        _Selection2ComboBox.setMaximumRowCount(40);
        _Selection2Panel.add(Box.createRigidArea(_TypeSpacer));
        _Selection2Panel.add(_Selection2Label);
        _Selection2Panel.add(Box.createRigidArea(new Dimension(5, 0)));
        _Selection2Panel.add(_Selection2ComboBox);
        
        _Selection3Panel = new JPanel();
        _Selection3Panel.setOpaque(false);
        _Selection3Panel.setLayout(new BoxLayout(_Selection3Panel, BoxLayout.X_AXIS));
        _Selection3Panel.setAlignmentX(0);
        _Selection3Label = new JLabel("Country:");
        _Selection3Label.setForeground(Color.WHITE);
        _Selection3Label.setFont(UIManager.getFont("Table.font.bold"));
        // Changing the country runs CountryListener, which for non-radio modes also re-reads the
        // type combo.
        _Selection3ComboBox = new JComboBox(TVMediator.instance().getCountryList().toArray());
        _Selection3ComboBox.setMaximumSize(new Dimension(150, 20));
        _Selection3ComboBox.setPreferredSize(new Dimension(150, 20));
        _Selection3ComboBox.setMaximumRowCount(40);
        _Selection3ComboBox.addActionListener(_CountryActionListener);
        _Selection3Panel.add(Box.createRigidArea(_CountrySpacer));
        _Selection3Panel.add(_Selection3Label);
        _Selection3Panel.add(Box.createRigidArea(new Dimension(5, 0)));
        _Selection3Panel.add(_Selection3ComboBox);
        
        _Selection4Panel = new JPanel();
        _Selection4Panel.setOpaque(false);
        _Selection4Panel.setLayout(new BoxLayout(_Selection4Panel, BoxLayout.X_AXIS));
        _Selection4Panel.setAlignmentX(0);
        _Selection4Label = new JLabel("Sort:");
        _Selection4Label.setForeground(Color.WHITE);
        _Selection4Label.setFont(UIManager.getFont("Table.font.bold"));
        // The first sort item is SORT_POPULAR, the same as the starting _CurrentlySelectedSort.
        // This box is narrower at 105 pixels.
        _Selection4ComboBox = new JComboBox(getSortList().toArray());
        _Selection4ComboBox.setMaximumSize(new Dimension(105, 20));
        _Selection4ComboBox.setPreferredSize(new Dimension(105, 20));
        _Selection4ComboBox.addActionListener(_SortActionListener);
        _Selection4Panel.add(Box.createRigidArea(_SortSpacer));
        _Selection4Panel.add(_Selection4Label);
        _Selection4Panel.add(Box.createRigidArea(new Dimension(5, 0)));
        _Selection4Panel.add(_Selection4ComboBox);

        // Vertical gaps: 22 pixels above the first row, 4 between rows, and 20 below the last.
        ControlPanel.add(Box.createRigidArea(new Dimension(0, 22)));
        ControlPanel.add(_Selection1Panel);
        ControlPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        ControlPanel.add(_Selection2Panel);
        ControlPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        ControlPanel.add(_Selection3Panel);
        ControlPanel.add(Box.createRigidArea(new Dimension(0, 4)));
        ControlPanel.add(_Selection4Panel);
        ControlPanel.add(Box.createRigidArea(new Dimension(0, 20)));

        return ControlPanel;
    }

    /**
     * Returns the channel filter box panel for the mode.
     */
    public JPanel getChannelPanel() {
        _ChannelPanel = new RoundedPanel(20);
        _ChannelPanel.setLayout(new BorderLayout());
        _ChannelPanel.setBackground(WatchTVMediator.GRAY_121);

        // Before initialization the box starts empty and no channel query is made;
        // BuildFilterBoxAction later swaps in a filled box.
        if (!_Initialized) {
            _CurrentChannelFilterBox = new TVChannelFilterBox(new ArrayList(), _CurrentModeType, FILTER_TYPE_CHANNEL, TVMediator.SORT_POPULAR, _MainFrame);
        }
        //This will be called if the user returns to a tv type they have already seen
        else {
            // On later calls the list is fetched at once with fixed all-genre, all-subgenre and
            // popular filters, not with the current selection fields.
            _CurrentChannelFilterBox = getFilterBox(_CurrentModeType, TVMediator.CODE_ALL_GENRE_GAMES, TVMediator.ALL_SUBGENRE_TYPE, TVMediator.SORT_POPULAR, TVMediator.ALL_COUNTRY_TYPE, TVMediator.ALL_COUNTRY_TYPE, FILTER_TYPE_CHANNEL);
        }

        // Added first, so the box sits at index 0. The swaps still find it by type through
        // parsePanelForTVChannel, so its index does not need to stay fixed.
        _ChannelPanel.add(_CurrentChannelFilterBox, BorderLayout.CENTER);

        //Finish setting up default elements
        JPanel TitlePanel = new JPanel();
        TitlePanel.setOpaque(false);
        _ChannelBoxLabelTitle = new JLabel("Channels");
        _ChannelBoxLabelTitle.setFont(UIManager.getFont("Table.font.bold"));
        // The label text set at construction is replaced at once by the string resource.
        _ChannelBoxLabelTitle.setText(GUIMediator.getStringResource("GAMES_CHANNEL"));
        _ChannelBoxLabelTitle.setForeground(Color.WHITE);
        TitlePanel.add(_ChannelBoxLabelTitle);
        _ChannelPanel.add(TitlePanel, BorderLayout.NORTH);
        // Adds a 10 pixel bottom margin and 5 pixel side margins inside the rounded panel.
        _ChannelPanel.add(Box.createRigidArea(new Dimension(0, 10)), BorderLayout.SOUTH);
        _ChannelPanel.add(Box.createRigidArea(new Dimension(5, 0)), BorderLayout.EAST);
        _ChannelPanel.add(Box.createRigidArea(new Dimension(5, 0)), BorderLayout.WEST);

        return _ChannelPanel;
    }

    /**
     * Returns the favorites filter box panel for the mode.
     */
    public Component getFavoritesPanel()
    {
        // The outer panel adds 5 pixel side margins around the rounded favorites panel.
        JPanel OuterFavoritesPanel = new JPanel();
        OuterFavoritesPanel.setBackground(GRAY_51);
        OuterFavoritesPanel.setLayout(new BorderLayout());
        
        _FavoritesPanel = new RoundedPanel(20);
        _FavoritesPanel.setBackground(GRAY_121);
        _FavoritesPanel.setLayout(new BorderLayout());
        
        JPanel FavoritesTitlePanel = new JPanel();
        FavoritesTitlePanel.setOpaque(false);
        JLabel FavoritesTitle = new JLabel();
        FavoritesTitle.setFont(UIManager.getFont("Table.font.bold"));
        FavoritesTitle.setText(GUIMediator.getStringResource("WATCH_TV_FAVORITES"));
        FavoritesTitle.setForeground(Color.WHITE);

        FavoritesTitlePanel.add(FavoritesTitle);
        
        // Here the title and spacers are added before the filter box, so the box ends up at index
        // 4. parsePanelForTVChannel returns that index for the swaps.
        _FavoritesPanel.add(FavoritesTitlePanel, BorderLayout.NORTH);
        _FavoritesPanel.add(Box.createRigidArea(new Dimension(0,10)), BorderLayout.SOUTH);
        _FavoritesPanel.add(Box.createRigidArea(new Dimension(5,0)), BorderLayout.EAST);
        _FavoritesPanel.add(Box.createRigidArea(new Dimension(5,0)), BorderLayout.WEST);
        
        // Before initialization the list starts empty, just as in getChannelPanel.
        if (!_Initialized) {
            _CurrentFavoritesFilterBox = new TVChannelFilterBox(new ArrayList(), _CurrentModeType, FILTER_TYPE_FAVORITES, TVMediator.SORT_POPULAR, _MainFrame);
        }
        //This will be called if the user returns to a tv type they have already seen
        else {
            // For favorites, getFilterBox reads only the mode and box type, so the null filters
            // have no effect.
            _CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, null, null, null, null, null, FILTER_TYPE_FAVORITES);
        }

        _FavoritesPanel.add(_CurrentFavoritesFilterBox, BorderLayout.CENTER);
        
        OuterFavoritesPanel.add(Box.createRigidArea(new Dimension(5,0)), BorderLayout.EAST);
        OuterFavoritesPanel.add(Box.createRigidArea(new Dimension(5,0)), BorderLayout.WEST);
        OuterFavoritesPanel.add(_FavoritesPanel, BorderLayout.CENTER);
        
        return OuterFavoritesPanel;
    }
    
    /**
     * Unselects the filter box that should not contain the selection.
     *
     * @param boxType either favorites or channels
     */
    public void disableOtherFilterBoxByType(String modeType, String boxType)    {
        // Picking in one box clears the selection in the other. Any box type other than favorites
        // counts as the channel box, and a null boxType throws a NullPointerException.
        if (boxType.equals(FILTER_TYPE_FAVORITES)) {
            _CurrentChannelFilterBox.setUnselected();
        }
        else {
            _CurrentFavoritesFilterBox.setUnselected();
        }
    }

    /**
     * Enables or disables the required buttons based on the filter box clicked.
     * @param boxType
     */
    public void disableRequiredButtons(String boxType) {
        // A favorites selection allows only deleting, and a channel selection allows only adding.
        if (boxType.equals(FILTER_TYPE_FAVORITES)) {
            _AddToFavoritesButton.setEnabled(false);
            _DeleteFromFavoritesButton.setEnabled(true);
        }
        else {
            _AddToFavoritesButton.setEnabled(true);
            _DeleteFromFavoritesButton.setEnabled(false);
        }

        // The vote state follows the playing channel, not whatever is selected in the box.
        if (_CurrentlySelectedChannel == null) {
            _VoteButton.setEnabled(false);
        }
        else {
            _VoteButton.setEnabled(true);
        }
    }

    /**
     * Allows the AddToFavoritesButton to be enabled and disabled
     * @param enabled
     */
    public void setAddToFavoritesButton(boolean enabled)
    {
        _AddToFavoritesButton.setEnabled(enabled);
    }

    /**
     * Allows the DeleteFromFavaoritesButton to be enabled and disabled.
     * @param enabled
     */
    public void setDeleteFromFavoritesButton(boolean enabled)
    {
        _DeleteFromFavoritesButton.setEnabled(enabled);
    }
    
    /**
     * Changes the channel being played in the stream panel.
     */
    public void navigateChannel(Channel channel)
    {
        // Unlike startChannelPlaying, which calls it, this method neither resets the countdown nor
        // records a rating start.
        _CurrentlySelectedChannel = channel;

        //Adjust the dimensions based on the buffer adjustment
        Dimension IEDimension = new Dimension(_IEPanel.getWidth() - ADJUSTMENT_BUFFER_SPACE_WIDTH,  _IEPanel.getHeight() - ADJUSTMENT_BUFFER_SPACE_HEIGHT);
        // TVMediator returns the path of the written stream file, which is then loaded into the
        // browser page.
        String Path = TVMediator.instance().writeStreamFile(_CurrentModeType, channel, IEDimension);

        doNavigation(Path);
    }

    /**
     * Used to repaint and revalidate the given panels
     * when a call to getChannelPanel etc. is made but no reference is set to the panel.
     */
    public void refreshFilterBoxes() {
        // Only redraws and relays out the current panels; no lists are fetched.
        _ChannelPanel.repaint();
        _ChannelPanel.revalidate();
        _FavoritesPanel.repaint();
        _FavoritesPanel.revalidate();
    }

    /**
     * Used to update the filter boxes to reflect the selected mode - does not perform instance update.
     */
    public void buildFilterBoxes() {
        // A Swing Timer repeats until stopped. BuildFilterBoxAction stops the timer that fired it,
        // so each call builds the boxes once, even when a second call comes before the first build
        // runs and replaces this reference.
        if (_FirstTime) {
            _WebCallTimer = new Timer(2000, new BuildFilterBoxAction());
            _FirstTime = false;
        }
        else {
            _WebCallTimer = new Timer(10, new BuildFilterBoxAction());
        }

        // The build runs later on the Swing event thread when the timer fires, so the boxes still
        // show their old contents when this method returns.
        _WebCallTimer.start();
    }

    public void voteOnSelection()
    {
        // Clicks with nothing playing are ignored, so a vote button left enabled with no channel
        // does nothing.
        if (_CurrentlySelectedChannel == null) {
            return;
        }
        
        TVMediator.instance().voteOnChannel(_CurrentlySelectedChannel);
    }

    /**
     * Displays the settings dialog window.
     */
    public void showSettingsDialog()
    {
        // The dialog is shown with the main frame as its owner.
        TVMediator.instance().showSettingsDialog(_MainFrame);
    }

    /**
     * Launches the TV help page in the default browser.
     */
    public void navigateHelp()
    {
        // The help page opens through GUIMediator.openURL, not in the embedded browser panel.
        GUIMediator.openURL("http://www.games-portal.example/tvhelp.htm");
    }

    public void addToFavorites()    {
        // The slot of the current favorites box is found before anything changes, so the new box
        // can go into the same index.
        int FilterBoxIndex = parsePanelForTVChannel(_FavoritesPanel);

        //Add this to the favorites list for the given mode
        TVMediator.instance().addFavorite(_CurrentModeType, _CurrentlySelectedChannel);
        // The box is rebuilt from the updated favorites list and always sorted by popularity,
        // whatever the sort combo shows.
        _CurrentFavoritesFilterBox = new TVChannelFilterBox(TVMediator.instance().getFavoritesList(_CurrentModeType), _CurrentModeType, FILTER_TYPE_FAVORITES, TVMediator.SORT_POPULAR, _MainFrame);
        // Once the channel is in favorites, adding is disabled and deleting is enabled.
        _AddToFavoritesButton.setEnabled(false);
        _DeleteFromFavoritesButton.setEnabled(true);
        // Adding back with an index but no constraint puts the box in BorderLayout's center, the
        // same region the original box took.
        _FavoritesPanel .remove(FilterBoxIndex);//Remove the element so it can be re-added below.
        _FavoritesPanel.add(_CurrentFavoritesFilterBox, FilterBoxIndex);
        _FavoritesPanel.repaint();
        _FavoritesPanel.revalidate(); 
    }

    /**
     * getID is called on the selected channel, so a channel must be selected; if it is null, a
     * NullPointerException is thrown before any list changes.
     */
    public void deleteFromFavorites() {
        int FilterBoxIndex = parsePanelForTVChannel(_FavoritesPanel);

        //Remove this from the favorites list for the given mode
        TVMediator.instance().deleteFavorite(_CurrentModeType, _CurrentlySelectedChannel.getID());

        _CurrentFavoritesFilterBox = new TVChannelFilterBox(TVMediator.instance().getFavoritesList(_CurrentModeType), _CurrentModeType, FILTER_TYPE_FAVORITES, TVMediator.SORT_POPULAR, _MainFrame);
        _DeleteFromFavoritesButton.setEnabled(false);

        // Adding is enabled again only if the channel box still has a selection.
        if (_CurrentChannelFilterBox.getSelectedValue() != null) {
            _AddToFavoritesButton.setEnabled(true);
        }

        _FavoritesPanel.remove(FilterBoxIndex);//Remove the element so it can be re-added below.
        _FavoritesPanel.add(_CurrentFavoritesFilterBox, FilterBoxIndex);
        _FavoritesPanel.repaint();
        _FavoritesPanel.revalidate();
    }
    
    public void nukeStream()
    {
        // Drops the reference only. navigateChannel and the recovery path in NavigateThread read
        // _IEPanel, so getTVPanel must run again before them.
        _IEPanel = null;
    }

    /**
     * Disables or enables all buttons based on whether a channel is currently selected.
     */
    public void enableButtonBasedOnChannelSelection() {
        // With no channel, all three buttons are disabled and both boxes are cleared. With a
        // channel, only voting is enabled and the favorites buttons keep their current state.
        if (_CurrentlySelectedChannel == null) {
            _VoteButton.setEnabled(false);
            _AddToFavoritesButton.setEnabled(false);
            _DeleteFromFavoritesButton.setEnabled(false);
            _CurrentChannelFilterBox.setUnselected();
            _CurrentFavoritesFilterBox.setUnselected();
        }
        else {
            _VoteButton.setEnabled(true);
        }
    }

    /**
     * Used to rebuild the popup menu for the channel filter box without rebuilding the entire list.
     */
    public void rebuildChannelFilterBoxPopupMenu() {
        // Calls the box held now, so after a listener swap it acts on the newest channel box.
        _CurrentChannelFilterBox.rebuildChannelFilterBoxPopupMenu();
    }

    //PRIVATE METHODS
    /**
     * Returns the JPanel containing the rounded JButton objects for the mediator.
     */
    private JPanel getButtonPanel() {
        // Builds a top row with the vote, settings and help buttons, then the add, delete and
        // upgrade buttons each in its own row, with 5 pixel gaps between rows.
        JPanel ButtonPanel = new JPanel();
        ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.Y_AXIS));
        ButtonPanel.setBackground(GRAY_51);

        //add to favorites button
        _AddToFavoritesButton = new RoundedButton(20);
        _AddToFavoritesButton.setToolTipText("Add Selected Channel To Favorites");
        _AddToFavoritesButton.setBackground(GRAY_121);
        _AddToFavoritesButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_addtofavs_button.png")));
        _AddToFavoritesButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("tv_addtofavs_button_disabled.png")));
        // Both favorites buttons start disabled until a box selection enables them through
        // disableRequiredButtons.
        _AddToFavoritesButton.setEnabled(false);
        _AddToFavoritesButton.setMaximumSize(new Dimension(155, 40));
        _AddToFavoritesButton.setPreferredSize(new Dimension(155, 40));
        // Each listener calls the method of the instance that built the button.
        _AddToFavoritesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addToFavorites();
            }
        });

        //delete from favorites button
        _DeleteFromFavoritesButton = new RoundedButton(20);
        _DeleteFromFavoritesButton.setToolTipText("Delete Selected Channel From Favorites");
        _DeleteFromFavoritesButton.setBackground(GRAY_121);
        _DeleteFromFavoritesButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_deletefromfavs_button.png")));
        _DeleteFromFavoritesButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("tv_deletefromfavs_button_disabled.png")));
        _DeleteFromFavoritesButton.setEnabled(false);
        _DeleteFromFavoritesButton.setMaximumSize(new Dimension(155, 40));
        _DeleteFromFavoritesButton.setPreferredSize(new Dimension(155, 40));
        _DeleteFromFavoritesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteFromFavorites();
            }
        });

        //upgrade to pro button
        RoundedButton AddURLButton = new RoundedButton(20);
        // The page address goes through TVMediator.convertAffiliateCode before GUIMediator opens
        // it outside the app.
        AddURLButton.setToolTipText(GUIMediator.getStringResource("MAIN_TABS_UPGRADE_TO_PRO"));
        AddURLButton.setBackground(GRAY_121);
        AddURLButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_upgradetopro_button.png")));
        AddURLButton.setMaximumSize(new Dimension(155, 40));
        AddURLButton.setPreferredSize(new Dimension(155, 40));
        AddURLButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIMediator.openURL(TVMediator.instance().convertAffiliateCode("http://www.games-portal.example/gopro/[AFFCODE].php?id=default"));
            }
        });

        //settings, vote, and help buttons
        JPanel SettingsButtonJPanel = new JPanel();
        // The top row holds vote, settings and help, in that order, with 2 pixel gaps.
        SettingsButtonJPanel.setLayout(new BoxLayout(SettingsButtonJPanel, BoxLayout.X_AXIS));
        SettingsButtonJPanel.setBackground(GRAY_51);

        //Create the settings button.
        RoundedButton SettingsButton = new RoundedButton(20);
        SettingsButton.setMaximumSize(new Dimension(51, 40));
        SettingsButton.setPreferredSize(new Dimension(51, 40));
        SettingsButton.setBackground(GRAY_121);
        SettingsButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_settings_button.png")));
        SettingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSettingsDialog();
            }
        });

        //Create the help button
        RoundedButton HelpButton = new RoundedButton(20);
        HelpButton.setMaximumSize(new Dimension(51, 40));
        HelpButton.setPreferredSize(new Dimension(51, 40));
        HelpButton.setBackground(GRAY_121);
        HelpButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_help_button.png")));
        HelpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                navigateHelp();
            }
        });

        //Create the vote button
        _VoteButton = new RoundedButton(20);
        _VoteButton.setMaximumSize(new Dimension(51, 40));
        _VoteButton.setPreferredSize(new Dimension(51, 40));
        _VoteButton.setBackground(GRAY_121);
        _VoteButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_vote_button.png")));
        _VoteButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("tv_vote_button_disabled.png")));
        _VoteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                voteOnSelection();
            }
        });

        //Add the buttons to the SettingsButtonJPanel
        SettingsButtonJPanel.add(_VoteButton);
        SettingsButtonJPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        SettingsButtonJPanel.add(SettingsButton);
        SettingsButtonJPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        SettingsButtonJPanel.add(HelpButton);

        //Create a new panel to hold the add to favorites button.
        JPanel AddToFavoritesPanel = new JPanel();
        AddToFavoritesPanel.setBackground(GRAY_51);
        AddToFavoritesPanel.setLayout(new BoxLayout(AddToFavoritesPanel, BoxLayout.X_AXIS));
        // Left alignment keeps these single-button rows lined up with the top row in the vertical
        // BoxLayout.
        AddToFavoritesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // A 1 pixel inset before the button in each single-button row.
        AddToFavoritesPanel.add(Box.createRigidArea(new Dimension(1, 0)));
        AddToFavoritesPanel.add(_AddToFavoritesButton);

        JPanel DeleteFromFavoritesPanel = new JPanel();
        DeleteFromFavoritesPanel.setBackground(GRAY_51);
        DeleteFromFavoritesPanel.setLayout(new BoxLayout(DeleteFromFavoritesPanel, BoxLayout.X_AXIS));
        DeleteFromFavoritesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        DeleteFromFavoritesPanel.add(Box.createRigidArea(new Dimension(1, 0)));
        DeleteFromFavoritesPanel.add(_DeleteFromFavoritesButton);

        JPanel AddMyURLPanel = new JPanel();
        AddMyURLPanel.setBackground(GRAY_51);
        AddMyURLPanel.setLayout(new BoxLayout(AddMyURLPanel, BoxLayout.X_AXIS));
        AddMyURLPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        AddMyURLPanel.add(Box.createRigidArea(new Dimension(1, 0)));
        AddMyURLPanel.add(AddURLButton);

        SettingsButtonJPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        ButtonPanel.add(SettingsButtonJPanel);
        ButtonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        ButtonPanel.add(AddToFavoritesPanel);
        ButtonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        ButtonPanel.add(DeleteFromFavoritesPanel);
        ButtonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        ButtonPanel.add(AddMyURLPanel);

        return ButtonPanel;
    }

    /**
     * For channel boxes, a null genre becomes the all-genre code for the mode and a null country
     * becomes the all-country code. Sub-genre, sort and location are passed on unchanged, null
     * included.
     */
    private TVChannelFilterBox getFilterBox(String mode, String genre, String subGenre, String sort, String country, String location, String boxType)
    {
        List<Channel> aList;
        // Favorites ignore every filter argument, and TVMediator returns the stored list for the
        // mode.
        if (boxType.equals(FILTER_TYPE_FAVORITES)) {
            aList = TVMediator.instance().getFavoritesList(mode);
        }
        else {
            //This should have been set by the relevant dropdown menu.
            if (genre == null) {
                // For example, BuildFilterBoxAction with a null genre in games mode falls through
                // to CODE_ALL_GENRE_GAMES.
                if (mode.equals(TVMediator.MODE_TYPE_TV)) {
                    genre = TVMediator.CODE_ALL_GENRE_TV;
                }
                else if (mode.equals(TVMediator.MODE_TYPE_RADIO)) {
                    genre = TVMediator.CODE_ALL_GENRE_RADIO;
                }
                else {
                    genre = TVMediator.CODE_ALL_GENRE_GAMES;
                }
            }

            //This should have been set by the relevant dropdown menu.
            if (country == null) {
                country = TVMediator.ALL_COUNTRY_TYPE;
            }
            
            // With the starting fields this fetches all game genres, a null sub-genre, popular
            // sort, all countries and a null location.
            aList = TVMediator.instance().getChannelList(mode, genre, subGenre, sort, country, location);
        }

        // The sort is also given to the box; for favorites it is null when called from
        // BuildFilterBoxAction or getFavoritesPanel.
        TVChannelFilterBox Result = new TVChannelFilterBox(aList, mode, boxType, sort, _MainFrame);

        return Result;
    }

    /**
     * Returns the index of the last TVChannelFilterBox among the panel's children, or 0 if there
     * is none or the panel is empty. For the favorites panel built in getFavoritesPanel, the
     * result is 4.
     */
    private int parsePanelForTVChannel(RoundedPanel panel)
    {
        int Index = 0;

        if (panel.getComponents().length > 0) {
            for (int i = 0; i < panel.getComponents().length; i++) {
                // The loop does not stop at the first match, so a later filter box wins.
                if (panel.getComponent(i) instanceof TVChannelFilterBox) {
                    Index = i;
                }
            }

            return Index;
        }

        return Index;
    }

    /**
     * Scheduling failures are caught and ignored, so the navigation is skipped without notice.
     */
    private void doNavigation(String url) {
        try {
            GUIMediator.instance().schedule(new NavigateThread(url));
        } catch (Exception e) { }
    }

    /**
     * The list order sets the order in the sort combo; the first item matches the starting
     * _CurrentlySelectedSort.
     */
    private List<String> getSortList()
    {
        List<String> aList = new ArrayList<String>();
        aList.add(TVMediator.SORT_POPULAR);
        aList.add(TVMediator.SORT_ALPHA);
        aList.add(TVMediator.SORT_VOTE);
        aList.add(TVMediator.SORT_QUALITY);
        aList.add(TVMediator.SORT_RATING);

        return aList;
    }

    /**
     * Attached to the genre combo, and in the radio branch of CountryListener to the
     * country-location combo as well.
     */
    private class GenreLocationListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The wait cursor is set back to the default in the finally block, even if a fetch
            // throws.
            GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Slots are found before the boxes are replaced, so each new box goes where the old
            // one was.
            int ChannelIndex = parsePanelForTVChannel(_ChannelPanel);
            int FavoritesIndex = parsePanelForTVChannel(_FavoritesPanel);
            _AddToFavoritesButton.setEnabled(false);
            _DeleteFromFavoritesButton.setEnabled(false);

            // In radio mode the third combo holds locations, so it sets the location and clears
            // the genre. Other modes read the genre combo.
            if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
                if (_Selection3ComboBox.getSelectedItem() != null) {
                    _CurrentlySelectedLocation = _Selection3ComboBox.getSelectedItem().toString();
                    _CurrentlySelectedGenreType = null;
                }
                else {
                    _CurrentlySelectedLocation = TVMediator.ALL_LOCATION_TYPE;
                    _CurrentlySelectedGenreType = null;
                }
            }
            else {
                // A selected genre also clears the location and refills the type combo with that
                // genre's sub-genres.
                if (_Selection1ComboBox.getSelectedItem() != null)  {
                    _CurrentlySelectedGenreType = _Selection1ComboBox.getSelectedItem().toString();
                    
                    //Disable the selected location
                    _CurrentlySelectedLocation = null;

                    //Rebuild the subgenre list based on the selected genre
                    _Selection2ComboBox.removeActionListener(_SubGenreListener);
                    // SubGenreListener is detached around the refill, because removeAllItems and
                    // adding the first item change the selection and would fire it during the
                    // rebuild.
                    _Selection2ComboBox.removeAllItems();
                    for (Object anObject : TVMediator.instance().getSubGenreList(_CurrentModeType, _CurrentlySelectedGenreType)) {
                        _Selection2ComboBox.addItem(anObject);
                    }
                    // The refilled list shows its first entry, all sub genres.
                    _CurrentlySelectedSubGenreType = TVMediator.ALL_SUBGENRE_TYPE;
                    // Attached again only after the refill, so later user picks in the type combo
                    // run SubGenreListener.
                    _Selection2ComboBox.addActionListener(_SubGenreListener);
                }
                else {
                    // With no genre selected, the all-genre code for the mode is used.
                    if (_CurrentModeType.equals(TVMediator.MODE_TYPE_TV)) {
                        _CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_TV;
                    }
                    else if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
                        _CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_RADIO;
                    }
                    else {
                        _CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_GAMES;
                    }
                    
                    //Disable the selected location
                    _CurrentlySelectedLocation = null;
                }
            }

            // If a fetch throws, the finally block still puts back whatever the box fields hold,
            // resets the cursor, and the exception then propagates.
            try {
                _CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
                _CurrentChannelFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
            } finally {
                // Removing then adding at the same index, with no constraint, places the new box
                // in BorderLayout's center.
                _FavoritesPanel.remove(FavoritesIndex);
                _FavoritesPanel.add(_CurrentFavoritesFilterBox, FavoritesIndex);
                _FavoritesPanel.repaint();
                _FavoritesPanel.revalidate();

                _ChannelPanel.remove(ChannelIndex);
                _ChannelPanel.add(_CurrentChannelFilterBox, ChannelIndex);
                _ChannelPanel.repaint();
                _ChannelPanel.revalidate();
                GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    //If a subgenre is changed, the location type dropdown value must be set to null
    private class SubGenreListener implements ActionListener
    {
        /**
         * Runs on each selection change in the type combo, except during the refill in
         * GenreLocationListener, which detaches it.
         */
        public void actionPerformed(ActionEvent e)
        {
            GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            int ChannelIndex = parsePanelForTVChannel(_ChannelPanel);
            int FavoritesIndex = parsePanelForTVChannel(_FavoritesPanel);
            _AddToFavoritesButton.setEnabled(false);
            _DeleteFromFavoritesButton.setEnabled(false);

            // In radio mode the genre is re-read from the first combo and the sub-genre is
            // cleared; a null genre falls back to the all-genre code.
            if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
                if (_Selection1ComboBox.getSelectedItem() != null) {
                    _CurrentlySelectedGenreType = _Selection1ComboBox.getSelectedItem().toString();

                    //Set the sub genre to null
                    _CurrentlySelectedSubGenreType = null;
                }
                else {
                    if (_CurrentModeType.equals(TVMediator.MODE_TYPE_TV)) {
                        _CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_TV;
                    }
                    else if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
                        _CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_RADIO;
                    }
                    else {
                        _CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_GAMES;
                    }

                    _CurrentlySelectedSubGenreType = null;
                }
            }
            else {
                // Other modes take the sub-genre from the type combo; with no selection it becomes
                // the all-subgenre code. The location is cleared either way.
                if (_Selection2ComboBox.getSelectedItem() != null)  {
                    _CurrentlySelectedSubGenreType = _Selection2ComboBox.getSelectedItem().toString();

                    //Disable the selected location
                    _CurrentlySelectedLocation = null;
                }
                else {
                    _CurrentlySelectedSubGenreType = TVMediator.ALL_SUBGENRE_TYPE;

                    //Disable the selected location
                    _CurrentlySelectedLocation = null;
                }
            }
            
            // Both lists are rebuilt with the same filters, and getFilterBox ignores them for
            // favorites.
            try {
                _CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
                _CurrentChannelFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
            } finally {
                _FavoritesPanel.remove(FavoritesIndex);
                _FavoritesPanel.add(_CurrentFavoritesFilterBox, FavoritesIndex);
                _FavoritesPanel.repaint();
                _FavoritesPanel.revalidate();

                _ChannelPanel.remove(ChannelIndex);
                _ChannelPanel.add(_CurrentChannelFilterBox, ChannelIndex);
                _ChannelPanel.repaint();
                _ChannelPanel.revalidate();

                GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    private class SortListener implements ActionListener
    {
        /**
         * Only the sort changes; every other filter keeps its current value.
         */
        public void actionPerformed(ActionEvent e)
        {
            GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            int ChannelIndex = parsePanelForTVChannel(_ChannelPanel);
            int FavoritesIndex = parsePanelForTVChannel(_FavoritesPanel);
            // Read before the buttons are disabled and the boxes rebuilt, so both fetches use the
            // new sort.
            _CurrentlySelectedSort = _Selection4ComboBox.getSelectedItem().toString();
            _AddToFavoritesButton.setEnabled(false);
            _DeleteFromFavoritesButton.setEnabled(false);

            try {
                // Here the channel box is fetched before the favorites box, the reverse of the
                // genre and sub-genre listeners.
                _CurrentChannelFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
                _CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
            } finally {
                _ChannelPanel.remove(ChannelIndex);
                _ChannelPanel.add(_CurrentChannelFilterBox, ChannelIndex);
                _ChannelPanel.repaint();
                _ChannelPanel.revalidate();

                _FavoritesPanel.remove(FavoritesIndex);
                _FavoritesPanel.add(_CurrentFavoritesFilterBox, FavoritesIndex);
                _FavoritesPanel.repaint();
                _FavoritesPanel.revalidate();
                GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    private class CountryListener implements ActionListener
    {
        /**
         * The country is read from the second combo in radio mode and from the third in other
         * modes.
         */
        public void actionPerformed(ActionEvent e)
        {
            GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            int ChannelIndex = parsePanelForTVChannel(_ChannelPanel);
            int FavoritesIndex = parsePanelForTVChannel(_FavoritesPanel);
            _AddToFavoritesButton.setEnabled(false);
            _DeleteFromFavoritesButton.setEnabled(false);

            if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
                _CurrentlySelectedCountry = _Selection2ComboBox.getSelectedItem().toString();
            }
            else {
                _CurrentlySelectedCountry = _Selection3ComboBox.getSelectedItem().toString();
            }

            try {
                //Do we need to repopulate location-dropdown?
                if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
                    //Repopulate the location combobox with the list associated with this country
                    _Selection3ComboBox.removeActionListener(_GenreLocationListener);
                    // GenreLocationListener is detached during the refill so that clearing and
                    // adding location items does not run it for each change; the location then
                    // resets to all.
                    _Selection3ComboBox.removeAllItems();
                    for (Object anObject : TVMediator.instance().getLocationList(_CurrentlySelectedCountry)) {
                        _Selection3ComboBox.addItem(anObject);
                    }
                    _Selection3ComboBox.addActionListener(_GenreLocationListener);
                    
                    // After a country change in radio mode, location and sub-genre go back to
                    // their defaults.
                    _CurrentlySelectedLocation = TVMediator.ALL_LOCATION_TYPE;
                
                    //Again we are forcing other boxes to their default state
                    _CurrentlySelectedSubGenreType = null;
                }
                else {
                    // In other modes the location is cleared and the sub-genre is re-read from the
                    // type combo, so the query matches what that combo shows.
                    _CurrentlySelectedLocation = null;
                    _CurrentlySelectedSubGenreType = _Selection2ComboBox.getSelectedItem().toString();
                }

                // Both boxes are rebuilt inside the try, so the finally block swaps in whichever
                // ones were built before any failure.
                _CurrentChannelFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
                _CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
            } finally {
                _FavoritesPanel.remove(FavoritesIndex);
                _FavoritesPanel.add(_CurrentFavoritesFilterBox, FavoritesIndex);
                _FavoritesPanel.repaint();
                _FavoritesPanel.revalidate();

                _ChannelPanel.remove(ChannelIndex);
                _ChannelPanel.add(_CurrentChannelFilterBox, ChannelIndex);
                _ChannelPanel.repaint();
                _ChannelPanel.revalidate();

                GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Navigates the browser page to the given URL, recreating the browser panel if navigation fails.
     */
    private class NavigateThread implements Runnable {
        /**
         * URL loaded by run; set once in the constructor.
         */
        String _URL = "";

        public NavigateThread(String URL) {
            _URL = URL;
        }

        /**
         * On any navigation failure the browser panel is rebuilt once, put in the old one's place,
         * and the page is tried again. A second failure is swallowed, so the navigation is dropped
         * without notice.
         */
        public void run() {
            try {
                // The first attempt uses the current browser page.
                _BrowserPage.navigate(_URL);
            } catch (Exception e) {
                try {
                    // Recovery needs the old browser panel to be inside a container; if it is not,
                    // the inner catch drops the navigation.
                    Container Player = _IEPanel.getParent();
                    Player.remove(_IEPanel);
                    // getTVPanel also replaces _IEPanel and _BrowserPage, so the lines after it
                    // act on the new panel.
                    Player.add(getTVPanel(), BorderLayout.CENTER);
                    Player.revalidate();
                    // Reads the page again from the new _IEPanel before the retry.
                    _BrowserPage = _IEPanel.getBrowserPage();
                    _BrowserPage.navigate(_URL);
                } catch (Exception e1) { }
            }
        }
    }

    /**
     * Timer action behind buildFilterBoxes. It stops its own timer first, so each scheduled build
     * runs only once.
     */
    private class BuildFilterBoxAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            ((Timer)e.getSource()).stop();

            // The wait cursor is set back in the finally block even if a fetch throws. Because
            // this block has no catch, the exception then propagates.
            try {
                GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // Both slots are found before any swap, so each index refers to the panel as it
                // was.
                int FavoritesFilterBoxIndex = parsePanelForTVChannel(_FavoritesPanel);
                int ChannelFilterBoxIndex = parsePanelForTVChannel(_ChannelPanel);

                //Repopulate the _ChannelFilterBox
                _CurrentChannelFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, null, FILTER_TYPE_CHANNEL);
                _ChannelPanel.remove(ChannelFilterBoxIndex);
                _ChannelPanel.add(_CurrentChannelFilterBox, ChannelFilterBoxIndex);
                _ChannelPanel.repaint();
                _ChannelPanel.revalidate();

                //Favorites
                _CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, null, null, null, null, null, FILTER_TYPE_FAVORITES);
                // Favorites are fetched by mode only, then placed at the slot the old favorites
                // box held.
                _FavoritesPanel.remove(FavoritesFilterBoxIndex);
                _FavoritesPanel.add(_CurrentFavoritesFilterBox, FavoritesFilterBoxIndex);
                _FavoritesPanel.repaint();
                _FavoritesPanel.revalidate();
            } finally {
                GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }
}
