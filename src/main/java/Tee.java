/**
 * Always holds 18 HoleData slots, created once. clear resets them in place and leaves teeId,
 * lastHole and category.
 */
public class Tee
{
  private long teeId = 0L;
  public int lastHole;
  private StringBuffer name = new StringBuffer(50);
  
  private HoleData[] slots = new HoleData[18]; private int category;
  
  /**
   * Example with defaults: score 50 gives 5000 - 7200 = -2200. Unless mode is 2, that becomes
   * -2200 * 1130 / 1250 = -1988. A slope under 10 divides by zero.
   */
  public int differential(int score, int mode) {
      int scaled = score * 100;
      int offset = getRating() / 10;
      int result = scaled - offset;
      if (mode != 2)
        {
          result = (scaled - offset) * 1130 / (getSlope() / 10);
        }
      return result;
    }
  
  
  private int rating = 72000;
  
  private int slope = 12500;
  
  public HoleData getSlot(int slot) {
      return slots[slot];
      
    }
  
    
  public Tee()
    {
      lastHole = 0;
      for (int i = 0; i < 18; i++) {
          slots[i] = new HoleData();
        }
    }
  
  public Tee(long teeId, String name, int category) {
      this();
      this.teeId = teeId;
      setName(name);
      this.category = category;
    }
  
  public void setTeeId(long teeId) { this.teeId = teeId; }
  
  
  public int getRating()
    {
      return rating;
    }
  
  public void setRating(int rating) { this.rating = rating; }
  
  
  public int getSlope()
    {
      return slope;
    }
  
  public void setSlope(int slope) { this.slope = slope; }
  
  
  public int getLastHole() {
      return lastHole;
      
    }
  public long getTeeId() { return teeId; }
  
  
  public void setLastHole(int value) { lastHole = value; }
  
  
  public void setCategory(int value) { category = value; }
  
  
  public int getCategory() {
      return category;
      
    }
  
  public void setName(String name) { this.name.setLength(0);
      this.name.insert(0, name); }
  
  
  public String getName() { return name.toString(); }
  
  
  public void clear() {
      name.delete(0, name.length());
      for (int i = 0; i < 18; i++) {
          slots[i].reset();
        }
    }
  
  /**
   * lastHole keeps the highest slot selected. A slot outside 0 to 17 returns null and leaves lastHole
   * alone.
   */
  public int[] selectSlot(int slot) {
      if ((slot >= 0) && (slot <= 17))
        {
          if (slot > lastHole)
            {
              lastHole = slot;
            }
        }
      return (slot >= 0) && (slot <= 17) ? slots[slot].getHeader() : null;
    }
  
}
