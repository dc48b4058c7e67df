/*
 * Keeps three per-mode favorite channel lists plus per-day and running usage counters, and saves
 * the whole object to tvfavorites.cache in the user settings directory. Each method routes on a
 * mode string: the TV constant picks the TV slot, the radio constant picks the radio slot, and any
 * other value falls through to the games slot. addFavorite and deleteFavorite write the file at
 * once. addSharewareTime and syncronizeFavorites change only memory until serialize is next
 * called. deserialize rebuilds the object from disk, reverses the Channel conversion and falls
 * back to a fresh instance on any error.
 */
package ca.pelbevan.stargate.entities;

import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.util.CommonUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FavoritesCache implements Serializable {
	
	
	private static final long serialVersionUID = 4555541217193097491L;
	private List<Channel> _TVFavoritesList;
	private List<Channel> _RadioFavoritesList;
	private List<Channel> _GamesFavoritesList;
	/**
	 * Per-mode totals for the day held in _CurrentRecordingDate; addSharewareTime zeroes them when
	 * the day of month changes.
	 */
	private long _SharewareTimeTV;
	private long _SharewareTimeRadio;
	private long _SharewareTimeGames;
	/**
	 * Running total across all modes; no method here resets it, and it is kept apart from the
	 * daily counters.
	 */
	private long _SharewareTimeGlobal;
	private Calendar _CreationDate;
	private Calendar _CurrentRecordingDate;
	private String _AffiliateCode;
	
	
	/**
	 * Both fields are set to null just above, so both checks pass: a new cache always gets the
	 * current time as creation date and "upgrade" as affiliate code.
	 */
	public FavoritesCache() {
		
		_TVFavoritesList = new ArrayList<Channel>();
		_RadioFavoritesList = new ArrayList<Channel>();
		_GamesFavoritesList = new ArrayList<Channel>();
		_SharewareTimeTV = 0;
		_SharewareTimeRadio = 0;
		_SharewareTimeGames = 0;
		_SharewareTimeGlobal = 0;
		_CreationDate = null;
		_CurrentRecordingDate = Calendar.getInstance();
		_AffiliateCode = null;
		
		if (_CreationDate == null) {
			
			_CreationDate = Calendar.getInstance();		
			
		}
		
		if (_AffiliateCode == null) {
			
			_AffiliateCode = "upgrade";
			
		}
		
	}
	
	public long getGlobalTime() {
		
		return _SharewareTimeGlobal;
		
	}
	
	public Calendar getCreationDate() {
		
		return _CreationDate;
		
	}
	
	public String getAffiliateCode() {
		
		return _AffiliateCode;
		
	}
	
	/**
	 * Stores the caller's list object itself, not a copy, so changes made through either reference
	 * show in both until serialize swaps in new lists. A null modeType throws NullPointerException
	 * from equals.
	 */
	public void setFavoritesList(List<Channel> favoritesList, String modeType) {
		
		if (modeType.equals(TVMediator.MODE_TYPE_TV)) {

			_TVFavoritesList = favoritesList;
			
		} else if (modeType.equals(TVMediator.MODE_TYPE_RADIO)) {

			_RadioFavoritesList = favoritesList;
			
		} else {
			
			_GamesFavoritesList = favoritesList;
		}
		
		
	}
	
	/**
	 * Returns the live list, not a copy. serialize, which addFavorite and deleteFavorite also run,
	 * replaces each list field with a newly built list, so a reference taken before such a call
	 * stops reflecting the cache.
	 */
	public List<Channel> getFavoritesList(String modeType) {
	
		if (modeType.equals(TVMediator.MODE_TYPE_TV)) {
			
			return _TVFavoritesList;
			
		} else if (modeType.equals(TVMediator.MODE_TYPE_RADIO)) {
			
			return _RadioFavoritesList;
			
		} else {
			
			return _GamesFavoritesList;
			
		}
		
	}
	
	/**
	 * Only the DAY_OF_MONTH field of the two dates is compared. Example: a recording date on the
	 * 5th and a query on the 6th gives 0, even if the counter holds 900.
	 */
	public long getDailyTime(String mode, Calendar today) {
		
		// Recorded time only counts for the day it was recorded on
		if (today.get(java.util.Calendar.DAY_OF_MONTH) != _CurrentRecordingDate.get(java.util.Calendar.DAY_OF_MONTH)) {
			
			return 0;
			
		}
		
		if (mode.equals(TVMediator.MODE_TYPE_TV)) {
			
			return _SharewareTimeTV;
			
		} else if (mode.equals(TVMediator.MODE_TYPE_RADIO)) {
			
			return _SharewareTimeRadio;
			
		}  else {
			
			return _SharewareTimeGames;
			
		}
		
	}
	
	/**
	 * Appends without checking for an existing ID, so a caller that wants no duplicates has to
	 * test getDoesFavoriteExist first; the file is rewritten after every add.
	 */
	public void addFavorite(String modeType, Channel channel) {
		
		if (modeType.equals(TVMediator.MODE_TYPE_TV)) {
			
			_TVFavoritesList.add(channel);
			
		} else if (modeType.equals(TVMediator.MODE_TYPE_RADIO)) {
			
			_RadioFavoritesList.add(channel);
			
		} else {
			
			_GamesFavoritesList.add(channel);
			
		}
		
		this.serialize();
		
	}
	
	/**
	 * Removes only the first entry whose ID matches. An unknown ID changes nothing, but the file
	 * is still rewritten.
	 */
	public void deleteFavorite(String modeType, long id) {
		
		if (modeType.equals(TVMediator.MODE_TYPE_TV)) {
			
			for (Channel listChannel : _TVFavoritesList) {
				
				if (listChannel.getID() == id) {
					
					// The break right after remove matters: continuing a for-each over an
					// ArrayList after removing from it would throw
					// ConcurrentModificationException.
					_TVFavoritesList.remove(listChannel);
					break;
					
				}
				
			}
			
		} else if (modeType.equals(TVMediator.MODE_TYPE_RADIO)) {
			
			for (Channel listChannel : _RadioFavoritesList) {
				
				if (listChannel.getID() == id) {
					
					_RadioFavoritesList.remove(listChannel);
					break;
					
				}
				
			}
			
		} else {
			
			for (Channel listChannel : _GamesFavoritesList) {
				
				if (listChannel.getID() == id) {
					
					_GamesFavoritesList.remove(listChannel);
					break;
					
				}
				
			}
			
		}
		
		this.serialize();
		
	}
	
	/**
	 * Adds time to the mode's counter and to the global total. If the recorded day of month
	 * differs from today's, the three mode counters are first zeroed and the recording date moves
	 * to now. Example: TV=300 recorded on the 3rd; adding 50 to TV on the 4th leaves TV=50, radio
	 * and games at 0, and raises the global total by 50. Nothing is written to disk here.
	 */
	public void addSharewareTime(String mode, long time) {
		
		if (_CurrentRecordingDate.get(java.util.Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)) {
			
			_SharewareTimeTV = 0;
			_SharewareTimeRadio = 0;
			_SharewareTimeGames = 0;
			_CurrentRecordingDate = Calendar.getInstance();
			
		}
		
		if (mode.equals(TVMediator.MODE_TYPE_TV)) {
			
			_SharewareTimeTV += time;
			
		} else if (mode.equals(TVMediator.MODE_TYPE_RADIO)) {
			
			_SharewareTimeRadio += time;
			
		} else {
			
			_SharewareTimeGames += time;
			
		}
		
		_SharewareTimeGlobal += time;
		
	}
	
	/**
	 * The list fields are pointed at the converted copies so that writeObject(this) stores those
	 * copies. The reverse step afterwards builds new readable lists again. Any exception is
	 * discarded without a message.
	 */
	public void serialize() {
		
		try {
			
			// Lists are written obfuscated and restored after writing
			List<Channel> ObfuscatedTVCache = new ArrayList<Channel>();
			List<Channel> ObfuscatedRadioCache = new ArrayList<Channel>();
			List<Channel> ObfuscatedGamesCache = new ArrayList<Channel>();
	
			for (Channel Item : _TVFavoritesList) {
				
				ObfuscatedTVCache.add(Item.obfuscate());
				
			}
			
			_TVFavoritesList = ObfuscatedTVCache;
			
			for (Channel Item : _RadioFavoritesList) {
				
				ObfuscatedRadioCache.add(Item.obfuscate());
				
			}
			
			_RadioFavoritesList = ObfuscatedRadioCache;
			
			for (Channel Item : _GamesFavoritesList) {
				
				ObfuscatedGamesCache.add(Item.obfuscate());
				
			}
			
			_GamesFavoritesList = ObfuscatedGamesCache;
			
										
			// Path is the user settings directory plus "/tvfavorites.cache"; an existing file is
			// overwritten.
			FileOutputStream aFileStream = new FileOutputStream(CommonUtils.getUserSettingsDir() + "/tvfavorites.cache");
			ObjectOutputStream aObjectStream = new ObjectOutputStream(aFileStream);
			aObjectStream.writeObject(this);
			aObjectStream.close();
			aFileStream.close();
			
			this.deobfuscate();

		} catch (Exception ex) {

		}
		
	}
	
	/**
	 * A missing, unreadable or wrong-typed file, or a null read, throws inside the try and yields
	 * a new default cache, so this method never returns null.
	 */
	public static FavoritesCache deserialize() {
		
		Object Result = null;
		try {
			
			FileInputStream aFileStream = new FileInputStream(CommonUtils.getUserSettingsDir() + "/tvfavorites.cache");
			ObjectInputStream aObjectStream = new ObjectInputStream(aFileStream);
			Result = aObjectStream.readObject();
			aObjectStream.close();
			aFileStream.close();
			
			((FavoritesCache)Result).deobfuscate();
			
			
		} catch (Exception ex) {
		
			
			Result = new FavoritesCache();
			
		}
		
		return (FavoritesCache)Result;

		
	}
	
	/**
	 * Rebuilds the mode's favorites in their stored order. Each one is swapped for the channelList
	 * object with the same ID when there is one, and otherwise the stored object is kept. Example:
	 * favorites with IDs 4 and 9, and a channelList holding a newer ID 9, give [stored 4, new 9].
	 * Channels that are not favorites are ignored, and the result is not saved.
	 */
	public void syncronizeFavorites(List<Channel> channelList, String modeType) {
		
		List<Channel> aList = new ArrayList<Channel>();
		
		List<Channel> favoritesList = this.getFavoritesList(modeType);
		
		for (Channel favoritesChannel : favoritesList) {
			
			boolean FavoriteFound = false;
			for (Channel channel : channelList) {
				
				
				if (channel.getID() == favoritesChannel.getID()) {
					
					aList.add(channel);
					FavoriteFound = true;
					break;
					
				}
				
			}
			
			if (FavoriteFound == false) {
				
				
				aList.add(favoritesChannel);
				
			}
			
		}
		
		this.setFavoritesList(aList, modeType);
		
	}

	/**
	 * Linear search by ID in the mode's list; any mode string other than TV or radio searches the
	 * games list.
	 */
	public boolean getDoesFavoriteExist(long id, String modeType ) {
		
		if (modeType.equals(TVMediator.MODE_TYPE_TV)) {
			
			for (Channel channel : _TVFavoritesList) {
				
				if (channel.getID() == id) {
					
					return true;
					
				}
				
			}
			
			return false;
			
		} else if (modeType.equals(TVMediator.MODE_TYPE_RADIO)) {
			
			for (Channel channel : _RadioFavoritesList) {
				
				if (channel.getID() == id) {
					
					return true;
					
				}
				
			}
			
			return false;
			
		} else {
			
			for (Channel channel : _GamesFavoritesList) {
				
				if (channel.getID() == id) {
					
					return true;
					
				}
				
			}
			
			return false;
			
		}
		
		
	}
	
	/**
	 * Builds new lists from each Channel's reverse conversion and points the three fields at them.
	 * It runs after each write in serialize and after each read in deserialize.
	 */
	private void deobfuscate() {

		List<Channel> DeobfuscatedTVCache = new ArrayList<Channel>();
		List<Channel> DeobfuscatedRadioCache = new ArrayList<Channel>();
		List<Channel> DeobfuscatedGamesCache = new ArrayList<Channel>();
		
		for (Channel Item : _TVFavoritesList) {
			
			DeobfuscatedTVCache.add(Item.deobfuscate());
			
		}
		
		_TVFavoritesList = DeobfuscatedTVCache;
		
		for (Channel Item : _RadioFavoritesList) {
			
			DeobfuscatedRadioCache.add(Item.deobfuscate());
			
		}
		
		_RadioFavoritesList = DeobfuscatedRadioCache;
		
		for (Channel Item : _GamesFavoritesList) {
			
			DeobfuscatedGamesCache.add(Item.deobfuscate());
			
		}
		
		_GamesFavoritesList = DeobfuscatedGamesCache;
		
		
	}
	
	

}
