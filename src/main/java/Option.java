/**
 * Plain holder. parent is stored as order and num as level.
 */
public class Option
{
  
  public String title = null;
  public String shortTitle = null;
  public int maxPlayers = 0;
  public int minPlayers = 0;
  public int flags = 0;
  public boolean allowsNineHoles; public int key;
  
  public Option(int k, String k2, String str, int num, int parent, boolean enable,int ordCount) { this.key = k;
    this.title = k2;
    this.shortTitle = str;
    this.minPlayers = num;
    this.maxPlayers = parent;
    this.allowsNineHoles = enable;
    this.flags = ordCount;
  }

}
