/*
 * A clickable text button that sizes itself around its text. It paints border, corner marks, fill
 * and label according to focus and enabled state. Keys are forwarded to the host canvas, and the
 * fire key also calls the click listener. Colours come from a lazily created ColorScheme, which
 * also supplies the alignment value.
 */
import javax.microedition.lcdui.Graphics;

public class TextButton extends BaseItem {
    private String text = null;
    private ActionListener clickListener = null;
    private ColorScheme theme = null;
    /**
     * Field initialisers run in order, so getTheme here already creates the scheme. A value of 0
     * centres the text; any other value left-pads it.
     */
    private int textAlign = getTheme().getColor(8);

    public TextButton(DisplayHost displayHost, String text, int x, int y) {
        this.display = displayHost;
        this.text = text;
        this.bounds[0] = x;
        this.bounds[1] = y;
        // The position is set first because updateBounds fills in only width and height.
        updateBounds();
    }

    @Override
    public ColorScheme getTheme() {
        if (this.theme == null) {
            this.theme = ColorScheme.forStyle(5);
        }
        return this.theme;
    }

    public void setText(String text) {
        // Bounds keep the size computed for the earlier text; only updateBounds resizes the
        // button.
        this.text = text;
        this.display.showScreen(this);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void refresh(String text, boolean immediate) {
        // Both arguments are ignored; the current text is set again and passed to the host's
        // showScreen.
        setText(this.text);
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public boolean handleKey(int keyCode) {
        boolean handled = false;
        // Every key is forwarded, even one this button goes on to handle; only the fire key with a
        // listener set returns true.
        AppUtil.forwardKey(this.display.getCanvas(), keyCode);
        if (keyCode == BaseScreen.FIRE_KEY && this.clickListener != null) {
            this.clickListener.actionPerformed(this);
            handled = true;
        }
        return handled;
    }

    public void setClickListener(ActionListener actionListener) {
        this.clickListener = actionListener;
    }

    @Override
    public int[] updateBounds() {
        getTheme();
        int border = 0;
        if (this.bordered) {
            border = this.borderWidth;
        }
        int stringWidth = getFont().stringWidth(this.text);
        int height = getFont().getHeight();
        // Example: text 10 wide, a font 16 high, padding 2 and no border give 14 by 20, widened to
        // 20 so the button is never narrower than it is tall.
        this.bounds[2] = (border * 2) + stringWidth + (this.paddingX * 2);
        this.bounds[3] = (border * 2) + height + (this.paddingY * 2);
        if (this.bounds[2] < this.bounds[3]) {
            this.bounds[2] = this.bounds[3];
        }
        return this.bounds;
    }

    @Override
    public void drawContent(Graphics graphics) {
        ColorScheme theme = getTheme();
        graphics.setFont(getFont());
        int border = 0;
        if (this.bordered) {
            border = this.borderWidth;
            if (isFocused()) {
                graphics.setColor(getTheme().getColor(1));
            } else {
                graphics.setColor(this.borderColor);
            }
            graphics.setStrokeStyle(0);
            int inset = 0;
            int shrink = 1;
            // Draws borderWidth nested rectangles, each one pixel further in; focus changes their
            // colour.
            for (int n = 0; n < this.borderWidth; n++) {
                graphics.drawRect(this.bounds[0] + inset, this.bounds[1] + inset, (this.bounds[2] - shrink) - inset, (this.bounds[3] - shrink) - inset);
                inset++;
                shrink++;
            }
        }
        graphics.setColor(Theme.frameColor);
        // Short diagonal strokes across the four corners.
        graphics.drawLine(this.bounds[0], this.bounds[1], this.bounds[0] + 1, this.bounds[1] + 1);
        graphics.drawLine((this.bounds[0] + this.bounds[2]) - 1, this.bounds[1], this.bounds[0] + this.bounds[2], this.bounds[1] + 1);
        graphics.drawLine(this.bounds[0], (this.bounds[1] + this.bounds[3]) - 1, this.bounds[0] + 1, this.bounds[1] + this.bounds[3]);
        graphics.drawLine((this.bounds[0] + this.bounds[2]) - 1, (this.bounds[1] + this.bounds[3]) - 1, this.bounds[0] + this.bounds[2], this.bounds[1] + this.bounds[3]);
        // The disabled state wins over focus for the fill; an enabled, focused button gets its own
        // fill and text colours.
        if (isEnabled()) {
            if (isFocused()) {
                graphics.setColor(getTheme().getColor(32));
            } else {
                graphics.setColor(this.fillColor);
            }
        } else {
            graphics.setColor(theme.getColor(4));
        }
        graphics.fillRect(this.bounds[0] + border, this.bounds[1] + border, this.bounds[2] - (border * 2), this.bounds[3] - (border * 2));
        int px = this.bounds[0] + border;
        int py = this.bounds[1] + border;
        int ph = this.bounds[3] - (border * 2);
        int pw = this.bounds[2] - (border * 2);
        String str = this.text;
        int height = getFont().getHeight();
        int stringWidth = getFont().stringWidth(str);
        int tx;
        int ty = py + ((ph - height) / 2);
        if (this.textAlign == 0) {
            tx = px + ((pw - stringWidth) / 2);
        } else {
            tx = px + this.paddingX;
        }
        if (isEnabled()) {
            if (isFocused()) {
                graphics.setColor(theme.getColor(33));
            } else {
                graphics.setColor(this.textColor);
            }
        } else {
            // A disabled button uses the same text colour as a focused one.
            graphics.setColor(theme.getColor(33));
        }
        graphics.drawString(str, tx, ty, Graphics.TOP | Graphics.LEFT);
    }
}
