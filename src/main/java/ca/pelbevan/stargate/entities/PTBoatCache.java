/*
 * Holds a rotating list of ranking server addresses and saves itself to WatchTV.cache in the user
 * settings directory. Each address is stored after TVMediator.stringToHex and turned back with
 * hexToString when it is read. The rotation index is part of the saved state. The check interval
 * is transient, so it reads back as 0 after deserialize.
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

public class PTBoatCache implements Serializable {
	
	public static final String FILENAME = "/WatchTV.cache";

	private static final long serialVersionUID = 3105492402902499812L;
	private List<String> _ServerCache;
	private transient long _CheckInterval;
	private int _ServerIndex;
	
	public PTBoatCache() {
		
		_ServerCache = new ArrayList<String>();
		_ServerIndex = 0;
		_CheckInterval = 0;
		
	}
	
	public void setCheckInterval(long checkInterval) {
		
		_CheckInterval = checkInterval;
		
	}
	
	public long getCheckInterval() {
		
		return _CheckInterval;
		
	}
	
	public void addServerURL(String url) {
		
		_ServerCache.add(TVMediator.instance().stringToHex(url));
		
	}
	
	/**
	 * Returns "" when no server is stored. Otherwise it returns the entry at the current index and
	 * advances the index, wrapping to 0 at the end: with three servers, successive calls give
	 * entries 0, 1, 2, 0.
	 */
	public String getNextRankingServer() {
		
		String Result = "";
		
		if (_ServerCache.size() == 0) {
			
			return Result;
			
		}
		
		Result = TVMediator.instance().hexToString(_ServerCache.get(_ServerIndex));
		
		_ServerIndex++;
		
		if (_ServerIndex == _ServerCache.size()) {
			
			_ServerIndex = 0;
			
		}
		
		return Result;
		
	}
	
	public void serialize() {
		
		try {
			
			FileOutputStream aFileStream = new FileOutputStream(CommonUtils.getUserSettingsDir() + "/WatchTV.cache");
			ObjectOutputStream aObjectStream = new ObjectOutputStream(aFileStream);
			aObjectStream.writeObject(this);
			aObjectStream.close();
			aFileStream.close();

		} catch (Exception ex) {


		}
		
	}
	
	/**
	 * When the file is missing or unreadable, the catch leaves Result null and null is returned,
	 * so callers need their own fallback.
	 */
	public static PTBoatCache deserialize() {
		
		Object Result = null;
		try {
			
			FileInputStream aFileStream = new FileInputStream(CommonUtils.getUserSettingsDir() + "/WatchTV.cache");
			ObjectInputStream aObjectStream = new ObjectInputStream(aFileStream);
			Result = aObjectStream.readObject();
			aObjectStream.close();
			aFileStream.close();
			
			
		} catch (Exception ex) {
			
	
		}
		
		return (PTBoatCache)Result;

		
	}

}
