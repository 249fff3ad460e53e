/*
 * Static helpers shared by the screens: text checks and splitting, fixed-point number formatting,
 * image loading with an optional cache, a table of standard commands, key translation that cannot
 * throw, index clamping and clearing of list-like components. formatDecimal reuses two static
 * buffers that it empties at the start of each call. loadCachedImage keeps images in a table
 * created on first use. The commands and the Yes and No labels are built when the class loads,
 * through localize, which returns its input unchanged.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Static helper methods.
 *
 */

public class Utils {

    /**
     * Image cache
     */
    static private Hashtable imageCache;

    /**
     * A list of commands available on this resource.
     */
    private static Command[] commands = new Command[] {
        new Command(Utils.localize("Back"), Command.BACK, 1),
        new Command(Utils.localize("Ok"), Command.OK, 0),
        new Command(Utils.localize("Next"), Command.SCREEN, 0),
        new Command(Utils.localize("Cancel"), Command.CANCEL, 0),
        new Command(Utils.localize("Home"), Command.HELP, 1)
    };

    private static StringBuffer sbInt = new StringBuffer(10);
    private static StringBuffer sbDec = new StringBuffer(10);
    private static int[] screenSize;

    public static int selectedIndex = 0;
    public static String emptyText = "";
    public static int noIndex = -1;
    /** The id that toggle items of an ItemList carry. */
    public static final int CHECKBOX = 0;
    public static final String yesLabel = localize("Yes");
    public static final String noLabel = localize("No");
    
    /*
     * Check if text is null or empty
     */

    public static boolean isEmptyText(String test) {
        if ((test==null) || (test.equals(emptyText))) {
            return true;
        }
        return false;
    }
    
    /**
     * Shows an alert dialog with the
     * @param error to display
     */
    public static void showAlert(String error) {
        ScreenNavigator.showInfo(error);
    }

    /**
     * Shows an alert saying that there was a problem
     */
    public static void showWarning(String error) {
        ScreenNavigator.showError(error);
    }

    /**
     * Safe game action.
     */
    public static int safeGameAction( Canvas canvas, int action ) {
        try {
            action = canvas.getGameAction( action );
        } catch (Exception exc) {
            // -9999 equals no Canvas game action constant, so a caller's switch on the result
            // matches no case.
            action = -9999;
        }            
        return action;
    }

    /**
     * Selects an index clamped to the item range.
     *
     * @param scr to use
     * @param index index to select
     * @return index or noIndex
     */
    public static int selectIndex(ListScreen scr, int index) {
        if (scr == null) {
            return noIndex;
        }
        // Clamps the index into 0..count-1: with 5 items, 7 becomes 4 and -3 becomes 0; with no
        // items the index ends at 0 and is still passed to setSelectedIndex.
        if (index > scr.getItemCount()-1) {
            index = scr.getItemCount()-1;
        }
        if (index < 0) {
            index = 0;
        }
        scr.setSelectedIndex(index, true);
        return index;
    }

    /**
     * Treats num as an integer scaled by 10^decimalPlace: (2, 12345) gives "123.45", (2, 7) gives
     * "0.07", (1, 7) gives "0.7" and (2, 45) gives "0.45", while a decimalPlace of 0 returns the
     * digits with no point.
     */
    public static String formatDecimal(int decimalPlace, int num) {
        int k;
        int j=0;
        int decIndex;
        boolean neg = false;

        sbInt.delete(0, sbInt.length());
        sbDec.delete(0, sbDec.length());

        /*
         * Check if value is negative
         */
        if (num<0) {
            neg = true;
        }
        num = Math.abs(num);
        
        // Small values skip the digit loop; with a decimalPlace above 2, a single digit appends
        // nothing, so the result is empty or just the sign.
        if (num <= 9 && decimalPlace > 0) {
            if (decimalPlace == 2) {
                sbDec.append("0.0"+num);
            } else if (decimalPlace == 1) {
                sbDec.append("0."+num);
            }
            
        } else if ((num <= 99) && (decimalPlace >= 2)) {
                sbDec.append("0."+num);
        } else {
            sbInt.append(num);
            // The point goes before the last decimalPlace digits; when that count equals the
            // number of digits, as in (3, 123), the result starts with the point: ".123".
            decIndex = sbInt.length()-decimalPlace;
            for (k = 0; k < sbInt.length(); k++) {
                if (k == decIndex) {
                    sbDec.append('.');
                }
                sbDec.append(sbInt.charAt(j++));
                
            }
        }
        
        // The sign is kept apart from the digits, so -12345 with 2 places gives "-123.45".
        if (neg) {
            sbDec.insert(0, "-");
        }
        return sbDec.toString();
    }

    /**
     * Return the empty string if null.
     */
    public static String emptyIfNull(String in) {
        if (Utils.isEmptyText(in)) {
            in = emptyText;
        }
        return in;
    }
    
    /**
     * Load an image from the cache, or from disk.
     */
    public static Image loadCachedImage(String imageName, boolean useCache) {
        String pathImage = "/" + imageName;
        String pathResource =  "/com/resources/" + imageName;
        
        if (Utils.imageCache == null) {
            Utils.imageCache = new Hashtable(5);
        }
        // The lookup uses the bare name whatever useCache says, so a call with useCache false
        // still returns an image cached earlier; only successful loads with useCache true are
        // stored.
        Image backgroundImage = (Image)Utils.imageCache.get(imageName);
        if (backgroundImage == null) {
            try {
                backgroundImage = Image.createImage(pathImage);
                if (backgroundImage != null) {
                    if (useCache) {
                        Utils.imageCache.put(imageName, backgroundImage);
                    }
                }
            } catch (Exception exc) {
                try {
                    // Reached when loading from the root path throws; if this second path throws
                    // too, the method returns null.
                    backgroundImage = Image.createImage(pathResource);
                    if (backgroundImage != null) {
                        if (useCache) {
                            Utils.imageCache.put(imageName, backgroundImage);
                        }
                    }
                } catch (Exception exc2) {
                    return null;
                }
            }
        }
        return backgroundImage;
    }

    public static Command getBackCommand() {
        return commands[0];
    }
    
    /**
     * The index is not read and the Back command is returned, just as getOkCommand returns the Ok
     * command.
     */
    public static Command getDefaultCommand(int index) {
        return commands[0];
    }
    
    /*
     * Create a screen command
     */

    public static Command createCommand(String name, int priority) {
        return new Command(name, Command.SCREEN, priority);
    }
    public static Command createCommandWithType(String name, int priority, int type) {
        return new Command(name, type, priority);
    }
    /**
     * Same as createCommandWithType, but takes the type before the priority.
     */
    public static Command createCommandAt(String name, int type, int priority) {
        return new Command(name, type, priority);
    }
    public static Command getOkCommand(int index) {
        return commands[1];
    }

    /**
     * Larger of two values.
     */
    public static final int max(int value1, int value2) {
        return value1 > value2 ? value1 : value2;
    }

    public static int[] getScreenSize() {
        return screenSize;
    }
    
    public static void setScreenSize(int[] ints) {
        Utils.screenSize = ints;
    }
    
    /**
     * Bounded at zero.
     */
    public static final int clampNonNegative(int value) {
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    /**
     * Splits a string by the given delimiter; text after the last
     * delimiter is not included.
     *
     * @param c  the delimiter character
     * @return the resulting strings
     */
    public static Vector split(String str, char c) {
        // Each delimiter ends a field, so "OK|1|Sent|" gives OK, 1 and Sent, "a||b" gives a and an
        // empty string, and a string without the delimiter gives an empty vector.
        Vector v = new Vector(10);
        StringBuffer sb;

        sb = new StringBuffer(emptyText);
        for (int i=0; i<str.length(); i++) {
            if (str.charAt(i) == c) {
                v.addElement(sb.toString());
                sb.delete(0, sb.length());
            } else {
                sb.append(str.charAt(i));
            }
        }
        return v;
    }

    public static void drawCentered( Graphics g, Image m, boolean choosable, int innerWidth, int innerHeight) {
        if ((g == null) || (m == null)) {
            return;
        }
        // Centers within a box whose corner is the current origin; an image wider than the box
        // starts left of it, so width 100 in a box 80 wide gives x -10.
        g.drawImage(
            m,
            (innerWidth - m.getWidth()) / 2,
            (innerHeight - m.getHeight()) / 2,
            Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Sizes are read first. ListScreen is reset rather than cleared item by item.
     */
    public static void clearItems(Object component) {
        // Sizes are read before anything is removed; a type other than the four listed leaves size
        // at 0, and nothing is deleted.
        int size = 0;
        if (component instanceof List) {
            size = ((List)component).size();
        } else if (component instanceof ListScreen) {
            size = ((ListScreen)component).getItemCount();
        } else if (component instanceof Form) {
            size = ((Form)component).size();
        } else if (component instanceof ChoiceGroup) {
            size = ((ChoiceGroup)component).size();
        }

        if (component instanceof ListScreen) {
            ((ListScreen)component).reset();
        } else {
            try {
                // Deletes from the last index down so that the indices still to delete stay valid;
                // an exception stops the loop, prints its trace and leaves the remaining items in
                // place.
                for (int x=size-1; x>=0; x--) {
                    if (component instanceof List) {
                        ((List)component).delete(x);
                    } else if (component instanceof Form) {
                        ((Form)component).delete(x);
                    } else if (component instanceof ChoiceGroup) {
                        ((ChoiceGroup)component).delete(x);
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    public static String localize( String in ) {
        String out = in;
        return out;
    }
}
