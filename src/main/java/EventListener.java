public interface EventListener
{
  /**
   * Called with an index, an attached object and a flag.
   */
  public abstract void onEvent(int index, Object obj, boolean findBool);
}
