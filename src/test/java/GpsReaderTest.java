/*
 * Covers the GPS reading chain against the emulated receiver. BluetoothScanner's discovery gives
 * the receiver's URL, GpsService passes each parsed sentence to a listener as a fix, and the fixes
 * are checked against the receiver's stepped path and its distances in metres and yards. A stored
 * unit setting picks the default unit after a restart. GpsReader must rebuild sentences that
 * arrive in two pieces, and NmeaParser must refuse a wrong checksum or a short sentence.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.bluetooth.ServiceRecord;

import org.junit.Test;

/**
 * The GPS reader (GpsService, GpsReader, NmeaParser, GeoPoint) against the stand-in GPS receiver
 * on BlueCove's emulator.
 */
public class GpsReaderTest extends GpsReceiverHost {
    /** The receiver's connection URL, as BluetoothScanner finds it. */
    private static String searchUrl() throws Exception {
        // The list collects either a Vector of service records or an error message. Waiting stops
        // at the first result or after 300 × 50 ms, and the cast expects services.
        final Vector found = new Vector();
        BluetoothScanner.getInstance().startDiscovery(new BluetoothScanListener() {
            public void onResult(Vector services) {
                found.addElement(services);
            }

            public void showError(String message) {
                found.addElement(message);
            }
        });
        for (int i = 0; i < 300 && found.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return ((ServiceRecord) ((Vector) found.elementAt(0)).elementAt(0)).getConnectionURL(0, false);
    }

    @Test
    public void fixesFollowTheReceiversStepsInMetresAndYards() throws Exception {
        final Vector fixes = new Vector();
        final Vector statuses = new Vector();
        GpsService service = ProfileCardScreens.getInstance().getGpsService();
        service.addListener(new ResultListener() {
            public void onResult(int resultCode, String message) {
                statuses.addElement(new Integer(resultCode));
            }

            public void onItemChanged(GpsSentence sentence) {
                fixes.addElement(new GeoPoint(sentence.getLatitude(), sentence.getLongitude()));
            }
        });
        service.setUrl(searchUrl());
        service.connect();
        // Waits up to 10 s for three fixes, then disconnects.
        for (int i = 0; i < 200 && fixes.size() < 3; i++) {
            Thread.sleep(50);
        }
        service.disconnect();
        assertTrue(statuses.contains(new Integer(2)));
        assertTrue(fixes.size() >= 3);

        GeoPoint first = (GeoPoint) fixes.elementAt(0), last = (GeoPoint) fixes.elementAt(2);
        int[] steps = new int[2];
        for (int i = 0; i < 2; i++) {
            GeoPoint fix = i == 0 ? first : last;
            // The step number is found by turning the latitude offset into metres and dividing by
            // the metres moved north per step. Rounding absorbs the coordinate precision, and the
            // fix must then match that step's position to within 1e-6.
            steps[i] = (int) Math.round((fix.getLatitude() - LATITUDE) * GpsReceiverStub.METRES_PER_DEGREE / NORTH);
            assertEquals(gps.position(steps[i])[0], fix.getLatitude(), 1e-6);
            assertEquals(gps.position(steps[i])[1], fix.getLongitude(), 1e-6);
        }
        // Each step moves NORTH and EAST metres, so the fixes lie the diagonal times the step gap
        // apart. For example, 3 north and 4 east over two steps gives 10 m.
        double metres = Math.sqrt(NORTH * NORTH + EAST * EAST) * (steps[1] - steps[0]);
        assertTrue(metres > 0);
        // A unit argument of 0 gives metres and 1 gives yards, where 1 yard = 0.9144 m.
        assertEquals(metres, first.distanceTo(last, 0), 0.5);
        assertEquals(metres / 0.9144, first.distanceTo(last, 1), 0.5);

        // A count of 1 is saved and read back after a restart, and the one-argument distanceTo
        // then returns yards.
        GolfDataStore.getInstance().getGameSettings().setCount(1);
        GolfDataStore.getInstance().saveGameSettings();
        restartStore();
        assertEquals(1, GolfDataStore.getInstance().getGameSettings().getCount());
        assertEquals(metres / 0.9144, first.distanceTo(last), 0.5);
    }

    @Test
    public void sentencesArrivingInTwoPiecesAreReadWhole() throws Exception {
        // With a pause set, the receiver sends each sentence in two pieces. pollSentence must
        // still return whole "$GPGGA," sentences, and the pause is cleared again afterwards.
        gps.pause = 1500;
        GpsReader reader = new GpsReader(searchUrl(), new GpsService(null));
        reader.start();
        Vector sentences = new Vector();
        for (int i = 0; i < 200 && sentences.size() < 2; i++) {
            Thread.sleep(50);
            String sentence = reader.pollSentence();
            if (sentence != null) {
                sentences.addElement(sentence);
            }
        }
        reader.stop();
        gps.pause = 0;
        assertEquals(2, sentences.size());
        for (int i = 0; i < 2; i++) {
            assertTrue((String) sentences.elementAt(i), ((String) sentences.elementAt(i)).startsWith("$GPGGA,"));
        }
    }

    /** The sentence with its "*hh" XOR checksum appended. */
    private static String sentence(String body) {
        // XOR of every character between "$" and "*". ORing in 0x100 and dropping the first hex
        // digit keeps a leading zero: sum 0x0A gives "10a" and then "0A".
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return "$" + body + "*" + Integer.toHexString(0x100 | sum).substring(1).toUpperCase();
    }

    /**
     * True only when parseGga throws ErrorCodeException.
     */
    private static boolean refused(NmeaParser parser, String text) {
        try {
            parser.parseGga(text, new GpsSentence());
            return false;
        } catch (ErrorCodeException e) {
            return true;
        }
    }

    @Test
    public void parserReadsAGoodSentence() throws Exception {
        GpsSentence fix = new GpsSentence();
        // Latitude and longitude keep their degree-minute text with the hemisphere letter. Field 0
        // is shown as time, and field 7 "08" is shown as "8".
        assertEquals(1, new NmeaParser().parseGga(sentence("GPGGA,123519,4807.038,N,01131.000,W,1,08,0.9,545.4,M,46.9,M,,"), fix));
        assertEquals("4807.038N", fix.getLatitude());
        assertEquals("01131.000W", fix.getLongitude());
        assertEquals("12:35:19", fix.formatField(0));
        assertEquals("8", fix.formatField(7));
    }

    @Test
    public void parserRefusesABadChecksumAndAShortSentence() {
        NmeaParser parser = new NmeaParser();
        String good = sentence("GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,");
        // The last two characters, the checksum, are replaced with "00" and the sentence must be
        // refused, while the unchanged sentence passes.
        assertTrue(refused(parser, good.substring(0, good.length() - 2) + "00"));
        assertFalse(refused(parser, good));
        // A sentence with a correct checksum but only three fields is refused by the parser that
        // has just read a good sentence and by a fresh one alike.
        assertTrue(refused(parser, sentence("GPGGA,123519,4807.038,N")));
        assertTrue(refused(new NmeaParser(), sentence("GPGGA,123519,4807.038,N")));
    }
}
