/*
 * Drives the Maintenance screens of the running MIDlet and then checks what GolfDataStore saved.
 * Before each test the navigator returns to the root and Maintenance is opened, so no test depends
 * on where the previous one ended. Helpers find the current screen through the navigator's top
 * ScreenHost, pick soft-key commands by label prefix through the screen's listener, move list rows
 * with arrow keys, fill edit forms and read and close messages. Tests share the store's records,
 * including the demo courses and players of the first start; the last test deletes those and
 * installs them again from the menu.
 */
import static org.junit.Assert.*;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Maintenance from the main menu, through the real screens in microemu's Headless host: courses
 * and tees, players, clubs, My Profile and the demo database that the first start installs.
 */
public class MaintenanceTest {
    /**
     * Fetched once after the MIDlet starts and shared by every test.
     */
    private static GolfDataStore store;
    /** MicroEmulator's key codes for the arrows. */
    private static final int UP = -1, DOWN = -2, RIGHT = -4;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("iGolfScorer");
        Emulator.waitFor(MainMenu.class);
        store = GolfDataStore.getInstance();
    }

    /** Every test starts on the main menu and opens Maintenance. */
    @Before
    public void openMaintenance() throws Exception {
        ScreenNavigator.getInstance().resetToRoot();
        command("Maintenance");
        assertEquals("Maintenance", title());
    }

    private static MenuCanvas screen() {
        // The navigator's top entry is a ScreenHost; its displayable is cast to MenuCanvas, so the
        // helpers below work only while a canvas screen is on top.
        return (MenuCanvas) ((ScreenHost) ScreenNavigator.getInstance().peekTop()).getDisplayable();
    }

    private static String title() {
        return screen().getTitle();
    }

    /** Picks the labelled command from the screen's soft-key menu. */
    private static void command(String label) throws Exception {
        MenuCanvas screen = screen();
        for (int i = 0; i < screen.getCommandCount(); i++) {
            // A prefix match lets a label with a count appended, such as "Courses (2)", match
            // "Courses"; the first matching command wins.
            if (screen.commands[i].getLabel().startsWith(label)) {
                // The command goes straight to the listener instead of through the soft keys, and
                // the 150 ms pause lets the screen it opens come to the top before the next step.
                screen.listener.onCommand(screen.commands[i]);
                Thread.sleep(150);
                return;
            }
        }
        fail("no command " + label + " on " + screen.getTitle());
    }

    /** Moves to the list row that starts with the text, with the arrow keys. */
    private static void row(String text) throws Exception {
        ItemList list = ((ListScreen) screen()).getList();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i).getName().startsWith(text)) {
                // Steps DOWN while the selection is above row i and UP while below, one key at a
                // time, until row i is selected.
                while (list.getSelected() != i) {
                    Emulator.key(list.getSelected() < i ? DOWN : UP);
                }
                return;
            }
        }
        fail("no row " + text + " on " + title());
    }

    /** Opens the row with the centre key. */
    private static void select(String text) throws Exception {
        row(text);
        Emulator.key(MenuCanvas.KEY_FIRE);
        Thread.sleep(150);
    }

    /** Types into the edit form and confirms it. */
    private static void form(String text) throws Exception {
        // The form's first item is the text field that receives the text.
        Form form = (Form) Emulator.waitFor(Form.class);
        ((TextField) form.get(0)).setString(text);
        // Confirms by calling ProfileCardScreens' command handler with a new OK command instead of
        // pressing a key.
        ProfileCardScreens.getInstance().commandAction(new Command("Ok", Command.OK, 1), form);
        Thread.sleep(150);
    }

    private static void type(int number) throws Exception {
        // Each digit is sent as its own key; MIDP's number key codes are the digit characters, so
        // 98 sends '9' then '8'.
        String digits = String.valueOf(number);
        for (int i = 0; i < digits.length(); i++) {
            Emulator.key(digits.charAt(i));
        }
    }

    /** The message shown over the current screen, closed with the centre key; null when none. */
    private static String message() throws Exception {
        // Returns null at once when no dialog is over the screen.
        if (!Emulator.dialogShown(screen())) {
            return null;
        }
        // The text is read after the centre key closes the dialog, so dialogText must still give
        // the message just closed.
        Emulator.waitFor(screen().getClass());
        Emulator.key(MenuCanvas.KEY_FIRE);
        return Emulator.dialogText();
    }

    /**
     * On the tee data screen, one hole a page: the rating 70.5 and slope 98, then par 4, the stroke
     * index and the length 300 + hole of the first holes given.
     */
    private static void enterTee(int[] strokeIndex, int holes) throws Exception {
        Emulator.waitFor(TeeDataScreen.class);
        // DOWN moves to the rating; typing 70 then 5 gives 70.5, stored as 70500, and 98 gives a
        // slope stored as 9800, as the first test checks.
        Emulator.key(DOWN);
        type(70);
        type(5);
        type(98);
        // RIGHT moves from the tee's header to the first hole's page.
        Emulator.key(RIGHT);
        for (int hole = 0; hole < holes; hole++) {
            // Every hole after the first is reached with the Holes command.
            if (hole > 0) {
                command("Holes");
            }
            type(4);
            type(strokeIndex[hole]);
            // After a one-digit stroke index the test presses DOWN to reach the length; a
            // two-digit index gets no key.
            if (strokeIndex[hole] < 10) {
                Emulator.key(DOWN);
            }
            // Hole index 5 gets length 305, which the first test reads back.
            type(300 + hole);
        }
    }

    private static int courseId(String name) {
        for (Enumeration e = store.loadCourses(); e.hasMoreElements();) {
            TextCell course = (TextCell) e.nextElement();
            if (course.label.equals(name)) {
                return course.recordId;
            }
        }
        // Utils.noIndex when no course has that label, which the delete check relies on.
        return Utils.noIndex;
    }

    /** Reads the course from the store, not from the cached current course. */
    private static Course storedCourse(String name) {
        // Clearing the cached current course makes loadCourse read the values from storage.
        store.getCurrentCourse().clear();
        return store.loadCourse(courseId(name));
    }

    /**
     * Stroke indexes 1 to 17 for nine holes; ODD[5] is 11.
     */
    private static final int[] ODD = {1, 3, 5, 7, 9, 11, 13, 15, 17};

    @Test
    public void courseIsAddedWithTwoTeesEditedAndDeleted() throws Exception {
        select("Courses");
        command("Input Course");
        assertEquals("Course View", title());
        // A new course shows par 72 before anything is entered.
        assertEquals("Par*: 72", ((ListScreen) screen()).getList().getItem(2).getName());
        select("Name");
        // "X" is shorter than the two-character minimum and is refused with a message; the later
        // Ok is refused because the name is still empty.
        form("X");
        assertTrue(message().indexOf("minimum length of 2") > 0);
        command("Ok");
        assertTrue(message().indexOf("Not all required fields") > 0);
        select("Name");
        form("Test Hills");
        select("Holes");
        // Picking "Par 9" under Holes makes a nine-hole course.
        select("Par 9");
        select("Par");
        form("90");
        // 90 is above the maximum of 80 and is refused; 36 is then accepted.
        assertTrue(message().indexOf("maximum value of 80") > 0);
        select("Par");
        form("36");
        select("City");
        form("Town");
        select("Tees");
        select("Tee: White");
        // Both tees get the same nine holes.
        enterTee(ODD, 9);
        command("Ok");
        assertEquals("Course Tees", title());
        select("Tee: Yellow");
        enterTee(ODD, 9);
        command("Ok");
        command("Back");
        command("Ok");
        assertEquals("My Courses", title());

        Course course = storedCourse("Test Hills");
        assertEquals("Town", course.getCity());
        assertEquals("36", course.getPar());
        assertEquals(9, course.getNumHoles());
        assertEquals(2, course.getEntryCount());
        assertEquals("Yellow", course.getEntry(1).getName());
        assertEquals(70500, course.getEntry(0).getRating());
        assertEquals(9800, course.getEntry(0).getSlope());
        // Tee 0, hole index 5: par 4, stroke index ODD[5] = 11 and length 300 + 5.
        int[] hole = course.getHoleData(0, 5);
        assertEquals(4, hole[Course.parSlot]);
        assertEquals(11, hole[Course.strokeIndexSlot]);
        assertEquals(305, hole[Course.distanceSlot]);
        assertEquals(12, course.getHoleData(1, 14)[Course.strokeIndexSlot]);

        select("Test Hills");
        select("City");
        form("Other Town");
        command("Ok");
        assertEquals("Other Town", storedCourse("Test Hills").getCity());

        // row only highlights the course, so Delete applies to it without opening it.
        row("Test Hills");
        command("Delete");
        command("Yes");
        assertEquals(Utils.noIndex, courseId("Test Hills"));
    }

    @Test
    public void incompleteTeeIsRefusedAndYesLeavesItUnsaved() throws Exception {
        select("Courses");
        select("Demo Links");
        select("Tees");
        select("Tee: Black");
        // Only the first hole of the Black tee is filled; the 17 page turns reach the last of the
        // 18 holes.
        enterTee(ODD, 1);
        for (int page = 1; page < 18; page++) {
            command("Holes");
        }
        command("Ok");
        // Ok on the incomplete tee shows "Wait!"; No returns to the tee screen and Yes leaves the
        // tee unsaved, so the course keeps one complete tee.
        assertEquals("Wait!", title());
        command("No");
        assertTrue(Emulator.waitFor(TeeDataScreen.class) instanceof TeeDataScreen);
        command("Ok");
        command("Yes");
        assertEquals("Course Tees", title());
        assertEquals(1, store.getCurrentCourse().getEntryCount());
        assertEquals(0, store.getCurrentCourse().findCompleteEntry());

        // The White tee's rating and first hole are overwritten with 55 and 4, 11, then Yes is
        // taken at "Wait!" again; the stored rating 72100 and stroke index 7 show the typed values
        // were not kept.
        select("Tee*: White");
        Emulator.key(DOWN);
        type(55);
        Emulator.key(RIGHT);
        Emulator.key(RIGHT);
        type(4);
        type(11);
        command("Ok");
        assertEquals("Wait!", title());
        command("Yes");
        command("Back");
        command("Ok");
        Course course = storedCourse("Demo Links");
        assertEquals(1, course.getEntryCount());
        assertEquals(72100, course.getEntry(0).getRating());
        assertEquals(7, course.getHoleData(0, 0)[Course.strokeIndexSlot]);
    }

    @Test
    public void playerIsAddedEditedAndDeleted() throws Exception {
        select("Players");
        command("New");
        assertEquals("Player", title());
        select("Name");
        form("Ann Putter");
        select("Initials");
        form("AP");
        select("Hcp");
        // The handicap is entered and stored as the string "184".
        form("184");
        select("Email");
        form("ann@example.com");
        row("Gender");
        command("Edit");
        assertEquals("Gender", title());
        select("Female");
        command("Save");
        assertEquals("Players", title());
        Player ann = store.findPlayerByName("Ann Putter");
        // Female is stored as gender "2".
        assertEquals("2", ann.getGender());
        assertEquals("184", ann.getHandicap());

        // A second player with the same name and other initials is refused as already in use.
        command("New");
        select("Name");
        form("Ann Putter");
        select("Initials");
        form("AX");
        row("Gender");
        command("Edit");
        select("Male");
        command("Save");
        assertTrue(message().indexOf("already in use") > 0);
        command("Back");

        select("Ann Putter");
        select("Initials");
        form("AQ");
        command("Save");
        // getPlayers reloads the players before each lookup by name.
        store.getPlayers();
        assertEquals("AQ", store.findPlayerByName("Ann Putter").getInitials());
        row("Ann Putter");
        command("Delete");
        command("Yes");
        store.getPlayers();
        assertNull(store.findPlayerByName("Ann Putter"));
    }

    @Test
    public void clubIsTakenOutAndPutBackWithinFourteen() throws Exception {
        select("Clubs");
        // The bag starts full at 14, so adding 7W first is refused with a message about 14 clubs.
        assertEquals(14, store.getActiveClubCount());
        select("7W");
        assertTrue(message().indexOf("14 clubs") > 0);
        // Taking out 1W drops the bag to 13, which lets 7W go in.
        select("1W");
        assertEquals(13, store.getActiveClubCount());
        select("7W");
        command("Back");
        store.getClubs();
        assertTrue(store.findClubByName("7 Wood").isInBag());
        assertFalse(store.findClubByName("Driver").isInBag());
        // Club 0 is still 1W although it is out of the bag.
        assertEquals("1W", store.getClub(0).getDescription());
    }

    @Test
    public void profileIsSavedAndReadBack() throws Exception {
        select("My Profile");
        select("Name");
        form("Pat Golfer");
        select("Initials");
        form("PG");
        select("Hcp");
        form("95");
        row("Gender");
        command("Edit");
        select("Male");
        command("Save");
        // clearProfile drops the cached profile, so getProfile reads the saved one; Male is stored
        // as "1".
        store.clearProfile();
        GolferProfile profile = store.getProfile();
        assertEquals("Pat Golfer", profile.getName());
        assertEquals("95", profile.getHandicap());
        assertEquals("1", profile.getGender());
    }

    @Test
    public void firstStartInstallsTheDemoDatabaseAndMaintenanceWhereItIsMissing() throws Exception {
        ItemList menu = ((ListScreen) screen()).getList();
        assertEquals("Courses (2)", menu.getItem(0).getName());
        assertEquals("Players (2)", menu.getItem(1).getName());
        // The Maintenance menu has five rows.
        assertEquals(5, menu.getCount());
        Course course = storedCourse("Demo Links");
        assertEquals(0, course.findCompleteEntry());
        assertEquals(530, course.getHoleData(0, 11)[Course.distanceSlot]);
        assertEquals(0, storedCourse("Demo Nine").findCompleteEntry());

        // The demo records are deleted and the game settings are disabled and saved before Demo
        // Database is used.
        store.deleteCourse(courseId("Demo Links"));
        store.deleteCourse(courseId("Demo Nine"));
        store.deletePlayer(store.findPlayerByName("John Smith"));
        store.deletePlayer(store.findPlayerByName("Mary Jones"));
        store.getGameSettings().setEnabled(false);
        store.saveGameSettings();
        // Called directly to rebuild Maintenance after the deletes.
        openMaintenance();
        select("Demo Database");
        String text = null;
        // Polls every 100 ms, for up to about 5 s, until a message appears and is closed.
        for (int i = 0; i < 50 && text == null; i++) {
            Thread.sleep(100);
            text = message();
        }
        assertEquals("Demo database was installed successfully.", text);
        // The same menu object, read again, shows both counts back at 2.
        assertEquals("Courses (2)", menu.getItem(0).getName());
        assertEquals("Players (2)", menu.getItem(1).getName());
        assertEquals(5, menu.getCount());
    }
}
