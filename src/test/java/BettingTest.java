import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The betting table as a user opens it: rounds are stored as the wizard and hole entry store
 * them, then opened from the main menu's Scorecards, by key presses in microemu's Headless host.
 */
public class BettingTest {
    private static GolfDataStore store;
    private static int courseId;
    /** The down arrow's key code in microemu. */
    private static final int DOWN = -2;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("iGolfScorer");
        Emulator.waitFor(MainMenu.class);
        GolfDataStoreTest.start();
        store = GolfDataStore.getInstance();
        courseId = GolfDataStoreTest.saveCourse("Betting Course");
    }

    /** Stores a new round on the test course: players (name, handicap, id), scores, games. */
    static ScoreCard saveRound(String[] names, int[] handicaps, int[] ids, int[][] scores, int mode, int[] games) throws Exception {
        ScoreCard card = store.newRound();
        card.setCourse(courseId);
        for (int p = 0; p < names.length; p++) {
            card.addPlayer(names[p], names[p].substring(0, 2).toUpperCase(), handicaps[p] * 10, 0, ids[p]);
            for (int h = 0; h < scores[p].length; h++) {
                card.getPlayer(p).setStrokes(h, scores[p][h]);
            }
        }
        card.setScoringMode(mode);
        for (int i = 0; i < games.length; i++) {
            card.addRule(store.getGameType(store.findGameTypeIndex(games[i])), 100, true, true);
        }
        store.saveCurrentRound();
        return card;
    }

    /** Moves the shown list to the given entry with the down arrow and selects it. */
    static Displayable select(int index) throws Exception {
        ItemList list = ((ListScreen) Emulator.waitFor(ListScreen.class)).getList();
        // The lists keep their selection; the main menu is a grid that the down arrow walks.
        for (int i = 0; i < 9 && list.getSelected() != index; i++) {
            Emulator.key(DOWN);
        }
        Emulator.key(MenuCanvas.KEY_FIRE);
        Thread.sleep(300);
        return Emulator.current();
    }

    /** Main menu > Scorecards > the newest round: the game menu when complete, else hole entry. */
    static Displayable openNewestRound() throws Exception {
        Emulator.waitFor(MainMenu.class);
        select(1);
        return select(0);
    }

    /** Runs the command at the given place in hole entry's menu: 5 Betting, 6 Home. */
    static void holeMenu(int place) throws Exception {
        Emulator.key(MenuCanvas.KEY_LEFT_SOFT);
        for (int i = 0; i < place; i++) {
            Emulator.key(DOWN);
        }
        Emulator.key(MenuCanvas.KEY_FIRE);
    }

    /** The rows of the betting table on screen, a line each, cells joined by "|". */
    static String table() throws Exception {
        Displayable screen = Emulator.waitFor(FramedScreen.class);
        assertEquals("Betting Results", ((FramedScreen) screen).getTitle());
        Field handler = FramedScreen.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Vector rows = ((ScrollList) handler.get(screen)).getItems();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            CellRow row = (CellRow) rows.elementAt(i);
            for (int c = 0; c < 7 && row.getCell(c) != null; c++) {
                text.append(c > 0 ? "|" : "").append(row.getCell(c).label);
            }
            text.append("\n");
        }
        return text.toString();
    }

    @Test
    public void twoPlayersSeeNassauStrokePlayAndMatchPlayDuringAndAtTheEndOfTheRound() throws Exception {
        // Difference mode: Ann (10) gives Bob (18) 8 strokes, on stroke indexes 1 to 8.
        int[][] scores = new int[2][9];
        java.util.Arrays.fill(scores[0], 4);
        java.util.Arrays.fill(scores[1], 5);
        ScoreCard card = saveRound(new String[] {"Ann", "Bob"}, new int[] {10, 18}, new int[] {9999, 5},
                scores, 1, new int[] {2, 5, 6, 7});

        assertTrue(openNewestRound() instanceof HoleScreen);
        holeMenu(5);
        // Ann wins hole 9, the others are halved: 1 up on the front nine and the match with 9 to
        // play, 36 net strokes to 37.
        assertEquals("Ann (hcp 0) won 4.00\nBob (hcp 8) lost 4.00\n"
                + "Nassau|Out|In|All|Amount\nAN|1|0|1|2.00\nBO|-1|0|-1|-2.00\n"
                + "Stroke (Medal)|Net|Amount\nAN|36|1.00\nBO|37|-1.00\n"
                + "Stroke (Diff)|Net|Amount\nAN|36|1.00\nBO|37|-1.00\n"
                + "Match Play|Up|Amount\nAN|1|0.00\nBO|-1|0.00\n", table());

        // Hole 10 is halved, Bob wins holes 11 to 18: the back nine, the round and the match 7 up,
        // 74 net strokes to 81.
        for (int h = 9; h < 18; h++) {
            card.getPlayer(0).setStrokes(h, 5);
            card.getPlayer(1).setStrokes(h, h == 9 ? 5 : 4);
        }
        store.saveCurrentRound();
        Emulator.key(MenuCanvas.KEY_RIGHT_SOFT);
        Emulator.waitFor(HoleScreen.class);
        holeMenu(6);
        // No drawn holes to award, even with a stale flag: the game menu's Betting Results shows
        // the table.
        card.isFinished = true;
        assertEquals("Game Menu", ((MenuCanvas) openNewestRound()).getTitle());
        select(2);
        assertEquals("Ann (hcp 0) lost 10.00\nBob (hcp 8) won 10.00\n"
                + "Nassau|Out|In|All|Amount\nAN|1|-8|-7|-1.00\nBO|-1|8|7|1.00\n"
                + "Stroke (Medal)|Net|Amount\nAN|81|-1.00\nBO|74|1.00\n"
                + "Stroke (Diff)|Net|Amount\nAN|81|-7.00\nBO|74|7.00\n"
                + "Match Play|Up|Amount\nAN|-7|-1.00\nBO|7|1.00\n", table());
        // Home, as hole entry's Home command goes there.
        ScreenNavigator.getInstance().resetToRoot();
    }

    @Test
    public void threePlayersAwardTheLastDrawnSkinsOnceToAPlayerAndOnceToNobody() throws Exception {
        // As in RuleProcessorTest's skins: holes 1 to 5 give Me 2 skins and Bob 3, holes 6 to 18
        // are drawn. Me has a birdie on hole 2. Nines over the first five holes: 3-3-3, 5-2-2,
        // 4-4-1, 5-2-2 and 2-5-2.
        int[][] scores = new int[3][18];
        int[][] first = {{5, 3, 5, 5, 5}, {5, 4, 5, 6, 4}, {6, 4, 6, 6, 5}};
        for (int p = 0; p < 3; p++) {
            java.util.Arrays.fill(scores[p], 4);
            System.arraycopy(first[p], 0, scores[p], 0, 5);
        }
        String[] names = {"Me", "Bob", "Cy"};
        for (int round = 0; round < 2; round++) {
            saveRound(names, new int[] {0, 0, 1}, new int[] {9999, 5, 6}, scores, 0, new int[] {1, 3, 4});
            assertEquals("Game Menu", ((MenuCanvas) openNewestRound()).getTitle());
            MenuCanvas question = (MenuCanvas) select(2);
            assertEquals("Information", question.getTitle());
            Emulator.key(MenuCanvas.KEY_FIRE);
            // Nobody, then the players: Bob the first time, Nobody the second.
            assertEquals("Award Holes", ((MenuCanvas) Emulator.waitFor(ListScreen.class)).getTitle());
            select(2 - 2 * round);
            String others = "Birdies|Birdies|Amount\nME|1|2.00\nBO|0|-1.00\nCY|0|-1.00\n"
                    + "Nines|Points|Amount\nME|58|4.00\nBO|55|1.00\nCY|49|-5.00\n";
            assertEquals(round == 0
                    ? "Me (hcp 0) lost 6.00\nBob (hcp 0) won 30.00\nCy (hcp 1) lost 24.00\n"
                            + "Skins|Skins|Amount\nME|2|-12.00\nBO|16|30.00\nCY|0|-18.00\n" + others
                    : "Me (hcp 0) won 7.00\nBob (hcp 0) won 4.00\nCy (hcp 1) lost 11.00\n"
                            + "Skins|Skins|Amount\nME|2|1.00\nBO|3|4.00\nCY|0|-5.00\n" + others,
                    table());
            Emulator.key(MenuCanvas.KEY_RIGHT_SOFT);
        }
    }
}
