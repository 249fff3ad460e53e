/*
 * Wraps a Displayable as a ScreenHost for ScreenNavigator, forwarding key presses, commands and
 * screen entry to a ScreenListener, with itself as the source. showMessage and refreshHandler act
 * only when the displayable is a MenuCanvas, refreshing it or stopping its animation.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class ScreenWrapper implements ScreenHost, ActionListener {
	public Displayable displayable;
	public ScreenListener listener = null;
	private int id=0;
	public ScreenWrapper(ScreenListener target){
		this.listener=target;
	}
	public ScreenWrapper(ScreenListener target, int screenId){
		this.listener=target;
		this.id=screenId;
	}
	public final void onSelect(int keyCode){
		if (listener != null){
			listener.onKeyPressed(this, keyCode);
		}
	}
	/**
	 * Returns the screen id given to the constructor, or 0 if none was given.
	 */
	public int getScreenId(){
		return id;
	}
	public final void onCommand(Command c){
		if (listener != null){
			listener.onScreenCommand(this, c);
		}
	}
	/**
	 * release drops its references only when this returns true, so with false it does nothing.
	 */
	public boolean isTransient(){
		return false;
	}
	public void release(){
		if (isTransient()){
			this.displayable=null;
			this.listener=null;
		}

	}
	public Displayable getDisplayable() {
		return this.displayable;
	}
	public void setDisplayable(Displayable d){
		this.displayable=d;
	}
	public void onEnter() {
		if (listener != null) {
			listener.onScreenEntered(this);
		}
	}
	/**
	 * The string is not shown; the canvas is only refreshed.
	 */
	public void showMessage(String s){
		Displayable d=getDisplayable();
		MenuCanvas canvas=null;
		if (d != null) {
			if (d instanceof MenuCanvas) {
				canvas=(MenuCanvas)getDisplayable();
			}
			if (canvas != null) {
				canvas.refresh();
			}
		}
	}
	public void refreshHandler(){
		Displayable d=getDisplayable();
		MenuCanvas canvas=null;
		if (d != null) {
			if (d instanceof MenuCanvas) {
				canvas=(MenuCanvas)getDisplayable();
			}
			if (canvas != null) {
				canvas.stopAnimation();
			}
		}
	}
}
