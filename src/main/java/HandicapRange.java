/**
 * Handicap bands with inclusive bounds. findRange returns the first band that holds the value, or
 * null outside 0..360.
 */
public class HandicapRange {
    public static final HandicapRange[] RANGES = {new HandicapRange(0,44,2,1,1),new HandicapRange(45,114,3,2,1),new HandicapRange(115,184,4,3,1),
    new HandicapRange(185,264,5,4,1),new HandicapRange(265,360,6,5,2)};
    
    private int minHandicap = 0;
    private int maxHandicap = 0;
    private int bufferZone = 0;
    private int reduction = 0;
    private int increase = 0;

    public HandicapRange(int min, int max, int bufferZone, int reduction, int increase) {
        minHandicap = min;
        maxHandicap = max;
        this.bufferZone = bufferZone;
        this.reduction = reduction;
        this.increase = increase;
    }

    public int getMinHandicap() {
        return minHandicap;
    }

    public int getMaxHandicap() {
        return maxHandicap;
    }

    public int getBufferZone() {
        return bufferZone;
    }

    public int getReduction() {
        return reduction;
    }
    
    public int getIncrease() {
        return increase;
    }

     public static HandicapRange findRange(int hcp) {
        for (int i=0; i<RANGES.length; i++) {
            if (hcp >= RANGES[i].getMinHandicap() && hcp <= RANGES[i].getMaxHandicap()) {
                return RANGES[i];
            }
        }
        return null;
    }
    public String toString(){
        return minHandicap + "-->" + maxHandicap;
    }

    /**
     * Returns {newHcp, diff}. Moving down subtracts the current band's reduction per step. For
     * example, hcp 50 with points 5 against 3 gives 48, then 46, with diff 4. Moving up skips the
     * first bufferZone steps, then adds increase per step. For example, hcp 50 with points 0 against 5
     * gives 3 skipped, then 52 with diff 2. Equal points return diff 0.
     */
    public static int[] adjustHandicap(int currentHcp, int points, int targetPoints) {
        int hcp = currentHcp;
        int diff = 0;
        if (points > targetPoints) {
            for (int i = points -  targetPoints; i > 0; i--) {
                HandicapRange range = findRange(hcp);
                if (range == null) {
                    break;
                }
                hcp -= range.getReduction();
                diff += range.getReduction();
            }
        } else { // Need to add strokes
            int num = targetPoints - points;
            // Outside the bands, as when moving down, nothing changes.
            HandicapRange range = findRange(hcp);
            if (range == null || num < range.getBufferZone()) {
                diff = 0;
            } else {
                num -= range.getBufferZone(); // These are the number we add after the base adds
                for (int i = num; i > 0; i--) {
                    range = findRange(hcp);
                    // No step leaves the last band (36.0).
                    if (findRange(hcp + range.getIncrease()) == null) {
                        break;
                    }
                    hcp += range.getIncrease();
                    diff += range.getIncrease();
                }
            }
        }
        System.out.println("new hcp ==" + hcp);
        return new int[]{hcp, diff};
    }
}
