public class RoundPlayer {
    /** name of the player */
    public InputField name = new InputField("Name", null, 1, 20, 0, true);
    /** initials of the player */
    public InputField initials = new InputField("Initials", null, 1, 3, 0, true);
    /** current handicap */
    public int handicap = Utils.noIndex;
    /** playing handicap derived from the handicap */
    public int playingHandicap = Utils.noIndex;
    /** handicap for the side games, after the scoring mode */
    public int gameHandicap = Utils.noIndex;
    /** index of the player's tee in the course */
    private int teeIndex;
    /** values per group and hole */
    public int[][] values;
    /** stroke counters for a user */
    public int[][] counters = new int[18][2];
    /** cells of data for each hole */
    private StrokeInfo[][] cells = new StrokeInfo[18][9];
    /** parent aka table using this player */
    public ScoreCard owner;
    /** id of the stored player, 9999 for the profile's user */
    public int playerId = Utils.noIndex;
    /** scratch buffer, zeroed on each request */
    public int[] scratch = null;
    public RoundPlayer(ScoreCard owner) {
        this.owner = owner;
        // Four groups of 18 holes. values, counters and cells all take hole indexes 0 to 17.
        values = new int[4][18];

        // No cells exist yet, so reset only fills the values with noIndex.
        reset();
    }
    public int toPlayingHandicap(int value) {
        // teeIndex must name an existing course tee before this is called.
        Tee tee = owner.getCourse().getEntry(teeIndex);
        int slope = tee.getSlope();
        int rating = tee.getRating();
        int system = GolfDataStore.getInstance().getProfile().getHandicapSystem();
        int display = value;
        // Each division truncates. Mode 2 passes the value through unchanged.
        if (system == 0) {
            int par = (Integer.parseInt(owner.getCourse().getPar())) * 10;
            if ((slope > 0) && (rating > 0)) {
                int pm = rating / 100;
                display = pm - par + (((value * slope) / 113) / 100);
            }
        } else if (system == 1) {
            display = ((value * slope) / 113) / 100;
        } else if (system == 2) {
            // value is shown unchanged
        }
        // Divide by 10, rounding halves up. Example: 127 gives 13 and 124 gives 12. Negative
        // values truncate instead: -17 gives -1.
        int off = display % 10;
        int fin = 0;
        if (off >= 5) {
            fin = display / 10;
            fin += 1;
        } else {
            fin = display / 10;
        }
        // Results above 360 become 360, and results from 37 to 99 become 36. Values from 100 to
        // 360 pass unchanged.
        if (fin > 360) {
            fin = 360;
        } else if ((fin > 36) && (fin < 100)) {
            fin = 36;
        }
        return fin;
    }
    public int getSelectedStroke(int index) {
        // A negative selected stroke is stored back as 0.
        if (counters[index][1] < 0) {
            counters[index][1] = 0;
        }
        return counters[index][1];
    }
    public void setSelectedStroke(int index, int to) {
        counters[index][1] = to;
    }
    /**
     * The hole's total from the tracked strokes (StrokeScreen): one per stroke plus one per stroke
     * with a penalty, once the last stroke holed out (result 1024); 0 otherwise.
     */
    public int getTrackedScore(int index) {
        int count = counters[index][0];
        if (count == 0 || getStrokeResult(index, count - 1) != 1024) {
            return 0;
        }
        int total = count;
        for (int s = 0; s < count; s++) {
            if (getStrokePenalty(index, s) > 0) {
                total++;
            }
        }
        return total;
    }
    /**
     * Copies the state of another player into this one.
     */
    public void copyFrom(RoundPlayer other) {
        // Any exception is logged and stops the copy at that field. Counters and cells are not
        // copied.
        try {
            this.name.setValue(other.name.getValue());
            this.initials.setValue(other.initials.getValue());
            this.handicap = other.getHandicap();
            this.playingHandicap = other.getPlayingHandicap();
            this.gameHandicap = other.gameHandicap;
            this.teeIndex = other.teeIndex;
            this.playerId = other.playerId;
            // copy all of the values over
            for (int kdx = 0; kdx < 18; kdx++) {
                values[0][kdx] = other.values[0][kdx];
                values[1][kdx] = other.values[1][kdx];
                values[2][kdx] = other.values[2][kdx];
                values[3][kdx] = other.values[3][kdx];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void reset() {
        try {
            this.name.setValue((Object) null);
            this.initials.setValue((Object) null);
            this.handicap = Utils.noIndex;
            this.playingHandicap = Utils.noIndex;
            this.gameHandicap = Utils.noIndex;
            this.teeIndex = Utils.noIndex;
            this.playerId = Utils.noIndex;
            for (int kdx = 0; kdx < 18; kdx++) {
                values[0][kdx] = Utils.noIndex;
                values[1][kdx] = Utils.noIndex;
                values[2][kdx] = Utils.noIndex;
                values[3][kdx] = Utils.noIndex;
            }
            for (int kdx = 0; kdx < 18; kdx++) {
                for (int kdy = 0; kdy < 9; kdy++) {
                    // Reset never creates cells. Existing cells are cleared in place and kept.
                    StrokeInfo cell = getCell(kdx, kdy, false);
                    if (cell != null) {
                        cell.clear();
                    }
                }
                for (int kdy = 0; kdy < 2; kdy++) {
                    counters[kdx][kdy] = 0;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Gets the cell at the given row and column, creating it when requested.
     */
    public StrokeInfo getCell(int row, int col, boolean make) {
        if (cells[row][col] != null) {
            return cells[row][col];
        } else if (make) {
            // create a cell to house the data
            return createCell(row, col);
        }
        return null;
    }
    public int incrementStrokeCount(int index) {
        counters[index][0]++;
        return counters[index][0];
    }
    public int getStrokeCount(int index) {
        return counters[index][0];
    }
    public void setStrokeCount(int index, int counter) {
        counters[index][0] = counter;
    }
    public void setTeeIndex(int tee) {
        // A new tee makes both derived levels stale; setting the same tee keeps them.
        if (this.teeIndex != tee) {
            this.teeIndex = tee;
            // clear the playing handicap, it will need to be recomputed for the next tee index
            this.playingHandicap = Utils.noIndex;
            this.gameHandicap = Utils.noIndex;
        }
    }
    public int getTeeIndex() {
        return teeIndex;
    }
    public int[] getScratch() {
        if (scratch == null) {
            // One 54-int buffer is reused and zeroed on every call. Earlier contents are lost, so
            // callers must not keep the array across calls.
            scratch = new int[54];
        }
        for (int kdx = 0; kdx < scratch.length; kdx++) {
            scratch[kdx] = 0;
        }
        return scratch;
    }
    public String getInitials() {
        return initials.getText();
    }
    public void setInitials(String initials) throws Exception {
        this.initials.setValue(initials);
    }
    public int getHandicap() {
        return handicap;
    }
    public void setHandicap(int handicap) {
        this.handicap = handicap;
        // -1 marks the playing handicap stale, and getPlayingHandicap recomputes only on -1.
        playingHandicap = -1;
    }
    public int getPlayingHandicap() {
        if (playingHandicap == -1) {
            // A locked owner uses the full conversion. Otherwise the handicap is divided by 10 with
            // halves rounded up, so 125 gives 13.
            if (owner.isLocked()) {
                playingHandicap = toPlayingHandicap(handicap);
            } else {
                playingHandicap = handicap;
                int off = playingHandicap % 10;
                if (off >= 5) {
                    playingHandicap = playingHandicap / 10;
                    playingHandicap += 1;
                } else {
                    playingHandicap = playingHandicap / 10;
                }
            }
        }
        return playingHandicap;
    }
    public int getGameHandicap() {
        return gameHandicap;
    }
    public int getPlayerId() {
        return playerId;
    }
    public String getName() {
        return name.getText();
    }
    public void setName(String name) throws Exception {
        this.name.setValue(name);
    }
    public int getStrokes(int index) {
        return values[0][index];
    }
    private StrokeInfo createCell(int row, int col) {
        cells[row][col] = new StrokeInfo();
        return cells[row][col];
    }
    public int getStrokeClub(int row, int col) {
        // Reading with make set to true creates a missing cell, so reads also allocate.
        StrokeInfo cell = getCell(row, col, true);
        if (cell != null) {
            return cell.getClubId();
        }
        return Utils.noIndex;
    }
    public void setStrokeClub(int row, int col, int val) {
        StrokeInfo cell = getCell(row, col, true);
        if (cell != null) {
            cell.setClubId(val);
        }
    }
    public int getStrokeResult(int row, int col) {
        StrokeInfo cell = getCell(row, col, true);
        if (cell != null) {
            return cell.getResult();
        }
        return Utils.noIndex;
    }
    public void setStrokeResult(int row, int col, int val) {
        StrokeInfo cell = getCell(row, col, true);
        if (cell != null) {
            cell.setResult(val);
        }
    }
    public int getStrokePenalty(int row, int col) {
        StrokeInfo cell = getCell(row, col, true);
        if (cell != null) {
            return cell.getPenalty();
        }
        return Utils.noIndex;
    }
    public void setStrokePenalty(int row, int col, int val) {
        StrokeInfo cell = getCell(row, col, true);
        if (cell != null) {
            cell.setPenalty(val);
        }
    }
    public int getValueAt(int type, int index) {
        return values[type][index];
    }
    public void setValueAt(int type, int index, int val) {
        // holeNumber only grows, to at least index + 1, and only for a hole with strokes entered.
        // Example: index 8 makes it at least 9.
        if (values[0][index] > 0)
            owner.roundInfo.holeNumber = owner.roundInfo.holeNumber > (index + 1) ? owner.roundInfo.holeNumber : (index + 1);
        values[type][index] = val;
    }
    public void setStrokes(int index, int val) {
        // An unentered hole (-1) does not count as played.
        if (val > 0)
            owner.roundInfo.holeNumber = owner.roundInfo.holeNumber > (index + 1) ? owner.roundInfo.holeNumber : (index + 1);
        values[0][index] = val;
    }
    public String getTeeName() {
        Course course = owner.getCourse();
        // A tee index with no entry gives the empty text.
        return course.getEntry(teeIndex) != null ? course.getEntry(teeIndex).getName() : Utils.emptyText;
    }
    public int computeFirst(int index) {
        int[] data = owner.getCourse().getHoleData(teeIndex, index);
        return ScoreCard.adjustedScore(index, data[Course.parSlot], data[Course.strokeIndexSlot], getPlayingHandicap());
    }
    public int getStrokesReceived(int index) {
        int[] data = owner.getCourse().getHoleData(teeIndex, index);
        return ScoreCard.handicapStrokes(index, data[Course.parSlot], data[Course.strokeIndexSlot], getGameHandicap());
    }
    /**
     * Computes the slot ranges for a hole from the handicap.
     */
    public static int[] computeSlotRange(int strokes, int par, int strokeIndex, int handicap) {
        int[] data = new int[4];
        data[0] = 0;
        data[1] = 0;
        data[2] = 0;
        data[3] = 0;
        // Strokes 0 and unentered strokes (-1) return all zeros. data[3] is always 0.
        if (strokes <= 0) {
            return data;
        }
        // mod counts full groups of 18 in handicap; rem is what is left. Example: strokes 1, par 3,
        // strokeIndex 5, handicap 20 give mod 1 and rem 2, so data becomes {5, 4, 0, 0}.
        int mod = handicap / 18;
        int rem = handicap % 18;
        if (rem < strokeIndex) {
            data[0] = par + mod + (2 - strokes);
        } else {
            data[0] = par + mod + (3 - strokes);
        }
        // Below 1 the first value becomes 0, and then data[1] stays 0.
        if (data[0] < 1) {
            data[0] = 0;
        }
        if (data[0] > 0) {
            data[1] = par + 2 - strokes;
        }
        // A zero mod counts as 1 when strokeIndex is at most handicap.
        if (mod == 0) {
            if (strokeIndex <= handicap) {
                mod = 1;
            }
        }
        data[2] = strokes - mod;
        return data;
    }
}
