package ca.pelbevan.stargate.util;

import ca.pelbevan.stargate.bl.OSTypes;
import ca.pelbevan.stargate.bl.TVMediator;

import java.io.File;
import java.util.Locale;

/**
 * Contains constants common between the TV and Radio modes. 
 */
public class CommonUtils
{
  /**
   * The application version. If this contains Pro then it is the Pro version. 
   */
  public static final String APP_VERSION         = "3.2";
  
  /**
   * The product's own site: update pages are only taken from here.
   */
  public static final String URL_SITE            = "http://www.sitehost.example/";
  
  public static final String URL_WEB_DEFAULT     = "http://www.sitehost.example/gopro/[AFFCODE].php?id=default";
  public static final String URL_UPGRADE_WHY     = "http://www.sitehost.example/gopro/[AFFCODE].php?id=why";
  public static final String URL_UPGRADE_YES     = "http://www.sitehost.example/gopro/[AFFCODE].php?id=yes";
  
  public static final String APP_NAME            = "ZiggyGames";
  
  public static final String APP_SETTINGS_FILENAME = "ZiggyGames.props";

  private static final String USER_SETTINGS_DIR  = System.getenv("APPDATA") + "/" + APP_NAME; 
  
  public static final String WATCHTV_HELP_URL      = "http://www.sitehost.example/tvhelp.htm";
  public static final String WATCHTV_ADD_STREAM_URL = "http://www.sitehost.example/addstream.htm";
  public static final String EMAIL_SUPPORT         = "support@sitehost.example";
  
  private static final String TEMPLATE_VERSION_TV    = "2";
  private static final String TEMPLATE_VERSION_RADIO = "3";
  private static final String TEMPLATE_VERSION_GAMES = "2";
  
  private static boolean _isRunningInDevelopment = false;
  private static OSTypes _OSType;
  
  static
  {
    // Determine mode. A marker file in the working directory means development.
    File TestFile = new File("ThisIsDev.txt");
    
    if ((TestFile.exists() == true) && (TestFile.isFile() == true))
    {
      _isRunningInDevelopment = true;
    }    
        
    setOSType();
  }
  
  /**
   * Gets the Pro flag. 
   */
  public static boolean isPro()
  {
    if (APP_VERSION.contains("Pro") == true)
    {
      return(true);
    } else {
      return(false);
    }
  }
  
  /**
   * Returns the user settings directory.  It is based on the APPDATA environment variable.
   */
  public static String getUserSettingsDir()
  {
    return(USER_SETTINGS_DIR);
  }
  
  public static boolean isRunningInDevelopment()
  {
    return(_isRunningInDevelopment);
  }
  
  public static String getLatestTemplateVersion(String mode)
  {
    // Mode "1" is TV, mode "2" is radio, anything else is games.
    if (TVMediator.MODE_TYPE_TV.equals(mode))
    {
      return(TEMPLATE_VERSION_TV);
    } else if (TVMediator.MODE_TYPE_RADIO.equals(mode)) {
      return(TEMPLATE_VERSION_RADIO);
    } else {
      return(TEMPLATE_VERSION_GAMES);
    }
  }
  
  public static OSTypes getOSType()
  {
    return(_OSType);
  }
  
  private static void setOSType()
  {
    String OSName = null;
    final int NOT_FOUND = -1;
    
    OSName = System.getProperty("os.name").toLowerCase(Locale.US);
    
    if (OSName.indexOf("windows 2000") != NOT_FOUND)
    {
      _OSType = OSTypes.Windows2000;
    } else if (OSName.indexOf("windows xp") != NOT_FOUND) {
      _OSType = OSTypes.XP;
    } else if (OSName.indexOf("windows vista") != NOT_FOUND) {
      _OSType = OSTypes.Vista;
    } else {
      _OSType = OSTypes.Unsupported;
    }
  }
}
