import java.io.ByteArrayOutputStream;

/**
 * Receives the reply of an HttpRequest: the response body, or an error message.
 */
public abstract interface ResponseHandler
{
  public abstract boolean onResponse(ByteArrayOutputStream response);

  public abstract boolean onError(String error);
}
