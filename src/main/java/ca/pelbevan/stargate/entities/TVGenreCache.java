/*
 * Stores genre and sub-genre name lists and saves them to tvgenre.cache in the user settings
 * directory. Each string goes through TVMediator.stringToHex before writing and through
 * hexToString after writing or reading. The check interval is transient, so a loaded cache reports
 * 0 until it is set. deserialize returns null when the file cannot be read, so callers need a
 * fallback.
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
import java.util.List;

public class TVGenreCache implements Serializable {
	
	
	private static final long serialVersionUID = 7878772154373844408L;
	private transient long _CheckInterval;
	private List<String> _GenreCache;
	private List<String> _SubGenreCache;
	
	public TVGenreCache() {
		
		_CheckInterval = 0;
		_GenreCache = new ArrayList<String>();
		_SubGenreCache = new ArrayList<String>();
		
	}
	
	public void setCheckInterval(long interval) {
		
		_CheckInterval = interval;
		
	}
	
	public long getCheckInterval() {
		
		return _CheckInterval;
		
	}
	
	/**
	 * Returns the live list; serialize replaces both list fields with new lists, so a reference
	 * taken earlier stops tracking the cache after a save.
	 */
	public List<String> getGenreCache() {
		
		return _GenreCache;
		
	}
	
	public List<String> getSubGenreList() {
		
		return _SubGenreCache;
		
	}
	
	/**
	 * Stores the caller's list object itself, without copying it.
	 */
	public void setSubGenreList(List<String> subGenreCache) {
		
		_SubGenreCache = subGenreCache;
		
	}
	
	public void addGenre(String genre) {
		
		_GenreCache.add(genre);
		
	}
	
	public void addSubGenre(String genre) {
		
		_SubGenreCache.add(genre);
		
	}
	
	public void serialize() {
		
		try {
			
			TVMediator mediator = TVMediator.instance();
			
			List<String> ObfuscatedCache = new ArrayList<String>();
			List<String> ObfuscatedSubCache = new ArrayList<String>();
			
			for (String Item : _GenreCache) {
				
				ObfuscatedCache.add(mediator.stringToHex(Item));
				
			}
			
			_GenreCache = ObfuscatedCache;

			for (String Item : _SubGenreCache) {
				
				ObfuscatedSubCache.add(mediator.stringToHex(Item));
				
			}
			
			_SubGenreCache = ObfuscatedSubCache;
			
			FileOutputStream aFileStream = new FileOutputStream(CommonUtils.getUserSettingsDir() + "/tvgenre.cache");
			ObjectOutputStream aObjectStream = new ObjectOutputStream(aFileStream);
			aObjectStream.writeObject(this);
			aObjectStream.close();
			aFileStream.close();
			
			this.deobfuscate();

		} catch (Exception ex) {

		}
		
	}
	
	/**
	 * The catch leaves Result null, so a missing or unreadable file returns null.
	 */
	public static TVGenreCache deserialize() {
		
		Object Result = null;
		try {
			
			FileInputStream aFileStream = new FileInputStream(CommonUtils.getUserSettingsDir() + "/tvgenre.cache");
			ObjectInputStream aObjectStream = new ObjectInputStream(aFileStream);
			Result = aObjectStream.readObject();
			aObjectStream.close();
			aFileStream.close();
			((TVGenreCache)Result).deobfuscate();
			
		} catch (Exception ex) {
			
	
		}
		
		return (TVGenreCache)Result;

		
	}

    private void deobfuscate() {
		
		TVMediator mediator = TVMediator.instance();
		
		List<String> DeobfuscatedCache = new ArrayList<String>();
		List<String> DeobfuscatedSubCache = new ArrayList<String>();
		
		for (String Item : _GenreCache) {
			
			DeobfuscatedCache.add(mediator.hexToString(Item));
			
		}
		
		_GenreCache = DeobfuscatedCache;

		for (String Item : _SubGenreCache) {
			
			DeobfuscatedSubCache.add(mediator.hexToString(Item));
			
		}
		
		_SubGenreCache = DeobfuscatedSubCache;
		
	}
	

}
