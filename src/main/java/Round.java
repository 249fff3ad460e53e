/*
 * Describes one round. Four Columns hold the name, country, city and par, and a fixed pool of
 * MAX_ENTRIES player records is allocated once and reused, with entryCount marking how many are in
 * use. addEntry and getOrAddEntry claim the next free slot, and the lookups scan only used slots.
 * validateEntry checks each hole's value and stroke index and, for nine-hole rounds, writes the
 * back nine through generateBackNine, so isEntryValid and findEntryIndex can change entries as
 * well as test them. readRound resets the round, then refills it from a stream in a fixed,
 * version-dependent order.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class Round {
    /**
     * Positions within each hole's int array as returned by getHoleValues.
     */
    public static int FIELD_VALUE = 0;
    public static int FIELD_FLAG = 1;
    public static int FIELD_STROKE_INDEX = 2;
    public static int MAX_ENTRIES = 5;
    private int selectedIndex;
    private int holeCount;
    /**
     * Positions 0 to 3 back the name, country, city and par accessors, and isComplete requires
     * Column.allValid over all of them.
     */
    private Column[] columns = new Column[]{new Column(Strings.get("Name"), null, 2, 50, 0, true), new Column(Strings.get("Country"), null, 0, 40, 0, false), new Column(Strings.get("City"), null, 0, 40, 0, false), new Column(Strings.get("Par"), null, 40, 80, 4, true)};
    public int activeIndex = Util.NONE;
    private int frontCount = 0;
    private int status = 0;
    /**
     * Every slot is filled in the constructor and never replaced, so getEntry on a slot below
     * MAX_ENTRIES never returns null.
     */
    private PlayerRecord2[] entries = new PlayerRecord2[MAX_ENTRIES];
    private int entryCount = 0;
    public ChangeLog history = new ChangeLog();

    public Round() {
        for (int i = 0; i < MAX_ENTRIES; i++) {
            this.entries[i] = new PlayerRecord2();
        }
        this.entryCount = 0;
        // Par defaults to "72"; reset sets it back.
        setPar("72");
    }

    public Column getColumn(int index) {
        return this.columns[index];
    }

    public Column[] getColumns() {
        return this.columns;
    }

    public boolean isComplete() {
        boolean complete = Column.allValid(getColumns());
        if (complete) {
            // The hole count must be 9 or 18; an unset count reads as 18 through getHoleCount.
            complete = getHoleCount() == 9 || getHoleCount() == 18;
        }
        return complete;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public String getName() {
        return getColumn(0).getValue();
    }

    public void setName(String name) throws Exception {
        getColumn(0).setValue(name);
    }

    public String getPar() {
        return Util.normalize(getColumn(3).getValue());
    }

    public void setPar(String par) {
        try {
            getColumn(3).setValue(par);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCountry() {
        return getColumn(1).getValue();
    }

    public void setCountry(String country) throws Exception {
        getColumn(1).setValue(country);
    }

    public String getCity() {
        return getColumn(2).getValue();
    }

    public void setCity(String city) throws Exception {
        getColumn(2).setValue(city);
    }

    public int findValidIndex() {
        for (int i = 0; i < this.entryCount; i++) {
            if (isEntryValid(i)) {
                return i;
            }
        }
        return Util.NONE;
    }

    public boolean isEntryValid(int i) {
        if (i < 0) {
            return false;
        }
        // Reads holeCount directly, so an unset count (0) picks hole index 8 here, while
        // getHoleCount would report 18.
        int lastHole = this.holeCount == 18 ? 17 : 8;
        if (getEntry(i).currentHole >= lastHole && validateEntry(getEntry(i)) == null) {
            return true;
        }
        return false;
    }

    public void reset() {
        try {
            this.selectedIndex = Util.NONE;
            // An exception from any Column setter is swallowed, and the remaining reset steps are
            // then skipped.
            getColumn(0).setValue(Util.EMPTY);
            getColumn(1).setValue(Util.EMPTY);
            getColumn(2).setValue(Util.EMPTY);
            setPar("72");
            // Records beyond the count keep their data until addEntry clears a slot when reusing
            // it.
            for (int i = 1; i < this.entryCount; i++) {
                PlayerRecord2 record = this.entries[i];
                if (record != null) {
                    record.clear();
                }
            }
            this.entryCount = 0;
            this.history.clear();
        } catch (Exception e) {
        }
    }

    public PlayerRecord2 getEntry(int index) {
        return this.entries[index];
    }

    public int addEntry(long id, String name, int status) {
        // Returns the new count, which is the added entry's index plus one: the first entry of an
        // empty round returns 1, and callers subtract 1.
        if (this.entryCount == MAX_ENTRIES) {
            return Util.NONE;
        }
        PlayerRecord2 record = this.entries[this.entryCount];
        // Clearing here keeps data from a reused slot out of the new entry.
        record.clear();
        record.setId(id);
        record.setName(name);
        record.setStatus(status);
        this.entryCount++;
        return this.entryCount;
    }

    public void setHoleCount(int count) {
        this.holeCount = count;
    }

    public PlayerRecord2 getOrAddEntry(long id, String name, int status) {
        // An existing entry with the same name is returned even when its id differs, and the id
        // and status passed in are then ignored.
        PlayerRecord2 record = getEntryByName(name);
        if (record != null) {
            return record;
        }
        if (this.entryCount >= MAX_ENTRIES) {
            return null;
        }
        int index = addEntry(id, name, status) - 1;
        if (index >= 0) {
            record = this.entries[index];
            record.setId(id);
            record.setName(name);
            record.setStatus(status);
        }
        return record;
    }

    public int indexOfEntry(long id) {
        // Negative ids never match, and only slots below entryCount are searched.
        if (id < 0) {
            return Util.NONE;
        }
        Object obj = null;
        for (int i = 0; i < this.entryCount; i++) {
            if (this.entries[i].getId() == id) {
                return i;
            }
        }
        return Util.NONE;
    }

    public PlayerRecord2 getEntryById(long id) {
        if (id < 0) {
            return null;
        }
        Object obj = null;
        int index = indexOfEntry(id);
        if (index >= 0) {
            return getEntry(index);
        }
        return null;
    }

    public PlayerRecord2 getEntryByName(String name) {
        if (name == null) {
            return null;
        }
        Object obj = null;
        for (int i = 0; i < this.entryCount; i++) {
            PlayerRecord2 record = this.entries[i];
            if (record.getName().equals(name)) {
                return record;
            }
        }
        return null;
    }

    public int getEntryCount() {
        return this.entryCount;
    }

    public int[] getStrokes(int entryIndex, int holeIndex) {
        PlayerRecord2 record = getEntry(entryIndex);
        if (record != null) {
            // Hole indexes outside 0 to 17 give null.
            return record != null && holeIndex >= 0 && holeIndex <= 17 ? record.getHoleValues(holeIndex) : null;
        } else {
            return null;
        }
    }

    public int findEntryIndex(int status) {
        int firstValid = Util.NONE;
        if (getEntryCount() == 0) {
            return Util.NONE;
        }
        // Example: with entry 0 valid at status 1 and entry 1 valid at status 2, findEntryIndex(2)
        // gives 1 and findEntryIndex(3) falls back to 0. With no valid entry the result is NONE.
        for (int index = 0; index < this.entryCount; index++) {
            PlayerRecord2 record = getEntry(index);
            if (record != null && isEntryValid(index)) {
                if (record.getStatus() == status) {
                    return index;
                }
                if (firstValid < 0) {
                    firstValid = index;
                }
            }
        }
        return firstValid;
    }

    public int getFrontCount() {
        return this.frontCount;
    }

    public int getStatus() {
        return this.status;
    }

    // Copies the front nine into the back nine, giving each hole the next (even) stroke index.
    private boolean generateBackNine(PlayerRecord2 entry) throws Exception {
        boolean success = true;
        // Hole i maps to hole i + 9, so front hole index 3 with stroke index 5 fills back hole
        // index 12 with stroke index 6. Holes with no array are skipped, and only odd indexes 1 to
        // 17 are accepted. Any other index throws, which validateEntry reports as a generation
        // error.
        for (int i = 0; i < 9; i++) {
            int[] values = entry.getHoleValues(i);
            if (values != null) {
                switch (values[FIELD_STROKE_INDEX]) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                    case 11:
                    case 13:
                    case 15:
                    case 17:
                        int[] newValues = entry.getHoleValues(i + 9);
                        newValues[FIELD_VALUE] = values[FIELD_VALUE];
                        newValues[FIELD_STROKE_INDEX] = values[FIELD_STROKE_INDEX] + 1;
                        newValues[FIELD_FLAG] = values[FIELD_FLAG];
                        break;
                    default:
                        throw new Exception(new StringBuffer().append("tee hole").append(i + 1).append(" has an invalid stroke index: ").append(values[FIELD_STROKE_INDEX]).toString());
                }
            }
        }
        return success;
    }

    public String validateEntry(PlayerRecord2 entry) {
        if (entry != null) {
            int i;
            // Checks hole indexes 0 to 8 for nine-hole rounds and 0 to 17 otherwise. Returns the
            // first problem as a message, or null when all checks pass.
            int highestHoleIndex = getHoleCount() == 9 ? 8 : 17;
            for (i = 0; i <= highestHoleIndex; i++) {
                int[] values = entry.getHoleValues(i);
                if (values[FIELD_VALUE] == 0 || values[FIELD_STROKE_INDEX] == 0) {
                    return "Not all fields have been filled out correctly.";
                }
                int strokeIndex = values[FIELD_STROKE_INDEX];
                // Only nine-hole rounds require odd indexes, which leaves the even ones for the
                // generated back nine.
                if (highestHoleIndex == 8 && strokeIndex % 2 == 0) {
                    return "Stroke Index must be an odd number (1,3,5,7,9,11...) on the front 9 for Par 9 courses.";
                }
                // Compares each hole with every later one: if hole indexes 0 and 3 share stroke
                // index 7, the message names "Hole 1 and hole 4".
                for (int k = i + 1; k <= highestHoleIndex; k++) {
                    if (entry.getHoleValues(k)[FIELD_STROKE_INDEX] == strokeIndex && entry.getHoleValues(k)[FIELD_STROKE_INDEX] > 0) {
                        return new StringBuffer().append("Stroke Index must be unique. Hole ").append(i + 1).append(" and hole ").append(k + 1).append(" currently have the same stroke index values. ").toString();
                    }
                }
            }
            try {
                // Runs only after every check has passed, so the back nine is written from checked
                // front-nine values.
                if (getHoleCount() == 9) {
                    generateBackNine(entry);
                }
            } catch (Exception e) {
                return "An error occured automatically generating the back 9.";
            }
        }
        // A null entry also yields null.
        return null;
    }

    public int getHoleCount() {
        // Defaults an unset count to 18 on first read and stores it.
        if (this.holeCount == 0) {
            this.holeCount = 18;
        }
        return this.holeCount;
    }

    public void setFrontCount(int count) {
        this.frontCount = count;
    }

    public static final Round readRound(int roundSettings, DataInputStream stream, Round round) throws IOException, Exception {
        // Resetting first lets fields missing from older versions keep their defaults, such as par
        // "72".
        round.reset();
        byte version = stream.readByte();
        System.out.println(new StringBuffer().append("version==").append(version).toString());
        // roundSettings is stored as the selected index and is also passed to every score read.
        round.setSelectedIndex(roundSettings);
        round.setName(stream.readUTF());
        round.setCountry(stream.readUTF());
        round.setCity(stream.readUTF());
        round.activeIndex = stream.readInt();
        round.setHoleCount(stream.readInt());
        // Stream order: version byte; name, country and city strings; active index and hole count
        // ints; the par string from version 4; then the player count and each player's data.
        if (version >= (byte) 4) {
            round.setPar(stream.readUTF());
        }
        int playerCount = stream.readInt();
        for (int p = 1; p <= playerCount; p++) {
            // Each player takes the next slot, and subtracting 1 from the count that addEntry
            // returns gives the new index.
            PlayerRecord2 player = round.getEntry(round.addEntry(0L, null, 0) - 1);
            player.setScoreType(stream.readByte());
            player.setId(stream.readLong());
            player.setStatus(stream.readByte());
            player.setName(stream.readUTF());
            // Handicap and tee are present only after version 1, while all 18 scores are read
            // whatever the hole count.
            if (version > (byte) 1) {
                player.setHandicap(stream.readInt());
                player.setTee(stream.readInt());
            }
            for (int i = 0; i < 18; i++) {
                player.getScore(i).read(roundSettings, stream, version);
            }
        }
        // Returns the same Round object that was passed in.
        return round;
    }
}
