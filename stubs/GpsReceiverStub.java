import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

/**
 * Stand-in for a Bluetooth GPS receiver (a device, not rebuilt here). On BlueCove's emulator stack
 * it offers a serial-port service (UUID 0x1101) and writes one $GPGGA sentence a second, with its
 * checksum, to the connected client; it prints the commands the client writes. Sentence n gives
 * the start position moved n steps north and east, in metres on GeoPoint's sphere of 6371 km.
 * The emulator names the device from stubs/bluecove.emulator.properties by its address.
 *
 * java -Dbluecove.stack=emulator -Dbluecove.deviceAddress=0B1000000042 GpsReceiverStub
 *      latitude longitude northMetresPerSecond eastMetresPerSecond
 */
public class GpsReceiverStub implements Runnable {

    /** Metres in one degree of latitude. */
    public static final double METRES_PER_DEGREE = 6371000 * Math.PI / 180;

    private final double latitude, longitude, north, east;
    private StreamConnectionNotifier notifier;
    private volatile boolean running = true;
    private int sent = 0;
    /** Above 0, each sentence is written in two pieces with this many milliseconds between them. */
    public volatile int pause = 0;

    public GpsReceiverStub(double latitude, double longitude, double north, double east) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.north = north;
        this.east = east;
    }

    public static void main(String[] args) throws IOException {
        new GpsReceiverStub(Double.parseDouble(args[0]), Double.parseDouble(args[1]),
                Double.parseDouble(args[2]), Double.parseDouble(args[3])).listen().run();
    }

    /** Offers the serial-port service; run() then serves one client after the other. */
    public GpsReceiverStub listen() throws IOException {
        LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
        notifier = (StreamConnectionNotifier) MicroeditionConnector.open(
                "btspp://localhost:" + new UUID(0x1101) + ";name=GPS");
        System.out.println("GPS receiver " + LocalDevice.getLocalDevice().getBluetoothAddress() + " ready");
        return this;
    }

    public void run() {
        try {
            while (running) {
                serve(notifier.acceptAndOpen());
            }
        } catch (IOException e) {
            // closed by stop()
        }
        try {
            LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
        } catch (IOException e) {
        }
    }

    /** Switches the receiver off: the service closes and the device is no longer found. */
    public void stop() {
        running = false;
        try {
            notifier.close();
        } catch (IOException e) {
        }
    }

    private void serve(StreamConnection connection) {
        StringBuffer command = new StringBuffer();
        try {
            InputStream in = connection.openInputStream();
            OutputStream out = connection.openOutputStream();
            while (running) {
                while (in.available() > 0) {
                    char c = (char) in.read();
                    if (c == '\n') {
                        System.out.println("GPS receiver command: " + command.toString().trim());
                        command.setLength(0);
                    } else {
                        command.append(c);
                    }
                }
                String sentence = sentence(sent++);
                if (pause > 0) {
                    out.write(sentence.substring(0, 20).getBytes());
                    out.flush();
                    Thread.sleep(pause);
                    sentence = sentence.substring(20);
                }
                out.write(sentence.getBytes());
                out.flush();
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // the client went away
        }
        try {
            connection.close();
        } catch (IOException e) {
        }
    }

    /** Latitude and longitude in degrees after n steps. */
    public double[] position(int n) {
        double lat = latitude + n * north / METRES_PER_DEGREE;
        return new double[] {lat, longitude + n * east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(lat)))};
    }

    /** The $GPGGA sentence for position n, at the current UTC time, ending in CR LF. */
    public String sentence(int n) {
        double[] at = position(n);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String body = String.format(Locale.ROOT, "GPGGA,%02d%02d%02d,%s,%s,%s,%s,1,08,0.9,545.4,M,46.9,M,,",
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND),
                degreesMinutes(at[0], 2), at[0] < 0 ? "S" : "N", degreesMinutes(at[1], 3), at[1] < 0 ? "W" : "E");
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return String.format("$%s*%02X\r\n", body, sum);
    }

    /** NMEA's ddmm.mmmmm (or dddmm.mmmmm) for a coordinate in degrees. */
    private static String degreesMinutes(double degrees, int digits) {
        double minutes = Math.abs(degrees) * 60;
        int whole = (int) (minutes / 60);
        return String.format(Locale.ROOT, "%0" + digits + "d%08.5f", whole, minutes - whole * 60);
    }
}
