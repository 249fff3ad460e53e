/**
 * Handicap bands with inclusive bounds. findRange returns the first band that holds the value, or
 * null outside 0..360.
 */
public class HandicapRange {
    public static final HandicapRange[] RANGES = {new HandicapRange(0,44,2,1,1),new HandicapRange(45,114,3,2,1),new HandicapRange(115,184,4,3,1),
    new HandicapRange(185,264,5,4,1),new HandicapRange(265,360,6,5,2)};
    
    private int minIndex = 0;
    private int maxIndex = 0;
    private int strokesA = 0;
    private int strokesB = 0;
    private int strokesC = 0;

    public HandicapRange(int min, int max, int a, int b, int c) {
        minIndex = min;
        maxIndex = max;
        strokesA = a;
        strokesB = b;
        strokesC = c;
    }

    public int getMinIndex() {
        return minIndex;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public int getStrokesA() {
        return strokesA;
    }

    public int getStrokesB() {
        return strokesB;
    }
    
    public int getStrokesC() {
        return strokesC;
    }

     public static HandicapRange findRange(int hcp) {
        for (int i=0; i<RANGES.length; i++) {
            if (hcp >= RANGES[i].getMinIndex() && hcp <= RANGES[i].getMaxIndex()) {
                return RANGES[i];
            }
        }
        return null;
    }
    public String toString(){
        return minIndex + "-->" + maxIndex;
    }

    /**
     * Returns {newHcp, diff}. Moving down subtracts the current band's strokesB per step. For
     * example, hcp 50 with indices 5 to 3 gives 48, then 46, with diff 4. Moving up skips the
     * first strokesA steps, then adds strokesC per step. For example, hcp 50 with indices 0 to 5
     * gives 3 skipped, then 52 with diff 2. Equal indices return diff 0.
     */
    public static int[] adjustHandicap(int currentHcp, int currentIdx, int newIdx) {
        int hcp = currentHcp;
        int diff = 0;
        if (currentIdx > newIdx) {
            for (int i = currentIdx -  newIdx; i > 0; i--) {
                HandicapRange range = findRange(hcp);
                if (range == null) {
                    break;
                }
                hcp -= range.getStrokesB();
                diff += range.getStrokesB();
            }
        } else { // Need to add strokes
            int num = newIdx - currentIdx;
            // Outside the bands, as when moving down, nothing changes.
            HandicapRange range = findRange(hcp);
            if (range == null || num < range.getStrokesA()) {
                diff = 0;
            } else {
                num -= range.getStrokesA(); // These are the number we add after the base adds
                for (int i = num; i > 0; i--) {
                    range = findRange(hcp);
                    // No step leaves the last band (36.0).
                    if (findRange(hcp + range.getStrokesC()) == null) {
                        break;
                    }
                    hcp += range.getStrokesC();
                    diff += range.getStrokesC();
                }
            }
        }
        System.out.println("new hcp ==" + hcp);
        return new int[]{hcp, diff};
    }
}
