/*
 * Starts the emulator host without a MIDlet and uses the GolfDataStore singleton to write courses,
 * players and rounds and read them back. Other test classes call start() and saveCourse after
 * starting the MIDlet; start() then leaves their host running. The tests delete the course, player
 * or round that they check.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class GolfDataStoreTest {
    private static GolfDataStore store;

    @BeforeClass
    public static void start() {
        Emulator.start(null);
        store = GolfDataStore.getInstance();
    }

    /** Saves a course with one tee of 18 holes and returns its record id. */
    static int saveCourse(String name) throws Exception {
        Course course = store.newCourse();
        // newCourse gives null when no more courses fit. The assertion message states the limit
        // the tests assume.
        assertNotNull("at most 3 courses", course);
        course.setName(name);
        course.setPar("71");
        course.setNumHoles(18);
        // addEntry's result minus one is used as the new tee's index.
        Tee tee = course.getEntry(course.addEntry(9000, "White", 1) - 1);
        for (int hole = 0; hole < 18; hole++) {
            int[] slot = tee.selectSlot(hole);
            // Hole pars sum to 5 + 17 × 4 = 73. Stroke indexes run 1 to 18 and distances 300 to
            // 317.
            slot[Course.parSlot] = hole == 0 ? 5 : 4;
            slot[Course.strokeIndexSlot] = hole + 1;
            slot[Course.distanceSlot] = 300 + hole;
        }
        return store.saveCourse();
    }

    @Test
    public void courseReadsBackWithNameParAndHoles() throws Exception {
        int id = saveCourse("Old Links");
        // Clearing the in-memory course means the values checked next must come from the record
        // that loadCourse reads.
        store.getCurrentCourse().clear();

        Course back = store.loadCourse(id);
        assertEquals("Old Links", back.getName());
        assertEquals("71", back.getPar());
        assertEquals(18, back.getNumHoles());
        assertEquals(1, back.getEntryCount());
        assertEquals("White", back.getEntry(0).getName());
        int[] first = back.getHoleData(0, 0);
        assertEquals(5, first[Course.parSlot]);
        assertEquals(1, first[Course.strokeIndexSlot]);
        assertEquals(300, first[Course.distanceSlot]);
        assertEquals(317, back.getHoleData(0, 17)[Course.distanceSlot]);
        store.deleteCourse(id);
    }

    @Test
    public void playerIsSavedAndDeleted() throws Exception {
        // getPlayers is called before each count, so that getPlayerCount reflects the saved
        // records.
        store.getPlayers();
        int before = store.getPlayerCount();
        Player player = store.createPlayer("Ann Putter");
        int id = store.savePlayer(player);
        store.getPlayers();
        assertEquals(before + 1, store.getPlayerCount());
        assertEquals("Ann Putter", store.findPlayerById(id).getName());

        store.deletePlayer(store.findPlayerById(id));
        store.getPlayers();
        assertEquals(before, store.getPlayerCount());
        assertNull(store.findPlayerById(id));
    }

    @Test
    public void roundIsSavedAndLoadedWithScores() throws Exception {
        int courseId = saveCourse("Round Course");
        ScoreCard round = store.newRound();
        round.setCourse(courseId);
        round.addPlayer("Bob", "BB", 12, 0, 7);
        RoundPlayer bob = round.getPlayer(0);
        for (int hole = 0; hole < 18; hole++) {
            bob.setStrokes(hole, hole == 0 ? 6 : 4);
        }
        int gameId = store.saveRound(round);

        ScoreCard back = store.loadRound(gameId);
        assertEquals(1, back.getPlayerCount());
        assertEquals("Bob", back.getPlayer(0).getName());
        assertEquals(12, back.getPlayer(0).getHandicap());
        assertEquals(6, back.getPlayer(0).getStrokes(0));
        assertEquals(4, back.getPlayer(0).getStrokes(17));
        assertEquals(courseId, back.getCourse().getRecordId());
        store.deleteGame(gameId);
    }
}
