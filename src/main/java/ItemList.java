/*
 * A list widget that holds up to 60 MenuItem entries and draws them either as text rows or as an
 * icon grid, with key and pointer navigation. addItem fills the item array and, for labels with a
 * tag before ':', widens a tag column; computeSize and draw derive row height, visible count, grid
 * columns and the first shown row from the items and the bounds. handleKey and the pointer
 * handlers change the selection through setSelected, which reports to the ItemListener, and then
 * tell the host. draw stores each item's hit rectangle, and onPress, onDrag and onRelease test
 * those, so pointer hits follow the most recent draw. Colors and flags come from theme 2 when the
 * list is built.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemList extends Widget

{

    /**
     * Only getStyle assigns this, on its first call; every later getStyle call returns the same
     * Theme.
     */
    private Theme theme = null;
    /**
     * The sizeMode values setMode accepts; it checks membership here and stores 1 for any other
     * value.
     */
    public static int validModes[] =
    {
	0, 1
    };
    /**
     * When true, addItem prefixes untagged, image-less labels with their position, and handleKey
     * in sizeMode 0 treats digits as direct row selection instead of a letter search.
     */
    private boolean numbered = false;
    /**
     * The numbering value reset() restores; only setNumberedDefault changes it.
     */
    private boolean defaultNumbered = true;
    private int sizeMode = 0; // 0: sized to its content, 1: takes the host's bounds
    private int layout = 0; // 0: text rows, 1: icon grid
    /**
     * Set by addItem once a label has a tag before ':'; labelWidth is then the pixel width of the
     * tag column drawn to the left of the row text.
     */
    private boolean hasLabels = false;
    private int labelWidth = 0;
    /**
     * addItem stores here without growing the array, so the list holds at most 60 items and
     * refuses (returns false for) any further one.
     */
    private MenuItem items[] = new MenuItem[60];
    /**
     * Index of the highlighted item; it stays 0 on an empty list, where getItem(0) gives null.
     */
    private int selected = 0;
    /**
     * Number of used slots; slots at or past count may still hold old items, so loops stop at
     * count.
     */
    private int count = 0;
    /**
     * Written by getExtraHeight and cleared on UP; draw works out its own first row with the same
     * arithmetic.
     */
    private int scrollOffset = 0;
    /**
     * How many items fit on screen: set by computeSize when sizeMode 0 content is too tall, and
     * recomputed by every draw; getExtraHeight and grid navigation read it.
     */
    private int visibleCount = 0;
    /**
     * Grid geometry from computeColumns and computeRows during draw; reset() sets all of it back
     * to 0.
     */
    private int columns = 0;
    private int rowCount = 0;
    private int visibleRows = 0;
    private int rowSpacing = 0;
    private int columnGap = 0;
    private boolean visible = true;
    /**
     * These initializers run after theme's own "= null", so the first getStyle() call here loads
     * theme 2 and the rest reuse it. Declaring theme below them would reset it to null
     * afterwards.
     */
    private int cornerSize = getStyle().getColor(15);
    private int borderWidth = getStyle().getColor(16);
    private int scrollbarColor = getStyle().getColor(17);
    private int separatorColor = getStyle().getColor(11);
    private int itemColor = getStyle().getColor(12);
    public int selectedColor = getStyle().getColor(21);
    private int selectedTextColor = getStyle().getColor(13);
    private int textColor = getStyle().getColor(14);
    public int selectedLabelColor = getStyle().getColor(22);
    public int labelColor = getStyle().getColor(31);
    /**
     * When style flag 20 is set, text rows grow by 1 px and drawItem draws a separator line under
     * each row.
     */
    private boolean hasBorder = getStyle().isColorSet(20);
    /**
     * Gets onItemSelected from setSelected and onItemAccepted from handleKey.
     */
    private ItemListener listener = null;
    /**
     * Alphabet that keyMap entries index into.
     */
    private static char letters[] =
    {
	'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'
    };
    /**
     * Static, so the first list constructed fills it for every instance. Row i serves keypad digit
     * i + 2, and rows 5 and 7 (digits 7 and 9) carry four letters, so the 26 letters are used once
     * each.
     */
    private static int keyMap[][] = new int[8][5]; //[key][0] holds the number of letters, [key][1..] the letter indices
    private Vector vectorCache = new Vector(5);
    /**
     * Item under the last drag or release, or -1; onPress activates an item only when it matches.
     */
    private int hoverIndex = -1;
    private boolean wrap = false; // DOWN past the last row goes to the first, UP past the first to the last


    public final void setListener(ItemListener listener)
    
	{
	    this.listener = listener;
	}
    

    public final ItemListener getListener()
    
	{
	    return listener;
	}
    

    /**
     * Indexes outside 0 to count - 1 give null, which is how getSelectedItem reports an empty
     * list.
     */
    public final MenuItem getItem(int index)
    
	{
	    if (index >= 0 && index < count) 
		
		{
		    return items[index];
		}
	    
	    else 
		
		{
		    return null;
		}
	}
    

    public final int getCount()
    
	{
	    return count;
	}
    

    public final Theme getStyle()
    
	{
	    // Field initializers call this before the constructor body runs, so the theme is loaded
	    // lazily here rather than in the constructor.
	    if (theme == null) 
		
		{
		    theme = Theme.getTheme(2);
		}

	    return theme;
	}
    

    /**
     * Returns scroll indicator flags for text rows and first sets scrollOffset to the first
     * visible row as draw would choose it; grid lists always get 0.
     */
    public final int getExtraHeight()
    
	{
	    int returnValue = 0;

	    if (layout == 1) 
		
		{
		    return 0;
		}

	    scrollOffset = 0;

	    if (selected >= visibleCount && selected > 0 && visibleCount > 0) 
		
		{
		    // selected + 1 - visibleCount in disguise, so the window ends on the selection:
		    // visibleCount 5 and selected 7 give page 1 and offset 3, showing rows 3 to 7;
		    // selected 9 gives offset 5.
		    int page = (selected + 1) / visibleCount;
		    scrollOffset = (selected + 1) % visibleCount + (page - 1) * visibleCount;
		}

	    if (count > visibleCount) 
		
		{
		    // bit 2: items below the visible rows, bit 1: items above them
		    if (count > visibleCount && visibleCount > 0) 
			
			{
			    returnValue |= 2;
			}

		    if (scrollOffset > 0) 
			
			{
			    returnValue |= 1;
			}

		    // Bit 2 was set just above, so XOR clears it when the window reaches the last item:
		    // count 8, visibleCount 5, selected 7 give offset 3, 3 + 5 == 8, and the result is 1.
		    if (scrollOffset + visibleCount == count) 
			
			{
			    returnValue ^= 2;
			}
		}

	    return returnValue;
	}
    

    /**
     * Restores numbering to the value last given to setNumberedDefault. sizeMode and the item slots
     * are kept.
     */
    public void reset()
    
	{
	    count = 0;
	    selected = 0;
	    labelWidth = 0;
	    hasLabels = false;
	    numbered = defaultNumbered;
	    layout = 0;
	    columns = 0;
	    rowCount = 0;
	    visibleRows = 0;
	    rowSpacing = 0;
	    columnGap = 0;
	}
    

    public void setLabel(String text,
			 boolean append)
	{
	}
    

    public void setNumbered(boolean flag)
    
	{
	    numbered = flag;
	}
    

    /**
     * Sets both the current numbering and the value reset() will restore.
     */
    public void setNumberedDefault(boolean flag)
    
	{
	    numbered = flag;
	    defaultNumbered = flag;
	}
    

    /**
     * Does not resize the list; the constructor calls computeSize after this, and other callers
     * must do so themselves.
     */
    public void setMode(int newMode)
    
	{
	    boolean found = false;

	    for (int i = 0; i < validModes.length; i++) 
		
		{
		    if (validModes[i] == newMode) 
			
			{
			    found = true;
			}
		}

	    if (found) 
		
		{
		    sizeMode = newMode;
		}

	    else 
		
		{
		    sizeMode = 1;
		}
	}
    

    public boolean addItem(String label,
			   Image image,
			   Image selectedImage)
    {
	// A plain item with id 0 and no tag.
	return addItem(label, image, selectedImage, 0L);
    }
    

    public boolean addItem(String label,
			   Image image,
			   Image selectedImage,
			   long id)
	{
	    // Toggle type 0 marks a plain item that keys pass to the listener instead of flipping.
	    return addItem(label, image, selectedImage, id, 0, null);
	}
    

    public boolean addItem(String label,
			   Image image,
			   Image selectedImage,
			   long id,
			   String suggestedTag)
	{
	    return addItem(label, image, selectedImage, id, 0, suggestedTag);
	}
    

    /* Adds an item that can be checked or unchecked. */
    public boolean addToggleItem(String label,
				 boolean isCheckedDefault,
				 Image notCheckedImage)
	{
	    // Grid lists refuse toggles and return false with nothing added.
	    if (layout == 1) 
		
		{
		    return false;
		}

	    // Id is Utils.CHECKBOX; toggle type 2 when an image is given, which drawItem shows at the
	    // row's right edge, and type 1 otherwise, which drawItem shows as Yes or No text.
	    boolean returnValue = addItem(label, null, null, Utils.CHECKBOX, notCheckedImage != null ? 2 : 1, null);

	    if (returnValue) 
		
		{
		    // The new item is the last used slot. Its icons are cleared so no row image is drawn,
		    // and the image goes into disabledIcon, which drawItem shows for type 2 and
		    // getImageSize measures.
		    MenuItem item = getItem(count - 1);
		    item.icon = null;
		    item.selectedIcon = null;
		    item.disabledIcon = notCheckedImage;
		    item.setSelected(isCheckedDefault);
		}

	    return returnValue;
	}
    

    public boolean addItem(String label,
			   Image image,
			   Image selectedImage,
			   long id,
			   int toggleType,
			   String suggestedTag)
    {
	// A full array refuses the item without changing anything.
	if (count == items.length) 
	    
	    {
		return false;
	    }

	// Only untagged labels of image-less items are numbered. The prefix itself holds a tag, so
	// numbered rows also feed the label column: the third item 'Save' becomes '3.: Save' with tag
	// '3.'.
	if (label == null || label.indexOf(":") <= 0) 
	    
	    {
		if (numbered && image == null) 
		    
		    {
			label = (count + 1) + "." + ":" + " " + label;
		    }
	    }

	MenuItem item = new MenuItem(label, image, selectedImage, id, toggleType, suggestedTag);

	if (item != null) 
	    
	    {
		items[count++] = item;
	    }

	if (label != null) 
	    
	    {
		String tag = label.indexOf(":") > 0 ? label.substring(0, label.indexOf(":")).trim() : "";

		if (label.indexOf(":") > 0) 
		    
		    {
			// The column keeps the widest label; the first labelled item since clear() or reset()
			// starts it at the row height.
			labelWidth = hasLabels ? labelWidth : getRowHeight();
			hasLabels = true;

			int substringWidth = getFont().substringWidth(label, 0, label.indexOf(":"));

			// labelWidth grows to the label text width + 20 when the text comes within 10 px of it.
			// A row of 20 with text of 15 gives 35.
			if (getFont() != null && labelWidth < substringWidth + 10) 
			    
			    {
				labelWidth = substringWidth + 20;
			    }
		    }
	    }

	return true;
    }
    

    private int getStep(int direction)
    
	{
	    return 1;
	}
    

    /**
     * Pixel width left for a row's text: bounds width minus the 2 px inset, the image or label
     * column, 2 px and two border thicknesses. Width 176, label column 40 and thickness 1 give
     * reserved 2 + 45, result 176 - 49 - 2 = 125.
     */
    private int getItemWidth()
    
	{
	    int reserved = 0;

	    reserved += getInset();

	    int imageWidth = getMaxImageSize()[0];

	    if (getMaxImageSize()[0] > 0) 
		
		{
		    imageWidth += getMaxImageSize()[0];
		}

	    if (imageWidth > 0) 
		
		{
		    reserved += imageWidth + paddingX * 2;
		}

	    else if (hasLabels) 
		
		{
		    reserved += labelWidth + 5;
		}

	    return bounds[2] - (reserved + 2) - border.getThickness() * 2 - getExtraInset();
	}
    

    private int getExtraInset()
    
	{
	    return 0;
	}
    

    public ItemList(Host host,
		    int x,
		    int y,
		    int sizeMode,
		    int layout)
	{
	    // host is stored first because computeSize reads its bounds.
	    this.host = host;
	    bounds[0] = x;
	    bounds[1] = y;
	    // drawBackground fills the background only when getTransparent() is 0, so a new list draws
	    // no fill.
	    setTransparent(1);
	    // The sizeMode argument is applied through setMode. Values other than 0 and 1 also give
	    // sizeMode 1, but only exactly 1 makes the list cover the whole screen from the origin.
	    setMode(sizeMode);
	    this.layout = layout;

	    // Tests the argument, not the field. With argument 1 the field is also 1, so computeSize
	    // below replaces these screen bounds with the host's bounds.
	    if (sizeMode == 1) 
		
		{
		    this.mode = getScreenWidth();
		    this.state = getScreenHeight();
		    bounds[0] = 0;
		    bounds[1] = 0;
		    bounds[2] = getScreenWidth();
		    bounds[3] = getScreenHeight();
		}

	    // count is still 0, so in sizeMode 0 the height starts as the border padding alone.
	    computeSize();

	    // map each digit key to its letters, as on a phone keypad
	    if (keyMap[0][0] == 0) 
		
		{
		    // Shadows the item count field; it runs from 0 to 25 across all rows.
		    int count = 0;

		    for (int i = 0; i < 8; i++) 
			
			{
			    keyMap[i][0] = 3;

			    if (i == 7 || i == 5) 
				
				{
				    keyMap[i][0] = 4;
				}

			    for (int j = 1; j <= keyMap[i][0]; j++) 
				
				{
				    keyMap[i][j] = count++;
				}
			}

		    for (int i = 0; i < 8; i++) 
			
			{
			    String numbers = "key " + i + " maps to:";

			    for (int j = 1; j <= keyMap[i][0]; j++) 
				
				{
				    numbers += letters[keyMap[i][j]] + ",";
				}
			}
		}
	}
    

    /**
     * In sizeMode 1 the width stays as computeSize copied it from the host.
     */
    public void setWidth(int width)
    
	{
	    if (sizeMode != 1) 
		
		{
		    if (bounds[2] != width) 
			
			{
			    bounds[2] = width;
			    getStep(Utils.CHECKBOX);
			}
		}

	    else 
		
		{
		    getStep(Utils.CHECKBOX);
		}
	}
    

    public void setHeight(int height)
    
	{
	    bounds[3] = height;
	}
    

    public boolean isSelectable()
    
	{
	    return true;
	}
    

    public String getLabel()
    
	{
	    return null;
	}
    

    /**
     * Null when the list is empty: slots keep old items after clear() or reset(), and slot 0 is
     * null before any add.
     */
    private MenuItem getSelectedItem()
    
	{
	    return getItem(selected);
	}
    

    /**
     * Returns true when the key was consumed, and only then notifies the host. Game actions move
     * the selection, text keys toggle or accept the selected item, and digits jump by number or by
     * keypad letters.
     */
    public boolean handleKey(int keyCode)
    
	{
	    boolean returnValue = false;
	    int gameAction = Utils.safeGameAction(host.getCanvas(), keyCode);

	    // Digit 8 is excluded even when the device reports it as DOWN, so it reaches the number
	    // and letter jump below; 2, 4 and 6 are excluded the same way.
	    if (gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) 
		
		{
		    if (layout == 0) 
			
			{
			    if (selected < count - 1) 
				
				{
				    setSelected(selected + 1);
				}
			    else if (wrap)
				{
				    setSelected(0);
				}
			}

		    else 
			
			{
			    // One-based grid row, rounded up: 3 columns and selected 4 give row 2, column 1.
			    int currentRow = (selected + 1 <= columns) ? 1 : ((selected + 1) / columns) + ((selected + 1) % columns > 0 ? 1 : 0);
			    int nextRow = currentRow + 1;
			    int currentCol = selected % columns;

			    // Going below the last visible row continues at row 1 of the next column: a 3x3
			    // grid with selected 7 goes to row 1, column 2, index 2.
			    if (nextRow == visibleRows + 1) 
				
				{
				    if (currentCol < columns) 
					
					{
					    currentCol++;
					}

				    nextRow = 1;
				}

			    int newSel = (nextRow - 1) * columns + currentCol;

			    // From the last item, DOWN returns to 0 whatever the wrap flag says.
			    if (selected == count - 1) 
				
				{
				    newSel = 0;
				}

			    // Landing exactly on the first index past the shown or existing items also returns
			    // to 0.
			    if (newSel == (visibleCount < count ? visibleCount : count)) 
				
				{
				    newSel = 0;
				}

			    setSelected(newSel);
			}

		    returnValue = true;
		}

	    else if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6 && layout == 1) 
		
		{
		    // RIGHT in the grid cycles forward and wraps to 0 regardless of the wrap flag.
		    if (selected < count - 1) 
			
			{
			    setSelected(selected + 1);
			}

		    else 
			
			{
			    setSelected(0);
			}

		    returnValue = true;
		}

	    else if (gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) 
		
		{
		    if (layout == 0) 
			
			{
			    if (selected > 0) 
				
				{
				    setSelected(selected - 1);
				    // getExtraHeight recomputes this from selected, so clearing it only matters
				    // until then.
				    scrollOffset = 0;
				}
			    else if (wrap)
				{
				    setSelected(count - 1);
				}
			}

		    else 
			
			{
			    // From row 1, UP moves to the last visible row of the previous column: in a 3x3
			    // grid selected 1 goes to 6, and selected 0 goes to the last column, index 8.
			    int currentRow = (selected + 1 <= columns) ? 1 : ((selected + 1) / columns) + ((selected + 1) % columns > 0 ? 1 : 0);
			    int previousRow = currentRow - 1;
			    int currentCol = selected % columns;

			    if (currentRow != visibleRows && currentRow == 1) 
				
				{
				    previousRow = visibleRows;

				    if (currentCol < columns) 
					
					{
					    currentCol--;
					}

				    if (selected == 0) 
					
					{
					    currentCol = columns - 1;
					}
				}

			    int newSel = (previousRow - 1) * columns + currentCol;

			    if (newSel == (visibleCount < count ? visibleCount : count)) 
				
				{
				    newSel = 0;
				}

			    setSelected(newSel);
			}

		    returnValue = true;
		}

	    else if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4 && layout == 1) 
		
		{
		    // LEFT in the grid cycles backward, wrapping to the last item.
		    if (selected > 0) 
			
			{
			    setSelected(selected - 1);
			    scrollOffset = 0;
			}

		    else 
			
			{
			    setSelected(count - 1);
			}

		    returnValue = true;
		}

	    else if (isTextKey(keyCode) && getSelectedItem() != null) 
		
		{
		    MenuItem item = getSelectedItem();

		    // Only type 1 toggles flip here; type 2 and plain items go to the listener, which is
		    // asked only in sizeMode 0 or in the grid.
		    if (item.getToggleType() == 1L) 
			
			{
			    item.setSelected(!item.isSelected());
			    returnValue = true;
			}

		    else if (listener != null && (sizeMode == 0 || layout == 1) && !returnValue) 
			
			{
			    returnValue = listener.onItemAccepted(this, item);
			}
		}

	    // Digits 1 to 9 map to 0 to 8; digit 0 and every other key leave -1.
	    int idx = -1;

	    switch (keyCode) 
		
		{
		case Canvas.KEY_NUM1:
		    idx = 0;
		    break;

		case Canvas.KEY_NUM2:
		    idx = 1;
		    break;

		case Canvas.KEY_NUM3:
		    idx = 2;
		    break;

		case Canvas.KEY_NUM4:
		    idx = 3;
		    break;

		case Canvas.KEY_NUM5:
		    idx = 4;
		    break;

		case Canvas.KEY_NUM6:
		    idx = 5;
		    break;

		case Canvas.KEY_NUM7:
		    idx = 6;
		    break;

		case Canvas.KEY_NUM8:
		    idx = 7;
		    break;

		case Canvas.KEY_NUM9:
		    idx = 8;
		    break;
		}

	    // Digits act only when nothing above consumed the key.
	    if (!returnValue && idx != -1) 
		
		{
		    // In numbered lists with sizeMode 0, digits 2 to 9 select index 1 to 8, the rows prefixed
		    // "2." to "9.".
		    if (numbered && sizeMode == 0) 
			
			{
			    if (idx > 0 && idx < count) 
				
				{
				    setSelected(idx);
				    returnValue = true;
				}
			}

		    else 
			
			{
			    // Otherwise the digit becomes a keyMap row, digit 2 giving row 0; digit 1 becomes
			    // -1 and does nothing.
			    if (--idx >= 0) 
				
				{
				    int letter = 1;
				    int selection = -1;

				    // Tries the key's letters in order until one matches: digit 2 tries 'a', then
				    // 'b', then 'c'.
				    while (selection < 0 && letter <= keyMap[idx][0]) 
					
					{
					    selection = findItemStartingWith(letters[keyMap[idx][letter++]] + "");
					}

				    if (selection >= 0) 
					
					{
					    setSelected(selection);
					    returnValue = true;
					}
				}
			}
		}

	    if (returnValue) 
		
		{
		    host.notifyChanged(this);
		}

	    return returnValue;
	}
    

    /**
     * Searches from the item after the selection to the end, then from 0 up to and including the
     * selection, so repeated presses cycle through matches; -1 when none matches. Names are
     * lowercased, and the letters passed in are lowercase.
     */
    private int findItemStartingWith(String letter)
    
	{
	    int index = -1;

	    for (int i = selected + 1; i < count; i++) 
		
		{
		    if (items[i].name.toLowerCase().startsWith(letter)) 
			
			{
			    index = i;
			    break;
			}
		}

	    if (index == -1) 
		
		{
		    for (int i = 0; i <= selected; i++) 
			
			{
			    if (items[i].name.toLowerCase().startsWith(letter)) 
				
				{
				    index = i;
				    break;
				}
			}
		}

	    return index;
	}
    

    /**
     * Only text-row UP and DOWN read this; grid navigation always cycles.
     */
    public void setWrap(boolean wrap)
	{
	    this.wrap = wrap;
	}


    public int getSize()
    
	{
	    return count;
	}
    

    /**
     * Sets the height to the whole rows that fit in the current bounds height, capped at count,
     * plus border padding: height 100, thickness 2 and rows of 20 give 4 rows, so 84.
     */
    public void layoutHeight()
    
	{
	    int paddingHeight = 0;

	    if (border.isVisible()) 
		
		{
		    paddingHeight = border.getThickness();
		}

	    int rowHeight = getRowHeight();
	    int height = count * rowHeight + paddingHeight * 2;

	    {
		int newHeight = (bounds[3] - paddingHeight * 2) / rowHeight;

		if (newHeight > count) 
		    
		    {
			newHeight = count;
		    }

		height = paddingHeight * 2 + newHeight * rowHeight;
	    }

	    setHeight(height);
	}
    

    /**
     * The result lives in bounds and visibleCount; the return value is null. sizeMode 0 sizes to
     * content within the host, sizeMode 1 copies the host's bounds.
     */
    public int[] computeSize()
    
	{
	    if (sizeMode == 0) 
		
		{
		    int paddingHeight = 0;

		    if (border.isVisible()) 
			
			{
			    paddingHeight = getBorderThickness();
			}

		    int rowHeight = getRowHeight();
		    int height = count * rowHeight + paddingHeight * 2;

		    if (host != null && host.getBounds() != null) 
			
			{
			    int hostHeight = host.getBounds()[3];

			    if (hostHeight > 0) 
				
				{
				    // use at most 85% of the host's height
				    if (height > hostHeight * 85 / 100) 
					
					{
					    // A host height of 200 caps the list at 170, so 20 px rows give
					    // visibleCount 8 and a height of 160 plus padding.
					    int newHeight = hostHeight * 85 / 100;
					    visibleCount = newHeight / rowHeight;
					    height = visibleCount * rowHeight + paddingHeight * 2;
					}
				}
			}

		    setHeight(height);

		    // Width of the widest name plus 6 px, used only when the host has no bounds.
		    int bestWidth = 0;

		    for (int i = 0; i < count; i++) 
			
			{
			    if (getFont().stringWidth(items[i].name) > bestWidth) 
				
				{
				    bestWidth = getFont().stringWidth(items[i].name);
				}
			}

		    bestWidth += 6;

		    if (host != null && host.getBounds() != null) 
			
			{
			    // Otherwise 85% of the host's x plus width: a host at 0 with width 176 gives 149.
			    bestWidth = (host.getBounds()[0] + host.getBounds()[2]) * 85 / 100;
			}

		    setWidth(bestWidth);
		}

	    else if (sizeMode == 1) 
		
		{
		    // The list takes the host's rectangle, one pixel taller.
		    int[] hostBounds = host.getBounds();
		    bounds[0] = hostBounds[0];
		    bounds[1] = hostBounds[1];
		    bounds[2] = hostBounds[2];
		    bounds[3] = hostBounds[3] + 1;
		}

	    return null;
	}
    

    /**
     * Ignores indexes at or past count and unchanged indexes; a negative index is stored but not
     * reported to the listener.
     */
    public void setSelected(int newIndex)
    
	{
	    if (newIndex < count) 
		
		{
		    if (selected != newIndex) 
			
			{
			    selected = newIndex;

			    if (listener != null && newIndex >= 0) 
				
				{
				    listener.onItemSelected(this, getItem(newIndex));
				}
			}
		}
	}
    

    public int getSelected()
    
	{
	    return selected;
	}
    

    /**
     * Unlike reset, keeps numbering, layout and grid geometry; because hasLabels is false, the
     * next tagged item restarts labelWidth at the row height.
     */
    public void clear()
    
	{
	    count = 0;
	    selected = 0;
	    hasLabels = false;
	}
    

    public void draw(Graphics g)
    
	{
	    g.setFont(getFont());

	    int padding = 0;

	    if (this.border.isVisible()) 
		
		{
		    padding = this.border.getThickness();
		}

	    int rowHeight = getRowHeight();
	    // getColumnWidth gives 0 in text layout, so only grids use this.
	    int columnWidth = getColumnWidth();
	    int height = bounds[3];
	    int width = bounds[2] - padding * 2 - getExtraInset();

	    if (layout == 1) 
		
		{
		    computeColumns(width, columnWidth);
		}

	    // Starts as every item each draw; the grid narrows it to columns times visibleRows.
	    visibleCount = count;

	    if (layout == 1) 
		
		{
		    // rowCount counts grid rows, rounded up: 7 items in 3 columns give 3.
		    rowCount = count / columns + (count % columns != 0 ? 1 : 0);
		    computeRows(height, rowHeight);
		    visibleCount = columns * visibleRows;
		}

	    // fall back to rows when the grid cannot show every item
	    if (visibleCount != count && visibleCount < count || visibleRows == 0) 
		
		{
		    // This changes the layout field, so the list stays in text rows for later draws and
		    // keys until setLayout is called. visibleRows is only set by computeRows, so a list
		    // that never drew as a grid also takes this branch.
		    layout = 0;
		    rowHeight = getRowHeight();
		    columnWidth = getColumnWidth();
		}

	    // The grid shows the selected item's name as the host title.
	    if (layout == 1 && host != null && selected >= 0) 
		
		{
		    host.setTitle(Utils.emptyIfNull(getItem(selected).getName()));
		}

	    // Overflowing text rows show only whole rows: height 100, rows of 20 and 7 items give
	    // visibleCount 5.
	    if (layout == 0 && count * rowHeight > height) 
		
		{
		    visibleCount = height / rowHeight;
		}

	    // At least 1, so the page arithmetic below never divides by zero.
	    if (visibleCount == 0) 
		
		{
		    visibleCount = 1;
		}

	    int y;

	    if (sizeMode == 0) 
		
		{
		    y = bounds[1] + padding + 1;
		}

	    else 
		
		{
		    y = bounds[1] + padding + 1;
		}

	    // Border and optional fill go down before the items.
	    drawBackground(g);
	    int x = bounds[0] + padding;


	    if (layout == 0) 
		
		{
		    int start;

		    // start is selected + 1 - visibleCount, matching getExtraHeight, so the window ends on
		    // the selection: visibleCount 5 and selected 7 draw rows 3 to 7.
		    if (selected >= visibleCount && count > 0) 
			
			{
			    int currentPage = (selected + 1) / visibleCount;
			    int currentRow = (selected + 1) % visibleCount;
			    start = (currentPage - 1) * visibleCount + currentRow;
			}

		    else 
			
			{
			    start = 0;
			}

		    int end = (start + visibleCount) > count ? count : start + visibleCount;

		    rowHeight = getRowHeight();

		    for (int i = start; i < end; i++) 
			
			{
			    y += drawItem(g, i, items[i], x, y, rowHeight);

			    if (sizeMode == 0) 
				
				{
				    // Adds a 1 px gap in sizeMode 0. drawItem returns rowHeight - 1, so sizeMode 1 rows
				    // step by rowHeight - 1.
				    y++;
				}
			}
		}

	    else 
		
		{
		    int start;

		    if (selected >= visibleCount && count > 0) 
			
			{
			    int currentPage = (selected + 1) / visibleCount;
			    int currentRow = (selected + 1) % visibleCount;
			    start = (currentPage - 1) * visibleCount + currentRow;
			}

		    else 
			
			{
			    start = 0;
			}

		    int end = visibleCount;

		    if (end > count) 
			
			{
			    end = count;
			}

		    // columnGap serves as both left margin and spacing between cells, rowSpacing as top
		    // margin and spacing between rows.
		    x = bounds[0] + padding + columnGap;
		    y = bounds[1] + padding + rowSpacing;
		    rowHeight = getRowHeight();

		    for (int i = start; i < end; i++) 
			
			{
			    int drawnHeight = drawItem(g, i, items[i], x, y, rowHeight);

			    // After each columns-th index the next cell starts a new row at the left margin.
			    if ((i + 1) % columns == 0) 
				
				{
				    y += drawnHeight + rowSpacing;
				    x = bounds[0] + padding + columnGap;
				}

			    else 
				
				{
				    x += columnGap + columnWidth;
				}
			}
		}

	    if (layout == 1 && host != null && selected >= 0) 
		
		{
		    host.setTitle(Utils.emptyIfNull(getItem(selected).getName()));
		}
	}
    

    /**
     * Starts from at least count columns and drops columns until a row fits strictly inside width;
     * for an even count it keeps dropping until the count divides evenly. Width 176, cell 40 and 6
     * items end at 3 columns with gaps of (176 - 120) / 4 = 14.
     */
    private void computeColumns(int width,
				int columnWidth)
    
	{
	    int columnCount;
	    int previousColumns = 0;

	    columnCount = width / columnWidth;

	    if (columnCount < count) 
		
		{
		    columnCount = count;
		}

	    do 
		
		{
		    if (columnCount * columnWidth + (columnCount + 1) * 0 < width) 
			
			{
			    if (previousColumns == 0) 
				
				{
				    previousColumns = columnCount;
				}

			    if ((count % columnCount != 0) && columnCount > 0 && count % 2 == 0) 
				
				{
				    columnCount--;
				}

			    else 
				{
				    break;
				}
			}

		    else 
			
			{
			    columnCount--;
			}
		} while (true);

	    // Falls back to the first column count that fitted.
	    if (columnCount == 0) 
		
		{
		    columnCount = previousColumns;
		}

	    columns = columnCount;
	    columnGap = (width - columnCount * columnWidth) / (columnCount + 1);
	}
    

    private void computeRows(int height,
			     int rowHeight)
    
	{
	    // Rows must fit strictly inside height. With height 200, rowHeight 60 and rowCount 3, all
	    // 3 rows are kept (180 < 200) and rowSpacing is (200 - 180) / 4 = 5.
	    visibleRows = Math.min(rowCount, height / rowHeight);

	    // Strict fit: height 180 with rowHeight 60 starts at 3 rows and drops to 2.
	    while (visibleRows * rowHeight + (visibleRows + 1) * 0 >= height) 
		
		{
		    visibleRows--;
		}

	    rowSpacing = (height - visibleRows * rowHeight) / (visibleRows + 1);
	}
    

    /**
     * Size of the last item's toggle image (disabledIcon), 0 by 0 if none; getRowHeight reads its
     * height.
     */
    private int[] getImageSize()
    
	{
	    int sizes[] =
	    {
		0, 0
	    };

	    for (int i = 0; i < count; i++) 
		
		{
		    if (items[i].disabledIcon != null) 
			
			{
			    sizes[0] = items[i].disabledIcon.getWidth();
			    sizes[1] = items[i].disabledIcon.getHeight();
			}
		}

	    return sizes;
	}
    

    /**
     * Icon size of the last item with an icon, in grid layout only; text layout reports 0 by 0, so
     * text rows never reserve image space.
     */
    private int[] getMaxImageSize()
    
	{
	    int sizes[] =
	    {
		0, 0
	    };

	    if (layout == 0) 
		
		{
		    return sizes;
		}

	    for (int i = 0; i < count; i++) 
		
		{
		    if (items[i].icon != null) 
			
			{
			    sizes[0] = items[i].icon.getWidth();
			    sizes[1] = items[i].icon.getHeight();
			}
		}

	    return sizes;
	}
    

    public void setLayout(int layout)
    
	{
	    this.layout = layout;
	}
    

    public int getLayout()
    
	{
	    return layout;
	}
    

    /**
     * Text layout gives 0. The grid uses the icon width when any item has an icon, else padding
     * plus border made even.
     */
    private int getColumnWidth()
    
	{
	    if (layout == 0) 
		
		{
		    return 0;
		}

	    int amount = 0;
	    int returnValue;

	    if (hasBorder) 
		
		{
		    amount = 1;
		}

	    if (layout == 0) 
		
		{
		    int width = 0;

		    for (int i = 0; i < count; i++) 
			
			{
			    int columnWidth = getFont().stringWidth(getItem(i).getName()) + paddingX * 2;

			    if (columnWidth > width) 
				
				{
				    width = columnWidth;
				}
			}

		    returnValue = width;
		}

	    else 
		
		{
		    int columnWidth = getMaxImageSize()[0];

		    if (columnWidth > 0) 
			
			{
			    returnValue = columnWidth;
			}

		    else 
			
			{
			    // Without images a grid column is cell padding plus the border, rounded up to
			    // even: paddingX 5 with a border gives 11, then 12.
			    columnWidth += paddingX * 2 + amount;

			    while (columnWidth % 2 != 0) 
				
				{
				    columnWidth++;
				}

			    returnValue = columnWidth;
			}
		}

	    return returnValue;
	}
    

    /**
     * Text rows use the font height plus padding and border, made even; grid rows use the taller
     * of the icon and toggle image heights, unpadded.
     */
    private int getRowHeight()
    
	{
	    int amount = 0;
	    int rowHeight;

	    if (hasBorder) 
		
		{
		    amount = 1;
		}

	    int imageHeight = getMaxImageSize()[1];
	    int sizeHeight = getImageSize()[1];

	    rowHeight = imageHeight > sizeHeight ? imageHeight : sizeHeight;

	    if (layout == 0) 
		
		{
		    rowHeight = imageHeight > getFont().getHeight() ? imageHeight : getFont().getHeight();
		}

	    // grid rows keep the image height; text rows get cell padding and an even height
	    if (layout != 1) 
		
		{
		    // A font height of 14, paddingY 2 and a border give 14 + 4 + 1 = 19, rounded up to
		    // 20.
		    int newHeight = rowHeight + paddingY * 2 + amount;

		    while (newHeight % 2 != 0) 
			
			{
			    newHeight++;
			}

		    rowHeight = newHeight;
		}

	    return rowHeight;
	}
    

    /**
     * Returns the height taken by the drawn item.
     */
    private int drawItem(Graphics g,
			 int index,
			 MenuItem item,
			 int x,
			 int y,
			 int rowHeight)
    
	{
	    // selected == index marks the selected row. A null name is replaced in the item itself.
	    if (item.name == null) 
		
		{
		    item.name = "Not Set";
		}

	    int paddingHeight = 0;

	    if (border.isVisible()) 
		
		{
		    paddingHeight = border.getThickness();
		}

	    int width = 0;
	    int borderWidth = 0;

	    if (hasBorder) 
		
		{
		    borderWidth = 1;
		}

	    // Room for the row text, used below to decide on the ellipsis.
	    width = getItemWidth();
	    g.setStrokeStyle(Graphics.SOLID);
	    // The selected row's fill or grid frame uses selectedColor, the others itemColor.
	    g.setColor(selected == index ? selectedColor : itemColor);

	    int sideInsets = paddingHeight * 2 + getExtraInset();

	    if (layout == 0) 
		
		{
		    // item.hitRect holds this item's hit rectangle (x, y, width, height) with a 1 px
		    // margin. The pointer handlers test it, so hits use the position from the most recent
		    // draw.
		    item.hitRect[0] = x - 1;
		    item.hitRect[1] = y - 1;
		    item.hitRect[2] = bounds[2] - paddingHeight * 2 - getExtraInset();
		    item.hitRect[3] = rowHeight + 2;

		    // The selected row is filled; in sizeMode 1 unselected rows get an off-white fill too,
		    // while sizeMode 0 leaves them on the background.
		    if (selected == index) 
			
			{
			    if (sizeMode == 0) 
				
				{
				    g.fillRect(x, y - 1, bounds[2] - sideInsets, rowHeight - 1);
				}

			    else 
				
				{
				    g.fillRect(x + 1, y, bounds[2] - sideInsets - 1, rowHeight - 1);
				}
			}

		    else if (sizeMode != 0) 
			
			{
			    g.setColor(ScrollList.colorOffWhite);
			    g.fillRect(x + 1, y, bounds[2] - sideInsets - 1, rowHeight - 1);
			}
		}

	    else 
		
		{
		    // A grid cell's hit area is the cell plus a 1 px margin on every side.
		    item.hitRect[0] = x - 1;
		    item.hitRect[1] = y - 1;
		    item.hitRect[2] = getColumnWidth() + 2;
		    item.hitRect[3] = rowHeight + 2;

		    // Selected cells without a selected icon are framed in selectedColor instead.
		    if (selected == index && item.selectedIcon == null) 
			
			{
			    g.drawRect(x - 1, y - 1, getColumnWidth() + 2, rowHeight + 2);
			}
		}

	    int[] imageSize = getMaxImageSize();
	    // In text layout imageSize is 0, so this is hasLabels.
	    boolean drawLabel = imageSize[0] > 0 ? false : hasLabels;

	    if (layout == 0) 
		
		{
		    // Untagged rows skip the tag column unless the list is numbered.
		    if (item.name.indexOf(":") <= 0 && !numbered) 
			
			{
			    drawLabel = false;
			}

		    // The tag block is drawn only in sizeMode 1. Pixels in the background color at its
		    // left corners and in the row's fill color at its right corners blend the block's
		    // corners into the surrounding colors.
		    if (drawLabel && labelWidth > 0 && sizeMode != 0) 
			
			{
			    if (selected == index) 
				
				{
				    g.setColor(selectedLabelColor);
				}

			    else 
				
				{
				    g.setColor(labelColor);
				}

			    if (sizeMode == 0) 
				
				{
				    g.fillRect(x, y, labelWidth, rowHeight - 1);
				}

			    else 
				
				{
				    g.fillRect(x + 1, y, labelWidth, rowHeight - 1);
				}

			    g.setColor(backgroundColor);
			    g.drawLine(x + 1, y, x + 1, y);
			    g.drawLine(x + 1, y + rowHeight - 3, x + 1, y + rowHeight - 2);

			    if (selected == index) 
				
				{
				    g.setColor(selectedColor);
				}

			    else 
				
				{
				    g.setColor(ScrollList.colorOffWhite);
				}

			    g.drawLine(x + 1 + labelWidth - 1, y, x + labelWidth, y);
			    g.drawLine(x + 1 + labelWidth - 1, y + rowHeight - 3, x + 1 + labelWidth - 1, y + rowHeight - 2);
			}
		}

	    if (layout == 0) 
		
		{
		    String text = item.name;

		    int textX = x + getInset();
		    // Centers the font vertically: row 20, font 14 and a border give 6 / 2 - 1 + 1 = 3.
		    int textY = y + ((rowHeight - getFont().getHeight()) / 2 - borderWidth + 1);

		    if (drawLabel) 
			
			{
			    if (selected == index && sizeMode != 0) 
				
				{
				    g.setColor(ScrollList.colorOffWhite);
				}

			    else 
				
				{
				    g.setColor(textColor);
				}

			    // The tag is centered in the column: labelWidth 40 and a tag 12 px wide start it
			    // 14 px in; the row text then starts labelWidth + 3 further right.
			    String label = text.substring(0, text.indexOf(":"));
			    int labelTextWidth = getFont().stringWidth(label);

			    g.drawString(label, textX + (labelWidth - labelTextWidth) / 2, textY, Graphics.TOP | Graphics.LEFT);
			    textX += labelWidth + 3;
			}

		    else if (imageSize[0] > 0) 
			
			{
			    textX += imageSize[0] + paddingX * 2;
			}

		    if (selected == index) 
			
			{
			    g.setColor(selectedTextColor);
			}

		    else 
			
			{
			    g.setColor(textColor);
			}

		    // Type 1 toggles show Yes or No in place of the item text; any name shown comes from
		    // the tag in the label column.
		    if (item.getToggleType() == 1L) 
			
			{
			    if (item.disabledIcon == null) 
				
				{
				    g.drawString(item.isSelected() ? "Yes" : "No", textX, textY, Graphics.TOP | Graphics.LEFT);
				}
			}

		    else 
			
			{
			    if (selected == index && item.selectedIcon != null && layout == 1) 
				
				{
				    int imageX = x + paddingX;
				    int imageY = y + (rowHeight - 1 - item.icon.getHeight()) / 2;
				    g.drawImage(item.selectedIcon, imageX, imageY, Graphics.TOP | Graphics.LEFT);
				}

			    else if (item.icon != null && layout == 1) 
				
				{
				    int imageX = x + paddingX;
				    int imageY = y + (rowHeight - 1 - item.icon.getHeight()) / 2;
				    g.drawImage(item.icon, imageX, imageY, Graphics.TOP | Graphics.LEFT);
				}

			    // With the tag column, only the text after ':' is drawn; one leading space is
			    // dropped and the text stops at a newline after the first character.
			    String lineString = drawLabel == true ? item.name.substring(item.name.indexOf(":") + 1, item.name.length()) : item.name;

			    if (lineString.length() > 0 && lineString.charAt(0) == ' ') 
				
				{
				    lineString = lineString.substring(1, lineString.length());
				}

			    if (lineString.indexOf("\n") > 0) 
				
				{
				    lineString = lineString.substring(0, lineString.indexOf("\n"));
				}

			    // shorten the text and append an ellipsis when it does not fit
			    if (getFont().stringWidth(lineString) > width) 
				
				{
				    int strlen = getFont().stringWidth("...");
				    int maxStrlen = width;
				    int lineLen;

				    // Shortens one character at a time from length - 1 until the text plus "..."
				    // fits width.
				    for (lineLen = lineString.length() - 1; 
					 strlen + getFont().stringWidth(lineString.substring(0, lineLen)) > maxStrlen; 
					 lineLen--) 
					
					{
					}

				    lineString = lineString.substring(0, lineLen) + "...";
				}

			    g.drawString(lineString, textX, textY, Graphics.TOP | Graphics.LEFT);

			    if (item.getToggleType() == 2L) 
				
				{
				    Image image = null;

				    // Toggle type 2 items show notCheckedImage at the row's right edge while
				    // isSelected() is true.
				    image = item.isSelected() ? item.disabledIcon : null;

				    if (image != null) 
					
					{
					    int imageY = (rowHeight - 1 - image.getHeight()) / 2 + y;
					    // The image sits 2 px inside the right edge of the row's hit rectangle,
					    // centered vertically.
					    g.drawImage(image, item.hitRect[0] + item.hitRect[2] - image.getWidth() - 2, imageY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}

	    else 
		
		{
		    rowHeight = getRowHeight();
		    // From here borderWidth holds the column width, used to center the icon: a 40 px
		    // column and a 32 px icon put it 4 px in.
		    borderWidth = getColumnWidth();

		    // A cell without an icon keeps the cell's corner and is framed below.
		    int imageY = item.icon == null ? y : y + (rowHeight - item.icon.getHeight()) / 2;
		    int imageX = item.icon == null ? x : x + (borderWidth - item.icon.getWidth()) / 2;

		    if (selected == index && item.selectedIcon != null) 
			
			{
			    g.drawImage(item.selectedIcon, imageX, imageY, Graphics.TOP | Graphics.LEFT);
			}

		    else if (item.icon != null) 
			
			{
			    g.drawImage(item.icon, imageX, imageY, Graphics.TOP | Graphics.LEFT);
			}
		}

	    // Text rows get a separator on their second-last pixel line when hasBorder; in the grid
	    // borderWidth holds the column width, so icon-less cells are framed whenever that width is
	    // positive.
	    if (borderWidth > 0) 
		
		{
		    g.setStrokeStyle(Graphics.SOLID);
		    g.setColor(separatorColor);

		    if (layout == 0) 
			
			{
			    g.drawLine(bounds[0] + 1 + paddingHeight, y + rowHeight - 2, bounds[0] + bounds[2] - paddingHeight - 1, y + rowHeight - 2);
			}

		    else if (item.icon == null) 
			
			{
			    g.drawRect(x, y, getColumnWidth(), rowHeight);
			}
		}

	    // draw adds this to y, so consecutive rows step by rowHeight - 1.
	    return rowHeight - 1;
	}
    

    /**
     * Fixed 2 px text inset, also counted in getItemWidth.
     */
    private int getInset()
    
	{
	    return 2;
	}
    

    /**
     * Returns the border thickness drawn, 0 without a border, and fills inside it only when
     * transparency is 0.
     */
    private int drawBackground(Graphics g)
    
	{
	    int returnValue = 0;

	    if (border.isVisible()) 
		
		{
		    if (border.isVisible()) 
			
			{
			    returnValue = border.getThickness();
			    border.draw(g, bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		}

	    if (getTransparent() == 0) 
		
		{
		    g.setStrokeStyle(Graphics.SOLID);
		    g.setColor(backgroundColor);
		    g.fillRect(bounds[0] + returnValue, bounds[1] + returnValue, bounds[2] - returnValue * 2, bounds[3] - returnValue * 2);
		}

	    return returnValue;
	}
    

    public void onPress(int x,
			int y)
    
	{
	    // The first item whose last-drawn hit rectangle holds the point wins; adjacent rows
	    // overlap by their margins, so the lower index takes the shared pixels. host must be a
	    // MenuCanvas, since it is cast.
	    for (int i = 0; i < count; i++) 
		
		{
		    if (MenuCanvas.containsPoint(items[i].hitRect, x, y)) 
			
			{
			    // Fires only when the last drag or release landed on this item and it is the
			    // selected one. MenuCanvas calls onRelease on the press and this on the release,
			    // so one tap selects the item and activates it.
			    if (i == hoverIndex && getSelected() == i) 
				
				{
				    ((MenuCanvas) host).handleKey(MenuCanvas.KEY_FIRE);
				}

			    break;
			}
		}
	}
    

    public void onDrag(int x,
		       int y)
    
	{
	    for (int i = 0; i < count; i++) 
		
		{
		    // x and y are tested as a point, as in onPress. Unlike onRelease, a change
		    // here notifies the host.
		    if (MenuCanvas.containsPoint(items[i].hitRect, x, y)) 
			
			{
			    // Recorded even when the selection is unchanged, so a later onPress on the same
			    // item activates it.
			    hoverIndex = i;

			    if (getSelected() != i) 
				
				{
				    setSelected(i);
				    host.notifyChanged(this);
				}

			    break;
			}
		}
	}
    

    public void onRelease(int x,
			  int y)
    
	{
	    System.out.println("mouse deown in list");
	    // Cleared first, so a release outside every item leaves -1 and the next onPress activates
	    // nothing.
	    hoverIndex = -1;

	    for (int i = 0; i < count; i++) 
		
		{
		    if (MenuCanvas.containsPoint(items[i].hitRect, x, y)) 
			
			{
			    hoverIndex = i;

			    if (getSelected() != i) 
				
				{
				    setSelected(i);
				}

			    break;
			}
		}
	}
}
