/*
 * A full-screen canvas that stacks widget groups under a header, inside two frames, above a
 * soft-key bar, and draws overlays on top: a pop-up command list, a dialog form, a busy animation,
 * a progress slider and an on-screen digit row. A state field (idle, menu, dialog, busy) routes
 * keys and pointer events. Busy swallows input, dialog asks the dialog form first, menu drives the
 * command list, and idle asks the current widget group before the soft-key rules. layoutCommands
 * maps the registered commands onto the two soft keys, or onto the pop-up list when there are more
 * than two. paintCommandBar records the touch rectangles that pointerPressed tests, and keys
 * nobody consumes reach the listener through dispatchKey.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas implements Host, CommandListener
{
	/**
	 * Stores the new size in Utils, where getHeight and getScreenHeight read it, and resets the
	 * outer bounds. The content area follows on the next getBounds call.
	 */
	public void sizeChanged(int width, int height) {
		
		Utils.setScreenSize(new int[]{width, height});
		this.setBounds(0, 0, width, height);
	}

	private Theme theme = null;

	/**
	 * Field initializers further down call this during construction, so theme must be declared
	 * above them. If it were declared below, its null initializer would run afterwards and drop
	 * the cached theme.
	 */
	public Theme getTheme() {
		if (theme == null) {
			theme = Theme.getTheme(3);
			
		}
		return theme;
	}

	/**
	 * Mode 0 makes paint fill the screen with backgroundColor. Any other mode draws
	 * backgroundImage centred in the content area instead.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}

	/** The height widgets lay out against (Widget.getScreenHeight). */
	public int getLayoutHeight() {
		return getScreenHeight();
	}

	private int mode = 0;

	public void setTopFrameVisible(boolean topframeVisible) {
		topFrame.setVisible(topframeVisible);
		
	}

	public void setBottomFrameVisible(boolean bottomFrameVisible) {
		bottomFrame.setVisible(bottomFrameVisible);
		
	}
	
	/**
	 * While true, paint draws the progress slider and paintCommandBar fills the bar without labels
	 * or scroll arrows.
	 */
	private boolean progressVisible = false;
	
	/**
	 * Builds the row once and reuses it, and it depends on closeItem, which the constructor
	 * creates, for the row height.
	 */
	public void showNumberRow() {
		if (numberRow == null) {
			int[] bounds = this.getBounds();
			numberRow = new WidgetGroup(this, Utils.emptyText);
			// One button per digit along the bottom edge of the content area, 1 pixel apart. The
			// content area is read before numberRowShown is set, so it does not yet exclude the row
			// itself.
			int x = 1, y = bounds[1] + bounds[3] - closeItem.getHeight() + 1;
			for(int i = 0; i < 10; i++) {
				Button b = new Button(this, "" + i, x, y);
				
				numberRow.addWidget(this, b);
				x += b.getWidth() + 1;
			}
			
			// Each button's index holds the key code that pointerPressed passes to a SelectField
			// when that digit is touched.
			numberRow.getWidget(0).index = Canvas.KEY_NUM0;
			numberRow.getWidget(1).index = Canvas.KEY_NUM1;
			numberRow.getWidget(2).index = Canvas.KEY_NUM2;
			numberRow.getWidget(3).index = Canvas.KEY_NUM3;
			numberRow.getWidget(4).index = Canvas.KEY_NUM4;
			numberRow.getWidget(5).index = Canvas.KEY_NUM5;
			numberRow.getWidget(6).index = Canvas.KEY_NUM6;
			numberRow.getWidget(7).index = Canvas.KEY_NUM7;
			numberRow.getWidget(8).index = Canvas.KEY_NUM8;
			numberRow.getWidget(9).index = Canvas.KEY_NUM9;
		}
		numberRow.selectIndex(-1);
		
		// From here on getBounds shrinks the content height by the row and paint draws it. No
		// method here sets the flag back.
		numberRowShown = true;
	}

	private WidgetGroup numberRow = null;
	private boolean numberRowShown = false;
	private Widget closeItem = null;

	/**
	 * Holds at most five groups. Slot 0 is the root created by getRootItem, and selectedIndex
	 * picks the one painted and given keys.
	 */
	private WidgetGroup items[] = new WidgetGroup[5];
	private int itemCount = 0;
	private int selectedIndex = 0;

	private static boolean pointerHeld = false;

	/**
	 * Resets itemCount and selectedIndex only when the root is first created. Later calls just
	 * return it.
	 */
	public WidgetGroup getRootItem() {
		if (items[0] == null) {
			items[0] = new WidgetGroup(this, null);
			itemCount = 1;
			selectedIndex = 0;
		}
		return items[0];
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	/**
	 * Calls getRootItem first so slot 0 always exists before indexing.
	 */
	public WidgetGroup getMenu() {
		getRootItem();
		return items[selectedIndex];
	}
	/**
	 * Values at or past itemCount are ignored, so only groups already added can be selected.
	 */
	public void setSelectedIndex(int value) {
		if (value < itemCount) {
			selectedIndex = value;
		}
	}
	/**
	 * Appends a group without selecting it. A sixth call runs past the five-slot array and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public WidgetGroup addItem(String title) {
		items[itemCount++] = new WidgetGroup(this, title);
		return items[itemCount-1];
	}
	
	/**
	 * Enters the busy state, in which paint draws only the animation and handleKey and
	 * commandAction ignore input. The timer and animator are static, so the first call schedules
	 * the animation at a 100 ms delay and a 300 ms period. Later calls only reattach this canvas
	 * and recentre it. A call while already busy does nothing.
	 */
	public void refresh() {
		if (state != STATE_BUSY) {
			
			state = STATE_BUSY;
			
			if (timer == null)
				timer = new Timer();
			if (animator == null) {
				animator = new ImageAnimator(this, transmitFrames);
				timer.schedule(animator, 100, 300);
			}
				
			animator.setCanvas(this);
			animator.centerIn(this.getBounds());
			this.repaint();
		}
	}
	/**
	 * Always returns to idle, not to whatever state was active before refresh.
	 */
	public void stopAnimation() {
		if (state == STATE_BUSY) {
			state = STATE_IDLE;
			animator.setCanvas(null);
		}
	}
	

	
	/**
	 * Static fields, so all instances share one animator, timer and dialog.
	 */
	private static ImageAnimator animator = null;
	private static Timer timer = null;
	private boolean enabled = true;
	
	public void setTopFrameStyle(int style) {
		topFrame.setStyle(style);
	}

	private static ScrollForm dialog = null;

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The static dialog is built and sized only on the first call, using that caller's content
	 * area. It is 65 percent of the content height and sits on the content area's bottom edge; a
	 * content height of 200 gives 130 pixels, starting 70 below the top. Later calls change only
	 * the title and text.
	 */
	public void showDialog(String title, String text) {
		
		
		if (dialog == null) {
			dialog = new ScrollForm();
			dialog.addCommand(okCommand);
			int dialogHeight = this.getBounds()[3] * 65 / 100;
			dialog.setBounds(getBounds()[0] + 1, getBounds()[1] + getBounds()[3] - dialogHeight, getBounds()[0] + getBounds()[2] - 4, dialogHeight);
			if (this.getHeight() <= 128) {
				dialog.setFlag(1, false);
			}
			else {
				dialog.setFlag(1, true);
			}
			dialog.setTopFrameVisible(false);
			
			dialog.setBottomFrameVisible(true);
			
			dialog.setTopFrameStyle(1);
			dialog.setTopFrameColor(ScrollList.colorBlack);
			dialog.setFlag(2, true);
			dialog.getTextArea().setTransparent(0);
			dialog.setBackgroundImage(null);
		}
		dialog.setTitle(title);
		dialog.setText(text);
		
		// Re-lays the soft keys under the dialog state. With more than two commands the right key
		// then gets no command, because layoutCommands assigns it only in idle.
		state = STATE_DIALOG;
		this.layoutCommands(commandBar);
		this.repaint();
	}
	
	
	public void setTopFrameColor(int color) {
		topFrame.setColor(color);
		
	}
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		
	}
	
	/**
	 * With the top frame visible, returns a new rectangle inset by the frame thickness on every
	 * side. Otherwise it returns the bounds array itself, so writes to the result change the
	 * canvas bounds.
	 */
	public int[] getInsets() {
		if (topFrame.isVisible()) {
			int[] result = new int[4];
			result[0] = topFrame.getThickness();
			result[1] = topFrame.getThickness(); 
			result[2] = bounds[2] - (2*topFrame.getThickness());
			result[3] = bounds[3] - (2*topFrame.getThickness());
			return result;
		}
		return bounds;
	}
 private int[] copyBounds(int[] bounds) {
	if (bounds == null)
		return null;
	int[] result = new int[4];
	for(int i = 0; i < 4; i++)
		result[i] = bounds[i];
	return result;
}
	 /**
	  * Recomputes the content area into the shared contentBounds array and returns that array. The
	  * top frame, the header (flag 1), the soft-key bar, the bottom frame and the number row are
	  * taken off in turn. Example: bounds {0,0,240,320}, top frame 2, bottom frame 1, header 20,
	  * bar 19 gives {3, 23, 234, 275}. The height works out as 320-4-20-19-2.
	  */
	 public int[] getBounds() {
		if (bounds == null) {
			return null;
		}
		
		copyBounds(contentBounds);
		int f = topFrame.getThickness(), h = bottomFrame.getThickness();
		contentBounds[1] = bounds[1] + f;
		contentBounds[0] = bounds[0] + f;
		contentBounds[2] = bounds[2] - (f*2);
		contentBounds[3] = bounds[3] - (f*2);
		
		if (hasFlag(1)) {
			contentBounds[1] += getHeaderHeight();
			contentBounds[3] -= getHeaderHeight();
		}
		if (hasCommands()) {
			contentBounds[3] -= getBarHeight();
		}
		
		contentBounds[1] += h;
		contentBounds[0] += h;
		contentBounds[2] -= h * 2;
		contentBounds[3] -= h * 2;
		
		 if (numberRowShown) {
			 contentBounds[3] -= closeItem.getHeight() + 2;
		 }
		return contentBounds;
	} 
	 
	/**
	 * Font height plus padding on both sides, raised to the next odd number, or 0 without
	 * commands. A 14-pixel font with padding 2 gives 18, which becomes 19.
	 */
	public int getBarHeight() {
		int result = 0;
		if (hasCommands()) {
			int fontHeight = this.getMenuFont().getHeight() + (itemPadding * 2);
			result = fontHeight;
			
			// the bar height is kept odd
			while(result % 2 == 0)
				result++;
		}
		return result;
	}
	 /**
	  * baseFont already holds the theme's title font from its initializer, so the system small
	  * font is used only if that is null.
	  */
	 public Font getBaseFont() {
		 if (baseFont == null) {
			 baseFont =  Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			 
		 }
		 return baseFont;
		
	 }
	 
	 public Font getMenuFont() {
		 if (menuFont == null) {
			menuFont = Theme.getPlainFont();
			 
		 }
		 return menuFont;
		
	 }
	 /**
	  * Pop-up list of command labels shown in the menu state. layoutCommands rebuilds it.
	  */
	 private ItemList commandBar = new ItemList(this, 0,0,0,0);
	 /**
	  * addCommand silently drops anything past these ten slots.
	  */
	 public Command[] commands = new Command[10];
	 private int commandCount = 0;

	 // default commands

	 private Command closeCommand = Utils.createCommandWithType("Close", 0, Command.OK);
	 /**
	  * Label on the left soft key when more than two commands make it open the menu. closeCommand
	  * takes the right key while the menu is open.
	  */
	 private Command menuCommand = Utils.createCommandWithType("Menu", 0, Command.CANCEL);
	 /**
	  * Added to the dialog form when the dialog is first built.
	  */
	 private Command okCommand = Utils.createCommandWithType("Ok", 0, Command.CANCEL);
	 
	 /**
	  * Maps each row of the pop-up list to an index in commands. layoutCommands fills it and
	  * handleKey reads it.
	  */
	 private int commandOrder[]  = new int[10];
	 
	 /**
	  * The commands the soft keys show and fire. layoutCommands and setState set them.
	  */
	 private Command leftCommand = null, rightCommand = null;
	 private int defaultIndex = 0, orderCount = 0;
	 
	 /**
	  * The stored commands are left in place, and commandCount alone bounds them. The pop-up list
	  * keeps its rows until the next layoutCommands.
	  */
	 public void resetCommands() {
		 // The soft keys are emptied too, so neither fires a removed command before new ones come.
		 commandCount = 0;
		 leftCommand = rightCommand = null;
	 }
	 /**
	  * Re-lays the soft keys after every addition, so the assignment always reflects the whole
	  * current set.
	  */
	 public void addCommand(Command command) {
		 if (commandCount < commands.length) {
			 commands[commandCount] = command;
			 commandCount++;
			 layoutCommands(commandBar);
			 
		 }
	 }
	 
	private boolean hasCommands() {
		return commandCount > 0;
	}
	public void setBackgroundImage(Image image) {
		backgroundImage = image;
		
	}
	public Image getBackgroundImage() {
		return backgroundImage;
	}
	public void notifyChanged(Widget item) {
		this.getCanvas().repaint();
		
	}
	/**
	 * Touch rectangles of the soft keys, filled by paintCommandBar. They stay all zero until the
	 * first painted bar, and containsPoint never matches a zero-size rectangle.
	 */
	private int[] leftBounds = new int[4], rightBounds = new int[4];
	public Canvas getCanvas() {
		return this;
	}
	public int bounds[] = new int[4];
	private int contentBounds[] = new int[4];
	private int flags = 0;

	public void setBounds(int x, int y, int width, int height) {
		bounds[0] = x;
		 bounds[1] = y;
		 bounds[2] = width;
		 bounds[3] = height;
	}
	
	/**
	 * Plain static ints compared with ==. state holds one of them.
	 */
	private static int STATE_IDLE = 0, STATE_MENU = 1, STATE_DIALOG = 2, STATE_BUSY = 3;
	private int state = STATE_IDLE;
	
	/**
	 * Empty titles are ignored, leaving flag 1 as it was. A real title turns on flag 1, which
	 * makes the header paint and reserve its height in getBounds.
	 */
	public void setTitle(String title) {
		if (Utils.isEmptyText(title)) {
			return;
		}
		else {
			header.setLabel(title, false);
			setFlag(1, true);
		}
	}
	public String getTitle() {
		return header.getLabel();
	}

	/**
	 * Setting ORs the bits in. Clearing removes them only when all bits of flag are set. Example:
	 * flags 3 and setFlag(1, false) gives 3 ^ 1 = 2.
	 */
	public void setFlag(int flag, boolean value) {
		if (value) {
			if ((flags & flag) > 0) {
				
			}
			else {
				flags |= flag;
			}
		}
		else {
			if ((flags & flag) == flag) {
				flags ^=flag;
			}
		}
	}
	
	
    public ActionListener listener = null;
  
	/**
	 * Stays hidden and takes no height until setTitle turns on flag 1.
	 */
	private Widget header = new TextArea(this, "Header", 0, 0, false);
	private Image backgroundImage = null;
	private int backgroundColor = getTheme().getColor(2), itemCount1 = 0;
	
	/**
	 * Static frames for the busy animator, loaded once when the class loads.
	 */
	private static Image transmitFrames[] = new Image[]{
		
			Utils.loadCachedImage("transmit_frame_1.png", false),
			Utils.loadCachedImage("transmit_frame_2.png", false),
			Utils.loadCachedImage("transmit_frame_3.png", false),
			Utils.loadCachedImage("transmit_frame_4.png", false),
			
		
	}; 
	
	
	/**
	 * The sender is ignored. The raw key code goes to the listener's onSelect.
	 */
	public void dispatchKey(Object sender, int key) {
		if (listener != null) {
			listener.onSelect(key);
		}
	}

	public void onSelect(int key) {
	}
	
	private static boolean constantsLoaded = false;
	/**
	 * Public and non-final, so other code can reassign them. The first construction runs
	 * initConstants, which sets all but KEY_FIRE back to these values.
	 */
	public static int KEY_LEFT_SOFT = -6, KEY_RIGHT_SOFT = -7, 
	KEY_FIRE = -5, KEY_CLEAR = -8;
	
	private void initConstants() {
		
		KEY_LEFT_SOFT = -6; 
		KEY_RIGHT_SOFT = -7;
		KEY_CLEAR = -8;
		
		constantsLoaded = true;
		
	}
	
	/**
	 * closeItem is created last, and showNumberRow and the number-row part of getBounds depend on
	 * it. Registering this class as command listener routes the platform soft-key commands into
	 * commandAction.
	 */
	public MenuCanvas()
	{
		if (!constantsLoaded)
			initConstants();
		
		// creates the main item
		getRootItem();
		
		
		this.setMode(0);
		
		this.bounds[0] = 0;
		this.bounds[1] = 0;
		this.bounds[2] = this.getWidth();
		this.bounds[3] = this.getScreenHeight();
		
		commandBar.setFont(getMenuFont());
		commandBar.setBorderVisible(true);
		commandBar.setBorderThickness(1);
		commandBar.setBorderColor(ScrollList.colorBlack);
		commandBar.setBackgroundColor(ScrollList.colorOffWhite);
		commandBar.setTransparent(0);
		commandBar.setWrap(true);
		
		header.setForegroundColor(this.getTheme().getColor(26));
		
		header.setBackgroundColor(this.getTheme().getColor(27));
		header.setTransparent(0);
		
		header.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 1, 0));
		this.setMode(0);
		closeItem = new Button(this, "X", 0, 0);
		
		this.setCommandListener(this);
		
		
		
	}

	/**
	 * Prefers the height stored by sizeChanged and falls back to the canvas height when none is
	 * stored.
	 */
	public int getScreenHeight() {
		return Utils.getScreenSize() == null ? getHeight() : Utils.getScreenSize()[1];
	}

	public Widget getHeader() {
		return header;
	}

	/**
	 * Retitles from the new header's own label, so an empty label leaves flag 1 as it was. The
	 * closing getBounds refreshes contentBounds for the new header height.
	 */
	public void setHeader(Widget header) {
		this.header = header;
		if (this.header != null) {
			setTitle(header.getLabel());
			this.header.setHost(this);
			this.header.layout();
			getBounds();
		}
	}

	/**
	 * A stored positive height overrides the platform's value, so layout follows sizeChanged.
	 */
	public int getHeight() {
		if (Utils.getScreenSize() != null && Utils.getScreenSize()[1] > 0) {
			return Utils.getScreenSize()[1];
		}
		return super.getHeight();
	}
	

	/**
	 * Turns platform command presses into soft-key codes for handleKey. With exactly two commands,
	 * the left one is sent as KEY_CLEAR. handleKey resolves that, after the widget group declines
	 * it, to the first BACK command.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (state == STATE_BUSY) {
			return;
		}
		if (command == rightCommand) {
			handleKey(KEY_RIGHT_SOFT);
		}
		else if (command == leftCommand) {
			if (commandCount == 2) {
				handleKey(KEY_CLEAR);
			}
			else
				handleKey(KEY_LEFT_SOFT);
			
		}
		
	}

	public void setActiveItem(Widget item) {
		this.getMenu().addWidget(this, item);
	}
	
	/**
	 * The screen argument is ignored. The current group moves its selection to its first
	 * selectable widget before the listener's onEnter runs.
	 */
	public void onSelectionChanged(ScreenHost screen) {
		if (this.getMenu() != null) {
			this.getMenu().selectIndex(this.getMenu().indexOfFirstSelectable());
		}
		repaint();
		if (listener != null) {
			
			listener.onEnter();
		}
	}
	
	private int barColor = getTheme().getColor(25);
	private Font baseFont = getTheme().getTitleFont(), menuFont = null;
	private int textColor = getTheme().getColor(24);

	/**
	 * Both come from theme slots read through getColor. getBarHeight and paintCommandBar use them
	 * as pixel counts.
	 */
	public int itemPadding = getTheme().getColor(10),
	
	softKeyMargin = getTheme().getColor(9);
	/**
	 * topFrame is drawn around the whole canvas, and bottomFrame around the content area.
	 */
	public Border topFrame = new Border(getTheme().isColorSet(7),
			getTheme().getColor(23), 
			getTheme().getColor(5),
			getTheme().getColor(6)),
			bottomFrame = new Border(getTheme().isColorSet(28),
					getTheme().getColor(23), 
					getTheme().getColor(30),
					getTheme().getColor(29)
				
			);
	

	/**
	 * Entering the menu puts closeCommand on the right key and lifts the list so it sits one pixel
	 * above the soft-key bar. A 320 screen, a 19 bar and a 60-pixel list give y = 240. Any other
	 * state clears the right key and re-lays the commands.
	 */
	private void setState(int state) {
		this.state = state;
		boolean isMenu = this.state == STATE_MENU;
		if (isMenu) {
			rightCommand = closeCommand;
			commandBar.setX(getBounds()[0]);
			commandBar.setY(bounds[3] - getBarHeight() - commandBar.getBounds()[3] - 1);
			commandBar.setForegroundColor(0);
			
		}
		else {
			rightCommand = null;
			layoutCommands(commandBar);
		}
		
	
		repaint();
	}
	public Widget getFocusedItem() {
		if (state == STATE_MENU) {
			return null;
		}
		// Only the first widget of the current list can be focused, and only when it is selectable.
		Widget result = getItem(0);
		
		if (result != null) {
			return result.isSelectable() ? getItem(0) : null;
		}
		
		return null;
	}
	public final void keyPressed(int keyCode) {
		handleKey(keyCode);
	}
	public boolean isLeftKey(int keyCode) {
		return keyCode == KEY_LEFT_SOFT;
	}
	
	public boolean isRightKey(int keyCode) {
		return keyCode == KEY_RIGHT_SOFT;
	}
	/**
	 * Matches the FIRE game action, except for the soft keys and the digit 5 key, which the
	 * platform may also map to FIRE.
	 */
	public boolean isMenuKey(int keyCode) {
		if (isLeftKey(keyCode) || isRightKey(keyCode)) {
			return false;
		}
		return Utils.safeGameAction(this, keyCode) == Canvas.FIRE && keyCode != Canvas.KEY_NUM5;
	}
	/**
	 * Returns whether the key was used, and busy counts as used. Dialog and menu states handle the
	 * key fully and return early. In idle the current widget group gets the key first, then the
	 * right soft, clear and left soft rules, and finally the listener's onSelect.
	 */
	public boolean handleKey(int keyCode) {
		boolean consumed = false;
		
		if (state == STATE_BUSY)
			return true;
		
		this.repaint();
		if (state == STATE_DIALOG) {
			consumed = dialog.handleKey(keyCode);
			if (!consumed) {
				// A key the form leaves unused closes the dialog when it is left or right soft,
				// clear or select. The state becomes idle whatever it was before showDialog.
				if (isLeftKey(keyCode) || keyCode == KEY_RIGHT_SOFT || keyCode == KEY_CLEAR || isMenuKey(keyCode)) {
					state = STATE_IDLE;
					layoutCommands(commandBar);
					consumed = true;
				}
			}
			this.repaint();
			return consumed;
		}
		else if (state == STATE_MENU) {
			/*
			 * The menu closes on the soft keys and the clear key; a number key or fire
			 * runs the selected command.
			 */
			commandBar.handleKey(keyCode);
			if (keyCode == KEY_RIGHT_SOFT) {
				setState(STATE_IDLE);
			}
			else if (isLeftKey(keyCode)) {
				setState(STATE_IDLE);
			}
			else if (keyCode == KEY_CLEAR) {
				setState(STATE_IDLE);
			}
			else if (isEnabled() && (keyCode >= '0' && keyCode <= '9')) {
				int indIndex = commandBar.getSelected();
				
				setState(STATE_IDLE);
				
				if (this.listener != null) {
					listener.onCommand(commands[commandOrder[indIndex]]);
				}
				
			}
			else {
				Utils.safeGameAction(this, keyCode);
				if (isMenuKey(keyCode)) {
					int indIndex = commandBar.getSelected();
					// Item ids are the row positions that layoutCommands assigned, so commandOrder
					// maps them back to the command.
					int itemId = (int) this.commandBar.getItem(indIndex).getId();
					Command command = commands[commandOrder[itemId]];
					setState(STATE_IDLE);
					if (listener != null) {
						listener.onCommand(command);
					}
				}
				
			}
			
			return true;
		}
		if (!consumed) {
			consumed = this.getMenu().handleKey(keyCode);
			
		}
		
		// The right soft key fires rightCommand only in idle and only after the widget group
		// declines it.
		if (keyCode == KEY_RIGHT_SOFT && !consumed) {
			if (rightCommand != null && state == STATE_IDLE && this.listener != null) {
				listener.onCommand(rightCommand);
				consumed = true;
			}
		}
		else if (keyCode == KEY_CLEAR && !consumed) {
			
			// A single command fires whatever its type. Otherwise the first BACK command fires,
			// and with none nothing happens.
			Command command = null;
			if (commandCount != 1) {
				for (int i = 0; i < commandCount; i++) {
				if (commands[i].getCommandType() == Command.BACK) {
					command = commands[i];
				}
				if (command != null)
					break;
				}
			}
			else {
				command = commands[0];
			}
			if (command != null) {
				if (listener != null) {
					listener.onCommand(command);
				}
			}
			
			
		}
		else if (keyCode != KEY_FIRE && ((keyCode!=Canvas.KEY_POUND) || consumed) && isLeftKey(keyCode) && !consumed && hasCommands()) {
			// More than two commands open the pop-up list, widened to at least three quarters of
			// the screen width. Width 240 gives 240 / 4 * 3 = 180. With one or two commands the
			// left soft key fires leftCommand directly.
			if (commandCount > 2) {
				layoutCommands(commandBar);
				commandBar.layout();
				rightCommand = closeCommand;
				int pc = (bounds[2] / 4) * 3;
				if (commandBar.getBounds()[2] < pc) {
					commandBar.getBounds()[2] = pc;
				}
				commandBar.setEnabled(true);
				setState(STATE_MENU);
				consumed = true;
				
			}
			else if (leftCommand != null && listener != null) {
				listener.onCommand(leftCommand);
				consumed = true;
			}
		}
		// Keys nothing used go to the listener as a raw selection.
		if (!consumed) {
			dispatchKey(this, keyCode);
		}
		return consumed;
	}
	
	public int getCommandCount() {
		return commandCount;
	}
	/**
	 * Fires the OK command, or the only command, when the fire key is pressed.
	 * @param keyCode the pressed key
	 * @return true if a command was passed to the listener
	 */
	public  boolean handleSelectKey(int keyCode) {
		boolean result = false;
		if (keyCode == MenuCanvas.KEY_FIRE)
			 {
			Command command = null;
			// With zero commands the loop finds nothing, so no command fires and the result stays
			// false.
			if (commandCount != 1) {
				for (int i = 0; i < commandCount; i++) {
				if (commands[i].getCommandType() == Command.OK) {
					command = commands[i];
				}
				if (command != null)
					break;
				}
			}
			else {
			command = commands[0];
			}
			if (command != null) {
				if (listener != null) {
					listener.onCommand(command);
					result = true;
				}
					
			}
		}
		return result;
		
	}
	public Widget getItem(int index) {
		if (this.getMenu() != null) {
			return getMenu().getWidget(index);
		}
		return null;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	/**
	 * One command goes on the right key if it is BACK or CANCEL and on the left otherwise. With
	 * two, they swap when the first is BACK or CANCEL, so it lands on the left. With more, the
	 * left key shows Menu and every command gets a list row.
	 */
	private void layoutCommands(ItemList bar) {
		orderCount = 0;
		bar.clear();
		leftCommand = null;
		rightCommand = null;
		this.defaultIndex = 0;
		if (commandCount == 1) {
			leftCommand = null;
			rightCommand =  null;
			if (commands[0].getCommandType() != Command.BACK && commands[0].getCommandType() != Command.CANCEL) {
			leftCommand = commands[0];
			
			
			}
			else {
				
				rightCommand = commands[0];
				
			}
		}
		else if (commandCount == 2) {
			
			int rcIndex = 0, lcIndex = 1;
			if (commands[0].getCommandType() == Command.BACK || commands[0].getCommandType() == Command.CANCEL) {
				rcIndex = 1;
				lcIndex = 0;
			}
			rightCommand = commands[rcIndex];
			this.defaultIndex = rcIndex;
			leftCommand = commands[lcIndex];
			commandOrder[0] = lcIndex;
			orderCount = 1;
			
		}
		else {
			if (state == STATE_MENU) {
				rightCommand = closeCommand;
			}
			leftCommand = menuCommand;
			// The right-key pick keeps the first EXIT outright. BACK replaces the pick unless it
			// is an OK. An OK with strictly lower priority, or the first OK, replaces it. A
			// priority-0 command counts only if nothing was picked yet. Example: [ITEM p0, BACK,
			// OK p2, OK p1] ends on OK p1.
			int index = 0, lastPriority = -1;
			index = -1;
			for(int i = 0; i < commandCount; i++) {
				// always prioritise exit
				if (commands[i].getCommandType() == Command.EXIT) {
					index = i;
					break;
				}
				
				
				
				if (commands[i].getCommandType() == Command.BACK) {
					if (index >= 0 && commands[index].getCommandType() == Command.OK) {
						continue;
					}
					index = i;
				}
				else if (commands[i].getCommandType() == Command.OK) {
					if (commands[i].getPriority() < lastPriority || lastPriority == -1) {
						index = i;
						lastPriority = commands[i].getPriority();
					}
				}
				else if (commands[i].getPriority() == 0 && index == -1) {
				index = i;
				}
			}
			// The pick takes the right key only in idle. In the menu state closeCommand keeps it.
			if (index != -1 && state == STATE_IDLE) {
				rightCommand = commands[index];
				
			}
			for(int i = 0; i < commandCount; i++) {
				// The condition always holds, so every command gets a row in its registration
				// order, including the one on the right key.
				if ((i != index) || 1 == 1) {
					commandOrder[orderCount] = i;
					orderCount++;
				}
			}
			
			for(int i =0; i < orderCount; i++) {
				// Each row's id is its position, which handleKey maps back through commandOrder.
				bar.addItem(this.commands[commandOrder[i]].getLabel(), (Image)null, (Image)null, i);
			}
			
			return;
			
		}
	}
	/**
	 * True when any of the given bits is set.
	 */
	public boolean hasFlag(int value) {
		return (this.flags & value) > 0;
	}

	private int getHeaderHeight() {
		int result = 0;
		if (hasFlag(1)) {
			return header.getBounds()[3];
		}
		
		return result;
	}
	
	/**
	 * Re-lays the header on every paint and places it inside the top frame, spanning the frame's
	 * inner width.
	 */
	private boolean paintHeader(Graphics graphics) {
		if (hasFlag(1)) {
			int f = topFrame.getThickness();
			int x = this.bounds[0] + f, y = this.bounds[1] + f;
			header.layout();
			header.setX(x);
			header.setY(y);
			header.setWidth(this.bounds[2] - (f*2));
			header.draw(graphics);
		}
		return true;
		
	 }
	
	/**
	 * While busy, only an off-white fill and the current animation frame are drawn. Otherwise the
	 * layers go background, frames, widget group, header, number row, soft-key bar and progress.
	 * The pop-up list or the dialog comes last so it covers the rest.
	 */
	public void paint(Graphics graphics) {
		
		if (animator != null && state == STATE_BUSY) {
			graphics.setColor(ScrollList.colorOffWhite);
			graphics.fillRect(bounds[0], bounds[1], bounds[2], bounds[3]);
			animator.paintFrame(graphics);
			return;
		}
		
		
		if (getMode() == 0) {
			graphics.setColor(backgroundColor);
			graphics.fillRect(this.bounds[0], bounds[1], bounds[2], bounds[3]);
			
		}
		else {
			if (backgroundImage != null) {
				// Centres the image in the content area and clamps it to the top-left corner when
				// it is larger. A 234-wide area and a 200-wide image give an offset of 17.
				int x = getBounds()[0], y = getBounds()[1] - 1, width = getBounds()[2], height = getBounds()[3];
				int imgWidth = (width - backgroundImage.getWidth()) / 2, imgHeight = (height - backgroundImage.getHeight()) / 2;
				if (imgWidth < 0)
					imgWidth = 0;
				if (imgHeight < 0)
					imgHeight = 0;
				graphics.drawImage(backgroundImage, x + imgWidth, y + imgHeight, Graphics.TOP | Graphics.LEFT);
				
				
				
			}
		
		}
		
		this.getBarHeight();
		
		if (hasFlag(2)) {   
			
		}
			
		int topMargin = topFrame.getThickness();
		topFrame.draw(graphics, this.bounds[0], bounds[1], bounds[2], bounds[3]);   
		int bottomMargin = bottomFrame.getThickness();
		// Uses contentBounds as the last getBounds call left it. In mode 0 nothing in paint
		// recomputes it first.
		bottomFrame.draw(graphics, contentBounds[0] - bottomMargin, contentBounds[1] - bottomMargin, contentBounds[2]+ (bottomMargin*2), contentBounds[3] + (bottomMargin*2) + topMargin);
		
		 paintItems(graphics);
		 paintHeader(graphics);
		 if (numberRowShown)
	     numberRow.paint(graphics);
		
		if (hasCommands()) {
		paintCommandBar(graphics);
		}
		if (progressVisible) {
			progressBar.draw(graphics);
		}
		if (state == STATE_MENU) {
		commandBar.draw(graphics);
		}
		else if (state == STATE_DIALOG) {
			dialog.paint(graphics);
			
		}
		
		
	}
	
	/**
	 * The widget that receives pointerDragged moves. pointerPressed sets it on each press,
	 * clearing it first.
	 */
	private Widget dragTarget = null;
	
	private static Slider progressBar = null;

	
	/**
	 * Does nothing unless current is below total, so an already visible bar stays as it was. The
	 * static slider is created once and then retargeted each call. It covers the soft-key bar at
	 * the bottom of the screen, inside the frame width.
	 */
	public void showProgressBar(int total, int current) {
		
		this.getBounds();
		int height = this.getScreenHeight();
		int width = this.getWidth();
		int middle = this.getWidth() / 2, y = height - this.getBarHeight(), bottom = height;
		int left = topFrame.getThickness();
		int width2 = width - (topFrame.getThickness() * 2);
		if (current < total) {
			if (progressBar == null) {
				progressBar = new Slider(this, 0,0,total,5,50);
				
			}
			progressBar.setWrap(false);
			progressBar.setLast(total);
			progressBar.setSelected(current);
			progressBar.setOrientation(1);
			progressBar.setY(y);
			progressBar.setX(left);
			progressBar.setWidth(width2);
			progressBar.setHeight(this.getBarHeight());
			progressBar.setShowBorder(false);
			progressBar.setBackgroundColor(this.commandBar.getBackgroundColor());
			progressBar.layout();
			progressVisible = true;
		}
		
	}
	
	/**
	 * Steps the slider by one. At the last value it wraps to 0 when looping, or hides otherwise.
	 * The slider object is kept for reuse.
	 */
	public void advanceProgress(boolean loop) {
		if (progressBar == null) {
			return;
		}
		
		if (progressBar.getSelected() == progressBar.getLast()) {
			if (loop) {
				progressBar.setSelected(0);
			}
			else {
				hideProgress();
			}
		}
		else {
			progressBar.setSelected(progressBar.getSelected() + 1);
		}
		this.repaint();
	}
	public void hideProgress() {
		progressVisible = false;
		this.repaint();
	}
	public void paintItems(Graphics graphics) {
		
			if (this.getMenu() != null) {
				
				this.getMenu().paint(graphics);
			}
	
	}
	
	/**
	 * In the menu state the pop-up list's flags are used instead of the current widget's.
	 */
	public int getScrollFlags() {
		if (state == STATE_MENU) {
			return commandBar.getExtraHeight();
		}
		// Bit 1 asks for the up arrow and bit 2 for the down arrow. Without a current widget, the
		// first selectable widget's flags are used.
		Widget focusedItem = this.getMenu().getCurrentWidget();
		if (focusedItem != null) {
			return focusedItem.getExtraHeight();
		}
		else if (this.getMenu().indexOfFirstSelectable() >= 0){
			return this.getMenu().getWidget(this.getMenu().indexOfFirstSelectable()).getExtraHeight();
		}
		return 0;
			
	}
	
	 
	 /**
	  * Edges are excluded. With bounds {0,0,10,10}, (5,5) is inside and (0,5) is not.
	  */
	 public static boolean containsPoint(int[] bounds, int x, int y) {
		if (x > bounds[0] && x < (bounds[0] + bounds[2]) && y > bounds[1] && y < (bounds[1] + bounds[3])) {
			return true;
		}
		return false;
	}
	 
	 public void pointerDragged(int x, int y) {
		 if (this.dragTarget != null) {
			 this.dragTarget.onDrag(x, y);
		 } 
	 }
	

	/**
	 * Widgets get onPress on release. In the menu, only a release inside the list counts. In busy
	 * and dialog states the release is ignored.
	 */
	public void pointerReleased(int x, int y) {
System.out.println("in pointer released");
		 if (state == STATE_MENU) {
			 if (containsPoint(commandBar.getBounds(), x, y)) {
				 commandBar.onPress(x, y);	 
			 }
		 }
		 
		 
		 else if (state != STATE_BUSY && state != STATE_DIALOG) {
			 Widget wannaBeFocusedItem = this.getMenu().getCurrentWidget();
			 
			 // The current widget gets the release first, so a widget overlapping it is not reached.
			 if (wannaBeFocusedItem != null && wannaBeFocusedItem.contains(x, y)) {
				 System.out.println("mouse up in focus elemewnrt:" + wannaBeFocusedItem.toString());
 				wannaBeFocusedItem.onPress(x, y);
			 }
			 else {
				 Widget itemIn =  this.getMenu().findWidgetAt(x,y);
				 
				 if (itemIn != null) {
					 System.out.println("mouse up in othrt elemewnrt");
				 	itemIn.onPress(x, y);
				 }
				 
				 
			 }
			 
		 }
		 
		
		 
	}
	/**
	 * The soft-key areas are checked first and end the press there. A side without a command fires
	 * the other side's key when there is one command or a dialog is open. In the menu, a press
	 * outside the list closes it. Otherwise a digit button feeds its key code to a current
	 * SelectField. If no digit button is hit, the touched widget is selected, becomes the drag
	 * target and gets onRelease.
	 */
	public void pointerPressed(int x, int y) {
		pointerHeld = true;
		dragTarget = null;
		boolean consumed = false;
		
		if (hasCommands()) {
			if (containsPoint(leftBounds, x, y)) {
				consumed = true;
				if (leftCommand != null) {
					keyPressed(KEY_LEFT_SOFT);
					
				}
				else if (commandCount == 1 || state == STATE_DIALOG) {
					keyPressed(KEY_RIGHT_SOFT);
				}
				dragTarget = commandBar;
				
				return;
				
			}
			else if (containsPoint(rightBounds, x, y)) {
				consumed = true;
				if (rightCommand != null) {
					keyPressed(KEY_RIGHT_SOFT);
					
				}
				else if (commandCount == 1 || state == STATE_DIALOG) {
					keyPressed(KEY_LEFT_SOFT);
				}
				dragTarget = commandBar;
				return;
				
			}
		
			
		}
		if (state == STATE_DIALOG) {
			
		}
		else if (state == STATE_BUSY) {
			
		}
		
		else  if (!consumed){
			if (state == STATE_MENU) {
			if (!containsPoint(commandBar.getBounds(), x, y)) {
				setState(STATE_IDLE);
				repaint();
				return;
			}
			dragTarget = commandBar;
			commandBar.onRelease(x, y);
			repaint();
			consumed = true;
			
			}
			if (!consumed)
			{
				
				if (numberRowShown && numberRow != null && numberRow.findWidgetAt(x, y) != null) {
					Widget digitButton = numberRow.findWidgetAt(x, y);
					Widget currentItem = getMenu().getCurrentWidget();
					if (currentItem instanceof SelectField) {
						
						currentItem.handleKey(digitButton.index);
					}
					
					
					return;
					
				}
				Widget wannaBeFocusedItem = this.getMenu().getCurrentWidget(), targetItem = null;
				if (wannaBeFocusedItem != null  && wannaBeFocusedItem.contains(x, y)) {
					targetItem = wannaBeFocusedItem;
				}
				else {
				targetItem = this.getMenu().findWidgetAt(x, y);
				
				}
				if (targetItem != null) {
					this.getMenu().selectWidget(targetItem);
					this.repaint();
					dragTarget = targetItem;
					targetItem.onRelease(x, y);
					
				}
				
			}
			
		}
	}
	
	 
	/**
	 * The bar spans the bottom of the screen height, not the canvas bounds. With width 240, frame
	 * 2, bar 19 and height 320, the touch areas are {2,301,120,19} and {122,301,120,19}. Labels
	 * sit at y + (bar - font) / 2 + 1, which is 304 for a 14-pixel font.
	 */
	private void paintCommandBar(Graphics graphics) {
		int height = this.getScreenHeight();
		int width = this.getWidth();
		int middle = this.getWidth() / 2;
		int barHeight = this.getBarHeight();
		int y = height - barHeight, bottom = height;
		
		// touch areas of the left and right soft keys
		leftBounds[0] = topFrame.getThickness();
		leftBounds[1] = y;
		leftBounds[2] = middle;
		leftBounds[3] = barHeight;
		rightBounds[0] = leftBounds[0] + middle;
		rightBounds[1] = y;
		rightBounds[2] = middle;
		rightBounds[3] = barHeight;
		
		graphics.setStrokeStyle(0);
		graphics.setColor(barColor);
		graphics.fillRect(topFrame.getThickness(), y, width - (topFrame.getThickness() * 2), barHeight);
		if (progressVisible) {
			return;
		}
		graphics.setFont(this.getMenuFont());
		graphics.setColor(this.textColor);
		int textY =y + ((barHeight - this.getMenuFont().getHeight()) / 2) + 3,
		
		margin = this.softKeyMargin;
		
		if (rightCommand != null) {
			graphics.drawString(this.rightCommand.getLabel(), width - margin - topFrame.getThickness(), textY -2, Graphics.TOP | Graphics.RIGHT);
		}
		if (leftCommand != null) {
			graphics.drawString(this.leftCommand.getLabel(), topFrame.getThickness() + margin, textY -2, Graphics.TOP | Graphics.LEFT);
		}
		int scrollFlags = getScrollFlags();
		
		if (scrollFlags > 0) {
			
			Image down = Utils.loadCachedImage("scroll_down.png", true);
			Image up = Utils.loadCachedImage("scroll_up.png", true);
			// Arrows are centred horizontally, spaced symmetrically in the bar and then raised by
			// one. With 6-pixel arrows, dY = (19 - 12) / 2 - 1 = 2, so up is drawn at 303 and down
			// at 312.
			int dX = (width / 2) - (down.getWidth() / 2), dY = (getBarHeight() - (down.getHeight() * 2)) / 2 ;
			dY--;
			if ((scrollFlags & 1) > 0) {
				graphics.drawImage(up, dX, y + dY, Graphics.TOP | Graphics.LEFT);
			}
			if ((scrollFlags & 2) > 0) {
				graphics.drawImage(down, dX, bottom - down.getHeight() - dY, Graphics.TOP | Graphics.LEFT);
				
			}
			
		}
		
		
	}
	
}
