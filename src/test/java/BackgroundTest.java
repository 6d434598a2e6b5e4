/*
 * Checks that sending the game to the background during play saves its level and lives and shows
 * an exit prompt, and that each answer to that prompt acts as it should.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class BackgroundTest extends HeadlessGame {
    /**
     * The MIDP platform calls hideNotify when the canvas leaves the screen; at level 1 with 5
     * lives the store then holds the two records "1" and "5".
     */
    private void background() throws Exception {
        this.canvas.hideNotify();
        assertEquals(Boolean.TRUE, this.get("showingExit"));
        assertEquals(Arrays.asList("1", "5"), this.saved());
    }

    @Test
    public void savesAndPromptsThenStarResumesAndPoundExits() throws Exception {
        this.startLevel();
        this.background();
        this.press(STAR);
        assertEquals(Boolean.FALSE, this.get("inactive"));
        assertTrue(this.saved().isEmpty());
        this.background();
        // Only the press is sent, not press(), because the MIDlet ends on it; waitForEnd then
        // watches for that end instead of handled().
        this.display().keyPressed(POUND);
        this.waitForEnd();
    }

    @Test
    public void tapOnNoResumesAndClearsTheSave() throws Exception {
        this.startLevel();
        this.background();
        this.tap(10, 310);
        assertEquals(Boolean.FALSE, this.get("inactive"));
        assertTrue(this.saved().isEmpty());
        this.assertCountdownPace();
    }
}
