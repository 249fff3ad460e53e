/*
 * Lets the user pick a whole number from first to last. It is shown either as a row of boxes with
 * the current value written at the right, or, with orientation 1, as a bar filled up to the value
 * that takes no keys and cannot be focused. The constructor fixes the range and calls computeSize,
 * which derives box size, vertical offset and the number's position from the width held in mode,
 * and draw reads only those results. Each key that handleKey consumes, and each setSelected call
 * that changes the value, reports to the host through notifyChanged.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Slider
  extends Widget
{
  private int selected = 1;
  
  public Theme getStyle() { return Theme.getDefault(); }
  
  public void setOrientation(int value) { orientation = value; }
  
  
  private int first = 0;
  
  private int last = 1;
  
  private int orientation = 0;
  
  private int count = 0;
  
  private int boxWidth = 0;
  
  private int boxHeight = 0;
  
  private int thumbWidth = 0;
  
  private int thumbHeight = 0;
  
  private int[] thumbPos = new int[2];
  
  private int offsetY = 0;
  
  private boolean showBorder = true;
  
  private boolean wrap = false;
  
  private String label = null;
  
  public void setShowBorder(boolean show) {
      showBorder = show;
    }

  public void setWrap(boolean wrap) {
      this.wrap = wrap;
    }
  
  /**
   * size becomes the starting value without a range check. A negative start becomes 0, an end
   * below 1 becomes 10, and a start past end becomes 0; e.g. start 5 and end 3 give 0 to 3.
   */
  public Slider(Host host, int size, int start, int end, int x,int y) {
      this.host = host;
      selected = size;
      bounds[0] = x;
      bounds[1] = y;
      if (start < 0)
        {
          start = 0;
        }
      if (end < 1)
        {
          end = 10;
        }
      if (start > end)
        {
          start = 0;
        }
      first = start;
      last = end;
      // mode is the total width computeSize gives the slider; 0 is replaced by the screen width.
      if (mode == 0)
        {
          mode = getScreenWidth();
        }
      computeSize();
    }
  
  public int getSelected() { return selected; }
  
  
  /**
   * Notifies the host only on a real change; the value is not checked against first and last.
   */
  public void setSelected(int value) { if (selected != value) {
          selected = value;
          host.notifyChanged(this);
        }
    }
  
  
  /**
   * The bar form takes no focus, matching handleKey's early false for orientation 1.
   */
  public boolean isSelectable() { return orientation != 1;
      
    }
  
  public void setLabel(String text, boolean notify) { if (text == null)
        {
          text = Utils.emptyText;
        }
    }
  
  public String getLabel() {
      return null;
    }
  
  /**
   * Number keys jump straight to 1 to 9, or to 10 for key 0; one outside first to last is handled
   * and leaves the value. LEFT and RIGHT step by one inside the range, wrapping only when wrap is
   * set. Any handled key notifies the host, even a step that stops at an end without wrapping.
   */
  public boolean handleKey(int keyCode) {
      if (orientation == 1)
        {
          return false;
        }
      if (!isVisible())
        {
          return false;
        }
      boolean changed = false;
      int previous = selected;
      if (keyCode == Canvas.KEY_NUM0) {
          selected = 10;
          changed = true;
        }
      else if (keyCode == Canvas.KEY_NUM1) {
          selected = 1;
          changed = true;
        }
      else if (keyCode == Canvas.KEY_NUM2) {
          selected = 2;
          changed = true;
        }
      else if (keyCode == Canvas.KEY_NUM3) {
          selected = 3;
          changed = true;
        }
      else if (keyCode == Canvas.KEY_NUM4) {
          selected = 4;
          changed = true;
        }
      else if (keyCode == Canvas.KEY_NUM5) {
          selected = 5;
          changed = true;
        }
      else if (keyCode == Canvas.KEY_NUM6) {
          selected = 6;
          changed = true;
        }
      else if (keyCode == Canvas.KEY_NUM7) {
          selected = 7;
          changed = true;
        }
      else if (keyCode == Canvas.KEY_NUM8) {
          selected = 8;
          changed = true;
        }
      else if (keyCode == Canvas.KEY_NUM9) {
          selected = 9;
          changed = true;
        }
      else {
          changed = false;
        }
      // A number key outside the range restores the previous value but still counts as handled.
      if ((selected < first) || (selected > last))
        {
          selected = previous;
        }
      // Keys other than digits try LEFT and RIGHT; any other key is unhandled.
      if (!changed)
        {
          changed = true;
          int gameAction = Utils.safeGameAction(host.getCanvas(), keyCode);
        
          if (gameAction == Canvas.LEFT) {
              if (selected > first)
                {
                  selected -= 1;
                }
              else if ((selected == first) && (wrap))
                {
                  selected = last;
                }
            }
          else if (gameAction == Canvas.RIGHT) {
              if (selected < last)
                {
                  selected += 1;
                }
              else if ((selected == last) && (wrap))
                {
                  selected = first;
                }
            }
          else
            {
              changed = false;
            }
        }
      if (changed)
        {
          host.notifyChanged(this);
        }
      return changed;
    }
  
  public int getLast()
    {
      return last;
    }
  
  /**
   * Resizes the cells for the new count; selected is left as it is.
   */
  public void setLast(int value) { if (last != value)
        {
          last = value;
          computeSize();
        }
    }
  
  public int[] computeSize()
    {
      // Cells run from first to last inclusive, e.g. 1 to 10 gives 10.
      count = (last - (first - 1));
      if (orientation == 1)
        {
          // The bar form splits the current width evenly and keeps the current height.
          boxWidth = (bounds[2] / count);
          boxHeight = bounds[3];
        }
      else
        {
          thumbWidth = (Theme.getBoldFont().stringWidth("XX") + 2);
          thumbHeight = (Theme.getBoldFont().getHeight() + 2);
         
          int labelHeight = 0;
          if (!Utils.isEmptyText(label))
            {
              labelHeight = getFont().getHeight() + 4 + (isBorderVisible() ? 2 : 0);
            }
          int minHeight = getState();
          int neededHeight = thumbHeight + 4 + labelHeight;
          bounds[3] = (neededHeight > minHeight ? neededHeight : minHeight);
          // Example: mode 240, bold "XX" 16 wide and 14 high, no label and getState() of 20 or
          // less give thumb 18 by 16, height 20, track 216, gaps 33 and square boxes of (216 - 33)
          // / 10 = 18 for 10 cells. That fits under 20, and offsetY is (20 - 18) / 2 = 1.
          int gaps = (count + 1) * 3;
          int trackWidth = mode - thumbWidth - 6;
          boxWidth = ((trackWidth - gaps) / count);
          boxHeight = boxWidth;
          if (boxHeight > bounds[3] - labelHeight) {
              boxHeight = (bounds[3] - labelHeight - 4);
            }
          boxWidth = boxHeight;
          offsetY = (labelHeight + (bounds[3] - labelHeight - boxHeight) / 2);
          bounds[2] = mode;
          thumbPos[0] = (bounds[0] + trackWidth + 3);
          thumbPos[1] = (bounds[1] + 2);
          // The number is centred in the strip right of the track, with its baseline near the
          // bottom edge; in the example its x is bounds[0] + 240 - 12 - 9 + 4 = bounds[0] + 223.
          thumbPos[0] = (bounds[0] + bounds[2] - (bounds[2] - trackWidth) / 2 - thumbWidth / 2 + 3 + 1);
          thumbPos[1] = (bounds[1] + bounds[3] - thumbHeight / 2 + 2 + 1);
        }
      return bounds;
    }
  
  public void draw(Graphics graphics) {
      graphics.setFont(Theme.getBoldFont());
      if (orientation == 0)
        {
          graphics.setColor(getBackgroundColor());
          graphics.fillRect(bounds[0], bounds[1], bounds[2] - 1, bounds[3] - 1);
        }
      if (border.isVisible())
        {
          graphics.setColor(getBorderColor());
          graphics.setStrokeStyle(0);
          graphics.drawRect(bounds[0], bounds[1], bounds[2] - 1, bounds[3] - 1);
        }
      if (label != null)
        {
          graphics.setFont(getFont());
          graphics.setColor(getForegroundColor());
          graphics.drawString(label, bounds[0] + 3, bounds[1] + 2 + (isBorderVisible() ? 2 : 0), Graphics.TOP | Graphics.LEFT);
        }
      
      // Cells are 3 pixels apart in the box form and touch in the bar form.
      int gap = 3;
      if (orientation == 1)
        {
          gap = 0;
        }
      
      int cellX = bounds[0] + gap;
      int cellY = bounds[1] + offsetY;
      for (int i = first; i <= last; i++) {
          if (showBorder)
            {
              graphics.setColor(getBorderColor());
              graphics.drawRect(cellX, cellY, boxWidth, boxHeight - 1);
            }
          // The box form fills only the selected cell; the bar form fills every cell up to
          // selected.
          if ((i <= selected) && ((i == selected) || (orientation == 1))) {
              graphics.setColor(8693381);
              if ((i == last) && (orientation == 1))
                {
                  // A full bar reaches the widget's right edge.
                  graphics.fillRect(cellX, cellY, bounds[0] + bounds[2] - cellX, boxHeight);
                }
              else
                {
                  // The fill starts gap pixels into the cell, leaving its left edge clear.
                  graphics.fillRect(cellX + gap, cellY, boxWidth - gap, boxHeight);
                }
            }
          cellX += boxWidth + gap;
        }
      
      if (orientation != 1) {
          graphics.setColor(getForegroundColor());
          graphics.drawString(String.valueOf(selected), thumbPos[0] + 1, thumbPos[1], Graphics.HCENTER | Graphics.BASELINE);
        }
    }
  
  
  
  }
