import javax.microedition.lcdui.Displayable;

// Contract implemented by screens
public interface ScreenHost extends ActionListener {

    /**
     * Id that tells a listener which screen this is.
     */
    int getScreenId();

    /**
     * The object shown on the display for this screen.
     */
    Displayable getDisplayable();
}
