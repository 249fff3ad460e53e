/**
 * Splits a string on one delimiter character, recording start and end positions of each token in a
 * table with room for 50, and cuts substrings on request. split returns the index of the last
 * token, so n separators give tokens 0 to n; a trailing delimiter yields a final empty token ("a,"
 * gives "a" and ""). getToken and getLast rely on a previous non-empty split.
 */
public class StringSplitter  
{
  private String rootString = null;
  private int count = 0; 
  private int actCount = 0;
  private int[][] tokenBounds = new int[50][2];

  public StringSplitter() 
  {   
    
  }
  
  public int split(String text, char delim)
  {
     // Null or empty input returns 0 and keeps the previous string and bounds.
     if (text == null || Utils.isEmptyText(text))
	  return 0;
    
    rootString = text;
    count = 0;
    actCount = 0;
    tokenBounds[0][0] = 0;
    int len = text.length();
    
    for (int i=0; i < len; i++) {

      char currChar = text.charAt(i);
      if (currChar == delim) {
        
        // A delimiter at position 0 starts no token, so ",a" yields the single token ",a".
        if (i != 0) {
          tokenBounds[count][1] = i;
          tokenBounds[++count][0] = i + 1;
        }
      }
  
    }
    
    tokenBounds[count][1] = len;

    return count;
    
  }
  
  public String getLast()
  {
    return getToken(count);
  }
  
  public int getCount()
  {
    return count;
  }
  
  public String getToken(int index){
     return getTokenAt(index);
  }
  
  private String getTokenAt(int index)
  {
    // Only tokens 0 to count exist; later slots still hold an earlier split's positions.
    if (index > count)
      throw new ArrayIndexOutOfBoundsException(index);
    return rootString.substring(this.tokenBounds[index][0], this.tokenBounds[index][1]);
  }
  
}
