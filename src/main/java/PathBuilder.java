/**
 * Builds the per-club stroke lengths of a round for the "Stroke Lengths" screen
 * (ClubStatsScreen.setClubs), one row {club id, uses, average, longest} per club.
 */
public class PathBuilder {

    public PathBuilder() {
    }

    /**
     * Reads player 0's recorded positions: stroke k of a hole starts at the tee point (k = 1) or
     * where stroke k-1 ended, ends at the shot point of cell k-1 and was played with the club set
     * on that cell. Lengths are in the current distance unit; strokes without both positions are
     * skipped.
     */
    public int[][] build(ScoreCard round) {
        GolfDataStore.getInstance().getClubs();
        int total = GolfDataStore.getInstance().getClubCount();
        int[][] rows = new int[total][4];
        for (int i = 0; i < total; i++) {
            rows[i][0] = GolfDataStore.getInstance().getClub(i).getRecordId();
        }
        RoundPlayer player = round.getPlayer(0);
        for (int hole = 0; hole < 18; hole++) {
            StrokeInfo start = player.getCell(hole, 0, false);
            for (int k = 1; start != null && k <= 9; k++) {
                StrokeInfo end = player.getCell(hole, k - 1, false);
                GeoPoint from = (k == 1) ? start.getPoint() : start.getShotPoint();
                if (end == null || !from.hasCoordinates() || !end.getShotPoint().hasCoordinates()) {
                    break;
                }
                int length = (int) from.distanceTo(end.getShotPoint());
                for (int i = 0; i < total; i++) {
                    if (rows[i][0] == end.getClubId()) {
                        rows[i][1]++;
                        rows[i][2] += length;
                        rows[i][3] = Math.max(rows[i][3], length);
                    }
                }
                start = end;
            }
        }
        for (int i = 0; i < total; i++) {
            if (rows[i][1] > 0) {
                rows[i][2] = rows[i][2] / rows[i][1];
            }
        }
        return rows;
    }
}
