package ca.pelbevan.stargate.entities;

import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.util.CommonUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TemplateCache implements Serializable {
	
	
	private static final long serialVersionUID = -386267728325814761L;
	private String _Mode;
	private String _Version;
	private Map<String, String> _Cache;
	
	public TemplateCache(String mode, String version) {
		
		_Mode = mode;
		_Version = version;
		_Cache = new HashMap<String, String>();
		
	}
	
	public String getMode() {
		
		return _Mode;
		
	}
	
	public String getVersion() {
		
		return _Version;
		
	}
	
	/**
	 * A second add with the same ID replaces the earlier HTML.
	 */
	public void addHTMLTemplate(String templateID, String html) {
		
		_Cache.put(templateID, html);
		
	}
	
	/**
	 * Returns null for an ID that was never added.
	 */
	public String getHTMLTemplate(String templateID) {
		
		return _Cache.get(templateID);
		
	}
	
	/**
	 * Unlike the list caches, saving keeps a copy of the readable entries and puts that copy back
	 * after writing, instead of reversing the conversion. Example: the entry "home" → "<p>" is
	 * written as a converted key and value, and afterwards _Cache again holds "home" → "<p>".
	 * Exceptions are discarded.
	 */
	public void serialize() {
		
		try {
			
			TVMediator mediator = TVMediator.instance();
			
			Map<String, String> OriginalCache = new HashMap<String, String>();
			Map<String, String> ObfuscatedCache = new HashMap<String, String>();
	
			String Key, HexKey;
			for (Iterator<String> iter = _Cache.keySet().iterator(); iter.hasNext(); ) {
				
				Key = iter.next();
				
				OriginalCache.put(Key, _Cache.get(Key));
				
				HexKey = mediator.stringToHex(Key);
				ObfuscatedCache.put(HexKey, mediator.stringToHex(_Cache.get(Key)));
				
			}
			
			_Cache = ObfuscatedCache;
			
			FileOutputStream aFileStream = new FileOutputStream(CommonUtils.getUserSettingsDir() + getFilename(_Mode));
			ObjectOutputStream aObjectStream = new ObjectOutputStream(aFileStream);
			aObjectStream.writeObject(this);
			aObjectStream.close();
			aFileStream.close();
			
			_Cache = OriginalCache;

		} 
		catch (Exception ex) {

		}
		
	}
	
	public static TemplateCache deserialize(String mode) {
		
		Object Result = null;
		try {
			
			FileInputStream aFileStream = new FileInputStream(CommonUtils.getUserSettingsDir() + getFilename(mode));
			ObjectInputStream aObjectStream = new ObjectInputStream(aFileStream);
			Result = aObjectStream.readObject();
			aObjectStream.close();
			aFileStream.close();
			((TemplateCache)Result).deobfuscate();
			
			
		} catch (Exception ex) {
			
	
		}
		
		return (TemplateCache)Result;

		
	}
	
	/**
	 * Builds a new map whose keys and values are both turned back with hexToString, then points
	 * _Cache at it.
	 */
	private void deobfuscate() {

		TVMediator mediator = TVMediator.instance();
		
		Map<String, String> DeobfuscatedCache = new HashMap<String, String>();
		
		String Key;
		for (Iterator<String> iter = _Cache.keySet().iterator(); iter.hasNext(); ) {
			
			Key = iter.next();
			
			DeobfuscatedCache.put(mediator.hexToString(Key), mediator.hexToString(_Cache.get(Key)));
			
		}
		
		_Cache = DeobfuscatedCache;

		
	}
	
	/**
	 * "1" gives tvtemp.cache and "2" gives radiotemp.cache. Any other value, including null, gives
	 * gamestemp.cache, since TVMediator.MODE_TYPE_TV.equals(mode) tolerates null.
	 */
	private static String getFilename(String mode) {
		
		String Result = "";
		
		if (TVMediator.MODE_TYPE_TV.equals(mode)) {
			
			Result = "/tvtemp.cache";
			
		} else if (TVMediator.MODE_TYPE_RADIO.equals(mode)) {
			
			Result = "/radiotemp.cache";
			
		} else {
			
			Result = "/gamestemp.cache";
			
		}
		
		return Result;
		
	}

	
}
