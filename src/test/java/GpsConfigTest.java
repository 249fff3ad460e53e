/*
 * Uses the GPS receiver and the store restart from GpsReceiverHost. Drives the main menu to
 * Maintenance > GPS configuration and runs a search. It checks that the device found is stored in
 * the game settings, survives a store restart, and is kept when a later search finds no receiver.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Maintenance > GPS configuration, on BlueCove's emulator with the stand-in GPS receiver.
 */
public class GpsConfigTest extends GpsReceiverHost {
    /** Opens Maintenance > GPS configuration through the main menu's command list. */
    private static DeviceListScreen openDeviceList() throws Exception {
        MainMenu menu = (MainMenu) Emulator.waitFor(MainMenu.class);
        Emulator.key(MenuCanvas.KEY_LEFT_SOFT);
        // Three downs in the main menu's command list reach Maintenance, where the loop walks to
        // the entry with id 5.
        for (int i = 0; i < 3; i++) {
            Emulator.key(menu.getKeyCode(Canvas.DOWN));
        }
        Emulator.key(MenuCanvas.KEY_FIRE);
        ListScreen maintenance = (ListScreen) Emulator.current();
        while (maintenance.getSelectedItem().getId() != 5) {
            Emulator.key(maintenance.getKeyCode(Canvas.DOWN));
        }
        Emulator.key(MenuCanvas.KEY_FIRE);
        return (DeviceListScreen) Emulator.waitFor(DeviceListScreen.class);
    }

    /** Selects ">> Search" and waits for the search's message. */
    private static String search(DeviceListScreen screen) throws Exception {
        // The ">> Search" entry has id 0. Fire starts the search, and the second Fire closes the
        // result dialog.
        while (screen.getSelectedItem().getId() != 0) {
            Emulator.key(screen.getKeyCode(Canvas.DOWN));
        }
        Emulator.key(MenuCanvas.KEY_FIRE);
        String text = waitForDialog();
        Emulator.key(MenuCanvas.KEY_FIRE);
        return text;
    }

    @Test
    public void searchStoresTheReceiverAndKeepsItWhenNoneIsInRange() throws Exception {
        DeviceListScreen screen = openDeviceList();
        // With no device stored, the search entry starts selected. After a device is stored and
        // the store restarted, the device's row (id 1) starts selected instead.
        assertEquals(0, screen.getSelectedItem().getId());
        assertEquals("1 device(s) were found!", search(screen));
        GpsDevice device = GolfDataStore.getInstance().getGameSettings().getDevice();
        assertEquals("iGolf GPS", device.name);
        assertEquals(GPS_ADDRESS, device.address);
        assertTrue(device.url.startsWith("btspp://" + GPS_ADDRESS));

        restartStore();
        // Two Clear presses go back to the main menu before the list is reopened.
        Emulator.key(MenuCanvas.KEY_CLEAR);
        Emulator.key(MenuCanvas.KEY_CLEAR);
        screen = openDeviceList();
        assertEquals(1, screen.getSelectedItem().getId());
        assertTrue(screen.getSelectedItem().getLabel().indexOf("iGolf GPS") > 0);
        assertEquals(device.url, GolfDataStore.getInstance().getGameSettings().getDevice().url);

        // With the receiver stopped, the search finds nothing, yet the stored device's address is
        // still there after a restart.
        stopGpsReceiver();
        assertEquals("No devices were found!", search(screen));
        restartStore();
        assertEquals(GPS_ADDRESS, GolfDataStore.getInstance().getGameSettings().getDevice().address);
    }
}
