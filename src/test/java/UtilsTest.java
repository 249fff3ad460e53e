/*
 * Runs Utils.formatDecimal and Utils.split on fixed inputs and checks each result, after starting
 * the emulator with no application.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class UtilsTest {

    @BeforeClass
    public static void start() {
        Emulator.start(null);
    }

    @Test
    public void formatDecimalPlacesThePointAndSign() {
        assertEquals("12.5", Utils.formatDecimal(1, 125));
        assertEquals("-12.5", Utils.formatDecimal(1, -125));
        // Fewer digits than places are padded with zeros: 5 at two places reads 0.05.
        assertEquals("0.05", Utils.formatDecimal(2, 5));
        assertEquals("0.42", Utils.formatDecimal(2, 42));
        assertEquals("72", Utils.formatDecimal(0, 72));
        assertEquals("-7", Utils.formatDecimal(0, -7));
    }

    @Test
    public void splitEndsFieldsAtEachDelimiter() {
        Vector fields = Utils.split("OK|7|done|", '|');
        assertEquals(3, fields.size());
        assertEquals("OK", fields.elementAt(0));
        assertEquals("done", fields.elementAt(2));
        // Only the last delimiter opens no field: "a||" gives "a" and one empty field.
        assertEquals(2, Utils.split("a||", '|').size());
        assertEquals("", Utils.split("a||", '|').elementAt(1));
    }
}
