import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test host: starts microemu's Headless host in this JVM with the in-memory record store, as the
 * README's start command does. Each test class runs in its own JVM (see the pom), so it starts once.
 */
public class Emulator {

    /** Starts the host with the given MIDlet class, or with microemu's launcher when null. */
    public static void start(String midlet) {
        if (MIDletBridge.getMicroEmulator() != null) {
            return;
        }
        Headless.main(midlet == null ? new String[] {"--rms", "memory"}
                : new String[] {"--rms", "memory", "--appclassloader", "system", midlet,
                        "--propertiesjad", "target/classes/iGolfScorer.jad"});
    }

    public static Displayable current() {
        return Display.getDisplay(iGolfScorer.instance).getCurrent();
    }

    /** Waits up to five seconds for a screen of the given class to be shown. */
    public static Displayable waitFor(Class screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        return current();
    }

    /** The text of the message box that MenuCanvas.showDialog last showed (one for all screens), or "". */
    public static String dialogText() throws Exception {
        Field dialog = MenuCanvas.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        return dialog.get(null) == null ? "" : ((ScrollForm) dialog.get(null)).getTextArea().getLabel();
    }

    /** Whether the screen shows its message box (MenuCanvas state 2). */
    public static boolean dialogShown(Displayable screen) throws Exception {
        Field state = MenuCanvas.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.getInt(screen) == 2;
    }

    /** Presses and releases a key on the current screen, and waits until the screen has handled it. */
    public static void key(int code) throws InterruptedException {
        Display screen = Display.getDisplay(iGolfScorer.instance);
        DisplayAccess display = MIDletBridge.getMIDletAccess(iGolfScorer.instance).getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
        // Key events, callSerially and setCurrent's show event share microemu's event queue: the
        // first pass runs after the key, the second after a screen that the key set.
        for (int pass = 0; pass < 2 && iGolfScorer.instance != null; pass++) {
            final Object handled = new Object();
            synchronized (handled) {
                screen.callSerially(() -> {
                    synchronized (handled) {
                        handled.notify();
                    }
                });
                handled.wait(5000);
            }
        }
        Thread.sleep(100);
    }
}
