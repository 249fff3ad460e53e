/*
 * Key and pointer events arrive at handleKey and the on* methods. In mode 1 they open a lazily
 * built ItemList popup below or above the field, send arrows and touches to it while popupState is
 * OPEN, and copy the chosen name into value on close. Digit keys go through inputText, which
 * replaces or appends digits, checks them against minValue and maxValue in acceptValue, and then
 * notifies the host, or calls selectNext once maxDigits are typed. setLabel applies the same mode
 * rules to values set from code, and in mode 3 a keyed 1 can fill another field found by tag
 * through the host menu. draw maps each value to the symbol it shows and paints any open popup
 * last, while computeSize sizes the cell from the font.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

  /**
   * A small input cell whose behaviour depends on fieldMode. Mode 1 opens a drop-down ItemList. Modes
   * 3 and 4 cycle a value through 0 to 3, shown as symbols. Mode 6 toggles between 0 and 1, and
   * mode 5 hides values of zero or less. Other modes build up typed digits to maxDigits. value
   * always holds the text form, and numeric modes parse it on demand.
   */
  public class SelectField
      extends Widget {
        /**
         * Fetched lazily by getStyle from Theme.getTheme(0), and read through getStyle everywhere.
         */
        private Theme theme;
        /**
         * Character count of the field: it sets the width in computeSize, lets the clear key
         * delete when above 1, and a value reaching this length moves focus to the next widget.
         */
        public int maxDigits;
        private int fieldMode;
        private String value;
        /**
         * Starts as the theme's colour 8 value; setAlign replaces it.
         */
        private int align;
        /**
         * minValue and maxValue are -1 for no bound; acceptValue checks typed numbers against
         * them.
         */
        private int minValue;
        private int maxValue;
        /**
         * Created on first use by getList and kept from then on; resetList empties it rather than
         * replacing it.
         */
        private ItemList list;
        private int popupState;
        /**
         * popupState is IDLE or OPEN. It only becomes OPEN in mode 1, while the popup list is showing.
         */
        private static int IDLE = 0;
        private static int OPEN = 1;
        
          /**
           * Fields are reset before the arguments are applied because computeSize, called last,
           * reads fieldMode and maxDigits.
           */
          public SelectField(Host owner, String text, int x, int y, int fieldMode) {
            super();
            theme = null;
            maxDigits = 1;
            this.fieldMode = 0;
            value = null;
            // getStyle creates the theme here, just after it was cleared above.
            align = getStyle().getColor(8);
            minValue = -1;
            maxValue = -1;
            list = null;
            popupState = 0;
            host = owner;
            value = text;
            bounds[0] = x;
            bounds[1] = y;
            this.fieldMode = fieldMode;
            index = Utils.noIndex;
            computeSize();
          }
        
        /**
         * While the popup is open, a point on the dropped list counts as inside the field, so
         * pointer events there reach this widget and are forwarded to the list.
         */
        public boolean contains(int x, int y) {
            boolean hit = super.contains(x, y);
            if (popupState == IDLE) {
                return hit;
              }
            if ((popupState == OPEN) && (hit == false)) {
                hit = list.contains(x, y);
              }
            return hit;
          }
        
        /**
         * In mode 1 with the popup open, a release on the list goes to the list, and a release
         * anywhere else closes the popup without choosing an item. Every other release acts as a
         * press of KEY_FIRE.
         */
        public void onRelease(int x, int y) {
            if ((fieldMode == 1) && (popupState == OPEN) && list.contains(x, y)) {
                list.onRelease(x, y);
              } else if ((fieldMode == 1) && (popupState == OPEN) && !list.contains(x, y)) {
                popupState = IDLE;
                host.notifyChanged(this);
              } else {
                handleKey(MenuCanvas.KEY_FIRE);
              }
          }
        
        public void onDrag(int x, int y) {
            if ((fieldMode == 1) && (popupState == OPEN) && list.contains(x, y)) {
                list.onDrag(x, y);
              }
          }
        
        public void onPress(int x, int y) {
            if ((fieldMode == 1) && (popupState == OPEN) && list.contains(x, y)) {
                list.onPress(x, y);
              }
          }
          
/**
 * Builds a field whose value is "1" when checked and "0" otherwise, the two values mode 6 toggles
 * between.
 */
public SelectField(Host owner, boolean checked, int x, int y, int fieldMode) {
     super();
     this.theme = null;
     this.maxDigits = 1;
     this.fieldMode = 0;
     this.value = null;
     this.align = getStyle().getColor(8);
     this.minValue = -1;
     this.maxValue = -1;
     this.list = null;
     this.popupState = IDLE;
     this.host = owner;
     this.bounds[0] = x;
     this.bounds[1] = y;

     
     this.value = (checked ? "1" : "0");
     this.fieldMode = fieldMode;
     computeSize();
  }
        
  
   public void setAlign(int alignment) { this.align = alignment; }
        
        /**
         * Height the open popup adds to the field so the host can allow for it; 0 when the popup
         * is closed or the mode is not 1.
         */
        public final int getExtraHeight() {
            int extra = 0;
            if ((fieldMode == 1) && (popupState == OPEN)) {
                extra += getList().getExtraHeight();
              }
            return extra;
          }
        
  
   /**
    * Compares id with each item's getId and selects the first match. With no match, the
    * selection and text stay as they were.
    */
   public void selectById(long id) { ItemList l = getList();
     for (int i = 0; i < l.getSize(); i++) {
       if (l.getItem(i).getId() == id) {
         selectIndex(i);
         break;
       }
     }
   }
        
   /**
    * Selects list item i and copies its name into value through setText, which notifies the host
    * on a change. With no item there, the text is cleared only when i is Utils.noIndex; otherwise
    * value stays.
    */
   public void selectIndex(int i) { getList().setSelected(i);
     if (getList().getItem(i) != null) {
       setText(getList().getItem(i).getName());
     } else if (i == Utils.noIndex) {
       setText(Utils.emptyText);
     }
   }
        
        /**
         * Builds the popup list once, disabled, bordered and with zero bounds; handleKey
         * positions, sizes and enables it when it opens. host is reassigned on each call, so the
         * list follows this field's current host.
         */
        public ItemList getList() {
            if (list == null) {
                list = new ItemList(host, 0, 0, 0, 0);
                list.setBorderVisible(true);
                list.setTransparent(0);
                list.setBorderColor(getBorderColor());
                list.setBackgroundColor(13490379);
                list.setBorderThickness(1);
                list.setEnabled(false);
              }
            list.host = host;
            return list;
          }
        
        public boolean addItem(String name, long id) {
            return getList().addItem(name, null, null, id);
          }
        
   /**
    * Only the items go; value keeps whatever text was last chosen.
    */
   public void resetList() { getList().clear(); }
        
        public Theme getStyle() {
            if (theme == null) {
                theme = Theme.getTheme(0);
              }
            return theme;
          }
        
        /**
         * Returns true when the key was consumed. In mode 1 the popup sees the key first, and a
         * false return after closing it leaves the same key free for the caller. Keys that get
         * past it are handled as clear, digits or cycling steps below.
         */
        public boolean handleKey(int keyCode) {
            boolean handled = false;
            int gameAction = Utils.safeGameAction(this.host.getCanvas(), keyCode);
            
            if (fieldMode == 1) {
                if (isTextKey(keyCode)) {
                    // A text key opens a closed popup and takes the selected item from an open
                    // one.
                    if (popupState == IDLE)
                    {
                        popupState = OPEN;
                        ItemList popup = getList();
                        popup.setX(bounds[0]);
                        // The popup's top row sits on the field's bottom border, one pixel inside
                        // it.
                        int popupY = bounds[1] + bounds[3] - 1;
                        int[] hostBounds = host.getBounds();
						
						// room for the popup below and above the field
						int roomBelow=hostBounds[3]-popupY+bounds[3];
						int roomAbove=bounds[1]-hostBounds[1]-1;
                        
                        // Example: host bounds starting at y 0 with height 300, and a field at y
                        // 100 with height 20, give popupY 119, roomBelow 300 - 119 + 20 = 201 and
                        // roomAbove 99, so the list opens below.
                        if (roomBelow > roomAbove)
                        {
                            // Here setHeight comes after layoutHeight, so roomBelow is the last
                            // height the list is given.
                            popup.layoutHeight();
                            popup.setHeight(roomBelow);
							popup.setY(popupY);
                          }
						else
                        {
                            // Height is set and the layout reset before getHeight is read, so the
                            // popup's bottom edge lands one pixel above the field using the height
                            // the list actually took.
                            popup.setHeight(roomAbove);
							popup.layoutHeight();
							popup.setY(bounds[1]-popup.getHeight()-1);
                          }
						
                        popup.setWidth(bounds[2]);
                        
                        // The list's current selection is the fallback, a non-empty value picks
                        // the first item whose name equals it, and a negative result becomes item
                        // 0. Example: a value naming item 2 selects 2 even if item 4 was selected
                        // before.
                        int selection = popup.getSelected();
                        if (!Utils.isEmptyText(value))
                        {
                            for (int i = 0; i < popup.getSize(); i++)
                            {
                                if (popup.getItem(i).getName().equals(value))
                                {
                                    selection = i;
                                    break;
                                  }
                              }

                          }
                        if (selection < 0) {
                            popup.setSelected(0);
                          }
                        else
                        {
                            popup.setSelected(selection);
                          }
                        popup.setEnabled(true);
                      }
					else
					{
                        // The chosen name goes into value, notifying the host on a change, before
                        // the list listener is called, so the listener sees the new text.
                        popupState = IDLE;

						MenuItem item = getList().getItem(getList().getSelected());
                        if (item!=null){
						setText(item.getName());
                          }
                        if (getList().getListener() != null)
                        {
                            getList().getListener().onItemChosen(getList());
                          }
                      }
                    handled = true;
                  } else if ((keyCode == MenuCanvas.KEY_CLEAR) && 
                  (popupState == OPEN)) {
                    // Clear closes the popup and leaves value and the list selection as they were.
                    popupState = IDLE;
                    handled = true;
                  }
				else if (((gameAction == Canvas.DOWN) || (gameAction == Canvas.UP)) && (popupState == OPEN))
                {
                    // Up and down move the selection inside the open list.
                    handled = getList().handleKey(keyCode);
                  }
				else if (((gameAction == Canvas.LEFT) || (gameAction == Canvas.RIGHT)) && (popupState == OPEN))
                {
                    handled = getList().handleKey(keyCode);
                    // A sideways key the list does not take closes the popup and returns false, so
                    // the key can act elsewhere.
                    if (!handled && (popupState == OPEN))
                    {
                        popupState = IDLE;
                        return false;
                      }
                  } else if (popupState == OPEN)
                {
                    // Any other key while the popup is open also closes it and is reported
                    // unhandled.
                    popupState = IDLE;
                    return false;
                  }
              }
            if (handled)
                {
                    return handled;
                  }
					// With more than one digit allowed and text present, clear drops the last
					// character, e.g. "42" becomes "4". It neither notifies the host nor moves
					// focus, and with maxDigits 1 the key falls through.
					if ((keyCode == MenuCanvas.KEY_CLEAR) && (maxDigits > 1) && (value.length() >= 1))
					{
						value = value.substring(0, value.length() - 1);
						handled = true;
					}
                    if (handled)
                    {
                        return handled;
                      }
                    // Keys 0 and 1 are taken here for every mode, ahead of the cycling rules, so
                    // in modes 3, 4 and 6 they set the value directly. In mode 1 inputText picks
                    // the item with that id, if any, and the key counts as handled.
                    if (keyCode == Canvas.KEY_NUM0)
                    {
                        inputText("0", true);
                        handled = true;
                      }
                    else if (keyCode == Canvas.KEY_NUM1)
                    {
                        inputText("1", true);
                        handled = true;
                      }
                    else {
                        // Text keys in modes 3 and above step the value in place; in mode 5 or
                        // modes above 6 they are consumed with no change.
                        if ((fieldMode >= 3) && (isTextKey(keyCode)))
                        {
                            if (fieldMode == 6)
                            {
                                // Mode 6 toggles: 1 becomes 0, and anything else, including -1 for
                                // no value, becomes 1. setLabel with fromKey true then moves focus
                                // to the next widget.
                                if (getNumber() == 1)
                                {
                                    setLabel("0", true);
                                  }
                                else
                                {
                                    setLabel("1", true);
                                  }
                              }
                            else if (fieldMode == 3)
                            {
                                // Modes 3 and 4 cycle from no value to 1, 2, 3, 0 and back to 1. A
                                // value above 3 is first clamped to 3 and so becomes 0, e.g. 7
                                // steps to 0, and -1 for no value steps to 1.
                                int next = getNumber();
                                if (next > 3)
                                {
                                    next = 3;
                                  }
                                if (next <= 0)
                                {
                                    next = 1;
                                  }
                                else if (next == 3)
                                {
                                    next = 0;
                                  }
                                else
                                  {
                                    ++next;
                                  }
                                setLabel(String.valueOf(next), true);
                              }
                            else if (fieldMode == 4)
                            {
                                // Same cycle as mode 3; setLabel in mode 4 then notifies the host
                                // of the change.
                                int next = getNumber();
                                if (next > 3)
                                {
									next = 3;
								  }
                                if (next <= 0)
                                {
                                    next = 1;
                                  }
                                else if (next == 3)
                                  {
                                    next = 0;
                                  }
                                else
                                    ++next;
                                setLabel(String.valueOf(next), true);
                              }
                            handled = true;
                          }
                        // Any digit from 2 to 9 not consumed above goes to inputText with fromKey
                        // true.
                        if (!handled)
                        {
                            if (keyCode == Canvas.KEY_NUM1)
                            {
                                inputText("1", true);
                                handled = true;
                              }
                            else if (keyCode == Canvas.KEY_NUM2)
                            {
                                inputText("2", true);
                                handled = true;
                              }
                            else if (keyCode == Canvas.KEY_NUM3)
                            {
                                inputText("3", true);
                                handled = true;
                              }
                            else if (keyCode == Canvas.KEY_NUM4)
                            {
                                inputText("4", true);
                                handled = true;
                              }
                            else if (keyCode == Canvas.KEY_NUM5)
                            {
                                inputText("5", true);
                                handled = true;
                              }
                            else if (keyCode == Canvas.KEY_NUM6)
                            {
                                inputText("6", true);
                                handled = true;
                              }
                            else if (keyCode == Canvas.KEY_NUM7)
                            {
                                inputText("7", true);
                                handled = true;
                              }
                            else if (keyCode == Canvas.KEY_NUM8)
                            {
                                inputText("8", true);
                                handled = true;
                              }
							else if (keyCode == Canvas.KEY_NUM9)
                            {
                                inputText("9", true);
                                handled = true;
                              }
                          }
                      }
                    return handled;
  }
          
          /**
           * Null or empty gives -1, which the cycling and drawing code treat as no value. Text
           * that is not a number, such as a mode 1 item name, makes parseInt throw
           * NumberFormatException, and within this class only modes 3 to 6 call it.
           */
          public int getNumber()
          {
			  return this.value!=null&&!Utils.isEmptyText(value)?Integer.parseInt(value):-1;
          }
          
          public String getLabel()
          {
            return this.value;
          }
          
          public void setText(String text)
          {
            setLabel(text, false);
          }
        
        /**
         * Applies the text of one typed key; null counts as empty. Modes 3 and 6 read it as a
         * number and act only when it differs from the current one, mode 4 notifies the host on a
         * change, mode 1 selects an item by id, and other modes build a number digit by digit.
         */
        public void inputText(String text, boolean fromKey)
        {
			String input;
              if (text == null)
              {
                  input = Utils.emptyText;
                } else
                  input = text;
			  
			  int number;
              if ((fieldMode == 3) || (fieldMode == 6))
              {
                  number = Integer.parseInt(input);
                  // An equal number does nothing, so pressing 1 on a field already at 1 neither
                  // refills the next field nor moves focus.
                  if (number != getNumber())
                  {
                      value = input;
                      // Setting 1 by key in mode 3 may fill the field at getTag()+1 when it is
                      // empty or not positive, using the field at getTag()-2 as the base. That
                      // field at getTag()+1 must exist. The filled value is 0 when the base is 1.
                      // Otherwise it is the base minus 3, 2 or 1 for par 5, 4 or 3, or 0
                      // for other pars, and never below 0. Example: base 5 at par 4 gives 3.
                      // This path returns early.
                      if ((number == 1) && (fromKey) && (fieldMode == 3))
                      {
                          Widget nextField = host.getMenu().getWidget(getTag() + 1);
                          int nextNumber = Utils.isEmptyText(nextField.getLabel()) ? -1 : Integer.parseInt(nextField.getLabel());
                          if (nextNumber <= 0)
                          {
                              if (this.host.getMenu().getWidget(getTag() - 2) != null)
                              {
                                  int prevNumber = Integer.parseInt(host.getMenu().getWidget(getTag() - 2).getLabel());
                                  if ((number == 1) && (prevNumber > 0))
                                  {
									  int computed;
                                      if (prevNumber == 1)
                                      {
                                          computed = 0;
                                        } else
                                      {
                                          int par = this.host.getMenu().getPar();
                                          if (par == 5)
                                          {
                                              computed = prevNumber - 3;
                                            } else if (par == 4)
                                          {
                                              computed = prevNumber - 2;
                                            }
											else {
                                              if (par == 3)
                                              {
                                                  computed = prevNumber - 1;
                                                }
												else
                                                  computed = 0;
                                            }
                                        }
                                      if (computed < 0)
                                      {
                                          computed = 0;
                                        }
                                      nextField.setLabel(String.valueOf(computed), false);
                                      return;
                                    } else if ((number > 1) && (prevNumber == 0))
                                  {
									  nextField.setLabel(Utils.emptyText, false);
                                    }
                                }
                            }
                        }
                      // A changed mode 6 value moves focus on. A mode 3 or mode 6 field does not
                      // call notifyChanged for itself on this path.
                      if (fieldMode == 6)
                      {
                          this.host.getMenu().selectNext();
                        } 
                    }
                } else {
                  if (fieldMode == 4)
                  {
                      // For the comparison only, a number above 3 counts as 1, while value
                      // receives the typed text unchanged. Example: at 2, key 5 stores "5"; at 1,
                      // key 5 leaves value as it was.
                      number = Integer.parseInt(input);
                      if (number > 0)
                      {
                          if (number > 3)
                          {
							  number = 1;
                            }
                        }
                      if (number != getNumber())
                      {
                          value = input;
                          this.host.notifyChanged(this);
                        }
                    } else {
                      // Mode 1 text comes from the list: a digit picks the item with that id, as a
                      // choice in the open list would.
                      if (fieldMode == 1)
                      {
                          selectById(Integer.parseInt(input));
                          if (getList().getListener() != null)
                          {
                              getList().getListener().onItemChosen(getList());
                            }
                          return;
                        }
                      
                      // An empty value, maxDigits 1 or a full field start over with the typed
                      // digit, and a shorter value has it appended. Example with maxDigits 2:
                      // empty then 4 gives "4", then 2 gives "42", then 7 starts over at "7".
                      boolean accepted = true;
                      if (Utils.isEmptyText(input))
                      {
                          value = input;
                        } else {
                          if (value.length() == 0)
                          {
                              accepted = acceptValue(input);
                            }
                          else if (maxDigits == 1)
                            {
								accepted = acceptValue(input);
                            
                            }
							else if (value.length() == maxDigits)
                            {
								accepted = acceptValue(input);
                            
                            }
							else if (value.length() != maxDigits)
                            {
								accepted = acceptValue(value + input);
                            
                            }
                        }
                      
                      // A rejected number leaves value as it was and notifies nobody. Reaching
                      // maxDigits moves focus with selectNext instead of notifying; any other
                      // accepted value notifies the host.
                      if (accepted)
                      {
                          if (value.length() == maxDigits)
                          {
                              this.host.getMenu().selectNext();
                            } else {
                              this.host.notifyChanged(this);
                            } 
                        }
                    } 
                }
            }
          
          /**
           * Either bound may be -1 to leave that side open.
           */
          public void setRange(int min, int max)
          {
              minValue = min;
              maxValue = max;
            }
          
          /**
           * Stores text in value and returns true when it passes the bounds. A number below
           * minValue is rejected with value unchanged. Above maxValue only its last digit is kept,
           * and that digit is not checked against minValue. Example: maxValue 18, value "2" and
           * key 5 give 25, stored as "5".
           */
          private boolean acceptValue(String text)
          {
              if (Utils.isEmptyText(text))
              {
                  value = text;
                  return false;
                }
              int number = Integer.parseInt(text);
              if (minValue != -1 && number < minValue)
              {
                  return false;
                }
              if (maxValue != -1)
              {
                  if (number > maxValue)
                    {
                      text = String.valueOf(number % 10);
                    }
                }
              value = text;
              return true;
        }
          
          /**
           * Sets value from code, or from a cycling key; null counts as empty. Modes 3, 4 and 6
           * follow the same rules as inputText. In other modes, mode 1 included, the whole text
           * replaces value, a keyed value of maxDigits length moves focus, and any other change
           * notifies the host.
           */
          public void setLabel(String text, boolean fromKey)
          {
              if (text == null)
              {
                  text = Utils.emptyText;
                }
              
              if ((fieldMode == 3) || (fieldMode == 6))
              {
                  int number = Integer.parseInt(text);
                  if (number != getNumber())
                  {
                      value = text;
                      // The same linked-field rule as in inputText, for a keyed 1 in mode 3.
                      if ((number == 1) && (fromKey))
                      {
                          if (fieldMode == 3)
                          {
                              Widget nextField = this.host.getMenu().getWidget(getTag() + 1);
                              int nextNumber = Utils.isEmptyText(nextField.getLabel()) ? -1 : Integer.parseInt(nextField.getLabel());
                              if (nextNumber <= 0)
                              {
                                  if (this.host.getMenu().getWidget(getTag() - 2) != null)
                                  {
                                      int prevNumber = Integer.parseInt(this.host.getMenu().getWidget(getTag() - 2).getLabel());
                                      if ((number == 1) && (prevNumber > 0))
                                      {
                                          int computed;
                                          if (prevNumber == 1)
                                          {
                                              computed = 0;
                                            } else
                                          {
                                              int par = this.host.getMenu().getPar();
                                              if (par == 5)
                                              {
                                                  computed = prevNumber - 3;
                                                } else if (par == 4)
                                              {
                                                  computed = prevNumber - 2;
                                                } else if (par == 3)
                                              {
                                                  computed = prevNumber - 1;
                                                } else
                                                  computed = 0;
                                            }
                                          if (computed < 0)
                                          {
                                              computed = 0;
                                            }
                                          // If the filled field is a SelectField, fromKey false
                                          // keeps it from applying this rule in turn or moving
                                          // focus.
                                          nextField.setLabel(String.valueOf(computed), false);
                                          return;
                                        } else if ((number > 1) && (prevNumber == 0))
                                      {
                                          nextField.setLabel(Utils.emptyText, false);
                                        }
                                    }
                                }
                            }
                        }
                      if (fieldMode == 6)
                      {
                          this.host.getMenu().selectNext();
                        }
                    }
                } else {
                  if (fieldMode == 4)
                  {
                      // As in inputText, a number above 3 counts as 1 only for the comparison.
                      int number = Integer.parseInt(text);
                      if (number > 0)
                      {
                          if (number > 3)
                          {
                              number = 1;
                            }
                        }
                      if (number != getNumber())
                      {
                          value = text;
                          this.host.notifyChanged(this);
                        }
                    } else {
                      // Equal text changes nothing. setText passes fromKey false, so values set
                      // from code only notify the host and never move focus.
                      if (!value.equals(text))
                      {
                          value = text;
                          if ((value.length() == maxDigits) && (fromKey))
                          {
                              this.host.getMenu().selectNext();
                            } else {
                              this.host.notifyChanged(this);
                            } 
                        }
                    } 
                }
            }
          
        
   public boolean isSelectable() { return true; }
        
        /**
         * Paints the border, a fill, the symbol or text for value, and then the focus border and
         * any open popup on top. When isVisible is false, fill and text both use theme colour 4;
         * when selected, they use colours 32 and 33.
         */
        public void draw(Graphics graphics) {
            String numberText = null;
            Theme styleTheme = getStyle();
            graphics.setFont(getFont());
            int inset=0;
            if (border.isVisible())
            {
                inset = border.getThickness();
                border.setVisible(true);
                border.draw(graphics, bounds[0], bounds[1], bounds[2], bounds[3]);
              }
			if (isVisible())
            {
                if (isSelected())
                    {
                        graphics.setColor(getStyle().getColor(32));
                      }
                else
                  {
                    graphics.setColor(backgroundColor);
                  }
              }
			else
              {
                graphics.setColor(styleTheme.getColor(4));
              }
			// The fill sits inside the border thickness; e.g. thickness 1 on a 22 by 20 field
			// fills 20 by 18 starting one pixel in.
			graphics.fillRect(bounds[0] + inset, bounds[1] + inset, bounds[2] - inset * 2, bounds[3] - inset * 2);
			int boundsX = bounds[0] + inset;
			int boundsY = bounds[1] + inset;
			int innerHeight = bounds[3] - inset * 2;
			int innerWidth = bounds[2] - inset * 2;
			if (fieldMode == 1)
              {
                if (isVisible())
                {
                    if (isSelected())
                    {
                         // Mode 1 shows a scroll-down image against the inner right edge, two
                         // pixels in and centred vertically, only while selected.
                         Image image = Utils.loadCachedImage("scroll_down.png", true);
                        int imageHeight = image.getHeight();
                        int imageX = boundsX + (bounds[2] - inset * 2 - image.getWidth()) - 2;
                        int imageY = boundsY + (innerHeight - imageHeight) / 2;
                        graphics.drawImage(image, imageX, imageY, Graphics.TOP | Graphics.LEFT);
                      }
                  }
              }
			// Other modes draw value as it is; modes 3, 4, 5 and 6 replace it below.
			numberText = value;
			if (fieldMode == 6)
              {
                if (getNumber()==1)
                  {
                    numberText = "X";
                  }
				else
                {
                    numberText = Utils.emptyText;
                  }
              }
            else
            if (fieldMode == 3)
                {
                    if (getNumber()==1)
                  {
                        numberText = "X";
                      }
                    else
                    if (getNumber()==2)
                      {
                        numberText = "S";
                      }
                    else
                    if (getNumber()==3)
                      {
                        numberText = "F";
                      }
                    else
                      {
                        numberText = Utils.emptyText;
                      }
                  }
                else
                if (fieldMode == 4)
                  {
                    if (getNumber()==1)
                      {
                        numberText = "X";
                      }
                    else
                    if (getNumber()==2)
                      {
                        numberText = "<<";
                      }
                    else
                    if (getNumber()==3)
                      {
                        numberText = ">>";
                      }
                    else
                      {
                        numberText = Utils.emptyText;
                      }
                  }
                else
                if (fieldMode == 5)
                  {
                    int number = getNumber();
                    if (number <= 0)
                      {
                        numberText = Utils.emptyText;
                      }
                  }
			int textHeight = 0;
            int textWidth = 0;
            textHeight = getFont().getHeight();
            textWidth = getFont().stringWidth(numberText);
            int textY = 0;
            int textX = 0;
            // align 0 centres the text; any other value indents it by paddingX.
            if (align==0)
              {
                textX = boundsX + (innerWidth - textWidth) / 2;
              }
            else
              {
                textX = boundsX + paddingX;
              }
			// Text is centred vertically and pushed down 2 pixels; e.g. inner height 20 and font
			// height 14 put its top 5 pixels below the inner top.
			textY = boundsY + (innerHeight - textHeight) / 2 + 2;
			if (isVisible())
              {
                if (isSelected())
                  {
						graphics.setColor(styleTheme.getColor(33));
                  }
                else
                  {
						graphics.setColor(foregroundColor);
                  }
              }
			else
              {
                    graphics.setColor(styleTheme.getColor(4));
              }
			graphics.drawString(numberText, textX, textY, Graphics.TOP | Graphics.LEFT);
			// The focus border is redrawn over the fill in focusColor, but not while the popup is
			// open.
			if (isSelected() && (popupState != OPEN))
            {
                border.setHighlighted(false);
                border.setColor(focusColor);
                border.getThickness();
                border.draw(graphics, bounds[0], bounds[1], bounds[2], bounds[3]);
                }
              if (popupState == OPEN)
              {
                   // The popup is drawn last so it covers this field's text and border.
                   this.getList().draw(graphics);
                }
        }
        
        /**
         * Width fits maxDigits copies of "X" plus paddingX on each side and the border; mode 1
         * keeps the width it already has. Height is the font height plus paddingY on each side.
         * Width never drops below height. Example: border 1, maxDigits 2, "X" 7 pixels wide and
         * paddingX 3 give 2 + 14 + 6 = 22.
         */
        public int[] computeSize() {
            getStyle();
            int inset = 0;
            int textWidth = 0;
            int textHeight = 0;
            if (border.isVisible())
                {
                  inset = border.getThickness();
                }
			textWidth = maxDigits * getFont().stringWidth("X");
			textHeight = getFont().getHeight();
			if (fieldMode != 1)
                {
                      bounds[2] = (inset * 2 + (textWidth + paddingX * 2));
                  }
                bounds[3] = (inset * 2 + (textHeight + paddingY * 2));
                if (bounds[2] < bounds[3])
                  {
                      bounds[2] = bounds[3];
                  }
			if (fieldMode == 1)
             {
                // Mode 1 lays out its list here, building it first if needed.
                getList().layout();
			 }
            return bounds;
        }
  
        
        
      }
