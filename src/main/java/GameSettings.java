import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameSettings {

    private GpsDevice device = GpsDevice.EMPTY;
    private int count = 0;
    private boolean enabled = false;

    public GameSettings() {
        this(0, null);
    }

    /**
     * A null stream keeps the defaults: empty device, disabled and count 0. An IOException is
     * swallowed, leaving whatever was read before the failure.
     */
    public GameSettings(int size, DataInputStream in) {
        if (in == null) {
            return;
        }

        try {
            device = GpsDevice.read(in);
            enabled = in.readBoolean();
            count = in.readByte();
        } catch (IOException e) {
        }
    }

    public static final GameSettings read(int size, DataInputStream in) throws IOException {
        return new GameSettings(size, in);
    }

    /**
     * The write order is device, enabled flag, then count. writeByte keeps only the low 8 bits of
     * count.
     */
    public final boolean write(DataOutputStream out) throws IOException {
        device.write(out);
        out.writeBoolean(enabled);
        out.writeByte(count);
        out.flush();
        return true;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The GPS device: its name, connection URL and address.
     */
    public GpsDevice getDevice() {
        return device;
    }

    public void setDevice(GpsDevice device) {
        this.device = device;
    }

    /**
     * GPS is set up once a device with an address is stored.
     */
    public boolean isGpsEnabled() {
        return !Utils.isEmptyText(device.address);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
