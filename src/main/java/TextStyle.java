import javax.microedition.lcdui.Font;

/**
 * Text style values; divider and bottomLine start as ScrollList.lineNone.
 */
public class TextStyle {
    public int anchor = 0;
    public String label;
    public int flags = ScrollList.flagUp;
    public int fillColor = -1;
    public int textColor = -1;
    public int divider = ScrollList.lineNone;
    public int bottomLine = ScrollList.lineNone;
    public Font font = Theme.getPlainFont();

    public int getAnchor() {
        return this.anchor;
    }

    // Sets the anchor alignment or justification of the widget.
    public void setAnchor(int _anchor) {
        this.anchor = _anchor;
    }
}
