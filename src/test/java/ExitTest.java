/*
 * Checks that EXIT from the menu ends the MIDlet, and that level and lives are saved only once the
 * player is past level one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ExitTest extends HeadlessGame {
    private void exitFromMenu() throws Exception {
        // During play the menu opens on START with CONTINUE offered, so two UPs go from 2 through
        // 1 to EXIT, 6.
        this.press(POUND);
        this.press(UP);
        this.press(UP);
        this.display().keyPressed(FIRE);
        this.waitForEnd();
    }

    @Test
    public void exitPastLevelOneSavesLevelAndLivesAndEnds() throws Exception {
        this.startLevel();
        this.endLevel(2);
        this.exitFromMenu();
        assertEquals(Arrays.asList("2", "5"), this.saved());
    }

    @Test
    public void exitOnLevelOneSavesNothing() throws Exception {
        this.startLevel();
        this.exitFromMenu();
        assertTrue(this.saved().isEmpty());
    }
}
