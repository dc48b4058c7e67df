/*
 * Checks the upgrade form's three buttons: "Why upgrade?" and "Yes" each open a page, and "Later"
 * only closes the form. Each answer opens the form on a background future, presses one button and
 * waits for the form to return.
 */
package ca.pelbevan.stargate.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.pelbevan.stargate.TestProgram;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class UpgradeFormTest
{
    private static void answer(String button) throws Exception
    {
        CompletableFuture<Object> Shown = TestProgram.inBackground(() -> { new FormManager().showUpgradeForm(); return null; });
        TestProgram.click(TestProgram.window("Upgrade to Pro"), button);
        Shown.get();
    }

    @Test
    void whyAndYesOpenTheirPagesAndLaterCloses() throws Exception
    {
        TestProgram.mainFrame();
        int Opened = TestProgram.lines(TestProgram.RUNDLL32_LOG).size();
        answer("Why upgrade?");
        answer("Later");
        answer("Yes");
        // Waits for the two pages, then 500 ms more so that a third page, if one were opened,
        // would appear in the log.
        TestProgram.waitFor(() -> TestProgram.lines(TestProgram.RUNDLL32_LOG).size() >= Opened + 2);
        Thread.sleep(500);
        List<String> Pages = TestProgram.lines(TestProgram.RUNDLL32_LOG);
        // The two pages are compared sorted, so the order in which they were logged does not
        // matter.
        assertEquals(List.of("http://www.vendor.example/gopro/upgrade.php?id=why", "http://www.vendor.example/gopro/upgrade.php?id=yes"),
                Pages.subList(Opened, Pages.size()).stream().sorted().toList());
    }
}
