import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the real EMidlet in MicroEmulator's Headless on a 240 x 320 screen and hands
 * it keys and taps through the emulator, as a player does.
 */
public abstract class HeadlessGame {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;
    protected RoadGameCanvas canvas;
    protected String rms = "memory";

    /** Starts the MIDlet (again, for a new start) and waits until its canvas shows. */
    protected final void launch() throws Exception {
        RoadGameCanvas old = this.canvas;
        Thread host = new Thread(() -> Headless.main(new String[]{"--resizableDevice", "240", "320", "--rms", this.rms, "--appclassloader", "system", "EMidlet"}));
        host.setDaemon(true);
        host.start();
        this.waitFor("the canvas", () -> {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            try {
                Object shown = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
                if (shown instanceof RoadGameCanvas && shown != old) {
                    this.canvas = (RoadGameCanvas) shown;
                }
            } catch (NullPointerException e) {
                // The old MIDlet is being ended, and has no display any more: look again.
            }
            return this.canvas != old;
        });
    }

    /** Starts the game and skips the intro with '#'. */
    protected final void toMenu() throws Exception {
        this.launch();
        this.waitFor("the intro", () -> this.state() == 18);
        this.press(POUND);
        assertEquals(17, this.state());
    }

    /** Chooses START, the menu's first selection. */
    protected final void startLevel() throws Exception {
        this.toMenu();
        this.press(FIRE);
        this.waitFor("play", () -> this.state() == 2 && this.get("runner") != null);
    }

    /** Ends the level's countdown and waits until the next level is built. */
    protected final void endLevel(int next) throws Exception {
        this.canvas.elapsed = 40;
        this.waitFor("level " + next, () -> this.get("level").equals(next) && this.get("inactive").equals(Boolean.FALSE));
    }

    protected final DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    protected final void press(int keyCode) throws Exception {
        this.display().keyPressed(keyCode);
        this.display().keyReleased(keyCode);
        this.handled();
    }

    protected final void tap(int x, int y) throws Exception {
        this.display().pointerPressed(x, y);
        this.display().pointerReleased(x, y);
        this.handled();
    }

    /** Holds the key until what it moves reaches its bound, and a while longer: it stays there. */
    protected final void holdToBound(int keyCode, BooleanSupplier atBound) throws Exception {
        this.display().keyPressed(keyCode);
        this.waitFor("the bound", atBound);
        Thread.sleep(300L);
        this.display().keyReleased(keyCode);
        Thread.sleep(100L);
        assertTrue(atBound.getAsBoolean());
    }

    /** Waits until the emulator's event thread has handled what was sent before. */
    protected final void handled() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        this.display().getDisplay().callSerially(done::countDown);
        assertTrue(done.await(5L, TimeUnit.SECONDS));
    }

    protected final int state() {
        return ((Integer) this.get("gameState")).intValue();
    }

    protected final int selection() {
        return ((Integer) this.get("menuSelection")).intValue();
    }

    protected final Object get(String name) {
        try {
            Field field = RoadGameCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(this.canvas);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected final void set(String name, Object value) throws Exception {
        Field field = RoadGameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(this.canvas, value);
    }

    /** Waits until the MIDlet has ended: the emulator drops its context. */
    protected final void waitForEnd() throws Exception {
        MIDlet midlet = (MIDlet) this.get("midlet");
        this.waitFor("the end", () -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    /** What the record store "RunnerData" holds. */
    protected final Vector saved() {
        RecordStoreHelper store = new RecordStoreHelper();
        store.open("RunnerData");
        Vector records = store.getRecords();
        store.close();
        return records;
    }

    /** Play ticks every 1.5 s: one tick in the 2.2 s after a tick. */
    protected final void assertCountdownPace() throws Exception {
        int start = this.canvas.elapsed;
        this.waitFor("a tick", () -> this.canvas.elapsed > start);
        int ticked = this.canvas.elapsed;
        Thread.sleep(2200L);
        assertEquals(ticked + 1, this.canvas.elapsed);
    }

    /** The menu without CONTINUE: from START, UP wraps to EXIT. */
    protected final void assertMenuWithoutContinue() throws Exception {
        this.waitFor("the menu", () -> this.state() == 17);
        assertEquals(2, this.selection());
        this.press(UP);
        assertEquals(6, this.selection());
    }

    protected final void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000L;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10L);
        }
    }
}
