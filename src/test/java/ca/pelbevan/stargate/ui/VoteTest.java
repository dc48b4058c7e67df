/*
 * Voting on a channel: OK with no rating chosen is refused with a message while the vote dialog
 * stays open. The help button shows the rating help. A chosen star count and rating are then
 * posted as one tab-separated line in the votes log.
 */
package ca.pelbevan.stargate.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.pelbevan.stargate.TestProgram;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.entities.Channel;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class VoteTest
{
    @Test
    void refusesAnEmptyRatingAndPostsTheVote() throws Exception
    {
        TestProgram.mainFrame();
        TVMediator aMediator = TVMediator.instance();
        // Clearing the cache makes the list be fetched again before the channel is picked.
        aMediator.clearChannelCache();
        // Takes the first popular channel in the Arcade genre of category 3.
        Channel Blaster = aMediator.getChannelList("3", "Arcade", "All", TVMediator.SORT_POPULAR, "All", null).get(0);

        CompletableFuture<Object> Voting = TestProgram.inBackground(() -> { aMediator.voteOnChannel(Blaster); return null; });
        Window Dialog = TestProgram.window("Vote");
        TestProgram.click(Dialog, "OK");
        // The refusal comes in a separate "Message" window, which is closed here.
        assertEquals("Please choose a rating.", TestProgram.closeMessage("Message"));
        assertTrue(Dialog.isShowing());

        // The help button shows the rating help.
        SwingUtilities.invokeLater(TestProgram.find(Dialog, javax.swing.JButton.class, b -> b.getText().isEmpty())::doClick);
        TestProgram.click(TestProgram.window("Vote Help"), "OK");

        SwingUtilities.invokeAndWait(() -> {
            // The two combo boxes are told apart by their item counts: 5 for stars, 6 for ratings.
            TestProgram.find(Dialog, JComboBox.class, c -> c.getItemCount() == 5).setSelectedItem("4 - Stars");
            TestProgram.find(Dialog, JComboBox.class, c -> c.getItemCount() == 6).setSelectedItem("PG");
        });
        TestProgram.click(Dialog, "OK");
        Voting.get();

        // The star choice "4 - Stars" is posted as 4.
        assertTrue(TestProgram.lines(new File(TestProgram.RECORDS, "votes.log")).contains(Blaster.getID() + "\t4\tPG"));
    }
}
