/**
 * Plain holder.
 */
public class GameType
{
  
  public String title = null;
  public String shortTitle = null;
  public int maxPlayers = 0;
  public int minPlayers = 0;
  /**
   * Bit 2 enables carryovers and bit 4 par-to-win on the side game options screen.
   */
  public int flags = 0;
  /**
   * key identifies the type for findRule and findGameTypeIndex; without allowsNineHoles the type
   * is hidden on 9-hole courses.
   */
  public boolean allowsNineHoles; public int key;
  
  /**
   * The arguments take minPlayers before maxPlayers.
   */
  public GameType(int key, String title, String shortTitle, int minPlayers, int maxPlayers, boolean allowsNineHoles,int flags) { this.key = key;
    this.title = title;
    this.shortTitle = shortTitle;
    this.minPlayers = minPlayers;
    this.maxPlayers = maxPlayers;
    this.allowsNineHoles = allowsNineHoles;
    this.flags = flags;
  }

}
