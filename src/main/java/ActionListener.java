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
     * This method is called by the host when the user performs
     * a change in the selected item index
     */
    public void onSelect(int itemIndex);

    /**
     * This method is called by the host when the user selects
     * a command from the menu
     */
    public void onCommand(Command cmd);
}
