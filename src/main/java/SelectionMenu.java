/*
 * A menu widget that keeps up to 60 items in a fixed array and paints them either as rows of text
 * (layout 0) or as a grid of image cells (layout 1 or paging). Every append method funnels into
 * addItem, which may prefix a running number and widens a shared label column for "label: text"
 * descriptions. paint recomputes columns, rows, items per page and the first visible index from
 * the selected index on each call, then draws the border, the title and each item through
 * paintItem. handleKey moves the selection through setSelectedIndex, which notifies the listener,
 * and then asks the host to show this menu again. Colours come from a scheme that getSettings
 * loads lazily, and the field initializers already call it during construction.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectionMenu extends BaseItem {

	/**
	 * Cache for getSettings. Its null initializer runs before the colour initializers below, which
	 * fill it. Declared after them, it would overwrite the loaded scheme with null.
	 */
	private ColorScheme    settings      = null;
	/**
	 * When true, a list is moved through and painted like a grid. paint turns it off again when
	 * the grid cannot hold every item.
	 */
	public boolean         paging        = false;
	/**
	 * setMode stores a mode only if it appears here; any other value becomes 1.
	 */
	public static int[]    allowedModes  = {0, 1 };
	private boolean        numbered      = false;
	/**
	 * reset copies this into numbered, so setDefaultNumbered survives a reset while setNumbered
	 * does not.
	 */
	private boolean        defaultNumbered = true;
	/**
	 * Mode 1 makes computeLayout copy the host's bounds. Mode 0 sizes the menu to its items,
	 * capped at 85% of the host height.
	 */
	private int            mode          = 0;

	private String         title         = null;
	/**
	 * 0 paints rows of text; 1 paints image cells and shows the selected item's description as the
	 * host title.
	 */
	private int            layoutType    = 0;
	private boolean        hasLabels     = false;
	/**
	 * Width of the label column drawn left of "label: text" items; grown by addItem.
	 */
	private int            labelWidth    = 0;
	/**
	 * Fixed capacity of 60; only the first itemCount slots are live.
	 */
	private ListItem[]     items         = new ListItem[60];
	private int            selectedIndex = 0;
	private int            itemCount     = 0;
	/**
	 * First visible index as computed by getScrollFlags; the UP and LEFT handlers reset it to 0.
	 */
	private int            pageOffset    = 0;

	/**
	 * Set by computeLayout when a mode-0 menu overflows, and recomputed by every paint.
	 */
	private int            itemsPerPage  = 0;

	private int            columns       = 0;
	/**
	 * Number of grid rows the items need, ceil(itemCount / columns); computeRows caps rows at it.
	 */
	private int            pageCount     = 0;

	private int            rows          = 0;
	/**
	 * Gaps spread the leftover height and width evenly around the cells; see computeRows and
	 * computeColumns.
	 */
	private int            rowGap        = 0;
	private int            columnGap     = 0;

	private boolean        enabled       = true;
	/**
	 * Each colour is read once from the scheme by its index and kept as a plain int.
	 */
	private int            titleBgColor  = getSettings().getInt( 15 );
	private int            secondaryColor= getSettings().getInt( 16 );
	private int            titleTextColor= getSettings().getInt( 17 );
	private int            borderColor   = getSettings().getInt( 11 );

	private int            itemBgColor      = getSettings().getInt( 12 );

	public int     selectedBgColor  = getSettings().getInt( 21 );

	private int            selectedTextColor= getSettings().getInt( 13 );


	private int            itemTextColor    = getSettings().getInt( 14 );

	public int     selectedLabelColor  = getSettings().getInt( 22 );
	public int     labelBgColor         = getSettings().getInt( 31 );
	/**
	 * Adds one pixel to item sizes and enables the closing line drawn under each list row.
	 */
	private boolean        insetEnabled = getSettings().getBoolean( 20 );
	private ItemListener   listener     = null;

	private static char[] shortcutLetters = { 'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z' };
	/**
	 * Static and shared by all menus. Row r holds its letter count in [r][0] and indices into
	 * shortcutLetters in [r][1..count]. Rows 5 and 7 get four letters and the rest three, so the
	 * rows read abc, def, ghi, jkl, mno, pqrs, tuv, wxyz for keypad keys 2 to 9.
	 */
	private static int[][] keyMap = new int[8][5];

	private Vector pendingItems = new Vector<ListItem>(5);

	public final void setListener ( ItemListener listener ) {
		this.listener = listener;
	}
	/**
	 * Returns null for any index outside 0..itemCount-1.
	 */
	public final ListItem getItem( int index ) {
		if( index >= 0 && index < itemCount ) {
			return items[index];
		}
		return null;
	}
	public final int getSize() {
		return itemCount;
	}
	public final ColorScheme getSettings() {
		if( settings == null )
			settings = ColorScheme.of( 2 );
		return settings;
	}
	/**
	 * Bit 1 means items lie above the visible window and bit 2 means more lie below; grid layout
	 * always returns 0. The offset formula matches paint's start, so the selected item ends the
	 * page. Example with 5 per page and 12 items: selection 6 gives 7/5=1 and offset 7%5=2, so
	 * flags are 3. Selection 11 gives 12/5=2 and offset 2+5=7; since 7+5 equals 12, the XOR clears
	 * bit 2 and leaves 1.
	 */
	public final int getScrollFlags() {
		int scrollFlag = 0;
		if( layoutType == 1 )
			return 0;
		pageOffset = 0;
		if( selectedIndex >= itemsPerPage && selectedIndex > 0 && itemsPerPage > 0) {
			int hitMultiplier = (selectedIndex + 1)/itemsPerPage;
			pageOffset = ((selectedIndex + 1) % itemsPerPage) + (hitMultiplier-1)*itemsPerPage;
		}
		if( itemCount > itemsPerPage ) {
			if( itemCount > itemsPerPage && itemsPerPage > 0 )
				scrollFlag |= 2;
			if( pageOffset > 0 )
				scrollFlag |= 1;
			if( pageOffset + itemsPerPage == itemCount )
				scrollFlag ^= 2;
		}
		return scrollFlag;
	}

	/**
	 * Empties the menu and its grid geometry. It leaves mode, paging, title, pageOffset and
	 * itemsPerPage as they are, and old array slots are overwritten by later adds.
	 */
	public void reset() {
		itemCount = 0;
		selectedIndex = 0;
		labelWidth = 0;
		hasLabels  = false;
		numbered = defaultNumbered;
		layoutType  = 0;
		columns = 0;
		rows    = 0;
		rowGap = 0;
		columnGap = 0;
		pageCount = 0;
	}

	public void appendHint(String msg, boolean isTitle) {
	}

	public void setNumbered ( boolean numbered ) {
		this.numbered = numbered;
	}
	public void setDefaultNumbered ( boolean numbered ) {
		this.defaultNumbered = this.numbered = numbered;
	}
	/**
	 * Example: setMode(5) is not in allowedModes, so mode becomes 1.
	 */
	public void setMode( int mode ) {
		for( int i = 0; i < allowedModes.length; i++ ) {
			if( allowedModes[i] == mode ) {
				this.mode = mode;
				return;
			}
		}
		this.mode = 1;
	}
	public boolean appendItem( String text, Image image, Image selectedImage ) {
		return appendTimedItem( text, image, selectedImage, 0L );
	}
	public boolean appendTimedItem( String text, Image image, Image selectedImage, long time) {
		return addItem( text, image, selectedImage, time, 0, null );
	}
	public boolean appendNamedItem( String text, Image image, Image selectedImage, long time, String key ) {
		return addItem( text, image, selectedImage, time, 0, key );
	}
	/**
	 * Refused in grid layout. The fifth addItem argument is 2 when a check image is given and 1
	 * otherwise. paintItem draws "Yes"/"No" for type 1 and the check image for type 2, and the
	 * action key toggles type 1.
	 */
	public boolean appendChoiceItem( String name, boolean isChecked, Image checkedImage ) {
		if( layoutType == 1 )
			return false;
		boolean result = addItem( name, null, null, Util.choiceType, checkedImage != null ? 2 : 1,null);
		if( result ) {
			ListItem item = getItem( itemCount-1 );
			item.image = null;
			item.selectedImage = null;
			item.checkedImage  = checkedImage;
			item.setChecked(isChecked);
		}
		return result;
	}
	/**
	 * Returns false only when all 60 slots are used.
	 */
	public boolean addItem( String description, Image image, Image selectedImage, long timerKey, int checked, String id ) {
		// A full menu refuses the item.
		if( itemCount == items.length )
			return false;
		// Only items with no image and no label before a colon get numbered. Example: with two
		// items present, "Save" becomes "3.: Save", since 2+1 is summed before the concatenation.
		// A null description becomes "3.: null".
		if( ( description == null || description.indexOf(":") <= 0)&& numbered && image == null )
			description =  itemCount+1 + ".: " + description;
		ListItem item = new ListItem( description, image, selectedImage, timerKey, checked, id );
		if( item != null ) {
			items[itemCount] = item;
			itemCount++;
		}
		if( description != null ) {
			String title = description;
			if( title.indexOf(":") > 0  ) {
				title = description.substring(0,description.indexOf(":")).trim();
			}
			// A label needs at least one character before the first colon; a leading colon does
			// not count.
			if(  description.indexOf(":") > 0  ) {
				// The label column is at least one item height wide and keeps the widest label. It
				// widens to text width + 20 once text width + 10 no longer fits.
				labelWidth = hasLabels ? labelWidth : getItemHeight();
				hasLabels = true;
				// Example with item height 16: a 30 px label gives 16 < 40, so the width becomes
				// 50. A later 35 px label keeps 50, and a 45 px label gives 50 < 55, so 65.
				int domStringWidth = getFont().substringWidth( description, 0, description.indexOf(":") );
				if( getFont() != null && labelWidth < (domStringWidth+10) )
					labelWidth = domStringWidth+20;
			}
		}
		return true;
	}


	private int getDefaultFlag( int flag ) {
		return 1;
	}
	/**
	 * Width left for item text after the label padding, then either twice the image width plus
	 * padding or the label column plus 5, then 2 px and both borders. In list layout the image
	 * size is zero. Example: width 120, padding 2, labelWidth 50, borderWidth 1 gives 120 - 57 - 2
	 * - 2 = 59.
	 */
	private int getItemTextWidth() {
		int usedWidth = getLabelPadding();
		int imageWidth[] = getSelectedImageSize();
		imageWidth[0] += imageWidth[0] > 0 ?  getSelectedImageSize()[0] : 0 ;
		if( imageWidth[0] > 0 ) {
			usedWidth += imageWidth[0] + horizontalPadding*2;
		} else if( hasLabels ) {
			usedWidth += labelWidth + 5;
		}
		int width = bounds[2] - usedWidth - 2;
		width -= borderWidth*2;
		return width;
	}

	public SelectionMenu(DisplayHost host, int xpos, int ypos, int mode, int layout) {

		this.host = host;
		this.bounds[0] = xpos;
		this.bounds[1] = ypos;
		// Flag 1 enables the title and flag 2 the background fills in paintTitle and paintBorder.
		setFlag( 1, getSettings().getBoolean( 18 ) );
		setFlag( 2, false );
		setMode(mode);
		this.layoutType = layout;
		// Tests the argument, not the stored mode, so an unlisted mode is stored as 1 without this
		// sizing block running.
		if( mode == 1 ) {
			width = computeWidth();
			height = computeHeight();
			bounds[0] = 0;
			bounds[1] = 0;
			bounds[2]  = computeWidth();
			bounds[3] = computeHeight();
		}
		computeLayout();
		// The static array starts as zeros, so only the first menu built fills the map.
		if( keyMap[0][0] == 0 ) {
			// keypad keys 2 to 9, each with its group of letters
			int counter = 0;
			for (int i=0; i < 8; i++) {
				keyMap[i][0] = 3;
				if (i == 7 || i == 5) {
					keyMap[i][0] = 4;
				}
				for (int k = 1; k <= keyMap[i][0]; k++) {
					keyMap[i][k] = counter++;
				}
			}
			for (int i=0; i <8;i++) {
				String keyString = "key "+i + " maps to:";
				for (int k = 1; k <= keyMap[i][0]; k++) {
					keyString += shortcutLetters[keyMap[i][k]]+",";
				}
			}
		}
	}
	/**
	 * In mode 1 the width stays as taken from the host.
	 */
	public void setWidth( int width) {
		if( mode != 1 ) {
			if( bounds[2] != width ) {
				bounds[2] = width;
				getDefaultFlag(Util.choiceType);
			}
		} else {
			getDefaultFlag(Util.choiceType);
		}
	}
	public void setHeight( int height) {
		bounds[3] = height;
	}

	public boolean isTraversable() {
		return true;
	}
	public String getHint() {
		return null;
	}
	private ListItem getCurrentItem() {
		return getItem( selectedIndex );
	}

	public boolean handleKey(int keyCode) {
		boolean handled = false;
		// Keys are turned into game actions first; the digit checks below keep 2, 4, 6 and 8 for
		// the shortcut handling even when they map to a direction.
		int action = Util.mapKey(host.getCanvas(), keyCode);
		if ((action == Canvas.DOWN) && keyCode !=  Canvas.KEY_NUM8) {
			// In a plain list, DOWN wraps from the last item to the first.
			if( (layoutType == 0 && !paging ) ) {
				if (selectedIndex < itemCount - 1) {
					setSelectedIndex(selectedIndex + 1);
				} else {
					setSelectedIndex(0);
				}
			} else {
			    // Grid DOWN. currentRow is the 1-based row of the selection; at the bottom row the
			    // move wraps to the top row one column further right. Example with 3 columns and 2
			    // rows: selection 4 is in row 2, so left goes from 1 to 2 and the target is 2.
			    // Selection 1 is in row 1, so the target is 3+1=4.
			    int currentRow =0;
				if( (selectedIndex+1) <= columns ) {
			    	currentRow = 1;
			    } else {
			    	currentRow = (selectedIndex+1) / columns;
			    	if( (selectedIndex + 1) % columns > 0 )
			    		currentRow++;
			    }

				int currentCol = currentRow++;
                int left = (selectedIndex) % columns;
				if( (currentCol) == rows) {
				    if( left < columns ) {
				        left++;
				    }
					currentCol = 0;
				}
				int toRight = (currentCol) * columns;
				int newIndex = toRight + left;
				// Landing one past the visible items wraps to the first item.
				if( newIndex == (itemsPerPage < itemCount ? itemsPerPage: itemCount) )
					newIndex = 0;
				setSelectedIndex(newIndex);
			}
			handled = true;
		} else if ( (action == Canvas.RIGHT) && keyCode !=  Canvas.KEY_NUM6 && ( layoutType == 1  || paging )) {
			if (selectedIndex < itemCount - 1) {
				setSelectedIndex(selectedIndex + 1);
			} else {
				setSelectedIndex(0);
			}
			handled = true;
		} else if ((action == Canvas.UP) && keyCode !=  Canvas.KEY_NUM2) {
			// In a plain list, UP stops at the first item and does not wrap.
			if( (layoutType == 0 && !paging ) ) {
				if (selectedIndex > 0) {
					setSelectedIndex(selectedIndex - 1);
					pageOffset = 0;
				}
			} else {
				// Grid UP keeps the column and wraps from the top row to the bottom row. Example
				// with 3 columns and 2 rows: selection 1 goes to 1*3+1=4, and selection 4 goes to
				// 1.
				int newIndex = 0;
				int currentRow = selectedIndex / columns;
				int currentCol = selectedIndex - (currentRow * columns );
				currentRow = currentRow == 0 ? rows : currentRow;
				newIndex = (currentRow-1) * columns;
				newIndex += currentCol;
				setSelectedIndex( newIndex );
			}
			handled = true;
		} else if ( (action == Canvas.LEFT) && keyCode !=  Canvas.KEY_NUM4 && (layoutType == 1 || paging ) ) {
			if (selectedIndex > 0) {
				setSelectedIndex(selectedIndex - 1);
				pageOffset = 0;
			} else {
				setSelectedIndex(itemCount - 1);
			}
			handled = true;
		} else if( isActionKey( keyCode ) && getCurrentItem() != null ) {
			ListItem item = getCurrentItem();
			if( item.getType() ==  1L ) {
				item.setChecked( !item.isChecked() );
				handled = true;
			} else if (  selectHandler != null && ( mode == 0 || layoutType == 1) && !handled ) {
				handled =  listener.onItemSelected( this, item );
			}

		}
		// Digits 1 to 9 become 0 to 8; they are tried only when no earlier branch handled the key.
		int shortcutNum = -1;
        switch (keyCode) {
            case Canvas.KEY_NUM1: { shortcutNum = 0; break;}
            case Canvas.KEY_NUM2: { shortcutNum = 1; break;}
            case Canvas.KEY_NUM3: { shortcutNum = 2; break;}
            case Canvas.KEY_NUM4: { shortcutNum = 3; break;}
            case Canvas.KEY_NUM5: { shortcutNum = 4; break;}
            case Canvas.KEY_NUM6: { shortcutNum = 5; break;}
            case Canvas.KEY_NUM7: { shortcutNum = 6; break;}
            case Canvas.KEY_NUM8: { shortcutNum = 7; break;}
            case Canvas.KEY_NUM9: { shortcutNum = 8; break;}

        }

        if(!handled &&  shortcutNum != -1 ) {
            if( numbered && mode == 0 ) {
                // Key n selects index n-1, the item numbered n. Key 1 is ignored here.
                if( shortcutNum > 0 && shortcutNum < itemCount ) {
                    setSelectedIndex( shortcutNum );
                    handled = true;
                }
            } else {
                // Key 2 maps to keyMap row 0 and key 9 to row 7; key 1 ends at -1 and does
                // nothing. The key's letters are tried in order until one finds an item, so key 2
                // tries "a", then "b", then "c".
                shortcutNum--;
                if( shortcutNum >= 0) {
                    int index = -1;
                    int i = 1;
                    while(( index < 0) && ( i <= (keyMap[shortcutNum][0])) ) {
                        index = findItemByPrefix( String.valueOf( shortcutLetters[keyMap[shortcutNum][i++]]) );
                    }
                    if( index >= 0 ) {
                        setSelectedIndex( index );
                        handled = true;
                    }
                }
            }
        }

		// Any handled key makes the host show this menu again.
		if(  handled ) {
			host.showScreen( this );
		}
		return handled;
	}

	/**
	 * Case-insensitive search on item labels. It starts just after the selection, then wraps to
	 * index 0 through the selection itself, and returns -1 if no label matches. Example with 5
	 * items and selection 3: it checks 4, then 0 to 3.
	 */
	private int findItemByPrefix( String prefix ) {

	    int index = -1;
	    for( int i = selectedIndex + 1; i < itemCount; i++ ) {
	        if( items[i].label.toLowerCase().startsWith( prefix ) ) {
	            index = i;
	            break;
	        }
	    }
	    if( index == -1 ) {
	        for( int i = 0; i <= selectedIndex; i++ ) {
                if( items[i].label.toLowerCase().startsWith( prefix ) ) {
                    return i;
                }
            }

	    }
	    return index;
	}


	public int getCount() {
		return itemCount;
	}

	/**
	 * Shrinks the height to the whole number of items that fit, capped at itemCount. Example:
	 * height 100 with no title or border and 16 px items fits 6 items and gives 96; with only 4
	 * items it gives 64.
	 */
	public void updateLayout() {

		int borderWidths = 0;
		if( hasBorder )
			borderWidths = borderWidth;

		int itemHeight   = getItemHeight();
		int fullHeight = itemCount * itemHeight  + getTitleHeight() + (borderWidths*2);
		int availableHeight = bounds[3];
		availableHeight -= getTitleHeight() + (borderWidths*2);
		int totalItems = availableHeight / itemHeight;
		if( totalItems > itemCount )
			totalItems = itemCount;
		setHeight( getTitleHeight() + (borderWidths*2) + (totalItems * itemHeight) );
	}
	/**
	 * Mode 0: the height holds every item plus the title and borders, capped at 85% of the host
	 * height. Example: host height 200 caps at 170, so 12 items of 16 px need 192, and 10 items
	 * per page give 160 plus extras. Mode 1 copies the host bounds with the height one larger.
	 * Always returns null.
	 */
	public int[] computeLayout() {
		if( mode == 0 ) {
			int borderWidths = 0;
			if( hasBorder )
				borderWidths = borderWidth;

			int itemHeight   = getItemHeight();
			int fullHeight = itemCount * itemHeight  + getTitleHeight() + (borderWidths*2);

			if( host != null && host.getBounds() != null && host.getBounds()[3] > 0 ) {
				int maxHeight = host.getBounds()[3];
				maxHeight = maxHeight * 85 / 100;
				if( fullHeight > maxHeight ) {
					itemsPerPage = maxHeight / itemHeight;
					fullHeight = (itemsPerPage * itemHeight) + getTitleHeight() + (borderWidths*2);
				}
			}

			setHeight( fullHeight );

			int maxWidth = getFont().stringWidth(Util.prepare( title ));
			for( int i = 0; i < itemCount; i++ ) {
				if(  getFont().stringWidth( items[i].label ) > maxWidth ) {
					maxWidth = getFont().stringWidth( items[i].label );
				}
			}
			maxWidth += 6;

			// When the host has bounds, the measured width is replaced by 85% of the host's right
			// edge (x plus width).
			if( host != null && host.getBounds() != null )
				maxWidth = ( host.getBounds()[0] + host.getBounds()[2]) * 85 / 100;
			setWidth( maxWidth );
		} else if( mode  == 1 ) {
			int[] bnds = host.getBounds();
			bounds[0] = bnds[0];
			bounds[1] = bnds[1];
			bounds[2]  = bnds[2];
			bounds[3] = bnds[3] + 1;

		}
		return null;
	}

	/**
	 * Ignores indexes at or beyond itemCount and the current index. A negative index is stored,
	 * but the listener is told only about changes to a non-negative index.
	 */
	public void setSelectedIndex(int index) {
		if( index < itemCount && selectedIndex != index ) {
			selectedIndex = index;
			if( listener != null && index >= 0 ) {
				listener.onItemChanged( this, getItem( index ) );
			}
		}
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}
	/**
	 * Unlike reset, keeps numbering, labelWidth and the grid geometry. Because hasLabels drops,
	 * the next labelled add restarts labelWidth at one item height.
	 */
	public void clear() {
		itemCount = 0;
		selectedIndex = 0;
		hasLabels = false;
	}

	public void paint(Graphics g) {
		g.setFont(getFont());
		int border = 0;
		if( hasBorder )
		    border = borderWidth;
		int itemHeight   = getItemHeight();
		int itemWidth    = getItemWidth();
		int height       = bounds[3] - getTitleHeight() ;
		int width        = bounds[2] - 2*border;
		if( layoutType == 1 || paging ) {
			computeColumns( width, itemWidth );
		}

		itemsPerPage = itemCount;
		if( layoutType == 1 || paging ) {
				// Rows needed: 7 items in 3 columns give 2 + 1 = 3.
				pageCount = (itemCount / columns) + ((itemCount % columns) != 0 ? 1 : 0 );
			computeRows( height, itemHeight );
			itemsPerPage = columns * rows;
		}

		// Falls back to a list when the grid cannot show every item or no row fits. Example: 3
		// columns by 2 rows gives 6 cells for 7 items. The change is kept in the fields, so later
		// paints stay in list layout.
		if( ( itemsPerPage !=  itemCount && itemsPerPage < itemCount ) || rows == 0 ) {
			layoutType = 0;
					itemHeight   = getItemHeight();
					itemWidth    = getItemWidth();
					paging    = false;
		}
		if( layoutType == 1 && host != null &&  selectedIndex >= 0  ) {
			host.setTitle( Util.prepare( getItem( selectedIndex ).getDescription() ) );
		}

		// An overflowing list shows as many whole rows as fit, and always at least one.
		if( layoutType == 0 &&  !paging && ((itemHeight * itemCount) > height) ) {
			itemsPerPage = height / itemHeight;
		}
		if( itemsPerPage == 0 )
			itemsPerPage = 1;
		int x = 0;
		int y = 0;
		if( mode == 0 ) {
			y =  bounds[1] + border + getTitleHeight() + 1 ;
		} else {
			y = bounds[1] + border + getTitleHeight() + 1;
		}

		// Border and background go down first, so the title and items are drawn over them.
		paintBorder( g );
		paintTitle( g );
		x = bounds[0] + border;


		int start = 0;
		int colCount = 0;
		if( layoutType == 0 && !paging ) {
			// Same window as getScrollFlags: the selected item is the last one shown. Example: 5
			// per page and selection 7 give 8/5=1 and remainder 3, so items 3 to 7 are drawn.
			if( selectedIndex >= itemsPerPage && itemCount > 0 ) {
				int nCount = (selectedIndex+1) / itemsPerPage;
				int remainder = (selectedIndex+1) % itemsPerPage;
				start = ((nCount - 1) * itemsPerPage) + remainder;
			}
			int end = (start + itemsPerPage ) > itemCount ? itemCount : start + itemsPerPage;
			itemHeight = getItemHeight();
			for( int i = start; i < end; i++ ) {
				y += paintItem( g , i,  items[i], x, y, itemHeight );
				// paintItem returns itemHeight-1, so in mode 0 this extra pixel steps rows by a
				// full item height.
				if( mode == 0 )
				    y++;
			}
		} else {
			if( selectedIndex >= itemsPerPage && itemCount > 0 ) {
				int nCount = (selectedIndex+1) / itemsPerPage;
				int remainder = (selectedIndex+1) % itemsPerPage;
				start = ((nCount - 1) * itemsPerPage) + remainder;
			}
			// This branch is reached only when every item fits, so count equals itemCount and
			// start stays 0 for any valid selection.
			int count = (itemsPerPage > itemCount) ? itemCount : itemsPerPage;
			int xpos = bounds[0] + border + columnGap;
			int ypos = bounds[1] + border + rowGap;
			itemHeight = getItemHeight();
			for( int i = start; i < count; i++ ) {
				int elementHeight = paintItem( g , i, items[i], xpos, ypos, itemHeight );
				// After the last column of a row, x returns to the left edge and y moves down one
				// cell plus the row gap.
				if( (i+1) % columns == 0 ) {
					xpos = bounds[0] + border + columnGap;
					ypos += (  elementHeight + rowGap );

				} else {
					xpos += (  columnGap + itemWidth);
				}
			}
		}
		if( layoutType == 1 && host != null &&  selectedIndex >= 0  ) {
			host.setTitle( Util.prepare( getItem( selectedIndex ).getDescription() ) );
		}

	}


	/**
	 * Starts from at least itemCount columns and removes columns until they fit strictly inside
	 * the width. When itemCount is even and not paging, it also removes columns until they divide
	 * itemCount, keeping the fitting count if that reaches 0. Example: width 100, cell 30, 4
	 * items: 4, then 3 (90 < 100), then 2 since 4%3 != 0. The gap is (100-60)/3 = 13.
	 */
	private void computeColumns( int arenaWidth, int sideLength ) {

		columns = arenaWidth / sideLength;
		if( columns < itemCount ) {
			columns = itemCount;
		}
		int maxColumns = 0;
		while( ( columns * sideLength ) + ((columns+1)*0) >= arenaWidth ) {
			columns--;
		}
		if( maxColumns == 0 )
			maxColumns = columns;
		while( ((itemCount % columns) != 0) && (columns > 0) && itemCount % 2 == 0 && !paging) {
			columns--;
		}
		if( columns == 0 )
			columns = maxColumns;
		int remainder = arenaWidth - (sideLength * columns);
		columnGap = remainder /(columns + 1 );
	}


	/**
	 * Example: height 100, 20 px items, 6 rows needed: min(6, 5) = 5. Since 100 >= 100, rows drops
	 * to 4, and the gap is 20/5 = 4.
	 */
	private void computeRows( int arenaHeight, int itemHeight ) {
			rows = Math.min( pageCount, arenaHeight / itemHeight );
		while( ( rows * itemHeight ) + ((rows+1)*0) >= arenaHeight ) {
			rows--;
		}
		int remainder = arenaHeight - (itemHeight * rows);
		rowGap = remainder /(rows + 1 );

	}

	/**
	 * Size of the last item's check image, or zeros if no item has one.
	 */
	private int[] getImageSize() {
		int[] dim = new int[2];
		for( int i = 0; i < itemCount; i++ ) {
			if( items[i].checkedImage != null ) {
				dim[0] = items[i].checkedImage.getWidth();
				dim[1] = items[i].checkedImage.getHeight();
			}
		}
		return dim;
	}
	/**
	 * Zeros in list layout; otherwise the size of the last item's image.
	 */
	private int[] getSelectedImageSize() {
		int[] dim = new int[2];
		if( layoutType == 0 )
			return dim;
		for( int i = 0; i < itemCount; i++ ) {
			if( items[i].image != null ) {
				dim[0] = items[i].image.getWidth();
				dim[1] = items[i].image.getHeight();
			}
		}
		return dim;
	}
	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	/**
	 * A plain list returns 0. A paging list uses the widest description plus padding. A grid uses
	 * the image width, or padding plus inset rounded up to even, so padding 3 and inset 1 give 7,
	 * then 8.
	 */
	private int getItemWidth() {
		if( layoutType == 0 && !paging  )
			return 0;
		int border = 0;
		if( insetEnabled )
			border = 1;
		int height = 0;
		if( layoutType == 0 && paging ) {
			int maxWidth = 0;
			for(int i = 0; i < itemCount; i++) {
				int width = getFont().stringWidth(getItem(i).getDescription());
				width += horizontalPadding *2;
				if( width > maxWidth )
					maxWidth = width ;
			}
			height = maxWidth;
		} else {
			height = getSelectedImageSize()[0];
			if( height > 0 ) {
			} else {
				height += horizontalPadding*2 + border ;
				while( (height % 2) != 0 ) {
					height++;
				}
			}
		}
		return height;
	}
	/**
	 * List: the taller of the image height and font height, plus both vertical paddings and the
	 * inset, rounded up to even. Example: font 12, padding 2, inset 1 gives 17, then 18. Grid: the
	 * taller image height, with no padding and no rounding.
	 */
	private int getItemHeight() {
		int border = 0;
					if( insetEnabled )
						border = 1;
		int imageHeight  = getSelectedImageSize()[1];
		int checkedHeight = getImageSize()[1];
		int height = (imageHeight > checkedHeight) ? imageHeight : checkedHeight;
		if( layoutType == 0 ) {
			height = (imageHeight > getFont().getHeight() ? imageHeight : getFont().getHeight() );
		}
		int fontHeight = 0;
			if( layoutType == 1 )
				return height;
			else
				fontHeight = verticalPadding*2 + border ;
		height +=  fontHeight;
		while( (height % 2) != 0 ) {
			height++;
		}
		return height;
	}

	private int paintItem(Graphics g, int i,  ListItem item, int x, int y, int itemHeight ) {
		// A missing label is replaced in the item itself, so later searches see "Not Set".
		if( item.label == null )
			item.label = "Not Set";
		int border = 0;
		if( hasBorder )
			border = borderWidth;
		int inset = 0;
		if( insetEnabled )
			inset = 1;

		// decides the closing line: the inset in a list, the cell width in a grid
		int itemWidth = inset;
		int textWidth = getItemTextWidth();
		g.setStrokeStyle(Graphics.SOLID);
		if( selectedIndex == i )
			g.setColor( selectedBgColor );
		else
			g.setColor( itemBgColor );

		if( layoutType == 0 ) {
			if( selectedIndex == i && paging ) {
				// A selected item in a paging list gets a bar only as wide as a cell; in mode 0
				// the bar spans the inner width.
				g.fillRect(x, y - 1, getItemWidth(), itemHeight-1);
			} else if( selectedIndex == i ) {
				if( mode == 0 ) {
					g.fillRect(x , y - 1, bounds[2] - (border*2) , itemHeight - 1);
				} else {
					// In modes other than 0 the bar is shifted right by one pixel, and two pixels
					// on its right edge are repainted in the background colour.
					int xpos = x + 1;
					int ypos = y;
					int w = bounds[2] - (border*2) - 1;
					int h = itemHeight - 1;
					g.fillRect( xpos , ypos, w  , h);
					g.setColor( backgroundColor );
					g.drawLine(xpos+w-1,ypos,xpos+w-1,ypos);
					g.drawLine(xpos+w-1,ypos+h-2,xpos+w-1,ypos+h-2);
				}
			} else if( mode != 0 ) {
				g.setColor( Theme.highlightColor );
				int xpos = x + 1;
				int ypos = y;
				int w = bounds[2] - (border*2) - 1;
				int h = itemHeight - 1;
				g.fillRect( xpos , ypos, w  , h);
				g.setColor( backgroundColor );
				g.drawLine(xpos+w-1,ypos,xpos+w-1,ypos);
				g.drawLine(xpos+w-1,ypos+h-2,xpos+w-1,ypos+h-2);
			}
		} else if ( selectedIndex == i && item.selectedImage == null ){
			// A selected cell with no selected image gets an outline one pixel outside the cell.
			g.drawRect( x - 1, y - 1, getItemWidth() + 2, itemHeight + 2 );
		}


		int[] dim = getSelectedImageSize();
		boolean addLabel = false;
		// The label column is used only when items have no images and some item has a label. In a
		// list the item also needs its own colon or numbering to be on.
		if( dim[0] <= 0 && hasLabels )
			addLabel = true;
		if( layoutType == 0 ) {
			if( item.label.indexOf(":") <= 0 && !numbered )
				addLabel = false;
		}
		if( layoutType == 0 && addLabel && labelWidth > 0 && mode != 0 ) {
			if( selectedIndex == i )
				g.setColor(  selectedLabelColor );
			else
				g.setColor( labelBgColor );
			if( mode == 0 ) {
				g.fillRect( x, y, labelWidth, itemHeight-1) ;
			} else {
				g.fillRect( x +1, y, labelWidth, itemHeight-1) ;
			}
			// Two pixels of the label box's left edge are cleared to the background, and its right
			// edge is drawn in the row colour.
			g.setColor( backgroundColor );
			g.drawLine( x+1,y,x+1,y);
			g.drawLine( x+1,y+itemHeight -3,x+1,y+itemHeight-2);
			if( selectedIndex == i ) {
				g.setColor(  selectedBgColor );
			} else {
				g.setColor( Theme.highlightColor );
			}
			g.drawLine(x + 1 + labelWidth -1,y,x+labelWidth,y);
			g.drawLine(x + 1 + labelWidth -1,y+itemHeight -3,x + 1 + labelWidth -1,y+itemHeight-2);
		}
		String label;

        if( layoutType == 0 ) {
        	label = item.label;
        	x += getLabelPadding();
			int availableWidth = bounds[2] - x - (inset);
			int textY = y;
			int fontHeight = getFont().getHeight();
			if( addLabel ) {
				// Text is centred vertically only when a label is drawn; otherwise it sits at the
				// row top. Example: row 18, font 12, inset 1 gives an offset of 3.
				textY += ((itemHeight - fontHeight)/2) - inset + 1;
				if( selectedIndex == i && mode != 0)
					g.setColor( Theme.highlightColor );
				else
					g.setColor( itemTextColor );
				// The label is centred in the column, and the item text then starts 3 px after it.
				String labelName = label.substring(0, label.indexOf(":") );
				int labelSize = getFont().stringWidth( labelName );
				g.drawString( labelName , x + ((labelWidth - labelSize) / 2), textY, Graphics.TOP|Graphics.LEFT );
				x += labelWidth + 3;
			} else {
				if( dim[0] > 0 )
					x += dim[0] + horizontalPadding*2;
			}
			if( selectedIndex == i ) {
				g.setColor( selectedTextColor );
			} else {
				g.setColor( itemTextColor );
			}
        	if( item.getType() == 1L ) {
        		if( item.checkedImage == null )
        			g.drawString( item.isChecked() ? "Yes" : "No" , x , textY, Graphics.TOP|Graphics.LEFT );
        	} else {
				if( selectedIndex == i  && item.selectedImage != null && layoutType == 1 ) {
					int xPos = x + horizontalPadding;
					int yPos = y + ((itemHeight - 1) - item.image.getHeight()) / 2;
					g.drawImage( item.selectedImage, xPos, yPos, Graphics.TOP|Graphics.LEFT);
				} else if( item.image != null && layoutType == 1 ) {
					int xPos = x + horizontalPadding;
					int yPos = y + ((itemHeight - 1) - item.image.getHeight()) / 2;
					g.drawImage( item.image, xPos, yPos, Graphics.TOP|Graphics.LEFT);
				}
				// A labelled item shows only the text after its first colon. One leading space is
				// dropped, and the text stops at a newline found after position 0.
				String item_text = addLabel ? item.label.substring(item.label.indexOf(":")+1, item.label.length() ) : item.label;
				if( item_text.length() > 0 && item_text.charAt(0) == ' ')
					item_text = item_text.substring(1, item_text.length() );
				if( item_text.indexOf("\n") > 0 )
					item_text = item_text.substring(0, item_text.indexOf("\n"));
				// Characters are removed from the end until the text plus "..." fits the width
				// from getItemTextWidth.
				if( getFont().stringWidth( item_text ) > textWidth ) {
					int nameWidth = getFont().stringWidth("...");
					int maxNameWidth = textWidth;
					int k = item_text.length()-1;
					while( (nameWidth+getFont().stringWidth(item_text.substring(0,k))) > maxNameWidth) {
						k--;
					}
					item_text = item_text.substring(0,k) + "...";
				}

				g.drawString(item_text , x , textY, Graphics.TOP|Graphics.LEFT );
				if( item.getType() == 2L ) {
					Image img = item.isChecked() ? item.checkedImage : null;
					if( img != null ) {
						int yPos = y + ((itemHeight - 1) - img.getHeight()) / 2;
						// A checked type-2 item gets its check image right-aligned inside the
						// border, centred vertically.
						g.drawImage( img, bounds[2] - img.getWidth() - (border*2), yPos, Graphics.TOP|Graphics.LEFT);
					}

				}
        	}
        } else {
			itemHeight = getItemHeight();
			itemWidth = getItemWidth();
			// A cell without an image keeps the cell's corner and is framed below.
			int yPos = item.image == null ? y : y + ((itemHeight) - item.image.getHeight()) / 2;
			int xPos = item.image == null ? x : x + ((itemWidth)  - item.image.getWidth() )  / 2;
			if( selectedIndex == i  && item.selectedImage != null ) {
				g.drawImage(item.selectedImage, xPos , yPos, Graphics.TOP|Graphics.LEFT );
				} else if( item.image != null ){
					g.drawImage(item.image, xPos , yPos, Graphics.TOP|Graphics.LEFT );
				}
        }

		// A list gets a separator two pixels above the row bottom only when the inset is on, since
		// the width is then 1. A grid frames image-less cells.
		if( itemWidth > 0 ) {
    		g.setStrokeStyle(Graphics.SOLID);
    		g.setColor( borderColor );
    		if( layoutType == 0 ) {
				g.drawLine(  bounds[0] + 1 + border , y + itemHeight - 2,
						bounds[0] + bounds[2] - border - 1, y + itemHeight - 2 );
    		} else {
    			if( item.image == null )
    				g.drawRect( x , y , getItemWidth() , itemHeight );

    		}

		}
        return itemHeight-1;
	}


	/**
	 * 2 px, or 4 px when a title is shown.
	 */
	private int getLabelPadding() {
		int padding = 2;
		if( hasFlag( 1 ) && title != null )
			padding += 2;
		return padding;
	}
	/**
	 * A title band is the font height plus 8, and only with flag 1 and a title set.
	 */
	private int getTitleHeight() {
		int h = 0;
		if( hasFlag( 1 ) && title != null ) {
			h = getFont().getHeight() + 8;
		}
		return h;
	}
	/**
	 * With flag 2 the band is filled first; the text starts 2 px in, centred vertically. Always
	 * returns true.
	 */
	private boolean paintTitle(Graphics g) {
		if( hasFlag( 1 ) && title != null ) {
			int height = getTitleHeight();
			if( hasFlag( 2 ) ) {
				g.setStrokeStyle(Graphics.SOLID);
				g.setColor( titleBgColor );
				g.fillRect( bounds[0] + 1, bounds[1] + 1, bounds[2] - 1, height - 1 );
			}
			g.setColor( titleTextColor);
			int x = bounds[0] + 2;
			int y = bounds[1] + (( height - getFont().getHeight()) / 2 );

			g.drawString(title , x , y, Graphics.TOP|Graphics.LEFT );
		}
		return true;
	}

	/**
	 * Draws borderWidth nested rectangles, each one pixel further in. Example with bounds
	 * 0,0,100,50 and width 2: rectangles (0,0,99,49) and (1,1,97,47). With flag 2 the inside is
	 * then filled with the background. Returns the border width, or 0 when there is no border.
	 */
	private int paintBorder(Graphics g) {
        int border = 0;
		if( hasBorder && hasBorder ) {
			border = borderWidth;
				g.setColor(frameColor );
				g.setStrokeStyle(Graphics.SOLID);
				int interval = 0;
				int diff = 1;
				for(int i = 0; i < borderWidth; i++) {
					g.drawRect( bounds[0]+interval, bounds[1]+interval, bounds[2] - diff - interval, bounds[3]-diff - interval);
						interval++;
					diff++;
				}
		}
		if( hasFlag( 2 ) ) {
			g.setStrokeStyle(Graphics.SOLID);
			g.setColor( backgroundColor );
			g.fillRect( bounds[0] + border, bounds[1] + border, bounds[2] - (2*border), bounds[3] - (2*border) );
		}
		return border;
	}


}
