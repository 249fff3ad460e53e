import static org.junit.Assert.*;

import org.junit.Test;

public class RuleProcessorTest {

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
}
