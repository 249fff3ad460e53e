import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextArea extends Widget {
    private Theme theme = null;
    public String text = Utils.emptyText;
    /** alignment might not be possible, if string wider than given space */
    public int alignment = getStyle().getColor(8);
    /**
     * Holds int[2] runs of {start, end} offsets into text, filled by wrapText. It stays null until
     * the text first wraps.
     */
    public Vector lines = null;
    public boolean wrap = true;
    public int scrollOffset = 0;
    private int maxLines = 0; // 0 means don't care
    /** number of pixels to add between rows */
    private int lineSpacing = 1;
    public TextArea() {
    }
    /**
     * Creates a text area at the given position and sizes it to its text.
     *
     * @param host The host of this widget.
     * @param text The text to draw on the label.
     */
    public TextArea(Host host, String text, int x, int y, boolean wrapping) {
        super();
        this.host = host;
        bounds[0] = x;
        bounds[1] = y;
        // The area is sized to its text on one line, as it has no width yet to wrap against.
        // Wrapping applies from the next setText, once the bounds hold a width.
        wrap = false;
        setText(text, false);
        computeSize();
        wrap = wrapping;
    }
    
    public TextArea(Host host, String text, int x, int y, int textColor, int fillColor) {
        // Wrapping is off in this form. The text colour and fill colour are passed to the Widget
        // setters.
        this(host, text, x, y, false);
        setForegroundColor(textColor);
        setBackgroundColor(fillColor);
        setTransparent(1);
    }
    public Theme getStyle() {
        if (theme == null) {
            theme = Theme.getTheme(1);
        }
        return theme;
    }
    public void setMaxLines(int m) {
        // Only a real change resizes and relays out, and relayout scrolls back to the first line.
        if (maxLines != m) {
            maxLines = m;
            computeSize();
            relayoutLines();
        }
    }
    /**
     * Gets the number of lines this text area may have at the most,
     * taking into consideration that we want to show all lines if the total
     * does not exceed this.
     */
    public int getVisibleLines() {
        // Each row counts as font height plus 2 px, capped at the line count. Example: height 40
        // and font 12 give 40 / 14 = 2 rows.
        int l = (getBounds()[3] / (getFont().getHeight() + 2));
        return l > getLineCount() ? getLineCount() : l;
    }
    public int getScrollOffset() {
        return scrollOffset;
    }
    public int getLineCount() {
        // Unwrapped text counts as one line.
        return (lines != null ? lines.size() : 1);
    }
    public boolean handleKey(int key) {
        return false;
    }
    public String getLabel() {
        return text;
    }
    public void setLabel(String label, boolean repaint) {
        setText(label, repaint);
    }
    /**
     * Precalculates the computation of wrapping text
     */
    private void relayoutLines() {
        // Any relayout scrolls back to the first line.
        scrollOffset = 0;
        if (wrap) {
            // see if we have just a single word
            boolean canWrap = false;
            if (text.indexOf("\n") >= 0) {
                canWrap = true;
            }
            if (text.indexOf(" ") >= 0) {
                canWrap = true;
            }
            // Wrapping happens only when the text is wider than the area and holds a space or
            // newline. A single long word stays on one line.
            if ((getFont().stringWidth(text) > bounds[2]) && canWrap && wrap) {
                if (lines == null) {
                    lines = new Vector(20);
                }
                lines.removeAllElements();
                // The usable width leaves out the border and paddingX on both sides.
                int borderWidth = border.isVisible() ? (border.getThickness() * 2) : 0;
                wrapText(text, super.getBounds()[2] - borderWidth - (paddingX * 2), lines, getFont());
            }
        }
    }
    /**
     * Sets the text on this label.
     *
     * @param txt The new text to display.
     */
    public void setText(String txt, boolean repaint) {
        // Null is ignored, and the current text stays.
        if (txt == null) {
            return;
        }
        // Equal text skips both relayout and repaint.
        if (!text.equals(txt)) {
            this.text = txt;
            if (lines != null) {
                lines.removeAllElements();
            }
            // Empty text returns after clearing the runs, so no relayout is done and no repaint is
            // requested.
            if (Utils.isEmptyText(text)) {
                return;
            }
            relayoutLines();
            if (repaint) {
                // A repaint request needs a host, or this throws NullPointerException.
                host.notifyChanged(this);
            }
        }
    }
    /**
     * Splits the text into runs that each fit in the given width,
     * breaking at spaces and newlines.
     *
     * @param text The text to perform subdividing on.
     * @param lineW The maximum allowed pixels wide to be one line.
     * @param lineRuns the returned index values where every pair is the start + end index of one line.
     * @return the count of the number of lines.
     */
    public static int wrapText(String text, int lineW, Vector lineRuns, Font font) {
        int shift = 0;
        int idx = 0;
        int space = ' ';
        int lf = '\n';
        // what we are drawing
        char[] str = new char[text.length()];
        lineRuns.removeAllElements();
        int tLen = text.length();
        // Only element 0 is used: the start offset of the line being built.
        int[] bounds = new int[2];
        for (idx = 0; idx < tLen; idx++) {
            // scan for last character to fit in current area
            char t = text.charAt(idx);
            str[shift++] = t;
            // measure the text collected so far
            int tw = font.charsWidth(str, 0, shift);
            // see if we cut this word in half
            boolean doLine = false;
            // if string is known too long
            if (tw > lineW) {
                doLine = true;
            }
            // if we got any sort of a newline character
            if (t == lf) {
                doLine = true;
            }
            if (doLine) {
                int[] lineRun = new int[2];
                // if we are just looking at a space or new line character at the end here,
                // and did not go over a word with just that character
                if ((t == space) || (t == lf)) {
                    // add it to the record.
                    lineRun[0] = bounds[0];
                    lineRun[1] = idx;
                    // set a new start after the space, the word
                    bounds[0] = idx + 1;
                    // start from the beginning again
                    shift = 0;
                } else {
                    // otherwise we need to back up until we find a space / new line
                    int niceSplit = findSpace(text, bounds[0], idx - 1);
                    if (niceSplit >= 0) {
                        lineRun[0] = bounds[0];
                        lineRun[1] = niceSplit;
                        bounds[0] = niceSplit + 1;
                        // make a new string from wheres the last space
                        int z = 0;
                        for (int y = niceSplit + 1; y <= idx; y++) {
                            str[z++] = text.charAt(y);
                        }
                        // shift is where we continue to setup on the next word
                        shift = z;
                    } else {
                        // a word wider than the line is not split: no run is added here, and the
                        // word is measured on, so the next break (or the end) ends its line
                        continue;
                    }
                }
                lineRuns.addElement(lineRun);
            }
        }
        // at end, time for one last "line"
        if (shift > 0) {
            int[] lineRun = new int[2];
            lineRun[0] = bounds[0];
            lineRun[1] = text.length();
            lineRuns.addElement(lineRun);
        }
        return lineRuns.size();
    }
    public void setScrollOffset(int off) {
        scrollOffset = off;
    }
    /**
     * Finds the last offset of a string that is a space.
     */
    private static int findSpace(String text, int from, int at) {
        // Searches from at down to from, both included. Only ' ' matches, not '\n'. Returns -1
        // when none is found.
        for (int idx = at; idx >= from; idx--) {
            if (text.charAt(idx) == ' ') {
                return idx;
            }
        }
        return -1;
    }
    public boolean isSelectable() {
        // Selectable only while getExtraHeight reports hidden lines above or below.
        if (getExtraHeight() > 0) {
            return true;
        }
        return false;
    }
    public int getExtraHeight() {
        int rtn = 0;
        // Areas shorter than two font heights never report scroll bits.
        if (bounds[3] < (getFont().getHeight() * 2)) {
            return 0;
        }
        // bit 2: more lines below, bit 1: more lines above
        if (getLineCount() > getVisibleLines()) {
            rtn |= 2;
            if (scrollOffset > 0) {
                rtn |= 1;
            }
            if ((scrollOffset + getVisibleLines()) == getLineCount()) {
                // At the bottom this clears bit 2, which was just set above. Example: 5 lines, 2
                // visible and offset 3 give 3 + 2 = 5, so the result is 1.
                rtn ^= 2;
            }
        }
        return rtn;
    }
    public void draw(Graphics g) {
        Theme theme = getStyle();
        g.setFont(getFont());
        int pad = 0;
        if (border.isVisible()) {
            pad = border.getThickness();
            border.draw(g, bounds[0], bounds[1], bounds[2], bounds[3]);
            // draw some ticks on the corner
            g.setColor(ScrollList.colorOffWhite);
            g.drawLine(bounds[0], bounds[1], bounds[0] + 1, bounds[1] + 1);
            g.drawLine(bounds[0] + bounds[2] - 1, bounds[1], bounds[0] + bounds[2], bounds[1] + 1);
            g.drawLine(bounds[0], bounds[1] + bounds[3] - 1, bounds[0] + 1, bounds[1] + bounds[3]);
            g.drawLine(bounds[0] + bounds[2] - 1, bounds[1] + bounds[3] - 1, bounds[0] + bounds[2], bounds[1] + bounds[3]);
        }
        // be sure to clear the label's contents
        if (getTransparent() == 0) {
            if (isVisible()) {
                g.setColor(backgroundColor);
            } else {
                g.setColor(theme.getColor(4));
            }
            g.fillRect(bounds[0] + pad, bounds[1] + pad, bounds[2] - (2 * pad), bounds[3] - (2 * pad));
        }
        int px = bounds[0] + pad;
        int py = bounds[1] + pad;
        int ph = bounds[3] - (2 * pad);
        int pw = bounds[2] - (2 * pad);
        String pt = text;
        int x2 = 0;
        int th = getFont().getHeight();
        int tw = getFont().stringWidth(pt);
        int ty = py + ((ph - th) / 2);
        int tx = px;
        if (alignment == 0) {
            // center align the text horizontally
            x2 = (pw - tw) / 2;
            tx = px + x2;
        } else {
            // else left justify
            tx = px + paddingX;
        }
        if (isVisible()) {
            g.setColor(foregroundColor);
        } else {
            g.setColor(theme.getColor(4));
        }
        if (wrap && (lines != null) && (lines.size() > 0)) {
            tx = px + paddingX;
            ty = py + paddingY;
            int[] positions = null;
            // use precalculated lines here, if there
            int endAt = scrollOffset + getVisibleLines();
            if (endAt > getLineCount()) {
                endAt = getLineCount();
            }
            if (lines.size() == 1) {
                // center vertically, as there is only one line of text
                int ioff = lineSpacing;
                ty += ((ph - (getFont().getHeight() - ioff)) / 2);
            }
            for (int idx = scrollOffset; idx < endAt; idx++) {
                positions = (int[]) lines.elementAt(idx);
                if (alignment == 0) {
                    // center align the text horizontally
                    x2 = getFont().stringWidth(text.substring(positions[0], positions[1]));
                    tx = px + ((pw - x2) / 2);
                }
                // print the one chunk
                g.drawString(text.substring(positions[0], positions[1]), tx, ty, Graphics.TOP | Graphics.LEFT);
                // The row step is font height plus lineSpacing, the same per-row height
                // computeSize uses.
                ty += (getFont().getHeight() + lineSpacing);
            }
        } else {
            ty += 2;
            g.drawString(text, tx, ty, Graphics.TOP | Graphics.LEFT);
        }
    }
    public int[] computeSize() {
        // the sides size
        int w = getFont().stringWidth(text) + (paddingX * 2);
        int h = getFont().getHeight();
        int pad = border.isVisible() ? border.getThickness() : 0;
        // the top and bottom padding
        bounds[2] = (2 * pad) + w;
        // Height starts from the border and paddingY. The row heights are added below.
        bounds[3] = (2 * pad) + (paddingY * 2) + 0;
        int size = 0;
        // one row unless wrapped lines exist
        int count = 1;
        if (lines != null) {
            count = getLineCount();
        }
        // A positive maxLines replaces the line count, larger or smaller. Example: font 12,
        // lineSpacing 1, 3 rows, paddingY 2 and no border give 4 + 39 = 43, rounded up to 44.
        count = maxLines > 0 ? maxLines : count;
        for (int idx = 0; idx < count; idx++) {
            size += (h + lineSpacing);
        }
        bounds[3] += size;
        // round the height up to an even number
        while ((bounds[3] % 2) != 0) {
            bounds[3]++;
        }
        return bounds;
    }
}
