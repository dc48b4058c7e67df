/*
 * Checks for a newer release once the stored check interval has passed since the last check,
 * records the outcome in application settings, and then, if an update is recorded as waiting,
 * opens the download and executable pages and shows a notification. Servers come in turn from
 * TVMediator's rotating list, and the search stops at the first non-error response or when
 * rotation returns to the first server. If every server fails, a fresh checker is handed to
 * GUIMediator and the check time is left unchanged. Any Exception is swallowed.
 */
package ca.pelbevan.stargate.util;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.entities.UpdateResponse;
import ca.pelbevan.stargate.machine.ApplicationSettings;
import ca.pelbevan.stargate.web.HTTPConnector;

import java.io.IOException;
import java.net.MalformedURLException;

public class UpdateChecker implements Runnable
{
  public void run()
  {
    try
    {
      // Both values are milliseconds: with a last check at 1000 and an interval of 500, the check
      // runs only once the clock passes 1500.
      if (System.currentTimeMillis() > ApplicationSettings.getPropertyLong("UPDATE_LAST_CHECK_TIME") + ApplicationSettings.getPropertyLong("UPDATE_CHECK_INTERVAL"))
      {
        boolean IsValidResponse = false;
        HTTPConnector aConnection = null;
        UpdateResponse aResponse = null;
        String URL = "";
        String FirstServer = "";

        // The first server is remembered so the loop ends after one full pass through the
        // rotation.
        FirstServer = TVMediator.instance().getNextPTBoatServer();
        URL = FirstServer;
        
        do
        {
          try
          {
            aConnection = new HTTPConnector(URL + "zmupdate.php");
            aConnection.setFormField("name", CommonUtils.APP_NAME);
            aConnection.setFormField("version", CommonUtils.APP_VERSION);
            aConnection.setFormField("guid", ApplicationSettings.getProperty("CLIENT_GUID"));
            try
            {
              aConnection.executeConnection();
              aResponse = new UpdateResponse(aConnection.getResponseData());
              
              // The server did not report an error so I have a valid response.
              if (aResponse.isError() == false)
              {
                IsValidResponse = true;
                break;
              }
            } catch (IOException e)
            {
              // Ignore and try again
            }
          } catch (MalformedURLException e)
          {
            // Do nothing.
          }
          
          // Reached after an error response, an IOException or a malformed URL.
          URL = TVMediator.instance().getNextPTBoatServer();
        } while(FirstServer.equals(URL) == false);
        
        if (IsValidResponse == true)
        {
          // An offer counts only when both pages are on the product's own site.
          boolean IsUpdateAvailable = aResponse.isUpdateAvailable() && aResponse.getDownloadLocation().startsWith(CommonUtils.URL_SITE)
              && aResponse.getEXELocation().startsWith(CommonUtils.URL_SITE);
          // This is rewritten on each valid response, so a reply without an update clears an
          // earlier waiting one.
          ApplicationSettings.setProperty("UPDATE_IS_WAITING", IsUpdateAvailable == true ? "TRUE" : "FALSE");
          
          if (IsUpdateAvailable == true)
          {
            ApplicationSettings.setProperty("UPDATE_DOWNLOAD_LOCATION", aResponse.getDownloadLocation());
            ApplicationSettings.setProperty("UPDATE_EXE_LOCATION", aResponse.getEXELocation());
          }
          
          ApplicationSettings.setProperty("UPDATE_LAST_CHECK_TIME", "" + System.currentTimeMillis());
          ApplicationSettings.setProperty("UPDATE_CHECK_INTERVAL", "" + aResponse.getInterval());
        } else {
          // Every server failed, so a new checker is scheduled and the check time stays old.
          GUIMediator.instance().scheduleBackendTasks(new UpdateChecker(), 900000L, 0L);
        }
      }
      
      // This runs even when no check was due, so a waiting update is announced again on each run.
      if (ApplicationSettings.getPropertyBoolean("UPDATE_IS_WAITING") == true)
      {
        GUIMediator.openURL(ApplicationSettings.getProperty("UPDATE_DOWNLOAD_LOCATION"));
        Thread.sleep(2000);
        GUIMediator.openURL(ApplicationSettings.getProperty("UPDATE_EXE_LOCATION"));
        GUIMediator.instance().showUpdateNotification(ApplicationSettings.getProperty("UPDATE_DOWNLOAD_LOCATION"), ApplicationSettings.getProperty("UPDATE_EXE_LOCATION"));
      }
    } catch (Exception e)
    {
      // Catch exceptions and ignore them.
    }
  }
}
