/*
 * Draws a one-line labelled row with an optional progress bar at its right edge. setSegment
 * records a percentage, colours and a caption. drawContent paints the border, background and a
 * bottom rule, then the bar and percentage from row 0 of barValues, the caption to their left, and
 * last the item's own text. Word wrap is off and alignment is left by default, so the text
 * normally goes out in a single drawString call.
 */
import javax.microedition.lcdui.Graphics;

public class ProgressItem extends WrappedTextPanel {
    private ColorScheme theme2 = null;
    /**
     * Rows of {percentage, fill colour, track colour}; drawContent reads only row 0.
     */
    private int[][] barValues = new int[2][3];
    /**
     * Number of rows created through setSegment so far.
     */
    private int count = 0;
    private String label = null;
    public boolean showBar = true;

    /**
     * index must be 0 or 1, since the array is fixed at two rows. The caption is shared, so the last
     * call sets it for all rows.
     */
    public void setSegment(int index, String label, int percentage, int fillColor, int trackColor) {
        if (index >= this.count) {
            addEntry(percentage, fillColor);
        }
        this.barValues[index][0] = percentage;
        this.barValues[index][1] = fillColor;
        this.barValues[index][2] = trackColor;
        this.label = label;
    }

    private void addEntry(int percentage, int fillColor) {
        // The new row starts as zeros; setSegment fills it right after.
        this.barValues[this.count] = new int[3];
        this.count++;
    }

    public ProgressItem(DisplayHost displayHost, String label, int x, int y) {
        super(displayHost, label, x, y, false);
        setWordWrap(false);
        this.alignment = 1;
    }

    public ColorScheme getTheme() {
        if (this.theme2 == null) {
            // Created on first use and cached.
            this.theme2 = ColorScheme.forStyle(4);
        }
        return this.theme2;
    }

    @Override
    public void drawContent(Graphics graphics) {
        int borderOffset = 0;
        ColorScheme theme = getTheme();
        if (this.bordered) {
            borderOffset = this.borderWidth;
            graphics.setColor(this.borderColor);
            graphics.setStrokeStyle(0);
            int inset = 0;
            int shrink = 1;
            // Each pass draws a rectangle one pixel further in and two pixels smaller; with width
            // 100 and borderWidth 2, the widths are 99 and 97.
            for (int n = 0; n < this.borderWidth; n++) {
                graphics.drawRect(this.bounds[0] + inset, this.bounds[1] + inset, (this.bounds[2] - shrink) - inset, (this.bounds[3] - shrink) - inset);
                inset++;
                shrink++;
            }
        }
        if (hasState(2)) {
            graphics.setColor(this.fillColor);
            graphics.fillRect(this.bounds[0] + borderOffset, this.bounds[1] + borderOffset, this.bounds[2] - (borderOffset * 2), this.bounds[3] - (borderOffset * 2));
        }
        int bottomLine = 1;
        graphics.setColor(13029326);
        // A one-pixel rule along the bottom, inset by the border.
        graphics.drawLine(this.bounds[0] + borderOffset + 1, (this.bounds[1] + this.bounds[3]) - borderOffset, ((this.bounds[0] + this.bounds[2]) - borderOffset) - 2, (this.bounds[1] + this.bounds[3]) - borderOffset);
        // The bar takes a quarter of the width minus 3. Width 200 gives 47, a 44-pixel track and,
        // at 50%, a 23-pixel fill.
        int barWidth = ((this.bounds[2] * 25) / 100) - 3;
        // The bar needs a percentage from 1 to 100 and showBar; the percentage text below ignores
        // showBar.
        if (this.barValues[0][0] >= 1 && this.barValues[0][0] <= 100 && this.showBar) {
            int barHeight = (this.bounds[3] - 6) - 1;
            int barX = (this.bounds[0] + this.bounds[2]) - barWidth;
            int barY = this.bounds[1] + 3;
            graphics.setColor(this.barValues[0][2]);
            graphics.fillRect(barX, barY, barWidth - 3, barHeight);
            graphics.setColor(this.barValues[0][1]);
            graphics.fillRect(barX, barY, (barWidth * this.barValues[0][0]) / 100, barHeight);
        }
        // The right-hand texts are laid out leftward from the bar's left edge. The percentage ends
        // 5 pixels before it, and the caption ends 8 pixels before the percentage, or before the
        // bar when no percentage is drawn.
        int labelAreaRight = (this.bounds[0] + this.bounds[2]) - barWidth;
        int labelAreaTop = this.bounds[1] + borderOffset;
        // Height used for vertical centring, leaving out the borders and the bottom rule.
        int height = (this.bounds[3] - (2 * borderOffset)) - bottomLine;
        int textHeight = Theme.getFont().getHeight();
        if (this.barValues[0][0] > 0 && this.barValues[0][0] <= 100) {
            String percent = new StringBuffer().append(this.barValues[0][0]).append("%").toString();
            labelAreaRight -= Theme.getFont().stringWidth(percent) + 5;
            int yOffset = labelAreaTop + ((height - textHeight) / 2);
            graphics.setColor(Theme.labelColor);
            graphics.setFont(Theme.getFont());
            graphics.drawString(percent, labelAreaRight, yOffset, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        if (this.label != null) {
            String str = this.label;
            int stringWidth3 = Theme.getFont().stringWidth(str);
            int labelAreaLeft = labelAreaRight - (stringWidth3 + 8);
            int yOffset = labelAreaTop + ((height - textHeight) / 2);
            graphics.setColor(Theme.labelColor);
            graphics.setFont(Theme.getFont());
            graphics.drawString(str, labelAreaLeft, yOffset, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        int x = this.bounds[0] + borderOffset;
        int y = this.bounds[1] + borderOffset;
        int height2 = (this.bounds[3] - (2 * borderOffset)) - 1;
        int width = this.bounds[2] - (borderOffset * 2);
        int lineTextHeight = getFont().getHeight();
        int textWidth = getFont().stringWidth(this.text);
        int textX;
        // The main text is centred vertically inside the border. Alignment 0 also centres it
        // horizontally; any other value indents it by paddingX.
        int textY = y + ((height2 - lineTextHeight) / 2);
        if (this.alignment == 0) {
            textX = x + ((width - textWidth) / 2);
        } else {
            textX = x + this.paddingX;
        }
        if (isEnabled()) {
            graphics.setColor(this.textColor);
        } else {
            graphics.setColor(theme.getColor(4));
        }
        // The wrapped path runs only with word wrap on and lines computed; each entry is a {start,
        // end} index pair into text.
        if (!this.wordWrap || this.lines == null || this.lines.size() <= 0) {
            graphics.drawString(this.text, textX, textY + 1, Graphics.TOP | Graphics.LEFT);
            return;
        }
        int xx = x + this.paddingX;
        int yy = y + this.paddingY;
        int startLine = this.scrollOffset;
        // Draws at most getVisibleLines lines from scrollOffset, capped at getLineCount, stepping
        // down by the font height plus 2.
        int endLine = startLine + getVisibleLines();
        if (endLine > getLineCount()) {
            endLine = getLineCount();
        }
        for (int i = startLine; i < endLine; i++) {
            int[] textIndex = (int[]) this.lines.elementAt(i);
            if (this.alignment == 0) {
                xx = x + ((width - getFont().stringWidth(this.text.substring(textIndex[0], textIndex[1]))) / 2);
            }
            graphics.drawString(this.text.substring(textIndex[0], textIndex[1]), xx, yy, Graphics.TOP | Graphics.LEFT);
            yy += getFont().getHeight() + 2;
        }
    }
}
