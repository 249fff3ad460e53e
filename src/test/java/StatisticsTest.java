import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Main-menu Statistics: BackgroundTask's mode 4 over the stored rounds, shown by ProfileStatsScreen.
 */
public class StatisticsTest {
    static int courseId;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("iGolfScorer");
        Emulator.waitFor(MainMenu.class);
        courseId = saveCourse();
    }

    /** Saves an 18-hole course: hole 1 par 3, hole 2 par 5, the others par 4; tee 72.0 and slope 113. */
    static int saveCourse() throws Exception {
        Course course = GolfDataStore.getInstance().newCourse();
        course.setName("Card Links");
        course.setPar("72");
        course.setNumHoles(18);
        Tee tee = course.getEntry(course.addEntry(9000, "White", 1) - 1);
        tee.setRating(72000);
        tee.setSlope(11300);
        for (int hole = 0; hole < 18; hole++) {
            int[] slot = tee.selectSlot(hole);
            slot[Course.parSlot] = hole == 0 ? 3 : hole == 1 ? 5 : 4;
            slot[Course.strokeIndexSlot] = hole + 1;
        }
        return GolfDataStore.getInstance().saveCourse();
    }

    /**
     * Saves a round of one player (id 9999 is the profile user) at a handicap x10, each hole
     * played in par + over strokes with the given putts (front nine, back nine), fairway and green.
     */
    static int saveRound(int id, int level, int over, int putts, int backPutts, int fairway, int green) {
        ScoreCard round = GolfDataStore.getInstance().newRound();
        round.setCourse(courseId);
        round.addPlayer("P" + id, "P", level, 0, id);
        RoundPlayer p = round.getPlayer(0);
        for (int hole = 0; hole < 18; hole++) {
            p.setStrokes(hole, (hole == 0 ? 3 : hole == 1 ? 5 : 4) + over);
            p.setValueAt(1, hole, hole < 9 ? putts : backPutts);
            p.setValueAt(2, hole, fairway);
            p.setValueAt(3, hole, green);
        }
        return GolfDataStore.getInstance().saveRound(round);
    }

    @Test
    public void statisticsOfTwoRoundsFillEveryPage() throws Exception {
        // All pars, 2 putts, fairways and greens hit; all bogeys from the sand, 1 putt then 3.
        int first = saveRound(9999, 0, 0, 2, 2, 1, 1);
        int second = saveRound(9999, 0, 1, 1, 3, 2, 2);
        // Another player's round is left out.
        int other = saveRound(7, 0, 0, 2, 2, 1, 1);
        try {
            Emulator.waitFor(MainMenu.class);
            Emulator.key(Canvas.KEY_NUM3);
            Emulator.key(MenuCanvas.KEY_FIRE);
            ProfileStatsScreen screen = (ProfileStatsScreen) Emulator.waitFor(ProfileStatsScreen.class);
            int[] b = GolfDataStore.getInstance().statistics;
            assertEquals(2700, b[0]); // Stableford 36 and 18
            assertEquals(8100, b[1]); // 72 and 90 strokes
            assertEquals(18, b[5]);
            assertEquals(18, b[6]);
            assertEquals(50, b[11]);
            assertEquals(50, b[15]);
            assertEquals(360, b[16]);
            assertEquals(400, b[17]); // a 3-putt every 4 holes
            assertEquals(20, b[18]); // Putts/GiR: the sand round's greens ('S') are not in regulation
            assertEquals(50, b[19]);
            assertEquals(50, b[36]);
            assertEquals(25, b[33]);
            assertEquals(50, b[34]);
            assertEquals(15, b[25]);
            assertEquals(35, b[39]);
            assertEquals(45, b[42]);
            assertEquals(50, b[44]);
            assertEquals(50, b[49]); // 9 sand saves in 18
            assertEquals(0, b[50]);
            // "Mode >>" is the right soft key: four pages on this 176-pixel screen, five from 208.
            for (int page = 1; page <= 4; page++) {
                Emulator.key(MenuCanvas.KEY_RIGHT_SOFT);
                assertEquals(page % 4, screen.getSelectedIndex());
            }
            int[] size = Utils.getScreenSize();
            Utils.setScreenSize(new int[] {size[0], 220});
            try {
                for (int page = 1; page <= 5; page++) {
                    Emulator.key(MenuCanvas.KEY_RIGHT_SOFT);
                    assertEquals(page % 5, screen.getSelectedIndex());
                }
            } finally {
                Utils.setScreenSize(size);
            }
        } finally {
            GolfDataStore.getInstance().deleteGame(first);
            GolfDataStore.getInstance().deleteGame(second);
            GolfDataStore.getInstance().deleteGame(other);
        }
    }

    @Test
    public void statisticsWithoutAnOwnRoundShowTheMessage() throws Exception {
        int other = saveRound(7, 0, 0, 2, 2, 1, 1);
        try {
            Emulator.waitFor(MainMenu.class);
            Emulator.key(Canvas.KEY_NUM3);
            Emulator.key(MenuCanvas.KEY_FIRE);
            for (int i = 0; i < 100 && Emulator.dialogText().indexOf("par 18") < 0; i++) {
                Thread.sleep(50);
            }
            assertEquals("Statistics can only be viewed when at least one par 18 scorecard has been completed.",
                    Emulator.dialogText());
            Emulator.key(MenuCanvas.KEY_FIRE);
            assertTrue(Emulator.current() instanceof MainMenu);
        } finally {
            GolfDataStore.getInstance().deleteGame(other);
        }
    }
}
