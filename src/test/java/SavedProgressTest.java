/*
 * Checks that progress saved on leaving the screen survives a new start of the emulator and is
 * offered through CONTINUE with the saved level and lives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SavedProgressTest extends HeadlessGame {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void newStartOffersContinueAtTheSavedLevelAndLives() throws Exception {
        // Each start of the emulator has a new memory store; saves outlive a start in files.
        System.setProperty("user.home", this.home.getRoot().getPath());
        this.rms = "file";
        this.startLevel();
        // Level 3 with 2 lives are set so that restored values can't be mistaken for the starting
        // 1 and 5.
        this.set("level", 3);
        this.set("lives", 2);
        this.canvas.hideNotify();
        this.toMenu();
        // The store is already empty by the time the menu shows on the new start, yet CONTINUE
        // still brings back the level and lives.
        assertTrue(this.saved().isEmpty());
        this.press(UP);
        assertEquals(1, this.selection());
        this.press(FIRE);
        this.waitFor("the saved level and lives", () -> this.state() == 2 && this.get("level").equals(3) && this.get("lives").equals(2));
    }
}
