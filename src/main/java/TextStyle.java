import javax.microedition.lcdui.Font;

/**
 * Text style values; divider and bottomLine start as ScrollList.lineNone.
 */
public class TextStyle {
    public int width = 0;
    public String label;
    public int flags = ScrollList.flagUp;
    public int fillColor = -1;
    public int textColor = -1;
    public int divider = ScrollList.lineNone;
    public int bottomLine = ScrollList.lineNone;
    public Font font = Theme.getPlainFont();

    public int getWidth() {
        return this.width;
    }

    // Sets the cell's width in pixels.
    public void setWidth(int _width) {
        this.width = _width;
    }
}
