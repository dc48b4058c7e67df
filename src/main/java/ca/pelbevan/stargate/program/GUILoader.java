/*
 * Carries out application startup once the splash is showing. It configures Swing defaults and
 * creates the settings directories, then loads the settings and gives the client a GUID if it has
 * none. It then wires TVMediator to a WebFacade and fills its caches. After that it builds the
 * main frame, registers it and fresh FormManagers with both GUIMediator and TVMediator, and may
 * require account creation. It then saves the settings, shows the GUI, closes the splash and
 * schedules an update check. The order matters: directories exist before the settings load, and
 * settings are loaded before the GUID and RUN_ONCE are read. Saving comes after the GUID is
 * assigned, so the new GUID is persisted.
 */
package ca.pelbevan.stargate.program;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.ui.CreateAccountForm;
import ca.pelbevan.stargate.ui.ErrorManager;
import ca.pelbevan.stargate.ui.FormManager;
import ca.pelbevan.stargate.ui.MainFrame;
import ca.pelbevan.stargate.ui.swing.StargatePlasticTheme;
import ca.pelbevan.stargate.util.CommonUtils;
import ca.pelbevan.stargate.util.RandomGUID;
import ca.pelbevan.stargate.util.UpdateChecker;
import ca.pelbevan.stargate.web.WebFacade;

import java.awt.Font;
import java.awt.Frame;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class GUILoader {

    public static void load(String[] args, Frame splash) {
        try {
            setUIManagerValues();
            ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
            ensureApplicationDirectoriesExist();
            ApplicationSettings.loadSettingsFile(CommonUtils.getUserSettingsDir() + "/" + CommonUtils.APP_SETTINGS_FILENAME);

            // A missing GUID reads as an empty string, so one is generated only when none is
            // stored. The save further down persists it, keeping it stable across runs.
            if (ApplicationSettings.getProperty(ApplicationSettings.CLIENT_GUID).equals("")) {
                ApplicationSettings.setProperty(ApplicationSettings.CLIENT_GUID, (new RandomGUID()).toString());
            }

            TVMediator tvMediator = TVMediator.instance();
            tvMediator.setWebFacade(new WebFacade());

            // Each cache load has its own try, so one failure does not stop the loads after it.
            // Only the server-list and favorites failures are reported; the others are skipped
            // silently.
            try {
                tvMediator.loadPTBoatCache();
            }
            catch (Exception ex) {
                ErrorManager.handleError(ex, "Failed to load server list.");
            }
            try {
                tvMediator.loadGenreCache();
            }
            catch (Exception ex) {
            }
            try {
                tvMediator.loadCountryCache();
            }
            catch (Exception ex) {
            }
            try {
                tvMediator.loadFavoritesCache();
            }
            catch (Exception ex) {
                ErrorManager.handleError(ex, "Why?");
            }
            try {
                tvMediator.loadTemplateCache(TVMediator.MODE_TYPE_TV);
            }
            catch (Exception ex) {
            }
            try {
                tvMediator.loadTemplateCache(TVMediator.MODE_TYPE_RADIO);
            }
            catch (Exception ex) {
            }
            try {
                tvMediator.loadTemplateCache(TVMediator.MODE_TYPE_GAMES);
            }
            catch (Exception ex) {
            }
            
            
            try {
                tvMediator.loadInfoPage(TVMediator.MODE_TYPE_TV);
            }
            catch (Exception ex) {
            }
            try {
                tvMediator.loadInfoPage(TVMediator.MODE_TYPE_RADIO);
            }
            catch (Exception ex) {
            }
            try {
                tvMediator.loadInfoPage(TVMediator.MODE_TYPE_GAMES);
            }
            catch (Exception ex) {
            }
        }
        catch (Exception ex) {
            ErrorManager.handleError(ex, "Startup error.");
        }

        JFrame frame = new JFrame();
        frame.setIconImage(GUIMediator.getImageResource("ZICO.png"));
        GUIMediator.instance().setAppFrame(frame);
        MainFrame mainFrame = new MainFrame(frame);
        GUIMediator.instance().setMainFrame(mainFrame);
        TVMediator.instance().setMainFrame(mainFrame);
        GUIMediator.instance().setFormManager(new FormManager());
        TVMediator.instance().setFormManager(new FormManager());
        // Non-pro builds show the account form when RUN_ONCE is false, meaning no settings file
        // existed at load. If the form returns false, the process exits before anything is saved,
        // so the form appears again on the next start.
        if (!CommonUtils.isPro()) {
            if (!ApplicationSettings.getPropertyBoolean(ApplicationSettings.RUN_ONCE)) {
                if (!CreateAccountForm.show()) {
                    System.exit(0);
                }
            }
        }

        // Sets the theme's user text color to white, RGB 255,255,255.
        StargatePlasticTheme.setUserTextColor(new ColorUIResource(255, 255, 255));

        // Saving here creates the settings file on a first run. The next load therefore sets
        // RUN_ONCE to TRUE, and the account form is skipped from then on.
        ApplicationSettings.save();
        GUIMediator.instance().showGUI();
        GUIMediator.instance().startHeartbeatTimer();
        
        // no splash window exists when its image could not be loaded
        if (splash != null) {
            splash.dispose();
        }

        // The update check is scheduled only after the GUI is shown and the splash is gone.
        GUIMediator.instance().scheduleBackendTasks(new UpdateChecker(), 1000, 0);
    }

    /**
     * mkdir creates a single level, so the settings directory is made before the images
     * subdirectory inside it. mkdir's boolean result is not checked; only exceptions reach the
     * error handler.
     */
    private static void ensureApplicationDirectoriesExist() {
        try {
            File f = new File(CommonUtils.getUserSettingsDir());
            if (!f.exists()) {
                f.mkdir();
            }
            f = new File(CommonUtils.getUserSettingsDir() + "/" + TVMediator.IMAGES_DIR);
            if (!f.exists()) {
                f.mkdir();
            }
        } catch (Exception ex) {
            ErrorManager.handleError(ex,
                    "MP3 Rocket does not have permission to create needed directories. Please run application as an admin.");
        }
    }

    private static void setUIManagerValues() {
        // The theme is installed before the look and feel is set, so that look and feel picks it
        // up.
        StargatePlasticTheme.installThisTheme();
        try {
            UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.PlasticXPLookAndFeel");
        } catch (Exception ex) {
            ErrorManager.handleError(ex, "Failed to set Look and Feel.");
        }

        // The row-focus border takes the current cell-focus border, and the cell-focus border is
        // then replaced by a one-pixel empty border. Reversing these two lines would copy the
        // empty border instead.
        UIManager.put("Table.focusRowHighlightBorder", UIManager.get("Table.focusCellHighlightBorder"));
        UIManager.put("Table.focusCellHighlightBorder", BorderFactory.createEmptyBorder(1, 1, 1, 1));

        Font font = UIManager.getFont("Table.font");
        // Derives a bold variant of the table font at the same name and size, and stores it under
        // a custom key for later lookup.
        FontUIResource uiResource = new FontUIResource(font.getName(), Font.BOLD, font.getSize());
        UIManager.put("Table.font.bold", uiResource);
    }
}
