/*
 * A MenuCanvas screen made of an ItemList and a TextArea panel that, when visible, sits at the
 * bottom and shows the selected item's label. layoutPanel does the sizing: it shrinks the list by
 * the panel's height and pins the panel to the bottom of the canvas bounds. It runs on resize,
 * background change, panel toggle, toggle-item add and every paint. handleKey lets the superclass
 * act first; otherwise the star key toggles the panel, keys 1 to 9 select items 0 to 8, and the
 * menu key sends SELECT_COMMAND to the listener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class ListScreen extends MenuCanvas implements ItemListener {
	private ItemList list=null;
	private TextArea titleBar=null;
	private boolean panelVisible=false;
	/**
	 * reset returns the panel to this visibility.
	 */
	private boolean defaultVisible=false;

	public ListScreen()
	{
		setFlag(1,true);
		setMode(0);
		titleBar = new TextArea(this, null, -1000,-1000, true);
		if (titleBar != null) {
			titleBar.setBorderVisible(false);
			titleBar.setBackgroundColor(ScrollList.colorOffWhite);
			titleBar.setForegroundColor(ScrollList.colorBlack);
			titleBar.setMaxLines(2);
			titleBar.setTransparent(0);
		}
		list = new ItemList(this, 0,0,1,0);
		if (list != null) {
			list.setListener(this);
			list.setTransparent(0);
			list.setWrap(true);
		}
		this.setActiveItem(list);
		setActiveItem(titleBar);
		// The panel starts hidden, so the title bar is disabled to match.
		if (!panelVisible)
			titleBar.setEnabled(false);
	}
	public void onItemChosen(ItemList list) {
	}
	/**
	 * copyBounds ignores its argument and only calls layoutPanel.
	 */
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		copyBounds(null);
	}
	/**
	 * When the panel is visible this also resizes the list as a side effect: a height of 300 with
	 * a panel height of 40 leaves the list 260.
	 */
	public int[] getBounds()
	{
		int[] rv = super.getBounds();
		if (panelVisible) {
			list.setHeight(rv[3] - titleBar.getBounds()[3]);
		}
		return rv;
	}
	public void copyBounds(int[] value) {
		layoutPanel();
		
	}
	/**
	 * Mirrors the newly selected item's label into the title bar.
	 */
	public void onItemSelected(ItemList list, MenuItem item) {
		titleBar.setText(item.getLabel(),true);
	}
	public boolean onItemAccepted(ItemList list, MenuItem item) {
		return false;
	}
	/**
	 * The list uses transparency mode 1 when there is a background image and 0 when there is none,
	 * then layout is redone.
	 */
	public void setBackgroundImage(Image value) {
		super.setBackgroundImage(value);
		if (getBackgroundImage() != null)
		{
			list.setTransparent(1);
		}
		else
		{
			list.setTransparent(0);
		}
		layoutPanel();
	}
	public final ItemList getList() {
		return list;
	}
	/**
	 * The title bar's enabled state always follows the value, and its label is refreshed from the
	 * current selection.
	 */
	public void setPanelVisible(boolean value) {
		if (panelVisible != value) {
			panelVisible=value;
		}
		titleBar.setEnabled(value);
		layoutPanel();
		if (getSelectedItem() != null) {
			titleBar.setLabel(getSelectedItem().getLabel(), false);
		}
	}
	/**
	 * Bounds are read as x, y, width, height. Example: bounds {0, 20, 240, 300} with a 40-pixel
	 * panel give the list height 260 and the panel y of 20 + 300 - 40 = 280. getBounds also sets
	 * the list height when the panel is visible.
	 */
	private void layoutPanel() {
		int[] bounds=getBounds();
		if (list != null) {
			list.layout();
			list.setHeight(bounds[3] - (panelVisible?titleBar.getBounds()[3]:0));
		}
		if ((panelVisible) && (titleBar != null))
		{
			titleBar.setX(bounds[0]);
			titleBar.setWidth(bounds[2]);
			titleBar.setY(bounds[1] + bounds[3] - titleBar.getBounds()[3]);

		}
	}
	/**
	 * Ignored when text is null or the panel is hidden; layout is redone only when the text
	 * actually changes.
	 */
	public void setTitleText(String text, boolean animate) {
		if ((text == null) || (!panelVisible)) {
			return;
		}
		if (!text.equals(titleBar.getLabel())) {
			titleBar.setLabel(text, animate);
			titleBar.layout();
			layoutPanel();
			titleBar.setEnabled(true);
		}
	}
	/**
	 * Items are added without images, and the list is laid out once after all are added.
	 */
	public ListScreen(String title, boolean autoAdd, String[] items) {
		this();
		setTitle(title);
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				list.addItem(items[i],null,null);
			}
		}
		if (list != null) {
			list.layout();
		}
	}
	public void setTitle(String title) {
		// A null title is ignored.
		if ((title == null) || (list == null)) return;
		super.setTitle(title);
	}
	public void setNumbered(boolean numbered) {
		if (list != null) {
			list.setNumbered(numbered);
		}
	}
	public void setSelectedIndex(int index, boolean selected) {
		if (list != null) {
			list.setSelected(index);
		}
	}
	public int getSelectedItemIndex(){
		return (list != null)?list.getSelected():-1;
	}
	/**
	 * Clears the items, empties the panel label and restores the default panel visibility.
	 */
	public void reset(){
		if (list != null) {
			list.clear();
		}
		titleBar.setLabel(Utils.emptyText, false);
		setPanelVisible(defaultVisible);
	}
	public void setListMode(int mode)
	{
		if (list != null) {
			list.setLayout(mode);
		}
	}
	public boolean handleKey(int keyCode){
		int gameAction;
		boolean rv;
		// Arrow keys are remapped only in the text layout; the icon grid moves with them. RIGHT
		// becomes a soft key (left soft when there are more than two commands), LEFT becomes clear.
		if ((list != null) && (list.getLayout() == 0)) {
			try {
				gameAction=getGameAction(keyCode);
				if (gameAction == Canvas.RIGHT) {
					keyCode=getCommandCount()>2?KEY_LEFT_SOFT:KEY_RIGHT_SOFT;
				}
				else if (gameAction==Canvas.LEFT) {
					keyCode=KEY_CLEAR;
				}
			}
			catch (Exception ignore) 
			{}
		}
		// The superclass gets the key first; if it consumes it, nothing below runs.
		rv= super.handleKey(keyCode);
		if (rv) return rv;
		if (keyCode == KEY_STAR) {
			setPanelVisible(!panelVisible);
			return true;
		}
		else if (getFocusedItem() != null) {
			// The menu key reaches the listener as SELECT_COMMAND, but rv stays false.
			if (isMenuKey(keyCode)) {
				if (super.listener != null) {
					listener.onCommand(List.SELECT_COMMAND);
				}
			}
			else if (keyCode==KEY_NUM1) {
				this.setSelectedIndex(0, true);
				super.notifyChanged(list);
				rv = true;
			} 
			else if (keyCode==KEY_NUM2) {
				this.setSelectedIndex(1, true);
				super.notifyChanged(list);
				rv = true;
			} 
			else if (keyCode==KEY_NUM3) {
				this.setSelectedIndex(2, true);
				super.notifyChanged(list);
				rv = true;
			}
			else if (keyCode==KEY_NUM4) {
				this.setSelectedIndex(3, true);
				super.notifyChanged(list);
				rv = true;
			}
			else if (keyCode==KEY_NUM5) {
				this.setSelectedIndex(4, true);
				super.notifyChanged(list);
				rv = true;
			}
			else if (keyCode==KEY_NUM6) {
				this.setSelectedIndex(5, true);
				super.notifyChanged(list);
				rv = true;
			}
			else if (keyCode==KEY_NUM7) {
				this.setSelectedIndex(6, true);
				super.notifyChanged(list);
				rv = true;
			}
			else if (keyCode==KEY_NUM8) {
				this.setSelectedIndex(7, true);
				super.notifyChanged(list);
				rv = true;
			}
			else if (keyCode==KEY_NUM9) {
				this.setSelectedIndex(8, true);
				super.notifyChanged(list);
				rv = true;
			}
	

		}
	
		return rv;
	}
	public MenuItem getSelectedItem()
	{
		return list.getItem(list.getSelected());
		
	}

	public void addItem(String label, Image image){
		if (list != null) {
			list.addItem(label, image,null);
		}	
	}
	public void addItemWithDetails(String label, Image image, Image selectedImage, long timestamp, String text)
	{
		if (list != null) {
			list.addItem(label, image, selectedImage, timestamp,text);
		}	
	}
	public void addItemWithId(String label, Image image, Image selectedImage, long id)
	{
		if (list != null) {
			list.addItem(label, image, selectedImage, id);
		}	
	}
	/**
	 * Only flagImage is passed to the list, and the panel is re-laid out afterwards.
	 */
	public void addToggleItem(String label, boolean checked, Image newImage, Image flagImage){
		if (list != null) {
			list.addToggleItem(label, checked, flagImage);
		}
		layoutPanel();
	}
	public int getItemCount()
	{
		if (list != null) {
			return list.getCount();
		}
		return 0;
	}
	/**
	 * Layout is redone on every paint, and an empty panel label is filled from the selected item
	 * before drawing.
	 */
	public void paint(Graphics g) {
		layoutPanel();
		if (panelVisible)
		{
			if (Utils.isEmptyText(titleBar.getLabel()) && (getSelectedItem() != null))
			{
				titleBar.setLabel(Utils.emptyIfNull(getSelectedItem().getLabel()), false);
			}
		}
		super.paint(g);
	}
}
