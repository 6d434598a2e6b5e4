/*
 * Checks that the menu icon during play opens a menu with CONTINUE, and that CONTINUE resumes the
 * same level and lives with the elapsed ticks kept.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuInPlayTest extends HeadlessGame {
    @Test
    public void menuIconOpensMenuWithContinueWhichResumesTheGame() throws Exception {
        this.startLevel();
        // Two ticks first, so the later check shows the countdown carried on rather than starting
        // again.
        this.waitFor("two ticks", () -> this.canvas.elapsed >= 2);
        this.tap(230, 310);
        assertEquals(17, this.state());
        this.press(UP);
        assertEquals(1, this.selection());
        this.press(FIRE);
        this.waitFor("play", () -> this.state() == 2 && this.get("inactive").equals(Boolean.FALSE));
        assertTrue(this.canvas.elapsed >= 2);
        assertEquals(1, this.get("level"));
        assertEquals(5, this.get("lives"));
    }
}
