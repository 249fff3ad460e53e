/*
 * Lays out and scrolls a vertical list of CellRow rows inside a fixed pixel height, and holds
 * shared colour, flag and line constants. layoutItems derives the row height and the visible row
 * count, and those two values drive getScrollFlags, handleKey and paint. Keys move a window of
 * visibleCount rows by one row, and paint draws only that window.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScrollList {

    private int selectedIndex = 0;
    public Vector items;
    public int itemCount;
    public int fillColor = colorOffWhite;
    public static int colorSlate = 0x2455;
    public static int colorOrange = 0xFF9200;
    public static int colorBlue = 0x6DB6FF;
    public static int colorNavy = 0x49AA;
    public static int defaultColor = colorBlue;

    //Scroll Flags
    public static int flagUp = 1;
    public static int flagDown = 2;
    public static int flagLeft = 4;
    public static int flagRight = 8;
    public static int flagFire = 16;
    public static int flagSelect = 32;

    public static int colorOffWhite = 0xFFFFFE;
    public static int colorBlack = 0x000000;
    public static int colorRed = 0xFF0000;
    public static int colorAmber = 0xE8E800;
    public static int colorBright = 0x0000FF;

    /**
     * The Copy fields take their source's value once, at class initialization; assigning a new
     * value to the original later does not change them.
     */
    public static int colorBrightCopy = colorBright;
    public static int colorBlackCopy = colorBlack;
    public static int colorBlackCopy2 = colorBlack;
    public static int colorBlackCopy3 = colorBlack;
    public static int colorRedCopy = colorRed;
    public static int colorAmberCopy = colorAmber;
    
    
    public int totalSize;
    public int itemSize;
    private int padding = 4;
    private int scrollOffset = 0;
    private int visibleCount = 0;

    public static int keyUp = 1;
    public static int lineNone = 0;
    public static int keyDown = 1;
    public static int lineDivider = 2;
    public static int lineBottom = 3;


    public ScrollList() {
    }

    public ScrollList(int rows, int height, int color, boolean forceRows) {
        totalSize = height;
        fillColor = color;
        layoutItems(rows, forceRows);
        items = new Vector(rows);
        for (int i = 0; i < rows; i++) {
            items.addElement(new CellRow(this));
        }
        itemCount = rows;
    }

    /**
     * Row height starts as font height plus 4, then spare pixels are shared out. With no count and
     * no forcing, 100 pixels and a 14-pixel font give 18-pixel rows, 5 rows, 10 spare, so rows
     * become 20. Forced with 10 rows, the 10 spare add 1, giving 19 and 5 visible. Unforced with 3
     * rows gives 33 and 3 visible. A zero count with forcing changes nothing.
     */
    public void layoutItems(int count, boolean forceRows) {
        itemSize = Theme.getPlainFont().getHeight() + padding;
        int rowPadding = 0;
        if (count == 0 && !forceRows) {
            int screenRows = totalSize / itemSize;
            int padding = (totalSize % itemSize) / screenRows;
            itemSize += padding;
            visibleCount = screenRows;
        } else if (count != 0) {
            if (forceRows) {
                int padding = (totalSize % itemSize) / count;
                itemSize += padding;
                visibleCount = totalSize / itemSize;
            } else {
                itemSize = totalSize / count;
                int padding = (totalSize % itemSize) / count;
                itemSize += padding;
                visibleCount = count;
            }
        }
    }

    public Vector getItems() {
        return items;
    }

    /**
     * Flags are non-zero only when rows overflow the window. Down is set, up is added once
     * scrolled, and down is toggled off at the last row. For 8 rows with 5 visible, offset 0 gives
     * 2 and offset 3 gives 1.
     */
    public int getScrollFlags() {
        int flags = 0;
        if (itemCount > visibleCount) {
            if (itemCount > visibleCount) {
                 flags = flags | flagDown;
            }
            if (scrollOffset > 0) {
                flags = flags | flagUp;
            }
            if ((scrollOffset + visibleCount) == itemCount) {
                 flags = flags ^ flagDown;
            }
        }
        return flags;
    }

    public void addItems(Vector newItems) {
        if (newItems != null && newItems.size() > 0) {

            for (int i = 0; i < newItems.size(); i++) {

                // Each appended row is rebound to this list, and itemCount serves as its index, so
                // itemCount must equal the vector size before the call.
                items.addElement(newItems.elementAt(i));
                ((CellRow) items.elementAt(itemCount++)).setTable(this);
            }
            layoutItems(itemCount, true);
        }


    }

    public boolean handleKey(Canvas canvas, int code) {
        // Returning false when nothing can scroll lets the caller handle the key; true is returned
        // only when the offset actually moved.
        if (getScrollFlags() == 0) {
            return false;
        }
        switch (Utils.safeGameAction(canvas, code)) {
            case Canvas.UP:
                if (scrollOffset > 0) {
                    scrollOffset--;
                    canvas.repaint();
                    return true;
                }
                break;
            case Canvas.DOWN:
                if ((scrollOffset + visibleCount) < itemCount) {
                    scrollOffset++;
                    canvas.repaint();
                    return true;
                }
                break;
        }
        return false;
    }

    public CellRow getItem(int position) {
        return (CellRow) items.elementAt(position);
    }

    public void setAvailableSize(int height) {
        // Layout is redone only when the size actually changes, using forced rows so the row
        // height stays font-based.
        if (height != totalSize) {
            totalSize = height;
            layoutItems(itemCount, true);
        }

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void paint(Graphics g, int x, int y, int w, int h) {
        g.setColor(fillColor);
        g.fillRect(x, y, w, h);
        int start = scrollOffset;
        int last = start + visibleCount;
        if (last > itemCount) {
            last = itemCount;
        }
        // Rows are stacked by each row's own height rather than itemSize. Drawing starts at
        // scrollOffset and stops after visibleCount rows or at the end of the list.
        for (int i = start; i < last; i++) {
            ((CellRow) items.elementAt(i)).paint(g, x, y);
            y += ((CellRow) items.elementAt(i)).getRowHeight();
        }

        padding = 4;
    }
}
