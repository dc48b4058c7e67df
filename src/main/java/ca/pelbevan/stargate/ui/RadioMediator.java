/*
 * Builds and drives the radio tab: an embedded browser panel that plays streams, a column of
 * filter drop-downs, a channel list, a favorites list and a column of action buttons. The owner
 * builds the parts through getTVPanel, getModeDropDownPanel, getChannelPanel, getFavoritesPanel
 * and getBottomButtonPanel, and later methods read the fields those calls set, so the builders
 * must run first. Each filter change reaches one of four listeners. The listener updates the
 * current genre, country, location, subgenre and sort fields, fetches fresh lists through
 * getFilterBox and swaps each new TVChannelFilterBox into its panel at the index
 * parsePanelForTVChannel finds. Playing a channel gets a navigation target from
 * TVMediator.writeStreamFile and sends the browser there through a NavigateThread scheduled on
 * GUIMediator, while a one-second timer counts down from CHANNEL_BROKEN_TIMEOUT.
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

public class RadioMediator {
    /**
     * Length of the playback countdown, in ticks of _CurrentChannelTimer, which fires every 1000
     * ms. A value of 60 therefore runs out after about a minute. startChannelPlaying loads it into
     * _CurrentChannelTime.
     */
    public static final int CHANNEL_BROKEN_TIMEOUT = 60;
    
    public static final Color GRAY_51    = new Color(51, 51, 51);
    public static final Color GRAY_121    = new Color(121, 121, 121);
    public static final Color FILTERBOX_SELECTION_COLOR = new Color(60, 160, 255);
    /**
     * BoxType codes handed to TVChannelFilterBox and getFilterBox: "2" marks the favorites list
     * and "1" the full channel list. disableOtherFilterBoxByType, disableRequiredButtons and
     * getFilterBox branch on them with equals, so any value other than "2" is treated as the
     * channel list.
     */
    public static final String FILTER_TYPE_FAVORITES = "2";
    public static final String FILTER_TYPE_CHANNEL = "1";
    /**
     * Pixels subtracted from the browser panel's width and height in navigateChannel before the
     * size is passed to writeStreamFile.
     */
    public static final int ADJUSTMENT_BUFFER_SPACE_WIDTH = 47;
    public static final int ADJUSTMENT_BUFFER_SPACE_HEIGHT = 40;
    /**
     * Set together with _IEPanel by getTVPanel and again by the NavigateThread retry;
     * NavigateThread navigates through it, so it must be non-null before the first navigation
     * runs.
     */
    private BrowserPage _BrowserPage;
    
    /**
     * These two combo boxes, the title label and both rounded panels are static, so every instance
     * shares them and the latest builder call on any instance replaces them for all. The Genre and
     * Country boxes further down are per instance.
     */
    private static JComboBox _Selection3ComboBox;
    private static JComboBox _Selection4ComboBox;
    private static JLabel _ChannelBoxLabelTitle;
    private static RoundedPanel _ChannelPanel;  
    private static RoundedPanel _FavoritesPanel; 
    private RoundedButton _AddToFavoritesButton;
    private RoundedButton _DeleteFromFavoritesButton;
    /**
     * The mode is fixed at TVMediator.MODE_TYPE_RADIO ("2"). getFilterBox treats mode "2" as radio and
     * defaults its genre to CODE_ALL_GENRE_RADIO.
     */
    private final String _CurrentModeType = TVMediator.MODE_TYPE_RADIO;
    /**
     * Assigned by getTVPanel and set to null by nukeStream. navigateChannel reads its size and the
     * NavigateThread retry removes it from its parent, so both need it non-null.
     */
    private InternetExplorerPanel _IEPanel;
    /**
     * The channel being played. Null means nothing is playing: the vote button is disabled and
     * voteOnSelection returns without voting.
     */
    private Channel _CurrentlySelectedChannel;
    /**
     * The lists currently on screen. Filter changes replace these objects instead of updating
     * them, and the old instance is found inside its panel by type through parsePanelForTVChannel.
     */
    private TVChannelFilterBox _CurrentChannelFilterBox;
    private TVChannelFilterBox _CurrentFavoritesFilterBox;
    /**
     * Current filter state fed to getFilterBox. A null genre or country is replaced there by the
     * all-genres or all-countries code. A null location or subgenre goes through to getChannelList
     * unchanged.
     */
    private String _CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_RADIO;
    private String _CurrentlySelectedSort = TVMediator.SORT_POPULAR;
    private String _CurrentlySelectedCountry;
    private RoundedButton _VoteButton;
    /**
     * While false, getChannelPanel and getFavoritesPanel build empty lists without asking
     * TVMediator for channels.
     */
    private boolean _Initialized = false;
    /**
     * One-shot timer created by each buildFilterBoxes call. It stops itself on its first tick.
     */
    private Timer _WebCallTimer;
    private Timer _CurrentChannelTimer;
    /**
     * Seconds left on the playback countdown. It starts at CHANNEL_BROKEN_TIMEOUT and only
     * decreases, ending at 0.
     */
    private int _CurrentChannelTime;
    
    private JPanel _Selection3Panel;
    private JLabel _Selection3Label;
    private JPanel _Selection4Panel;
    private JLabel _Selection4Label;
    /**
     * Leading gaps before the Genre, Sort, Country and Location labels: 24, 36, 12 and 8 pixels
     * wide.
     */
    private Dimension _GenreSpacer = new Dimension(24,0);
    private Dimension _SortSpacer = new Dimension(36,0);
    private Dimension _CountrySpacer = new Dimension(12,0);
    private Dimension _LocationSpacer = new Dimension(8,0);
    private JComboBox _Selection1ComboBox;
    private JComboBox _Selection2ComboBox;
    private String _CurrentlySelectedSubGenreType;
    private String _CurrentlySelectedLocation;
    private JPanel _Selection1Panel;
    private JLabel _Selection1Label;
    private JPanel _Selection2Panel;
    private JLabel _Selection2Label;
    /**
     * Static listener objects, replaced by each constructor call. CountryListener and
     * GenreLocationListener detach and re-attach them by identity while refilling a combo box, so
     * the object registered on the box must be the one held here.
     */
    private static GenreLocationListener _GenreLocationListener = null;
    private static SubGenreListener _SubGenreListener = null;
    private static ActionListener _SortActionListener = null;
    private static ActionListener _CountryActionListener = null;
    private MainFrame _MainFrame;
    
    /**
     * Only creates the listeners and the countdown timer. No UI is built and the timer is not
     * started until startChannelPlaying.
     */
    public RadioMediator(MainFrame frame) {
    	_MainFrame = frame;
    	_CurrentlySelectedCountry = null;
    	_GenreLocationListener = new GenreLocationListener();
    	_SubGenreListener = new SubGenreListener();
    	_SortActionListener = new SortListener();
    	_CountryActionListener = new CountryListener();
    	// Ticks once a second. While the time is above zero each tick subtracts one, and the first
    	// tick that sees zero or less stops the timer. Example: started at 60, the value reaches 0
    	// after 60 ticks and the 61st tick stops the timer.
    	_CurrentChannelTimer = new Timer(1000, new ActionListener(){public void actionPerformed(ActionEvent e) {
															    		if (_CurrentChannelTime <=0)
															    			_CurrentChannelTimer.stop();
															    		else
															    			_CurrentChannelTime--;
															    	}});
    }
    
    /**
     * Checked by getChannelPanel and getFavoritesPanel when they are called, so it must be set
     * before those builders run for real lists to be fetched.
     */
    public void setInitialized(boolean val) {
        _Initialized = val;
    }
    
    public boolean getInitialized() {
        return _Initialized;   
    }
    
    public Channel getCurrentlySelectedChannel() {
    	return _CurrentlySelectedChannel;
    }
    
    /**
     * Remaining countdown seconds, from 60 down to 0. It is 0 before any channel has been started.
     */
    public int getCurrentChannelTimerValue() {
    	return _CurrentChannelTime;
    }
    
    public String getCurrentModeType() {
        return _CurrentModeType;
    }
    
    public void setCurrentChannelToNull() {
        _CurrentlySelectedChannel = null;    
    }
    
	/**
	 * The countdown is reset and started before navigation, so getCurrentChannelTimerValue reads
	 * 60 at once. navigateChannel then assigns the channel again and schedules the browser
	 * navigation. TVMediator receives the start time in epoch milliseconds last.
	 */
	public void startChannelPlaying(Channel c) {
		this._CurrentlySelectedChannel = c;
		_CurrentChannelTime = CHANNEL_BROKEN_TIMEOUT;
		_CurrentChannelTimer.start();
		navigateChannel(c);
    	TVMediator.instance().processStreamRatingStart(c, System.currentTimeMillis());
	}
	
	/**
	 * Acts only when a channel is set, so a second call does nothing. The rating stop is reported
	 * first. The browser is then sent to whatever the no-argument writeStreamFile returns, and the
	 * channel is cleared last.
	 */
	public void stopChannelPlaying() {
		if (_CurrentlySelectedChannel != null) {
        	TVMediator tvMed = TVMediator.instance();
        	tvMed.processStreamRatingStop();
        	doNavigation(tvMed.writeStreamFile());
    		_CurrentlySelectedChannel = null;
    	}
	}
	
    /**
     * Wraps the button column with a 5-pixel gap on the right and a 1-pixel gap on top. This must
     * run before any method that enables or disables buttons, because getButtonPanel creates the
     * button fields those methods dereference.
     */
    public Component getBottomButtonPanel() {
        JPanel buttonBlockPanel = new JPanel(new BorderLayout());
        buttonBlockPanel.setOpaque(false);
        buttonBlockPanel.setBackground(GRAY_51);
        buttonBlockPanel.setLayout(new BorderLayout());
        
        JPanel buttonPanel = getButtonPanel();
        buttonBlockPanel.add(buttonPanel,BorderLayout.CENTER);
        buttonBlockPanel.add(Box.createRigidArea(new Dimension(5,0)),BorderLayout.EAST);
        buttonBlockPanel.add(Box.createRigidArea(new Dimension(0,1)),BorderLayout.NORTH);
        
        return buttonBlockPanel;
    }
    
    /**
     * On any exception an empty JPanel is returned, so the caller still gets a component. _IEPanel
     * and _BrowserPage then keep whatever was assigned before the failure. The NavigateThread
     * retry also calls this to build a replacement panel.
     */
    public Component getTVPanel() {
    	try {
    		_IEPanel = new InternetExplorerPanel();
    		_BrowserPage = _IEPanel.getBrowserPage();
    		return _IEPanel;
    	}catch (Exception e) {
    		return new JPanel();
    	}
    }
    
    /**
     * Navigation is scheduled, not performed, so the browser has not moved yet when this returns.
     */
    public void navigatePlayer(String toURL) {
    	doNavigation(toURL);
    }
    
    /**
     * Builds four rows stacked top to bottom: Genre, Country, Location and Sort, each with a
     * label, a 5-pixel gap and a combo box. The wiring is: Genre goes to SubGenreListener, Country
     * to CountryListener, Location to GenreLocationListener and Sort to SortListener. The listener
     * names do not match their rows.
     */
    public Component getModeDropDownPanel() {
    	JPanel controlPanel = new JPanel();
    	controlPanel.setLayout(new BoxLayout(controlPanel,BoxLayout.Y_AXIS));
    	controlPanel.setOpaque(false);
    	
    	_Selection1Panel= new JPanel();
    	_Selection1Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    	_Selection1Panel.setOpaque(false);
    	_Selection1Panel.setLayout(new BoxLayout(_Selection1Panel,BoxLayout.X_AXIS));
    	
    	_Selection1Label = new JLabel("Genre:");         
        _Selection1Label.setForeground(Color.WHITE); 
        _Selection1Label.setFont(UIManager.getFont("Table.font.bold")); 
        
        // Items are loaded through the constructor before the listener is attached, so the initial
        // selection fires no event. From then on JComboBox fires the listener on every selection
        // change, including ones made in code.
        _Selection1ComboBox = new JComboBox(TVMediator.instance().getGenreList(_CurrentModeType).toArray());	
        _Selection1ComboBox.addActionListener(_SubGenreListener);
    	_Selection1ComboBox.setPreferredSize(new Dimension(150,20));
    	_Selection1ComboBox.setMaximumSize(new Dimension(150,20));
    	_Selection1ComboBox.setMaximumRowCount(40);
    	
    	_Selection1Panel.add(Box.createRigidArea(_GenreSpacer));
    	_Selection1Panel.add(_Selection1Label);
    	_Selection1Panel.add(Box.createRigidArea(new Dimension(5,0)));
    	_Selection1Panel.add(_Selection1ComboBox);
    	
    	_Selection2Panel= new JPanel();
    	_Selection2Panel.setOpaque(false);
    	_Selection2Panel.setLayout(new BoxLayout(_Selection2Panel,BoxLayout.X_AXIS));
    	_Selection2Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    	
    	_Selection2Label = new JLabel("Country:");         
        _Selection2Label.setForeground(Color.WHITE); 
        _Selection2Label.setFont(UIManager.getFont("Table.font.bold")); 
        
        // The country list comes from TVMediator with no mode argument. A pick here also refills
        // the Location box below.
        _Selection2ComboBox = new JComboBox(TVMediator.instance().getCountryList().toArray());	
        _Selection2ComboBox.addActionListener(_CountryActionListener);
        _Selection2ComboBox.setMaximumSize(new Dimension(150,20));
        _Selection2ComboBox.setPreferredSize(new Dimension(150,20));
        _Selection2ComboBox.setMaximumRowCount(40);
        
    	_Selection2Panel.add(Box.createRigidArea(_CountrySpacer));
    	_Selection2Panel.add(_Selection2Label);
    	_Selection2Panel.add(Box.createRigidArea(new Dimension(5,0)));
    	_Selection2Panel.add(_Selection2ComboBox);
        
    	_Selection3Panel= new JPanel();
    	_Selection3Panel.setOpaque(false);
    	_Selection3Panel.setLayout(new BoxLayout(_Selection3Panel,BoxLayout.X_AXIS));
    	_Selection3Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    	
    	_Selection3Label = new JLabel("Location:");         
        _Selection3Label.setForeground(Color.WHITE); 
        _Selection3Label.setFont(UIManager.getFont("Table.font.bold")); 
        
        // The Location box starts with the list for ALL_LOCATION_TYPE. CountryListener refills it
        // for the chosen country.
        _Selection3ComboBox = new JComboBox(TVMediator.instance().getLocationList(TVMediator.ALL_LOCATION_TYPE).toArray());	
        _Selection3ComboBox.setMaximumSize(new Dimension(150,20));
        _Selection3ComboBox.setPreferredSize(new Dimension(150,20));
        _Selection3ComboBox.setMaximumRowCount(40);
        _Selection3ComboBox.addActionListener(_GenreLocationListener);
        
    	_Selection3Panel.add(Box.createRigidArea(_LocationSpacer));
    	_Selection3Panel.add(_Selection3Label);
    	_Selection3Panel.add(Box.createRigidArea(new Dimension(5,0)));
    	_Selection3Panel.add(_Selection3ComboBox);
        
    	_Selection4Panel= new JPanel();
    	_Selection4Panel.setOpaque(false);
    	_Selection4Panel.setLayout(new BoxLayout(_Selection4Panel,BoxLayout.X_AXIS));
    	_Selection4Panel.setAlignmentX(Component.LEFT_ALIGNMENT);
    	
    	_Selection4Label = new JLabel("Sort:");         
        _Selection4Label.setForeground(Color.WHITE); 
        _Selection4Label.setFont(UIManager.getFont("Table.font.bold")); 
        
        // Sort choices come from getSortList. Its first entry, SORT_POPULAR, matches the initial
        // _CurrentlySelectedSort, so the box and the field agree before any pick.
        _Selection4ComboBox = new JComboBox(getSortList().toArray());	
        _Selection4ComboBox.setMaximumSize(new Dimension(105,20));
        _Selection4ComboBox.setPreferredSize(new Dimension(105,20));
        _Selection4ComboBox.addActionListener(_SortActionListener);
        
    	_Selection4Panel.add(Box.createRigidArea(_SortSpacer));
    	_Selection4Panel.add(_Selection4Label);
    	_Selection4Panel.add(Box.createRigidArea(new Dimension(5,0)));
    	_Selection4Panel.add(_Selection4ComboBox);
    	
    	// Vertical spacing is 22 pixels above the first row, 4 between rows and 20 below the last.
    	controlPanel.add(Box.createRigidArea(new Dimension(0,22)));
    	controlPanel.add(_Selection1Panel);
    	controlPanel.add(Box.createRigidArea(new Dimension(0,4)));
    	controlPanel.add(_Selection2Panel);
    	controlPanel.add(Box.createRigidArea(new Dimension(0,4)));
    	controlPanel.add(_Selection3Panel);
    	controlPanel.add(Box.createRigidArea(new Dimension(0,4)));
    	controlPanel.add(_Selection4Panel);
    	controlPanel.add(Box.createRigidArea(new Dimension(0,20)));
    	
    	return controlPanel;
    }
    
    /**
     * The list is added before the title and spacers, so it is child 0 of _ChannelPanel.
     * parsePanelForTVChannel and the listeners rely on finding it by type at that index. The
     * background comes from WatchTVMediator.GRAY_121, not this class's own constant.
     */
    public JPanel getChannelPanel() {
        _ChannelPanel = new RoundedPanel(20);
        _ChannelPanel.setLayout(new BorderLayout());
        _ChannelPanel.setBackground(WatchTVMediator.GRAY_121);
        
        if (!_Initialized) {
            // Before initialization an empty list is shown, sorted by popularity, and no channels
            // are fetched.
            _CurrentChannelFilterBox = new TVChannelFilterBox(new ArrayList<Channel>(), _CurrentModeType, FILTER_TYPE_CHANNEL, TVMediator.SORT_POPULAR, _MainFrame);
        }else {
        	// After initialization the first real list uses the all-genres, all-subgenres and
        	// all-countries codes with popularity order.
        	_CurrentChannelFilterBox = getFilterBox(_CurrentModeType, TVMediator.CODE_ALL_GENRE_RADIO, TVMediator.ALL_SUBGENRE_TYPE, TVMediator.SORT_POPULAR, TVMediator.ALL_COUNTRY_TYPE, TVMediator.ALL_COUNTRY_TYPE, FILTER_TYPE_CHANNEL);
        }
    
        _ChannelPanel.add(_CurrentChannelFilterBox, BorderLayout.CENTER);
        
        JPanel titlePanel = new JPanel();
        titlePanel.setOpaque(false);
        _ChannelBoxLabelTitle = new JLabel("Channels");
        _ChannelBoxLabelTitle.setFont(UIManager.getFont("Table.font.bold"));
        // The text set a few lines above is overwritten by the RADIO_CHANNEL string resource.
        _ChannelBoxLabelTitle.setText(GUIMediator.getStringResource("RADIO_CHANNEL"));
        _ChannelBoxLabelTitle.setForeground(Color.WHITE);
        titlePanel.add(_ChannelBoxLabelTitle);
        
        _ChannelPanel.add(titlePanel, BorderLayout.NORTH);
        _ChannelPanel.add(Box.createRigidArea(new Dimension(0,10)), BorderLayout.SOUTH);
        _ChannelPanel.add(Box.createRigidArea(new Dimension(5,0)), BorderLayout.EAST);   
        _ChannelPanel.add(Box.createRigidArea(new Dimension(5,0)), BorderLayout.WEST);   
        
        return _ChannelPanel;
    }
    
    /**
     * The list is added after the title and the three spacers, so it is child 4 of
     * _FavoritesPanel. That is the index parsePanelForTVChannel returns for this panel.
     */
    public Component getFavoritesPanel() {
        JPanel outerFavoritesPanel = new JPanel();
        outerFavoritesPanel.setBackground(GRAY_51);
        outerFavoritesPanel.setLayout(new BorderLayout());
        _FavoritesPanel = new RoundedPanel(20);
        _FavoritesPanel.setBackground(GRAY_121);
        _FavoritesPanel.setLayout(new BorderLayout());
        
        JPanel favoritesTitlePanel = new JPanel();
        favoritesTitlePanel.setOpaque(false);
        JLabel favoritesTitle = new JLabel();
        favoritesTitle.setFont(UIManager.getFont("Table.font.bold"));
        favoritesTitle.setText (GUIMediator.getStringResource("WATCH_TV_FAVORITES")); 
        favoritesTitle.setForeground(Color.WHITE);
        favoritesTitlePanel.add(favoritesTitle);
        
        _FavoritesPanel.add(favoritesTitlePanel, BorderLayout.NORTH);
        _FavoritesPanel.add(Box.createRigidArea(new Dimension(0,10)), BorderLayout.SOUTH);
        _FavoritesPanel.add(Box.createRigidArea(new Dimension(5,0)), BorderLayout.EAST);   
        _FavoritesPanel.add(Box.createRigidArea(new Dimension(5,0)), BorderLayout.WEST);   
    
        if (!_Initialized) {
            _CurrentFavoritesFilterBox = new TVChannelFilterBox(new ArrayList<Channel>(), _CurrentModeType, FILTER_TYPE_FAVORITES, TVMediator.SORT_POPULAR, _MainFrame);
        } else {
        	// getFilterBox ignores every filter argument for favorites, so nulls are passed.
        	_CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, null, null, null, null, null, FILTER_TYPE_FAVORITES);
        }
        
        _FavoritesPanel.add(_CurrentFavoritesFilterBox, BorderLayout.CENTER);
        
        outerFavoritesPanel.add(Box.createRigidArea(new Dimension(5,0)), BorderLayout.EAST);
        outerFavoritesPanel.add(Box.createRigidArea(new Dimension(5,0)), BorderLayout.WEST);
    
        outerFavoritesPanel.add(_FavoritesPanel, BorderLayout.CENTER);
    
        return outerFavoritesPanel;
    }
    
    /**
     * Keeps only one list selected: a selection in favorites clears the channel list, and any
     * other BoxType clears favorites. ModeType is not read.
     */
    public void disableOtherFilterBoxByType(String ModeType, String BoxType) {
        if (BoxType.equals(FILTER_TYPE_FAVORITES)) {
            _CurrentChannelFilterBox.setUnselected();
        }
        else {
            _CurrentFavoritesFilterBox.setUnselected();
        }
    }
    
    /**
     * With a favorites selection Delete is enabled and Add disabled; with a channel-list selection
     * it is the reverse. Vote follows only whether a channel is playing, not the list selection.
     */
    public void disableRequiredButtons(String BoxType) {
        if (BoxType.equals(FILTER_TYPE_FAVORITES)) {
            _AddToFavoritesButton.setEnabled(false);
            _DeleteFromFavoritesButton.setEnabled(true);
        }
        else {
            _AddToFavoritesButton.setEnabled(true);
            _DeleteFromFavoritesButton.setEnabled(false);
        }
        
        if (_CurrentlySelectedChannel == null) {
            _VoteButton.setEnabled(false);
        }
        else {
            _VoteButton.setEnabled(true);
        }
    }
    
    public void setAddToFavoritesButton(boolean enable) {
        _AddToFavoritesButton.setEnabled(enable);  
    }
    
    public void setDeleteFromFavoritesButton(boolean enable) {
        _DeleteFromFavoritesButton.setEnabled(enable);  
    }
    
    /**
     * The size sent to writeStreamFile is the browser panel's size minus the buffers. Example: an
     * 800x600 panel gives 753x560. If the panel has not been laid out yet its size is 0x0, and the
     * result is negative (-47x-40). The returned string becomes the navigation target.
     */
    public void navigateChannel(Channel c) {
    	_CurrentlySelectedChannel = c;
    	Dimension size = new Dimension(_IEPanel.getWidth()-ADJUSTMENT_BUFFER_SPACE_WIDTH, _IEPanel.getHeight()-ADJUSTMENT_BUFFER_SPACE_HEIGHT);
    	String session = TVMediator.instance().writeStreamFile(_CurrentModeType, c, size);
    	doNavigation(session);
    }
    
    /**
     * Both panels must already be built, or this dereferences null.
     */
    public void refreshFilterBoxes() {
    	_ChannelPanel.repaint();
        _ChannelPanel.revalidate();
        _FavoritesPanel.repaint();
        _FavoritesPanel.revalidate();
    }
    
    /**
     * A 10 ms timer that stops itself on its first tick runs the rebuild once on the Swing event
     * thread, after the current call has returned. The wait cursor is restored in finally even if
     * a fetch throws. Subgenre is always null here, while the other filters keep their current
     * values.
     */
    public void buildFilterBoxes() {
    	_WebCallTimer = new Timer(10,new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((Timer)e.getSource()).stop();
				try {		
					GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));		
					// Both indices are taken before either list is replaced. The favorites list is
					// fetched by getFilterBox with no filters, so only the channel list reflects
					// the current selections.
					int favFilterBoxIndex = parsePanelForTVChannel(_FavoritesPanel);
					int chaFilterBoxIndex = parsePanelForTVChannel(_ChannelPanel);
					_CurrentChannelFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, null, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation,FILTER_TYPE_CHANNEL);	
					_ChannelPanel.remove(chaFilterBoxIndex);		
					_ChannelPanel.add(_CurrentChannelFilterBox, chaFilterBoxIndex);		
					_ChannelPanel.repaint();		
					_ChannelPanel.revalidate();		
					_CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, null, null, null, null, null, FILTER_TYPE_FAVORITES);		
					_FavoritesPanel.remove(favFilterBoxIndex);		
					_FavoritesPanel.add(_CurrentFavoritesFilterBox, favFilterBoxIndex);		
					_FavoritesPanel.repaint();		
			        _FavoritesPanel.revalidate();
				}
				finally {
					GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}});
			_WebCallTimer.start();
    }
    
    /**
     * Does nothing when no channel is playing; otherwise the vote goes to the playing channel, not
     * to the list selection.
     */
    public void voteOnSelection() {
        if (_CurrentlySelectedChannel == null) {
        	return;	
        }else {
        	TVMediator.instance().voteOnChannel(_CurrentlySelectedChannel);
        }
    }

    public void showSettingsDialog() {
    	TVMediator.instance().showSettingsDialog(_MainFrame);
    }
    
    public void navigateHelp() {
    	GUIMediator.openURL("http://www.stationhub.example/tvhelp.htm");
    }
    
    /**
     * The index is found before the favorites list changes. After addFavorite, the favorites are
     * reloaded and shown sorted by popularity, regardless of the current sort pick. Add is
     * disabled and Delete enabled because the playing channel is now a favorite.
     */
    public void addToFavorites() {
        int filterBoxIndex = parsePanelForTVChannel(_FavoritesPanel);
        
        TVMediator.instance().addFavorite(_CurrentModeType, _CurrentlySelectedChannel);
        
        _CurrentFavoritesFilterBox = new TVChannelFilterBox(TVMediator.instance().getFavoritesList(_CurrentModeType), _CurrentModeType, FILTER_TYPE_FAVORITES, TVMediator.SORT_POPULAR, _MainFrame); // sorted by popular
        
        _AddToFavoritesButton.setEnabled(false);
        _DeleteFromFavoritesButton.setEnabled(true);
            
        _FavoritesPanel.remove(filterBoxIndex);
        _FavoritesPanel.add(_CurrentFavoritesFilterBox, filterBoxIndex);
        
        _FavoritesPanel.repaint();
        _FavoritesPanel.revalidate();
    }
    
    /**
     * Deletes by the playing channel's ID, so a channel must be set. Add is re-enabled only if the
     * channel list still has a selection; otherwise it keeps its current state.
     */
    public void deleteFromFavorites() {
    	int filterBoxIndex = parsePanelForTVChannel(_FavoritesPanel);
        
        TVMediator.instance().deleteFavorite(_CurrentModeType, _CurrentlySelectedChannel.getID());
        
        _CurrentFavoritesFilterBox = new TVChannelFilterBox(TVMediator.instance().getFavoritesList(_CurrentModeType), _CurrentModeType, FILTER_TYPE_FAVORITES, TVMediator.SORT_POPULAR, _MainFrame);
            
        _DeleteFromFavoritesButton.setEnabled(false);
        if (_CurrentChannelFilterBox.getSelectedValue() != null) {
            _AddToFavoritesButton.setEnabled(true);
        }
        
        _FavoritesPanel.remove(filterBoxIndex);
        _FavoritesPanel.add(_CurrentFavoritesFilterBox, filterBoxIndex);
        
        _FavoritesPanel.repaint();
        _FavoritesPanel.revalidate();
    }
    
    /**
     * After this, navigateChannel and the NavigateThread retry would read a null _IEPanel, so
     * getTVPanel has to run again before either is used.
     */
    public void nukeStream() {
		_IEPanel = null;
    }

    /**
     * With no channel, all three buttons are disabled and both lists lose their selection. With a
     * channel only Vote is enabled; Add and Delete keep whatever state they had.
     */
    public void enableButtonBasedOnChannelSelection() {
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
    
    public void rebuildChannelFilterBoxPopupMenu() {
        _CurrentChannelFilterBox.rebuildChannelFilterBoxPopupMenu();    
    }
    
    /**
     * Column layout, top to bottom: a row of Vote, Settings and Help, then Add, Delete and Upgrade
     * in their own left-aligned rows. The rows are separated by 5-pixel gaps and each starts with
     * a 1-pixel indent.
     */
    private JPanel getButtonPanel() {
    	JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.Y_AXIS));
        buttonPanel.setBackground(GRAY_51);
        
        _AddToFavoritesButton = new RoundedButton(20);
        _AddToFavoritesButton.setToolTipText("Add Selected Channel To Favorites");
        _AddToFavoritesButton.setBackground(GRAY_121);
        _AddToFavoritesButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_addtofavs_button.png")));
        _AddToFavoritesButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("tv_addtofavs_button_disabled.png")));
        // Add and Delete start disabled until a list selection enables them. Vote is never
        // disabled here, so it starts enabled until disableRequiredButtons or
        // enableButtonBasedOnChannelSelection runs.
        _AddToFavoritesButton.setEnabled(false);
        _AddToFavoritesButton.setMaximumSize(new Dimension(155,40));
        _AddToFavoritesButton.setPreferredSize(new Dimension(155,40));
        _AddToFavoritesButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {addToFavorites();}});
        
        _DeleteFromFavoritesButton = new RoundedButton(20);
        _DeleteFromFavoritesButton.setToolTipText("Delete Selected Channel From Favorites");
        _DeleteFromFavoritesButton.setBackground(GRAY_121);
        _DeleteFromFavoritesButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_deletefromfavs_button.png")));
        _DeleteFromFavoritesButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("tv_deletefromfavs_button_disabled.png")));
        _DeleteFromFavoritesButton.setEnabled(false);
        _DeleteFromFavoritesButton.setMaximumSize(new Dimension(155,40));
        _DeleteFromFavoritesButton.setPreferredSize(new Dimension(155,40));
        _DeleteFromFavoritesButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {deleteFromFavorites();}});
        
        RoundedButton upgradeToProButton = new RoundedButton(20);
        upgradeToProButton.setToolTipText(GUIMediator.getStringResource("MAIN_TABS_UPGRADE_TO_PRO"));
        upgradeToProButton.setBackground(GRAY_121);
        upgradeToProButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_upgradetopro_button.png")));
        upgradeToProButton.setMaximumSize(new Dimension(155,40));
        upgradeToProButton.setPreferredSize(new Dimension(155,40));
        // The link template is passed through TVMediator.convertAffiliateCode, and the result is
        // opened with GUIMediator.openURL.
        upgradeToProButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {GUIMediator.openURL(TVMediator.instance().convertAffiliateCode("http://www.stationhub.example/gopro/[AFFCODE].php?id=default"));}});
        
        JPanel settingsButtonPanel = new JPanel();
        settingsButtonPanel.setLayout(new BoxLayout(settingsButtonPanel,BoxLayout.X_AXIS));
        settingsButtonPanel.setBackground(GRAY_51);
    	
		RoundedButton settingsButton = new RoundedButton(20);
		settingsButton.setMaximumSize(new Dimension(51,40));
		settingsButton.setPreferredSize(new Dimension(51,40));
		settingsButton.setBackground(GRAY_121);
		settingsButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_settings_button.png")));
		settingsButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { showSettingsDialog(); } });
		
		RoundedButton helpButton = new RoundedButton(20);
		helpButton.setMaximumSize(new Dimension(51,40));
		helpButton.setPreferredSize(new Dimension(51,40));
		helpButton.setBackground(GRAY_121);
		helpButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_help_button.png")));
		helpButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { navigateHelp();} });
		
		_VoteButton = new RoundedButton(20);
		_VoteButton.setMaximumSize(new Dimension(51,40));
		_VoteButton.setPreferredSize(new Dimension(51,40));
		_VoteButton.setBackground(GRAY_121);
		_VoteButton.setIcon(new ImageIcon(GUIMediator.getImageResource("tv_vote_button.png")));
		_VoteButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("tv_vote_button_disabled.png")));
		_VoteButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { voteOnSelection(); } });
		
		// The three small buttons sit in this order with 2-pixel gaps between them.
		settingsButtonPanel.add(_VoteButton);
		settingsButtonPanel.add(Box.createRigidArea(new Dimension(2,0)));
		settingsButtonPanel.add(settingsButton);
		settingsButtonPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		settingsButtonPanel.add(helpButton);
		
		JPanel addToFavPanel = new JPanel();
        addToFavPanel.setBackground(GRAY_51);
        addToFavPanel.setLayout(new BoxLayout(addToFavPanel,BoxLayout.X_AXIS));
        addToFavPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        addToFavPanel.add(Box.createRigidArea(new Dimension(1,0)));
        addToFavPanel.add(_AddToFavoritesButton);
        
        JPanel deleteFromFavPanel = new JPanel();
        deleteFromFavPanel.setBackground(GRAY_51);
        deleteFromFavPanel.setLayout(new BoxLayout(deleteFromFavPanel,BoxLayout.X_AXIS));
        deleteFromFavPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        deleteFromFavPanel.add(Box.createRigidArea(new Dimension(1,0)));
        deleteFromFavPanel.add(_DeleteFromFavoritesButton);
        
        JPanel addMyUrlPanel = new JPanel();
        addMyUrlPanel.setBackground(GRAY_51);
        addMyUrlPanel.setLayout(new BoxLayout(addMyUrlPanel,BoxLayout.X_AXIS));
        addMyUrlPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        addMyUrlPanel.add(Box.createRigidArea(new Dimension(1,0)));
        addMyUrlPanel.add(upgradeToProButton);
        
        settingsButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonPanel.add(settingsButtonPanel);
        buttonPanel.add(Box.createRigidArea(new Dimension(0,5)));
        buttonPanel.add(addToFavPanel);
        buttonPanel.add(Box.createRigidArea(new Dimension(0,5)));
        buttonPanel.add(deleteFromFavPanel);
        buttonPanel.add(Box.createRigidArea(new Dimension(0,5)));
        buttonPanel.add(addMyUrlPanel);
        
        return buttonPanel;
    }
    
    /**
     * Favorites use only ModeType, so genre, country, location, subgenre and sort have no effect
     * on which favorites are fetched. For the channel list, a null genre gets the mode's
     * all-genres code and a null country gets ALL_COUNTRY_TYPE. Example: mode "2" with both null
     * queries CODE_ALL_GENRE_RADIO and ALL_COUNTRY_TYPE. SortType goes to the new box either way
     * and may be null.
     */
    private TVChannelFilterBox getFilterBox(String ModeType, String GenreType, String SubGenreType, String SortType, String Country, String Location, String BoxType) {
    	List<Channel> channels;
    	if (BoxType.equals(FILTER_TYPE_FAVORITES)) {
    		channels = TVMediator.instance().getFavoritesList(ModeType);
    	}else {
    		if (GenreType == null) {
    			if (ModeType.equals(TVMediator.MODE_TYPE_TV))
    				GenreType = TVMediator.CODE_ALL_GENRE_TV;
    			else if (ModeType.equals(TVMediator.MODE_TYPE_RADIO))
    				GenreType = TVMediator.CODE_ALL_GENRE_RADIO;
    			else
    				GenreType = TVMediator.CODE_ALL_GENRE_GAMES;
    		}
    		if (Country == null) {
    			Country = TVMediator.ALL_COUNTRY_TYPE;
    		}
    		channels = TVMediator.instance().getChannelList(ModeType, GenreType, SubGenreType, SortType, Country, Location);
    	}
    	
    	TVChannelFilterBox filterBox = new TVChannelFilterBox(channels, ModeType, BoxType, SortType, _MainFrame);
        return filterBox;
    }

	/**
	 * Returns the index of the last TVChannelFilterBox child, or 0 when the panel has none or no
	 * children. Example: in the favorites panel the children are title, south, east and west
	 * spacers, then the list, so the result is 4; in the channel panel it is 0.
	 */
	private int parsePanelForTVChannel(RoundedPanel panel) {
		int channelFilterBoxIndex = 0;
        if (panel.getComponents().length > 0) {
        	for (int i=0;i<panel.getComponents().length;i++) {
        		if (!(panel.getComponent(i) instanceof TVChannelFilterBox)) {    //component i is something that's not a channel filter box, such as the panel's internal title (like Radio Channels/Games Favorites)
                } else {
                	channelFilterBoxIndex = i;
                }
        	}
            return (channelFilterBoxIndex);
        }
        else {
        	return channelFilterBoxIndex; 
        }
	}
	
	/**
	 * Exceptions thrown while scheduling are swallowed, so a failed schedule leaves the browser
	 * where it was without any notice.
	 */
	private void doNavigation(String toURL) {
    	try {
    		GUIMediator.instance().schedule(new NavigateThread(toURL));
    	}catch (Exception e) {}
    }
	
    /**
     * The order here is the order shown in the Sort combo box.
     */
    private List<String> getSortList() {
    	List<String> sort = new ArrayList<String>();
    	sort.add(TVMediator.SORT_POPULAR);
    	sort.add(TVMediator.SORT_ALPHA);
    	sort.add(TVMediator.SORT_VOTE);
    	sort.add(TVMediator.SORT_QUALITY);
    	sort.add(TVMediator.SORT_RATING);
    	return sort;
    }
	
	// Handles changes of the location or genre selection.
	private class GenreLocationListener implements ActionListener {
		/**
		 * Attached to the Location box. For the radio mode this class keeps, the location comes
		 * from the selection, or ALL_LOCATION_TYPE when nothing is selected. The genre is cleared,
		 * so getFilterBox falls back to the all-radio-genre code: picking a location drops any
		 * genre filter.
		 */
		public void actionPerformed(ActionEvent e) {
			GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// Indices are taken before the boxes are replaced; the finally block uses them to put
			// each new list where the old one was.
			int channelFBI = parsePanelForTVChannel(_ChannelPanel);
	        int favoritesFBI = parsePanelForTVChannel(_FavoritesPanel);
	                	
			// Both favorites buttons are disabled because the rebuilt lists start with no
			// selection.
			_AddToFavoritesButton.setEnabled(false);
			_DeleteFromFavoritesButton.setEnabled(false);
			
			if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
				if (_Selection3ComboBox.getSelectedItem() != null) {
					_CurrentlySelectedLocation = _Selection3ComboBox.getSelectedItem().toString();	
					_CurrentlySelectedGenreType = null;
				}	
				else {
					_CurrentlySelectedLocation = TVMediator.ALL_LOCATION_TYPE;
					_CurrentlySelectedGenreType = null;
				}
			}else {
				// Other modes take the genre from the Genre box and reload the subgenre choices,
				// detaching the listener while items change so the reload fires no rebuild.
				if (_Selection1ComboBox.getSelectedItem() != null) {
					_CurrentlySelectedGenreType = _Selection1ComboBox.getSelectedItem().toString();	
					_CurrentlySelectedLocation = null;
					_Selection2ComboBox.removeActionListener(_SubGenreListener);
					_Selection2ComboBox.removeAllItems();
					for (Object o : TVMediator.instance().getSubGenreList(_CurrentModeType,_CurrentlySelectedGenreType)) {
						_Selection2ComboBox.addItem(o);
					}
					_Selection2ComboBox.addActionListener(_SubGenreListener);
				}else {
					if (_CurrentModeType.equals(TVMediator.MODE_TYPE_TV)) {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_TV;
					}else if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_RADIO;
					}else {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_GAMES;
					}
					_CurrentlySelectedLocation = null;
				}
			}
			
	        // The finally block swaps even if a fetch throws. In that case the field still holds
	        // the previous list, or the one just built, and the exception propagates after the
	        // cursor is reset.
	        try {
	        	_CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
		        _CurrentChannelFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
	        }finally {
	        	// add(component, index) passes no constraint, which BorderLayout places in CENTER,
	        	// the list's original slot. Reusing the index keeps the child order, so the next
	        	// parsePanelForTVChannel call finds the list at the same position.
	        	_FavoritesPanel.remove(favoritesFBI);	
				_FavoritesPanel.add(_CurrentFavoritesFilterBox, favoritesFBI);			
				_FavoritesPanel.repaint();		
		        _FavoritesPanel.revalidate();
		        
				_ChannelPanel.remove(channelFBI);	
				_ChannelPanel.add(_CurrentChannelFilterBox, channelFBI);	       
				_ChannelPanel.repaint();		
				_ChannelPanel.revalidate();
				GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	        }
		}
	}
	// Handles changes of the genre or subgenre selection.
	private class SubGenreListener implements ActionListener {
		/**
		 * Attached to the Genre box. For radio, the genre comes from the selection, or the
		 * all-radio-genre code when nothing is selected, and the subgenre is cleared. Location and
		 * country are kept, so a genre pick combines with the current location.
		 */
		public void actionPerformed(ActionEvent e) {
			GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			int channelFBI = parsePanelForTVChannel(_ChannelPanel);
	        int favoritesFBI = parsePanelForTVChannel(_FavoritesPanel);
	                	
			_AddToFavoritesButton.setEnabled(false);
		    _DeleteFromFavoritesButton.setEnabled(false);
		    
		    if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
				if (_Selection1ComboBox.getSelectedItem() != null) {
					_CurrentlySelectedGenreType = _Selection1ComboBox.getSelectedItem().toString();	
					_CurrentlySelectedSubGenreType = null;
				}	
				else {
					if (_CurrentModeType.equals(TVMediator.MODE_TYPE_TV)) {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_TV;
					}else if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_RADIO;
					}else {
						_CurrentlySelectedGenreType = TVMediator.CODE_ALL_GENRE_GAMES;
					}
					_CurrentlySelectedSubGenreType = null;
				}
			}else {
				// Other modes read the subgenre from the second box and clear the location.
				if (_Selection2ComboBox.getSelectedItem() != null) {
					_CurrentlySelectedSubGenreType = _Selection2ComboBox.getSelectedItem().toString();	
					_CurrentlySelectedLocation = null;
				}else {
					_CurrentlySelectedSubGenreType = TVMediator.ALL_SUBGENRE_TYPE;
					_CurrentlySelectedLocation = null;
				}
			}
			          
		    try {
		    	_CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
		        _CurrentChannelFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
		    }finally {
		    	_FavoritesPanel.remove(favoritesFBI);	
			    _FavoritesPanel.add(_CurrentFavoritesFilterBox, favoritesFBI);			
			    _FavoritesPanel.repaint();		
			    _FavoritesPanel.revalidate();
			            
			    _ChannelPanel.remove(channelFBI);	
			    _ChannelPanel.add(_CurrentChannelFilterBox, channelFBI);	       
			    _ChannelPanel.repaint();		
				_ChannelPanel.revalidate();
				GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		    }
		}
	}
	
	private class SortListener implements ActionListener {
		/**
		 * Only the sort changes. Both lists are rebuilt with the current genre, subgenre, country
		 * and location, and the new order reaches TVChannelFilterBox through getFilterBox.
		 */
		public void actionPerformed(ActionEvent e) {
			GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			int channelFBI = parsePanelForTVChannel(_ChannelPanel);
	        int favoritesFBI = parsePanelForTVChannel(_FavoritesPanel);
	                	
			_CurrentlySelectedSort = _Selection4ComboBox.getSelectedItem().toString();
			
			_AddToFavoritesButton.setEnabled(false);
		    _DeleteFromFavoritesButton.setEnabled(false);
		    
		    try {
			    _CurrentChannelFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
		        _CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
		    }finally {
		        _ChannelPanel.remove(channelFBI);	
				_ChannelPanel.add(_CurrentChannelFilterBox, channelFBI);		
				_ChannelPanel.repaint();		
				_ChannelPanel.revalidate();	
				_FavoritesPanel.remove(favoritesFBI);	
				_FavoritesPanel.add(_CurrentFavoritesFilterBox, favoritesFBI);			
				_FavoritesPanel.repaint();		
			    _FavoritesPanel.revalidate();
			    GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		    }
		}
	}
	
	private class CountryListener implements ActionListener {
		/**
		 * Attached to the Country box. For radio the country comes from that box; other modes read
		 * the third box instead.
		 */
		public void actionPerformed(ActionEvent e) {
			GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			int channelFBI = parsePanelForTVChannel(_ChannelPanel);
	        int favoritesFBI = parsePanelForTVChannel(_FavoritesPanel);
	                	
			_AddToFavoritesButton.setEnabled(false);
			_DeleteFromFavoritesButton.setEnabled(false);
			
			if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO))
				_CurrentlySelectedCountry = _Selection2ComboBox.getSelectedItem().toString();
			else
		    	_CurrentlySelectedCountry = _Selection3ComboBox.getSelectedItem().toString();
			
		    try {
		    	// The Location box is refilled with its listener detached. Adding the first item
		    	// to an empty JComboBox selects it and fires an action event, which would
		    	// otherwise run GenreLocationListener mid-refill. The location is then reset to
		    	// ALL_LOCATION_TYPE rather than to the item the refill selected.
		    	if (_CurrentModeType.equals(TVMediator.MODE_TYPE_RADIO)) {
		    		_Selection3ComboBox.removeActionListener(_GenreLocationListener);
		    		_Selection3ComboBox.removeAllItems();
		    		for (Object o : TVMediator.instance().getLocationList(_CurrentlySelectedCountry)) {
		    			_Selection3ComboBox.addItem(o);
		    		}
		    		_Selection3ComboBox.addActionListener(_GenreLocationListener);
		    		_CurrentlySelectedLocation = TVMediator.ALL_LOCATION_TYPE;
		    		_CurrentlySelectedSubGenreType = null;
			    }else {
				    _CurrentlySelectedLocation = null;
				    _CurrentlySelectedSubGenreType = _Selection2ComboBox.getSelectedItem().toString();
			    }
		        // The channel list is fetched with the new country and the all-locations code. The
		        // favorites list ignores both.
		        _CurrentChannelFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_CHANNEL);
		        _CurrentFavoritesFilterBox = getFilterBox(_CurrentModeType, _CurrentlySelectedGenreType, _CurrentlySelectedSubGenreType, _CurrentlySelectedSort, _CurrentlySelectedCountry, _CurrentlySelectedLocation, FILTER_TYPE_FAVORITES);
		    }finally {
		        _FavoritesPanel.remove(favoritesFBI);	
			    _FavoritesPanel.add(_CurrentFavoritesFilterBox, favoritesFBI);			
			    _FavoritesPanel.repaint();		
			    _FavoritesPanel.revalidate();
			            
			    _ChannelPanel.remove(channelFBI);	
			    _ChannelPanel.add(_CurrentChannelFilterBox, channelFBI);	       
			    _ChannelPanel.repaint();		
				_ChannelPanel.revalidate();
				GUIMediator.instance().getAppFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		    }
		}
	}
	
	/**
	 * This Runnable is scheduled through GUIMediator. If navigation fails, it calls getTVPanel()
	 * once to build a new browser panel, puts it in the old one's place and retries. A second
	 * failure is swallowed.
	 */
	private class NavigateThread implements Runnable {
		/**
		 * Navigation target captured when the task is created and used for both attempts.
		 */
		String _URL;	   
		public NavigateThread(String URL) {
			_URL = URL;
		}
    	public void run() {
    		try {
    			// First attempt uses the current _BrowserPage.
    			_BrowserPage.navigate(_URL);
    		}catch (Exception e){
    			try {
    				// The parent must be read before getTVPanel replaces _IEPanel. The new panel
    				// is added as CENTER, so the parent's layout must accept that constraint.
    				Container Player = _IEPanel.getParent();
    				Player.remove(_IEPanel);
    				Player.add(getTVPanel(), BorderLayout.CENTER);
    				Player.revalidate();
    				// The browser page is read again from whatever _IEPanel getTVPanel left, so
    				// the retry goes to the new panel's page.
    				_BrowserPage = _IEPanel.getBrowserPage();
    				_BrowserPage.navigate(_URL);
    			}catch (Exception e1) {}
    		}
		}   	
    }
}
