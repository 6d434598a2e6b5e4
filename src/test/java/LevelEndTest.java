/*
 * Checks that running out the countdown builds the next level, and that ending level 5 wins and
 * leaves a menu without CONTINUE.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class LevelEndTest extends HeadlessGame {
    @Test
    public void countdownAtZeroStartsNextLevelAndLevelFiveWins() throws Exception {
        this.startLevel();
        this.endLevel(2);
        assertEquals(2, this.state());
        assertEquals(1, ((Vector) this.get("obstacles")).size());
        this.set("level", 5);
        // Setting elapsed to 40 ends the countdown at once, as endLevel does.
        this.canvas.elapsed = 40;
        this.waitFor("the win", () -> this.get("level").equals(6));
        this.assertMenuWithoutContinue();
    }
}
