/*
 * Checks the settings store against a scratch file under target. Defaults asked for with a value
 * are written back when saved, values read with no default are not, and a reload prefers stored
 * values. The finally block reloads the user's usual settings file, so later tests do not keep
 * using the scratch file.
 */
package ca.pelbevan.stargate.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ApplicationSettingsTest
{
    @Test
    void missingValuesGetTheirDefaultsWrittenBack() throws Exception
    {
        File aFile = new File("target/settings-test.props");
        // Deleting the file first makes the first load start with no stored values.
        aFile.delete();
        try
        {
            ApplicationSettings.loadSettingsFile(aFile.getPath());
            // On this first load, with no file, RUN_ONCE reads false.
            assertFalse(ApplicationSettings.getPropertyBoolean("RUN_ONCE"));
            assertTrue(ApplicationSettings.getPropertyBoolean("SHOW_KEEP_PLAYING_TV", true));
            assertEquals(840, ApplicationSettings.getPropertyInt("APP_WIDTH", 840));
            assertEquals(0, ApplicationSettings.getPropertyLong("UPDATE_LAST_CHECK_TIME"));
            ApplicationSettings.save();

            Properties Saved = new Properties();
            try (FileInputStream aStream = new FileInputStream(aFile))
            {
                Saved.load(aStream);
            }
            assertEquals("TRUE", Saved.getProperty("SHOW_KEEP_PLAYING_TV"));
            assertEquals("840", Saved.getProperty("APP_WIDTH"));
            assertFalse(Saved.containsKey("UPDATE_LAST_CHECK_TIME"));

            // A second run finds the file, and stored values win over defaults.
            ApplicationSettings.setProperty("APP_WIDTH", "900");
            ApplicationSettings.save();
            ApplicationSettings.loadSettingsFile(aFile.getPath());
            assertTrue(ApplicationSettings.getPropertyBoolean("RUN_ONCE"));
            assertEquals(900, ApplicationSettings.getPropertyInt("APP_WIDTH", 840));
        }
        finally
        {
            // Reloading the usual file matters even on failure, because the settings are shared by
            // every test in the same JVM.
            ApplicationSettings.loadSettingsFile(CommonUtils.getUserSettingsDir() + "/ZiggyGames.props");
        }
    }
}
