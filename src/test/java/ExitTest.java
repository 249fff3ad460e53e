import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit from the main menu's command list destroys the MIDlet; in its own JVM, since the MIDlet ends.
 */
public class ExitTest {

    @Test
    public void exitDestroysTheMidlet() throws Exception {
        Emulator.start("iGolfScorer");
        iGolfScorer midlet = iGolfScorer.instance;
        MainMenu menu = (MainMenu) Emulator.waitFor(MainMenu.class);
        Emulator.key(MenuCanvas.KEY_LEFT_SOFT);
        Emulator.key(menu.getKeyCode(Canvas.UP));
        Emulator.key(MenuCanvas.KEY_FIRE);
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        assertNull(iGolfScorer.instance);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
