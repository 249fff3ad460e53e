import javax.microedition.lcdui.Command;

/**
 * This interface is called by screen items to interact with their parent
 * screen.
 */
public interface ScreenListener {
    /**
     * Each callback receives the screen that hosts the item.
     */
    public void onScreenEntered(ScreenHost screen);
    public void onKeyPressed(ScreenHost screen, int keyCode);
    public void onScreenCommand(ScreenHost screen, Command cmd);
}
