/*
 * Checks the error dialog: its report action leaves the dialog open and handleError still blocked,
 * and Continue closes it and lets handleError return.
 */
package ca.pelbevan.stargate.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.TestProgram;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class ErrorManagerTest
{
    @Test
    void theMailActionKeepsTheDialogAndContinueClosesIt() throws Exception
    {
        // Loads the caches from the test server before the dialog opens.
        TestProgram.loadCaches();
        CompletableFuture<Object> Shown = TestProgram.inBackground(() -> {
            ErrorManager.handleError(new IllegalStateException("broken"), "Startup error.");
            return null;
        });
        Window Dialog = TestProgram.window("Error");
        TestProgram.click(Dialog, "Send Report");
        // The pause gives the report action time to run before the dialog is checked.
        Thread.sleep(500);
        assertTrue(Dialog.isShowing());
        // handleError has not returned, so the dialog is still blocking its caller.
        assertFalse(Shown.isDone());

        TestProgram.click(Dialog, "Continue");
        Shown.get();
        assertFalse(Dialog.isShowing());
    }
}
