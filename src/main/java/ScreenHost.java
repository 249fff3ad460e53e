import javax.microedition.lcdui.Displayable;

// Contract implemented by screens
public interface ScreenHost extends ActionListener {

    /**
     * Number of pages the screen can switch between.
     */
    int getPageCount();

    /**
     * The object shown on the display for this screen.
     */
    Displayable getDisplayable();
}
