/**
 * Another version's SideGame (a side game): its GameType, index, two flags, a table and two
 * four-entry arrays, field for field. Nothing uses it; ScoreCard holds its rules as SideGame.
 */
public class HoleState  
{
  private GameType hole;
  private int holeIndex;
  private boolean finished;
  private boolean active;
  
  public Theme scoreCard;
  public int[] scores = new int[4];
  public int[] extras = new int[4];
  
  public HoleState() 
  {
    
  }
  
  public GameType getHole()
  {
    return hole;
  }
  
  public int getHoleNumber()
  {
    // Throws NullPointerException until setHole has been called.
    return hole.key;
  }
  
  public String getHoleName()
  {
    return hole.shortTitle;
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
  
  public void setHole(GameType hole)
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
