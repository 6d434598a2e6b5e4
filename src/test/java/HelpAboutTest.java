/*
 * Opens two menu entries in turn and returns from each: state 4, which FIRE closes, and state 5,
 * which the bottom-right tap closes.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpAboutTest extends HeadlessGame {
    @Test
    public void helpAndAboutOpenAndGoBack() throws Exception {
        this.toMenu();
        // Two DOWNs move from START, selection 2, to selection 4.
        this.press(DOWN);
        this.press(DOWN);
        this.press(FIRE);
        assertEquals(4, this.state());
        this.press(FIRE);
        assertEquals(17, this.state());
        this.press(DOWN);
        this.press(FIRE);
        assertEquals(5, this.state());
        this.tap(230, 310);
        assertEquals(17, this.state());
    }
}
