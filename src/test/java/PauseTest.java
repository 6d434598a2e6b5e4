/*
 * Checks that STAR freezes both the countdown and the scrolling road, and that the bottom-left
 * play icon starts both again at the usual pace.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class PauseTest extends HeadlessGame {
    @Test
    public void starPausesCountdownAndRoadAndPlayIconResumes() throws Exception {
        this.startLevel();
        Sprite road = (Sprite) this.get("roadSprite");
        this.waitFor("a moving road", () -> road.getY() > 0);
        this.press(STAR);
        int elapsed = this.canvas.elapsed;
        int y = road.getY();
        // 1.7 s is longer than one 1.5 s tick, so a countdown still running would have moved.
        Thread.sleep(1700L);
        assertEquals(elapsed, this.canvas.elapsed);
        assertEquals(y, road.getY());
        this.tap(10, 310);
        this.waitFor("the countdown", () -> this.canvas.elapsed > elapsed && road.getY() != y);
        this.assertCountdownPace();
    }
}
