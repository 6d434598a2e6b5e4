/*
 * Walks the menu: the selection wraps both ways, and FIRE, the bottom-right tap and key 5 each
 * open the selected entry.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest extends HeadlessGame {
    @Test
    public void selectionWrapsAndEnterOpensIt() throws Exception {
        this.toMenu();
        this.assertMenuWithoutContinue();
        this.press(DOWN);
        assertEquals(2, this.selection());
        this.press(DOWN);
        this.tap(230, 310);
        assertEquals(3, this.state());
        this.press(FIRE);
        this.press(DOWN);
        // KEY_NUM5 opens selection 4 as FIRE does, and pressing it again returns to the menu,
        // still on 4.
        this.press(Canvas.KEY_NUM5);
        assertEquals(4, this.state());
        this.press(Canvas.KEY_NUM5);
        this.press(UP);
        this.press(UP);
        this.press(FIRE);
        this.waitFor("play", () -> this.state() == 2);
        // In play the menu also has CONTINUE, selection 1, which sits between EXIT and START when
        // the selection wraps.
        this.press(POUND);
        assertEquals(17, this.state());
        this.press(UP);
        assertEquals(1, this.selection());
        this.press(UP);
        assertEquals(6, this.selection());
        this.press(DOWN);
        assertEquals(1, this.selection());
    }
}
