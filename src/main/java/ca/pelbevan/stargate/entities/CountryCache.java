/*
 * Stores two string lists, countries and locations, and saves them to country.cache in the user
 * settings directory with Java serialization. serialize replaces both lists with copies passed
 * through TVMediator's stringToHex, writes the whole object, then applies hexToString so the
 * object in memory holds readable strings again. deserialize reads the object back, applies the
 * same decoding and returns it. Exceptions in both are discarded, so deserialize returns null when
 * the file is missing or unreadable. The check interval is transient and reads back as 0.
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

public class CountryCache implements Serializable
{
    private static final long serialVersionUID = 5931918824927043868L;

    // check interval, not serialized
    transient private long _CheckInterval = 0;

    private List<String> _CountryCache = new ArrayList<String>();
    private List<String> _LocationCache = new ArrayList<String>();

    public CountryCache()
    {
    }

    public void setCheckInterval(long interval)
    {
        _CheckInterval = interval;
    }

    public long getCheckInterval()
    {
        return _CheckInterval;
    }

    /**
     * Returns the live list; adding to it is the same as calling addCountry.
     */
    public List<String> getCountryCache()
    {
        return _CountryCache;
    }

    public List<String> getLocationCache()
    {
        return _LocationCache;
    }

    public void setLocationCache(List<String> locationCache)
    {
            _LocationCache = locationCache;
    }

    public void addCountry(String country)
    {
        _CountryCache.add(country);
    }

    public void addLocation(String location)
    {
        _LocationCache.add(location);
    }

    public void serialize()
    {
        try
        {
            TVMediator Util = TVMediator.instance();

            // reassign the cache with the one coded in hex
            List<String> ObfuscatedCache = new ArrayList<String>();

            for (String Item : _CountryCache)
            {
                ObfuscatedCache.add(Util.stringToHex(Item));
            }

            _CountryCache = ObfuscatedCache;

            // do the encoding for the location cache
            List<String> ObfuscatedLocationCache = new ArrayList<String>();

            for (String Item : _LocationCache)
            {
                ObfuscatedLocationCache.add(Util.stringToHex(Item));
            }

            _LocationCache = ObfuscatedLocationCache;

            // Open a file output stream
            FileOutputStream aFileStream = new FileOutputStream(CommonUtils.getUserSettingsDir()+"/country.cache");
            // Create a new Object output stream
            ObjectOutputStream aObjectStream = new ObjectOutputStream(aFileStream);

            // Write the object to the file
            aObjectStream.writeObject(this);

            // Close the streams
            aObjectStream.close();
            aFileStream.close();

            deobfuscate();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * On any exception inside the try, such as FileNotFoundException when no cache was saved yet,
     * Result stays null and null is returned, so callers must check for it.
     */
    public static CountryCache deserialize()
    {
            Object Result = null;
            try
            {
            // Open a file input stream
            FileInputStream aFileStream = new FileInputStream(CommonUtils.getUserSettingsDir()+"/country.cache");

            // Create a new Object input stream
            ObjectInputStream aObjectStream = new ObjectInputStream(aFileStream);

            // Read the object from the file
            Result = aObjectStream.readObject();

            // Close the input steams
            aObjectStream.close();
            aFileStream.close();

            // decode the items
            ((CountryCache)Result).deobfuscate();
            }
            catch (Exception e)
            {
            }

            return (CountryCache)Result;
    }

    /**
     * Rebuilds both lists by passing each item through hexToString. It runs after serialize has
     * written the encoded lists and after deserialize has read them.
     */
    private void deobfuscate()
    {
        TVMediator Util = TVMediator.instance();

        // decode the Country Cache
        List<String> DeobfuscatedCache = new ArrayList<String>();

        for (String Item : _CountryCache)
        {
            DeobfuscatedCache.add(Util.hexToString(Item));
        }

        _CountryCache = DeobfuscatedCache;

        // decode the location cache
        List<String> DeobfuscatedLocationCache = new ArrayList<String>();

        for (String Item : _LocationCache)
        {
            DeobfuscatedLocationCache.add(Util.hexToString(Item));
        }

        // reassign the list
        _LocationCache = DeobfuscatedLocationCache;
    }
}
