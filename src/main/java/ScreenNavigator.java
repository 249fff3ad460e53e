/*
 * A single shared navigator keeps a stack of screens (ScreenHost wrappers or plain Displayables)
 * and shows the top one on the MIDlet's Display. push stacks and shows a screen. back pops and
 * releases the top, then shows the new top or falls back to the root screen. resetToRoot empties
 * the stack and pushes the root. setMidlet must be called before anything is shown. The stack and
 * the saved screen are static, so they are shared across the class.
 */
import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class ScreenNavigator {

	private static ScreenNavigator instance = null;
	private MIDlet midlet=null;
	private static Stack screenStack = new Stack();
	private ScreenHost rootScreen;
	private static Object savedScreen;
	
	private ScreenNavigator() 
	{
	}

	public static ScreenNavigator getInstance() 
	{
		if (instance == null)
			instance = new ScreenNavigator();
		return instance;
	}
	public void setMidlet(MIDlet midlet){
		this.midlet=midlet;
	}
	/**
	 * Removes the top without releasing or showing anything, unless the stack becomes empty, in
	 * which case the root screen is reset.
	 */
	public void pop(){
		if (!screenStack.empty()) {
			screenStack.pop();
			if (screenStack.empty()) {
				this.resetToRoot();
			}
			else {
				screenStack.peek();
			}
		}
	}
	/**
	 * Releases each ScreenWrapper as it is popped; no screen is shown afterwards.
	 */
	public void clearAll(){
		while (!screenStack.empty()){
			Object o = screenStack.pop();
			if (o instanceof ScreenWrapper) ((ScreenWrapper)o).release();
			o=null;
		}
		System.gc();
		screenStack = new Stack();
	}
	/**
	 * A ScreenHost's MenuCanvas gets the host as its listener, and onEnter runs before the display
	 * switches. Any other object is cast to Displayable.
	 */
	public void show(Object target){
		Displayable displayable = null;
		if (target instanceof ScreenHost)
		{
			displayable = ((ScreenHost)target).getDisplayable();
			if (displayable instanceof MenuCanvas) {
				((MenuCanvas)displayable).setListener((ScreenHost)target);
			}	
			((ScreenHost)target).onEnter();
		}
		else
		{
			displayable = (Displayable)target;
		}
		Display.getDisplay(midlet).setCurrent(displayable);

	}
	public Displayable getCurrentDisplayable(){
		return Display.getDisplay(midlet).getCurrent();
	}
	/**
	 * When the stack is empty, this falls back to whatever the Display currently shows.
	 */
	public Object peekTop() {
		Object rv;
		if (!screenStack.isEmpty()) {
			rv = screenStack.peek();
		}
		else {
			rv = getCurrentDisplayable();
		}
		return rv;
	}
	private void popSilently() {
		if (!screenStack.empty()) {
			Object o = screenStack.pop();
			if (o instanceof ScreenWrapper) ((ScreenWrapper)o).release();
			o = null;
		}
	}
	/**
	 * Releases the removed wrapper, then shows the new top or resets to the root when none is
	 * left.
	 */
	public void back() {
		
		if (!screenStack.empty()) {
			Object o = screenStack.pop();
			if (o instanceof ScreenWrapper) ((ScreenWrapper)o).release();
			o = null;
			if (screenStack.empty()) {
				this.resetToRoot();
			}
			else {
				show(screenStack.peek());
			}
		}
		System.gc();
	}
	public boolean isEmpty() {
		return (screenStack == null) || (screenStack.isEmpty());
	}
	public void reshowTop() {
		Object rv = null;
		if (!isEmpty()) {
			rv = screenStack.peek();
		}
		if (rv != null) {
			show(rv);
		}
		else {
			this.resetToRoot();
		}
	}
	public void push(Object screen){
		// A screen whose toString is "hourglass_new" is cast to ScreenWrapper and gets
		// showMessage(null) before being pushed.
		if ((screen != null) && (screen.toString() != null) && screen.toString().equals("hourglass_new")) {
			((ScreenWrapper)screen).showMessage(null);
		}
		screenStack.push(screen);
		show(screen);
		System.gc();
	}
	public void saveCurrent(){
		savedScreen=peekTop();
	}
	/**
	 * Walks from the top down, popping each non-matching screen until the saved one is found and
	 * shown; if it is never found, the whole stack is popped and nothing is shown.
	 */
	public void restoreSaved() {
		if (savedScreen != null) {
			boolean found=false;
			for (int i=screenStack.size() - 1; i >= 0; i--) {
				Object o = screenStack.elementAt(i);

				found = o.equals(savedScreen);
				if (found) {
					show(o);
					break;
				}
				else {
					popSilently();
				}
			}
		}
	}
	/**
	 * A ScreenWrapper top is refreshed through showMessage; any other top is cast to Host and
	 * refreshed.
	 */
	public void updateStatus(String status) {
		Object o = getInstance().peekTop();

		if (o instanceof ScreenWrapper) {
			((ScreenWrapper)o).showMessage("");
		} 
		else {
			((Host)o).refresh();
		}
	}
	public void refreshCurrent() {
		Object o = getInstance().peekTop();

		if (o instanceof ScreenWrapper) {
			((ScreenWrapper)o).refreshHandler();
		} 
		else {
			MenuCanvas c = (MenuCanvas)getInstance().peekTop();
			c.stopAnimation();
		}
	}
	/**
	 * Pops without releasing, then pushes and shows the root, which must be a MenuCanvas for the
	 * hideProgress cast.
	 */
	public void resetToRoot(){
		while (!screenStack.empty()) {
			screenStack.pop();
		}
		System.gc();
		screenStack = new Stack();
		push(getRootScreen());
		((MenuCanvas)getRootScreen()).hideProgress();
	}
	public void setRootScreen(ScreenHost screen) {
		this.rootScreen=screen;
	}
	public ScreenHost getRootScreen() {
		return this.rootScreen;
	}
	/**
	 * The current displayable must be a MenuCanvas, or the cast throws.
	 */
	public static void showInfo(String text) {
		MenuCanvas c = (MenuCanvas) Display.getDisplay(getInstance().midlet).getCurrent();
		c.showDialog(Utils.localize("Information:"),text);
	}
	public static void showError(String text) {
		MenuCanvas c = (MenuCanvas) Display.getDisplay(getInstance().midlet).getCurrent();
		c.showDialog(Utils.localize("Error:"),text);
	}
}
