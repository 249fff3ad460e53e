/*
 * A Player extended with a timestamp and a handicap system code. read loads it from a versioned
 * stream, isComplete checks its fields and gender, and getHandicapSystemName turns the code into a
 * display name.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class GolferProfile extends Player {

    private InputField[] fields = {
        new InputField("Name", null, 1, 20, 0, false),
        new InputField("State", null, 1, 10, 0, false),
        new InputField("City", null, 1, 20, 0, false)
        ,
        new InputField("Country", null, 1, 20, 0, false),
    };
    private long timestamp;
    private int handicapSystem = 0;

    public GolferProfile() {
        super();
    }

    /**
     * Reads name, initials, handicap, email, a skipped string, gender and timestamp, in that
     * order. The version byte decides the extras: below 2 a "0" is appended to handicap, and
     * handicapSystem is read only from version 3, otherwise it stays 0.
     */
    public static GolferProfile read(int playerNumber, DataInputStream in) throws IOException {
        byte version = in.readByte();
        String name = in.readUTF();
        String initials = in.readUTF();
        String handicap = in.readUTF();
        String email = in.readUTF();
        // This string is read only to move the stream past it, and its value is dropped.
        in.readUTF(); // unused field
        String gender = in.readUTF();
        long timestamp = in.readLong();
        byte handicapSystem = 0;

        if (version < 2) {
            // Older records get a digit appended, so a version 1 handicap of "54" is returned as
            // "540".
            handicap += "0";
        }

        if (version >= 3) {
            // The handicap system byte is read only from version 3 on, so earlier records keep
            // system 0, which names as "EGA".
            handicapSystem = in.readByte();
        }

        return new GolferProfile(playerNumber, name, initials, handicap, email, gender, timestamp, handicapSystem);
    }

    public GolferProfile(int playerNumber, String name, String initials, String handicap, String email, String gender, long timestamp, int handicapSystem) {
        super(playerNumber, name, initials, handicap, email, gender);
        try {
            this.timestamp = timestamp;
            this.handicapSystem = handicapSystem;
        } catch (Exception e) {
        }
    }

    public InputField getField(int index) {
        return super.getField(index);
    }

    public void setHandicapSystem(int value) {
        handicapSystem = value;
    }

    /**
     * Handicap systems 0 to 2 have names. Any other value yields Utils.emptyText.
     */
    public String getHandicapSystemName() {
        if (handicapSystem == 0) {
            return "EGA";
        } else if (handicapSystem == 1) {
            return "USGA";
        } else if (handicapSystem == 2) {
            return "S.A.G.A";
        }
        return Utils.emptyText;
    }

    public int getHandicapSystem() {
        return handicapSystem;
    }

    public boolean isComplete() {
        // A profile is complete only when every field passes InputField.allValid and the gender
        // parses to a number above 0.
        boolean valid = InputField.allValid(super.getFields());
        if (valid) {
            // Gender is held as a numeric string. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException out of this method, and "0" counts as incomplete.
            valid = Integer.parseInt(super.getGender()) > 0;
        }

        return valid;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
