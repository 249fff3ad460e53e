import javax.microedition.lcdui.Graphics;

/**
 * A fixed-position button sized to its text that fires its listener on FIRE_KEY.
 */
public class TextButton extends BaseItem {
    private String text = null;
    private ActionListener clickListener = null;
    private ColorScheme theme = null;
    /**
     * theme is declared above this line so its null initializer runs first. The theme created here
     * would be reset to null if theme were declared after it.
     */
    private int textAlign = getTheme().getColor(8);

    public TextButton(DisplayHost displayHost, String str, int i, int i2) {
        this.display = displayHost;
        this.text = str;
        this.bounds[0] = i;
        this.bounds[1] = i2;
        updateBounds();
    }

    @Override
    public ColorScheme getTheme() {
        if (this.theme == null) {
            this.theme = ColorScheme.forStyle(5);
        }
        return this.theme;
    }

    public void setText(String str) {
        this.text = str;
        // Asks the display to show this item again, which is how refresh redraws the current text.
        this.display.showScreen(this);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void refresh(String str, boolean z) {
        setText(this.text);
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public boolean handleKey(int i) {
        boolean z = false;
        // Every key goes to the canvas first. Only FIRE with a listener set counts as handled.
        AppUtil.forwardKey(this.display.getCanvas(), i);
        if (i == BaseScreen.FIRE_KEY && this.clickListener != null) {
            this.clickListener.actionPerformed(this);
            z = true;
        }
        return z;
    }

    public void setClickListener(ActionListener actionListener) {
        this.clickListener = actionListener;
    }

    /**
     * Width is 2*border + text + 2*paddingX, and width is never below height. For example, border
     * 1, padding 4, text 10 and font 14 give a height of 24 and a width raised from 20 to 24.
     */
    @Override
    public int[] updateBounds() {
        getTheme();
        int i = 0;
        if (this.bordered) {
            i = this.borderWidth;
        }
        int stringWidth = getFont().stringWidth(this.text);
        int height = getFont().getHeight();
        this.bounds[2] = (i * 2) + stringWidth + (this.paddingX * 2);
        this.bounds[3] = (i * 2) + height + (this.paddingY * 2);
        if (this.bounds[2] < this.bounds[3]) {
            this.bounds[2] = this.bounds[3];
        }
        return this.bounds;
    }

    @Override
    public void drawContent(Graphics graphics) {
        ColorScheme theme = getTheme();
        graphics.setFont(getFont());
        int i = 0;
        if (this.bordered) {
            i = this.borderWidth;
            if (isFocused()) {
                graphics.setColor(getTheme().getColor(1));
            } else {
                graphics.setColor(this.borderColor);
            }
            graphics.setStrokeStyle(0);
            int i2 = 0;
            int i3 = 1;
            for (int i4 = 0; i4 < this.borderWidth; i4++) {
                int i5 = i2;
                i2++;
                int i6 = i3;
                i3++;
                graphics.drawRect(this.bounds[0] + i5, this.bounds[1] + i5, (this.bounds[2] - i6) - i5, (this.bounds[3] - i6) - i5);
            }
        }
        // Short diagonal strokes in the frame color at the four corners.
        graphics.setColor(Theme.frameColor);
        graphics.drawLine(this.bounds[0], this.bounds[1], this.bounds[0] + 1, this.bounds[1] + 1);
        graphics.drawLine((this.bounds[0] + this.bounds[2]) - 1, this.bounds[1], this.bounds[0] + this.bounds[2], this.bounds[1] + 1);
        graphics.drawLine(this.bounds[0], (this.bounds[1] + this.bounds[3]) - 1, this.bounds[0] + 1, this.bounds[1] + this.bounds[3]);
        graphics.drawLine((this.bounds[0] + this.bounds[2]) - 1, (this.bounds[1] + this.bounds[3]) - 1, this.bounds[0] + this.bounds[2], this.bounds[1] + this.bounds[3]);
        if (isEnabled()) {
            if (isFocused()) {
                graphics.setColor(getTheme().getColor(32));
            } else {
                graphics.setColor(this.fillColor);
            }
        } else {
            graphics.setColor(theme.getColor(4));
        }
        graphics.fillRect(this.bounds[0] + i, this.bounds[1] + i, this.bounds[2] - (i * 2), this.bounds[3] - (i * 2));
        int i7 = this.bounds[0] + i;
        int i8 = this.bounds[1] + i;
        int i9 = this.bounds[3] - (i * 2);
        int i10 = this.bounds[2] - (i * 2);
        String str = this.text;
        int i11 = 0;
        int i12 = 0;
        int height = getFont().getHeight();
        int stringWidth = getFont().stringWidth(str);
        int i13;
        int i14 = i8 + ((i9 - height) / 2);
        // 0 centers the text. Any other value indents it by paddingX.
        if (this.textAlign == 0) {
            i13 = i7 + ((i10 - stringWidth) / 2);
        } else {
            i13 = i7 + this.paddingX;
        }
        if (isEnabled()) {
            if (isFocused()) {
                graphics.setColor(theme.getColor(33));
            } else {
                graphics.setColor(this.textColor);
            }
        } else {
            // Disabled text uses the same color slot, 33, as focused text.
            graphics.setColor(theme.getColor(33));
        }
        graphics.drawString(str, i13, i14, 20);
    }
}
