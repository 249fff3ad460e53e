/**
 * Display preferences read by the widgets.
 */
public class Preferences {
    /**
     * Images are drawn with a one-pixel outline; ImageItem always places the image inside it.
     */
    public static boolean isOutlined() {
        return true;
    }
}
