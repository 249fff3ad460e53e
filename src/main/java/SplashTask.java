/*
 * When the timer fires, it ends the splash on the given canvas.
 */
import java.util.TimerTask;

public class SplashTask extends TimerTask {
    private final SplashCanvas canvas;

    private SplashTask(SplashCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        SplashCanvas.finishSplash(canvas);
    }

    /**
     * The tag only selects this public constructor.
     */
    public SplashTask(SplashCanvas canvas, SplashTaskTag tag) {
        this(canvas);
    }
}
