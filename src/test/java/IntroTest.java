/*
 * Checks that the intro text scrolls while UP or DOWN is held, stops at its top and bottom bounds
 * and wherever the key is released, and that the bottom-right tap skips to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class IntroTest extends HeadlessGame {
    @Test
    public void scrollsWhileHeldWithinItsBoundsAndSkipIconOpensMenu() throws Exception {
        this.launch();
        this.waitFor("the intro", () -> this.state() == 18);
        Sprite text = (Sprite) this.get("aboutSprite");
        // The top bound leaves room for the hero under the text on the 320-pixel screen: text 500
        // high and hero 40 high give 320 - 500 - 40 = -220.
        int top = 320 - text.getHeight() - ((Sprite) this.get("hero")).getHeight();
        this.holdToBound(UP, () -> text.getY() == top);
        this.holdToBound(DOWN, () -> text.getY() == 0);
        // A short press moves the text up off the bottom bound, y = 0, and once the key is
        // released it stays where it stopped.
        this.press(UP);
        int y = text.getY();
        Thread.sleep(300L);
        assertEquals(y, text.getY());
        assertTrue(y > top);
        this.tap(230, 310);
        assertEquals(17, this.state());
    }
}
