/*
 * Holds a list of message strings and saves it to questions.cache in the user settings directory,
 * converting each string through TVMediator.stringToHex before writing and back with hexToString
 * afterwards. The check interval is transient, so it reads back as 0 after deserialize.
 * deserialize returns null if the file cannot be read.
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

public class UpgradeCache implements Serializable {
	
	
	private static final long serialVersionUID = -814553613713703605L;
	private transient long _CheckInterval;
	private List<String> _Cache;
	
	public UpgradeCache() {
		
		_CheckInterval = 0;
		_Cache = new ArrayList<String>();
		
	}
	
	public void setCheckInterval(long checkInterval) {
		
		_CheckInterval = checkInterval;
		
	}
	
	public long getCheckInterval() {
		
		return _CheckInterval;
		
	}
	
	/**
	 * Returns the live list; after serialize the field points to a new list, so references taken
	 * earlier stop tracking the cache.
	 */
	public List<String> getCache() {
		
		return _Cache;
		
	}
	
	public void addMessage(String message) {
		
		_Cache.add(message);
		
	}
	
	public void serialize() {
		
		try {
			
			TVMediator mediator = TVMediator.instance();
			
			List<String> ObfuscatedCache = new ArrayList<String>();
	
			for (String Item : _Cache) {
				
				ObfuscatedCache.add(mediator.stringToHex(Item));
				
			}
			
			_Cache = ObfuscatedCache;

										
			FileOutputStream aFileStream = new FileOutputStream(CommonUtils.getUserSettingsDir() + "/questions.cache");
			ObjectOutputStream aObjectStream = new ObjectOutputStream(aFileStream);
			aObjectStream.writeObject(this);
			aObjectStream.close();
			aFileStream.close();
			
			this.deobfuscate();

		} 
		catch (Exception ex) {

		}
		
	}
	
	/**
	 * The catch leaves Result null, so a missing or unreadable file returns null.
	 */
	public static UpgradeCache deserialize() {
		
		Object Result = null;
		try {
			
			FileInputStream aFileStream = new FileInputStream(CommonUtils.getUserSettingsDir() + "/questions.cache");
			ObjectInputStream aObjectStream = new ObjectInputStream(aFileStream);
			Result = aObjectStream.readObject();
			aObjectStream.close();
			aFileStream.close();
			((UpgradeCache)Result).deobfuscate();
			
			
		} catch (Exception ex) {
			
	
		}
		
		return (UpgradeCache)Result;

		
	}

	/**
	 * Inverse of the conversion in serialize; it builds a new list rather than changing the stored
	 * one in place.
	 */
	private void deobfuscate() {
		
		TVMediator mediator = TVMediator.instance();
	
		List<String> DeobfuscatedCache = new ArrayList<String>();

		for (String Item : _Cache) {
			
			DeobfuscatedCache.add(mediator.hexToString(Item));
			
		}
		
		_Cache = DeobfuscatedCache;
		
		
	}

}
