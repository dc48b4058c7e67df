package jaxcent;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the embedded Internet Explorer panel of the jaxcent library, which only exists on
 * Windows. It renders nothing: it shows the last address its page was sent to.
 */
public class InternetExplorerPanel extends JPanel
{
    private final JLabel _AddressLabel = new JLabel("", JLabel.CENTER);
    private final BrowserPage _BrowserPage = new BrowserPage(_AddressLabel);

    public InternetExplorerPanel()
    {
        super(new BorderLayout());
        setBackground(Color.black);
        _AddressLabel.setForeground(Color.white);
        add(_AddressLabel, BorderLayout.CENTER);
    }

    public BrowserPage getBrowserPage()
    {
        return _BrowserPage;
    }
}
