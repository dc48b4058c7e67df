/*
 * Follows one top-level navigation at a time: the first NavigateComplete2 after initialize records
 * that frame and its URL and tells the controller. DocumentComplete for the same frame clears it
 * and wakes threads waiting on this listener.
 */
package ca.pelbevan.stargate.ui.ie;

import ca.pelbevan.stargate.ui.IWebCallback;

import ezjcom.JComObject;
import ezjcom.JComVariant;

public class WebLoadListener extends WebEventsAdapter
{
	/**
	 * Null means nothing is being followed, so the next NavigateComplete2 is taken as the
	 * top-level one.
	 */
	private JComObject topLevelpDisp = null;
	private IWebCallback _Controller;
	String fullUrl = null;
	
//////////////////////////////////////////////////////////////////////////////
	
	public WebLoadListener(IWebCallback controller)
	{
		_Controller = controller;
	}

//////////////////////////////////////////////////////////////////////////////

	public void initialize()
	{
		topLevelpDisp = null;
	}
	
//////////////////////////////////////////////////////////////////////////////
	
	public String getFullURL()
	{
		return fullUrl;
	}

//////////////////////////////////////////////////////////////////////////////
	
	public void NavigateComplete2(JComObject pDisp, JComVariant URL)
	{
		// Later completions, such as inner frames, are skipped until this is cleared again.
		if (topLevelpDisp == null)
		{
			this.topLevelpDisp = pDisp;
			this.fullUrl = URL.toString();
			_Controller.updateURL();
		}
	}

//////////////////////////////////////////////////////////////////////////////

	public void DocumentComplete(JComObject pDisp, JComVariant URL)
	{
		// Other frames' completions don't match and are ignored.
		if (pDisp.equals(topLevelpDisp))
		{
			topLevelpDisp = null;
			synchronized (this)
			{
				// Only threads waiting on this same listener object are woken.
				this.notifyAll();
			}
		}
	}

//////////////////////////////////////////////////////////////////////////////

}
