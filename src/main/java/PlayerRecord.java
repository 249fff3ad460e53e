/*
 * Holds one player's profile as a numeric id plus a fixed array of five Column fields: name,
 * initials, handicap, gender and email. The accessors index that array directly. readPlayer builds
 * a record from a data stream, and formatHandicap turns a stored integer handicap into decimal
 * text.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerRecord {

	private int playerId;
	/**
	 * The accessors depend on this fixed order: 0 name, 1 initials, 2 handicap, 3 gender, 4 email.
	 */
	private Column[] fields = { 	
			new Column(Strings.localize("Name"), null, 1, 20, 0, true),
			new Column(Strings.localize("Initials"), null, 1, 3, 0, true), 	
			new Column(Strings.localize("Handicap"), "360", 1, 3, 2, true),
			new Column(Strings.localize("Gender"), null, 0, 1, 0, true),
			new Column(Strings.localize("Email"), null, 0, 50, 1, false)
		};
	public int state = 0;
	

	public PlayerRecord() {}
	
	public PlayerRecord(int playerId, String name, String initials, String handicap, String email, String gender) {
		// Any exception from setValue is swallowed, so a rejected value leaves that field and
		// every later one unset. Gender is set last.
		try {
			this.playerId = playerId;
			fields[0].setValue(name);
			fields[1].setValue(initials);
			fields[2].setValue(handicap);
			fields[4].setValue(email);
			fields[3].setValue(gender);
		} catch (Exception e) {}
	}

	public Column getField(int indice) {
		return fields[indice];
	}
	public Column[] getFields() {
		return fields;
	}
	
	public String getName() {
		return fields[0].getValue();
	}	
	
	public String getGender() {
		return fields[3].getValue();
	}

	public void setGender(String gender) throws Exception {
		fields[3].setValue(gender);
	}
	
	public String getInitials() {
		return fields[1].getValue();
	}

	public String getEmail() {
		return fields[4].getValue();
	}
	public boolean isComplete() {
		// Complete only when allFilled passes and gender parses to a positive number. A
		// non-numeric gender throws NumberFormatException here.
		boolean complete = Column.allFilled(getFields());
		if (complete) {
			complete = Integer.parseInt(getGender()) > 0;
		}
		return complete;
	}

	
	public void setName(String name) throws Exception {
		fields[0].setValue(name);
	}
	
	public String getHandicap() {
		return fields[2].getValue();
	}
	
	// stored handicaps carry one implied decimal digit
	public static String formatHandicap(String handicap) {
		String logPrefix = "hcp " + handicap + " --> "; 
		int hcap = Integer.parseInt(handicap);
		// Reads the last digit as tenths: "125" becomes "12.5", "120" becomes "12", "7" becomes
		// "0.7" and "0" stays "0". Negative values match no branch and are returned unchanged.
		if ((hcap % 10) > 0 && hcap > 9) {
			handicap = handicap.substring(0, handicap.length() -1);
			handicap = handicap + "." + (hcap % 10);
		} else if ((hcap % 10) == 0 && hcap > 9) {
			handicap = handicap.substring(0, handicap.length() -1);
		} else if (hcap <= 9  && hcap > 0) {
			handicap = "0." + hcap;
		} else if (hcap == 0) {
			handicap = "0";
		}
		System.out.println(logPrefix + handicap);
		return handicap;
	}
	
	public void setHandicap(String handicap) throws Exception {
		fields[2].setValue(handicap);
	}
	
	public int getPlayerId() {
		return playerId;
	}
	
	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	
	public static PlayerRecord readPlayer(int playerId, DataInputStream inputStream) throws IOException {
		byte version = inputStream.readByte();
		String name = inputStream.readUTF();
		String initials = inputStream.readUTF();
		String handicap = inputStream.readUTF();
		String email = inputStream.readUTF();
		String gender = inputStream.readUTF();
		// When the version is below 2, a 0 is appended to give the implied tenths digit, so "12"
		// becomes "120", which formatHandicap shows as "12".
		if (version < 2) {
			handicap = handicap + "0";
		}
		return new PlayerRecord(playerId, name, initials, handicap, email, gender);

	}

}
