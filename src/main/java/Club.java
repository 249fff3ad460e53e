/*
 * Holds one club record (name, description, type, in-bag flag and a lie value kept in score) and
 * serializes it to a data stream, with read and write sharing one field order. The setters for
 * name, description, type and in-bag set the changes flags only when the value actually differs,
 * so callers can use those flags to decide whether to save. The static part builds lie tables per
 * club group and filters them into the lie choices offered. initLieTables must run before
 * getLieOptions, because until then the table rows are null.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Club {

    /**
     * score holds the lie value given to the constructor and is stored as a single byte by write,
     * so only byte-sized values survive a round trip.
     */
    private int recordId, score;

    private int clubType = 0;

    private boolean inBag = false;

    private String name, description;

    /**
     * Cleared by the constructor, so a club just built or read from a stream starts with no
     * pending changes; setScore and setRecordId do not mark it.
     */
    public FlagSet changes = new FlagSet();
    private static final String[] LIE_NAMES = { "on fairway", "fairway bunker",
            "semi rough", "heavy rough", "on green", "greenside bunker",
            "out of bounds", "tap in", "putt short", "putt long", "in hole",
            "in the water", "an obstacle" };

    /**
     * Indexed as [group][0 normal, 1 penalty][row][column]. Group 0 is club type 3, 1 is type 4
     * and 2 is every other type. Column 0 is the lie bit, column 1 a mask tested against ca, and
     * column 2 a lie the current lie must equal, with 0 meaning any.
     */
    public static final int[][][][] LIE_TABLE = new int[3][2][][];

    public Club() {

    }

    /**
     *
     * @param recordId
     *            int
     * @param clubType
     *            int
     * @param description
     *            String
     * @param name
     *            String
     */
    public Club(int recordId, int lie, String name, String description,
            boolean inBag, int clubType) {

        // Only field assignments and clearFlags run here; any exception leaves the remaining
        // fields at their defaults.
        try {

            this.recordId = recordId;
            this.score = lie;
            this.clubType = clubType;
            this.inBag = inBag;

            this.description = description;
            this.name = name;

            // Clearing after the assignments keeps construction from counting as an edit.
            this.changes.clearFlags();

        } catch (Exception jex) {
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int s) {
        this.score = s;
    }

    /**
     * setClubType
     */

    public void setClubType(int ct) {
        if (this.clubType != ct) {
            this.clubType = ct;
            this.changes.markChanged();
        }
    }

    public int getClubType() {
        return this.clubType;
    }

    public final static Club read(int recordId, DataInputStream dis)
            throws IOException {

        // format version, not used
        dis.readByte();
        // Reads must follow write's order exactly: version byte, lie byte, name, description, type
        // int, in-bag boolean.
        byte lie = dis.readByte();
        String name = dis.readUTF();
        String description = dis.readUTF();
        int clubType = dis.readInt();
        boolean inBag = dis.readBoolean();
        return new Club(recordId, lie, name, description, inBag, clubType);
    }

    /**
     * write
     *
     * @param dos
     *            DataOutputStream
     * @return boolean
     * @throws IOException
     */
    public final boolean write(DataOutputStream dos) throws IOException {

        // Version byte; read skips it without checking it.
        dos.writeByte(1);

        dos.writeByte((byte) this.getScore());
        // writeUTF throws NullPointerException on null, so name and description must be set before
        // write.
        dos.writeUTF(this.getName());
        dos.writeUTF(this.getDescription());
        dos.writeInt(this.getClubType());

        dos.writeBoolean(this.inBag);

        dos.flush();
        return true;
    }

    public final static String describeLie(int lie) {

        String description = null;

        // Only the single-bit values 1, 2, 4 up to 4096 have names, each at the index of its bit
        // position. Any other value, including 0 or a combination such as 3, gives null.
        switch (lie) {
        case 1:
            description = LIE_NAMES[0];
            break;
        case 2:
            description = LIE_NAMES[1];
            break;
        case 4:
            description = LIE_NAMES[2];
            break;
        case 8:
            description = LIE_NAMES[3];
            break;
        case 16:
            description = LIE_NAMES[4];
            break;
        case 32:
            description = LIE_NAMES[5];
            break;
        case 64:
            description = LIE_NAMES[6];
            break;
        case 128:
            description = LIE_NAMES[7];
            break;
        case 256:
            description = LIE_NAMES[8];
            break;
        case 512:
            description = LIE_NAMES[9];
            break;
        case 1024:
            description = LIE_NAMES[10];
            break;
        case 2048:
            description = LIE_NAMES[11];
            break;
        case 4096:
            description = LIE_NAMES[12];
            break;

        default:
            break;
        }

        return description;
    }

    /**
     * getRecordId
     *
     * @return int
     */
    public int getRecordId() {
        return this.recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * getName
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * getDescription
     *
     * @return String
     */
    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        // A null current name always counts as a change. Passing null while a name is set also
        // marks a change, because equals(null) is false.
        if (this.name == null || (!this.name.equals(name))) {
            this.name = name;
            this.changes.markChanged();
        }
    }

    public void setDescription(String d) {
        if (description == null || (!description.equals(d))) {
            this.description = d;
            this.changes.markChanged();
        }
    }

    public boolean isInBag() {
        return inBag;
    }

    public void setInBag(boolean inBag) {
        if (this.inBag != inBag) {
            this.inBag = inBag;
            this.changes.markChanged();
        }
    }

    public static void initLieTables() {

        /* Club type 3 */

        int nlt = 0, nll = 0;

        // Ten rows are allocated but only eight are filled; the zero rows left over are skipped by
        // getLieOptions.
        LIE_TABLE[nlt][0] = new int[10][3];

        LIE_TABLE[nlt][0][nll++][0] = 16;
        LIE_TABLE[nlt][0][nll++][0] = 32;
        LIE_TABLE[nlt][0][nll++][0] = 4;
        LIE_TABLE[nlt][0][nll++][0] = 8;
        LIE_TABLE[nlt][0][nll++][0] = 64;
        LIE_TABLE[nlt][0][nll++][0] = 2048;
        LIE_TABLE[nlt][0][nll++][0] = 4096;
        LIE_TABLE[nlt][0][nll++][0] = 1024;

        /* PENALTY */

        nll = 0;

        LIE_TABLE[nlt][1] = new int[12][3];

        // Penalty rows with mask 912 are offered only when ca shares no bit with 912. Example: ca
        // 16 gives 912 & 16 = 16, so the row is dropped.
        LIE_TABLE[nlt][1][nll][0] = 16;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 32;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 4;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 8;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 64;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 2048;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 4096;
        LIE_TABLE[nlt][1][nll++][1] = 912;

        // These three rows require the current lie to be 14 and ca to have no bit in common with
        // 32.
        LIE_TABLE[nlt][1][nll][0] = 128;
        LIE_TABLE[nlt][1][nll][1] = 32;
        LIE_TABLE[nlt][1][nll++][2] = 14;

        LIE_TABLE[nlt][1][nll][0] = 256;
        LIE_TABLE[nlt][1][nll][1] = 32;
        LIE_TABLE[nlt][1][nll++][2] = 14;

        LIE_TABLE[nlt][1][nll][0] = 512;
        LIE_TABLE[nlt][1][nll][1] = 32;
        LIE_TABLE[nlt][1][nll++][2] = 14;

        // The 1024 row has mask 0 and required lie 0, so under a penalty it is always offered. The
        // increment just moves past that row.
        LIE_TABLE[nlt][1][nll][0] = 1024;
        ++nll;

        nll = 0;

        /* Club type 4 */

        nlt = 1;

        // Type 4 is the only group whose normal table includes 1024 among ten filled rows.
        LIE_TABLE[nlt][0] = new int[11][3];

        LIE_TABLE[nlt][0][nll++][0] = 1;
        LIE_TABLE[nlt][0][nll++][0] = 4;
        LIE_TABLE[nlt][0][nll++][0] = 8;
        LIE_TABLE[nlt][0][nll++][0] = 2048;
        LIE_TABLE[nlt][0][nll++][0] = 4096;
        LIE_TABLE[nlt][0][nll++][0] = 2;
        LIE_TABLE[nlt][0][nll++][0] = 32;
        LIE_TABLE[nlt][0][nll++][0] = 64;
        LIE_TABLE[nlt][0][nll++][0] = 16;
        LIE_TABLE[nlt][0][nll++][0] = 1024;

        nll = 0;

        /* PENALTY */

        nlt = 1;

        // Fifteen rows are allocated and thirteen are filled, so at most thirteen options can come
        // from this table.
        LIE_TABLE[nlt][1] = new int[15][3];

        LIE_TABLE[nlt][1][nll][0] = 16;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 32;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 1;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 4;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 8;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 2;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 2048;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 4096;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 64;
        LIE_TABLE[nlt][1][nll++][1] = 912;

        LIE_TABLE[nlt][1][nll][0] = 1024;
        ++nll;

        LIE_TABLE[nlt][1][nll][0] = 128;
        LIE_TABLE[nlt][1][nll][1] = 32;
        LIE_TABLE[nlt][1][nll++][2] = 14;

        LIE_TABLE[nlt][1][nll][0] = 256;
        LIE_TABLE[nlt][1][nll][1] = 32;
        LIE_TABLE[nlt][1][nll++][2] = 14;

        LIE_TABLE[nlt][1][nll][0] = 512;
        LIE_TABLE[nlt][1][nll][1] = 32;
        LIE_TABLE[nlt][1][nll++][2] = 14;

        nll = 0;

        /* Other club types */

        nlt = 2;

        // Other club types leave 16 and 1024 out of the normal list but do list them in the
        // penalty table.
        LIE_TABLE[nlt][0] = new int[10][3];

        LIE_TABLE[nlt][0][nll++][0] = 1;
        LIE_TABLE[nlt][0][nll++][0] = 4;
        LIE_TABLE[nlt][0][nll++][0] = 8;
        LIE_TABLE[nlt][0][nll++][0] = 2048;
        LIE_TABLE[nlt][0][nll++][0] = 4096;
        LIE_TABLE[nlt][0][nll++][0] = 32;
        LIE_TABLE[nlt][0][nll++][0] = 2;
        LIE_TABLE[nlt][0][nll++][0] = 64;

        nll = 0;

        /* PENALTY */

        nlt = 2;

        LIE_TABLE[nlt][1] = new int[15][3];

        LIE_TABLE[nlt][1][nll][0] = 1;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 4;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 8;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 2;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 2048;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 4096;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 16;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 32;
        LIE_TABLE[nlt][1][nll++][1] = 912;
        LIE_TABLE[nlt][1][nll][0] = 64;
        LIE_TABLE[nlt][1][nll++][1] = 912;

        LIE_TABLE[nlt][1][nll][0] = 1024;
        ++nll;

        LIE_TABLE[nlt][1][nll][0] = 128;
        LIE_TABLE[nlt][1][nll][1] = 32;
        LIE_TABLE[nlt][1][nll++][2] = 14;

        LIE_TABLE[nlt][1][nll][0] = 256;
        LIE_TABLE[nlt][1][nll][1] = 32;
        LIE_TABLE[nlt][1][nll++][2] = 14;

        LIE_TABLE[nlt][1][nll][0] = 512;
        LIE_TABLE[nlt][1][nll][1] = 32;
        LIE_TABLE[nlt][1][nll++][2] = 14;
    }

    /**
     * getLieOptions
     *
     * @return int[]
     *
     * Lists the selectable lies; element 0 holds their count.
     */
    public static int[] getLieOptions(int clubType, int lie, int ca, int penalty) {

        // Element 0 counts the options, and entries fill indexes 1 to count. The largest table
        // fills thirteen rows, which fits in fifteen slots.
        int[] options = new int[15];

        // Club type 3 maps to group 0 and type 4 to group 1; any other value, including 0, uses
        // group 2.
        int _clubType = clubType == 3 ? 0 : clubType == 4 ? 1 : 2;

        // Any positive penalty selects the penalty table; zero or negative selects the normal
        // list.
        int penaltyIndex = penalty > 0 ? 1 : 0;

        int rows = LIE_TABLE[_clubType][penaltyIndex].length;

        for (int i = 0; i < rows; i++) {

            // Skips the unfilled zero rows at the end of each table.
            if (LIE_TABLE[_clubType][penaltyIndex][i][0] > 0) {

                if (penalty > 0) {

                    // Both tests must pass. The row's mask may share no bit with ca, and its
                    // required lie must match lie or be 0. Example: a row with mask 32 and
                    // required lie 14 is offered for lie 14 with ca 16, and is dropped for lie 14
                    // with ca 32.
                    if (((LIE_TABLE[_clubType][penaltyIndex][i][1] & ca) <= 0)
                            && (LIE_TABLE[_clubType][1][i][2] == lie || LIE_TABLE[_clubType][1][i][2] <= 0)) {

                        // The pre-increment bumps the count first and then writes to that slot, so
                        // the first option lands at index 1.
                        options[++options[0]] = LIE_TABLE[_clubType][penaltyIndex][i][0];

                    }

                } else {

                    // Without a penalty, masks and required lies are ignored and every filled row
                    // is listed in table order.
                    options[++options[0]] = LIE_TABLE[_clubType][penaltyIndex][i][0];

                }
            }
        }

        return options;
    }
}
