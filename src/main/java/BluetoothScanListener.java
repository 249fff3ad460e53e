import java.util.Vector;

/**
 * Receives the outcome of a BluetoothScanner search.
 */
public interface BluetoothScanListener {
    /**
     * Called with the ServiceRecords found, or null when none was found.
     */
    public void onResult(Vector services);

    public void showError(String message);
}
