import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Main-menu Hcp Calculator: BackgroundTask's modes 1 (EGA) and 3 (USGA) over the stored rounds. The
 * course (StatisticsTest.saveCourse) gives a playing handicap equal to the handicap.
 */
public class HandicapCalculatorTest {
    private static GolfDataStore store;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("iGolfScorer");
        Emulator.waitFor(MainMenu.class);
        store = GolfDataStore.getInstance();
        StatisticsTest.courseId = StatisticsTest.saveCourse();
    }

    /** Saves a round of one player at 18.0, each hole in par + over strokes. */
    private static int saveRound(int id, int over) {
        return StatisticsTest.saveRound(id, 180, over, 2, 2, 0, 0);
    }

    /** Runs a BackgroundTask job on the main menu and waits for its result. */
    private static Object run(int mode) throws Exception {
        final Object[] result = {null, null};
        new BackgroundTask().start(new EventListener() {
            public void onEvent(int index, Object obj, boolean findBool) {
                result[0] = obj;
                result[1] = "done";
            }
        }, (MenuCanvas) Emulator.waitFor(MainMenu.class), mode);
        for (int i = 0; i < 100 && result[1] == null; i++) {
            Thread.sleep(50);
        }
        return result[0];
    }

    /** Picks Hcp Calculator, below Statistics in the menu's grid (the 6 key is RIGHT, select). */
    private static void openCalculator() throws Exception {
        Emulator.waitFor(MainMenu.class);
        Emulator.key(Canvas.KEY_NUM3);
        Emulator.key(-2);
        Emulator.key(MenuCanvas.KEY_FIRE);
    }

    @Test
    public void egaAdjustsAboveWithinAndBelowTheBuffer() throws Exception {
        // Category 3 (11.5-18.4): buffer 33-36 points, 0.3 off per point above, 0.1 on per point
        // past the buffer's four. 54 points: 18.0 - 18 * 0.3; 36: no change; 18: 18 - 4 below.
        // At 36.0, the top of category 5, 18 points raise nothing.
        int[] games = {saveRound(101, 0), saveRound(102, 1), saveRound(103, 2), saveRound(101, 1),
                StatisticsTest.saveRound(104, 360, 3, 2, 2, 0, 0)};
        try {
            Record[] records = (Record[]) run(1);
            assertEquals(4, records.length);
            assertEquals(101, records[0].playerId);
            assertEquals(2, records[0].roundCount);
            String[] first = (String[]) records[0].entries.elementAt(0);
            assertEquals("54", first[1]);
            assertEquals("-5.4", first[2]);
            assertEquals("18", first[3]);
            assertEquals("12.6", first[4]);
            // The next round starts from 12.6: 13 strokes, 31 points, one past the buffer.
            String[] second = (String[]) records[0].entries.elementAt(1);
            assertEquals("13", second[3]);
            assertEquals("31", second[1]);
            assertEquals("+0.1", second[2]);
            assertEquals(127, records[0].handicap);
            assertEquals("+-0.0", ((String[]) records[1].entries.elementAt(0))[2]);
            assertEquals(180, records[1].handicap);
            assertEquals("18", ((String[]) records[2].entries.elementAt(0))[1]);
            assertEquals(194, records[2].handicap);
            assertEquals("18", ((String[]) records[3].entries.elementAt(0))[1]);
            assertEquals(360, records[3].handicap);
        } finally {
            for (int i = 0; i < games.length; i++) {
                store.deleteGame(games[i]);
            }
        }
    }

    @Test
    public void usgaAveragesTheLowestDifferentialsOfTheRounds() throws Exception {
        // Differentials (score - 72.0) * 113 / 113: with 7 rounds the lowest 2 count, 0 and 18.
        int[] overs = {3, 1, 2, 0, 4, 1, 5};
        int[] games = new int[overs.length];
        for (int i = 0; i < overs.length; i++) {
            games[i] = saveRound(9999, overs[i]);
        }
        try {
            int[] result = (int[]) run(3);
            assertEquals(2, result[0]);
            assertEquals(86, result[1]); // 9.0 * 0.96
        } finally {
            for (int i = 0; i < games.length; i++) {
                store.deleteGame(games[i]);
            }
        }
    }

    @Test
    public void usgaHandicapIsShownFromTheMenu() throws Exception {
        store.getProfile().setHandicapSystem(1);
        int game = saveRound(9999, 1);
        try {
            Emulator.waitFor(MainMenu.class);
            openCalculator();
            for (int i = 0; i < 50 && Emulator.dialogText().indexOf("handicap is") < 0; i++) {
                Thread.sleep(50);
            }
            // (90 - 72.0) * 0.96 = 17.28
            assertEquals("Your current handicap is\n17.2\nYour 1 lowest scorecard(s) were used to calculate the handicap.\n", Emulator.dialogText());
            Emulator.key(MenuCanvas.KEY_FIRE);
        } finally {
            store.getProfile().setHandicapSystem(0);
            store.deleteGame(game);
        }
    }

    /** Waits up to five seconds for a screen with the given title. */
    private static void waitForTitle(String title) throws Exception {
        for (int i = 0; i < 100 && !title.equals(Emulator.current().getTitle()); i++) {
            Thread.sleep(50);
        }
        assertEquals(title, Emulator.current().getTitle());
    }

    @Test
    public void egaBreakdownUpdatesTheHandicapsFromTheMenu() throws Exception {
        store.getPlayers();
        Player ann = store.createPlayer("Ann");
        int annId = store.savePlayer(ann);
        int[] games = {saveRound(9999, 1), saveRound(annId, 0)};
        try {
            openCalculator();
            waitForTitle("Hcp Breakdown");
            // Back (the clear key) asks "Update DB"; No (the clear key too) leaves the handicaps.
            Emulator.key(MenuCanvas.KEY_CLEAR);
            waitForTitle("Update DB");
            Emulator.key(MenuCanvas.KEY_CLEAR);
            assertTrue(Emulator.waitFor(MainMenu.class) instanceof MainMenu);
            assertEquals("360", store.getProfile().getHandicap());
            // Menu, Update DB writes 18.0 (36 points) and 12.6 (54); Back then asks nothing.
            openCalculator();
            waitForTitle("Hcp Breakdown");
            Emulator.key(MenuCanvas.KEY_LEFT_SOFT);
            Emulator.key(-2);
            Emulator.key(MenuCanvas.KEY_FIRE);
            for (int i = 0; i < 100 && Emulator.dialogText().indexOf("have been updated") < 0; i++) {
                Thread.sleep(50);
            }
            assertEquals("180", store.getProfile().getHandicap());
            store.getPlayers();
            assertEquals("126", store.findPlayerById(annId).getHandicap());
            Emulator.key(MenuCanvas.KEY_FIRE);
            Emulator.key(MenuCanvas.KEY_CLEAR);
            assertTrue(Emulator.waitFor(MainMenu.class) instanceof MainMenu);
        } finally {
            for (int i = 0; i < games.length; i++) {
                store.deleteGame(games[i]);
            }
            store.deletePlayer(store.findPlayerById(annId));
        }
    }
}
