/*
 * Downloads one file from the servers' "tvimages" path into the images directory under the user
 * settings directory. It tries each server from TVMediator's rotating list in turn through the
 * IWeb facade, stops at the first success, and gives up silently once the rotation returns to the
 * first server.
 */
package ca.pelbevan.stargate.web;

import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.util.CommonUtils;

/**
 * A thread that downloads a file and stores it locally. 
 */
public class FileDownloaderThread implements Runnable
{
  /**
   * The path of the local file. 
   */
  private String _LocalPathName;
  
  /**
   * The URL without the server information. 
   */
  private String _SourceURLFragment;
  
  private IWeb _WebFacade;
  
  /**
   * Remote and local names are the same.
   */
  public FileDownloaderThread(String imageName, IWeb webFacade)
  {
    _LocalPathName = CommonUtils.getUserSettingsDir();
    _LocalPathName = _LocalPathName + "/" + TVMediator.IMAGES_DIR + "/" + imageName;
    _SourceURLFragment = "tvimages" + "/" + imageName;
    _WebFacade = webFacade;
  }
  
  /**
   * For example, source "a.png" and local "b.png" fetch server + "tvimages/a.png" into
   * ".../IMAGES_DIR/b.png".
   */
  public FileDownloaderThread(String sourceFilename, String localFilename, IWeb webFacade)
  {
    _LocalPathName = CommonUtils.getUserSettingsDir();
    _SourceURLFragment = "tvimages" + "/" + sourceFilename;
    _LocalPathName = _LocalPathName + "/" + TVMediator.IMAGES_DIR + "/" + localFilename;
    _WebFacade = webFacade;
  }
  
  public void run()
  {
    boolean DownloadSuccessful = false;
    String FirstServer = "";
    String URL = "";
    
    FirstServer = TVMediator.instance().getNextPTBoatServer();
    URL = FirstServer;
    
    do
    {
      DownloadSuccessful = _WebFacade.downloadFile(URL + _SourceURLFragment, _LocalPathName);
      
      if (DownloadSuccessful == true)
      {
        return; // Finished.
      }
      
      URL = TVMediator.instance().getNextPTBoatServer();
    } while (FirstServer.equals(URL) == false);
    
  }
}
