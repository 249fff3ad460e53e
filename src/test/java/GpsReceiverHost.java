import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * Base of the tests that run the MIDlet with the stand-in GPS receiver. BlueCove's emulator runs
 * inside the test's JVM (no network); the MIDlet's threads keep its default stack and the receiver
 * gets a device and thread of its own. Both stop when the class's tests end.
 */
public abstract class GpsReceiverHost {
    /** The receiver's start and its metres north and east a second. */
    static final double LATITUDE = 48.1173, LONGITUDE = 11.5167, NORTH = 20, EAST = 15;

    /** The receiver's address; stubs/bluecove.emulator.properties names it "iGolf GPS". */
    static final String GPS_ADDRESS = "0B1000000042";

    static GpsReceiverStub gps;

    private static Thread gpsThread;

    @BeforeClass
    public static void startGpsReceiver() throws Exception {
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emulator.properties", "stubs/bluecove.emulator.properties");
        EmulatorTestsHelper.startInProcessServer();
        BlueCoveImpl.useThreadLocalBluetoothStack();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        gps = new GpsReceiverStub(LATITUDE, LONGITUDE, NORTH, EAST);
        final Object ready = new Object();
        gpsThread = new Thread() {
            public void run() {
                try {
                    EmulatorTestsHelper.useThreadLocalEmulator(null, GPS_ADDRESS);
                    gps.listen();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    synchronized (ready) {
                        ready.notify();
                    }
                }
                gps.run();
            }
        };
        gpsThread.setDaemon(true);
        synchronized (ready) {
            gpsThread.start();
            ready.wait(10000);
        }
        Emulator.start("iGolfScorer");
        Emulator.waitFor(MainMenu.class);
    }

    /** Switches the receiver off and waits until its device is no longer found. */
    static void stopGpsReceiver() throws InterruptedException {
        gps.stop();
        gpsThread.join(5000);
    }

    @AfterClass
    public static void stopBluetooth() throws InterruptedException {
        ProfileCardScreens.getInstance().getGpsService().disconnect();
        stopGpsReceiver();
        EmulatorTestsHelper.stopInProcessServer();
    }

    /** Waits up to 15 seconds for the current screen to show a message and returns its text. */
    static String waitForDialog() throws Exception {
        for (int i = 0; i < 300 && !Emulator.dialogShown(Emulator.current()); i++) {
            Thread.sleep(50);
        }
        return Emulator.dialogText();
    }

    /** Drops the settings and screens held in memory, so they are read back as at a new start. */
    static void restartStore() throws Exception {
        Class[] singletons = {GolfDataStore.class, DeviceListScreen.class};
        for (int i = 0; i < singletons.length; i++) {
            Field instance = singletons[i].getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
