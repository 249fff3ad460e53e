/**
 * An exception that carries only an integer code set at construction, with no message.
 */
public class ErrorCodeException extends Exception 
{
  
  private int code = 0;
  
  public ErrorCodeException(int code) 
  {
    this.code = code;
  }
  
}
