import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Record of three strings, read and written as UTF
public class GpsDevice {

    public String name = null;
    public String url = null;
    public String address = null;
    public static GpsDevice EMPTY = new GpsDevice("", "", "");

    public GpsDevice(String name, String url, String address) {
        this.name = name;
        this.url = url;
        this.address = address;
    }

    public GpsDevice() {
    }

    /**
     * Fields are read in the order write stores them: name, url, address. Changing either side
     * breaks existing data.
     */
    public static final GpsDevice read(DataInputStream byteReader) throws IOException {
        String name = byteReader.readUTF();
        String url = byteReader.readUTF();
        String address = byteReader.readUTF();
        GpsDevice data = new GpsDevice(name, url, address);
        return data;
    }

    /**
     * writeUTF throws on a null field or on a string longer than 65535 encoded bytes. Otherwise
     * this always returns true.
     */
    public final boolean write(DataOutputStream byteWriter) throws IOException {
        byteWriter.writeUTF(this.name);
        byteWriter.writeUTF(this.url);
        byteWriter.writeUTF(this.address);
        return true;
    }
}
