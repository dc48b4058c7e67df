/*
 * Drives the account form through its checks and through signing up, reading the results from a
 * log in the records directory. CreateAccountForm.show runs on a background future while the test
 * fills fields and presses buttons. fill sets the text on the event thread, field finds a text
 * field by its label, and refusal presses Continue and returns the text of the error message it
 * closes. The form stays open through every refusal, so one window serves the whole first test.
 */
package ca.pelbevan.stargate.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.ui.swing.LabeledTextField;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AccountFormTest
{
    /**
     * Each sign-up that gets through adds one line here, so the tests compare line counts before
     * and after.
     */
    private static final File SIGNUPS = new File(TestProgram.RECORDS, "signups.log");

    private static void fill(Window form, String name, String email) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            field(form, "Name:").setText(name);
            field(form, "E-mail:").setText(email);
        });
    }

    private static LabeledTextField field(Window form, String label)
    {
        // Matches the LabeledTextField that contains a JLabel with exactly this text.
        return TestProgram.find(form, LabeledTextField.class, f -> TestProgram.find(f, JLabel.class, l -> label.equals(l.getText())) != null);
    }

    private static String refusal(Window form, String name, String email) throws Exception
    {
        fill(form, name, email);
        TestProgram.click(form, "Continue");
        return TestProgram.closeMessage("Error");
    }

    @Test
    void checksNameAndEmailInOrderThenSignsUp() throws Exception
    {
        TestProgram.mainFrame();
        CompletableFuture<Boolean> Shown = TestProgram.inBackground(CreateAccountForm::show);
        Window Form = TestProgram.window("Create your account");

        // Each call leaves exactly one check failing, in the order the form tests them; the blank
        // " " e-mail is still counted as missing.
        assertEquals("Please enter your name and e-mail address.", refusal(Form, "", " "));
        assertEquals("Please enter your name.", refusal(Form, "", "ann@example.com"));
        assertEquals("Please enter your e-mail address.", refusal(Form, "Ann", ""));
        // " Al " fails on its name length, although its e-mail is also invalid, so the name is
        // checked before the address.
        assertEquals("Your name must be longer than 2 characters.", refusal(Form, " Al ", "not an address"));
        assertEquals("Please enter a valid e-mail address.", refusal(Form, "Ann", "ann@example"));
        // Counting the lines first makes the check below look only at the new line.
        int SignUps = TestProgram.lines(SIGNUPS).size();
        fill(Form, "Ann Tester", "ann.tester@example.com");
        TestProgram.click(Form, "Continue");

        assertTrue(Shown.get());
        assertEquals(SignUps + 1, TestProgram.lines(SIGNUPS).size());
        // The signed-up line is tab-separated: name, e-mail, then three fixed fields.
        assertEquals("Ann Tester\tann.tester@example.com\tziggygames\tziggygames\tZM", TestProgram.lines(SIGNUPS).get(SignUps));
    }

    @Test
    void skipsTheSignUpWhenTickedAndCancelIsNotCompleted() throws Exception
    {
        TestProgram.mainFrame();
        int SignUps = TestProgram.lines(SIGNUPS).size();
        CompletableFuture<Boolean> Shown = TestProgram.inBackground(CreateAccountForm::show);
        Window Form = TestProgram.window("Create your account");
        fill(Form, "Bob Tester", "bob@example.com");
        // With the only check box ticked, Continue still returns true but writes no sign-up line.
        SwingUtilities.invokeAndWait(() -> TestProgram.find(Form, JCheckBox.class, c -> true).setSelected(true));
        TestProgram.click(Form, "Continue");
        assertTrue(Shown.get());
        assertEquals(SignUps, TestProgram.lines(SIGNUPS).size());

        Shown = TestProgram.inBackground(CreateAccountForm::show);
        TestProgram.click(TestProgram.window("Create your account"), "Cancel");
        // Cancel makes show return false.
        assertFalse(Shown.get());
    }
}
