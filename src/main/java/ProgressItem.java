import javax.microedition.lcdui.Graphics;

/**
 * One row showing the text on the left, a progress bar in the right quarter, and a percent label
 * and a caption to the left of the bar.
 */
public class ProgressItem extends WrappedTextPanel {
    private ColorScheme theme2 = null;
    /**
     * Two rows of [percent, fill color, track color]. Only row 0 is ever drawn.
     */
    private int[][] barValues = new int[2][3];
    private int count = 0;
    private String label = null;
    public boolean showBar = true;

    /**
     * i must be 0 or 1, since the array is fixed at two rows. The caption is shared, so the last
     * call sets it for all rows.
     */
    public void setSegment(int i, String str, int i2, int i3, int i4) {
        if (i >= this.count) {
            addEntry(i2, i3);
        }
        this.barValues[i][0] = i2;
        this.barValues[i][1] = i3;
        this.barValues[i][2] = i4;
        this.label = str;
    }

    private void addEntry(int i, int i2) {
        this.barValues[this.count] = new int[3];
        this.count++;
    }

    public ProgressItem(DisplayHost displayHost, String str, int i, int i2) {
        super(displayHost, str, i, i2, false);
        setWordWrap(false);
        this.alignment = 1;
    }

    public ColorScheme getTheme() {
        if (this.theme2 == null) {
            this.theme2 = ColorScheme.forStyle(4);
        }
        return this.theme2;
    }

    @Override
    public void drawContent(Graphics graphics) {
        int i = 0;
        ColorScheme theme = getTheme();
        if (this.bordered) {
            i = this.borderWidth;
            graphics.setColor(this.borderColor);
            graphics.setStrokeStyle(0);
            int i2 = 0;
            int i3 = 1;
            // Draws borderWidth nested rectangles, each one pixel further inside the last.
            for (int i4 = 0; i4 < this.borderWidth; i4++) {
                graphics.drawRect(this.bounds[0] + i2, this.bounds[1] + i2, (this.bounds[2] - i3) - i2, (this.bounds[3] - i3) - i2);
                i2++;
                i3++;
            }
        }
        if (hasState(2)) {
            graphics.setColor(this.fillColor);
            graphics.fillRect(this.bounds[0] + i, this.bounds[1] + i, this.bounds[2] - (i * 2), this.bounds[3] - (i * 2));
        }
        int i5 = 1;
        graphics.setColor(13029326);
        graphics.drawLine(this.bounds[0] + i + 1, (this.bounds[1] + this.bounds[3]) - i, ((this.bounds[0] + this.bounds[2]) - i) - 2, (this.bounds[1] + this.bounds[3]) - i);
        // The bar takes a quarter of the width, less 3. For a width of 200: bar width 47, bar
        // starting at x+153, track 44 wide, fill 23 at 50%.
        int i6 = ((this.bounds[2] * 25) / 100) - 3;
        // A percent of 0 or over 100 hides both the bar and the percent text. showBar hides only
        // the bar.
        if (this.barValues[0][0] >= 1 && this.barValues[0][0] <= 100 && this.showBar) {
            int i7 = (this.bounds[3] - 6) - 1;
            int i8 = (this.bounds[0] + this.bounds[2]) - i6;
            int i9 = this.bounds[1] + 3;
            graphics.setColor(this.barValues[0][2]);
            graphics.fillRect(i8, i9, i6 - 3, i7);
            graphics.setColor(this.barValues[0][1]);
            graphics.fillRect(i8, i9, (i6 * this.barValues[0][0]) / 100, i7);
        }
        int i10 = (this.bounds[0] + this.bounds[2]) - i6;
        int i11 = this.bounds[1] + i;
        int i12 = (this.bounds[3] - (2 * i)) - i5;
        int i13 = this.bounds[2] - (i * 2);
        int height = Theme.getFont().getHeight();
        int i14 = i10;
        if (this.barValues[0][0] > 0 && this.barValues[0][0] <= 100) {
            String stringBuffer = new StringBuffer().append(this.barValues[0][0]).append("%").toString();
            // The percent text ends 5 px before the bar. For example, "50%" 20 px wide is drawn at
            // barX-25, and the caption ends 8 px before that.
            i10 -= Theme.getFont().stringWidth(stringBuffer) + 5;
            int i16 = i11 + ((i12 - height) / 2);
            graphics.setColor(Theme.labelColor);
            graphics.setFont(Theme.getFont());
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            graphics.drawString(stringBuffer, i10, i16, 20);
        }
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        if (this.label != null) {
            String str = this.label;
            int stringWidth3 = Theme.getFont().stringWidth(str);
            int stringWidth4 = i10 - (stringWidth3 + 8);
            int i17 = i11 + ((i12 - height) / 2);
            graphics.setColor(Theme.labelColor);
            graphics.setFont(Theme.getFont());
            graphics.drawString(str, stringWidth4, i17, 20);
        }
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        int i18 = this.bounds[0] + i;
        int i19 = this.bounds[1] + i;
        int i20 = (this.bounds[3] - (2 * i)) - 1;
        int i21 = this.bounds[2] - (i * 2);
        int i22 = 0;
        int height2 = getFont().getHeight();
        int stringWidth5 = getFont().stringWidth(this.text);
        int i23;
        int i24 = i19 + ((i20 - height2) / 2);
        if (this.alignment == 0) {
            i23 = i18 + ((i21 - stringWidth5) / 2);
        } else {
            i23 = i18 + this.paddingX;
        }
        if (isEnabled()) {
            graphics.setColor(this.textColor);
        } else {
            graphics.setColor(theme.getColor(4));
        }
        // Without wrapping or computed lines, the text is one line. Otherwise only lines from
        // scrollOffset to the end of the visible window are drawn, with 2 px between them.
        if (!this.wordWrap || this.lines == null || this.lines.size() <= 0) {
            graphics.drawString(this.text, i23, i24 + 1, 20);
            return;
        }
        int i25 = i18 + this.paddingX;
        int i26 = i19 + this.paddingY;
        int i27 = this.scrollOffset;
        int i28 = i27 + getVisibleLines();
        if (i28 > getLineCount()) {
            i28 = getLineCount();
        }
        for (int i29 = i27; i29 < i28; i29++) {
            int[] iArr = (int[]) this.lines.elementAt(i29);
            if (this.alignment == 0) {
                i25 = i18 + ((i21 - getFont().stringWidth(this.text.substring(iArr[0], iArr[1]))) / 2);
            }
            graphics.drawString(this.text.substring(iArr[0], iArr[1]), i25, i26, 20);
            i26 += getFont().getHeight() + 2;
        }
    }
}
