import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Record of three strings, read and written as UTF
public class StoredRecord {

    public String key = null;
    public String label = null;
    public String value = null;
    public static StoredRecord EMPTY = new StoredRecord("", "", "");

    public StoredRecord(String key, String label, String value) {
        this.key = key;
        this.label = label;
        this.value = value;
    }

    public StoredRecord() {
    }

    /**
     * Fields are read in the order write stores them: key, label, value. Changing either side
     * breaks existing data.
     */
    public static final StoredRecord read(DataInputStream byteReader) throws IOException {
        String key = byteReader.readUTF();
        String label = byteReader.readUTF();
        String value = byteReader.readUTF();
        StoredRecord data = new StoredRecord(key, label, value);
        return data;
    }

    /**
     * writeUTF throws on a null field or on a string longer than 65535 encoded bytes. Otherwise
     * this always returns true.
     */
    public final boolean write(DataOutputStream byteWriter) throws IOException {
        byteWriter.writeUTF(this.key);
        byteWriter.writeUTF(this.label);
        byteWriter.writeUTF(this.value);
        return true;
    }
}
