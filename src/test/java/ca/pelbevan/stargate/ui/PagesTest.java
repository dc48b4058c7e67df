/*
 * Checks that the upgrade button, the radio help action and a click on the logo each open one
 * page. A page counts as opened when a line is added to the RUNDLL32 log. Each step waits for the
 * log to grow by one before the next, so the pages are recorded in this order.
 */
package ca.pelbevan.stargate.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.ui.swing.RoundedButton;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PagesTest
{
    @Test
    void buttonsAndLogoOpenTheirPages() throws Exception
    {
        MainFrame aMainFrame = TestProgram.mainFrame();
        // The number of lines already logged; only lines after it are checked.
        int Opened = TestProgram.lines(TestProgram.RUNDLL32_LOG).size();

        // The upgrade button is picked out by its tooltip.
        TestProgram.find(GUIMediator.instance().getAppFrame(), RoundedButton.class, b -> "Upgrade to Pro".equals(b.getToolTipText())).doClick();
        TestProgram.waitFor(() -> TestProgram.lines(TestProgram.RUNDLL32_LOG).size() == Opened + 1);
        aMainFrame.getRadioMediator().navigateHelp();
        TestProgram.waitFor(() -> TestProgram.lines(TestProgram.RUNDLL32_LOG).size() == Opened + 2);
        LogoPanel Logo = TestProgram.find(GUIMediator.instance().getAppFrame().getLayeredPane(), LogoPanel.class, l -> true);
        // A synthetic MOUSE_CLICKED event, sent on the event thread, stands in for a user's click
        // on the logo.
        SwingUtilities.invokeAndWait(() -> Logo.dispatchEvent(new MouseEvent(Logo, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        TestProgram.waitFor(() -> TestProgram.lines(TestProgram.RUNDLL32_LOG).size() == Opened + 3);

        List<String> Pages = TestProgram.lines(TestProgram.RUNDLL32_LOG);
        // The upgrade button and the logo open the same upgrade path on different hosts.
        assertEquals(List.of("http://www.games-portal.example/gopro/upgrade.php?id=default", "http://www.stationhub.example/tvhelp.htm",
                "http://www.vendor.example/gopro/upgrade.php?id=default"), Pages.subList(Opened, Pages.size()));
    }
}
