/**
 * Callback receiving a result code with a message, and each changed GPS sentence.
 */
public interface ResultListener 
{
  public void onResult(int resultCode, String message);
  public void onItemChanged(GpsSentence sentence);
}
