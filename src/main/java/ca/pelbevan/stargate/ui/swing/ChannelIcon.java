package ca.pelbevan.stargate.ui.swing;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.ui.IHeartbeatListener;
import ca.pelbevan.stargate.web.FileDownloaderThread;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * The icon for a channel, which is a class to download online images as well.
 */
public class ChannelIcon extends ImageIcon implements IHeartbeatListener{

    private static final long serialVersionUID = 7862374875108180112L;

    private boolean _ImageLoaded = false;
    private String _ImageName;             //channel image file
    private boolean _ThreadScheduled = false;
	/**
	 * The 300,000 ms (5 minute) heartbeat limit in refresh counts from construction, not from the
	 * first heartbeat.
	 */
	private long _InitTime = System.currentTimeMillis();
    
    /**
     * The channel image is looked up by name and set as the icon. If it is not
     * available, the "Loading" image is set as the icon and the icon registers for
     * heartbeats, which schedule a download of the image and then replace the
     * "Loading" image once it is available.
     * 
     * @param imageName the name of the channel icon file.
     */
    public ChannelIcon(String imageName){
        super();
        Image LoadingImage = GUIMediator.getImageResource("tv_loading.png");

        // imageName must not be null, since equals is called on it next.
        _ImageName = imageName;
        
        //When the blank channel is selected, to keep from downloading the blank image
        //we just exit by default using the "tv_loading.png" ImageIcon.
        if (_ImageName.equals("")) {
        	if (LoadingImage != null)
        		setImage(LoadingImage);
        	// Marked loaded without registering for heartbeats, so an empty name never triggers a
        	// download.
        	_ImageLoaded = true;
        	return;
        }
           
        Image aImage = TVMediator.instance().getImage(_ImageName);
        
        if (aImage == null){
            // Registered only on a cache miss. refresh then schedules the download and swaps in
            // the image.
            GUIMediator.instance().addHeartbeatListener(this);
            if (LoadingImage != null)
            	setImage(LoadingImage);
        }else{
            this.setImage(aImage);
            this._ImageLoaded = true;
        }

    }
    
    /**
     * Schedules the download of the channel image once, then sets the icon to the
     * image as soon as it is available. Stops listening for heartbeats once the
     * image is loaded, or after 5 minutes.
     */
    @Override
    public void refresh(){

        //if there is no thread scheduled, schedule it
        if (!this._ThreadScheduled && GUIMediator.instance() != null){
            GUIMediator.instance().schedule(new FileDownloaderThread(_ImageName, TVMediator.instance().getWebFacade()));
            // The flag is set as soon as the download is scheduled, whatever its outcome, so each
            // icon schedules at most one download.
            this._ThreadScheduled = true;
        }

        //if the image isn't yet loaded, attempt to load it
        if (this._ImageLoaded == false){
        	// Polls the cache on every heartbeat until the image appears or the 5 minute limit
        	// ends polling.
        	Image image = TVMediator.instance().getImage(_ImageName);
            if (image != null){

                this.setImage(image);

                this._ImageLoaded = true;

                //refresh the filter box in case it contains icons
                GUIMediator.instance().refreshCurrentFilterBoxes();
                GUIMediator.instance().removeHeartbeatListener(this);
            }
        }
        
        // If there is no image after 5 minutes, get rid of the heartbeat anyway
        if (System.currentTimeMillis() > 300000 + _InitTime)
        	GUIMediator.instance().removeHeartbeatListener(this);
        
        return;
    }

}
