/**
 * Per-hole state: hole data, index, finished and active flags, and four-entry scores and extras
 * arrays.
 */
public class HoleState  
{
  private HoleInfo hole;
  private int holeIndex;
  private boolean finished;
  private boolean active;
  
  public Theme scoreCard;
  public int[] scores = new int[4];
  public int[] extras = new int[4];
  
  public HoleState() 
  {
    
  }
  
  public HoleInfo getHole()
  {
    return hole;
  }
  
  public int getHoleNumber()
  {
    // Throws NullPointerException until setHole has been called.
    return hole.number;
  }
  
  public String getHoleName()
  {
    return hole.name;
  } 
  
  public boolean isFinished()
  {
    return finished;
  }
  
  public boolean isActive()
  {
    return active;
  }
  
  public int getHoleIndex()
  {
    return holeIndex;
  }
  
  public void setHole(HoleInfo hole)
  {
    this.hole = hole;
  }
  
  public void setFinished(boolean finished)
  {
    this.finished = finished;
  }
  
  public void setActive(boolean active)
  {
    this.active = active;
  }
  
  public void setHoleIndex(int index)
  {
    this.holeIndex = index;
  }
  
}
