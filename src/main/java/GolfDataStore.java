/*
 * Persists and caches a golf app's data in MIDP record stores, with one store each for courses,
 * players, clubs, games, the profile and game settings. The single instance from getInstance holds
 * in-memory lists that are filled lazily from their stores. Each list is reloaded when its stale
 * flag is set, which the course, player, club and game saves and deletes do. Most saves write a
 * version byte and then fields through DataOutputStream, and then either overwrite the record
 * whose id the object already holds or add a record and store the new id back. Loads open the
 * record through openRecordStream and read the same fields in the same order. The class is also
 * the RecordComparator that orders club and game records, with getGames choosing the direction
 * through reverseSort; it further holds the current course, round, player and club, plus fixed tee
 * and game type tables.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class GolfDataStore implements RecordComparator {

    public StringBuffer buffer = new StringBuffer(500);
    private String courseStoreName = "COURSES";
    private String playerStoreName = "PLAYERS";
    private String profileStoreName = "SETTINGS";
    private String gameStoreName = "GAMES";
    private String clubStoreName = "CLUBS";
    private String gameSettingsStoreName = "GSETTINGS";
    private static GolfDataStore instance;
    public Player currentPlayer = null;
    public Club currentClub = null;
    private GameSettings gameSettings = null;
    /**
     * Set after a successful read or when defaults are created, so loadGameSettings runs only
     * until one of those happens.
     */
    private boolean gameSettingsLoaded = false;
    /**
     * Allocated with 51 entries by clearStatistics, which reuses the same array on later calls.
     */
    public int[] statistics = null;

    /**
     * Orders records by the byte at index 1 only, returning RecordComparator's -1/0/+1 convention
     * where +1 means rec1 follows rec2.
     */
    public int compare(byte[] rec1, byte[] rec2) {
        // Index 1 is the byte right after the version byte; saveRound puts the round number there,
        // so game records sort by round number. With reverseSort true, rounds 3 and 5 compare as 3
        // < 5 and return +1, so round 5 comes first.
        byte b1 = rec1[1];
        byte b2 = rec2[1];
        if (b1 < b2) {
            return reverseSort ? +1 : -1;
        } else if (b1 > b2) {
            return reverseSort ? -1 : 1;
        }
        return 0;
    }

    /**
     * Fills the static tee table with nine tees whose ids run from 9000 to 9008; the constructor
     * is reached only through getInstance.
     */
    private GolfDataStore() {
        tees = new Tee[9];
        tees[0] = new Tee(9000, "White", 1);
        tees[1] = new Tee(9001, "Yellow", 1);
        tees[2] = new Tee(9002, "Black", 1);
        tees[3] = new Tee(9003, "Red", 2);
        tees[4] = new Tee(9004, "Blue", 1);
        tees[5] = new Tee(9005, "Gold", 1);
        tees[6] = new Tee(9006, "Green", 1);
        tees[7] = new Tee(9007, "Silver", 1);
        tees[8] = new Tee(9008, "Copper", 1);
    }

    /**
     * Creates the instance on the first call; every caller then shares its caches, current objects
     * and stale flags.
     */
    public static GolfDataStore getInstance() {
        if (instance == null) {
            instance = new GolfDataStore();
        }
        return instance;
    }

    /**
     * Gets the tee definitions.
     * @return The tees.
     */
    public Tee[] getTees() {
        return tees;
    }

    // Sets the 'In Bag' status of a club
    public void setClubInBag(int index, boolean inBag) throws Exception {
        // index is a position in the loaded clubs list, not a record id, so getClubs must have
        // run. setInBag holds the in-bag flag. Putting a club in while 14 are already in throws,
        // even when this club is one of them. Nothing is written to the store here.
        Club club = getClub(index);
        if (club != null) {
            if (!inBag) {
                // Set this field to false if club was taken out
                club.setInBag(false);
            } else {
                // The bag may hold at most 14 clubs
                if (getActiveClubCount() >= 14) {
                    throw new Exception("You can only have 14 clubs in your bag.");
                }
                // Set this field to true if club was put in
                club.setInBag(true);
            }
            // Makes the next getActiveClubs call rebuild its list from the club list.
            activeClubsStale = true;
        }
    }

    public GameType[] getGameTypes() {
        return gameTypes;
    }

    /**
     * index must lie within the seven-entry table, as returned by findGameTypeIndex for a known
     * key.
     */
    public GameType getGameType(int index) {
        return gameTypes[index];
    }

    /**
     * Linear search by key; for example, key 5 is found at position 4. Returns Utils.noIndex when
     * no type has the key.
     */
    public int findGameTypeIndex(int key) {
        for (int i = 0; i < gameTypes.length; i += 1) {
            if (gameTypes[i].key == key) {
                return i;
            }
        }
        return Utils.noIndex;
    }

    /**
     * Creates the 51-entry array only on the first call and zeroes every entry each time, so
     * callers holding the array see it reset.
     */
    public int[] clearStatistics() {
        if (statistics == null) {
            statistics = new int[51];
        }

        for (int i = 0; i < statistics.length; i += 1) {
            statistics[i] = 0;
        }
        return statistics;
    }

    /**
     * Replaces currentRound with a fresh card; the earlier card is not saved by this call.
     */
    public ScoreCard newRound() {
        currentRound = new ScoreCard();
        return currentRound;
    }

    public ScoreCard getRound() {
        return currentRound;
    }

    public int getCourseCount() {
        // Reloads the course list only when it is missing or stale, then counts its entries.
        return loadCourses() == null ? 0 : courses.size();
    }

    // method to load structure of the record
    private void readCourse(int recordId, DataInputStream stream) throws java.io.IOException, Exception {
        // Fills the shared currentCourse in place; loadCourse clears it before calling this.
        Course.readFrom(recordId, stream, currentCourse);
    }

    /**
     * Writes currentCourse as version 4. readCourseEntry reads the first fields back for the
     * course list, so the name, the two texts after it and courseId must stay first and in this
     * order. recordId holds the course's record id. Above 0 the record is overwritten;
     * otherwise a new record is added and its id is stored back. Every failure is rethrown with
     * the same generic message.
     */
    public int saveCourse() throws Exception {
        RecordStore store;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] data;
        int recordId = Utils.noIndex;

        try {
            if ((store = openStore(courseStoreName)) != null) {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);

                // Every course record this method writes starts with version byte 4.
                dos.writeByte(4);

                dos.writeUTF(currentCourse.getName());
                dos.writeUTF(currentCourse.getCountry() != null ? currentCourse.getCountry() : Utils.emptyText);
                dos.writeUTF(currentCourse.getCity() != null ? currentCourse.getCity() : Utils.emptyText);

                // courseId is the field that readCourseEntry stores as parValue in the course
                // list.
                dos.writeInt(currentCourse.courseId);
                dos.writeInt(currentCourse.getNumHoles());

                dos.writeUTF(currentCourse.getPar());

                // The entry count tells the reader how many tee blocks follow; each block holds
                // lastHole, teeId, category, name, rating, slope and then 18 hole slots.
                dos.writeInt(currentCourse.getEntryCount());

                for (int j = 0; j < currentCourse.getEntryCount(); j++) {
                    Tee tee = currentCourse.getEntry(j);
                    
                    // For a 9-hole course, tees with lastHole 8 or more get slots 0 to 8 copied
                    // into slots 9 to 17 before saving, so all 18 slots written below hold the
                    // nine holes.
                    if (currentCourse.getNumHoles() == 9 && tee.getLastHole() >= 8) {
                        for (int k = 0; k < 9; k++) {
                            HoleData cell = tee.getSlot(k + 9);
                            HoleData src = tee.getSlot(k);
                            cell.copyFrom(src);
                        }
                    }
                    
                    dos.writeByte(tee.getLastHole());
                    dos.writeLong(tee.getTeeId());
                    dos.writeByte(tee.getCategory());
                    dos.writeUTF(tee.getName() != null ? tee.getName() : Utils.emptyText);

                    dos.writeInt(tee.getRating());
                    dos.writeInt(tee.getSlope());

                    // save all ratings
                    for (int k = 0; k < 18; k++) {
                        HoleData cell = tee.getSlot(k);
                        cell.write(dos);
                    }
                }

                dos.flush();
                data = baos.toByteArray();

                if (currentCourse.getRecordId() > 0) {
                    store.setRecord(currentCourse.getRecordId(), data, 0, data.length);
                    recordId = currentCourse.getRecordId();
                } else {
                    recordId = store.addRecord(data, 0, data.length);
                    currentCourse.setRecordId(recordId);
                }

                dos.close();
                baos.close();
                store.closeRecordStore();
                store = null;
                data = null;
                System.gc();

                // Makes the next loadCourses reread the list, so a new or renamed course appears
                // in it.
                coursesStale = true;
            }
        } catch (RecordStoreException rse) {
            throw new Exception("Unexpected Exception");
        } catch (Exception e) {
            throw new Exception("Unexpected Exception");
        }
        return recordId;
    }

    /**
     * Allows at most three courses: at three or more it returns null. Otherwise it reuses the one
     * currentCourse object, cleared and with change flags reset, so the new course starts out
     * unchanged.
     */
    public Course newCourse() {
        if (getCourseCount() >= 3) {
            return null;
        }
        currentCourse.clear();
        currentCourse.changes.clearFlags();
        return currentCourse;
    }

    public void deleteCourse(int recordId) throws Exception {
        try {
            // Refuses the delete while any stored game summary points at this course record id;
            // getGamesForCourse returns null when there are no games at all, which lets the delete
            // go ahead.
            Vector vec = getGamesForCourse(recordId);
            if (vec != null && vec.size() != 0) {
                throw new Exception("The course cannot be deleted. It is already in use.");
            }
            // Loads the course first so that, after its record is deleted, the shared
            // currentCourse holding it can be cleared.
            currentCourse = loadCourse(recordId);
            RecordStore store = openStore(courseStoreName);
            if (store != null) {
                store.deleteRecord(recordId);
                store.closeRecordStore();
                if (currentCourse != null && currentCourse.getRecordId() == recordId) {
                    currentCourse.clear();
                }
                store = null;
                coursesStale = true;
                System.gc();
            }
        } catch (RecordStoreException rse) {
            // Only store errors are rewrapped here; the in-use Exception thrown above passes out
            // unchanged.
            throw new Exception(rse.getMessage());
        }
    }

    public Course getCurrentCourse() {
        return currentCourse;
    }

    public Course loadCourse(int recordId) {
        // recordId holds the loaded course's record id, so asking for the same id returns the
        // held object without touching the store. Any other id clears currentCourse first. On any
        // failure null is returned and currentCourse is left cleared or partly filled.
        if (currentCourse != null && currentCourse.getRecordId() == recordId) {
            return currentCourse;
        }
        currentCourse.clear();
        RecordStore store;
        DataInputStream stream = null;

        try {
            if ((store = openStore(courseStoreName)) != null) {
                stream = openRecordStream(store, recordId);
                readCourse(recordId, stream);
                store.closeRecordStore();
                store = null;
                stream.close();
                stream = null;
            }
        } catch (RecordStoreException rse) {
            return null;
        } catch (IOException ex) {
            return null;
        } catch (Exception e) {
            return null;
        }

        // Try to clean up some heap space
        stream = null;
        System.gc();
        // On success currentCourse now holds the record's data and recordId.
        return currentCourse;
    }

    /**
     * Opens the named record store, creating it if needed.
     * @return The record store.
     * @throws javax.microedition.rms.RecordStoreException
     */
    public RecordStore openStore(String storeName) throws RecordStoreException {
        RecordStore store = null;

        store = RecordStore.openRecordStore(storeName, true);
        return store;
    }

    /**
     * With markAsStale the course list is reloaded, and if the current course had a stored record,
     * it is cleared and handed to loadCourse with its former record id so it reflects the store.
     */
    public synchronized Enumeration getCourses(boolean markAsStale) {
        if (markAsStale) {
            coursesStale = true;
            if (currentCourse != null) {
                int recordId = currentCourse.getRecordId();
                currentCourse.clear();
                if (recordId > 0) {
                    currentCourse = loadCourse(recordId);
                }
            }
        }
        return loadCourses();
    }

    public synchronized Enumeration loadCourses() {
        if (courses == null || coursesStale) {
            // reload only if the course list is missing or stale
            try {
                RecordStore store;
                if ((store = openStore(courseStoreName)) != null) {
                    DataInputStream stream;
                    // Each entry is a TextCell built by readCourseEntry, with the course name in
                    // label and courseId in parValue; the order follows enumerateRecords with no
                    // comparator.
                    courses = new Vector(store.getNumRecords());
                    RecordEnumeration listEntries = store.enumerateRecords(null, null, false);
                    for (int i = 0; listEntries.hasNextElement(); i++) {
                        final int recordId = listEntries.nextRecordId();
                        stream = openRecordStream(store, recordId);
                        courses.addElement(readCourseEntry(new TextCell(), recordId, stream));
                        stream.close();
                    }
                    store.closeRecordStore();
                    listEntries = null;
                    store = null;
                    stream = null;
                    System.gc();
                    // Cleared only after a complete read; if any step throws, the flag stays set
                    // and the next call tries again.
                    coursesStale = false;
                }
            } catch (RecordStoreException rse) {
            } catch (IOException ex) {
            } catch (Exception e) {
            }
        }
        return courses.elements();
    }

    /**
     * Reads just enough of a course record for the list. It skips the version byte, takes the
     * first text as label, skips the next two texts and takes courseId into parValue. recordId
     * carries the record id.
     */
    private TextCell readCourseEntry(TextCell cell, int recordId, DataInputStream stream) throws IOException {
        stream.readByte();
        cell.recordId = recordId;
        cell.label = stream.readUTF();
        stream.readUTF();
        stream.readUTF();
        cell.parValue = stream.readInt();
        return cell;
    }

    /**
     * The settings store holds a single record, whose contents are written by GameSettings.write.
     */
    public void saveGameSettings() throws Exception {

        RecordStore rs;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] data;

        try {
            if ((rs = openStore(gameSettingsStoreName)) != null) {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
                gameSettings.write(dos);

                dos.flush();
                data = baos.toByteArray();

                // An empty store gets its first record added; otherwise the highest id handed out
                // so far, getNextRecordID() minus one, is overwritten. Starting empty, the first
                // save adds id 1, the next id becomes 2, and later saves write to 2 - 1 = 1, the
                // record loadGameSettings reads.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(rs.getNextRecordID() - 1, data, 0, data.length);
                }

                dos.close();
                baos.close();
                rs.closeRecordStore();

                rs = null;
                data = null;

                System.gc();
            }
        } catch (RecordStoreException rse) {
            // Each failure is printed and then rethrown with the same generic message.
            rse.printStackTrace();
            throw new Exception("Unexpected Exception");
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new Exception("Unexpected Exception");
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Unexpected Exception");
        }
    }

    public void saveProfile() throws Exception {
        RecordStore rs;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] data;

        try {
            if ((rs = openStore(profileStoreName)) != null) {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);

                // Profile record version 3: name, initials, handicap text, email or empty text, an
                // empty text slot, gender, timestamp as a long and handicap system as a byte.
                dos.writeByte(3);

                dos.writeUTF(profile.getName());
                dos.writeUTF(profile.getInitials());
                dos.writeUTF(profile.getHandicap());
                dos.writeUTF(profile.getEmail() == null ? Utils.emptyText : profile.getEmail());
                dos.writeUTF(Utils.emptyText);
                dos.writeUTF(profile.getGender());

                dos.writeLong(profile.getTimestamp());
                dos.writeByte(profile.getHandicapSystem());

                dos.flush();
                data = baos.toByteArray();

                // Uses the same single-record rule as saveGameSettings, so the record loadProfile
                // reads (id 1) is the one overwritten.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(rs.getNextRecordID() - 1, data, 0, data.length);
                }

                dos.close();
                baos.close();
                rs.closeRecordStore();

                rs = null;
                data = null;

                System.gc();
            }
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            throw new Exception("Unexpected Exception");
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new Exception("Unexpected Exception");
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Unexpected Exception");
        }
    }

    /**
     * Reads record 1 of the profile store. profileLoaded is set only when the read succeeds; when
     * the store is empty or the read fails, getProfile fills in defaults instead.
     */
    private void loadProfile() {
        RecordStore store = null;
        DataInputStream stream = null;

        try {
            if ((store = openStore(profileStoreName)) != null) {
                stream = openRecordStream(store, 1);
                profile = readProfile(1, stream, true);
                profileLoaded = true;
                store.closeRecordStore();
                store = null;
                stream.close();
                stream = null;
            }
        } catch (RecordStoreException rse) {
        } catch (IOException ex) {
        } catch (Exception e) {
        } finally {
            // Still set when the read failed, as on an empty store.
            try {
                // Closes the store when an exception left it open; on success store is already
                // null.
                if (store != null) store.closeRecordStore();
            } catch (RecordStoreException rse) {
            }
        }
    }

    /**
     * Reads record 1 of the settings store. gameSettingsLoaded is set only on success; otherwise
     * getGameSettings creates defaults.
     */
    private void loadGameSettings() {
        RecordStore store = null;
        DataInputStream stream = null;

        try {
            if ((store = openStore(gameSettingsStoreName)) != null) {
                stream = openRecordStream(store, 1);
                gameSettings = GameSettings.read(1, stream);
                gameSettingsLoaded = true;
                store.closeRecordStore();
                store = null;
                stream.close();
                stream = null;
            }
        } catch (RecordStoreException rse) {
        } catch (IOException ex) {
        } catch (Exception e) {
        } finally {
            // Still set when the read failed, as on an empty store.
            try {
                if (store != null) store.closeRecordStore();
            } catch (RecordStoreException rse) {
            }
        }
    }

    private GolferProfile readProfile(int recordId, DataInputStream stream, boolean loading) throws IOException, Exception {
        return GolferProfile.read(recordId, stream);
    }

    /**
     * index is a position in the loaded club list, which is sorted by compare, so getClubs must
     * have run first.
     */
    public Club getClub(int index) {
        return (Club) clubs.elementAt(index);
    }

    /**
     * Returns null when 20 clubs exist or when a club already has this name, ignoring case. The
     * name check only runs against an already loaded list. The club is not stored here, and
     * exceptions from the setters are swallowed.
     */
    public Club createClub(int score, String name, String description, int clubType, boolean inBag) {
        Club club = null;

        // Allows at most 20 clubs, counted in the loaded list only.
        if (clubs != null && clubs.size() >= 20) {
            return null;
        }
        if (name != null && findClubByName(name) != null) {
            return null;
        }
        club = new Club();
        try {
            club.setScore(score);
            club.setName(name);
            club.setDescription(description);
            club.setClubType(clubType);
            club.setInBag(inBag);
            club.changes.clearFlags();
        } catch (Exception ex) {
        }
        return club;
    }

    /**
     * Allows at most four players, refuses a name that matches an existing player ignoring case,
     * and does not store the player; the players list must already be loaded by getPlayers.
     */
    public Player createPlayer(String name) {
        Player player = null;
        if (players.size() >= 4) {
            return null;
        }
        if (name != null && findPlayerByName(name) != null) {
            return null;
        }
        player = new Player();
        try {
            player.setName(name);
            player.setGender(Utils.emptyText);
        } catch (Exception ex) {
        }
        player.version = 1;
        return player;
    }

    public int getPlayerCount() {
        return players != null ? players.size() : 0;
    }

    /**
     * Returns the cached in-bag list unless setClubInBag marked it stale, in which case it is
     * rebuilt from the loaded clubs in their sorted order.
     */
    public Enumeration getActiveClubs() {
        Club club;
        if (!activeClubsStale) {
            return activeClubs.elements();
        }
        activeClubs = new Vector(14);
        for (int i = 0; i < clubs.size(); i += 1) {
            club = (Club) clubs.elementAt(i);
            if (club.isInBag()) {
                activeClubs.addElement(club);
            }
        }
        activeClubsStale = false;
        return activeClubs.elements();
    }

    /**
     * Counts straight from the club list instead of the cache, so setClubInBag's 14-club limit
     * sees in-bag changes at once.
     */
    public int getActiveClubCount() {
        int count = 0;
        for (int i = 0; i < clubs.size(); i += 1) {
            Club club = (Club) clubs.elementAt(i);
            if (club.isInBag()) {
                count += 1;
            }
        }
        return count;
    }

    public int getClubCount() {
        return clubs != null ? clubs.size() : 0;
    }

    /**
     * Loads the profile on first use; when nothing was read, a default profile is built and marked
     * loaded, so the store is not read again until clearProfile.
     */
    public GolferProfile getProfile() {
        if (!profileLoaded) {
            loadProfile();
        }
        if (profile == null) {
            profile = new GolferProfile(0, Utils.emptyText, Utils.emptyText, "360", Utils.emptyText, "0", 0, 0);
            profileLoaded = true;
        }
        return profile;
    }

    /**
     * Same lazy pattern as getProfile: stored settings if readable, otherwise a new GameSettings
     * marked loaded.
     */
    public GameSettings getGameSettings() {

        if (!gameSettingsLoaded) {
            loadGameSettings();
        }
        if (gameSettings == null) {
            gameSettings = new GameSettings();
            gameSettingsLoaded = true;
        }
        return gameSettings;
    }

    /**
     * Loads players if needed; rowNumber indexes the list in store enumeration order.
     */
    public Player getPlayer(int rowNumber) {
        getPlayers();
        return (Player) players.elementAt(rowNumber);
    }

    /**
     * Case-insensitive match on the full name, so "Anna" finds "anna"; name must not be null.
     */
    public Player findPlayerByName(String name) {
        Enumeration stream = getPlayers();
        Player player = null;
        while (stream.hasMoreElements()) {
            Player rec = (Player) stream.nextElement();
            if (rec.getName().toLowerCase().equals(name.toLowerCase())) {
                player = rec;
                break;
            }
        }
        stream = null;
        return player;
    }

    /**
     * Searches only when clubs are already loaded and the list is not empty, so before the first
     * getClubs it returns null even when the store holds that name.
     */
    public Club findClubByName(String name) {
        if (clubs != null && !clubs.isEmpty()) {
            return searchClubByName(name);
        }
        return null;
    }

    /**
     * Case-insensitive match on the club name; name must not be null.
     */
    public Club searchClubByName(String name) {
        Enumeration stream = getClubs();
        Club club = null;
        while (stream.hasMoreElements()) {
            Club rec = (Club) stream.nextElement();
            if (rec.getName().toLowerCase().equals(name.toLowerCase())) {
                club = rec;
                break;
            }
        }
        stream = null;
        return club;
    }

    /**
     * A player's number is its record id, as savePlayer stores it.
     */
    public Player findPlayerById(int id) {
        Enumeration stream = getPlayers();
        Player playerInfo = null;
        while (stream.hasMoreElements()) {
            Player rec = (Player) stream.nextElement();
            if (rec.getPlayerNumber() == id) {
                playerInfo = rec;
                break;
            }
        }
        stream = null;
        return playerInfo;
    }

    /**
     * A lookup by the club's record id.
     */
    public Club findClubById(int id) {
        Enumeration stream = getClubs();
        Club club = null;
        while (stream.hasMoreElements()) {
            Club rec = (Club) stream.nextElement();
            if (rec.getRecordId() == id) {
                club = rec;
                break;
            }
        }
        stream = null;
        return club;
    }

    /**
     * Returns the first club of the given type in sorted order and remembers it as selectedClub;
     * when no club matches, the previously selected club, possibly null, is returned.
     */
    public Club selectClub(int clubType) {
        Club club = null;
        Enumeration stream = getClubs();
        while (stream.hasMoreElements()) {
            Club rec = (Club) stream.nextElement();
            if (rec.getClubType() == clubType) {
                selectedClub = rec;
                break;
            }
        }
        club = selectedClub;
        stream = null;
        return club;
    }

    public Enumeration getPlayers() {
        if (players == null || playersStale) {
            RecordStore store;
            DataInputStream stream = null;

            try {
                if ((store = openStore(playerStoreName)) != null) {
                    // The list is rebuilt from every record in enumerateRecords order, with no
                    // comparator.
                    players = new Vector(store.getNumRecords());
                    RecordEnumeration listEntries = store.enumerateRecords(null, null, false);

                    for (int i = 0; listEntries.hasNextElement(); i++) {
                        final int recordId = listEntries.nextRecordId();
                        stream = openRecordStream(store, recordId);
                        players.addElement(Player.read(recordId, stream));
                        stream.close();
                        stream = null;
                    }

                    store.closeRecordStore();
                    listEntries = null;
                    store = null;
                    System.gc();
                }
            } catch (RecordStoreException rse) {
            } catch (IOException ex) {
            } catch (Exception e) {
            }
            // Cleared even when the read failed, so a partial list is kept until something marks
            // players stale again.
            playersStale = false;
        }
        return players.elements();
    }

    public Enumeration getClubs() {
        if (clubs == null || clubsStale) {
            RecordStore store;
            DataInputStream stream;

            try {
                if ((store = openStore(clubStoreName)) != null) {
                    clubs = new Vector(store.getNumRecords());
                    // Passing this as the comparator sorts clubs by the second byte of each
                    // record, ascending while reverseSort is false, which is how getGames leaves
                    // it when it returns.
                    RecordEnumeration listEntries = store.enumerateRecords(null, this, false);

                    for (int i = 0; listEntries.hasNextElement(); i++) {
                        final int recordId = listEntries.nextRecordId();
                        stream = openRecordStream(store, recordId);
                        clubs.addElement(Club.read(recordId, stream));
                        stream.close();
                        stream = null;
                    }
                    store.closeRecordStore();
                    listEntries = null;
                    store = null;
                    stream = null;
                }
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even after a failed read, as in getPlayers.
            clubsStale = false;
        }
        return clubs.elements();
    }

    /**
     * Skips the write when the club has no change flags set; saveClub clears them after each
     * write.
     */
    public void saveClubIfChanged(Club club) throws Exception {
        if (club.changes.isChanged()) {
            saveClub(club);
        }
    }

    /**
     * Looks up record ids 18 and 19 and creates an out-of-bag lob or gap wedge for whichever is
     * missing. Returns false when the loaded club list is empty or a save throws.
     */
    public boolean addMissingWedges() {
        boolean status = true;
        if (getClubCount() == 0) {
            return false;
        }
        // Lob wedge
        try {
            Club club = findClubById(18);
            if (club == null) {
                saveClub(createClub(18, "Lob Wedge", "LW", 18, false));
            }
            // Gap wedge
            club = findClubById(19);
            if (club == null) {
                saveClub(createClub(19, "Gap Wedge", "GW", 19, false));
            }
        } catch (Exception e) {
            status = false;
        }
        return status;
    }

    /**
     * Runs only when the loaded club list is empty and then saves 19 clubs, 14 in the bag and five
     * out, which matches setClubInBag's 14-club limit. getClubCount reads only the loaded list, so
     * the check reflects the store only after getClubs has run.
     */
    public boolean populateDefaultClubs() {
        boolean status = true;
        if (getClubCount() != 0) {
            return true;
        }

        try {
            // When createClub returns null, saveClub turns that into Utils.noIndex without
            // throwing, and the sequence goes on.
            saveClub(createClub(1, "Driver", "1W", 1, true));
            saveClub(createClub(2, "3 Wood", "3W", 2, true));
            saveClub(createClub(3, "5 Wood", "5W", 3, true));
            // Irons
            saveClub(createClub(4, "2 Iron", "2I", 4, true));
            saveClub(createClub(5, "3 Iron", "3I", 5, true));
            saveClub(createClub(6, "4 Iron", "4I", 6, true));
            saveClub(createClub(7, "5 Iron", "5I", 7, true));
            saveClub(createClub(8, "6 Iron", "6I", 8, true));
            saveClub(createClub(9, "7 Iron", "7I", 9, true));
            saveClub(createClub(10, "8 Iron", "8I", 10, true));
            saveClub(createClub(11, "9 Iron", "9I", 11, true));
            // Wedges
            saveClub(createClub(12, "Pitching Wedge", "PW", 12, true));
            saveClub(createClub(13, "Sand Wedge", "SW", 13, true));
            // Putter
            saveClub(createClub(14, "Putter", "Pu", 14, true));

            // Default not in bag
            saveClub(createClub(15, "7 Wood", "7W", 15, false));
            saveClub(createClub(16, "9 Wood", "9W", 16, false));
            saveClub(createClub(17, "Utility", "U", 17, false));
            saveClub(createClub(18, "Lob Wedge", "LW", 18, false)); // Lob wedge
            saveClub(createClub(19, "Gap Wedge", "GW", 19, false)); // Gap wedge
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * The player's number is its record id. The list is dropped so the next getPlayers rereads it.
     */
    public void deletePlayer(Player player) throws RecordStoreException, Exception {
        RecordStore store = openStore(playerStoreName);
        store.deleteRecord(player.getPlayerNumber());
        store.closeRecordStore();
        store = null;
        System.gc();
        players = null;
        playersStale = true;
        System.gc();
    }

    public int savePlayer(Player player) throws Exception {
        ByteArrayOutputStream baos = null;
        int recordId = Utils.noIndex;

        try {
            baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Player record version 2: name, initials, handicap text, email or empty text, gender.
            dos.writeByte(2);
            dos.writeUTF(player.getName());
            dos.writeUTF(player.getInitials());
            dos.writeUTF(player.getHandicap());
            dos.writeUTF(player.getEmail() == null ? Utils.emptyText : player.getEmail());
            dos.writeUTF(player.getGender());

            dos.flush();
            final byte[] data = baos.toByteArray();

            RecordStore store = openStore(playerStoreName);
            if (store != null) {
                // A player number above 0 overwrites that record; otherwise a new record is added
                // and its id becomes the player number.
                if (player.getPlayerNumber() > 0) {
                    store.setRecord(player.getPlayerNumber(), data, 0, data.length);
                    recordId = player.getPlayerNumber();
                } else {
                    // The duplicate-name check, case-insensitive through findPlayerByName, applies
                    // only to new players, so renaming an existing player is not checked.
                    if (findPlayerByName(player.getName()) != null) {
                        throw new Exception("Player already exists with same name.");
                    }
                    recordId = store.addRecord(data, 0, data.length);
                    player.setPlayerNumber(recordId);
                }
                baos.reset();
                playersStale = true;
                store.closeRecordStore();
                store = null;
                System.gc();
            }
        } catch (RecordStoreException rse) {
            // Store and stream errors are rethrown with their own message; the duplicate-name
            // Exception passes through unchanged.
            throw new Exception(rse.getMessage());
        } catch (IOException e) {
            throw new Exception(e.getMessage());
        }
        return recordId;
    }

    /**
     * Makes the next getProfile read the store again.
     */
    public void clearProfile() {
        if (profile != null) {
            profileLoaded = false;
            profile = null;
        }
    }

    /**
     * Dropping the current player also marks players stale, so the next getPlayers rereads the
     * store.
     */
    public void clearCurrentPlayer() {
        if (currentPlayer != null) {
            currentPlayer = null;
            playersStale = true;
        }
    }

    /**
     * Returns Utils.noIndex after a successful delete and 0 when the store reports an error. The
     * games list is dropped so the next getGames rebuilds it.
     */
    public int deleteGame(int recordId) {
        int status = Utils.noIndex;
        RecordStore store;
        try {
            if ((store = openStore(gameStoreName)) != null) {
                store.deleteRecord(recordId);
                store.closeRecordStore();
                store = null;
                System.gc();
                gamesStale = true;
                gameListChanged = true;
                games = null;
            }
        } catch (RecordStoreException rse) {
            status = 0;
        }
        return status;
    }

    /**
     * Reloads summaries in descending order when needed, then counts the cached list.
     */
    public int getGameCount() {
        if (getInstance().getGames(true) == null) {
            return 0;
        }
        return games.size();
    }

    /**
     * A game counts as finished when its stored holeNumber is 9 or more.
     */
    public int countFinishedGames() {
        int count = 0;
        if (getInstance().getGames(true) == null) {
            return 0;
        }
        Enumeration record = getGames(true);
        while (record.hasMoreElements()) {
            TextCell cell = (TextCell) record.nextElement();
            if (cell.holeNumber >= 9) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * row indexes the summaries in descending round order; each summary's recordId holds the
     * game's record id.
     */
    public ScoreCard loadGameAt(int row) {
        // Rebuilds the list in descending order if needed, so row matches what getGames(true)
        // lists.
        getGames(true);
        if (games != null) {
            TextCell cell = ((TextCell) games.elementAt(row));
            if (cell != null) {
                int recordId = cell.recordId;
                return loadRound(recordId);
            }
        }
        return null;
    }

    public ScoreCard loadRound(int recordId) {
        currentRound = loadRoundInto(currentRound, recordId);
        return currentRound;
    }

    /**
     * When the card already holds recordId it is returned unread; otherwise a card is created or
     * reset and filled from the store.
     */
    public ScoreCard loadRoundInto(ScoreCard round, int recordId) {
        if (round != null && round.roundInfo.recordId == recordId) {
            return round;
        }
        if (round == null) {
            round = new ScoreCard();
        } else {
            round.reset();
        }
        return readRound(round, recordId);
    }

    public void setCurrentRound(ScoreCard round) {
        currentRound = round;
    }

    /**
     * Reads into the given card; on a store or stream error the card is returned as far as it was
     * filled.
     */
    private ScoreCard readRound(ScoreCard round, int recordId) {
        RecordStore store;
        DataInputStream stream = null;
        try {
            store = openStore(gameStoreName);
            stream = openRecordStream(store, recordId); // get stream

            round = readRoundRecord(round, recordId, stream);

            store.closeRecordStore();
            store = null;

            stream.close();
            stream = null;

            System.gc();
        } catch (RecordStoreException rse) {
        } catch (IOException e) {
        }
        return round;
    }

    public int countFilteredGames() {
        return filterGames().size();
    }

    /**
     * Keeps summaries whose holeNumber is 18 or more; for example, holeNumber 9 or 17 is left out
     * and 18 is kept.
     */
    private Vector filterGames() {
        Vector filtered = new Vector(5);
        Enumeration e = getGames(true);
        TextCell summary;

        while (e != null && e.hasMoreElements()) {
            summary = (TextCell) e.nextElement();
            if (summary.holeNumber != 9 && summary.holeNumber >= 18) {
                filtered.addElement(summary);
            }
        }
        return filtered;
    }

    public Enumeration getFilteredGames() {
        return filterGames() != null ? filterGames().elements() : null;
    }

    /**
     * Rebuilds the summary list when it is missing, stale or wanted in the other order; otherwise
     * it returns the cached list.
     */
    public Enumeration getGames(boolean descending) {
        if (games == null || gamesStale || descending != lastSortDescending) {
            lastSortDescending = descending;
            // The direction has to be set before enumerateRecords, because that call sorts using
            // compare with this flag.
            if (descending) {
                reverseSort = true;
            } else {
                reverseSort = false;
            }
            try {
                gameListChanged = true;
                RecordStore store = openStore(gameStoreName);
                // Reset before the scan; with no records the increment below yields 1.
                nextRoundNumber = 0;
                if (store.getNumRecords() > 0) {
                    // With no records, games is left as it was. saveRound and deleteGame set it to
                    // null, so an emptied store then yields null.
                    games = new Vector(store.getNumRecords());
                    RecordEnumeration listEntries = store.enumerateRecords(null, this, false);
                    if (listEntries != null) {
                        while (listEntries.hasNextElement()) {
                            final int recordId = listEntries.nextRecordId();
                            DataInputStream stream = openRecordStream(store, recordId);
                            TextCell summary = readGameSummary(recordId, stream);
                            // the next round number is one past the highest stored one
                            if (summary.roundNumber > nextRoundNumber) {
                                nextRoundNumber = summary.roundNumber;
                            }
                            games.addElement(summary);
                            stream.close();
                        }
                    }
                }
                // Highest stored round number plus one; with rounds 2, 5 and 3 stored, the result
                // is 6.
                nextRoundNumber++;
                store.closeRecordStore();
                store = null;
                System.gc();
                gamesStale = false;
            } catch (RecordStoreException rse) {
            } catch (IOException ex) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reset on every return so getClubs, which shares compare, sorts ascending.
        reverseSort = false;
        return games != null ? games.elements() : null;
    }

    /**
     * Filled with nine tees by the constructor and returned as is by getTees.
     */
    private static Tee[] tees = null;
    /**
     * Seven fixed types keyed 1 to 7; readRoundRecord finds each stored rule's type here by key.
     */
    private GameType[] gameTypes = {
        new GameType(1, "Skins", "Skins", 2, 4, true, 7),
        new GameType(2, "Nassau", "Nassau", 2, 2, false, 1),
        new GameType(3, "Birdies", "Birdies", 2, 4, true, 1),
        new GameType(4, "Nines", "Nines", 3, 3, true, 1),
        new GameType(5, "Stroke Play (Medal)", "Stroke (Medal)", 2, 2, true, 1),
        new GameType(6, "Stroke Play (Difference)", "Stroke (Diff)", 2, 2, true, 1),
        new GameType(7, "Match Play", "Match Play", 2, 2, true, 1)
    };
    /**
     * One Course object is reused for new and loaded courses; loadCourse and newCourse clear it
     * rather than replace it.
     */
    public Course currentCourse = new Course();
    private Vector courses = null;
    private boolean coursesStale = true;
    private Vector players = null;
    private Player selectedPlayer = null;
    private boolean playersStale = true;
    private Vector clubs = null;
    private Club selectedClub = null;
    private boolean clubsStale = true;
    // cache
    private boolean activeClubsStale = true;
    private Vector activeClubs = null;
    public GolferProfile profile = null;
    private boolean profileLoaded = false;
    private ScoreCard currentRound = null;
    public ScoreCard pendingRound = null;
    private Vector games = null;
    /**
     * Recomputed by every getGames rebuild as the highest stored round number plus one.
     */
    private int nextRoundNumber = 1;
    private boolean gamesStale = true;
    /**
     * Set true by every game list rebuild, save and delete here; nothing in this class sets it
     * back to false.
     */
    public boolean gameListChanged = true;
    /**
     * Read by compare; getGames sets it for descending order and clears it again before returning.
     */
    public boolean reverseSort = false;
    /**
     * The order of the cached games list, so getGames rebuilds it when the other order is asked
     * for.
     */
    public boolean lastSortDescending = false;

    /**
     * Returns the game summaries played on the given course, or null if there are no games.
     */
    public static Vector getGamesForCourse(int courseRecordId) {
        Enumeration stream;
        Vector vec = new Vector(5);

        // The list comes back in descending round order, so the returned vector keeps that order.
        stream = getInstance().getGames(true);
        if (stream == null || getInstance().getGameCount() == 0) {
            return null;
        }
        while (stream.hasMoreElements()) {
            TextCell record = (TextCell) stream.nextElement();
            // A game belongs to the course when its summary's courseRecordId equals the given
            // record id. deleteCourse passes a course record id here.
            if (record.courseRecordId == courseRecordId) {
                vec.addElement(record);
            }
        }
        return vec;
    }

    public int saveCurrentRound() {
        return saveRound(currentRound);
    }

    public int saveRound(ScoreCard round) {
        RecordStore store;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos;
        byte[] data;
        int recordId = -1;

        try {
            if ((store = openStore(gameStoreName)) != null) {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);

                // Version 6. The first six fields form the header that readGameSummary reads for
                // the list, so they must stay first and in this order.
                dos.writeByte(6); // id

                // The round number is stored as a single byte at index 1 of the record, where
                // compare reads it for sorting.
                dos.writeByte(round.roundInfo.roundNumber); // round number
                dos.writeInt(round.roundInfo.parValue); // parValue
                dos.writeUTF(round.roundInfo.buffer.toString());
                dos.writeInt(round.roundInfo.courseRecordId); // course record id
                dos.writeInt(round.roundInfo.holeNumber); // currentHole

                /* date */
                dos.writeByte(round.dayOfMonth); // date
                dos.writeByte(round.month); // date
                dos.writeInt(round.year); // date

                dos.writeBoolean(round.isLocked()); // round is locked
                dos.writeInt(round.getRoundStrokes());

                // save player info details
                int playerCount = round.getPlayerCount();
                // The player count tells the reader how many player blocks follow; each block
                // holds six header fields, 18 stroke values and then per-hole data.
                dos.writeInt(playerCount);

                for (int i = 0; i < playerCount; i += 1) {
                    RoundPlayer player = round.getPlayer(i);
                    dos.writeUTF(player.getName()); // player name
                    dos.writeUTF(player.getInitials()); // player initials
                    dos.writeInt(player.getHandicap()); // advantage
                    dos.writeInt(player.getGameHandicap()); // temporary cached advantage
                    dos.writeInt(player.getTeeIndex()); // tee index
                    dos.writeInt(player.getPlayerId()); // player id

                    for (int j = 0; j <= 17; j++) // old values
                    {
                        dos.writeInt(player.getStrokes(j)); // value
                    }

                    // For each hole, getValueAt rows 2, 3 and 1 are written in that order, and
                    // readRoundRecord restores them with setValueAt in the same order.
                    for (int j = 0; j <= 17; j++) // new values
                    {
                        dos.writeInt(player.getValueAt(
                                2, j)); // apar
                        dos.writeInt(player.getValueAt(
                                3, j)); // distance
                        dos.writeInt(player.getValueAt(
                                1, j)); // score

                        // Only the first player gets stroke-by-stroke data: a count and then that
                        // many club id, result and penalty triples for the hole.
                        if (i == 0) {
                            int counter = player.getStrokeCount(j);
                            dos.writeInt(counter); // counter

                            for (int k = 0; k < counter; k++) // store cell1
                            {
                                StrokeInfo t = player.getCell(j, k, true);
                                dos.writeInt(t.getClubId()); // club id
                                dos.writeInt(t.getResult()); // result
                                dos.writeInt(t.getPenalty()); // penalty
                            }
                        }
                    }
                }
                dos.writeInt(round.getScoringMode());
                dos.writeInt(round.getSelectedHole());

                // save custom game types
                dos.writeInt(round.getRuleCount());
                for (int i = 0; i < round.getRuleCount(); i += 1) {
                    SideGame rule = round.getRule(i);
                    dos.writeInt(rule.getTypeKey());
                    dos.writeInt(rule.getWager());
                    dos.writeBoolean(rule.hasCarryovers());
                    dos.writeBoolean(rule.isParToWin());
                }

                dos.flush();
                data = baos.toByteArray();

                // recordId holds the record id. Above 0, the stored round is overwritten in place.
                // Otherwise a new record is added and its id written back, so the next save
                // updates that record.
                if (round.roundInfo.recordId > 0) // existing summary
                {
                    store.setRecord(round.roundInfo.recordId, data, 0, data.length);
                    recordId = round.roundInfo.recordId;
                } else {
                    recordId = store.addRecord(data, 0, data.length); // new score
                    round.roundInfo.recordId = recordId;
                }
                baos.reset();
                baos.close();
                baos = null;

                dos.close();
                dos = null;
                data = null;

                store.closeRecordStore();
                store = null;
                System.gc();

                // Drops the cached summaries so the saved round's header shows up on the next
                // getGames.
                games = null;
                gamesStale = true;
                gameListChanged = true;
            }
        } catch (RecordStoreException rse) {
            // recordId stays -1 unless the record was already written; store and stream failures
            // show an alert, other exceptions are only printed.
            Utils.showAlert("Unexpected Exception");
        } catch (IOException ex) {
            Utils.showAlert("Unexpected Exception");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return recordId;
    }
    /*
     * local methods
     */

    private TextCell readGameSummary(int recordId, DataInputStream stream) {
        // Reads only the header that saveRound writes first: version, round number, parValue,
        // text, courseRecordId and holeNumber. recordId carries the record id. After an
        // IOException the remaining fields keep TextCell's defaults.
        TextCell summary = new TextCell();
        // Set first so the summary carries the record id even if reading fails.
        summary.recordId = recordId;
        try {
            stream.readByte();

            summary.roundNumber = stream.readByte();
            summary.parValue = stream.readInt();

            // The text is replaced rather than appended to, so the buffer holds only this record's
            // text.
            summary.buffer.delete(0, summary.buffer.length());
            summary.buffer.append(stream.readUTF());

            summary.courseRecordId = stream.readInt();
            summary.holeNumber = stream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return summary;
    }

    /**
     * Valid after getGames has run; until then it keeps its initial value of 1.
     */
    public int getNextRoundNumber() {
        return nextRoundNumber;
    }
    /*
     * private methods
     */

    private ScoreCard readRoundRecord(ScoreCard round, int recordId, DataInputStream stream) {
        // Reads a game record of any version. The first byte is the version, and later steps skip
        // fields that lower versions never wrote. recordId is set to the record id first so
        // loadRoundInto can match it later. An IOException stops reading and the round is returned
        // as far as it was filled.
        round.roundInfo.recordId = recordId;
        try {
            byte version = stream.readByte();

            round.roundInfo.roundNumber = stream.readByte();
            round.roundInfo.parValue = stream.readInt();
            round.roundInfo.buffer.delete(0, round.roundInfo.buffer.length());
            round.roundInfo.buffer.append(stream.readUTF());
            round.roundInfo.courseRecordId = stream.readInt();
            round.roundInfo.holeNumber = stream.readInt();

            // Unlocked unless the record is version 4 or later and stores the flag.
            round.setLocked(false); // default
            // Version 0 and 1 records keep the date only inside the text, so day and month are
            // parsed from it. For "12/7/x", the first slash is at 2, giving day 12; the next is at
            // 4, giving month 7; after two tokens the loop stops.
            if (version <= 1) {
                // parse date
                final String buffer = round.roundInfo.buffer.toString();
                String token;
                int position = 0, 
                    index = 0, 
                    lastIndex = 0;
                // A slash at position 0 ends the loop at once, leaving day and month as they were.
                while ((position = buffer.indexOf("/", index)) > 0) // parse string
                {
                    token = buffer.substring(index, position);
                    if (lastIndex == 0) {
                        round.dayOfMonth = Integer.parseInt(token);
                    } else if (lastIndex == 1) {
                        round.month = Integer.parseInt(token);
                    } else {
                        round.year = 2005;
                    }
                    index = position + 1;
                    lastIndex++;
                    if (lastIndex == 2) {
                        break;
                    }
                }
                // The year is set to a fixed value whatever the text holds.
                round.year = 2005;
                System.out.println("" + round.dayOfMonth + "." + round.month + "." + round.year);
            } else {
                /* date */
                round.dayOfMonth = stream.readByte(); // date
                round.month = stream.readByte(); // date
                round.year = stream.readInt(); // date

                // Version 2 and 3 records stop after the date, version 4 and 5 add the lock flag,
                // and version 6 also adds the round strokes.
                if (version > 3) {
                    round.setLocked(stream.readBoolean()); // round is locked
                }
                if (version >= 6) {
                    round.setRoundStrokes(stream.readInt());
                }
            }

            // load player info details
            int playerCount = stream.readInt();
            int holeNumber = round.roundInfo.holeNumber;
            for (int i = 0; i < playerCount; i += 1) {
                String playerName = stream.readUTF(); // player name
                String initials = stream.readUTF(); // player initials
                int handicap = stream.readInt(); // advantage
                int gameHandicap = stream.readInt(); // temporary cached advantage
                int teeIndex = stream.readInt(); // tee index
                int playerId = stream.readInt(); // player id

                if (version < 5) {
                    // older record versions stored unscaled values
                    handicap *= 10;
                    gameHandicap *= 10;
                }

                // addPlayer returns the new player count, so added - 1 is the position of the
                // player just added.
                int added = round.addPlayer(playerName, initials, handicap, teeIndex, playerId);
                RoundPlayer player = round.getPlayer(added - 1);

                for (int j = 0; j <= 17; j++) // value
                {
                    int val = stream.readInt();
                    player.setStrokes(j, val);
                }

                for (int j = 0; j <= 17; j++)
                {
                    player.setValueAt(2, j,
                            stream.readInt()); // apar

                    player.setValueAt(3, j,
                            stream.readInt()); // distance

                    player.setValueAt(1, j,
                            stream.readInt()); // score, par

                    if (i == 0) {
                        int ct = stream.readInt(); // counter
                        if (ct < 0) {
                            // A negative stored count is treated as zero, so no stroke triples are
                            // read for that hole.
                            ct = 0;
                        }
                        player.setStrokeCount(j, ct);
                        for (int k = 0; k < ct; k++) {
                            StrokeInfo t = player.getCell(j, k, true);

                            t.setClubId(stream.readInt()); // club id
                            t.setResult(stream.readInt()); // result
                            t.setPenalty(stream.readInt()); // penalty
                        }
                    }
                }
            }
            // Written back after the player loop, so the header's stored value holds whatever the
            // per-player calls did to roundInfo.holeNumber.
            round.roundInfo.holeNumber = holeNumber;

            round.setScoringMode(stream.readInt());
            round.setSelectedHole(stream.readInt());

            // Each rule is a type key, an int and two booleans; the type is looked up by key in
            // gameTypes before addRule.
            int count = stream.readInt();

            for (int i = 0; i < count; i += 1) {
                int type = stream.readInt();
                int index = stream.readInt();
                boolean selected = stream.readBoolean();
                boolean focused = stream.readBoolean();
                round.addRule(
                        getInstance().getGameType(getInstance().findGameTypeIndex(type)),
                        index, selected, focused);
            }
        } catch (IOException e) {
        }
        return round;
    }

    public TextCell newSummary() {
        return new TextCell();
    }

    /**
     * Returns a stream positioned at the start of the record's bytes; the caller closes both the
     * stream and the store.
     */
    public static DataInputStream openRecordStream(RecordStore store, int recordId)
            throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException {
        int size = store.getRecordSize(recordId);
        // The buffer is 40 bytes longer than the record, so reads just past the record's end
        // return zero bytes instead of hitting end of stream.
        byte[] data = new byte[size + 40];
        // The stream wraps the same array that getRecord fills next, so it sees the record's
        // bytes.
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
        store.getRecord(recordId, data, 0);
        // Moves the stream back to its mark, which is position 0.
        stream.reset();
        return stream;
    }

    // saves a club into the record store
    public final int saveClub(Object ref) throws Exception {
        // Accepts any object; anything but a Club, null included, yields Utils.noIndex. A record id
        // above 0 names the record that is overwritten; otherwise duplicate names are
        // refused and the new id is stored back. changes is cleared so saveClubIfChanged skips
        // the club until it changes again.
        Club club;
        int recordId = Utils.noIndex;

        if (!(ref instanceof Club)) {
            return Utils.noIndex;
        }
        club = (Club) ref;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The club's own write method sets the record layout, including the byte that compare
            // sorts on.
            club.write(dos);
            final byte[] data = baos.toByteArray();

            RecordStore store = openStore(clubStoreName);
            if (store != null) {
                if (club.getRecordId() > 0) {
                    store.setRecord(club.getRecordId(), data, 0, data.length);
                    recordId = club.getRecordId();
                } else {
                    // The name check runs only for new clubs and only against a loaded, non-empty
                    // club list, as findClubByName does.
                    if (findClubByName(club.getName()) != null) {
                        throw new Exception("Club already exists with same name.");
                    }
                    recordId = store.addRecord(data, 0, data.length);
                    club.setRecordId(recordId);
                }
                club.changes.clearFlags();
                baos.reset();
                // Makes the next getClubs rebuild the sorted list so it includes the write.
                clubsStale = true;
                store.closeRecordStore();
                store = null;
                System.gc();
            }
        } catch (RecordStoreException rse) {
            throw new Exception(rse.getMessage());
        } catch (IOException e) {
            throw new Exception(e.getMessage());
        }
        return recordId;
    }
}
