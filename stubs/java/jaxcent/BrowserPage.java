package jaxcent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the jaxcent browser page: navigating writes the address into the panel's label.
 */
public class BrowserPage
{
    private final JLabel _AddressLabel;

    BrowserPage(JLabel addressLabel)
    {
        _AddressLabel = addressLabel;
    }

    public void navigate(final String url)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _AddressLabel.setText(url);
                _AddressLabel.setToolTipText(url);
            }
        });
    }
}
