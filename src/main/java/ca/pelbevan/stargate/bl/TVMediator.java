/*
 * Coordinates channel browsing for three modes (TV, radio and games) as a single shared instance.
 * It loads disk caches for the server list, HTML templates, genres, countries, favorites and
 * upgrade messages, and refreshes them from a rotating server list when a file is missing or its
 * stored check interval has passed. For a channel request, it turns the filter descriptions chosen
 * in the UI into server IDs, fetches and memoizes the channel list, and fills the mode's HTML
 * template with the channel's properties to produce a stream page. It also records watch time per
 * channel and submits the totals. Call order matters: set the web facade and call loadPTBoatCache
 * before anything fetches, then load the template, genre, country and favorites caches before
 * getChannelList or writeStreamFile.
 */
package ca.pelbevan.stargate.bl;

import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.entities.ChannelCache;
import ca.pelbevan.stargate.entities.CountryCache;
import ca.pelbevan.stargate.entities.FavoritesCache;
import ca.pelbevan.stargate.entities.InfoPageData;
import ca.pelbevan.stargate.entities.PTBoatCache;
import ca.pelbevan.stargate.entities.StreamRating;
import ca.pelbevan.stargate.entities.TVGenreCache;
import ca.pelbevan.stargate.entities.TVVote;
import ca.pelbevan.stargate.entities.TemplateCache;
import ca.pelbevan.stargate.entities.UpgradeCache;
import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.ui.ErrorManager;
import ca.pelbevan.stargate.ui.IForms;
import ca.pelbevan.stargate.ui.MainFrame;
import ca.pelbevan.stargate.util.CommonUtils;
import ca.pelbevan.stargate.web.FileDownloaderThread;
import ca.pelbevan.stargate.web.IWeb;
import ca.pelbevan.stargate.web.WebFacade;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.ImageIcon;

public class TVMediator
{
	/**
	 * Mode codes are compared with equals throughout. They also appear as the first column of
	 * genre lines and as the prefix of composite keys such as "1.7".
	 */
	public static final String MODE_TYPE_TV = "1";
	public static final String MODE_TYPE_RADIO = "2";
	public static final String MODE_TYPE_GAMES = "3";
		
	/**
	 * The "all genres" entries are display strings read from resources. getChannelCache compares
	 * the chosen genre against them and turns a match into the wildcard ID "-1".
	 */
	public static final String CODE_ALL_GENRE_TV = GUIMediator.getStringResource("WATCHTV_CODE_ALL_GENRE_TV");
	public static final String CODE_ALL_GENRE_RADIO = GUIMediator.getStringResource("WATCHTV_CODE_ALL_GENRE_RADIO");
	public static final String CODE_ALL_GENRE_GAMES = GUIMediator.getStringResource("WATCHTV_CODE_ALL_GENRE_GAMES");
	
	/**
	 * ALL_COUNTRY_TYPE, ALL_SUBGENRE_TYPE and ALL_LOCATION_TYPE are read from the same resource
	 * key, so they hold equal text.
	 */
	public static final String ALL_COUNTRY_TYPE = GUIMediator.getStringResource("WATCHTV_ALL_TYPE");
	
	
	/**
	 * getSortedChannelList matches the sort argument against these names. Any other value,
	 * SORT_QUALITY included, falls through to the quality-sorted list.
	 */
	public static final String SORT_VOTE = GUIMediator.getStringResource("SORT_VOTE");
	public static final String SORT_ALPHA = GUIMediator.getStringResource("SORT_ALPHA");
	public static final String SORT_QUALITY = GUIMediator.getStringResource("SORT_QUALITY");
	public static final String SORT_POPULAR= GUIMediator.getStringResource("SORT_POPULAR");
	public static final String SORT_RATING = GUIMediator.getStringResource("SORT_RATING");
	
	/**
	 * This subfolder of the user settings directory holds the channel images read by getImage and
	 * the per-mode info pages.
	 */
	public static final String IMAGES_DIR = "TVImages";
	
	public static final String ALL_SUBGENRE_TYPE = GUIMediator.getStringResource("WATCHTV_ALL_TYPE");
	
	public static final String ALL_LOCATION_TYPE = GUIMediator.getStringResource("WATCHTV_ALL_TYPE");
	
	public static final String INFOPAGE_FILENAME_TV = "zginfopagetv.swf";
	public static final String INFOPAGE_FILENAME_RADIO = "zginfopageradio.swf";
	public static final String INFOPAGE_FILENAME_GAMES = "zginfopagegames.swf";
	
	/**
	 * Created on the first call to instance() and reused after that.
	 */
	private static TVMediator _Instance = null;
	
	private IWeb _WebFacade = null;
	private PTBoatCache _PTBoatCache = null;
	private FavoritesCache _FavoritesCache = null;
	private Map<String, TemplateCache> _TemplateCache = new HashMap<String,TemplateCache>();
	/**
	 * getChannelCache resets this flag to false at the start of every call. It ends true after a
	 * memo miss and stays false after a memo hit. syncronizeFavorites reads it, so favorites are
	 * only synchronized against freshly fetched lists.
	 */
	private boolean _CalledWebForChannelCache = false;
	
	/**
	 * Start time in milliseconds of the channel now playing. It is -1 before any start and 0 after
	 * a stop.
	 */
	private long _CurrentChannelStartedTime = -1;
	
	/**
	 * Per mode, the genre descriptions shown to the user. The first entry is that mode's "all
	 * genres" string, and descriptions from the genre cache follow in file order.
	 */
	private Map<String, List<String>> _ModeGenreMap = new HashMap<String, List<String>>();
	/**
	 * Per mode, maps a genre description to its genre ID. getChannelCache and getSubGenreList use
	 * it to turn the UI choice into a server ID.
	 */
	private Map<String, Map<String,String>> _ModeGenreDescriptionIDMap = new HashMap<String,Map<String,String>>();
	private Map<String,String> _CountryDescriptionIDMap = new HashMap<String,String>();
	/**
	 * Key is "genreID.subgenreDescription" and the value is the subgenre ID. For example,
	 * "7.Local" maps to "3".
	 */
	private Map<String,String> _GenreID_SubGenreDescriptionSubGenreIDMap = new HashMap<String,String>();
	/**
	 * Key is "countryID.locationDescription" and the value is the location ID. It is filled by
	 * loadCountryCache.
	 */
	private Map<String,String> _CountryID_LocationDescriptionLocationIDMap = new HashMap<String,String>();
	/**
	 * Memo of fetched channel lists, keyed by createMapKey. Successful fetches are kept until
	 * clearChannelCache empties the map.
	 */
	private Map<String,ChannelCache> _ChannelCache = new HashMap<String,ChannelCache>();
	
	private Channel _CurrentPlayingChannel = null;
	/**
	 * Accumulated watch data per channel ID for this run. addRating creates or extends the
	 * entries, and submitRankingData sends every entry it holds.
	 */
	private Map<Long,StreamRating> _StreamRatingMap = new HashMap<Long,StreamRating>();
	
	/**
	 * Key is "mode.genreID" and the value is the subgenre descriptions for that genre, with
	 * ALL_SUBGENRE_TYPE first.
	 */
	private Map<String,List<String>> _ModeGenreIDSubGenreMap = new HashMap<String,List<String>>();
	private List<String> _CountryList = new ArrayList<String>();
	/**
	 * Country ID to location descriptions, each list starting with "All".
	 */
	private Map<String,List<String>> _CountryIDLocationMap = new HashMap<String,List<String>>();
	
	private IForms _FormManager = null;
	
	private MainFrame _MainFrame = null;
	
	public static TVMediator instance()
	{
		if (_Instance == null)
		{
			_Instance = new TVMediator();
		}
		return _Instance;
	}
	
	private TVMediator()
	{
		
	}
	
	public void setPTBoatCache(PTBoatCache ptboatCache) 
	{
		_PTBoatCache = ptboatCache;
	}
	
	public void setWebFacade(IWeb webFacade) 
	{
		_WebFacade = webFacade;
	}
	
	public IWeb getWebFacade()
	{
		return _WebFacade;
	}
	
	public void setFavoritesCache(FavoritesCache cache) 
	{
		_FavoritesCache = cache;
	}
	
	public void setFormManager(IForms formManager)
	{
		_FormManager = formManager;
	}
	
	public void setMainFrame(MainFrame mainFrame)
	{
		_MainFrame = mainFrame;
	}
	
	/**
	 * Writes each character's code in lowercase hex, zero-padded only to two digits. For example,
	 * "Az" becomes "41" + "7a" = "417a", and a newline (10) becomes "0a". Characters above 0xFF
	 * give three or four digits, which hexToString cannot split back correctly.
	 */
	public String stringToHex(String base)
	{
		StringBuffer buffer = new StringBuffer();
		int ch;
		for (int i = 0; i < base.length(); i++)
		{
			ch = (int) base.charAt(i);
			String Hex = Integer.toHexString(ch);
			if (Hex.length() == 1)
			{
				Hex = "0" + Hex;
			}
			buffer.append(Hex);
		}
		return buffer.toString();
	}
	
	/**
	 * Reads the input two hex digits at a time, so "417a" gives 'A' then 'z'. An odd-length input
	 * makes the final substring run past the end and throws.
	 */
	public String hexToString(String base)
	{
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < base.length(); i += 2)
		{
			result.append((char) Integer.parseInt(base.substring(i, (i + 2)), 16));
		}
		return result.toString();
	}

	/**
	 * With no cache file, it tries up to five seeded servers in a random rotation. With a file, it
	 * deserializes the file and refreshes only once the stored interval has passed, walking the
	 * cached ranking servers. A successful fetch is serialized, and its interval and the current
	 * time are stored for the next check.
	 */
	public void loadPTBoatCache() 
	{
		PTBoatCache aCache = null;
		File aFile = new File(CommonUtils.getUserSettingsDir() + "/WatchTV.cache");
		
		if (!aFile.exists())
		{
			// Every case adds the same five servers; only the starting point differs, so the order
			// is one of five rotations.
			List<String> aList = new ArrayList<String>();
			
			// Start at a random server so the first requests are spread across the list
			Random aRandom = new Random();
			switch (aRandom.nextInt(5) + 1)
			{
				case 1:
					aList.add("http://mirror-one.example/ptboat/");
					aList.add("http://mirror-two.example/ptboat/");
					aList.add("http://mirror-three.example/ptboat/");
					aList.add("http://mirror-four.example/ptboat/");
					aList.add("http://mirror-five.example/ptboat/");
					break;
				case 2:
					aList.add("http://mirror-two.example/ptboat/");
					aList.add("http://mirror-three.example/ptboat/");
					aList.add("http://mirror-four.example/ptboat/");
					aList.add("http://mirror-five.example/ptboat/");
					aList.add("http://mirror-one.example/ptboat/");
					break;
				case 3:
					aList.add("http://mirror-three.example/ptboat/");
					aList.add("http://mirror-four.example/ptboat/");
					aList.add("http://mirror-five.example/ptboat/");
					aList.add("http://mirror-one.example/ptboat/");
					aList.add("http://mirror-two.example/ptboat/");
					break;
				case 4:
					aList.add("http://mirror-four.example/ptboat/");
					aList.add("http://mirror-five.example/ptboat/");
					aList.add("http://mirror-one.example/ptboat/");
					aList.add("http://mirror-two.example/ptboat/");
					aList.add("http://mirror-three.example/ptboat/");
					break;
				case 5:
					aList.add("http://mirror-five.example/ptboat/");
					aList.add("http://mirror-one.example/ptboat/");
					aList.add("http://mirror-two.example/ptboat/");
					aList.add("http://mirror-three.example/ptboat/");
					aList.add("http://mirror-four.example/ptboat/");
					break;
			}
			for (String URL: aList)
			{
				try
				{
					// In development every attempt goes to the local server, so the loop may ask
					// the same address up to five times.
					if (CommonUtils.isRunningInDevelopment())
					{
						aCache = _WebFacade.getPTBoatCache("http://localhost/ptboat/zmserverlist.php");
					}
					else
					{
						aCache = _WebFacade.getPTBoatCache(URL + "zmserverlist.php");
					}
				}
				catch (Exception e)
				{
					
				}
				// Exceptions are swallowed above, so a failed server leaves aCache null and the
				// loop moves on to the next URL.
				if (aCache != null)
				{
					break;
				}
			}
			
			if (aCache != null)
			{
				aCache.serialize();
				ApplicationSettings.setProperty("PTBOAT_LIST_CHECK_INTERVAL", "" + aCache.getCheckInterval());
				ApplicationSettings.setProperty("PTBOAT_LIST_LAST_CHECK_TIME", "" + System.currentTimeMillis());
				_PTBoatCache = aCache;
			}
			else
			{
				// When every server fails, an empty cache stands in. No settings are written, so
				// the next start finds no file and tries the seed list again.
				_PTBoatCache = new PTBoatCache();
			}
		}
		else
		{
			_PTBoatCache = PTBoatCache.deserialize();
			// A refresh happens once now exceeds the last check plus the interval. For example, a
			// last check at 1,000,000 ms with an interval of 86,400,000 ms triggers a refresh only
			// after 87,400,000 ms.
			if (System.currentTimeMillis() > (ApplicationSettings.getPropertyLong("PTBOAT_LIST_LAST_CHECK_TIME") + ApplicationSettings.getPropertyLong("PTBOAT_LIST_CHECK_INTERVAL")))
			{
				String FirstServer = _PTBoatCache.getNextRankingServer();
				String URL = FirstServer;
				// The loop stops when the rotation returns to the first server it handed out. If
				// no server answers, the deserialized cache and its settings stay as they were, so
				// the next start tries again.
				do
				{
					try
					{
						if (CommonUtils.isRunningInDevelopment())
						{
							aCache = _WebFacade.getPTBoatCache("http://localhost/ptboat/zmserverlist.php");
						}
						else
						{
							aCache = _WebFacade.getPTBoatCache(URL + "zmserverlist.php");
						}
					}
					catch (Exception e)
					{
						
					}
					if (aCache != null)
					{
						break;
					}
					URL = _PTBoatCache.getNextRankingServer();
				} while (!FirstServer.equals(URL));
				
				if (aCache != null)
				{
					aCache.serialize();
					ApplicationSettings.setProperty("PTBOAT_LIST_CHECK_INTERVAL", "" + aCache.getCheckInterval());
					ApplicationSettings.setProperty("PTBOAT_LIST_LAST_CHECK_TIME", "" + System.currentTimeMillis());
					_PTBoatCache = aCache;
				}
			}
		}
	}
	
	/**
	 * Returns "" before any cache is set. Callers then build bare script names such as
	 * "tvchannels.php" as the URL.
	 */
	public String getNextPTBoatServer()
	{
		if (_PTBoatCache == null)
		{
			return "";
		}
		else
		{
			return _PTBoatCache.getNextRankingServer();
		}
	}
	
	/**
	 * Maps a numeric score to half-star buckets centered on whole and half values. For example,
	 * 2.3 falls in [2.25, 2.75) and gives "02_5_ranking_stars.png", and 5.6 gives the five-star
	 * image. A non-numeric string throws NumberFormatException. NaN fails every comparison and
	 * reaches the final else.
	 */
	public String getQualityStarsImageName(String qualityScore)
	{
		Double Quality = new Double(qualityScore);
		if (Quality <= 0)
		{
			return "00_ranking_stars.png";
		}
		else if (Quality > 0 & Quality < 1.25)
		{
			return "01_ranking_stars.png";
		}
		else if (Quality >= 1.25 & Quality < 1.75)
		{
			return "01_5_ranking_stars.png";
		}
		else if (Quality >= 1.75 & Quality < 2.25)
		{
			return "02_ranking_stars.png";
		}
		else if (Quality >= 2.25 & Quality < 2.75)
		{
			return "02_5_ranking_stars.png";
		}
		else if (Quality >= 2.75 & Quality < 3.25)
		{
			return "03_ranking_stars.png";
		}
		else if (Quality >= 3.25 & Quality < 3.75)
		{
			return "03_5_ranking_stars.png";
		}
		else if (Quality >= 3.75 & Quality < 4.25)
		{
			return "04_ranking_stars.png";
		}
		else if (Quality >= 4.25 & Quality < 4.75)
		{
			return "04_5_ranking_stars.png";
		}
		else if (Quality >= 4.75)
		{
			return "05_ranking_stars.png";
		}
		else
		{
			return "00_ranking_stars.png";
		}
	}
	
	/**
	 * Returns null when the file is absent rather than an empty image, so callers must check.
	 */
	public Image getImage(String filename)
	{
		String Pathname = CommonUtils.getUserSettingsDir() + "/" + IMAGES_DIR + "/" + filename;
		File aFile = new File(Pathname);
		
		if (aFile.exists())
		{
			return new ImageIcon(Pathname).getImage();
		}
		return null;
	}
	
	public void addFavorite(String modeType, Channel channel)
	{
		_FavoritesCache.addFavorite(modeType, channel);
	}
	
	public List<Channel> getFavoritesList(String modeType)
	{
		return _FavoritesCache.getFavoritesList(modeType);
	}
	
	public void deleteFavorite(String modeType, long id)
	{
		_FavoritesCache.deleteFavorite(modeType,id);
	}
	
	/**
	 * Takes the mode's template by the channel's template ID. It then replaces each channel
	 * property key, such as "[Source]" or "[Width]", with the HTML-escaped property value. Any
	 * failure, including a mode with no loaded template, is caught and returns "" instead of the
	 * path.
	 */
	public String writeStreamFile(String modeType,Channel channel,Dimension dimension)
	{
		String Result = CommonUtils.getUserSettingsDir() + "/streamfile.html";
		try
		{
			String HTML = _TemplateCache.get(modeType).getHTMLTemplate("" + channel.getTemplateID()) ;
			for (String Key: channel.getProperties().keySet())
			{
				// A width or height that is empty in the channel's data is replaced by the given
				// display size. For example, a "[Width]" of "" with a dimension of 640x480 becomes
				// "640".
				if (Key.equals("[Width]") | Key.equals("[Height]"))
				{
					if (channel.getProperty(Key).equals(""))
					{
						if (Key.equals("[Width]"))
						{
							HTML = HTML.replace(Key, "" + dimension.width);
						}
						else
						{
							HTML = HTML.replace(Key, "" + dimension.height);
						}
					}
					else
					{
						HTML = HTML.replace(Key, escapeHtml(channel.getProperty(Key)));
					}
				}
				else
				{
					HTML = HTML.replace(Key, escapeHtml(channel.getProperty(Key)));
				}
			}
			
			File StreamFile = new File(Result);
			FileWriter aWriter = new FileWriter(StreamFile);
			aWriter.write(HTML);
			aWriter.close();
		}
		catch (Exception ex)
		{
			Result = "";
		}
		return Result;
	}
	
	/**
	 * Escapes the five HTML-significant characters so property values can't break the template's
	 * markup or attribute quoting. For example, a<b becomes a&lt;b. A null value becomes "".
	 */
	private static String escapeHtml(String value)
	{
		if (value == null)
		{
			return "";
		}
		StringBuilder aBuilder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': aBuilder.append("&amp;"); break;
				case '<': aBuilder.append("&lt;"); break;
				case '>': aBuilder.append("&gt;"); break;
				case '"': aBuilder.append("&quot;"); break;
				case '\'': aBuilder.append("&#39;"); break;
				default: aBuilder.append(c);
			}
		}
		return aBuilder.toString();
	}
	
	/**
	 * Overwrites the same stream file with a blank black page. It returns the path, or "" if the
	 * write fails.
	 */
	public String writeStreamFile()
	{
		String Result = CommonUtils.getUserSettingsDir() + "/streamfile.html";
		String HTML = "<html><body bgcolor='#000000'></body></html>";
		
		File StreamFile = new File(Result);
		try
		{
			FileWriter aWriter = new FileWriter(StreamFile);
			aWriter.write(HTML);
			aWriter.close();
		}
		catch (Exception ex)
		{
			Result = "";
		}
		return Result;
	}
	
	/**
	 * Each mode has its own cache file, and any mode other than TV or radio uses the games file.
	 * If the file is missing or unreadable, it fetches the latest template version from the
	 * servers. If that also fails, it builds a one-entry template with ID "1". Exceptions are
	 * swallowed and leave the mode without an entry in _TemplateCache.
	 */
	public void loadTemplateCache(String mode) 
	{
		TemplateCache aCache = null;
		
		try
		{
			String Filename = "";
			if 	(MODE_TYPE_TV.equals(mode))
			{
				Filename = "/tvtemp.cache";
			}
			else if (MODE_TYPE_RADIO.equals(mode))
			{
				Filename = "/radiotemp.cache";
			}
			else
			{
				Filename = "/gamestemp.cache";
			}
		
			File aFile = new File(CommonUtils.getUserSettingsDir() + Filename);
		
			// An unreadable file counts as missing, so the template comes from the servers instead.
			if (aFile.exists() && (aCache = TemplateCache.deserialize(mode)) != null)
			{
				_TemplateCache.put(mode, aCache);
			}
			else
			{
				aCache = getTemplateCacheFromWebServers(mode,CommonUtils.getLatestTemplateVersion(mode));
				if (aCache != null)
				{
					aCache.serialize();
					_TemplateCache.put(mode, aCache);
				}
				else
				{
					// Version "0" marks the built-in fallback. Once a channel list names a
					// different template version, getChannelCache fetches and replaces it.
					TemplateCache aTemplateCache = new TemplateCache(mode,"0");
				
					if (mode.equals(TVMediator.MODE_TYPE_TV))
					{
						// Each fallback template carries the placeholders that writeStreamFile
						// fills from channel properties. The radio template has no [Width] or
						// [Height] placeholders.
						aTemplateCache.addHTMLTemplate("1", "<html><body bgcolor='#000000'><table height='100%' width='100%' bgcolor='#000000'>"
								+ "<tr><td align='center' valign='center'>" 
								+ "<OBJECT CLASSID='CLSID:6Bf52A52-394A-11d3-B153-00C04F79FAA6' type='application/x-oleobject' width='[Width]' height='[Height]'>" 
								+ "<PARAM NAME='URL' VALUE='[Source]'>" 
								+ "<PARAM NAME='SendPlayStateChangeEvents' VALUE='True'> " 
								+ "<PARAM NAME='AutoStart' VALUE='True'> "
								+ "<PARAM NAME='uiMode' VALUE='full'> " 
								+ "<PARAM NAME='stretchToFit' VALUE='true'>" 
								+ "</OBJECT></td></tr></table></body></html>");
					}
					else if (mode.equals(TVMediator.MODE_TYPE_RADIO))
					{
						aTemplateCache.addHTMLTemplate("1", "<html><body bgcolor='#000000'><table height='100%' width='100%' bgcolor='#000000'>" 
								+ "<tr><td align='center' valign='center'>" 
								+ "<OBJECT CLASSID='CLSID:6Bf52A52-394A-11d3-B153-00C04F79FAA6' type='application/x-oleobject'>" 
								+ "<PARAM NAME='URL' VALUE='[Source]'>" 
								+ "<PARAM NAME='SendPlayStateChangeEvents' VALUE='True'> "
								+ "<PARAM NAME='AutoStart' VALUE='True'> " 
								+ "<PARAM NAME='uiMode' VALUE='full'> " 
								+ "</OBJECT></td></tr></table></body></html>");
					}
					else
					{
						aTemplateCache.addHTMLTemplate("1", "<html><body bgcolor='#000000'><table height='100%' width='100%' bgcolor='#000000'><tr><td align='center' valign='center'>"
								+ "<OBJECT classid='clsid:D27CDB6E-AE6D-11cf-96B8-444553540000' codebase='http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,40,0' WIDTH='[Width]' HEIGHT='[Height]' id='myMovieName'>" 
								+ "<PARAM NAME=movie VALUE='[Source]'><PARAM NAME=quality VALUE=high><PARAM NAME=bgcolor VALUE=#000000>"
								+ "<EMBED src='[Source]' quality=high bgcolor=#FFFFFF WIDTH='[Width]' HEIGHT='[Height]' NAME='myMovieName' ALIGN='' TYPE='application/x-shockwave-flash' PLUGINSPAGE='http://www.macromedia.com/go/getflashplayer'>"
								+ "</EMBED></OBJECT></td></tr></table></body></html>");
					}		
					_TemplateCache.put(mode, aTemplateCache);
				}			
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Never returns null; a missing list becomes an empty one. Favorites for the mode are
	 * synchronized only when the list was fetched on this call.
	 */
	public List<Channel> getChannelList(String modeType, String genreType, String subGenreType, String sort, String country, String location)
	{
		List<Channel> Result = getSortedChannelList(modeType, genreType, subGenreType, sort, country, location);
		if (Result == null)
		{
			Result = new ArrayList<Channel>();
		}
		syncronizeFavorites(Result, modeType);
		
		return Result;
	}
	
	/**
	 * Adds a zero-time rating right away so the channel has an entry in the rating map.
	 * reportStreamAsBroken and isCurrentChannelBroken look up that entry while the channel plays.
	 */
	public void processStreamRatingStart(Channel channel, long currentTime)
	{
		_CurrentPlayingChannel = channel;
		_CurrentChannelStartedTime = currentTime;

		addRating(channel.getID(),0);
	}
	
	/**
	 * Adds the elapsed milliseconds since the start to the channel's rating, then clears the
	 * current channel. A second stop therefore does nothing.
	 */
	public void processStreamRatingStop()
	{
		if (_CurrentPlayingChannel == null)
		{
			return;
		}
		addRating(_CurrentPlayingChannel.getID(),System.currentTimeMillis() - _CurrentChannelStartedTime);
	
		_CurrentPlayingChannel = null;
		_CurrentChannelStartedTime = 0;
	}
	
	/**
	 * Expects processStreamRatingStart to have run, so both the current channel and its rating
	 * entry exist.
	 */
	public void reportStreamAsBroken()
	{
		_StreamRatingMap.get(_CurrentPlayingChannel.getID()).setChannelBroken();
	}
	
	/**
	 * Builds one record per channel as "id*time*broken", joined by "|". For example, channel 12
	 * watched 1.5 and channel 40 watched 7.2 give "12*1.5*0|40*4.0*0", since times are capped at
	 * 4.0. Then it posts the string to the next server's rating script. With no qualifying
	 * entries, an empty string is still sent.
	 */
	public void submitRankingData()
	{
		StringBuffer SendBuffer = new StringBuffer();
		StreamRating aRating;
		for (Long Key: _StreamRatingMap.keySet())
		{
			aRating = _StreamRatingMap.get(Key);
			// if the channel was barely watched and isn't to be reported as broken, don't submit any data
			if (aRating.getTimeWatched() < 0.01)
			{
				if (aRating.isReportedBroken())
				{
					// The reset time is written back into the stored rating, so the entry keeps it
					// after this call.
					aRating.setTime(0);
				}
				else
				{
					continue;
				}
			}
			SendBuffer.append(Key);
			SendBuffer.append("*");
			// The cap is written back into the map entry before it is appended, so the stored
			// value shrinks as well.
			if (aRating.getTimeWatched() >= 4.0)
			{
				aRating.setTime(4.0);
			}
			SendBuffer.append(aRating.getTimeWatched());									
			SendBuffer.append("*");
			SendBuffer.append(aRating.isReportedBroken() ? "1" : "0");
			
			SendBuffer.append("|");
		}
		// Removes the trailing separator left by the last record.
		if (SendBuffer.lastIndexOf("|") != -1)
		{
			SendBuffer.deleteCharAt(SendBuffer.lastIndexOf("|"));
		}
		
		String URL = "";
		if (CommonUtils.isRunningInDevelopment())
		{
			URL = "http://localhost/ptboat/";
		}
		else
		{
			URL = instance().getNextPTBoatServer();
		}
		
		_WebFacade.submitRankingData(URL + "tvratings.php",SendBuffer.toString());
	}
	
	/**
	 * A new favorites cache is serialized right away, so the file exists on the next start. On an
	 * exception, the error goes to ErrorManager and the previous cache reference is kept.
	 */
	public void loadFavoritesCache()
	{
		try
		{	
			String Filename = "/tvfavorites.cache";	

			File aFile = new File(CommonUtils.getUserSettingsDir() + Filename);
		
			if (aFile.exists())
			{
				_FavoritesCache = FavoritesCache.deserialize();				
			}
			else
			{
				_FavoritesCache = new FavoritesCache();
				_FavoritesCache.serialize();
			}
		}
		catch (Exception ex)
		{
			ErrorManager.handleError(ex,"Failed to load favorites cache.");
		}	
	}
	
	/**
	 * True when the favorites cache was created on the same calendar year and day of year as now,
	 * so it depends on loadFavoritesCache having run.
	 */
	public boolean getFirstDayOfUse()
	{
		if (_FavoritesCache.getCreationDate().get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
				&& _FavoritesCache.getCreationDate().get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Rebuilds the per-mode genre lists so each starts with only its "all" entry, so the UI has
	 * one choice even with no data. Then it loads or refreshes the genre cache and indexes its
	 * lines. The subgenre maps are not reset here, so repeated calls overwrite or add keys instead
	 * of starting fresh.
	 */
	public void loadGenreCache()
	{
		_ModeGenreMap = new HashMap<String, List<String>>();
		List<String> SetupTVList = new ArrayList<String>();
		SetupTVList.add(CODE_ALL_GENRE_TV);
		List<String> SetupRadioList = new ArrayList<String>();
		SetupRadioList.add(CODE_ALL_GENRE_RADIO);
		List<String> SetupGamesList = new ArrayList<String>();
		SetupGamesList.add(CODE_ALL_GENRE_GAMES);
		_ModeGenreMap.put(MODE_TYPE_TV, SetupTVList);
		_ModeGenreMap.put(MODE_TYPE_RADIO,SetupRadioList);
		_ModeGenreMap.put(MODE_TYPE_GAMES,SetupGamesList);
		
		_ModeGenreDescriptionIDMap = new HashMap<String,Map<String,String>>();
		_ModeGenreDescriptionIDMap.put(MODE_TYPE_TV, new HashMap<String,String>());
		_ModeGenreDescriptionIDMap.put(MODE_TYPE_RADIO, new HashMap<String,String>());
		_ModeGenreDescriptionIDMap.put(MODE_TYPE_GAMES, new HashMap<String,String>());
		
		TVGenreCache aCache = null;
		
		try	
		{	
			File aFile = new File(CommonUtils.getUserSettingsDir() + "/tvgenre.cache");
		
			if (aFile.exists())
			{
				aCache = TVGenreCache.deserialize();
				// Both a new genre list and a new subgenre list are fetched. If only the genre
				// list arrives, the old subgenres are kept.
				if (System.currentTimeMillis() > (ApplicationSettings.getPropertyLong("TVGENRE_LAST_CHECK_TIME") + ApplicationSettings.getPropertyLong("TVGENRE_CHECK_INTERVAL")))
				{
					TVGenreCache tempCache = getGenreCacheFromWebServers();
					if (tempCache != null)
					{
						List<String> aList = getSubGenreListFromWebServers();
						if (aList != null)
						{
							tempCache.setSubGenreList(aList);
							ApplicationSettings.setProperty("TVGENRE_CHECK_INTERVAL", "" + tempCache.getCheckInterval());
						}
						else
						{
							tempCache.setSubGenreList(aCache.getSubGenreList());
							// An interval of 0 makes the next load refresh again as soon as it
							// runs, so the missing subgenre list is retried.
							ApplicationSettings.setProperty("TVGENRE_CHECK_INTERVAL", "0");
						}
						aCache = tempCache;
						aCache.serialize();
						ApplicationSettings.setProperty("TVGENRE_LAST_CHECK_TIME", "" + System.currentTimeMillis());
					}
				}
			}
			else
			{
				aCache = getGenreCacheFromWebServers();
				if (aCache != null)
				{
					List<String> aList = getSubGenreListFromWebServers();
					if (aList == null)
					{
						// A last check time of 0 makes the next start refresh once the stored
						// interval has passed since the epoch, which holds for any realistic
						// interval.
						ApplicationSettings.setProperty("TVGENRE_LAST_CHECK_TIME", "0");
					}
					else
					{
						aCache.setSubGenreList(aList);
						ApplicationSettings.setProperty("TVGENRE_LAST_CHECK_TIME", "" + System.currentTimeMillis());
					}
					
					aCache.serialize();
					ApplicationSettings.setProperty("TVGENRE_CHECK_INTERVAL", "" + aCache.getCheckInterval());
				}
			}
		}
		catch (Exception ex)
		{}
		
		Map<String, List<String>> TV = new HashMap<String, List<String>>();
		Map<String, List<String>> Radio = new HashMap<String, List<String>>();
		Map<String, List<String>> Games = new HashMap<String, List<String>>();
		Map<String, String> GenreID_ModeMap = new HashMap<String, String>();
		
		// If loading threw partway, aCache may still hold the deserialized cache, and that data is
		// indexed here.
		if (aCache != null)
		{
			int COL_MODE = 0;
			int COL_GENREID = 1;
			int COL_GENREDESCRIPTION = 2;
			
			String[] Item;
			List<String> bList;
			for (String Line: aCache.getGenreCache())
			{
				// Genre lines are tab-separated as mode, genre ID and description. For example,
				// "1\t7\tNews" registers TV genre 7 as "News" under the key "1.7".
				Item = Line.split("[\t]");
				
				bList = new ArrayList<String>();
				bList.add(ALL_SUBGENRE_TYPE);
				_ModeGenreIDSubGenreMap.put(Item[COL_MODE] + "." + Item[COL_GENREID],bList);
				// Subgenre lines carry no mode, so this map lets them find their "mode.genreID"
				// key. If two modes share a genre ID, the later line wins.
				GenreID_ModeMap.put(Item[COL_GENREID], Item[COL_MODE]);
				
				if (Item[COL_MODE].equals(MODE_TYPE_TV))
				{
					TV.put(Item[COL_GENREID], new ArrayList<String>());
					_ModeGenreDescriptionIDMap.get(MODE_TYPE_TV).put(Item[COL_GENREDESCRIPTION], Item[COL_GENREID]);
					_ModeGenreMap.get(MODE_TYPE_TV).add(Item[COL_GENREDESCRIPTION]);
				}
				else if (Item[COL_MODE].equals(MODE_TYPE_RADIO))
				{
					Radio.put(Item[COL_GENREID], new ArrayList<String>());
					_ModeGenreDescriptionIDMap.get(MODE_TYPE_RADIO).put(Item[COL_GENREDESCRIPTION], Item[COL_GENREID]);
					_ModeGenreMap.get(MODE_TYPE_RADIO).add(Item[COL_GENREDESCRIPTION]);
				}
				else if (Item[COL_MODE].equals(MODE_TYPE_GAMES))
				{
					Games.put(Item[COL_GENREID], new ArrayList<String>());
					_ModeGenreDescriptionIDMap.get(MODE_TYPE_GAMES).put(Item[COL_GENREDESCRIPTION], Item[COL_GENREID]);
					_ModeGenreMap.get(MODE_TYPE_GAMES).add(Item[COL_GENREDESCRIPTION]);
				}
			}
		
			if (aCache != null)
			{
				if (aCache.getSubGenreList() != null)
				{
					int COL_GENREID2 = 0;
					int COL_SUBGENREID = 1;
					int COL_SUBGENREDESCRIPTION = 2;
				
					for (String Line: aCache.getSubGenreList())
					{
						Item = Line.split("[\t]");
						
						// Subgenre lines are genre ID, subgenre ID and description. For example,
						// "7\t3\tLocal" adds "Local" to "1.7" and maps "7.Local" to "3". A genre
						// ID missing from the genre lines makes the get return null and throws
						// here, outside the try block.
						_ModeGenreIDSubGenreMap.get(GenreID_ModeMap.get(Item[COL_GENREID2]) + "." + Item[COL_GENREID2]).add(Item[COL_SUBGENREDESCRIPTION]);
						_GenreID_SubGenreDescriptionSubGenreIDMap.put(Item[COL_GENREID2] + "." + Item[COL_SUBGENREDESCRIPTION],Item[COL_SUBGENREID]);
					}
				
				}
			}
		}
	}
	
	/**
	 * Returns null for a mode that loadGenreCache did not set up.
	 */
	public List<String> getGenreList(String modeType)
	{
		return _ModeGenreMap.get(modeType);
	}
	
	/**
	 * For the "all" genre, returns a new one-entry list. Otherwise it looks up the genre ID and
	 * its subgenre list. An unknown description builds the key "mode.null" and returns null.
	 */
	public List<String> getSubGenreList(String mode, String genre)
	{
		boolean IsAllType = false;
		if (mode.equals(MODE_TYPE_TV))
		{
			IsAllType = genre.equals(CODE_ALL_GENRE_TV);
		}
		else if (mode.equals(MODE_TYPE_RADIO))
		{
			IsAllType = genre.equals(CODE_ALL_GENRE_RADIO);
		}
		else
		{
			IsAllType = genre.equals(CODE_ALL_GENRE_GAMES);
		}
		
		if (IsAllType )
		{
			List<String> aList = new ArrayList<String>();
			aList.add(ALL_SUBGENRE_TYPE);
			return aList;
		}
		else
		{
			String genreID = _ModeGenreDescriptionIDMap.get(mode).get(genre);
			return _ModeGenreIDSubGenreMap.get(mode + "." + genreID);
		}
	}
	
	/**
	 * Follows the same load, refresh and fallback steps as loadGenreCache, using country and
	 * location data and the COUNTRY_* settings. Country lines are ID and description, and location
	 * lines are country ID, location ID and description, all tab-separated.
	 */
	public void loadCountryCache()
	{
		CountryCache aCache = null;
		
		_CountryList = new ArrayList<String>();
		_CountryIDLocationMap = new HashMap<String,List<String>>();
		_CountryDescriptionIDMap = new HashMap<String,String>();
		_CountryID_LocationDescriptionLocationIDMap = new HashMap<String,String>();
		
		// The country list and each location list start with the literal "All", which
		// getLocationList compares against.
		_CountryList.add("All");
		
		try	
		{	
			File aFile = new File(CommonUtils.getUserSettingsDir() + "/country.cache");
		
			if (aFile.exists())
			{
				aCache = CountryCache.deserialize();
				if (System.currentTimeMillis() > (ApplicationSettings.getPropertyLong("COUNTRY_LAST_CHECK_TIME") + ApplicationSettings.getPropertyLong("COUNTRY_CHECK_INTERVAL")))
				{
					CountryCache tempCache = getCountryCacheFromWebServers();
					if (tempCache != null)
					{
						List<String> aList = getLocationCacheFromWebServers();
						if (aList != null)
						{
							tempCache.setLocationCache(aList);
							ApplicationSettings.setProperty("COUNTRY_CHECK_INTERVAL", "" + tempCache.getCheckInterval());
						}
						else
						{
							// Keeps the old locations and sets the interval to 0, so the next load
							// retries the location list.
							tempCache.setLocationCache(aCache.getLocationCache());
							ApplicationSettings.setProperty("COUNTRY_CHECK_INTERVAL", "0");
						}
						aCache = tempCache;
						aCache.serialize();
						ApplicationSettings.setProperty("COUNTRY_LAST_CHECK_TIME", "" + System.currentTimeMillis());
					}
				}
			}
			else
			{
				aCache = getCountryCacheFromWebServers();
				if (aCache != null)
				{
					List<String> aList = getLocationCacheFromWebServers();
					if (aList == null)
					{
						ApplicationSettings.setProperty("COUNTRY_LAST_CHECK_TIME", "0");						
					}
					else
					{
						aCache.setLocationCache(aList);
						ApplicationSettings.setProperty("COUNTRY_LAST_CHECK_TIME", "" + System.currentTimeMillis());
					}
					aCache.serialize();
					ApplicationSettings.setProperty("COUNTRY_CHECK_INTERVAL", "" + aCache.getCheckInterval());
				}
			}
		}
		catch (Exception ex)
		{}
		
		if (aCache != null)
		{
			int COL_COUNTRYID = 0;
			int COL_COUNTRYDESCRIPTION = 1;
		
			String[] Item;
			List<String> bList;
			for (String Line: aCache.getCountryCache())
			{
				Item = Line.split("[\t]");
				_CountryDescriptionIDMap.put(Item[COL_COUNTRYDESCRIPTION], Item[COL_COUNTRYID]);
				
				_CountryList.add(Item[COL_COUNTRYDESCRIPTION]);
				bList = new ArrayList<String>();
				bList.add("All");
				_CountryIDLocationMap.put(Item[COL_COUNTRYID],bList);
			}		
		
			if (aCache != null)
			{
				if (aCache.getLocationCache()!= null)
				{
					int COL_COUNTRYID2 = 0;
					int COL_LOCATIONID = 1;
					int COL_LOCATIONDESCRIPTION = 2;
				
					for (String Line: aCache.getLocationCache())
					{
						Item = Line.split("[\t]");
						// A location whose country ID is not among the country lines makes the get
						// return null and throws, outside the try block.
						_CountryIDLocationMap.get(Item[COL_COUNTRYID2]).add(Item[COL_LOCATIONDESCRIPTION]);
						_CountryID_LocationDescriptionLocationIDMap.put(Item[COL_COUNTRYID2] + "." + Item[COL_LOCATIONDESCRIPTION],Item[COL_LOCATIONID]);
					}		
				
				}
			}
		}
	}
	
	public List<String> getCountryList()
	{
		return _CountryList;
	}
	
	/**
	 * For "All", returns a new one-entry list. Otherwise it maps the description to an ID and then
	 * to its location list. An unknown description returns null.
	 */
	public List<String> getLocationList(String country)
	{
		if (country.equals("All"))
		{
			List<String> aList = new ArrayList<String>();
			aList.add("All");
			return aList;
		}
		return _CountryIDLocationMap.get(_CountryDescriptionIDMap.get(country));
	}
	
	/**
	 * Does nothing if the vote dialog is cancelled, which returns null. Otherwise it posts the
	 * vote to the next server in the rotation, or to the local server in development.
	 */
	public void voteOnChannel(Channel channel)
	{	
		TVVote aVote = _FormManager.showTVVoteDialog(channel);
		
		if (aVote == null)
		{
			return;
		}
		String URL = "";
		
		if (CommonUtils.isRunningInDevelopment())
		{
			URL = "http://localhost/ptboat/";
		}
		else
		{
			URL = getNextPTBoatServer();
		}
		
		_WebFacade.voteOnChannel(URL + "tvvote.php",aVote);
		
	}
	
	public void showSettingsDialog(MainFrame mainFrame) 
	{
		_FormManager.showSettingsDialog(mainFrame);
	}
	
	/**
	 * Any mode other than TV or radio resolves to the games info page.
	 */
	public String watchTVInfoPagePathName(String mode)
	{
		String Result = CommonUtils.getUserSettingsDir() + "/" + IMAGES_DIR + "/";
		if (mode.equals(MODE_TYPE_TV))
		{
			return Result + INFOPAGE_FILENAME_TV;
		}
		else if (mode.equals(MODE_TYPE_RADIO))
		{
			return Result + INFOPAGE_FILENAME_RADIO;
		}
		else
		{
			return Result + INFOPAGE_FILENAME_GAMES;
		}
	}
	
	/**
	 * False when nothing is playing or the playing channel has no rating entry yet.
	 */
	public boolean isCurrentChannelBroken()
	{
		if (_CurrentPlayingChannel == null)
		{
			return false;
		}
		
		if (_StreamRatingMap.get(_CurrentPlayingChannel.getID()) == null)
		{
			return false;
		}
		else
		{
			return _StreamRatingMap.get(_CurrentPlayingChannel.getID()).isReportedBroken();
		}
	}

	public boolean getDoesFavoriteExist(long id, String modeType) 
	{
		return _FavoritesCache.getDoesFavoriteExist(id, modeType);
	}

	/**
	 * Element 0 says whether to ask the keep-playing question, and it defaults to true when unset.
	 * Element 1 is the stored answer used when not asking.
	 */
	public boolean[] getNavigateAnswer(String mode) 
	{
		boolean[] Result = new boolean[2];
		
		if (mode.equals(MODE_TYPE_TV))
		{
			Result[0] = ApplicationSettings.getPropertyBoolean("SHOW_KEEP_PLAYING_TV",true);
			Result[1] = ApplicationSettings.getPropertyBoolean("KEEP_PLAYING_TV");
		}
		else if (mode.equals(MODE_TYPE_RADIO))
		{
			Result[0] = ApplicationSettings.getPropertyBoolean("SHOW_KEEP_PLAYING_RADIO",true);
			Result[1] = ApplicationSettings.getPropertyBoolean("KEEP_PLAYING_RADIO");
		}
		else
		{
			Result[0] = ApplicationSettings.getPropertyBoolean("SHOW_KEEP_PLAYING_GAMES",true);
			Result[1] = ApplicationSettings.getPropertyBoolean("KEEP_PLAYING_GAMES");
		}
		
		return Result;
	}
	
	/**
	 * When the dialog's second element is true, the question is turned off for this mode and the
	 * first element is stored as the answer that getNavigateAnswer returns later. The first
	 * element is returned either way.
	 */
	public boolean showKeepPlayingDialog(String mode)
	{
		boolean[] Result = _FormManager.showKeepPlayingDialog(_MainFrame,mode);
		if (Result[1] == true)
		{
			if (mode.equals(MODE_TYPE_TV))
			{
				ApplicationSettings.setProperty("SHOW_KEEP_PLAYING_TV", "FALSE"); 
				ApplicationSettings.setProperty("KEEP_PLAYING_TV", Result[0] ? "TRUE" : "FALSE"); 
			}
			else if (mode.equals(MODE_TYPE_RADIO))
			{
				ApplicationSettings.setProperty("SHOW_KEEP_PLAYING_RADIO", "FALSE"); 
				ApplicationSettings.setProperty("KEEP_PLAYING_RADIO", Result[0] ? "TRUE" : "FALSE"); 
			}
			else
			{
				ApplicationSettings.setProperty("SHOW_KEEP_PLAYING_GAMES", "FALSE"); 
				ApplicationSettings.setProperty("KEEP_PLAYING_GAMES", Result[0] ? "TRUE" : "FALSE"); 
			}
		}
		return Result[0];
	}
	
	/**
	 * Follows the same rules as the other caches: read the file, refresh after the interval, or
	 * fetch when the file is missing. If nothing could be loaded, it returns an empty list instead
	 * of null.
	 */
	public List<String> loadUpgradeCacheAndGetUpgradeMessages()
	{
		UpgradeCache aCache = null;
		
		File aFile = new File(CommonUtils.getUserSettingsDir() + "/questions.cache");
	
		if (aFile.exists())
		{
			aCache = UpgradeCache.deserialize();
			if (System.currentTimeMillis() > (ApplicationSettings.getPropertyLong("UPGRADE_LAST_CHECK_TIME") + ApplicationSettings.getPropertyLong("UPGRADE_CHECK_INTERVAL")))
			{
				UpgradeCache tempCache = getUpgradeCacheFromWebServers();
				if (tempCache != null)
				{
					aCache = tempCache;
					aCache.serialize();
					ApplicationSettings.setProperty("UPGRADE_CHECK_INTERVAL", "" + aCache.getCheckInterval());
					ApplicationSettings.setProperty("UPGRADE_LAST_CHECK_TIME", "" + System.currentTimeMillis());			
				}
			}
		}
		else
		{
			aCache = getUpgradeCacheFromWebServers();
			if (aCache != null)
			{
				aCache.serialize();
				ApplicationSettings.setProperty("UPGRADE_CHECK_INTERVAL", "" + aCache.getCheckInterval());
				ApplicationSettings.setProperty("UPGRADE_LAST_CHECK_TIME", "" + System.currentTimeMillis());		
			}
		}
		
		if (aCache == null)
		{
			return new ArrayList<String>();
		}
		else
		{
			return aCache.getCache();
		}
	}
	
	/**
	 * Once RUN_ONCE is set, it checks the server after the shared INFOPAGE_CHECK_INTERVAL. The
	 * server gets the mode's last load time and returns the interval and a filename to download,
	 * or "". Before RUN_ONCE, it only makes sure a default page exists and stamps both times with
	 * now. Either way a missing page file is fetched from the servers' default copies.
	 */
	public void loadInfoPage(String mode)
	{
		if (ApplicationSettings.getPropertyBoolean("RUN_ONCE"))
		{
			long LastCheckDate = 0;
			if (mode.equals(MODE_TYPE_TV))
			{
				LastCheckDate = ApplicationSettings.getPropertyLong("INFOPAGE_TV_LAST_CHECK_TIME"); 
			}
			else if (mode.equals(MODE_TYPE_RADIO))
			{
				LastCheckDate = ApplicationSettings.getPropertyLong("INFOPAGE_RADIO_LAST_CHECK_TIME"); 
			}
			else
			{
				LastCheckDate = ApplicationSettings.getPropertyLong("INFOPAGE_GAMES_LAST_CHECK_TIME"); 
			}
		
			if (System.currentTimeMillis() > (LastCheckDate + ApplicationSettings.getPropertyLong("INFOPAGE_CHECK_INTERVAL")))
			{
				long LastUpdateTime = 0;
				String LocalFilename;
				if (mode.equals(MODE_TYPE_TV))
				{
					LastUpdateTime = ApplicationSettings.getPropertyLong("INFOPAGE_TV_LAST_LOAD_TIME"); 
					LocalFilename = INFOPAGE_FILENAME_TV;
				}
				else if (mode.equals(MODE_TYPE_RADIO))
				{
					LastUpdateTime = ApplicationSettings.getPropertyLong("INFOPAGE_RADIO_LAST_LOAD_TIME");
					LocalFilename = INFOPAGE_FILENAME_RADIO;
				}
				else
				{
					LastUpdateTime = ApplicationSettings.getPropertyLong("INFOPAGE_GAMES_LAST_LOAD_TIME");
					LocalFilename = INFOPAGE_FILENAME_GAMES;
				}
		
				InfoPageData aInfoPageData = getInfoPageDataFromWebServers(mode,LastUpdateTime);
			
				// One interval setting covers all three modes, so a check for one mode resets the
				// schedule for the others.
				ApplicationSettings.setProperty("INFOPAGE_CHECK_INTERVAL","" + aInfoPageData.getInterval()); 						
			
				if (!aInfoPageData.getFilename().equals(""))
				{
					// The remote file is saved under the mode's fixed local name. The load time is
					// stamped when the download is started or scheduled, not when it finishes.
					FileDownloaderThread aThread = new FileDownloaderThread(aInfoPageData.getFilename(),LocalFilename,new WebFacade());
					if (CommonUtils.isRunningInDevelopment())
					{
						aThread.run();
					}
					else
					{
						GUIMediator.instance().schedule(aThread);
					}
				
					if (mode.equals(MODE_TYPE_TV))
					{
						ApplicationSettings.setProperty("INFOPAGE_TV_LAST_LOAD_TIME",""+ System.currentTimeMillis());
					}
					else if (mode.equals(MODE_TYPE_RADIO))
					{
						ApplicationSettings.setProperty("INFOPAGE_RADIO_LAST_LOAD_TIME",""+ System.currentTimeMillis());
					}
					else
					{
						ApplicationSettings.setProperty("INFOPAGE_GAMES_LAST_LOAD_TIME",""+ System.currentTimeMillis());
					}
				}			
				
				// The check time is stamped whether or not a new file was offered, so the next
				// check waits a full interval.
				if (mode.equals(MODE_TYPE_TV))
				{
					ApplicationSettings.setProperty("INFOPAGE_TV_LAST_CHECK_TIME", System.currentTimeMillis() + ""); 
				}
				else if (mode.equals(MODE_TYPE_RADIO))
				{
					ApplicationSettings.setProperty("INFOPAGE_RADIO_LAST_CHECK_TIME", System.currentTimeMillis() + ""); 
				}
				else
				{
					ApplicationSettings.setProperty("INFOPAGE_GAMES_LAST_CHECK_TIME", System.currentTimeMillis() + ""); 
				}
			}
			if (!doesInfoPageExist(mode))
			{
				getDefaultInfoPageFromWebServers(mode);
			}
		}
		else
		{
			if (!doesInfoPageExist(mode))
			{
				getDefaultInfoPageFromWebServers(mode);
			}
			
			long CurrentDate = System.currentTimeMillis();
			if (mode.equals(MODE_TYPE_TV))
			{
				ApplicationSettings.setProperty("INFOPAGE_TV_LAST_LOAD_TIME",CurrentDate + ""); 
				ApplicationSettings.setProperty("INFOPAGE_TV_LAST_CHECK_TIME", CurrentDate + ""); 
			}
			else if (mode.equals(MODE_TYPE_RADIO))
			{
				ApplicationSettings.setProperty("INFOPAGE_RADIO_LAST_LOAD_TIME",CurrentDate + ""); 
				ApplicationSettings.setProperty("INFOPAGE_RADIO_LAST_CHECK_TIME", CurrentDate + "");
			}
			else
			{
				ApplicationSettings.setProperty("INFOPAGE_GAMES_LAST_LOAD_TIME",CurrentDate + ""); 
				ApplicationSettings.setProperty("INFOPAGE_GAMES_LAST_CHECK_TIME", CurrentDate + "");
			}
		}
	}
	
	/**
	 * Adds the elapsed time since the start like processStreamRatingStop does, but leaves the
	 * current channel and start time set. A later stop then measures again from the same start.
	 */
	public void terminateStream()
	{
		if (_CurrentPlayingChannel == null)
		{
			return;
		}
		
		addRating(_CurrentPlayingChannel.getID(),System.currentTimeMillis() - _CurrentChannelStartedTime);
	}
	
	/**
	 * replaceAll treats '$' and '\' in the replacement specially, so the code is inserted as a
	 * regex replacement. For example, "a=[AFFCODE]&b=1" with code "z9" becomes "a=z9&b=1".
	 */
	public String convertAffiliateCode(String url)
	{
		if (url.contains("[AFFCODE]"))
		{
			return url.replaceAll("\\[AFFCODE\\]", _FavoritesCache.getAffiliateCode());
		}
		else
		{
			return url;
		}
	}	
	
	/**
	 * Empties the memo so the next getChannelList for any filter fetches from the servers again.
	 */
	public void clearChannelCache()
	{
		_ChannelCache.clear();
	}

	/**
	 * Tries each server in rotation until one returns templates for the given version, stopping
	 * when the rotation comes back to the first server. Returns null if none answers.
	 */
	private TemplateCache getTemplateCacheFromWebServers(String mode,String version) 
	{
		TemplateCache Result = null;
		String FirstServer = getNextPTBoatServer();
		String URL = FirstServer;
		do
		{
			Result = _WebFacade.getTemplateCache(URL + "tvtemplates.php",mode,version);
			
			if (Result != null)
			{
				return Result;
			}
			URL = getNextPTBoatServer();
		} while (!FirstServer.equals(URL));
		return Result;
	}
	
	private void syncronizeFavorites(List<Channel> channelList, String modeType) 
	{
		if (_CalledWebForChannelCache)
		{
			_FavoritesCache.syncronizeFavorites(channelList, modeType);
		}	
	}
	
	private List<Channel> getSortedChannelList(String modeType, String genreType, String subGenreType, String sort, String country, String location)
	{
		ChannelCache ResultCache = getChannelCache(modeType, genreType, subGenreType, sort, country, location);
		if (sort.equals(TVMediator.SORT_POPULAR))
		{
			return ResultCache.getPopularitySortedList();
		}
		else if (sort.equals(TVMediator.SORT_ALPHA))
		{
			return ResultCache.getAlphaSortedList();
		}
		else if (sort.equals(TVMediator.SORT_VOTE))
		{
			return ResultCache.getVoteSortedList();
		}
		else if (sort.equals(TVMediator.SORT_RATING))
		{
			return ResultCache.getRatingSortedList();
		}
		else
		{
			return ResultCache.getQualitySortedList();
		}
	}
	
	/**
	 * Normalizes UI choices into server IDs, where "-1" means any and "0" is a default passed
	 * through without lookup. For example, TV with "News", subgenre ALL_SUBGENRE_TYPE, country
	 * ALL_COUNTRY_TYPE and a null location gives genre ID "7", subgenre "-1", country "-1" and
	 * location "0", so the key is "1,7,-1,-1,0".
	 */
	private ChannelCache getChannelCache(String mode, String genreType, String subGenreType, String sort, String country, String location)
	{
		_CalledWebForChannelCache = false;
		
		boolean IsAllType = false;
		if (mode.equals(MODE_TYPE_TV))
		{
			IsAllType = genreType.equals(CODE_ALL_GENRE_TV);
		}
		else if (mode.equals(MODE_TYPE_RADIO))
		{
			IsAllType = genreType.equals(CODE_ALL_GENRE_RADIO);
		}
		else
		{
			IsAllType = genreType.equals(CODE_ALL_GENRE_GAMES);
		}
		
		if (IsAllType)
		{
			// For the "all" genre, subgenre is forced to "-1" for TV and games. Radio keeps the
			// subgenre it was given.
			genreType = "-1";
			if (!mode.equals(MODE_TYPE_RADIO))
			{
				subGenreType = "-1";
			}
		}
		
		if (country.equals(TVMediator.ALL_COUNTRY_TYPE))
		{
			country = "-1";
			if (mode.equals(MODE_TYPE_RADIO))
			{
				location = "-1";
			}
		}
		// Radio and the other modes use opposite defaults for a null subgenre ("0" versus "-1")
		// and a null location ("-1" versus "0").
		if (subGenreType == null)
		{
			if (mode.equals(MODE_TYPE_RADIO))
			{
				subGenreType = "0";
			}
			else
			{
				subGenreType = "-1";
			}
		}
		if (location == null)
		{
			if (mode.equals(MODE_TYPE_RADIO))
			{
				location = "-1";
			}
			else
			{
				location = "0"; 
			}
		}
		if (subGenreType.equals(ALL_SUBGENRE_TYPE))
		{
			subGenreType = "-1";
		}
		if (location.equals(ALL_LOCATION_TYPE))
		{
			location = "-1";
		}
		
		if (!genreType.equals("-1"))
		{
			genreType = _ModeGenreDescriptionIDMap.get(mode).get(genreType);
		}
		if (!subGenreType.equals("-1") && !subGenreType.equals("0"))
		{
			subGenreType = _GenreID_SubGenreDescriptionSubGenreIDMap.get(genreType + "." + subGenreType);		
		}
		if (!country.equals("-1"))
		{
			country = _CountryDescriptionIDMap.get(country);
		}
		if (!location.equals("-1") && !location.equals("0"))
		{
			// The location key uses the country ID converted just above, matching the
			// "countryID.description" keys built by loadCountryCache.
			location = _CountryID_LocationDescriptionLocationIDMap.get(country + "." + location);
		}
		
		
		String MapKey = createMapKey(mode, genreType, subGenreType, country, location);
		
		ChannelCache Result = _ChannelCache.get(MapKey);
		if (Result == null)
		{
			Result = getChannelCacheFromWebServer(mode, genreType, subGenreType, sort, country, location);
			
			// The empty stand-in for a failed request is not kept, so the next request asks again.
			if (_CalledWebForChannelCache)
			{
				_ChannelCache.put(MapKey, Result);
			}
			
			if (Result != null)
			{
				// When the channel list names a template version other than the loaded one,
				// templates for that version are fetched and saved. If the fetch fails, the old
				// templates stay.
				if (!Result.getTemplateVersionID().equals(_TemplateCache.get(mode).getVersion()))
				{
					TemplateCache aCache = getTemplateCacheFromWebServers(mode,Result.getTemplateVersionID());
					if (aCache != null)
					{
						aCache.serialize();
						_TemplateCache.put(mode, aCache);
					}
				}
				
				_CalledWebForChannelCache = true;
			}
		}
		return Result;
	}
	
	/**
	 * The comma-joined IDs identify one filter combination in the memo. The sort is left out
	 * because one ChannelCache holds every ordering.
	 */
	private String createMapKey(String fileType,String genreType,String subGenreType,String countryId,String location)
	{
		return fileType + "," + genreType + "," + subGenreType + "," + countryId + "," + location;
	}
	
	private ChannelCache getChannelCacheFromWebServer(String modeType, String genreType, String subGenreType, String sort,String countryID, String location)
	{
		ChannelCache aChannelCache = null;
		
		String FirstServer = getNextPTBoatServer();
		String URL = FirstServer;
		do
		{
			// The R-rated setting is sent to the server but is not part of the memo key. A change
			// only shows in lists fetched after clearChannelCache or for new filters.
			aChannelCache = _WebFacade.getChannelList(URL + "tvchannels.php",modeType,genreType,subGenreType,countryID,location,ApplicationSettings.getPropertyBoolean("ALLOW_R_RATED_CONTENT"));
			if (aChannelCache != null)
			{
				_CalledWebForChannelCache = true;
				break;
			}
			URL = getNextPTBoatServer();
		} while (!FirstServer.equals(URL));		
		if (aChannelCache == null)
		{
			aChannelCache = new ChannelCache();
			aChannelCache.setPopularitySortedList(new ArrayList<Channel>());
		}
		return aChannelCache;
	}
	
	/**
	 * The first report for a channel creates its entry with the given time, and later reports add
	 * to it. Times are elapsed milliseconds.
	 */
	private void addRating(long channelID, long time)
	{
		StreamRating aData = _StreamRatingMap.get(channelID);
		if (aData == null)
		{
			aData = new StreamRating(time);
			_StreamRatingMap.put(channelID, aData);
		}
		else
		{				
			_StreamRatingMap.get(channelID).addTime(time);
		}
	}
	
	/**
	 * Fetches the genre list using the same rotation as the other server lookups. Returns null
	 * when every server fails.
	 */
	private TVGenreCache getGenreCacheFromWebServers() 
	{
		TVGenreCache Result = null;
		
		String FirstServer = getNextPTBoatServer();
		String URL = FirstServer;
		do
		{
			Result = _WebFacade.getTVGenreCache(URL + "tvgenre.php");	
			
			if (Result != null)
			{
				return Result;
			}
			URL = getNextPTBoatServer();
		} while (!FirstServer.equals(URL));
		return Result;
	}
	
	/**
	 * Fetches the subgenre lines through the server rotation. Returns null if no server answers.
	 */
	private List<String> getSubGenreListFromWebServers() 
	{
		List<String> Result = null;
		
		String FirstServer = getNextPTBoatServer();
		String URL = FirstServer;
		do
		{
			Result = _WebFacade.getSubGenreList(URL + "tvsubgenre.php");	
			
			if (Result != null)
			{
				return Result;
			}
			URL = getNextPTBoatServer();
		} while (!FirstServer.equals(URL));
		return Result;
	}
	
	/**
	 * Fetches the country list through the server rotation. Returns null when all servers fail.
	 */
	private CountryCache getCountryCacheFromWebServers() 
	{
		CountryCache Result = null;
		
		String FirstServer = getNextPTBoatServer();
		String URL = FirstServer;
		do
		{
			Result = _WebFacade.getCountryCache(URL + "tvcountry.php");	
			
			if (Result != null)
			{
				return Result;
			}
			URL = getNextPTBoatServer();
		} while (!FirstServer.equals(URL));
		return Result;
	}
	/**
	 * Fetches the location lines through the server rotation. Returns null when none answers.
	 */
	private List<String> getLocationCacheFromWebServers() 
	{
		List<String> Result = null;
		
		String FirstServer = getNextPTBoatServer();
		String URL = FirstServer;
		do
		{
			Result = _WebFacade.getLocationCache(URL + "tvlocation.php");	
			
			if (Result != null)
			{
				return Result;
			}
			URL = getNextPTBoatServer();
		} while (!FirstServer.equals(URL));
		return Result;
	}
	
	/**
	 * Fetches the upgrade messages through the server rotation. Returns null when no server
	 * answers.
	 */
	private UpgradeCache getUpgradeCacheFromWebServers() 
	{
		UpgradeCache Result = null;
		
		String FirstServer = getNextPTBoatServer();
		String URL = FirstServer;
		do
		{
			Result = _WebFacade.getUpgradeCache(URL + "zmupgrade.php");	
			
			if (Result != null)
			{
				return Result;
			}
			URL = getNextPTBoatServer();
		} while (!FirstServer.equals(URL));
		return Result;
	}
	
	/**
	 * Sends the mode and last load time to each server in turn. Returns the first answer, or null
	 * when all fail.
	 */
	private InfoPageData getInfoPageDataFromWebServers(String mode, long time)
	{
		InfoPageData Result = null;
		
		String FirstServer = getNextPTBoatServer();
		String URL = FirstServer;
		do
		{
			Result = _WebFacade.getInfoPageData(URL + "zginfopage.php", mode, time);	
			
			if (Result != null)
			{
				return Result;
			}
			URL = getNextPTBoatServer();
		} while (!FirstServer.equals(URL));
		return Result;
	}
	
	/**
	 * Checks for the mode's info page under the images directory, at the same path that downloads
	 * are saved to.
	 */
	private boolean doesInfoPageExist(String mode)
	{
		File aFile = new File(CommonUtils.getUserSettingsDir() + "/" + IMAGES_DIR + "/" + getInfoPageNameByMode(mode));
		return aFile.exists(); 				
	}
	
	private String getInfoPageNameByMode(String mode)
	{
		if (mode.equals(MODE_TYPE_TV))
		{
			return INFOPAGE_FILENAME_TV;
		}
		else if (mode.equals(MODE_TYPE_RADIO))
		{
			return INFOPAGE_FILENAME_RADIO;
		}
		else
		{
			return INFOPAGE_FILENAME_GAMES;
		}
	}
	
	/**
	 * Downloads the mode's default info page from each server's image folder in turn, stopping at
	 * the first success. If all fail, it returns without any error.
	 */
	private void getDefaultInfoPageFromWebServers(String mode)
	{
		boolean DownloadSuccessful = false;
		String FirstServer = getNextPTBoatServer();
		String URL = FirstServer;		
		String Filename = getInfoPageNameByMode(mode);
		do
		{
			DownloadSuccessful = _WebFacade.downloadFile(URL + "tvimages/" + Filename,CommonUtils.getUserSettingsDir() + "/" + IMAGES_DIR + "/" + Filename);
			
			if (DownloadSuccessful)
			{
				return;
			}
			URL = getNextPTBoatServer();
		} while (!FirstServer.equals(URL));		
	}
}
