/**
 * Holds up to ten text fields of a position sentence, addressed by index, and turns them into
 * display text. The constructor seeds fields 2 to 5 with a latitude, its hemisphere letter, a
 * longitude and its hemisphere letter. setField and getField ignore or return null for any index
 * outside 0 to 9. formatField renders one raw field, using the static formatCoordinate for indexes
 * 2 and 4 and appending the paired letter from field 3 or 5. toString pairs raw and formatted text
 * for fields 0 to 7, and parseCoordinate turns a degrees-and-minutes string plus a hemisphere
 * letter into signed decimal degrees.
 */
public class GpsSentence {
    public int sentenceType = -1;
    /**
     * toString labels indexes 0 to 7 as utcTime, status, latitude, N/S, longitude, E/W, utcDate
     * and satellite count. formatField parses 8 and 9 as numbers, treating 9 as a fix-quality
     * code.
     */
    private String[] fields = new String[10];
    /**
     * Reused by every formatField call, but each result is copied out with toString, so strings
     * already returned are unaffected by later calls.
     */
    private StringBuffer formatBuffer = new StringBuffer(20);

    public GpsSentence() {
        this.fields[2] = "4812.1589";
        this.fields[3] = "N";
        this.fields[4] = "1112.1234";
        this.fields[5] = "E";
    }

    public String getLatitude() {
        // Joins the value and the hemisphere letter with no separator, giving "4812.1589N" from
        // the constructor's defaults. A null field appears as "null".
        return new StringBuffer().append(getField(2)).append(getField(3)).toString();
    }

    public String getLongitude() {
        return new StringBuffer().append(getField(4)).append(getField(5)).toString();
    }

    public boolean isValid() {
        // Only status "A" counts as valid, and formatField(1) shows this as "OK" or "No Signal".
        return getField(1).equals("A");
    }

    public void setField(int index, String value) {
        // Indexes outside 0 to 9 are ignored without error.
        if (index < 10 && index >= 0) {
            if (this.fields[index] == null) {
                this.fields[index] = new String(value);
            } else {
                this.fields[index] = value;
            }
        }
    }

    public String getField(int index) {
        if (index < 10 && index >= 0) {
            return this.fields[index];
        }
        return null;
    }

    /**
     * Returns text for one field, or Utils.emptyText when the raw value is empty. The shared
     * formatBuffer is cleared first, so each call starts fresh.
     */
    public String formatField(int index) {
        String raw = getField(index);
        if (Utils.isEmptyText(raw)) {
            return Utils.emptyText;
        }
        this.formatBuffer.delete(0, this.formatBuffer.length());
        if (index == 0) {
            // Expects at least six characters: "123519" becomes "12:35:19", and any characters
            // after the sixth are dropped.
            this.formatBuffer.append(new StringBuffer().append(raw.substring(0, 2)).append(":").append(raw.substring(2, 4)).append(":").append(raw.substring(4, 6)).toString());
        } else if (index == 1) {
            if (isValid()) {
                this.formatBuffer.append("OK");
            } else {
                this.formatBuffer.append("No Signal");
            }
        } else if (index == 2) {
            // Example: raw "4812.1589" with field 3 set to "N" gives "48°12.1589 N".
            this.formatBuffer.append(formatCoordinate(raw));
            this.formatBuffer.append(new StringBuffer().append(" ").append(getField(3)).toString());
        } else if (index == 4) {
            this.formatBuffer.append(formatCoordinate(raw));
            this.formatBuffer.append(new StringBuffer().append(" ").append(getField(5)).toString());
        } else if (index == 7) {
            this.formatBuffer.append(Integer.parseInt(raw));
        } else if (index == 9) {
            try {
                // Codes 0 to 3 map to names. Any other number leaves the buffer empty, so an empty
                // string is returned, and non-numeric text gives "POS FIX INV".
                int fixQuality = Integer.parseInt(raw);
                if (fixQuality == 0) {
                    this.formatBuffer.append("Invalid");
                } else if (fixQuality == 1) {
                    this.formatBuffer.append("SPS");
                } else if (fixQuality == 2) {
                    this.formatBuffer.append("DGPS");
                } else if (fixQuality == 3) {
                    this.formatBuffer.append("PPS");
                }
            } catch (Exception e) {
                this.formatBuffer.append("POS FIX INV");
            }
        } else if (index == 8) {
            this.formatBuffer.append(Integer.parseInt(raw));
        } else if (index == 6) {
            // The date is grouped in pairs: "230394" becomes "23.03.94".
            this.formatBuffer.append(new StringBuffer().append(raw.substring(0, 2)).append(".").append(raw.substring(2, 4)).append(".").append(raw.substring(4, 6)).toString());
        } else {
            // Fields 3 and 5, and any index without its own rule, are shown unchanged.
            this.formatBuffer.append(raw);
        }
        return this.formatBuffer.toString();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(50);
        // Only fields 0 to 7 are listed, each as the raw value, a space, then the formatted value.
        buffer.append(new StringBuffer().append("utcTime: ").append(getField(0)).append(" ").append(formatField(0)).append("\n").toString());
        buffer.append(new StringBuffer().append("status: ").append(getField(1)).append(" ").append(formatField(1)).append("\n").toString());
        buffer.append(new StringBuffer().append("latitude: ").append(getField(2)).append(" ").append(formatField(2)).append("\n").toString());
        buffer.append(new StringBuffer().append("nsIndicator: ").append(getField(3)).append(" ").append(formatField(3)).append("\n").toString());
        buffer.append(new StringBuffer().append("longtitude: ").append(getField(4)).append(" ").append(formatField(4)).append("\n").toString());
        buffer.append(new StringBuffer().append("ewIndicator: ").append(getField(5)).append(" ").append(formatField(5)).append("\n").toString());
        buffer.append(new StringBuffer().append("utcDate: ").append(getField(6)).append(" ").append(formatField(6)).append("\n").toString());
        buffer.append(new StringBuffer().append("satelliteCount: ").append(getField(7)).append(" ").append(formatField(7)).append("\n").toString());
        return buffer.toString();
    }

    public static double parseCoordinate(String value, String direction) {
        if (Utils.isEmptyText(value)) {
            return 0.0d;
        }
        double degreesParsed;
        // Three degree digits when the dot sits at index 5 (dddmm.mmmm), otherwise two (ddmm.mmmm).
        int degreeLength = value.indexOf(".") == 5 ? 3 : 2;
        // Example: "4812.1589" with "N" has its dot at index 4, so it takes two degree digits: 48
        // + 12.1589/60 ≈ 48.2026. The constructor's longitude "1112.1234" also has its dot at
        // index 4, so it parses as 11 + 12.1234/60 ≈ 11.2021.
        degreesParsed = Integer.parseInt(value.substring(0, degreeLength)) + (Double.parseDouble(value.substring(degreeLength, value.length())) * 1.0d) / 60.0d;
        // Only "S" and "W" negate the result; any other letter leaves it positive.
        if (direction.equals("S") || direction.equals("W")) {
            degreesParsed = -degreesParsed;
        }
        return degreesParsed;
    }

    public static String formatCoordinate(String value) {
        int degreeLength = value.indexOf(".") == 5 ? 3 : 2;
        int degrees = Integer.parseInt(value.substring(0, degreeLength));
        // Minutes are parsed as an int, so a leading zero is lost: "4805.5" formats as "48°5.5".
        int minutesParsed = Integer.parseInt(value.substring(degreeLength, value.indexOf(".")));
        String fraction = value.substring(value.indexOf(".") + 1, value.length());
        return new StringBuffer().append(degrees).append("°").append(minutesParsed).append(".").append(fraction).toString();
    }
}
