/*
 * Builds and drives the Swing pieces of the TV screen. These are an embedded browser panel that
 * plays streams, four combo boxes (category, genre, country, sort), a channel list and a favorites
 * list in rounded panels, and a column of buttons. When a combo box changes, its listener updates
 * the shared selection strings, fetches fresh lists from TVMediator through getFilterBox and swaps
 * the new TVChannelFilterBox into the slot the old one held. Playback writes a stream file through
 * TVMediator and then schedules a NavigateThread on GUIMediator to point the browser at it. The
 * panel builders (getTVPanel, getModeDropDownPanel, getChannelPanel, getFavoritesPanel,
 * getBottomButtonPanel) must run before the listeners, navigation or button methods, because those
 * read the fields the builders fill.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.ui.swing.RoundedButton;
import ca.pelbevan.stargate.ui.swing.RoundedPanel;
import ca.pelbevan.stargate.ui.swing.TVChannelFilterBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;

import jaxcent.BrowserPage;
import jaxcent.InternetExplorerPanel;

/**
 * Holds the selection state that every listener reads and writes: genre, sub genre, sort, country
 * and location strings, plus the selected channel. getFilterBox turns that state into a filter
 * box.
 */
public class WatchTVMediator {

	/**
	 * Start value of the playback countdown. _CurrentChannelTimer ticks every 1000 ms, so 60
	 * counts down over about 60 seconds, and getCurrentChannelTimerValue reports what is left.
	 */
	public final static int CHANNEL_BROKEN_TIMEOUT = 60;
	
	
	/**
	 * Dark background used behind the outer favorites panel and the button panels.
	 */
	public final static java.awt.Color GRAY_51 = new java.awt.Color(51, 51, 51);

	/**
	 * Lighter fill used for the rounded list panels and every rounded button.
	 */
	public final static java.awt.Color GRAY_121 = new java.awt.Color(121, 121, 121);

	public final static java.awt.Color FILTERBOX_SELECTION_COLOR = new java.awt.Color(60, 160, 255);

	/**
	 * The box-type codes are compared with equals; disableOtherFilterBoxByType,
	 * disableRequiredButtons and getFilterBox treat any value other than FILTER_TYPE_FAVORITES as
	 * the channel box.
	 */
	public final static String FILTER_TYPE_FAVORITES = "2";

	public final static String FILTER_TYPE_CHANNEL   = "1";

	/** The horizontal buffer space allocated for the internet explorer panel. */
	public final static int ADJUSTMENT_BUFFER_SPACE_WIDTH  = 47;

	/** The vertical buffer space allocated for the internet explorer panel. */
	public final static int ADJUSTMENT_BUFFER_SPACE_HEIGHT = 40;

	/**
	 * Fixed to the TV mode; every TVMediator call and every mode test in the listeners is made
	 * with this value.
	 */
	private final String CURRENT_MODE_TYPE = TVMediator.MODE_TYPE_TV;

	/** Browser page of the Internet Explorer panel that plays the television streams. */
	private BrowserPage _BrowserPage;
	
	/** Combo boxes for the Country and Sort selections */
	private static JComboBox _Selection3ComboBox;
	/**
	 * Sort combo; SortListener copies its selected item into _CurrentlySelectedSort.
	 */
	private static JComboBox _Selection4ComboBox;

	/**
	 * Its text is replaced by the WATCH_TV_CHANNEL string resource right after creation.
	 */
	private static JLabel	 _ChannelBoxLabelTitle;

	/**
	 * Rounded panels that hold the channel and favorites filter boxes. Each rebuild looks up the
	 * box's index with parsePanelForTVChannel and replaces it at that index.
	 */
	private static RoundedPanel	 _ChannelPanel;
	private static RoundedPanel  _FavoritesPanel;

	/**
	 * Created in getButtonPanel, so they stay null until getBottomButtonPanel has run. Their
	 * enabled state follows which list holds the selection.
	 */
	private RoundedButton _AddToFavoritesButton;
	private RoundedButton _DeleteFromFavoritesButton;
	
	/** Internet Explorer Browser Panel that plays the television streams. */
	private InternetExplorerPanel _IEPanel;

	/**
	 * Channel that vote, add-to-favorites and delete-from-favorites act on. navigateChannel and
	 * startChannelPlaying set it; stopChannelPlaying and setCurrentChannelToNull clear it.
	 */
	private Channel _CurrentlySelectedChannel;
	
	/** Filter box listing the channels. */
	private TVChannelFilterBox _CurrentChannelFilterBox;
	
	/** Filter box listing the favorite channels. */
	private TVChannelFilterBox _CurrentFavoritesFilterBox;

	/**
	 * Current filter state passed to getFilterBox on every rebuild. Country starts null, and
	 * getFilterBox turns null into ALL_COUNTRY_TYPE.
	 */
	private String _CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_TV;
	private String _CurrentlySelectedSort     = TVMediator.SORT_POPULAR;
	private String _CurrentlySelectedCountry;

	/**
	 * Enabled only while _CurrentlySelectedChannel is non-null, as set by disableRequiredButtons
	 * and enableButtonBasedOnChannelSelection.
	 */
	private RoundedButton _VoteButton;

	/**
	 * While false, getChannelPanel and getFavoritesPanel build empty boxes instead of asking
	 * TVMediator for lists.
	 */
	private boolean _Initialized = false;

	/**
	 * Replaced on every buildFilterBoxes call. BuildFilterBoxAction stops it after its first
	 * firing.
	 */
	private Timer   _WebCallTimer;

	/**
	 * Countdown timer and its remaining seconds, reset by startChannelPlaying.
	 */
	private Timer       _CurrentChannelTimer;
	private int         _CurrentChannelTime;


	/** PANEL: Contains Row 3 Labels for showing Country */
	private JPanel _Selection3Panel;

	private JLabel _Selection3Label;
	
	/** PANEL: Contains Row 4 Labels for showing Sort */
	private JPanel _Selection4Panel;

	private JLabel _Selection4Label;

	/** Horizontal buffer space before the row 1 label. */
	private Dimension _CategorySpacer = new Dimension(4, 0);

	/** Horizontal buffer space before the row 2 label. */
	private Dimension _GenreSpacer    = new Dimension(24, 0);

	/** Horizontal buffer space before the row 4 label. */
	private Dimension _SortSpacer     = new Dimension(36, 0);

	/** Horizontal buffer space before the row 3 label. */
	private Dimension _CountrySpacer   = new Dimension(12, 0);

	/** Combo boxes for the Category and Genre selections */
	private JComboBox _Selection1ComboBox;
	/**
	 * Genre combo. GenreLocationListener refills it whenever the category changes.
	 */
	private JComboBox _Selection2ComboBox;

	/**
	 * Both are null until a listener sets them, and getFilterBox passes them to TVMediator
	 * unchanged.
	 */
	private String    _CurrentlySelectedSubGenreType;
	private String    _CurrentlySelectedLocation;

	/** PANEL: Contains Row 1 Labels for showing Category */
	private JPanel _Selection1Panel;

	private JLabel _Selection1Label;
	
	/** PANEL: Contains Row 2 Labels for showing Genre */
	private JPanel _Selection2Panel;

	private JLabel _Selection2Label;

	/**
	 * Created in the constructor and kept in fields so a listener can detach one and reattach it
	 * while refilling a combo box; this keeps the refill's item events from starting another
	 * rebuild.
	 */
	private static GenreLocationListener _GenreLocationListener = null;
	private static SubGenreListener      _SubGenreListener = null;
	private static ActionListener        _SortActionListener = null;
	private static ActionListener        _CountryActionListener = null;

	/**
	 * Passed to each new filter box and to the settings dialog.
	 */
	private MainFrame		_MainFrame;

	/**
	 * Makes the first buildFilterBoxes call wait 4000 ms; later calls wait 10 ms.
	 */
	private boolean          _FirstTime = true;
	
	/**
	 * Builds no components. It only creates the listeners and the countdown timer, and it does not
	 * start the timer.
	 */
	public WatchTVMediator(MainFrame mainFrame) {
		this._MainFrame = mainFrame;
		this._CurrentlySelectedCountry = null;
		
		this._GenreLocationListener = new GenreLocationListener();
		this._SubGenreListener      = new SubGenreListener();
		this._SortActionListener    = new SortListener();
		this._CountryActionListener = new CountryListener();
		
		// Each tick decrements the count. Starting from 60, the 60th tick brings it to 0 and the
		// 61st tick stops the timer.
		this._CurrentChannelTimer = new javax.swing.Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(_CurrentChannelTime <= 0) {
					_CurrentChannelTimer.stop();
				}
				else {
					_CurrentChannelTime--;
				}
			}
		});
	}
	
	/**
	 * Must be set before getChannelPanel and getFavoritesPanel are called, because they read it to
	 * choose between empty and fetched lists.
	 */
	public void setInitialized(boolean initialized) {
		_Initialized = initialized;
	}
	
	public boolean getInitialized() {
		return _Initialized;
	}
	
	public Channel getCurrentlySelectedChannel() {
		return _CurrentlySelectedChannel;
	}
	
	/**
	 * Seconds left in the countdown; 0 once it has run out.
	 */
	public int getCurrentChannelTimerValue() {
		return(_CurrentChannelTime);
	}
	
	public String getCurrentModeType() {
		return CURRENT_MODE_TYPE;
	}
	
	/**
	 * Clears only the selection. Unlike stopChannelPlaying, it sends no rating stop and does no
	 * navigation.
	 */
	public void setCurrentChannelToNull() {
		_CurrentlySelectedChannel = null;
	}
	
	/**
	 * Resets the countdown to CHANNEL_BROKEN_TIMEOUT, navigates to the channel's stream, and then
	 * starts rating tracking with the current epoch time in milliseconds.
	 */
	public void startChannelPlaying(Channel channel) {
		_CurrentlySelectedChannel = channel;
		_CurrentChannelTime = CHANNEL_BROKEN_TIMEOUT;
		_CurrentChannelTimer.start();
		
		this.navigateChannel(channel);
		TVMediator.instance().processStreamRatingStart(channel, System.currentTimeMillis());
	}
	
	/**
	 * Does nothing when no channel is playing. Otherwise it ends rating tracking, navigates the
	 * browser to the path from the no-argument writeStreamFile, and clears the selection.
	 */
	public void stopChannelPlaying() {
		if(_CurrentlySelectedChannel != null) {
			TVMediator Util = TVMediator.instance();
			
			Util.processStreamRatingStop();
			this.doNavigation(Util.writeStreamFile());

			_CurrentlySelectedChannel = null;
		}
	}
	
	/**
	 * Wraps the button column with a 5 px spacer on the right and 1 px on top. Calling it creates
	 * the buttons that the enable/disable methods use.
	 */
	public java.awt.Component getBottomButtonPanel() {
		// Panel that will contain all of the controls (i.e buttons)
		JPanel ButtonBlockPanel = new JPanel(new BorderLayout());
		ButtonBlockPanel.setOpaque(false);
		ButtonBlockPanel.setBackground(GRAY_51);
		ButtonBlockPanel.setLayout(new BorderLayout());
	
		ButtonBlockPanel.add(this.getButtonPanel(), java.awt.BorderLayout.CENTER);
		ButtonBlockPanel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)), java.awt.BorderLayout.EAST);
		ButtonBlockPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,1)), java.awt.BorderLayout.NORTH);

		return(ButtonBlockPanel);
	}
	
	/**
	 * Creates a new browser panel and keeps it and its page in fields. If either step throws, an
	 * empty JPanel is returned, and the fields keep whatever was assigned before the failure.
	 * NavigateThread also calls this to replace a failed panel.
	 */
	public java.awt.Component getTVPanel() {
		try {
			_IEPanel = new InternetExplorerPanel();
			_BrowserPage = _IEPanel.getBrowserPage();

			return _IEPanel;
		}
		catch(Exception e) {

		}
		return(new JPanel());
	}
	
	/**
	 * Public entry point that schedules browser navigation to a path.
	 */
	public void navigatePlayer(String path) {
		this.doNavigation(path);
	}
	
	/**
	 * Stacks four label/combo rows vertically, with 22 px above, 4 px between rows and 20 px
	 * below. Each combo is filled through its constructor before or independent of its listener,
	 * so the initial fill starts no rebuild.
	 */
	public java.awt.Component getModeDropDownPanel() {
		// Create and populate the list
		JPanel ControlPanel = new JPanel();
		ControlPanel.setLayout(new BoxLayout(ControlPanel, BoxLayout.PAGE_AXIS));
		ControlPanel.setOpaque(false);
	
		// Settings 1: TV Category
		_Selection1Panel = new JPanel();
		_Selection1Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		_Selection1Panel.setOpaque(false);
		_Selection1Panel.setLayout(new BoxLayout(_Selection1Panel, BoxLayout.LINE_AXIS));
		_Selection1Label = new JLabel("Category:");
		_Selection1Label.setForeground(java.awt.Color.WHITE);
		_Selection1Label.setFont(UIManager.getFont("Table.font.bold"));
		// Categories for the TV mode, as returned by TVMediator.
		_Selection1ComboBox = new JComboBox(TVMediator.instance().getGenreList(CURRENT_MODE_TYPE).toArray());
		_Selection1ComboBox.addActionListener(this._GenreLocationListener);
		_Selection1ComboBox.setPreferredSize(new Dimension(150,20));
		_Selection1ComboBox.setMaximumSize(new Dimension(150,20));
		_Selection1ComboBox.setMaximumRowCount(40);
		_Selection1Panel.add(javax.swing.Box.createRigidArea(_CategorySpacer));
		_Selection1Panel.add(_Selection1Label);
		_Selection1Panel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)));
		_Selection1Panel.add(_Selection1ComboBox);
	
		// Settings 2: TV Genre
		_Selection2Panel = new JPanel();
		_Selection2Panel.setOpaque(false);
		_Selection2Panel.setLayout(new BoxLayout(_Selection2Panel, BoxLayout.LINE_AXIS));
		_Selection2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		_Selection2Label = new JLabel("Genre:");
		_Selection2Label.setForeground(java.awt.Color.WHITE);
		_Selection2Label.setFont(UIManager.getFont("Table.font.bold"));
		// Genres start as those under the all-genres category, matching the initial
		// _CurrentlySelectedGenreType.
		_Selection2ComboBox = new JComboBox(TVMediator.instance().getSubGenreList(CURRENT_MODE_TYPE, TVMediator.CODE_ALL_GENRE_TV).toArray());
		_Selection2ComboBox.addActionListener(this._SubGenreListener);
		_Selection2ComboBox.setMaximumSize(new Dimension(150,20));
		_Selection2ComboBox.setPreferredSize(new Dimension(150,20));
		_Selection2ComboBox.setMaximumRowCount(40);
		_Selection2Panel.add(javax.swing.Box.createRigidArea(_GenreSpacer));
		_Selection2Panel.add(_Selection2Label);
		_Selection2Panel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)));
		_Selection2Panel.add(_Selection2ComboBox);
	
		// Settings 3: TV Country
		_Selection3Panel = new JPanel();
		_Selection3Panel.setOpaque(false);
		_Selection3Panel.setLayout(new BoxLayout(_Selection3Panel, BoxLayout.LINE_AXIS));
		_Selection3Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		_Selection3Label = new JLabel("Country:");
		_Selection3Label.setForeground(java.awt.Color.WHITE);
		_Selection3Label.setFont(UIManager.getFont("Table.font.bold"));
		// Countries come from TVMediator; CountryListener reads the selected one.
		_Selection3ComboBox = new JComboBox(TVMediator.instance().getCountryList().toArray());
		_Selection3ComboBox.setMaximumSize(new Dimension(150,20));
		_Selection3ComboBox.setPreferredSize(new Dimension(150,20));
		_Selection3ComboBox.setMaximumRowCount(40);
		_Selection3ComboBox.addActionListener(this._CountryActionListener);
		_Selection3Panel.add(javax.swing.Box.createRigidArea(_CountrySpacer));
		_Selection3Panel.add(_Selection3Label);
		_Selection3Panel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)));
		_Selection3Panel.add(_Selection3ComboBox);
	
		// Settings 4: TV Sort Order
		_Selection4Panel = new JPanel();
		_Selection4Panel.setOpaque(false);
		_Selection4Panel.setLayout(new BoxLayout(_Selection4Panel, BoxLayout.LINE_AXIS));
		_Selection4Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		_Selection4Label = new JLabel("Sort:");
		_Selection4Label.setForeground(java.awt.Color.WHITE);
		_Selection4Label.setFont(UIManager.getFont("Table.font.bold"));
		// Options come from getSortList, whose first entry matches the initial sort.
		_Selection4ComboBox = new JComboBox(this.getSortList().toArray());
		_Selection4ComboBox.setMaximumSize(new Dimension(105,20));
		_Selection4ComboBox.setPreferredSize(new Dimension(105,20));
		_Selection4ComboBox.addActionListener(this._SortActionListener);
		_Selection4Panel.add(javax.swing.Box.createRigidArea(_SortSpacer));
		_Selection4Panel.add(_Selection4Label);
		_Selection4Panel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)));
		_Selection4Panel.add(_Selection4ComboBox);
	
		// Now we need a panel to hold all the individual panels
		ControlPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,22)));
		ControlPanel.add(_Selection1Panel);
		ControlPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,4)));
		ControlPanel.add(_Selection2Panel);
		ControlPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,4)));
		ControlPanel.add(_Selection3Panel);
		ControlPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,4)));
		ControlPanel.add(_Selection4Panel);

		ControlPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,20)));

		return(ControlPanel);
	}
	
	/**
	 * Creates a new rounded panel on every call. The filter box is added first, at CENTER, so
	 * parsePanelForTVChannel finds it at index 0.
	 */
	public JPanel getChannelPanel() {
		// Label of the panel and Title
		_ChannelPanel = new RoundedPanel(20);
		_ChannelPanel.setLayout(new BorderLayout());
		_ChannelPanel.setBackground(GRAY_121);
	
		if(!_Initialized) {
			_CurrentChannelFilterBox = new TVChannelFilterBox(new ArrayList<Channel>(), CURRENT_MODE_TYPE, FILTER_TYPE_CHANNEL, TVMediator.SORT_POPULAR, this._MainFrame);
		}
		else {
			// Initialized: fetch the full channel list with every filter set to its all value and
			// sorted by popularity.
			_CurrentChannelFilterBox = this.getFilterBox(CURRENT_MODE_TYPE, TVMediator.CODE_ALL_GENRE_TV, TVMediator.ALL_SUBGENRE_TYPE, TVMediator.SORT_POPULAR, TVMediator.ALL_COUNTRY_TYPE, TVMediator.ALL_COUNTRY_TYPE, FILTER_TYPE_CHANNEL);
		}
		
		_ChannelPanel.add(_CurrentChannelFilterBox, java.awt.BorderLayout.CENTER);
	
		JPanel TitlePanel = new JPanel();
		TitlePanel.setOpaque(false);
		_ChannelBoxLabelTitle = new JLabel("Channels");
		_ChannelBoxLabelTitle.setFont(UIManager.getFont("Table.font.bold"));
		// The resource string replaces the placeholder text given to the constructor.
		_ChannelBoxLabelTitle.setText(GUIMediator.getStringResource("WATCH_TV_CHANNEL"));
		_ChannelBoxLabelTitle.setForeground(java.awt.Color.WHITE);
		TitlePanel.add(_ChannelBoxLabelTitle);
	
		// Now add the title and the spacing around the filter list
		_ChannelPanel.add(TitlePanel, java.awt.BorderLayout.NORTH);
		_ChannelPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,10)), java.awt.BorderLayout.SOUTH);
		_ChannelPanel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)), java.awt.BorderLayout.EAST);
		_ChannelPanel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)), java.awt.BorderLayout.WEST);
	
		return(_ChannelPanel);
	}
	
	/**
	 * Favorites list in a rounded panel, padded 5 px left and right. Here the filter box is added
	 * after the title and three spacers, so it sits at index 4.
	 */
	public java.awt.Component getFavoritesPanel() {
		JPanel OuterFavoritesPanel = new JPanel();
		OuterFavoritesPanel.setBackground(GRAY_51);
		OuterFavoritesPanel.setLayout(new BorderLayout());
	
		_FavoritesPanel = new RoundedPanel(20);
		_FavoritesPanel.setBackground(GRAY_121);
		_FavoritesPanel.setLayout(new BorderLayout());
	
		JPanel FavoritesTitlePanel = new JPanel();
		FavoritesTitlePanel.setOpaque(false);
	
		// Add the title above the favorites list
		JLabel FavoritesTitle = new JLabel();
		FavoritesTitle.setFont(UIManager.getFont("Table.font.bold"));
		FavoritesTitle.setText(GUIMediator.getStringResource("WATCH_TV_FAVORITES"));
		FavoritesTitle.setForeground(java.awt.Color.WHITE);
		FavoritesTitlePanel.add(FavoritesTitle);
	
		_FavoritesPanel.add(FavoritesTitlePanel, java.awt.BorderLayout.NORTH);
		_FavoritesPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,10)), java.awt.BorderLayout.SOUTH);
		_FavoritesPanel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)), java.awt.BorderLayout.EAST);
		_FavoritesPanel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)), java.awt.BorderLayout.WEST);
	
		if(!_Initialized) {
			_CurrentFavoritesFilterBox = new TVChannelFilterBox(new ArrayList<Channel>(), CURRENT_MODE_TYPE, FILTER_TYPE_FAVORITES, TVMediator.SORT_POPULAR, _MainFrame);
		}
		else {
			// For the favorites box, getFilterBox ignores the filter arguments, so the nulls have
			// no effect.
			_CurrentFavoritesFilterBox = this.getFilterBox(CURRENT_MODE_TYPE, null, null, null, null, null, FILTER_TYPE_FAVORITES);
		}
		
		_FavoritesPanel.add(_CurrentFavoritesFilterBox, java.awt.BorderLayout.CENTER);
	
		OuterFavoritesPanel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)), java.awt.BorderLayout.EAST);
		OuterFavoritesPanel.add(javax.swing.Box.createRigidArea(new Dimension(5,0)), java.awt.BorderLayout.WEST);
		OuterFavoritesPanel.add(_FavoritesPanel, java.awt.BorderLayout.CENTER);
	
		return(OuterFavoritesPanel);
	}
	
	/**
	 * Keeps at most one list selected: a selection in the favorites box clears the channel box,
	 * and the reverse.
	 */
	public void disableOtherFilterBoxByType(String modeType, String boxType) {
		if(boxType.equals(FILTER_TYPE_FAVORITES)) {
			//Now unselect the channel filter box
			_CurrentChannelFilterBox.setUnselected();
		}
		else {
			_CurrentFavoritesFilterBox.setUnselected();
		}
	}
	
	/**
	 * A selection in favorites allows only delete; a selection in channels allows only add. Vote
	 * is enabled only when a channel is held.
	 */
	public void disableRequiredButtons(String boxType) {
		if(boxType.equals(FILTER_TYPE_FAVORITES)) {
			_AddToFavoritesButton.setEnabled(false);
			//Enable the del from favorites button
			_DeleteFromFavoritesButton.setEnabled(true);
		}
		else {
			_AddToFavoritesButton.setEnabled(true);
			//Disable the del from favorites button
			_DeleteFromFavoritesButton.setEnabled(false);
		}
	
		if(_CurrentlySelectedChannel == null) {
			_VoteButton.setEnabled(false);
		}
		else {
			_VoteButton.setEnabled(true);
		}
	}
	
	public void setAddToFavoritesButton(boolean value) {
		_AddToFavoritesButton.setEnabled(value);
	}
	
	public void setDeleteFromFavoritesButton(boolean value) {
		_DeleteFromFavoritesButton.setEnabled(value);
	}
	
	/**
	 * Sizes the stream to the browser panel minus the buffers. For example, a 640x480 panel gives
	 * 593x440. Needs _IEPanel set by getTVPanel.
	 */
	public void navigateChannel(Channel channel) {
		_CurrentlySelectedChannel = channel;
		
		Dimension IEDimension = new Dimension(_IEPanel.getWidth() - ADJUSTMENT_BUFFER_SPACE_WIDTH, _IEPanel.getHeight() - ADJUSTMENT_BUFFER_SPACE_HEIGHT);
	
		//Now write the stream file
		String Path = TVMediator.instance().writeStreamFile(CURRENT_MODE_TYPE, channel, IEDimension);
	
		this.doNavigation(Path);
	}
	
	/**
	 * Repaints and relays out both list panels without rebuilding their filter boxes.
	 */
	public void refreshFilterBoxes() {
		_ChannelPanel.repaint();
		_ChannelPanel.revalidate();
	
		_FavoritesPanel.repaint();
		_FavoritesPanel.revalidate();
	}
	
	/**
	 * Each call makes a new one-shot timer. The Swing timer fires BuildFilterBoxAction on the
	 * event dispatch thread after 4000 ms the first time and 10 ms afterwards.
	 */
	public void buildFilterBoxes() {
		if(_FirstTime) {
			_WebCallTimer = new javax.swing.Timer(4000, new BuildFilterBoxAction());
			_FirstTime = false;
		}
		else {
			_WebCallTimer = new javax.swing.Timer(10, new BuildFilterBoxAction());
		}
	
		_WebCallTimer.start();
	}
	
	/**
	 * Ignored when no channel is selected.
	 */
	public void voteOnSelection() {
		if(this._CurrentlySelectedChannel == null) {
			return;
		}
		
		TVMediator.instance().voteOnChannel(this._CurrentlySelectedChannel);
	}
	
	public void showSettingsDialog() {
		TVMediator.instance().showSettingsDialog(this._MainFrame);
	}
	
	public void navigateHelp() {
		GUIMediator.openURL("http://www.vendor.example/tvhelp.htm");
	}
	
	/**
	 * The index is found before anything changes. The favorite is then stored, and the favorites
	 * box is rebuilt from the whole stored list sorted by popularity, whatever sort is selected.
	 */
	public void addToFavorites() {
		int FilterBoxIndex = this.parsePanelForTVChannel(_FavoritesPanel);
	
		//Store the favorite
		TVMediator.instance().addFavorite(CURRENT_MODE_TYPE, _CurrentlySelectedChannel);
	
		//Regenerate the favorite list filter box
		_CurrentFavoritesFilterBox = new TVChannelFilterBox(TVMediator.instance().getFavoritesList(CURRENT_MODE_TYPE), CURRENT_MODE_TYPE, FILTER_TYPE_FAVORITES, TVMediator.SORT_POPULAR, this._MainFrame);
		_AddToFavoritesButton.setEnabled(false);
		_DeleteFromFavoritesButton.setEnabled(true);
	
		//Now remove the old filter box and add the new one
		_FavoritesPanel.remove(FilterBoxIndex);
		// add(component, index) passes no constraint, which BorderLayout places in CENTER, the
		// slot the old box held.
		_FavoritesPanel.add(_CurrentFavoritesFilterBox, FilterBoxIndex);
	
		_FavoritesPanel.repaint();
		_FavoritesPanel.revalidate();
	}
	
	/**
	 * Needs a selected channel, since its ID is read here. Add is enabled again only if the
	 * channel box still has a selection.
	 */
	public void deleteFromFavorites() {
		int FilterBoxIndex = parsePanelForTVChannel(_FavoritesPanel);
	
		//Delete the selected favorite
		TVMediator.instance().deleteFavorite(CURRENT_MODE_TYPE, _CurrentlySelectedChannel.getID());
	
		//Regenerate the favorite list filter box
		_CurrentFavoritesFilterBox = new TVChannelFilterBox(TVMediator.instance().getFavoritesList(CURRENT_MODE_TYPE), CURRENT_MODE_TYPE, FILTER_TYPE_FAVORITES, TVMediator.SORT_POPULAR, _MainFrame);
		_DeleteFromFavoritesButton.setEnabled(false);
	
		if(_CurrentChannelFilterBox.getSelectedValue() != null) {
			_AddToFavoritesButton.setEnabled(true);
		}
	
		//Now remove the old filter box and add the new one
		_FavoritesPanel.remove(FilterBoxIndex);
		_FavoritesPanel.add(_CurrentFavoritesFilterBox, FilterBoxIndex);
	
		_FavoritesPanel.repaint();
		_FavoritesPanel.revalidate();
	}
	
	/**
	 * Drops the browser panel reference; navigation reads _IEPanel, and getTVPanel assigns a new
	 * one.
	 */
	public void nukeStream() {
		_IEPanel = null;
	}
	
	/**
	 * With no channel, all three action buttons are disabled and both lists lose their selection.
	 * With a channel, only vote is enabled, and the favorites buttons are left as they are.
	 */
	public void enableButtonBasedOnChannelSelection() {
		if(this._CurrentlySelectedChannel == null) {
			this._VoteButton.setEnabled(false);
			this._AddToFavoritesButton.setEnabled(false);
			this._DeleteFromFavoritesButton.setEnabled(false);
	
			//Now unselect the channel filter box
			_CurrentChannelFilterBox.setUnselected();
			//Now unselect the favorites filter box
			_CurrentFavoritesFilterBox.setUnselected();
		}
		else {
			this._VoteButton.setEnabled(true);
		}
	}
	
	public void rebuildChannelFilterBoxPopupMenu() {
		this._CurrentChannelFilterBox.rebuildChannelFilterBoxPopupMenu();
	}
	
	/**
	 * Returns a panel containing all the buttons in the bottom left row of the main window.
	 * @return a panel containing all the buttons in the bottom left row of the main window.
	 */
	private JPanel getButtonPanel() {
		// Builds a top row of vote, settings and help buttons (51x40 each, 2 px apart). Below it,
		// the add, delete and upgrade buttons (155x40) are stacked with 5 px gaps. Add and delete
		// start disabled until a list selection enables them.
		JPanel ButtonPanel = new JPanel();
		ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.Y_AXIS));
		ButtonPanel.setBackground(GRAY_51);
	
		_AddToFavoritesButton = new RoundedButton(20);
		_AddToFavoritesButton.setToolTipText("Add Selected Channel To Favorites");
		_AddToFavoritesButton.setBackground(GRAY_121);
		_AddToFavoritesButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_addtofavs_button.png")));
		_AddToFavoritesButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("tv_addtofavs_button_disabled.png")));
		_AddToFavoritesButton.setEnabled(false);
		_AddToFavoritesButton.setMaximumSize(new Dimension(155, 40));
		_AddToFavoritesButton.setPreferredSize(new Dimension(155, 40));
		_AddToFavoritesButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				addToFavorites();
			}
		});
	
		_DeleteFromFavoritesButton = new RoundedButton(20);
		_DeleteFromFavoritesButton.setToolTipText("Delete Selected Channel From Favorites");
		_DeleteFromFavoritesButton.setBackground(GRAY_121);
		_DeleteFromFavoritesButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_deletefromfavs_button.png")));
		_DeleteFromFavoritesButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("tv_deletefromfavs_button_disabled.png")));
		_DeleteFromFavoritesButton.setEnabled(false);
		_DeleteFromFavoritesButton.setMaximumSize(new Dimension(155, 40));
		_DeleteFromFavoritesButton.setPreferredSize(new Dimension(155, 40));
		_DeleteFromFavoritesButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				deleteFromFavorites();
			}
		});
	
		RoundedButton AddURLButton = new RoundedButton(20);
		AddURLButton.setToolTipText(GUIMediator.getStringResource("MAIN_TABS_UPGRADE_TO_PRO"));
		AddURLButton.setBackground(GRAY_121);
		AddURLButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_upgradetopro_button.png")));
		AddURLButton.setMaximumSize(new Dimension(155, 40));
		AddURLButton.setPreferredSize(new Dimension(155, 40));
		AddURLButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The link is passed through TVMediator.convertAffiliateCode before GUIMediator
				// opens it.
				GUIMediator.openURL(TVMediator.instance().convertAffiliateCode("http://www.vendor.example/gopro/[AFFCODE].php?id=default"));
			}
		});
	
		JPanel SettingsButtonJPanel = new JPanel();
		SettingsButtonJPanel.setLayout(new BoxLayout(SettingsButtonJPanel, BoxLayout.LINE_AXIS));
		SettingsButtonJPanel.setBackground(GRAY_51);
	
		RoundedButton SettingsButton = new RoundedButton(20);
		SettingsButton.setMaximumSize(new Dimension(51, 40));
		SettingsButton.setPreferredSize(new Dimension(51, 40));
		SettingsButton.setBackground(GRAY_121);
		SettingsButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_settings_button.png")));
		SettingsButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				showSettingsDialog();
			}
		});
	
		RoundedButton HelpButton = new RoundedButton(20);
		HelpButton.setMaximumSize(new Dimension(51, 40));
		HelpButton.setPreferredSize(new Dimension(51, 40));
		HelpButton.setBackground(GRAY_121);
		HelpButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_help_button.png")));
		HelpButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				navigateHelp();
			}
		});
	
		_VoteButton = new RoundedButton(20);
		_VoteButton.setMaximumSize(new Dimension(51, 40));
		_VoteButton.setPreferredSize(new Dimension(51, 40));
		_VoteButton.setBackground(GRAY_121);
		_VoteButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_vote_button.png")));
		_VoteButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("tv_vote_button_disabled.png")));
		_VoteButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				voteOnSelection();
			}
		});
	
		// Vote, settings and help share one horizontal row in this order.
		SettingsButtonJPanel.add(_VoteButton);
		SettingsButtonJPanel.add(javax.swing.Box.createRigidArea(new Dimension(2,0)));
	
		SettingsButtonJPanel.add(SettingsButton);
		SettingsButtonJPanel.add(javax.swing.Box.createRigidArea(new Dimension(2,0)));
	
		SettingsButtonJPanel.add(HelpButton);
	
		JPanel AddToFavoritesPanel = new JPanel();
		AddToFavoritesPanel.setBackground(GRAY_51);
		AddToFavoritesPanel.setLayout(new BoxLayout(AddToFavoritesPanel, BoxLayout.LINE_AXIS));
		AddToFavoritesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		AddToFavoritesPanel.add(javax.swing.Box.createRigidArea(new Dimension(1,0)));
		AddToFavoritesPanel.add(_AddToFavoritesButton);
	
		JPanel DeleteFromFavoritesPanel = new JPanel();
		DeleteFromFavoritesPanel.setBackground(GRAY_51);
		DeleteFromFavoritesPanel.setLayout(new BoxLayout(DeleteFromFavoritesPanel, BoxLayout.LINE_AXIS));
		DeleteFromFavoritesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		DeleteFromFavoritesPanel.add(javax.swing.Box.createRigidArea(new Dimension(1,0)));
		DeleteFromFavoritesPanel.add(_DeleteFromFavoritesButton);
	
		JPanel AddMyURLPanel = new JPanel();
		AddMyURLPanel.setBackground(GRAY_51);
		AddMyURLPanel.setLayout(new BoxLayout(AddMyURLPanel, BoxLayout.LINE_AXIS));
		AddMyURLPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		AddMyURLPanel.add(javax.swing.Box.createRigidArea(new Dimension(1,0)));
		AddMyURLPanel.add(AddURLButton);
	
		//Now put everything together
		SettingsButtonJPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		ButtonPanel.add(SettingsButtonJPanel);
		ButtonPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,5)));
		ButtonPanel.add(AddToFavoritesPanel);
		ButtonPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,5)));
		ButtonPanel.add(DeleteFromFavoritesPanel);
		ButtonPanel.add(javax.swing.Box.createRigidArea(new Dimension(0,5)));
		ButtonPanel.add(AddMyURLPanel);
	
		return ButtonPanel;
	}
	
	/**
	 * Request an updated list of channels (or the favorites list) based
	 * on content filters like genre, country and sort order.
	 *  
	 * @param mode the mode type
	 * @param genre the genre, or null for all genres of the mode
	 * @param subGenre the sub genre
	 * @param sort the sort order
	 * @param country the country, or null for all countries
	 * @param location the location
	 * @param boxType the filter box type (channel or favorites)
	 * @return the filter box built from the list
	 */
	private TVChannelFilterBox getFilterBox(String mode, String genre, String subGenre, String sort, String country, String location, String boxType) {
		// Favorites ignore every filter and return the stored list. For channels, a null genre
		// becomes the all-genres code of the mode (games for any mode other than TV or radio), and
		// a null country becomes ALL_COUNTRY_TYPE. Sub genre, sort and location pass through as
		// given, and sort also goes to the new box.
		List<Channel> aList;
	
		if(boxType.equals(FILTER_TYPE_FAVORITES)) {
			aList = TVMediator.instance().getFavoritesList(mode);
		}
		else {
			if(genre == null) {
				if(mode.equals(TVMediator.MODE_TYPE_TV)) {
					genre = TVMediator.CODE_ALL_GENRE_TV;
				}
				else if(mode.equals(TVMediator.MODE_TYPE_RADIO)) {
					genre = TVMediator.CODE_ALL_GENRE_RADIO;
				}
				else {
					genre = TVMediator.CODE_ALL_GENRE_GAMES;
				}
			}
	
			if(country == null) {
				country = TVMediator.ALL_COUNTRY_TYPE;
			}
	
			aList = TVMediator.instance().getChannelList(mode, genre, subGenre, sort, country, location);
		}
	
		TVChannelFilterBox Result = new TVChannelFilterBox(aList, mode, boxType, sort, _MainFrame);
	
		return Result;
	}
	
	/**
	 * Grab the index of the filterbox by searching for the tv filter box component that
	 * we've built. This search algorithm is needed because each filter box is re-built
	 * each time with a newly sorted list.
	 * 
	 * @param panel the panel containing the tv filter box.
	 * @return the filterbox index from within the jpanel.
	 */
	private int parsePanelForTVChannel(RoundedPanel panel) {
		// Scans every child. The last TVChannelFilterBox found wins, and 0 is returned when there
		// is none.
		int Index = 0;
	
		if(panel.getComponents().length > 0) {
			for(int i=0; i<panel.getComponents().length; i++) {
				if(panel.getComponent(i) instanceof TVChannelFilterBox) {
					Index = i;
				}
			}
		}
	
		return Index;
	}
	
	/**
	 * Hands the navigation to GUIMediator's scheduler. Any exception thrown while scheduling is
	 * dropped.
	 */
	private void doNavigation(String url) {
		try {
			GUIMediator.instance().schedule(new NavigateThread(url));
		}
		catch(Exception e) {
		}
	}
	
	/**
	 * Get the list of options for sorting.
	 * 
	 * @return the list of options for sorting.
	 */
	private List<String> getSortList() {
		// The list order is the combo order, and TVMediator.SORT_POPULAR comes first to match the
		// initial _CurrentlySelectedSort.
		List<String> aList = new ArrayList<String>();
	
		aList.add(TVMediator.SORT_POPULAR);
		aList.add(TVMediator.SORT_ALPHA);
		aList.add(TVMediator.SORT_VOTE);
		aList.add(TVMediator.SORT_QUALITY);
		aList.add(TVMediator.SORT_RATING);
	
		return aList;
	}
	
	/**
	 * Fires on a category change. It shows a wait cursor, records both box indexes before anything
	 * is replaced, disables add and delete, updates genre state, and rebuilds both lists.
	 */
	private class GenreLocationListener implements ActionListener {
		/**
		 * Invoked when an action occurs.
		 */
		public void actionPerformed(ActionEvent e) {
			GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
	
			int ChannelIndex = parsePanelForTVChannel(_ChannelPanel);
			int FavoritesIndex = parsePanelForTVChannel(_FavoritesPanel);
	
			_AddToFavoritesButton.setEnabled(false);
			_DeleteFromFavoritesButton.setEnabled(false);
	
			if(CURRENT_MODE_TYPE.equals(TVMediator.MODE_TYPE_RADIO)) {
				if(_Selection3ComboBox.getSelectedItem() != null) {
					_CurrentlySelectedLocation = _Selection3ComboBox.getSelectedItem().toString();
					_CurrentlySelectedGenreType = null;
				}
				else {
					//In this case it shows All Genres and all locations
					_CurrentlySelectedLocation = TVMediator.ALL_LOCATION_TYPE;
					_CurrentlySelectedGenreType = null;
				}
			}
			else {
				// TV path: take the chosen category, clear location, and refill the genre combo
				// for that category.
				if(_Selection1ComboBox.getSelectedItem() != null) {
					_CurrentlySelectedGenreType = _Selection1ComboBox.getSelectedItem().toString();
					_CurrentlySelectedLocation = null;
	
					// Detached during the refill so that removeAllItems and addItem do not make
					// SubGenreListener rebuild the lists mid-refill.
					_Selection2ComboBox.removeActionListener(_SubGenreListener);
					_Selection2ComboBox.removeAllItems();
					
					for(Object anObject : TVMediator.instance().getSubGenreList(CURRENT_MODE_TYPE, _CurrentlySelectedGenreType)) {
						_Selection2ComboBox.addItem(anObject);
					}
					// The refilled list shows its first entry, all sub genres.
					_CurrentlySelectedSubGenreType = TVMediator.ALL_SUBGENRE_TYPE;

					_Selection2ComboBox.addActionListener(_SubGenreListener);
				}
				else {
					//In this case it shows All Genres and all locations
					if(CURRENT_MODE_TYPE.equals(TVMediator.MODE_TYPE_TV)) {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_TV;
					}
					else if(CURRENT_MODE_TYPE.equals(TVMediator.MODE_TYPE_RADIO)) {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_RADIO;
					}
					else {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_GAMES;
					}
	
					_CurrentlySelectedLocation = null;
				}
			}
	
			try {
				_CurrentFavoritesFilterBox = getFilterBox(CURRENT_MODE_TYPE, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
				_CurrentChannelFilterBox = getFilterBox(CURRENT_MODE_TYPE, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
			}
			finally {
				// Runs even if a fetch threw. A failed fetch leaves the field on its previous box,
				// which is reinserted, the cursor is restored, and the exception then propagates.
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
	 * Fires on a genre change. It follows the same wait-cursor, index, rebuild and swap steps as
	 * GenreLocationListener, but only the sub genre changes here.
	 */
	private class SubGenreListener implements ActionListener {
		/**
		 * Invoked when an action occurs.
		 */
		public void actionPerformed(ActionEvent e) {
			GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
	
			int ChannelIndex = parsePanelForTVChannel(_ChannelPanel);
			int FavoritesIndex = parsePanelForTVChannel(_FavoritesPanel);
	
			_AddToFavoritesButton.setEnabled(false);
			_DeleteFromFavoritesButton.setEnabled(false);
	
			if(CURRENT_MODE_TYPE.equals(TVMediator.MODE_TYPE_RADIO)) {
				if(_Selection1ComboBox.getSelectedItem() != null) {
					_CurrentlySelectedGenreType = _Selection1ComboBox.getSelectedItem().toString();
					_CurrentlySelectedSubGenreType = null;
				}
				else {
					//In this case it shows All Genres and all locations
					if(CURRENT_MODE_TYPE.equals(TVMediator.MODE_TYPE_TV)) {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_TV;
					}
					else if(CURRENT_MODE_TYPE.equals(TVMediator.MODE_TYPE_RADIO)) {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_RADIO;
					}
					else {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_GAMES;
					}
	
					_CurrentlySelectedSubGenreType = null;
				}
			}
			else {
				// TV path: the chosen genre becomes the sub genre filter; with no selection it
				// falls back to ALL_SUBGENRE_TYPE. Location is cleared either way.
				if(_Selection2ComboBox.getSelectedItem() != null) {
					_CurrentlySelectedSubGenreType = _Selection2ComboBox.getSelectedItem().toString();
					_CurrentlySelectedLocation = null;
				}
				else {
					_CurrentlySelectedSubGenreType = TVMediator.ALL_SUBGENRE_TYPE;
					_CurrentlySelectedLocation = null;
				}
			}
	
			try {
				_CurrentFavoritesFilterBox = getFilterBox(CURRENT_MODE_TYPE, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
				_CurrentChannelFilterBox = getFilterBox(CURRENT_MODE_TYPE, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
			}
			finally {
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
	 * Fires on a sort change. It stores the chosen sort and rebuilds the channel box before the
	 * favorites box.
	 */
	private class SortListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
	
			int ChannelIndex = parsePanelForTVChannel(_ChannelPanel);
			int FavoritesIndex = parsePanelForTVChannel(_FavoritesPanel);
	
			// Expects a selected item, since toString is called on it directly.
			_CurrentlySelectedSort = _Selection4ComboBox.getSelectedItem().toString();
			_AddToFavoritesButton.setEnabled(false);
			_DeleteFromFavoritesButton.setEnabled(false);
	
			try {
				_CurrentChannelFilterBox = getFilterBox(CURRENT_MODE_TYPE, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
				_CurrentFavoritesFilterBox = getFilterBox(CURRENT_MODE_TYPE, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
			}
			finally {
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
	
	/**
	 * Fires on a country change. In TV mode it reads the country from the country combo and the
	 * sub genre from the genre combo, clears location, and rebuilds both lists.
	 */
	private class CountryListener implements ActionListener {
		/**
		 * Invoked when an action occurs.
		 */
		public void actionPerformed(ActionEvent e) {
			GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
	
			int ChannelIndex = parsePanelForTVChannel(_ChannelPanel);
			int FavoritesIndex = parsePanelForTVChannel(_FavoritesPanel);
	
			_AddToFavoritesButton.setEnabled(false);
			_DeleteFromFavoritesButton.setEnabled(false);
	
			if(CURRENT_MODE_TYPE.equals(TVMediator.MODE_TYPE_RADIO)) {
				_CurrentlySelectedCountry = _Selection2ComboBox.getSelectedItem().toString();
			}
			else {
				_CurrentlySelectedCountry = _Selection3ComboBox.getSelectedItem().toString();
			}
	
			try {
				if(CURRENT_MODE_TYPE.equals(TVMediator.MODE_TYPE_RADIO)) {
					_Selection3ComboBox.removeActionListener(_GenreLocationListener);
					_Selection3ComboBox.removeAllItems();
					for(Object anObject : TVMediator.instance().getLocationList(_CurrentlySelectedCountry)) {
						_Selection3ComboBox.addItem(anObject);
					}
					_Selection3ComboBox.addActionListener(_GenreLocationListener);
	
					_CurrentlySelectedLocation = TVMediator.ALL_LOCATION_TYPE;
					_CurrentlySelectedSubGenreType = null;
				}
				else {
					// TV path: the genre combo's current item is re-read so the country change
					// keeps the chosen genre.
					_CurrentlySelectedLocation = null;
					_CurrentlySelectedSubGenreType = _Selection2ComboBox.getSelectedItem().toString();
				}
	
				_CurrentChannelFilterBox = getFilterBox(CURRENT_MODE_TYPE, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
				_CurrentFavoritesFilterBox = getFilterBox(CURRENT_MODE_TYPE, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
			}
			finally {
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
	
	// Navigates the IE Component to the Video stream URL, recreating the panel if navigation fails
	private class NavigateThread implements Runnable {

		/**
		 * Target path set once at construction and used for both navigation attempts.
		 */
		String _URL = "";
	
		public NavigateThread(String URL) {
			_URL = URL;
		}
	
		/**
		 * On failure the browser panel is recreated through getTVPanel, put in the old one's place,
		 * and the navigation is tried once more. A second failure is dropped.
		 */
		public void run() {
			try {
				_BrowserPage.navigate(_URL);
			} catch (Exception e) {
				try {
					// The old panel's container gets the new panel at CENTER. getTVPanel reassigns
					// _IEPanel, so the next lines read the new panel's page.
					java.awt.Container Player = _IEPanel.getParent();
					Player.remove(_IEPanel);
					Player.add(getTVPanel(), BorderLayout.CENTER);
					Player.revalidate();
					_BrowserPage = _IEPanel.getBrowserPage();
					_BrowserPage.navigate(_URL);
				} catch (Exception e1) {
					//Do Nothing
				}
			}
		}
	}
	
	// Rebuilds the channel and favorites filter boxes once the timer fires
	private class BuildFilterBoxAction implements java.awt.event.ActionListener {
			
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// The Swing timer repeats by default, so the timer that fired is stopped before any
			// work. Each buildFilterBoxes call therefore produces exactly one rebuild, and the timer
			// stays stopped even if the rebuild throws.
			((javax.swing.Timer)e.getSource()).stop();
	
			try {
				GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
	
				// Both indexes are found before either panel changes.
				int FavoritesFilterBoxIndex = parsePanelForTVChannel(_FavoritesPanel);
				int ChannelFilterBoxIndex = parsePanelForTVChannel(_ChannelPanel);
	
				//Rebuild the tv channel filter box
				_CurrentChannelFilterBox = getFilterBox(CURRENT_MODE_TYPE, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, null, FILTER_TYPE_CHANNEL);
	
				// Location is passed as null here, unlike in the listeners, so this rebuild
				// ignores any stored location.
				_ChannelPanel.remove(ChannelFilterBoxIndex);
				_ChannelPanel.add(_CurrentChannelFilterBox, ChannelFilterBoxIndex);
				_ChannelPanel.repaint();
				_ChannelPanel.revalidate();
	
				//Rebuild the favorites filter box
				_CurrentFavoritesFilterBox = getFilterBox(CURRENT_MODE_TYPE, null, null, null, null, null, FILTER_TYPE_FAVORITES);
	
				// Favorites are rebuilt from the stored list alone, with all filters null.
				_FavoritesPanel.remove(FavoritesFilterBoxIndex);
				_FavoritesPanel.add(_CurrentFavoritesFilterBox, FavoritesFilterBoxIndex);
				_FavoritesPanel.repaint();
				_FavoritesPanel.revalidate();
			}
			finally {
				// Runs on success or failure, so the wait cursor never stays on.
				GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

}
