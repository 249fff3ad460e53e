/*
 * Keeps an ordered list of widgets and a cursor naming the one that has focus, and moves that
 * focus in response to keys. Each key goes first to the focused widget; only when that widget
 * returns false does the group map the key to a game action and pick a new index with findTarget.
 * findTarget searches in list order and, for up and down, also compares the widgets' screen
 * coordinates. selectIndex is where key moves change focus: it calls toggleSelected on the old
 * widget, select on the new one and notifies the host. addWidget gives focus to the first
 * selectable widget added, and paint draws the selected widget after the others.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class WidgetGroup {

    /**
     * List order is the navigation order, and addWidget sets each widget's tag to its index, so
     * tags match positions only while the vector is just appended to.
     */
    public Vector widgets = new Vector(10);

    private Host host = null;

    private String name = null;

    /**
     * cursor is the index of the focused widget, or -1 for none; offset is only stored and
     * returned here.
     */
    private int cursor = -1, offset = 0;

    /** The par of the hole the widgets belong to; SelectField pre-fills putts from it. */
    private int par = 0;

    public void setPar(int par) {
        this.par = par;
    }

    public int getPar() {
        return par;
    }

    /** WidgetGroup */
    public WidgetGroup(Host host, String name) {

        this.host = host;
        this.name = name;

    }

    /** clear */
    public void clear() {
        // Replaces the list instead of emptying it and drops focus without calling toggleSelected
        // on the old widget; offset and par are kept.
        widgets = new Vector(10);
        cursor = -1;

    }

    /** getCurrentWidget */
    public Widget getCurrentWidget() {
        return (cursor >= 0 && widgets.size() > 0 ? (Widget) widgets
                .elementAt(cursor) : null);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** getWidget */
    public Widget getWidget(int i) {
        return (i >= 0 && i < widgets.size() ? (Widget) widgets.elementAt(i)
                : null);
    }

    /** getOffset */
    public int getOffset() {
        return offset;
    }

    /** handleKey */
    public boolean handleKey(int keyCode) {
        boolean handled = false;

        // The group only navigates when the focused widget returns false for the key.
        if (this.getCurrentWidget() != null) {
            handled = this.getCurrentWidget().handleKey(keyCode);
        }

        if (!handled) {
            // The arrow branches test the game action, but the # branch below tests the raw key
            // code.
            int gameAction = Utils.safeGameAction(host.getCanvas(), keyCode);

            if (gameAction == Canvas.DOWN) {
                int down = -1;

                // With focus, down looks for a widget lower on screen; without focus, it takes the
                // next selectable widget in list order.
                if (this.getCurrentWidget() != null) {
                    down = this.findTarget(0);
                } else {
                    down = this.findTarget(2);
                }

                if (down > -1) {
                    this.selectIndex(down);
                }

            } else if (keyCode == Canvas.KEY_POUND && !handled) {
                // Picks the first selectable, visible and enabled Button in list order and returns
                // true, even if that Button already has focus; with no such Button the method
                // returns false.
                for (int i = 0; i < this.widgets.size(); i++) {
                    Widget w = (Widget) this.widgets.elementAt(i);

                    if (w.isSelectable() && w.isVisible() && w.isEnabled()
                            && w instanceof Button) {
                        this.selectIndex(i);
                        return true;
                    }
                }

            } else if (gameAction == Canvas.RIGHT) {
                int right = this.findTarget(2);

                if (right > -1) {
                    this.selectIndex(right);
                }
            } else if (gameAction == Canvas.UP) {
                int left = -1;

                if (this.getCurrentWidget() != null) {
                    left = this.findTarget(1);
                } else {
                    left = this.findTarget(3);
                }

                if (left > -1) {
                    this.selectIndex(left);
                }
            } else if (gameAction == Canvas.LEFT || gameAction == Canvas.UP) {
                int left = this.findTarget(3);

                if (left > -1) {
                    this.selectIndex(left);
                }
            }
        }

        // Arrow moves leave this false, so the caller only learns whether the focused widget
        // consumed the key.
        return handled;
    }

    /** selectNext */
    public void selectNext() {
        // When no other widget qualifies, the target is -1 and focus stays where it is.
        int target = this.findTarget(2);

        if (target >= 0 && target != cursor) {
            this.selectIndex(target);
        }
    }

    /**
     * A widget counts here only if it is selectable, visible and enabled; -1 means none does.
     */
    public int indexOfFirstSelectable() {
        for (int i = 0; i < widgets.size(); i++) {
            Widget w = (Widget) widgets.elementAt(i);

            if (w.isSelectable() && w.isVisible() && w.isEnabled()) {
                return i;
            }
        }

        return -1;
    }

    public int indexOfLastSelectable() {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Widget w = (Widget) widgets.elementAt(i);

            if (w.isSelectable() && w.isVisible() && w.isEnabled()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Direction 0: next entry below the current one, 1: previous entry above
     * it, 2: next entry with wrap-around, 3: previous entry with wrap-around.
     */
    private int findTarget(int direction) {
        int target = -1;

        if (widgets == null || widgets.size() == 0) {
            return target;
        }

        if (direction == 0) {
            Widget current = this.getCurrentWidget();

            if (current != null) {
                // From the last index, down wraps to the first selectable widget, or returns the
                // cursor itself when none exists.
                if (cursor == widgets.size() - 1) {
                    int start = this.indexOfFirstSelectable();

                    if (start >= 0) {
                        target = start;
                    } else {
                        target = cursor;
                    }
                } else {
                    int cx = current.getX();
                    int cy = current.getY();

                    int start = -1;

                    if (cursor != (widgets.size() - 1)) {
                        int from = cursor == -1 ? 0 : cursor + 1;

                        if (from > 0) {
                            // Takes the first later widget lower on screen, but keeps looking for
                            // one with the same x. For example, with focus at index 1 at (10, 0),
                            // index 2 at (30, 0) is skipped as not lower, index 3 at (0, 20)
                            // becomes the candidate, and index 4 at (10, 20) replaces it and ends
                            // the search.
                            for (int i = from; i < widgets.size(); i++) {
                                Widget w = (Widget) widgets.elementAt(i);

                                if (w.isSelectable() && w.isVisible()
                                        && w.isEnabled() && w.getY() > cy) {

                                    if (start == -1) {
                                        start = i;
                                    }

                                    if (start != -1 && w.getX() == cx) {
                                        start = i;
                                        break;
                                    }

                                }
                            }

                            if (start >= 0) {
                                target = start;
                            } else {
                                // With nothing below, falls back to the next selectable widget in
                                // list order, wrapping to the start.
                                target = this.findTarget(2);
                            }
                        }
                    }
                }
            }
        } else if (direction == 2) {
            if (cursor != (widgets.size() - 1)) {
                // With no focus, start is 0 and the forward scan is skipped, so the wrap scan
                // below covers the whole list from index 0.
                int start = cursor == -1 ? 0 : cursor + 1;

                if (start > 0) {
                    for (int i = start; i < widgets.size(); i++) {
                        Widget w = (Widget) widgets.elementAt(i);

                        if (w.isSelectable() && w.isVisible() && w.isEnabled()) {
                            target = i;
                            break;
                        }
                    }
                }
            }

            if (target == -1) {
                // The wrap scan stops before the cursor, so the cursor is never returned; a lone
                // selectable widget gives -1.
                int rstart = cursor == -1 ? widgets.size() - 0 : cursor;

                if (rstart > 0) {
                    for (int i = 0; i <= rstart - 1; i++) {
                        Widget w = (Widget) widgets.elementAt(i);

                        if (w.isSelectable() && w.isVisible() && w.isEnabled()) {
                            target = i;
                            break;
                        }
                    }
                }
            }

        } else if (direction == 1) {
            Widget current = this.getCurrentWidget();

            if (current != null) {
                // Up from the first selectable widget wraps to the last one.
                if (cursor == this.indexOfFirstSelectable()) {
                    int index = this.indexOfLastSelectable();

                    if (index >= 0) {
                        target = index;
                    } else {
                        target = cursor;
                    }
                } else {
                    int cx = current.getX();
                    int cy = current.getY();

                    int start = -1;

                    if (cursor != 0) {
                        int from = cursor == -1 ? widgets.size() - 1 : cursor - 1;

                        if (from >= 0) {
                            // Mirrors the down search: the nearest earlier widget higher on
                            // screen, replaced by one with the same x if found.
                            for (int i = from; i >= 0; i--) {
                                Widget w = (Widget) widgets.elementAt(i);

                                if (w.isSelectable() && w.isVisible()
                                        && w.isEnabled() && w.getY() < cy) {

                                    if (start == -1) {
                                        start = i;
                                    }

                                    if (start != -1 && w.getX() == cx) {
                                        start = i;
                                        break;
                                    }

                                }
                            }

                            if (start >= 0) {
                                target = start;
                            } else {
                                target = this.findTarget(3);
                            }

                        }
                    }
                }

            }

        } else if (direction == 3) {
            if (cursor != 0) {
                int start = cursor == -1 ? widgets.size() - 1 : cursor - 1;

                // A start of 0 skips the loop, so index 0 is taken only when it is itself the
                // first selectable widget.
                if (start > 0) {
                    for (int i = start; i >= 0; i--) {
                        Widget w = (Widget) widgets.elementAt(i);

                        if (w.isSelectable() && w.isVisible() && w.isEnabled()) {
                            target = i;
                            break;
                        }
                    }
                } else if (start == 0 && this.indexOfFirstSelectable() == 0) {
                    target = 0;
                }
            }

            if (target == -1) {
                // Unlike direction 2, this wrap scans the whole list from the end and can return
                // the cursor itself.
                for (int i = widgets.size() - 1; i >= 0; i--) {
                    Widget w = (Widget) widgets.elementAt(i);

                    if (w.isSelectable() && w.isVisible() && w.isEnabled()) {
                        target = i;
                        break;
                    }

                }
            }
        }

        return target;
    }

    /**
     * Compares by identity, not equals; a widget not in the list leaves focus unchanged.
     */
    public void selectWidget(Widget w) {
        int index = -1;

        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.elementAt(i) == w) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            this.selectIndex(index);
        }
    }

    /** selectIndex */
    public void selectIndex(int i) {
        // Clearing focus calls toggleSelected on the focused widget but does not notify the host.
        if (i == -1) {
            if (this.getCurrentWidget() != null) {
                this.getCurrentWidget().toggleSelected();
            }

            cursor = -1;
            return;
        }

        // Any other i must be a valid index, or elementAt throws ArrayIndexOutOfBoundsException.
        // Passing the current index calls toggleSelected and then select on the same widget.
        if (this.getCurrentWidget() != null) {
            this.getCurrentWidget().toggleSelected();
        }

        cursor = i;

        if (this.getCurrentWidget() != null) {
            this.getCurrentWidget().select();
            host.notifyChanged(this.getCurrentWidget());
        }

    }

    /** addWidget */
    public void addWidget(Host hostWidget, Widget w) {
        if (w != null) {
            // Each widget gets the host passed in, which can differ from the group's own host.
            w.setHost(hostWidget);

            widgets.addElement(w);
            w.setTag(widgets.size() - 1);

            // Focus set here calls select but skips host.notifyChanged.
            if (this.getCurrentWidget() == null && w.isSelectable()) {
                cursor = widgets.size() - 1;
                this.getCurrentWidget().select();
            }
        }
    }

    /** findWidgetAt */
    public Widget findWidgetAt(int x, int y) {
        // Returns the first match in list order, so where widgets overlap the earlier one wins.
        for (Enumeration e = widgets.elements(); e.hasMoreElements();) {
            Widget w = (Widget) e.nextElement();

            if (w.isEnabled() && w.isSelectable() && w.contains(x, y)) {
                return w;
            }
        }

        return null;
    }

    public void paint(Graphics g) {
        Widget current = null;

        // Disabled widgets are not drawn; the selected one is drawn after the loop so it lies
        // above any widget it overlaps.
        for (Enumeration e = widgets.elements(); e.hasMoreElements();) {
            Widget w = (Widget) e.nextElement();

            if (w.isEnabled()) {
                if (w.isSelected()) {
                    current = w;
                } else {
                    w.draw(g);
                }
            }
        }

        if (current != null) {
            current.draw(g);
        }
    }
}
