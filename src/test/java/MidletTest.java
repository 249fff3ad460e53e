/*
 * Starts the MIDlet once and drives it key by key, checking the main menu and the About screen.
 * Most tests build widgets on new ListScreens that are never shown and work them through their own
 * key and pointer handlers: lists, widget groups, buttons, soft-key commands, text wrapping,
 * framed screens and the title bar. Some checks read private fields by reflection. The splash and
 * root test swaps the navigator's root and then restores the main menu, so tests after it still
 * find MainMenu.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the real MIDlet in microemu's Headless host, key by key, as a user would.
 */
public class MidletTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("iGolfScorer");
        Emulator.waitFor(MainMenu.class);
    }

    /**
     * Waits until the main menu is current and returns it.
     */
    private static MainMenu menu() throws Exception {
        return (MainMenu) Emulator.waitFor(MainMenu.class);
    }

    @Test
    public void startShowsTheMainMenuAndStoresTheDefaultClubs() throws Exception {
        MainMenu menu = menu();
        String[] labels = {"New Round", "Scorecards (0)", "Statistics", "Maintenance", "About", "Hcp Calculator"};
        for (int i = 0; i < labels.length; i++) {
            // Each command's label matches the list item whose id is its index.
            assertEquals(labels[i], menu.commands[i].getLabel());
            assertEquals(i, menu.getList().getItem(i).getId());
        }
        // getClubs loads the clubs before they are counted and found by id.
        GolfDataStore.getInstance().getClubs();
        assertTrue(GolfDataStore.getInstance().getClubCount() > 2);
        assertEquals("Lob Wedge", GolfDataStore.getInstance().findClubById(18).getName());
        assertEquals("Gap Wedge", GolfDataStore.getInstance().findClubById(19).getName());
    }

    @Test
    public void aboutShowsTheVersionAndOkReturnsToTheMenu() throws Exception {
        menu();
        Emulator.key(Canvas.KEY_NUM5);
        Emulator.key(MenuCanvas.KEY_FIRE);
        ScrollForm about = (ScrollForm) Emulator.waitFor(ScrollForm.class);
        assertEquals("About", about.getTitle());
        assertTrue(about.getTextArea().getLabel(), about.getTextArea().getLabel().indexOf("Version: 1.0") >= 0);
        // The right soft key leaves About and returns to the main menu.
        Emulator.key(MenuCanvas.KEY_RIGHT_SOFT);
        assertTrue(Emulator.waitFor(MainMenu.class) instanceof MainMenu);
    }

    /** MicroEmulator's key codes for the arrows and the centre key. */
    private static final int UP = -1, LEFT = -3, FIRE = -5;

    /** A pop-up list (mode 0) with the given layout on a screen of its own, 200 x 200. */
    private static ItemList list(MenuCanvas host, int layout) {
        // The list is sized by hand to 200 × 200, since no host lays it out.
        ItemList list = new ItemList(host, 0, 0, 0, layout);
        list.setWidth(200);
        list.setHeight(200);
        return list;
    }

    @Test
    public void listsTakeSixtyItemsKeepTheWidestLabelAndLeaveKeysToRealItems() throws Exception {
        ItemList list = list(new ListScreen(), 0);
        // Fire on an empty list is not handled and returns false.
        assertFalse("fire on an empty list", list.handleKey(FIRE));
        list.addToggleItem("Toggle", false, null);
        MenuItem toggle = list.getItem(0);
        // After clear, fire still finds nothing and the removed toggle stays unselected.
        list.clear();
        assertFalse(list.handleKey(FIRE));
        assertFalse("the removed item stays as it was", toggle.isSelected());

        list.addItem("A much longer label: 1", null, null);
        list.addItem("B: 2", null, null);
        Field width = ItemList.class.getDeclaredField("labelWidth");
        width.setAccessible(true);
        // The kept label width exceeds that of the longer label's text before its colon, so adding
        // the shorter second label did not replace it.
        assertTrue(width.getInt(list) > list.getFont().stringWidth("A much longer label"));

        list.setNumbered(true);
        // Two items are already in, so items 2 to 59 fill the list to 60 and the next add returns
        // false.
        for (int i = 2; i < 60; i++) {
            assertTrue(list.addItem("Item " + i, null, null));
        }
        assertFalse("the 61st item", list.addItem("Item 60", null, null));
        // In a numbered list the 3 key selects index 2, rows being numbered from 1.
        assertTrue("a digit selects its row", list.handleKey(Canvas.KEY_NUM3));
        assertEquals(2, list.getSelected());

        // Layout 1 is a grid; one item has a 20 × 20 icon and one has none, and drawing both must
        // not throw.
        ItemList grid = list(new ListScreen(), 1);
        grid.addItem("Icon", Image.createImage(20, 20), null);
        grid.addItem("No icon", null, null);
        grid.draw(Image.createImage(240, 240).getGraphics());
        assertEquals(1, grid.getLayout());
    }

    @Test
    public void aTapActivatesOnlyTheItemItWasPressedOn() throws Exception {
        final int[] fired = {0};
        // This host counts the fire keys the list passes to it.
        ItemList list = list(new ListScreen() {
            public boolean handleKey(int key) {
                fired[0] += key == MenuCanvas.KEY_FIRE ? 1 : 0;
                return true;
            }
        }, 0);
        list.addItem("First", null, null);
        list.addItem("Second", null, null);
        // Drawing fills each item's hitRect; taps land 5 px inside it.
        list.draw(Image.createImage(240, 240).getGraphics());
        int[] first = list.getItem(0).hitRect, second = list.getItem(1).hitRect;
        // A release on one item followed by a press on another fires nothing; a release and a
        // press on the same item fire once.
        list.onRelease(first[0] + 5, first[1] + 5);
        list.onPress(second[0] + 5, second[1] + 5);
        assertEquals("pressed on one item, released on the other", 0, fired[0]);
        list.onRelease(second[0] + 5, second[1] + 5);
        list.onPress(second[0] + 5, second[1] + 5);
        assertEquals(1, fired[0]);
    }

    @Test
    public void upAndLeftReachTheFirstUsableFieldOnlyAndAButtonTakesANewLabel() throws Exception {
        MenuCanvas host = new ListScreen();
        WidgetGroup shots = new WidgetGroup(host, "fields");
        Button[] fields = new Button[3];
        for (int i = 0; i < fields.length; i++) {
            // Three buttons stacked 30 px apart in one group.
            shots.addWidget(host, fields[i] = new Button(host, "Field " + i, 0, 30 * i));
        }
        // From field 1, UP moves to field 0.
        shots.selectIndex(1);
        shots.handleKey(UP);
        assertSame(fields[0], shots.getCurrentWidget());

        // With field 0 disabled, LEFT from field 1 passes it and lands on field 2.
        fields[0].setEnabled(false);
        shots.selectIndex(1);
        shots.handleKey(LEFT);
        assertSame("past the disabled first field to the last", fields[2], shots.getCurrentWidget());

        fields[0].setLabel("Renamed", false);
        assertEquals("Renamed", fields[0].getLabel());
    }

    @Test
    public void resetCommandsEmptiesTheSoftKeys() throws Exception {
        final Command[] fired = {null};
        ListScreen screen = new ListScreen();
        screen.setListener(new ActionListener() {
            public void onEnter() {
            }

            public void onSelect(int index) {
            }

            public void onCommand(Command cmd) {
                fired[0] = cmd;
            }
        });
        // The Back command is removed again by resetCommands, so the right soft key reaches no
        // listener call.
        screen.addCommand(new Command("Back", Command.BACK, 0));
        screen.resetCommands();
        screen.handleKey(MenuCanvas.KEY_RIGHT_SOFT);
        assertNull("the removed command", fired[0]);
    }

    @Test
    public void theSplashEndsOnceAndTheRootIsEnteredOnce() throws Exception {
        MainMenu menu = menu();
        // a second press, or the splash shown again, finds its timer gone
        SplashCanvas splash = new SplashCanvas(Display.getDisplay(iGolfScorer.instance), new Form("Next"));
        // The key press, pointer press and showNotify all come on the same splash; the test checks
        // that the next Form is shown without an error.
        splash.keyPressed(Canvas.KEY_NUM5);
        splash.pointerPressed(1, 1);
        splash.showNotify();
        assertTrue(Emulator.waitFor(Form.class) instanceof Form);
        final int[] entries = {0};
        // This root counts its onEnter calls; setting it and resetting to it must enter it exactly
        // once.
        class Root extends MenuCanvas implements ScreenHost {
            public int getScreenId() { return 0; }
            public Displayable getDisplayable() { return this; }
            public void onEnter() { entries[0]++; }
            public void onCommand(Command cmd) { }
        }
        ScreenNavigator.getInstance().setRootScreen(new Root());
        ScreenNavigator.getInstance().resetToRoot();
        assertEquals(1, entries[0]);
        // Restores the main menu as root so later tests find it.
        ScreenNavigator.getInstance().setRootScreen(menu);
        ScreenNavigator.getInstance().resetToRoot();
        assertSame(menu, Emulator.waitFor(MainMenu.class));
    }

    @Test
    public void widgetsShowTheirTextFrameAndBrand() throws Exception {
        MainMenu menu = menu();
        assertEquals("Some text", new ScrollForm("Title", "Some text", null).getTextArea().getLabel());
        // an area sized to its text has it on one line, as tall as an unwrapped one
        TextArea area = new TextArea(null, "two words", 0, 0, true);
        assertEquals(1, area.getLineCount());
        assertEquals(new TextArea(null, "two words", 0, 0, false).getBounds()[3], area.getBounds()[3]);
        // a word wider than the line gets a line of its own and no empty ones
        Font font = area.getFont();
        Vector runs = new Vector();
        String text = "ab mmmmmmmmmm cd";
        // At the width of "mmm", "ab", the long word and "cd" each take a line, 3 in all; each run
        // holds start and end offsets into the text.
        assertEquals(3, TextArea.wrapText(text, font.stringWidth("mmm"), runs, font));
        int[] run = (int[]) runs.elementAt(1);
        assertEquals("mmmmmmmmmm", text.substring(run[0], run[1]));
        // At width 0 each word still gets one line, 2 in all.
        assertEquals(2, TextArea.wrapText("two words", 0, runs, font));
        run = (int[]) runs.elementAt(1);
        assertEquals("words", "two words".substring(run[0], run[1]));
        // a line of more than 100 characters in a wide area
        for (text = ""; text.length() < 110; text += "golf ball ") { }
        text += "\nx";
        assertEquals(2, TextArea.wrapText(text, font.stringWidth(text), runs, font));
        FramedScreen framed = new FramedScreen("Framed", new ScrollList(2, 10, ScrollList.colorOffWhite, true));
        // The framed screen's handler bounds equal its own bounds.
        assertArrayEquals(framed.getBounds(), framed.getHandlerBounds());
        // a header whose brand image did not load draws the brand text
        BrandTitleBar bar = new BrandTitleBar("Title");
        bar.setHost(menu);
        bar.computeSize();
        // brandImage is cleared after computeSize, so draw takes the path without the image.
        Field image = BrandTitleBar.class.getDeclaredField("brandImage");
        image.setAccessible(true);
        image.set(bar, null);
        bar.draw(Image.createImage(menu.getWidth(), 40).getGraphics());
    }
}
