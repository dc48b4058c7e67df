/*
 * Holds the application's settings in one static Properties map shared by every caller:
 * loadSettingsFile fills it from a file, the typed getters and setProperty read and change it in
 * memory, and save writes it back to the same file. loadSettingsFile must run first, because it
 * records the path that save reuses. The getters that take a default also store that default when
 * the key is missing, so the next save writes it to the file. The public constants are the key
 * names callers pass in.
 */
package ca.pelbevan.stargate.machine;

import ca.pelbevan.stargate.ui.ErrorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ApplicationSettings {

    public static final String RUN_ONCE = "RUN_ONCE";
    public static final String APP_WIDTH = "APP_WIDTH";
    public static final String APP_HEIGHT = "APP_HEIGHT";
    public static final String APP_LOCATION_X = "APP_LOCATION_X";
    public static final String APP_LOCATION_Y = "APP_LOCATION_Y";
    public static final String APP_MAXIMIZED = "APP_MAXIMIZED";
    public static final String PTBOAT_LIST_CHECK_INTERVAL = "PTBOAT_LIST_CHECK_INTERVAL";
    public static final String PTBOAT_LIST_LAST_CHECK_TIME = "PTBOAT_LIST_LAST_CHECK_TIME";
    public static final String TVGENRE_LAST_CHECK_TIME = "TVGENRE_LAST_CHECK_TIME";
    public static final String TVGENRE_CHECK_INTERVAL = "TVGENRE_CHECK_INTERVAL";
    public static final String COUNTRY_LAST_CHECK_TIME = "COUNTRY_LAST_CHECK_TIME";
    public static final String COUNTRY_CHECK_INTERVAL = "COUNTRY_CHECK_INTERVAL";
    public static final String SHOW_KEEP_PLAYING_TV = "SHOW_KEEP_PLAYING_TV";
    public static final String KEEP_PLAYING_TV = "KEEP_PLAYING_TV";
    public static final String SHOW_KEEP_PLAYING_RADIO = "SHOW_KEEP_PLAYING_RADIO";
    public static final String KEEP_PLAYING_RADIO = "KEEP_PLAYING_RADIO";
    public static final String SHOW_KEEP_PLAYING_GAMES = "SHOW_KEEP_PLAYING_GAMES";
    public static final String KEEP_PLAYING_GAMES = "KEEP_PLAYING_GAMES";
    public static final String UPGRADE_LAST_CHECK_TIME = "UPGRADE_LAST_CHECK_TIME";
    public static final String UPGRADE_CHECK_INTERVAL = "UPGRADE_CHECK_INTERVAL";
    public static final String UPDATE_LAST_CHECK_TIME = "UPDATE_LAST_CHECK_TIME";
    public static final String UPDATE_CHECK_INTERVAL = "UPDATE_CHECK_INTERVAL";
    public static final String UPDATE_IS_WAITING = "UPDATE_IS_WAITING";
    public static final String UPDATE_DOWNLOAD_LOCATION = "UPDATE_DOWNLOAD_LOCATION";
    public static final String UPDATE_EXE_LOCATION = "UPDATE_EXE_LOCATION";
    public static final String CLIENT_GUID = "CLIENT_GUID";
    public static final String ALLOW_R_RATED_CONTENT = "ALLOW_R_RATED_CONTENT";
    public static final String INFOPAGE_CHECK_INTERVAL = "INFOPAGE_CHECK_INTERVAL";
    public static final String INFOPAGE_TV_LAST_LOAD_TIME = "INFOPAGE_TV_LAST_LOAD_TIME";
    public static final String INFOPAGE_TV_LAST_CHECK_TIME = "INFOPAGE_TV_LAST_CHECK_TIME";
    public static final String INFOPAGE_RADIO_LAST_LOAD_TIME = "INFOPAGE_RADIO_LAST_LOAD_TIME";
    public static final String INFOPAGE_RADIO_LAST_CHECK_TIME = "INFOPAGE_RADIO_LAST_CHECK_TIME";
    public static final String INFOPAGE_GAMES_LAST_LOAD_TIME = "INFOPAGE_GAMES_LAST_LOAD_TIME";
    public static final String INFOPAGE_GAMES_LAST_CHECK_TIME = "INFOPAGE_GAMES_LAST_CHECK_TIME";
    /**
     * Path recorded by loadSettingsFile; save writes to this same file, so both always refer to
     * one location.
     */
    private static String settingsPathName;
    /**
     * Single map shared by all static methods; loadSettingsFile clears it, so values set before a
     * load are lost.
     */
    private static Properties properties = new Properties();

    public static void loadSettingsFile(String pathName) {

        settingsPathName = pathName;
        // Clearing first means a reload never keeps keys from an earlier file.
        properties.clear();

        try {
            File propertiesFile = new File(settingsPathName);

            if (propertiesFile.exists()) {
                InputStream inStream = new FileInputStream(propertiesFile);
                properties.load(inStream);
                inStream.close();

                // RUN_ONCE is set after the load, so it overrides any value stored in the file: it
                // ends up TRUE exactly when the settings file already existed. On a first run it
                // is FALSE, and once save has created the file, the next start reads TRUE.
                properties.setProperty(RUN_ONCE, "TRUE");
            } else {
                properties.setProperty(RUN_ONCE, "FALSE");
            }
        } catch (Exception ex) {
            ErrorManager.handleError(ex, "Failed to load settings file.");
        }

    }

    public static void save() {
        try {
            OutputStream aStream = new FileOutputStream(new File(settingsPathName));
            // Writes every current entry, including RUN_ONCE and any defaults stored by the
            // getters, with a fixed header comment line.
            properties.store(aStream, "ZiggyGames 3.2");

            aStream.close();
        } catch (Exception e) {
        }
    }

    public static void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * Returns an empty string rather than null for a missing key, so callers can test the result
     * with equals without checking for null first.
     */
    public static String getProperty(String key) {

        if (properties.containsKey(key)) {
            return properties.getProperty(key);
        } else {
            return "";
        }
    }

    /**
     * Boolean.parseBoolean ignores case, so the stored "TRUE" reads as true. A missing key gives
     * null, which parses as false.
     */
    public static boolean getPropertyBoolean(String key) {
        return Boolean.parseBoolean(properties.getProperty(key));
    }

    /**
     * If the key is missing, the default is returned and also stored as "TRUE" or "FALSE", so a
     * later save keeps it. For example, a missing key with default true returns true and adds
     * key=TRUE.
     */
    public static boolean getPropertyBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;

        if (properties.containsKey(key)) {
            result = Boolean.parseBoolean(properties.getProperty(key));
        } else {
            properties.setProperty(key, defaultValue ? "TRUE" : "FALSE");
        }

        return result;
    }

    /**
     * A missing key passes null to Integer.parseInt, which throws NumberFormatException. The same
     * happens for non-numeric text, so callers must know the key holds an integer.
     */
    public static int getPropertyInt(String key) {
        return Integer.parseInt(properties.getProperty(key));
    }

    public static int getPropertyInt(String key, int defaultValue) {
        int result = defaultValue;
        if (properties.containsKey(key)) {
            result = Integer.parseInt(properties.getProperty(key));
        } else {
            // Stores the default as decimal text, for example 30 becomes "30". An existing but
            // non-numeric value still throws above.
            properties.setProperty(key, defaultValue + "");
        }

        return result;
    }

    /**
     * A missing key gives 0 and, unlike the int and boolean variants, nothing is stored. A present
     * non-numeric value throws NumberFormatException.
     */
    public static long getPropertyLong(String key) {

        if (properties.containsKey(key)) {
            return Long.parseLong(properties.getProperty(key));
        } else {
            return 0;
        }
    }
}
