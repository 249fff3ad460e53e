/*
 * Draws a rectangular border with LCDUI Graphics, either as nested outline rectangles or as a
 * fixed 4-pixel drop-shadow style (style 2). Fields hold the visibility, style, colour, thickness
 * and highlight flags. getThickness reports 0 while hidden, so callers can reserve space for the
 * border. draw first paints the border, then optional off-white corner marks when highlighted.
 */
import javax.microedition.lcdui.Graphics;

public class Border {
    private boolean visible = true;
    private int style = 0;
    private int color = 0;
    private int thickness = 0;
    private boolean highlighted = false;
    private int sideFlags = 0;

    public Border(boolean _visible, int _style, int _color, int _thickness) {
        this.visible = _visible;
        this.style = _style;
        this.color = _color;
        this.thickness = _thickness;

        // The four bit flags 1, 2, 4 and 8 are OR-ed in, so sideFlags is 15 after construction.
        this.sideFlags |= 1;
        this.sideFlags |= 2;
        this.sideFlags |= 4;
        this.sideFlags |= 8;
    }

    public void setVisible(boolean _visible) {
        this.visible = _visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setHighlighted(boolean _highlighted) {
        this.highlighted = _highlighted;
    }

    public void setThickness(int _thickness) {
        // Style 2 is the shadow style with a fixed thickness.
        if (this.style == 2) {
            this.thickness = 4;
        } else {
            this.thickness = _thickness;
        }
    }

    public int getThickness() {
        if (this.style == 2) {
            this.thickness = 4;
        }
        // A hidden border takes no space, so this returns 0 whatever thickness is stored.
        return (this.visible) ? this.thickness : 0;
    }

    public void setStyle(int _style) {
        this.style = _style;
    }

    public void setColor(int _color) {
        this.color = _color;
    }

    public int getColor() {
        return this.color;
    }

    public void draw(Graphics g, int x, int y, int width, int height) {
        // Check if invisible.
        if (this.visible == false) {
            return;
        }

        g.setColor(this.color);
        if (this.style == 2) {
            g.drawRect(x, y, width - 3, height - 3);

            g.setColor(0x999999);
            g.drawLine(x + 2, y + height - 2, x + width - 2, y + height - 2);
            g.setColor(0x777777);
            g.drawLine(x + 4, y + height - 1, x + width - 1, y + height - 1);

            g.setColor(0x999999);
            g.drawLine(x + width - 2, y + 2, x + width - 2, y + height - 2);
            g.setColor(0x777777);
            g.drawLine(x + width - 1, y + 4, x + width - 1, y + height - 1);
        } else {
            int inset = 0;
            int shrink = 1;
            // Each pass moves the rectangle one pixel inward. For thickness 2 and width 20, pass 0
            // draws width 19 from x, and pass 1 draws width 17 from x+1, so both end at x+19 and
            // x+18.
            for (int i = 0; i < this.thickness; i++) {
                g.drawRect(x + inset, y + inset, width - shrink - inset, height - shrink - inset);
                inset++;
                shrink++;
            }
        }

        if (this.highlighted == true) {
            g.setColor(ScrollList.colorOffWhite);
            // A one-pixel dot at the top-left corner and short two-point lines at the other three
            // corners mark the highlight over the border.
            g.drawLine(x, y, x, y);
            g.drawLine(x + width - 1, y, x + width, y + 1);
            g.drawLine(x, y + height - 1, x + 1, y + height);
            g.drawLine(x + width - 1, y + height - 1, x + width, y + height);
        }
    }
}
