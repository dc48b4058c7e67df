package iexplorer;

import ezjcom.JComObject;
import ezjcom.JComVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Internet Explorer WebBrowser control. It loads nothing: it keeps the addresses
 * it was sent to and answers each navigation with NavigateComplete2 and DocumentComplete, fired on
 * a thread of their own because callers wait for them while holding the listener's monitor.
 */
public class WebBrowser extends JComObject
{
    private final List<DWebBrowserEvents2> _Listeners = new ArrayList<DWebBrowserEvents2>();
    private final List<String> _History = new ArrayList<String>();
    private int _Index = -1;

    public void addJComEventListener(DWebBrowserEvents2 listener)
    {
        _Listeners.add(listener);
    }

    public WebBrowser getIWebBrowser2()
    {
        return this;
    }

    public synchronized void Navigate2(JComVariant url)
    {
        _History.subList(_Index + 1, _History.size()).clear();
        _History.add(url.toString());
        _Index++;
        fireNavigation();
    }

    public synchronized void GoBack()
    {
        if (_Index > 0)
        {
            _Index--;
            fireNavigation();
        }
    }

    public synchronized void GoForward()
    {
        if (_Index < _History.size() - 1)
        {
            _Index++;
            fireNavigation();
        }
    }

    public void Stop()
    {
    }

    public synchronized String getLocationURL()
    {
        return _Index == -1 ? "" : _History.get(_Index);
    }

    private void fireNavigation()
    {
        final JComVariant url = new JComVariant(_History.get(_Index));
        new Thread(new Runnable()
        {
            public void run()
            {
                for (DWebBrowserEvents2 listener : _Listeners)
                {
                    listener.NavigateComplete2(WebBrowser.this, url);
                    listener.DocumentComplete(WebBrowser.this, url);
                }
            }
        }).start();
    }
}
