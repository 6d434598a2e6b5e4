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
        int top = 320 - text.getHeight() - ((Sprite) this.get("hero")).getHeight();
        this.display().keyPressed(UP);
        this.waitFor("the text's end", () -> text.getY() == top);
        Thread.sleep(300L);
        assertEquals(top, text.getY());
        this.display().keyReleased(UP);
        this.display().keyPressed(DOWN);
        this.waitFor("the text's start", () -> text.getY() == 0);
        Thread.sleep(300L);
        assertEquals(0, text.getY());
        this.display().keyReleased(DOWN);
        this.press(UP);
        int y = text.getY();
        Thread.sleep(300L);
        assertEquals(y, text.getY());
        assertTrue(y > top);
        this.tap(230, 310);
        assertEquals(17, this.state());
    }
}
