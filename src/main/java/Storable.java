import java.io.ByteArrayOutputStream;

/**
 * Implemented by objects written into a byte stream and matched against a word.
 */
public abstract interface Storable
{
  public abstract boolean onResponse(ByteArrayOutputStream response);

  public abstract boolean onError(String error);
}
