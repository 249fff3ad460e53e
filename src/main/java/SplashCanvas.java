import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {
    private Display display;
    private Displayable next;
    private Timer splashTimer = new Timer();
    private Image splashImage = null;

    public SplashCanvas(Display display, Displayable next) {
        this.display = display;
        this.next = next;
    }

    public void keyPressed(int keyCode) {
        finishSplash();
    }

    public void paint(Graphics g) {
        // After finishSplash the timer is null, so nothing is drawn. The canvas still makes itself
        // current if it is not.
        if (splashTimer != null) {
            if (splashImage == null) {
                splashImage = Utils.loadCachedImage("splash.png", false);
            }
            // clear the background
            g.setColor(ScrollList.colorOffWhite);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            if (splashImage != null) {
                Utils.drawCentered(g, splashImage, false, this.getWidth(), this.getHeight());
            }
        }
        if (display.getCurrent() != this) {
            display.setCurrent(this);
        }
    }

    public void pointerPressed(int x, int y) {
        finishSplash();
    }

    public void showNotify() {
        // The splash dismisses itself after 2 seconds unless a key or pointer press ends it first.
        // Shown again after it finished, it has no timer left to start.
        if (splashTimer != null) {
            splashTimer.schedule(new SplashTask(this, null), 2000L);
        }

        // paint the splash as soon as it shows; serviceRepaints here would run before the canvas
        // is current, which MicroEmulator's display does not allow
        repaint();
    }

    /**
     * Runs once: the timer thread and a press on the UI thread may both get here, and a later call
     * finds the timer gone and returns.
     */
    private synchronized void finishSplash() {
        if (splashTimer == null) {
            return;
        }
        // Save the screen size before leaving the splash.
        Utils.setScreenSize(new int[]{this.getWidth(), this.getHeight()});
        ScreenNavigator.getInstance().setRootScreen(ProfileCardScreens.getInstance().getMainMenu());
        // cancel any pending SplashTasks before display is changing
        splashTimer.cancel();
        splashTimer = null;
        splashImage = null;
        // With no next screen, the root screen set above is shown.
        if (next == null) {
            ScreenNavigator.getInstance().push(ScreenNavigator.getInstance().getRootScreen());
        } else {
            ScreenNavigator.getInstance().push(next);
        }
    }

    /**
     * Static entry point used by SplashTask to end the splash.
     */
    public static void finishSplash(SplashCanvas canvas) {
        canvas.finishSplash();
    }
}
