import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Maintenance > GPS configuration, on BlueCove's emulator with the stand-in GPS receiver.
 */
public class GpsConfigTest {
    private static GpsReceiverStub gps;

    @BeforeClass
    public static void start() throws Exception {
        gps = Emulator.startGpsReceiver(48.1173, 11.5167, 20, 0);
        Emulator.start("iGolfScorer");
        Emulator.waitFor(MainMenu.class);
    }

    @AfterClass
    public static void stop() throws Exception {
        Emulator.stopBluetooth(gps);
    }

    /** Opens Maintenance > GPS configuration through the main menu's command list. */
    private static DeviceListScreen openDeviceList() throws Exception {
        MainMenu menu = (MainMenu) Emulator.waitFor(MainMenu.class);
        Emulator.key(MenuCanvas.KEY_LEFT_SOFT);
        for (int i = 0; i < 3; i++) {
            Emulator.key(menu.getKeyCode(Canvas.DOWN));
        }
        Emulator.key(MenuCanvas.KEY_FIRE);
        ScoreEntryScreen maintenance = (ScoreEntryScreen) Emulator.current();
        while (maintenance.getSelectedItem().getDuration() != 5) {
            Emulator.key(maintenance.getKeyCode(Canvas.DOWN));
        }
        Emulator.key(MenuCanvas.KEY_FIRE);
        return (DeviceListScreen) Emulator.waitFor(DeviceListScreen.class);
    }

    /** Selects ">> Search" and waits for the search's message. */
    private static String search(DeviceListScreen screen) throws Exception {
        while (screen.getSelectedItem().getDuration() != 0) {
            Emulator.key(screen.getKeyCode(Canvas.DOWN));
        }
        Emulator.key(MenuCanvas.KEY_FIRE);
        String text = Emulator.waitForDialog();
        Emulator.key(MenuCanvas.KEY_FIRE);
        return text;
    }

    @Test
    public void searchStoresTheReceiverAndKeepsItWhenNoneIsInRange() throws Exception {
        DeviceListScreen screen = openDeviceList();
        assertEquals(0, screen.getSelectedItem().getDuration());
        assertEquals("1 device(s) were found!", search(screen));
        StoredRecord device = GolfDataStore.getInstance().getGameSettings().getHeader();
        assertEquals("iGolf GPS", device.key);
        assertEquals(Emulator.GPS_ADDRESS, device.value);
        assertTrue(device.label.startsWith("btspp://" + Emulator.GPS_ADDRESS));

        Emulator.restartStore();
        Emulator.key(MenuCanvas.KEY_CLEAR);
        Emulator.key(MenuCanvas.KEY_CLEAR);
        screen = openDeviceList();
        assertEquals(1, screen.getSelectedItem().getDuration());
        assertTrue(screen.getSelectedItem().getLabel().indexOf("iGolf GPS") > 0);
        assertEquals(device.label, GolfDataStore.getInstance().getGameSettings().getHeader().label);

        Emulator.stopGpsReceiver(gps);
        assertEquals("No devices were found!", search(screen));
        Emulator.restartStore();
        assertEquals(Emulator.GPS_ADDRESS, GolfDataStore.getInstance().getGameSettings().getHeader().value);
    }
}
