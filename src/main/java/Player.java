/*
 * Holds a player as a player number plus five InputField entries, and rebuilds one from a binary
 * stream. read takes a version byte and five UTF strings, converts older handicaps to tenths, and
 * hands them to the constructor, which stores each through setValue. isComplete needs every field
 * valid and a positive numeric gender. formatHandicap turns a tenths handicap into display text.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class Player {

    private int playerNumber;

    /**
     * Getters and setters address entries by index: 0 name, 1 initials, 2 handicap, 3 gender, 4
     * email, which differs from the constructor's parameter order.
     */
    private InputField[] fields = {
            new InputField("Name", null, 1, 20, 0, true),
            new InputField("Initials", null, 1, 3, 0, true),
            new InputField("Handicap", "360", 1, 3, 2, true),
            new InputField("Gender", null, 0, 1, 0, true),
            new InputField("Email", null, 0, 50, 1, false) };

    public int version = 0;

    public Player() {

    }

    /**
     * Player
     *
     * @param playerNumber
     *            int
     * @param name
     *            String
     * @param initials
     *            String
     * @param handicap
     *            String
     * @param email
     *            String
     * @param gender
     *            String
     */
    public Player(int playerNumber, String name, String initials, String handicap, String email,
            String gender) {

        // Any exception from setValue is swallowed and ends the assignments, so a rejected value
        // leaves that field and every later one in this sequence unset.
        try {

            this.playerNumber = playerNumber;

            fields[0].setValue(name);
            fields[1].setValue(initials);
            fields[2].setValue(handicap);
            fields[4].setValue(email);
            fields[3].setValue(gender);

        } catch (Exception jex) {
        }
    }

    public InputField getField(int i) {
        return fields[i];
    }

    public InputField[] getFields() {
        return fields;
    }

    /**
     * getName
     *
     * @return String
     */
    public String getName() {
        return fields[0].getText();
    }

    public String getGender() {
        return fields[3].getText();
    }

    public void setGender(String gender) throws Exception {
        fields[3].setValue(gender);
    }

    /**
     * getInitials
     *
     * @return String
     */
    public String getInitials() {
        return fields[1].getText();
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return fields[4].getText();
    }

    public boolean isComplete() {
        // The gender is parsed only when all fields are valid, and must then be a positive
        // integer; for example "0" makes the player incomplete.
        boolean complete = InputField.allValid(this.getFields());

        if (complete) {
            complete = Integer.parseInt(this.getGender()) > 0;
        }

        return complete;
    }

    /**
     * setName
     *
     * @param name
     *            String
     */
    public void setName(String name) throws Exception {
        fields[0].setValue(name);
    }

    /**
     * getHandicap
     *
     * @return String
     */
    public String getHandicap() {
        return fields[2].getText();
    }

    /**
     * The handicap string holds tenths, so a decimal point goes before the last digit: "125" gives
     * "12.5", "120" gives "12", "7" gives "0.7" and "0" gives "0". Negative values fall through
     * every branch unchanged.
     */
    public static String formatHandicap(String hi) {
        String out = "hcp " + hi + " --> ";

        int ihi = Integer.parseInt(hi);

        if (ihi % 10 > 0 && ihi > 9) {
            hi = hi.substring(0, hi.length() - 1);
            hi = hi + "." + (ihi % 10);
        } else if (ihi % 10 == 0 && ihi > 9) {
            hi = hi.substring(0, hi.length() - 1);
        } else if (ihi <= 9 && ihi > 0) {
            hi = "0." + ihi;
        } else if (ihi == 0) {
            hi = "0";
        }

        out += hi;

        // Prints the input and result to standard output on every call.
        System.out.println(out);

        return hi;
    }

    /**
     * setHandicap
     *
     * @param handicap
     *            String
     */
    public void setHandicap(String handicap) throws Exception {
        fields[2].setValue(handicap);
    }

    public int getPlayerNumber() {
        return this.playerNumber;
    }

    public void setPlayerNumber(int playerNumber) {
        this.playerNumber = playerNumber;
    }

    /**
     * read
     *
     * @param dis
     *            DataInputStream
     * @return Player
     * @throws IOException
     */
    public static Player read(int playerNumber, DataInputStream dis) throws IOException {

        // The version byte only selects the handicap conversion below and is not kept on the
        // returned Player.
        byte version = dis.readByte();

        String name = dis.readUTF();
        String initials = dis.readUTF();
        String handicap = dis.readUTF();
        String email = dis.readUTF();
        String gender = dis.readUTF();

        // Versions below 2 stored whole numbers, so appending "0" moves them to tenths: "12"
        // becomes "120".
        if (version < 2) {
            handicap += "0";
        }

        return new Player(playerNumber, name, initials, handicap, email, gender);
    }

}
