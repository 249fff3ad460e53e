/*
 * Finds nearby Bluetooth devices, then searches them one at a time for a single service UUID, and
 * passes the combined records to one BluetoothScanListener. startDiscovery resets the shared
 * devices, services and deviceIndex state and starts an inquiry. The anonymous DiscoveryListener
 * collects devices; when the inquiry completes, it chains searchServices calls through the device
 * list, moving on after each finished search. The listener gets onResult only after the last
 * device's search ends, or showError on failure. The static accessors let the anonymous listener
 * read and change the scanner's fields.
 */
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

public class BluetoothScanner {
    /**
     * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
     * get a scanner.
     */
    private static BluetoothScanner instance;
    private BluetoothScanListener listener;
    /**
     * Devices in discovery order; deviceIndex points at the one whose service search is running.
     */
    private Vector devices = new Vector(2);
    private int deviceIndex = 0;
    /**
     * Records from every device searched in the current scan, appended in search order and cleared
     * only by startDiscovery.
     */
    private Vector services = new Vector(2);
    /**
     * One listener instance serves both the inquiry and every service search, so all of its
     * callbacks share the fields above.
     */
    private DiscoveryListener discoveryListener = new DiscoveryListener() {
        private final BluetoothScanner scanner;

        {
            this.scanner = BluetoothScanner.this;
        }

        public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
            // Each callback appends the device without checking for duplicates.
            BluetoothScanner.getDevices(this.scanner).addElement(remoteDevice);
        }

        public void inquiryCompleted(int discType) {
            // The codes are the JSR-82 inquiry results: 0 completed, 5 terminated, 7 error. Every
            // handled branch stops the busy indicator before calling the listener.
            if (discType == INQUIRY_COMPLETED) {
                if (BluetoothScanner.getDevices(this.scanner) == null || BluetoothScanner.getDevices(this.scanner).size() == 0) {
                    ScreenNavigator.getInstance().refreshCurrent();
                    BluetoothScanner.getListener(this.scanner).onResult(null);
                    return;
                }
                BluetoothScanner.setDeviceIndex(this.scanner, 0);
                // Starts the chain with the first device; serviceSearchCompleted moves it forward.
                this.scanner.searchServices((RemoteDevice) BluetoothScanner.getDevices(this.scanner).elementAt(BluetoothScanner.getDeviceIndex(this.scanner)));
            } else if (discType == INQUIRY_ERROR) {
                ScreenNavigator.getInstance().refreshCurrent();
                BluetoothScanner.getListener(this.scanner).showError("An error occured searching for devices");
            } else if (discType == INQUIRY_TERMINATED) {
                ScreenNavigator.getInstance().refreshCurrent();
                BluetoothScanner.getListener(this.scanner).showError("searching for devices was terminated on request");
            }
        }

        public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
            // This can be called several times in one search; a null or empty batch adds nothing,
            // and non-empty batches collect across all devices.
            if (servRecord == null || servRecord.length <= 0) {
                return;
            }
            for (int i = 0; i < servRecord.length; i++) {
                BluetoothScanner.getServices(this.scanner).addElement(servRecord[i]);
            }
        }

        public void serviceSearchCompleted(int transID, int respCode) {
            if (respCode == SERVICE_SEARCH_COMPLETED || respCode == SERVICE_SEARCH_NO_RECORDS || respCode == SERVICE_SEARCH_DEVICE_NOT_REACHABLE) {
                // Codes 1 (completed), 4 (no records) and 6 (device not reachable) move to the
                // next device until the last index is reached; null means no service was found.
                // Codes 2 (terminated) and 3 (error) end the whole scan at once.
                if (BluetoothScanner.getDeviceIndex(this.scanner) != BluetoothScanner.getDevices(this.scanner).size() - 1) {
                    // With three devices, the searches at index 0 and 1 move on here; at index 2,
                    // which equals size minus 1, control falls through to the report.
                    BluetoothScanner.nextDeviceIndex(this.scanner);
                    this.scanner.searchServices((RemoteDevice) BluetoothScanner.getDevices(this.scanner).elementAt(BluetoothScanner.getDeviceIndex(this.scanner)));
                    return;
                }
                ScreenNavigator.getInstance().refreshCurrent();
                // The scanner's own Vector is handed over, so the next startDiscovery empties the
                // object the listener holds.
                BluetoothScanner.getListener(this.scanner).onResult(BluetoothScanner.getServices(this.scanner).size() > 0 ? BluetoothScanner.getServices(this.scanner) : null);
            } else if (respCode == SERVICE_SEARCH_TERMINATED) {
                ScreenNavigator.getInstance().refreshCurrent();
                // Unlike the branch above, this one can pass an empty Vector rather than null to
                // the listener.
                BluetoothScanner.getListener(this.scanner).onResult(BluetoothScanner.getServices(this.scanner));
            } else if (respCode == SERVICE_SEARCH_ERROR) {
                ScreenNavigator.getInstance().refreshCurrent();
                BluetoothScanner.getListener(this.scanner).showError("An error occured processing the bluetooth request");
            }
        }
    };

    public static BluetoothScanner getInstance() {
        if (instance == null) {
            instance = new BluetoothScanner();
        }
        return instance;
    }

    private BluetoothScanner() {
    }

    /**
     * A null device starts no search and produces no callback. The services found so far are kept;
     * startDiscovery clears them.
     */
    public void searchServices(RemoteDevice remoteDevice) {
        if (remoteDevice != null) {
            try {
                // 0x1101: Serial Port Profile
                LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(null, new UUID[]{new UUID(0x1101L)}, remoteDevice, this.discoveryListener);
            } catch (BluetoothStateException e) {
                // On failure the chain stops: no further device is searched and no onResult
                // follows.
                this.listener.showError(e.getMessage());
            }
        }
    }

    public void startDiscovery(BluetoothScanListener listener) {
        // Stored before the reset so that every callback of this scan, and the error path below,
        // can reach it.
        this.listener = listener;
        ScreenNavigator.getInstance().updateStatus(null);
        try {
            // Clearing both lists and the index keeps results of an earlier scan out of this one.
            this.devices.removeAllElements();
            this.services.removeAllElements();
            this.deviceIndex = 0;
            LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
            DiscoveryAgent discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            if (discoveryAgent != null) {
                // The inquiry runs asynchronously; its results arrive through discoveryListener.
                discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this.discoveryListener);
            }
        } catch (BluetoothStateException e) {
            this.listener.showError(e.getMessage());
        }
    }

    public static Vector getDevices(BluetoothScanner bluetoothScanner) {
        return bluetoothScanner.devices;
    }

    public static BluetoothScanListener getListener(BluetoothScanner bluetoothScanner) {
        return bluetoothScanner.listener;
    }

    public static int setDeviceIndex(BluetoothScanner bluetoothScanner, int i) {
        bluetoothScanner.deviceIndex = i;
        return i;
    }

    public static Vector getServices(BluetoothScanner bluetoothScanner) {
        return bluetoothScanner.services;
    }

    public static int getDeviceIndex(BluetoothScanner bluetoothScanner) {
        return bluetoothScanner.deviceIndex;
    }

    /**
     * Post-increment: returns the index from before the step, so an index of 1 returns 1 and
     * leaves 2.
     */
    public static int nextDeviceIndex(BluetoothScanner bluetoothScanner) {
        int i = bluetoothScanner.deviceIndex;
        bluetoothScanner.deviceIndex = i + 1;
        return i;
    }
}
