/*
 * Abstract base for drawable widgets. It keeps position and size in a four-int bounds array, packs
 * focus, enabled and visible into bit flags, and takes default colours, font, padding and border
 * from the subclass's getStyle theme. Subclasses supply drawing, sizing, labels and key handling.
 * The base adds hit testing, alignment to another widget, and helpers that need a host to be set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Widget {

    /**
     * Each state uses its own bit of flags, so the states can be set and cleared independently.
     */
    private static final int STATE_FOCUS = 1;
    private static final int STATE_ENABLED =  2;
    private static final int STATE_VISIBLE =  4;

    private int flags = 0;

    /**
     * The array is laid out as {x, y, width, height}. getBounds hands out this same array, so
     * callers that write into it move or resize the widget directly.
     */
    public int[] bounds = new int[4];
    public Host host = null;

    private int tag=0;

    // Configuration.
    public int mode=0;
    public int state=0;


    // Layout / Style.
    public Border border = new Border(getStyle().isColorSet(7), getStyle().getColor(23), getStyle().getColor(5), getStyle().getColor(6));

    public int backgroundColor=getStyle().getColor(2);
    public int transparent = getStyle().getColor(34);
    public int foregroundColor = getStyle().getColor(3);
    public int focusColor =getStyle().getColor(1);


    public Font font=getStyle().getTitleFont();


    public int paddingX=getStyle().getColor(9);
    public int paddingY=getStyle().getColor(10);

    public int index=0;

    public Widget() {
        // A new widget starts enabled and visible but not focused.
        flags |= STATE_ENABLED;
        flags |= STATE_VISIBLE;
    }

    public abstract void setLabel(String s,boolean multilineFit);

    // Returns the label of the widget.
    public abstract String getLabel(   );

    /**
     * Returns the style of the widget.
     * @return Theme The style of the widget
     */
    public abstract Theme getStyle();

    /**
     * Draws the widget.
     *
     * @param g Graphics object
     */
    public abstract void draw(Graphics g);

    public final boolean isVisible(){
        return (flags & STATE_VISIBLE) > 0;
    }


    public abstract boolean isSelectable();

    public abstract int[] computeSize();


    public boolean contains(int x, int y) {
        // The test is strict on all sides, so points on the edge miss. With bounds {10, 20, 30,
        // 40}, x must be 11 to 39 and y 21 to 59.
        if (x > bounds[0] && x < bounds[0]+bounds[2] && y > bounds[1] && y < bounds[1]+bounds[3])
            return true;
        return false;
    }

    public abstract boolean handleKey(int key);

    public int getExtraHeight() {
        return 0;
    }

    public final boolean isEnabled(){
        return (flags &STATE_ENABLED)>0;
    }

    public void onPress(int x, int y) {

    }

    public void onDrag(int x, int y) {

    }

    public void onRelease(int x, int y) {

    }

    /* Operations to change the state of the widgets. */

    public final void setEnabled(boolean enabled) {

        if ( enabled ) {
            if ((flags & STATE_ENABLED) <= 0) { // check if enabled is false
                flags |= STATE_ENABLED; // set enabled to true

            }
        } else {
            // XOR runs only after the bit is confirmed set, so here it can only clear the bit and
            // never turn it back on.
            if( ( flags & STATE_ENABLED ) == STATE_ENABLED ) {
                flags ^= STATE_ENABLED;
            }
        }

    }
    public final void setVisible(boolean enabled) {
        if ( enabled ) {
            if( (flags&STATE_VISIBLE)<= 0 ) {// check if not visible
                flags |= STATE_VISIBLE;
            }
        } else {
            if((flags&STATE_VISIBLE)== STATE_VISIBLE)
            {
                flags ^= STATE_VISIBLE;

            }
        }

    }
    public final int[] getBounds()
    {
        return bounds;
    }
    public void setWidth(int width)
    {
        if(bounds[2]!=width)
        {
            bounds[2] = width;
        }
    }
    public void setHeight(int height)
    {
        bounds[3] = height;
    }
    public final int getHeight()
    {
        return bounds[3];
    }
    /**
     * Computes the size of the widget.
     */
    public final void layout() {

        // Only computeSize's side effects count here, since the returned size array is discarded.
        computeSize();


    }
    /**
     * Marks the widget as selected.
     */
    public final void select(){
        flags |= STATE_FOCUS;
    }


    public final void alignXTo(Widget widget, boolean center) {
        int offset = 0;
        if (center) {
            int smallWidth = bounds[2];
            int largeWidth = widget.bounds[2];
            // Centring shifts right only when the other widget is wider; a width of 40 inside 100
            // gives an offset of 30. A wider widget keeps offset 0 and lines up on the left edge.
            if (largeWidth > smallWidth) {
                offset = (largeWidth - smallWidth) / 2;
            }
        }

        setX(widget.getX() + offset);
    }

    public final void alignYTo(Widget widget, boolean center) {
        if (center) {
            int widgetHeight = widget.getBounds()[3];
            int myHeight = getBounds()[3];
            // Unlike alignXTo there is no size check, so a taller widget gets a negative offset. A
            // height of 50 against 20 gives -15, placing it above the other widget's top.
            int centerOffset = (widgetHeight - myHeight) / 2;
            setY(widget.getY() + centerOffset);
        } else {
            setY(widget.getY());
        }
    }

    public final void toggleSelected() {
        // This flips focus, so two calls restore the original state, whereas select only sets it.
        flags ^= STATE_FOCUS;
    }

    public final boolean isSelected(){
        return ( flags & STATE_FOCUS ) > 0;
    }


    public final void setHost( Host host ){
        this.host = host;

    }

    public final int getScreenWidth() {

        // Both screen-size helpers read from host, so setHost must be called first.
        return host.getCanvas().getWidth();

    }

    public final int getScreenHeight() {

        return host.getLayoutHeight();

    }

    public final boolean isLeftKey( int key ) {
        return key == MenuCanvas.KEY_LEFT_SOFT;
    }

    public final boolean isRightKey( int key ) {
        return key == MenuCanvas.KEY_RIGHT_SOFT;
    }

    public final boolean isTextKey( int key ) {
        if( isLeftKey( key ) || isRightKey( key ) ) {
            return false;
        } else {
            // Returns true only for a key whose game action is FIRE, excluding the number 5 key
            // and the two soft keys.
            int action = Utils.safeGameAction( host.getCanvas(), key );

            if( action == Canvas.FIRE && key != Canvas.KEY_NUM5 ) {
                return true;
            } else {
                return false;
            }
        }
    }


    public int getState(){
        return state;
    }



    /**
     * Internal setX method
     *
     * @param childX the new childX (left) coordinate
     */
    public final void setX(int childX) {
        bounds[0]=childX;
    }

    /**
     * Internal setY method
     *
     * @param childY the new childY (top) coordinate
     */
    public final void setY(int childY) {
           bounds[1]=childY;
    }


    public final int getX(){
        return bounds[0];
    }

    public final int getY(){
        return bounds[1];
    }


    public final int getWidth(){
        return bounds[2];
    }

    public final int getBackgroundColor(){
        return backgroundColor;
    }

    public final int getBorderColor(){
        return border.getColor();
    }

    public final int getBorderThickness(){
        return border.getThickness();
    }

    public final void setBorderThickness(int thickness){
        border.setThickness( thickness);
    }

    public final int getForegroundColor(){
        return foregroundColor;
    }

    public final void setBackgroundColor(int backgroundColor){
        this.backgroundColor=backgroundColor;
    }

    public final void setTransparent(int transparent){
        this.transparent=transparent;
    }

    public final int getTransparent(){
        return transparent;
    }

    public final void setBorderColor(int color){
        border.setColor(  color);
    }

    public final void setForegroundColor(int foregroundColor){
        this.foregroundColor=foregroundColor;
    }


    public final boolean isBorderVisible(){
        return border.isVisible();
    }

    public final void setBorderVisible(boolean visible){
        border.setVisible(  visible);
    }

    public final Font getFont(){
        return font;
    }
    public final void setFont(Font font){
        this.font=font;
    }

    public final int getTag() {
        return tag;
    }

    public final void setTag( int value ) {
        tag = value;
    }

}
