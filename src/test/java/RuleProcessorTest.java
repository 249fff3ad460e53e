import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class RuleProcessorTest {
    private static GolfDataStore store;
    private static int courseId;

    @BeforeClass
    public static void start() throws Exception {
        GolfDataStoreTest.start();
        store = GolfDataStore.getInstance();
        // 18 holes: hole 1 is a par 5, the others par 4; stroke index = hole number.
        courseId = GolfDataStoreTest.saveCourse("Rules Course");
    }

    /** A card on the test course with one player a handicap (ids 1, 2, ...) and their scores. */
    static ScoreCard card(int[] handicaps, int[][] scores) {
        ScoreCard card = new ScoreCard();
        card.setCourse(courseId);
        for (int p = 0; p < handicaps.length; p++) {
            card.addPlayer("Player " + p, "P" + p, handicaps[p] * 10, 0, p + 1);
            for (int h = 0; h < scores[p].length; h++) {
                card.getPlayer(p).setStrokes(h, scores[p][h]);
            }
        }
        return card;
    }

    static SideGame rule(ScoreCard card, int type, int wager, boolean carryovers, boolean parToWin) {
        return card.addRule(store.getGameType(store.findGameTypeIndex(type)), wager, carryovers, parToWin);
    }

    static void assertSlots(int[] expected, int[] actual) {
        for (int i = 0; i < expected.length; i++) {
            assertEquals("slot " + i, expected[i], actual[i]);
        }
    }

    @Test
    public void strokesAreReceivedByStrokeIndex() {
        int[] out = new int[4];
        // Handicap 20: one stroke on every hole, a second on stroke indexes 1 and 2.
        assertEquals(2, RuleProcessor.computeHoleScore(5, 4, 2, 20, out));
        assertEquals(3, out[0]);
        assertEquals(3, out[2]);
        assertEquals(1, RuleProcessor.computeHoleScore(5, 4, 3, 20, out));
        assertEquals(2, out[0]);
        assertEquals(4, out[2]);
    }

    @Test
    public void pointsNeverGoBelowZeroAndUnscoredHolesCountNothing() {
        int[] out = new int[4];
        RuleProcessor.computeHoleScore(11, 4, 18, 0, out);
        assertEquals(0, out[0]);
        assertEquals(11, out[2]);
        assertEquals(0, RuleProcessor.computeHoleScore(0, 4, 1, 36, out));
        assertEquals(0, out[0]);
        assertEquals(0, out[2]);
    }

    @Test
    public void skinsCarryOverNeedParToWinAndTheLastDrawnHolesAreAwarded() {
        int[][] scores = new int[3][18];
        for (int p = 0; p < 3; p++) java.util.Arrays.fill(scores[p], 4);
        // Hole 1: net 5, 5, 5 drawn (C gets a stroke on index 1). Hole 2: A wins it and the
        // carried skin. Hole 3: A and B tie. Hole 4: A alone but net 5 over par. Hole 5: B wins
        // three skins. Holes 6 to 18 are drawn.
        int[][] first = {{5, 3, 5, 5, 5}, {5, 4, 5, 6, 4}, {6, 4, 6, 6, 5}};
        for (int p = 0; p < 3; p++) System.arraycopy(first[p], 0, scores[p], 0, 5);
        ScoreCard card = card(new int[] {0, 0, 1}, scores);
        SideGame skins = rule(card, 1, 100, true, true);

        card.applyRules(240, 300);
        assertSlots(new int[] {2, 3, 0}, skins.scores);
        assertSlots(new int[] {100, 400, -500}, skins.winnings);
        assertTrue(card.isFinished);
        assertEquals(13, card.updateCount);
        assertEquals(4, skins.table.getItems().size());
        assertEquals("Skins", skins.table.getItem(0).getCell(0).label);
        assertEquals("-5.00", skins.table.getItem(3).getCell(2).label);

        card.setSelectedHole(3);
        card.applyRules(240, 300);
        assertSlots(new int[] {-1200, -900, 2100}, skins.winnings);
        card.setSelectedHole(0);
        card.applyRules(240, 300);
        assertSlots(new int[] {100, 400, -500}, skins.winnings);

        // Without carryovers a drawn hole's skin is lost and nothing waits to be awarded.
        skins.setCarryovers(false);
        card.applyRules(240, 300);
        assertSlots(new int[] {100, 100, -200}, skins.winnings);
        assertFalse(card.isFinished);
        assertEquals(0, card.updateCount);
    }

    @Test
    public void nassauPaysTheFrontTheBackAndTheRound() {
        int[][] scores = new int[2][18];
        java.util.Arrays.fill(scores[0], 4);
        java.util.Arrays.fill(scores[1], 4);
        // A wins holes 1 and 2, B hole 3: A wins the front. B wins holes 10 and 11: B wins the
        // back and the round (3 holes to 2).
        scores[0][0] = 3; scores[0][1] = 3; scores[1][2] = 3;
        scores[1][9] = 3; scores[1][10] = 3;
        ScoreCard card = card(new int[] {0, 0}, scores);
        SideGame nassau = rule(card, 2, 100, false, false);
        card.applyRules(240, 300);
        assertSlots(new int[] {-1, 1}, nassau.scores);
        assertSlots(new int[] {-100, 100}, nassau.winnings);

        // Halved round: it pays nothing, and the front and back nines cancel out.
        scores[1][10] = 4;
        card.getPlayer(1).setStrokes(10, 4);
        card.applyRules(240, 300);
        assertSlots(new int[] {0, 0}, nassau.scores);
        assertSlots(new int[] {0, 0}, nassau.winnings);
    }

    @Test
    public void birdiesAreNetAndCountOnlyHolesEveryoneScored() {
        // B gets a stroke a hole: hole 1 is par for both, hole 2 net birdie for both, hole 3 net eagle for B. Hole 4 is
        // A's birdie but B has no score there.
        ScoreCard card = card(new int[] {0, 18}, new int[][] {{5, 3, 4, 3}, {6, 4, 3}});
        SideGame birdies = rule(card, 3, 50, false, false);
        card.applyRules(240, 300);
        assertSlots(new int[] {1, 2}, birdies.scores);
        assertSlots(new int[] {-50, 50}, birdies.winnings);
    }

    @Test
    public void ninesShareTheTiedPlacesPoints() {
        // 5-3-1, then 4-4-1, 5-2-2 and 3-3-3.
        ScoreCard card = card(new int[] {0, 0, 0}, new int[][] {{4, 4, 4, 4}, {5, 4, 5, 4}, {6, 5, 5, 4}});
        SideGame nines = rule(card, 4, 10, false, false);
        card.applyRules(240, 300);
        assertSlots(new int[] {17, 12, 7}, nines.scores);
        assertSlots(new int[] {50, 0, -50}, nines.winnings);
    }

    @Test
    public void strokePlayComparesNetTotals() {
        // B gets a stroke on stroke indexes 1 to 10: net 4, 4, 5 against A's 4, 4, 4.
        ScoreCard card = card(new int[] {0, 10}, new int[][] {{4, 4, 4}, {5, 5, 6}});
        SideGame medal = rule(card, 5, 100, false, false);
        SideGame difference = rule(card, 6, 100, false, false);
        card.applyRules(240, 300);
        assertSlots(new int[] {12, 13}, medal.scores);
        assertSlots(new int[] {100, -100}, medal.winnings);
        card.getPlayer(1).setStrokes(3, 9);
        card.getPlayer(0).setStrokes(3, 4);
        card.applyRules(240, 300);
        assertSlots(new int[] {500, -500}, difference.winnings);
        // Equal totals are even.
        card.getPlayer(1).setStrokes(3, 4);
        card.applyRules(240, 300);
        assertSlots(new int[] {0, 0}, medal.winnings);
        assertSlots(new int[] {0, 0}, difference.winnings);
    }

    @Test
    public void matchPlayIsWonOnceTheLeadExceedsTheHolesLeft() {
        int[][] scores = new int[2][10];
        java.util.Arrays.fill(scores[0], 4);
        java.util.Arrays.fill(scores[1], 5);
        ScoreCard card = card(new int[] {0, 0}, scores);
        SideGame match = rule(card, 7, 100, false, false);
        // 10 up with 8 to play is won; 8 up with 8 to play is not yet.
        card.applyRules(240, 300);
        assertSlots(new int[] {10, -10}, match.scores);
        assertSlots(new int[] {100, -100}, match.winnings);
        card.getPlayer(0).setStrokes(9, 6);
        card.applyRules(240, 300);
        assertSlots(new int[] {8, -8}, match.scores);
        assertSlots(new int[] {0, 0}, match.winnings);
    }

    @Test
    public void differenceModeGivesStrokesFromTheLowestHandicap() {
        ScoreCard card = card(new int[] {0, 18, 12}, new int[3][0]);
        card.setScoringMode(1);
        card.applyScoringMode();
        assertEquals(0, card.getPlayer(0).getGameHandicap());
        assertEquals(18, card.getPlayer(1).getGameHandicap());
        assertEquals(12, card.getPlayer(2).getGameHandicap());

        // Statistics opened before Betting fills every level by the mode.
        card = card(new int[] {10, 18, 24}, new int[][] {{4}, {4}, {4}});
        card.setScoringMode(1);
        card.computePlayerStats(0, -1);
        assertEquals(0, card.getPlayer(0).getGameHandicap());
        assertEquals(8, card.getPlayer(1).getGameHandicap());
        assertEquals(14, card.getPlayer(2).getGameHandicap());
    }
}
