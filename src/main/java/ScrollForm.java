/*
 * Shows long text in a borderless TextArea that fills the canvas and holds focus, and scrolls it
 * one line for each up or down key. setText lays the area out from the canvas bounds and returns
 * it to the first line, so the canvas bounds must already be set. handleKey turns left and right
 * into soft keys, lets the menu canvas handle the key, and only then scrolls the focused text
 * area.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A form that scrolls long text input.
 *
 */

public class ScrollForm extends MenuCanvas {
    private TextArea textArea = new TextArea(this, null, 0, 0, true);
    
    public TextArea getTextArea() {
        return textArea;
    }

    public ScrollForm() {
        setMode(0);
        textArea.setBorderVisible(false);
        this.setActiveItem(textArea);
    }
        
    public void setBackgroundImage(Image image) {
        super.setBackgroundImage(image);
        if (getBackgroundImage() != null) {
            // With a background image the text area leaves its background unfilled.
            textArea.setTransparent(1);
        } else {
            textArea.setTransparent(0);
        }
    }
    
    public ScrollForm(String title, String text, String imageName) {
        this();
        setTitle(title);
        setText(text);
    }

    public void paint(Graphics g) {
        super.paint(g);
    }
    
    public void setText(String text) {
        int[] myBounds = getBounds();
        
        // Insets the area one pixel on every side, so canvas bounds {0, 20, 176, 180} give {1, 21,
        // 174, 178}; when flag 2 is set, the height also grows by the bar height.
        textArea.getBounds()[0] = myBounds[0] + 1;
        textArea.getBounds()[1] = myBounds[1] + 1;
        textArea.getBounds()[2] = myBounds[2] - 2;
        textArea.getBounds()[3] = myBounds[3] - 2;
        if (hasFlag(2)) {
            textArea.getBounds()[3] += super.getBarHeight();
        }
        textArea.setText(text, true);
        textArea.setScrollOffset(0);
    }

    public boolean handleKey(int key) {
        try {
            // translate to soft keys
            int gameAction = getGameAction(key);
            if (gameAction == Canvas.LEFT) {
                key = KEY_LEFT_SOFT;
            } else if (gameAction == Canvas.RIGHT) {
                key = (getCommandCount()<=2) ? KEY_RIGHT_SOFT : KEY_LEFT_SOFT;
            }
        } catch (Exception exc) {
        }
        boolean handled = super.handleKey(key);
        if (!handled) {
            if (super.getFocusedItem() != null) {
                if (super.getFocusedItem() == textArea) {
                    int action = Utils.safeGameAction(this, key);
                    switch (action) {
                    case Canvas.DOWN:
                        // Scrolls only while lines remain below the view: with 10 lines and 4
                        // visible, the offset stops at 6, yet the key still counts as handled.
                        if (textArea.getScrollOffset()+textArea.getVisibleLines() < textArea.getLineCount()) {
                            textArea.setScrollOffset(textArea.getScrollOffset()+1);
                            repaint();
                        }
                        handled = true;
                        break;
                    case Canvas.UP:
                        if (textArea.getScrollOffset() > 0) {
                            textArea.setScrollOffset(textArea.getScrollOffset()-1);
                            repaint();
                        }
                        handled = true;
                        break;
                    }
                }
            }
            if (!handled) {
                // Keys that neither the canvas nor the scrolling used go to the select-key
                // handling.
                handled = super.handleSelectKey(key);
            }
        }
        return handled;
    }
    
}
