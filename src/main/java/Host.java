import javax.microedition.lcdui.Canvas;

/**
 * A surface that is used to house a widget.
 */
public interface Host {
    /**
     * Returns the canvas containing the widget
     * @return the canvas the widget is drawn on
     */
    public Canvas getCanvas();
    /**
     * Notifies the host that one of its widgets has changed and needs painting.
     * @param which The widget to refresh.
     */
    public void notifyChanged(Widget which);
    /**
     * Gets the bounds of this container element.
     *
     * @return the bounds
     */
    public int[] getBounds();
    /**
     * Gets the insets of this container element.
     *
     * @return the insets
     */
    public int[] getInsets();
    /**
     * Gets the objects representing the menu handling actions from this canvas.
     * @return the shot list, if any.
     */
    public WidgetGroup getMenu();
    /** The height the widgets lay out against. */
    public int getLayoutHeight();
    /**
     * Sets the title of this object. (Canvas).
     * @param title The title to show.
     */
    public void setTitle(String title);
    /** Performs a repaint refresh on the underlying surface. */
    public void refresh();
}
