import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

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

    private static MainMenu menu() throws Exception {
        return (MainMenu) Emulator.waitFor(MainMenu.class);
    }

    @Test
    public void startShowsTheMainMenuAndStoresTheDefaultClubs() throws Exception {
        MainMenu menu = menu();
        String[] labels = {"New Round", "Scorecards (0)", "Statistics", "Maintenance", "About", "Hcp Calculator"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], menu.commands[i].getLabel());
            assertEquals(i, menu.getList().getItem(i).getDuration());
        }
        GolfDataStore.getInstance().getClubs();
        assertTrue(GolfDataStore.getInstance().getClubCount() > 2);
        assertEquals("Lob Wedge", GolfDataStore.getInstance().findClubById(18).getNote());
        assertEquals("Gap Wedge", GolfDataStore.getInstance().findClubById(19).getNote());
    }

    @Test
    public void aboutShowsTheVersionAndOkReturnsToTheMenu() throws Exception {
        menu();
        Emulator.key(Canvas.KEY_NUM5);
        Emulator.key(MenuCanvas.KEY_FIRE);
        ScrollForm about = (ScrollForm) Emulator.waitFor(ScrollForm.class);
        assertEquals("About", about.getTitle());
        assertTrue(about.getScrollBar().getLabel(), about.getScrollBar().getLabel().indexOf("Version: 1.0") >= 0);
        Emulator.key(MenuCanvas.KEY_RIGHT_SOFT);
        assertTrue(Emulator.waitFor(MainMenu.class) instanceof MainMenu);
    }
}
