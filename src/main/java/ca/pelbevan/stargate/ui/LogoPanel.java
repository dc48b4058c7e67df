/*
 * Shows the logo image as a clickable panel sized to that image. A click passes a fixed link
 * through TVMediator.convertAffiliateCode and opens the result via GUIMediator. Hovering shows a
 * hand cursor.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.TVMediator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A JPanel with a clickable logo. TVMediator's
 * convertAffiliateCode() is applied to the link target before it is opened.
 */
final class LogoPanel extends JPanel {
    private JLabel _LogoLabel;

    LogoPanel() {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        ImageIcon logoImage = new ImageIcon(GUIMediator.getImageResource("logo.png"));
        // Preferred and current size both come from the icon's pixel dimensions, so the panel
        // matches logo.png exactly.
        this.setPreferredSize(new Dimension(logoImage.getIconWidth(), logoImage.getIconHeight()));
        this.setSize(logoImage.getIconWidth(), logoImage.getIconHeight());

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                GUIMediator.openURL(TVMediator.instance()
                        .convertAffiliateCode("http://www.vendor.example/gopro/[AFFCODE].php?id=default"));
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // The listener sits on the panel but sets the cursor on the label, which is
                // assigned below before the constructor returns.
                _LogoLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
        });

        _LogoLabel = new JLabel(logoImage);
        this.add(_LogoLabel);
    }
}
