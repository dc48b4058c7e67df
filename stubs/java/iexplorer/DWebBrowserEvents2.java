package iexplorer;

import ezjcom.JComObject;
import ezjcom.JComVariant;

/**
 * Stand-in for the Internet Explorer DWebBrowserEvents2 event interface, with the two events the
 * browser stand-in fires.
 */
public class DWebBrowserEvents2
{
    public void NavigateComplete2(JComObject pDisp, JComVariant URL)
    {
    }

    public void DocumentComplete(JComObject pDisp, JComVariant URL)
    {
    }
}
