/*
 * Checks that on the sound screen LEFT and RIGHT step the volume by one within 0 to 5, and that
 * FIRE returns to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundTest extends HeadlessGame {
    @Test
    public void leftAndRightStepTheVolumeWithinZeroToFive() throws Exception {
        this.toMenu();
        this.press(DOWN);
        this.press(FIRE);
        assertEquals(3, this.state());
        this.press(RIGHT);
        assertEquals(5, this.get("volume"));
        for (int step = 4; step >= 0; --step) {
            this.press(LEFT);
            assertEquals(step, this.get("volume"));
        }
        // At 0, LEFT leaves the volume at 0, and one RIGHT then raises it to 1.
        this.press(LEFT);
        assertEquals(0, this.get("volume"));
        this.press(RIGHT);
        assertEquals(1, this.get("volume"));
        this.press(FIRE);
        assertEquals(17, this.state());
    }
}
