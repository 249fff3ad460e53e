/*
 * Screen item that shows every integer from a minimum to a maximum as a row of cells and lets the
 * user pick one. In mode 0 it is editable: only the chosen cell is filled and the number is drawn
 * beside the row. In mode 1 it is a read-only bar with every cell up to the value filled. The
 * constructor clamps the range and calls layoutCells, which derives cell size and text position
 * from the inherited bounds and itemWidth. drawCells paints from those results, so layoutCells
 * must run again after the range or width changes, and handleKey changes the value and asks the
 * host to show the item again.
 */
import javax.microedition.lcdui.Graphics;

public class NumberSelector extends BaseItem {
    /**
     * The constructor, setValue and setMax do not keep this inside the range. Only handleKey
     * restores the previous value when a digit key falls outside it.
     */
    private int value = 1;
    private int minValue = 0;
    private int maxValue = 1;
    /**
     * 0 is the editable row of cells and 1 is the read-only bar; layoutCells, drawCells and
     * handleKey branch on it.
     */
    private int mode = 0;
    private int cellCount = 0;
    private int cellWidth = 0;
    private int cellHeight = 0;
    /**
     * labelWidth and labelHeight hold the size of the box for the value text ("XX" plus 2 px), not
     * of label. The label's band height is a local inside layoutCells.
     */
    private int labelWidth = 0;
    private int labelHeight = 0;
    /**
     * Anchor point (x, y) at which drawCells places the value text in mode 0.
     */
    private int[] cellBounds = new int[2];
    /**
     * Vertical offset of the cell row from the item's top, below any label band.
     */
    private int textOffset = 0;
    private boolean showCells = true;
    /**
     * When set, stepping past either end of the range jumps to the other end.
     */
    private boolean wrapAround = false;
    private String label = null;

    public ColorScheme getPalette() {
        return ColorScheme.getInstance();
    }

    public void setMode(int modeValue) {
        // Does not call layoutCells, so geometry from the previous mode stays until the next
        // layout.
        this.mode = modeValue;
    }

    public NumberSelector(DisplayHost displayHost, int currentValue, int minimum, int maximum, int x, int y) {
        this.host = displayHost;
        this.value = currentValue;
        this.bounds[0] = x;
        this.bounds[1] = y;
        // Example: minimum −3 and maximum 0 become 0 and 10, and minimum 12 with maximum 10
        // becomes 0 and 10.
        if (minimum < 0) {
            minimum = 0;
        }
        if (maximum < 1) {
            maximum = 10;
        }
        if (minimum > maximum) {
            minimum = 0;
        }
        this.minValue = minimum;
        this.maxValue = maximum;
        // The width must be known before layoutCells, which divides it among the cells.
        if (this.itemWidth == 0) {
            this.itemWidth = getDefaultWidth();
        }
        layoutCells();
    }

    public void setShowCells(boolean show) {
        this.showCells = show;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int number) {
        // Repaints only on a real change, and no range check is made.
        if (this.value != number) {
            this.value = number;
            this.host.showScreen(this);
        }
    }

    public boolean isEditable() {
        if (this.mode == 1) {
            return false;
        }
        return true;
    }

    public void setLabel(String text, boolean allowEmpty) {
        if (text == null) {
            String empty = Util.EMPTY;
        }
    }

    public String getHint() {
        return null;
    }

    public boolean handleKey(int keyCode) {
        // Read-only bars and unfocused items leave every key unhandled, so the host can act on it.
        if (this.mode == 1) {
            return false;
        }
        int step = 1;
        if (!isFocused()) {
            return false;
        }
        boolean handled = true;
        int previous = this.value;
        // Digit keys select a value directly; '0' stands for 10. A digit outside the range is
        // taken as handled and leaves the value as it was.
        if (keyCode == 48) {
            this.value = 10;
        } else if (keyCode == 49) {
            this.value = 1;
        } else if (keyCode == 50) {
            this.value = 2;
        } else if (keyCode == 51) {
            this.value = 3;
        } else if (keyCode == 52) {
            this.value = 4;
        } else if (keyCode == 53) {
            this.value = 5;
        } else if (keyCode == 54) {
            this.value = 6;
        } else if (keyCode == 55) {
            this.value = 7;
        } else if (keyCode == 56) {
            this.value = 8;
        } else if (keyCode == 57) {
            this.value = 9;
        } else {
            handled = false;
        }
        // Example: with range 0 to 5 and value 3, key '7' sets 7, which is out of range, so 3 is
        // restored. The key still counts as handled and triggers a repaint.
        if (this.value < this.minValue || this.value > this.maxValue) {
            this.value = previous;
        }
        int action = 0;
        if (!handled) {
            handled = true;
            // Only non-digit keys get here. Action 2 lowers the value by one and action 5 raises
            // it, stopping at the ends unless wrapAround is set.
            action = Util.getGameAction(this.host.getCanvas(), keyCode);
            if (action == 2) {
                if (this.value > this.minValue) {
                    this.value--;
                } else if (this.value == this.minValue && this.wrapAround) {
                    this.value = this.maxValue;
                }
            } else if (action == 5) {
                if (this.value < this.maxValue) {
                    this.value++;
                } else if (this.value == this.maxValue && this.wrapAround) {
                    this.value = this.minValue;
                }
            } else {
                handled = false;
            }
        }
        if (handled) {
            this.host.showScreen(this);
        }
        return handled;
    }

    public int getMax() {
        return this.maxValue;
    }

    public void setMax(int max) {
        // Lays out again only on a change. The current value is not lowered to fit a smaller
        // maximum.
        if (this.maxValue != max) {
            this.maxValue = max;
            layoutCells();
        }
    }

    public int[] layoutCells() {
        // Cells cover minimum to maximum inclusive, so range 0 to 10 gives 11 cells.
        this.cellCount = this.maxValue - (this.minValue - 1);
        if (this.mode == 1) {
            // Mode 1 splits bounds[2] evenly, so the width must already be in bounds; the
            // remainder of the division is left over at the right.
            this.cellWidth = this.bounds[2] / this.cellCount;
            this.cellHeight = this.bounds[3];
        } else {
            this.labelWidth = getFont().stringWidth("XX") + 2;
            this.labelHeight = getFont().getHeight() + 2;
            int labelHeight = 0;
            if (!Util.isEmpty(this.label)) {
                labelHeight = getLabelFont().getHeight() + 4;
                labelHeight += hasLabelOffset() ? 2 : 0;
            }
            int minHeight = getMinHeight();
            // The height is the larger of getMinHeight and the value-text box plus 4 px plus the
            // label band.
            int proposedHeight = this.labelHeight + 4 + labelHeight;
            this.bounds[3] = proposedHeight > minHeight ? proposedHeight : minHeight;
            int spacing = (this.cellCount + 1) * 3;
            int available = (this.itemWidth - this.labelWidth) - 6;
            // Example: itemWidth 176 and labelWidth 20 give available 150. Eleven cells need 12
            // gaps of 3 px, 36 in all, so cellWidth = (150 − 36) / 11 = 10.
            this.cellWidth = (available - spacing) / this.cellCount;
            this.cellHeight = this.cellWidth;
            // Cells are square, shrunk when needed to the height left under the label band, less 4
            // px.
            if (this.cellHeight > this.bounds[3] - labelHeight) {
                this.cellHeight = (this.bounds[3] - labelHeight) - 4;
            }
            this.cellWidth = this.cellHeight;
            // Centres the cell row in the space below the label band.
            this.textOffset = (((this.bounds[3] - labelHeight) - this.cellHeight) / 2) + labelHeight;
            this.bounds[2] = this.itemWidth;
            this.cellBounds[0] = (this.bounds[0] + available) + 3;
            this.cellBounds[1] = this.bounds[1] + 2;
            int i = (this.bounds[0] + this.bounds[2]) - available;
            // Centres the value text in the strip right of the cells. With x 0, width 176,
            // available 150 and labelWidth 20 this gives 176 − 13 − 10 + 3 + 1 = 157.
            this.cellBounds[0] = ((this.bounds[0] + this.bounds[2]) - ((this.bounds[2] - available) / 2)) - (this.labelWidth / 2);
            this.cellBounds[0] = this.cellBounds[0] + 3;
            this.cellBounds[0] = this.cellBounds[0] + 1;
            // Vertically the text anchor sits half a text box above the item's bottom, plus 3 px.
            this.cellBounds[1] = ((this.bounds[1] + this.bounds[3]) - (this.labelHeight / 2)) + 2;
            this.cellBounds[1] = this.cellBounds[1] + 1;
        }
        // Returns the inherited bounds array itself, not a copy.
        return this.bounds;
    }

    public void drawCells(Graphics g) {
        g.setFont(getFont());
        // Only the editable row clears its background; a bar draws over whatever is behind it.
        if (this.mode == 0) {
            g.setColor(getBackgroundColor());
            g.fillRect(this.bounds[0], this.bounds[1], this.bounds[2] - 1, this.bounds[3] - 1);
        }
        if (this.bordered) {
            g.setColor(getBorderColor());
            g.setStrokeStyle(0);
            g.drawRect(this.bounds[0], this.bounds[1], this.bounds[2] - 1, this.bounds[3] - 1);
        }
        if (this.label != null) {
            g.setFont(getLabelFont());
            g.setColor(getTextColor());
            g.drawString(this.label, this.bounds[0] + 3, this.bounds[1] + 2 + (hasLabelOffset() ? 2 : 0), 20);
        }
        // Gap between cells; a bar has none, so its cells touch.
        int borderSize = 3;
        if (this.mode == 1) {
            borderSize = 0;
        }
        int cellx = this.bounds[0] + borderSize;
        int celly = this.bounds[1] + this.textOffset;
        for (int i = this.minValue; i <= this.maxValue; i++) {
            if (this.showCells) {
                g.setColor(getBorderColor());
                g.drawRect(cellx, celly, this.cellWidth, this.cellHeight - 1);
            }
            // Mode 0 fills just the cell equal to the value, while mode 1 fills every cell from
            // the minimum up to it.
            if (i <= this.value && (i == this.value || this.mode == 1)) {
                g.setColor(8693381);
                // cellWidth comes from integer division. For example, a width of 100 over 11 cells
                // gives 9 px each, 99 in all, so the last cell is stretched to cover the leftover
                // pixel.
                if (i == this.maxValue && this.mode == 1) {
                    // A full bar reaches the item's right edge.
                    g.fillRect(cellx, celly, this.bounds[0] + this.bounds[2] - cellx, this.cellHeight);
                } else {
                    // In mode 0 the fill starts 3 px inside the cell's left edge.
                    g.fillRect(cellx + borderSize, celly, this.cellWidth - borderSize, this.cellHeight);
                }
            }
            cellx += this.cellWidth + borderSize;
        }
        if (this.mode != 1) {
            g.setColor(getTextColor());
            // Drawn only in mode 0, at the anchor that layoutCells stored in cellBounds.
            g.drawString(String.valueOf(this.value), this.cellBounds[0] + 1, this.cellBounds[1], 65);
        }
    }
}
