import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test host: starts microemu's Headless host in this JVM with the in-memory record store, as the
 * README's start command does. Each test class runs in its own JVM (see the pom), so it starts once.
 */
public class Emulator {

    /** Starts the host with the given MIDlet class, or with microemu's launcher when null. */
    public static void start(String midlet) {
        if (MIDletBridge.getMicroEmulator() != null) {
            return;
        }
        Headless.main(midlet == null ? new String[] {"--rms", "memory"}
                : new String[] {"--rms", "memory", "--appclassloader", "system", midlet,
                        "--propertiesjad", "target/classes/iGolfScorer.jad"});
    }

    public static Displayable current() {
        return Display.getDisplay(iGolfScorer.instance).getCurrent();
    }

    /** Waits up to five seconds for a screen of the given class to be shown. */
    public static Displayable waitFor(Class screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        return current();
    }

    /** Presses and releases a key on the current screen. */
    public static void key(int code) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess(iGolfScorer.instance).getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
        Thread.sleep(100);
    }

    /** The address the stand-in GPS receiver gets; stubs/bluecove.emulator.properties names it. */
    public static final String GPS_ADDRESS = "0B1000000042";

    private static Thread gpsThread;

    /**
     * Starts BlueCove's emulator inside this JVM (no network), keeps the MIDlet's threads on its
     * default stack, and starts the stand-in GPS receiver on a device and thread of its own.
     */
    public static GpsReceiverStub startGpsReceiver(double latitude, double longitude, double north, double east)
            throws Exception {
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emulator.properties", "stubs/bluecove.emulator.properties");
        EmulatorTestsHelper.startInProcessServer();
        BlueCoveImpl.useThreadLocalBluetoothStack();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        final GpsReceiverStub gps = new GpsReceiverStub(latitude, longitude, north, east);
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
        return gps;
    }

    /** Switches the stand-in off and waits until its device is no longer found. */
    public static void stopGpsReceiver(GpsReceiverStub gps) throws InterruptedException {
        gps.stop();
        gpsThread.join(5000);
    }

    /** Switches the stand-in off and stops BlueCove's emulator. */
    public static void stopBluetooth(GpsReceiverStub gps) throws InterruptedException {
        stopGpsReceiver(gps);
        EmulatorTestsHelper.stopInProcessServer();
    }

    /** Waits up to 15 seconds for the current screen to show a message and returns its text. */
    public static String waitForDialog() throws Exception {
        java.lang.reflect.Field state = MenuCanvas.class.getDeclaredField("state");
        java.lang.reflect.Field dialog = MenuCanvas.class.getDeclaredField("dialog");
        state.setAccessible(true);
        dialog.setAccessible(true);
        for (int i = 0; i < 300 && state.getInt(current()) != 2; i++) {
            Thread.sleep(50);
        }
        return ((ScrollForm) dialog.get(null)).getScrollBar().getLabel();
    }

    /** Drops the settings and screens held in memory, so they are read back as at a new start. */
    public static void restartStore() throws Exception {
        Class[] singletons = {GolfDataStore.class, DeviceListScreen.class};
        for (int i = 0; i < singletons.length; i++) {
            java.lang.reflect.Field instance = singletons[i].getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
