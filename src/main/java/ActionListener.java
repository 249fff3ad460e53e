import javax.microedition.lcdui.Command;

/**
 * This interface is implemented by those screens that need to process
 * keyboard activity.
 *
 */
public interface ActionListener {
    /**
     * This method is called by the host when the user pressed the
     * select key
     */
    public void onEnter();

    /**
     * This method is called by the host with a key code that
     * nothing on the screen has used
     */
    public void onSelect(int keyCode);

    /**
     * This method is called by the host when the user selects
     * a command from the menu
     */
    public void onCommand(Command cmd);
}
