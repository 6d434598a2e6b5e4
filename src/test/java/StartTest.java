/*
 * Checks that the start screens come in order: state 9, then 19, then the intro, 18.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest extends HeadlessGame {
    @Test
    public void showsLogoThenSplashThenIntro() throws Exception {
        this.launch();
        List<Integer> seen = new ArrayList<Integer>();
        this.waitFor("the intro", () -> {
            int state = this.state();
            // A state is recorded only when it differs from the last one, so each screen appears
            // once however many polls it lasts.
            if (seen.isEmpty() || seen.get(seen.size() - 1) != state) {
                seen.add(state);
            }
            return state == 18;
        });
        assertEquals(Arrays.asList(9, 19, 18), seen);
    }
}
