/*
 * Checks that level one starts with five lives and a countdown that ticks about every 1.5 s, and
 * that the runner stops at its left and top bounds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class PlayTest extends HeadlessGame {
    @Test
    public void startPlaysLevelOneWithCountdownAndRunnerHeldInBounds() throws Exception {
        this.startLevel();
        assertEquals(1, this.get("level"));
        assertEquals(5, this.get("lives"));
        // Timing from one change of timeLeft to the next measures a whole tick; the window of 1250
        // to 1750 ms allows 250 ms either side of 1.5 s.
        this.waitFor("39", () -> this.get("timeLeft").equals(39L));
        long tick = System.currentTimeMillis();
        this.waitFor("38", () -> this.get("timeLeft").equals(38L));
        tick = System.currentTimeMillis() - tick;
        assertTrue("one tick took " + tick + " ms", tick > 1250L && tick < 1750L);
        Sprite runner = (Sprite) this.get("runner");
        // The runner's left bound is x = 30 and its top bound is y = 0.
        this.holdToBound(LEFT, () -> runner.getX() == 30);
        this.holdToBound(UP, () -> runner.getY() == 0);
    }
}
