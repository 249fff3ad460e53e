import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen that passes unhandled keys and painting to a ScrollList handler.
 */
public class FramedScreen extends MenuCanvas {

	private ScrollList handler = null;
	public int[] handlerBounds = new int[4];

	public FramedScreen() {
	}
	
	public FramedScreen(String label, ScrollList handler) {
		this();
		if (label != null) {			
			setTitle(label);
		}

		if (handler != null) setHandler(handler);
		
		setMode(0);
	}
	
	public int[] getHandlerBounds() {
		return handlerBounds;
	}
	
	/**
	 * Order is base class, then handler, then the menu key. A handler must be set before keys
	 * arrive.
	 */
	public boolean handleKey(int key) {
		
	    try {
			// map the left game action to the screen's own key code
	        if ( getGameAction(key) == Canvas.LEFT ) {
		        		key = KEY_CLEAR;
	        		}
	    } catch (Exception e) {
	     	// not a valid key code; keep it unchanged
	    }   
		
    	boolean handled = super.handleKey(key);
    	
    	if (!handled) {
    		handled = handler.handleKey(this, key);
			if (!handled) {
                if (isMenuKey(key)) {  // check for key to show menu
                	handled = super.handleSelectKey(key);
                }
			}
    	}
    	
    	return handled;
	}
	
	/**
	 * Copies the current bounds into handlerBounds. The handler is painted into that copy and told its
	 * height, so later bounds changes reach it only after another setHandler.
	 */
	public void setHandler(ScrollList handler) {
		this.handler = handler;
		int [] temp = super.getBounds();
		
		handlerBounds[0] = temp[0];
		handlerBounds[1] = temp[1];
		handlerBounds[2] = temp[2];
		handlerBounds[3] = temp[3];
		
		if (this.handler != null) {
			this.handler.setAvailableSize(temp[3]);
		}
	}
	
	public int getScrollFlags() {
		return handler.getScrollFlags();
	}
	public void paintItems(Graphics g) {
		super.paintItems(g);
		
		if (handler != null) {
		   handler.paint(g, handlerBounds[0], handlerBounds[1], handlerBounds[2], handlerBounds[3]);
		}
	}
	
	public void paint(Graphics g) {
		super.paint(g);
	}
}
