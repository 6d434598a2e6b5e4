/*
 * Forces a hit by putting the arrow on the runner, then checks the fall, the lost life, the
 * rebuilt level, game over at zero lives, and that EXIT from that menu also stops the game thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class HitTest extends HeadlessGame {
    /** Puts the arrow on the runner, both on frame 0 (host-notes), until the canvas sees the hit. */
    private Sprite hit() throws Exception {
        Sprite runner = (Sprite) this.get("runner");
        // Frame and position are set again on each poll, since the game may move both sprites
        // between polls.
        this.waitFor("a hit", () -> {
            runner.setFrame(0);
            ((Sprite) this.get("arrow")).setPosition(runner.getX(), runner.getY());
            return this.get("hit").equals(Boolean.TRUE);
        });
        return runner;
    }

    @Test
    public void hitCostsALifeThenRestartsOrEndsTheGameAndExitEndsItsLoop() throws Exception {
        this.startLevel();
        Sprite runner = this.hit();
        // A frame sequence of three frames on the runner marks its fall.
        this.waitFor("the fall", () -> runner.getFrameSequenceLength() == 3);
        this.waitFor("a life lost", () -> this.get("lives").equals(4));
        this.waitFor("the level again", () -> this.get("inactive").equals(Boolean.FALSE));
        // The runner after the restart is a new sprite, so the level was built again rather than
        // reset.
        assertNotSame(runner, this.get("runner"));
        assertEquals(Boolean.FALSE, this.get("hit"));
        assertEquals(2, this.state());
        assertEquals(1, this.get("level"));
        // With one life left, the next hit ends the game.
        this.set("lives", 1);
        this.hit();
        this.waitFor("game over", () -> this.get("lives").equals(0));
        this.assertMenuWithoutContinue();
        // Kept before FIRE so the loop can be joined after the MIDlet ends; if it is still alive
        // after 5 s, the test fails.
        Thread game = (Thread) this.get("gameThread");
        this.display().keyPressed(FIRE);
        this.waitForEnd();
        game.join(5000L);
        assertFalse(game.isAlive());
    }
}
