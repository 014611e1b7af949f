/*
 * Runs SoftInputTask against a fresh UnityPlayer and reads the inputString, softInputClosed and
 * inputCancelled fields it ends with. The cases are plain text with status 1, the flag set with
 * status 0, and null text with status 1.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftInputTaskTest {

    /**
     * A new player per call keeps any field from carrying over between cases. The task's a is
     * called once, and the player is returned for the assertions.
     */
    private static UnityPlayer run(boolean flag, String text, int status) {
        UnityPlayer player = new UnityPlayer();
        new SoftInputTask(player, flag, text, status).a();
        return player;
    }

    @Test
    public void textIsSentAndStatusOneReportsClosed() {
        UnityPlayer player = run(false, "hello", 1);
        assertEquals("hello", player.inputString);
        assertTrue(player.softInputClosed);
        assertFalse(player.inputCancelled);
    }

    @Test
    public void flagCancelsInsteadOfSendingNullSendsNothingOtherStatusesCloseNothing() {
        // With the flag set, inputCancelled is expected and no text arrives. Status 0 leaves
        // softInputClosed false.
        UnityPlayer cancelled = run(true, "hello", 0);
        assertTrue(cancelled.inputCancelled);
        assertNull(cancelled.inputString);
        assertFalse(cancelled.softInputClosed);

        // Null text sends nothing, yet status 1 still marks the input closed, so the closed flag
        // follows the status and not the text.
        UnityPlayer noText = run(false, null, 1);
        assertNull(noText.inputString);
        assertFalse(noText.inputCancelled);
        assertTrue(noText.softInputClosed);
    }
}
