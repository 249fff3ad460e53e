import javax.microedition.lcdui.Graphics;

public class Button
        extends Widget {
    private String text = null;
    private ButtonListener listener = null;
    private Theme theme = null;
    /**
     * Field initializers run in order, so theme is still null here and getStyle loads it. In draw,
     * a value of 0 centers the text and anything else left-justifies it.
     */
    private int alignment = getStyle().getColor(8);
    /**
     * Creates a button at the given position and sizes it to its text.
     *
     * @param host The host of this widget.
     * @param text The text to draw on the button.
     */
    public Button(Host host, String text, int px, int py) {
        super();
        this.host = host;
        this.text = text;
        bounds[0] = px;
        bounds[1] = py;
        // Position must be stored first, because computeSize only writes width and height into
        // bounds[2] and bounds[3].
        computeSize();
    }
    public Theme getStyle() {
        if (theme == null) {
            theme = Theme.getTheme(5);
        }
        return theme;
    }
    public void setText(String t) {
        this.text = t;
        if (host != null) {
            host.notifyChanged(this);
        }
    }
    public boolean isSelectable() {
        return true;
    }
    public void setLabel(String lbl, boolean immediate) {
        setText(lbl);
    }
    public String getLabel() {
        return text;
    }
    public boolean handleKey(int key) {
        boolean ret = false;
        // Only the fire key counts as a press, and only with a listener set. Otherwise the key is
        // reported as unhandled.
        if ((key == MenuCanvas.KEY_FIRE) && (listener != null)) {
            listener.onButtonPressed(this);
            ret = true;
        }
        return ret;
    }
    public void onPress(int px, int py) {
        // Pointer presses go through the fire-key path; the coordinates are ignored.
        handleKey(MenuCanvas.KEY_FIRE);
    }
    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }
    public int[] computeSize() {
        // Padding and cell margins are added on both sides. Example: text 40 px wide, paddingX 3,
        // pad 2 gives width 40 + 6 + 4 = 50.
        int pad = border.isVisible() ? border.getThickness() : 0;
        // the sides size
        int w = getFont().stringWidth(text) + (paddingX * 2);
        // the top and bottom size
        int h = getFont().getHeight() + (paddingY * 2);
        bounds[2] = (2 * pad) + w;
        bounds[3] = (2 * pad) + h;
        // keep the width at least as large as the height
        if (bounds[2] < bounds[3]) {
            bounds[2] = bounds[3];
        }
        return bounds;
    }
    public void draw(Graphics g) {
        Theme theme = getStyle();
        g.setFont(getFont());
        int pad = 0;
        if (border.isVisible()) {
            pad = border.getThickness();
            // Keep the padding color so the selection color lasts only for this paint.
            int oCol = border.getColor();
            // check for cursor to change color of padding
            if (isSelected()) {
                border.setColor(getStyle().getColor(1));
            }
            border.setHighlighted(true);
            border.draw(g, bounds[0], bounds[1], bounds[2], bounds[3]);
            border.setColor(oCol);
        }
        if (isVisible()) {
            // be sure to indicate we are the cursor if so
            if (isSelected()) {
                g.setColor(getStyle().getColor(32));
            } else {
                g.setColor(backgroundColor);
            }
        } else {
            g.setColor(theme.getColor(4));
        }
        // Fill only the area inside the padding border.
        g.fillRect(bounds[0] + pad, bounds[1] + pad, bounds[2] - (2 * pad), bounds[3] - (2 * pad));
        int px = bounds[0] + pad;
        int py = bounds[1] + pad;
        int ph = bounds[3] - pad;
        int pw = bounds[2] - pad;
        String pt = text;
        int x2 = 0;
        int th = getFont().getHeight();
        int tw = getFont().stringWidth(pt);
        int ty = py + ((ph - th) / 2);
        int tx = px + paddingX;
        if (alignment == 0) {
            // center align the text horizontally
            x2 = (pw - tw) / 2;
            // Example: pw 50 and tw 40 give x2 5, so the text starts 5 px in.
            tx = px + x2;
        } else {
            // else left justify, and add some padding
            tx = px + paddingX;
        }
        // Shift the text 2 px down from the computed vertical center.
        ty += 2;
        if (isVisible()) {
            // be sure to indicate we are the cursor if so
            if (isSelected()) {
                g.setColor(theme.getColor(33));
            } else {
                g.setColor(foregroundColor);
            }
        } else {
            g.setColor(theme.getColor(33));
                }
        g.drawString(pt, tx, ty, Graphics.TOP | Graphics.LEFT);
    }
}
