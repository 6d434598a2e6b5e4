import java.util.TimerTask;

/**
 * The countdown's tick: each run adds one to the canvas's elapsed, from which run() computes the
 * countdown.
 */
public final class GameTickTask extends TimerTask {
    private RoadGameCanvas canvas;

    public GameTickTask(RoadGameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        ++this.canvas.elapsed;
    }
}
