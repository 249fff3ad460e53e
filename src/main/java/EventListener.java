public interface EventListener
{
  /**
   * Called with the job's mode, its result and whether it succeeded.
   */
  public abstract void onEvent(int mode, Object result, boolean success);
}
