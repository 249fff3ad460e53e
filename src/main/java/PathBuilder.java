/**
 * Builds the per-club stroke lengths of a round for the "Stroke Lengths" screen
 * (ClubStatsScreen.setClubs), one row {club id, uses, average, longest} per club.
 */
public class PathBuilder {

    public PathBuilder() {
    }

    /**
     * Only the structure exists so far: the result is always empty.
     */
    public int[][] build(ScoreCard round) {
        return new int[0][];
    }
}
