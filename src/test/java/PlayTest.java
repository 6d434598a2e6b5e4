import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class PlayTest extends HeadlessGame {
    @Test
    public void startPlaysLevelOneWithCountdownAndRunnerHeldInBounds() throws Exception {
        this.startLevel();
        assertEquals(1, this.get("level"));
        assertEquals(5, this.get("lives"));
        this.waitFor("39", () -> this.get("score").equals(39L));
        long tick = System.currentTimeMillis();
        this.waitFor("38", () -> this.get("score").equals(38L));
        tick = System.currentTimeMillis() - tick;
        assertTrue("one tick took " + tick + " ms", tick > 1250L && tick < 1750L);
        Sprite runner = (Sprite) this.get("runner");
        this.holdToBound(LEFT, () -> runner.getX() == 30);
        this.holdToBound(UP, () -> runner.getY() == 0);
    }

    /** Holds the key until the runner reaches the bound, and a while longer: it stays there. */
    private void holdToBound(int keyCode, BooleanSupplier atBound) throws Exception {
        this.display().keyPressed(keyCode);
        this.waitFor("the bound", atBound);
        Thread.sleep(300L);
        this.display().keyReleased(keyCode);
        Thread.sleep(100L);
        assertTrue(atBound.getAsBoolean());
    }
}
