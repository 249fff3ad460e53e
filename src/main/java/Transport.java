/*
 * Two write operations, one for a byte buffer and one for text, each returning a boolean.
 */
import java.io.ByteArrayOutputStream;

public interface Transport {
    boolean writeStream(ByteArrayOutputStream byteArrayOutputStream);

    boolean writeText(String str);
}
