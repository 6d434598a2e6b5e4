import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start that the phone calls. It creates the game screen once, sets its thread going and
 * shows it; the canvas saves and ends the game itself.
 */
public final class EMidlet extends MIDlet {
    private RoadGameCanvas canvas = null;

    protected final void startApp() {
        if (this.canvas == null) {
            this.canvas = new RoadGameCanvas(this);
            this.canvas.startThread();
        }

        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
