import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * My Scorecards and the game menu, driven key by key from the main menu in microemu's Headless
 * host. The rounds are stored through GolfDataStore, each one newer than those before it.
 */
public class ScorecardsTest {
    /** The arrows, then MenuCanvas's KEY_FIRE, KEY_LEFT_SOFT, KEY_RIGHT_SOFT and KEY_CLEAR. */
    private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7,
            CLEAR = -8;
    private static GolfDataStore store;
    private static int courseId;
    /** The date label of the round saved last. */
    private static String date;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("iGolfScorer");
        Emulator.waitFor(MainMenu.class);
        store = GolfDataStore.getInstance();
        store.getProfile().setName("Alex");
        // Nine par-4 holes: a finished round opens the game menu, and its last hole asks for 9 more.
        Course course = store.newCourse();
        course.setName("Nine Oaks");
        course.setNumHoles(9);
        Tee tee = course.getEntry(course.addEntry(9000, "White", 1) - 1);
        for (int hole = 0; hole < 9; hole++) {
            tee.selectSlot(hole)[Course.parSlot] = 4;
            tee.selectSlot(hole)[Course.strokeIndexSlot] = 2 * hole + 1;
        }
        courseId = store.saveCourse();
    }

    @Before
    public void home() throws Exception {
        ScreenNavigator.getInstance().resetToRoot();
    }

    /** Stores a finished round in which each player scores 5 on the first hole and 4 after (37). */
    private static int saveRound(String[] names) {
        // The next round number is counted when the list is read.
        store.getGames(true);
        ScoreCard round = store.newRound();
        round.setCourse(courseId);
        for (int p = 0; p < names.length; p++) {
            round.addPlayer(names[p], names[p].substring(0, 2), 10, 0, p + 1);
            for (int hole = 0; hole < 9; hole++) {
                round.getPlayer(p).setStrokes(hole, hole == 0 ? 5 : 4);
            }
        }
        date = round.roundInfo.buffer.toString();
        return store.saveRound(round);
    }

    private static ListScreen screen(String title) throws Exception {
        ListScreen screen = (ListScreen) Emulator.waitFor(ListScreen.class);
        assertEquals(title, screen.getTitle());
        return screen;
    }

    /** Moves the selection of the current list to the given row. */
    private static void select(int row) throws Exception {
        ListScreen list = (ListScreen) Emulator.current();
        for (int i = 0; i < 10 && list.getSelectedItemIndex() != row; i++) {
            Emulator.key(list.getSelectedItemIndex() < row ? DOWN : UP);
        }
        assertEquals(row, list.getSelectedItemIndex());
    }

    /** Main menu, Scorecards: the list with the given row selected. */
    private static ListScreen openScorecards(int row) throws Exception {
        MainMenu menu = (MainMenu) Emulator.waitFor(MainMenu.class);
        // The icons stand in three columns: down from the first row goes to the next column.
        for (int i = 0; i < 6 && menu.getSelectedItemIndex() != 1; i++) {
            Emulator.key(DOWN);
        }
        Emulator.key(FIRE);
        ListScreen list = screen("My Scorecards");
        select(row);
        return list;
    }

    /** Opens the given row of the game menu. */
    private static void openItem(int row) throws Exception {
        screen("Game Menu");
        select(row);
        Emulator.key(FIRE);
    }

    /** The texts of the Statistics page shown: its header labels and row labels. */
    private static String statistics() throws Exception {
        Vector shots = ((HoleStatsScreen) Emulator.waitFor(HoleStatsScreen.class)).getMenu().widgets;
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < shots.size(); i++) {
            text.append(((TextArea) shots.elementAt(i)).getLabel()).append('|');
        }
        return text.toString();
    }

    /** The strokes total that the Scorecard shows for its first player. */
    private static String scorecardStrokes() throws Exception {
        ScorecardScreen card = (ScorecardScreen) Emulator.waitFor(ScorecardScreen.class);
        card.paint(Image.createImage(card.getWidth(), card.getHeight()).getGraphics());
        Field grid = FramedScreen.class.getDeclaredField("handler");
        grid.setAccessible(true);
        return ((ScrollList) grid.get(card)).getItem(3).getCell(5).label;
    }

    @Test
    public void scorecardsListShowsTheRoundsNewestFirstAndNewRoundStartsTheWizard() throws Exception {
        saveRound(new String[] {"Ann"});
        String older = date;
        saveRound(new String[] {"Ann", "Bob"});
        ListScreen list = openScorecards(0);
        assertEquals(date, list.getList().getItem(0).getName());
        assertEquals(older, list.getList().getItem(1).getName());
        assertEquals("Course: Nine Oaks\nHoles played: 9", list.getList().getItem(0).getLabel());

        Emulator.key(RIGHT_SOFT);
        ScrollForm wizard = (ScrollForm) Emulator.waitFor(ScrollForm.class);
        assertEquals("Wizard", wizard.getTitle());
    }

    @Test
    public void gameMenuShowsCourseScorecardAndStatisticsOfEachPlayer() throws Exception {
        saveRound(new String[] {"Ann", "Bob"});
        openScorecards(0);
        Emulator.key(FIRE);

        openItem(4);
        screen("Course");
        Emulator.key(LEFT_SOFT);
        assertEquals("the row chosen before", 4, screen("Game Menu").getSelectedItemIndex());

        openItem(0);
        assertEquals("37", scorecardStrokes());
        for (int view = 0; view < 6; view++) {
            Emulator.key(RIGHT);
            scorecardStrokes();
        }
        Emulator.key(LEFT_SOFT);

        openItem(1);
        assertTrue(statistics(), statistics().startsWith("Eagles:|Birdies:|Pars:|Bogies+:|D.Bogies:|T.Bogies:|Hole Distribution:|Ann|"));
        Emulator.key(DOWN);
        assertTrue(statistics(), statistics().endsWith("|Hole Distribution:|Bob|"));
        String[] pages = {"Averages:", "Driving:", "Putting:", "Hole Distribution:"};
        for (int page = 0; page < pages.length; page++) {
            Emulator.key(RIGHT);
            assertTrue(statistics(), statistics().endsWith("|" + pages[page] + "|Bob|"));
        }
        Emulator.key(LEFT_SOFT);
        screen("Game Menu");
    }

    @Test
    public void editScorecardSavesTheNewScoreAndTheScorecardShowsTheTotal() throws Exception {
        int id = saveRound(new String[] {"Ann"});
        openScorecards(0);
        Emulator.key(FIRE);
        openItem(5);
        Emulator.waitFor(HoleScreen.class);
        // The strokes list of hole 1 opens on 5: two rows down is 7.
        Emulator.key(FIRE);
        Emulator.key(DOWN);
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        // Back, the second entry of the menu, saves and leaves on the first hole.
        Emulator.key(LEFT_SOFT);
        Emulator.key(DOWN);
        Emulator.key(FIRE);

        openItem(0);
        assertEquals("39", scorecardStrokes());
        assertEquals(7, store.loadRound(id).getPlayer(0).getStrokes(0));
    }

    @Test
    public void deleteAsksFirstAndTheListAndMainMenuCountFollow() throws Exception {
        saveRound(new String[] {"Ann"});
        int games = store.getGameCount();
        for (int answer = 0; answer < 2; answer++) {
            ListScreen list = openScorecards(0);
            assertEquals(date, list.getList().getItem(0).getName());
            // Menu, Delete
            Emulator.key(LEFT_SOFT);
            Emulator.key(DOWN);
            Emulator.key(DOWN);
            Emulator.key(FIRE);
            ScrollForm question = (ScrollForm) Emulator.waitFor(ScrollForm.class);
            assertEquals("Confirmation", question.getTitle());
            // No first, then Yes
            Emulator.key(answer == 0 ? LEFT_SOFT : RIGHT_SOFT);
            list = screen("My Scorecards");
            assertEquals(games - answer, list.getItemCount());
            assertEquals(games - answer, store.getGameCount());
            Emulator.key(CLEAR);
            MainMenu menu = (MainMenu) Emulator.waitFor(MainMenu.class);
            assertEquals("Scorecards (" + (games - answer) + ")", menu.commands[1].getLabel());
        }
        assertFalse(date.equals(openScorecards(0).getList().getItem(0).getName()));
    }

    @Test
    public void statisticsOfARoundWithFewerPlayersStartsAtItsFirstPlayer() throws Exception {
        saveRound(new String[] {"Ann", "Bob"});
        saveRound(new String[] {"Cy"});
        openScorecards(1);
        Emulator.key(FIRE);
        openItem(1);
        Emulator.key(DOWN);
        assertTrue(statistics(), statistics().endsWith("|Bob|"));
        Emulator.key(LEFT_SOFT);
        Emulator.key(LEFT_SOFT);

        screen("My Scorecards");
        select(0);
        Emulator.key(FIRE);
        openItem(1);
        assertTrue(statistics(), statistics().endsWith("|Cy|"));
    }

    @Test
    public void noToAnotherNineHolesLeavesOnlyTheGameMenu() throws Exception {
        saveRound(new String[] {"Ann"});
        openScorecards(0);
        Emulator.key(FIRE);
        openItem(5);
        Emulator.waitFor(HoleScreen.class);
        for (int hole = 0; hole < 9; hole++) {
            Emulator.key(RIGHT_SOFT);
        }
        ScrollForm question = (ScrollForm) Emulator.waitFor(ScrollForm.class);
        assertEquals("Would you like to play another 9 holes on the same scorecard?", question.getTextArea().getLabel());
        Emulator.key(LEFT_SOFT);
        screen("Game Menu");
        Emulator.key(LEFT_SOFT);
        assertTrue(Emulator.waitFor(MainMenu.class) instanceof MainMenu);
    }
}
