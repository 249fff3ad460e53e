/*
 * Holds one shot: stroke count, a single-bit lie value, a penalty flag, a club name and a
 * description, and writes or reads them as a fixed byte layout. The lie, club, description and
 * penalty setters call observer.markChanged only when the value actually differs, while setStrokes
 * and setCode mark nothing. writeTo emits a header byte, strokes as one byte, club and description
 * as UTF, lie as int and penalty as boolean; readFrom reads the same order. The code is never
 * written, so callers must pass it to readFrom. availableLies filters shotTable, which
 * initShotTable must fill before the first call.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShotRecord
{
  private int code;
  private int strokes;
  private int lie = 0;
  private boolean penalized = false;
  private String clubName;
  private String description;
  public ChangeLog observer = new ChangeLog();

  /**
   * Entry k names the lie value 1 shifted left by k, as getLieName maps it; for example, 16 gives
   * "on fairway" + 4 entries later, "on green".
   */
  private static final String[] lieNames = new String[] {
  "on fairway", "fairway bunker", "semi rough", "heavy rough", "on green", 
  "greenside bunker", "out of bounds", "tap in", "putt short", "putt long", "in hole" };

  public ShotRecord() {
  }

  /**
   * observer.reset runs after the fields are assigned, so a newly built or freshly read record
   * starts out unchanged.
   */
  public ShotRecord(int code, int strokes, String clubName, String description, boolean penalized,
                    int lie) {

     try {
        this.code = code;
        this.strokes = strokes;
        this.lie = lie;
        this.penalized = penalized;
        this.description = description;
        this.clubName = clubName;
        observer.reset();
     }
     catch(Exception ex)
     { }

  }

  public int getStrokes()
  {
    return this.strokes;
  }

  public void setStrokes(int strokes)
  {
    this.strokes = strokes;
  }


  public void setLie(int lie) 
  {
      if (this.lie != lie )
      {
          this.lie = lie;
          observer.markChanged();  
      }
  }

  public int getLie()  {
      return this.lie;
  }


  public static final ShotRecord readFrom(int code, DataInputStream dis) throws IOException { 

    // Header byte is read and ignored; writeTo always writes 1 there.
    dis.readByte(); // record header

    // Strokes take one signed byte, so only values from -128 to 127 survive a write and read; 200
    // would come back as -56.
    byte strokes = dis.readByte();
    String clubName = dis.readUTF();
    String description = dis.readUTF();
    int lie = dis.readInt();
    boolean penalized = dis.readBoolean(); 
    return new ShotRecord(code, strokes, clubName, description, penalized, lie);

  }



  public final boolean writeTo(DataOutputStream dos) throws IOException {

    dos.writeByte(1);
    dos.writeByte((byte)this.getStrokes());
    // Club and description must be non-null, since writeUTF throws a NullPointerException on null.
    dos.writeUTF(getClubName());
    dos.writeUTF(getDescription());
    dos.writeInt(getLie());
    dos.writeBoolean(this.penalized);
    dos.flush();

    // Always returns true; write failures surface as IOException instead.
    return true;
  }

  /**
   * Only exact single-bit values from 1 to 1024 have names; 0, other numbers and combinations such
   * as 48 (16+32) return null.
   */
  public static final String getLieName( int lie )
  {
	  String lieName = null; 
	  
	  switch( lie )
	  {
	  	case 1: 
	  		lieName = lieNames[0];
	  		break;

	  	case 2:
	  		lieName = lieNames[1];
	  		break;

	  	case 4:  
	  		lieName = lieNames[2];
	  		break;

	  	case 8:
	  		lieName = lieNames[3];
	  		break;

	  	case 16:
	  		lieName = lieNames[4];
	  		break;

	  	case 32:
	  		lieName = lieNames[5];
	  		break;

	  	case 64:
            lieName = lieNames[6];
            break;

	    case 128:
	        lieName = lieNames[7];
	        break;

        case 256:
            lieName = lieNames[8];
            break;

	     case 512:
	            lieName = lieNames[9];
	     break;

	    case 1024:
	            lieName = lieNames[10];
	     break;

	  }

	  return lieName;
  }


  public int getCode()
  {
    return this.code;
  }

  public void setCode(int code)
  {
    this.code = code;
  }

  public String getClubName()
  {
     return this.clubName;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setClubName(String clubName)
  {
    // A null current value is always replaced and marked as changed, even when the new value is
    // also null.
    if (this.clubName == null || !this.clubName.equals(clubName))
    {
      this.clubName = clubName;
      observer.markChanged();
    }
  }

  public void setDescription(String description)
  {
    if (this.description == null || !this.description.equals(description))
    {
      this.description = description;
      observer.markChanged();    
    }
  }
  
  public boolean isPenalized(){ 
      return penalized;
  }
  
  public void setPenalized(boolean value){ 
      if (this.penalized != value )
      {
          this.penalized = value;
          observer.markChanged();
      }
  }


  // rows: {lie, mask of lies that exclude it, lie it requires (0 = any)}
  public static final int[][][][] shotTable = new int[3][2][][];

  /**
   * The first index is a shot group (0 for shot type 3, 1 for type 4, 2 for any other), the second
   * selects no penalty (0) or penalty (1). Rows not filled stay all zero and are skipped by
   * availableLies, because their lie is 0. Mask 912 is 16+128+256+512; the required club lie 14 is
   * 2+4+8 and must match exactly.
   */
  public static void initShotTable(){

      int r = 0;

      // Eight rows are allocated but six are filled, so two stay zero.
      shotTable[0][0] = new int[8][3];
      r = 0;
      shotTable[0][0][r++][0] = 16;
      shotTable[0][0][r++][0] = 32;
      shotTable[0][0][r++][0] = 4;
      shotTable[0][0][r++][0] = 8;
      shotTable[0][0][r++][0] = 64;
      shotTable[0][0][r++][0] = 1024;

      r = 0;
      shotTable[0][1] = new int[11][3];
      shotTable[0][1][r][0] = 16;
      shotTable[0][1][r][1] = 912;
      r++;
      shotTable[0][1][r][0] = 32;
      shotTable[0][1][r][1] = 912;
      r++;
      shotTable[0][1][r][0] = 4;
      shotTable[0][1][r][1] = 912;
      r++;
      shotTable[0][1][r][0] = 8;
      shotTable[0][1][r][1] = 912;
      r++;
      shotTable[0][1][r][0] = 64;
      shotTable[0][1][r][1] = 912;
      r++;
      shotTable[0][1][r][0] = 128;
      shotTable[0][1][r][1] = 32;
      shotTable[0][1][r][2] = 14;
      r++;
      shotTable[0][1][r][0] = 256;
      shotTable[0][1][r][1] = 32;
      shotTable[0][1][r][2] = 14;
      r++;
      shotTable[0][1][r][0] = 512;
      shotTable[0][1][r][1] = 32;
      shotTable[0][1][r][2] = 14;
      r++;
      shotTable[0][1][r][0] = 1024;
      r++;

      r = 0;
      shotTable[1][0] = new int[11][3];
      shotTable[1][0][r++][0] = 1;
      shotTable[1][0][r++][0] = 4;
      shotTable[1][0][r++][0] = 8;
      shotTable[1][0][r++][0] = 2;
      shotTable[1][0][r++][0] = 32;
      shotTable[1][0][r++][0] = 64;
      shotTable[1][0][r++][0] = 16;
      shotTable[1][0][r++][0] = 1024;

      r = 0;
      shotTable[1][1] = new int[13][3];
      shotTable[1][1][r][0] = 16;
      shotTable[1][1][r][1] = 912;
      r++;
      shotTable[1][1][r][0] = 32;
      shotTable[1][1][r][1] = 912;
      r++;
      shotTable[1][1][r][0] = 1;
      shotTable[1][1][r][1] = 912;
      r++;
      shotTable[1][1][r][0] = 4;
      shotTable[1][1][r][1] = 912;
      r++;
      shotTable[1][1][r][0] = 8;
      shotTable[1][1][r][1] = 912;
      r++;
      shotTable[1][1][r][0] = 2;
      shotTable[1][1][r][1] = 912;
      r++;
      shotTable[1][1][r][0] = 64;
      shotTable[1][1][r][1] = 912;
      r++;
      shotTable[1][1][r][0] = 1024;
      r++;
      shotTable[1][1][r][0] = 128;
      shotTable[1][1][r][1] = 32;
      shotTable[1][1][r][2] = 14;
      r++;
      shotTable[1][1][r][0] = 256;
      shotTable[1][1][r][1] = 32;
      shotTable[1][1][r][2] = 14;
      r++;
      shotTable[1][1][r][0] = 512;
      shotTable[1][1][r][1] = 32;
      shotTable[1][1][r][2] = 14;
      r++;

      r = 0;
      shotTable[2][0] = new int[8][3];
      shotTable[2][0][r++][0] = 1;
      shotTable[2][0][r++][0] = 4;
      shotTable[2][0][r++][0] = 8;
      shotTable[2][0][r++][0] = 32;
      shotTable[2][0][r++][0] = 2;
      shotTable[2][0][r++][0] = 64;

      r = 0;
      shotTable[2][1] = new int[13][3];
      shotTable[2][1][r][0] = 1;
      shotTable[2][1][r][1] = 912;
      r++;
      shotTable[2][1][r][0] = 4;
      shotTable[2][1][r][1] = 912;
      r++;
      shotTable[2][1][r][0] = 8;
      shotTable[2][1][r][1] = 912;
      r++;
      shotTable[2][1][r][0] = 2;
      shotTable[2][1][r][1] = 912;
      r++;
      shotTable[2][1][r][0] = 16;
      shotTable[2][1][r][1] = 912;
      r++;
      shotTable[2][1][r][0] = 32;
      shotTable[2][1][r][1] = 912;
      r++;
      shotTable[2][1][r][0] = 64;
      shotTable[2][1][r][1] = 912;
      r++;
      shotTable[2][1][r][0] = 1024;
      r++;
      shotTable[2][1][r][0] = 128;
      shotTable[2][1][r][1] = 32;
      shotTable[2][1][r][2] = 14;
      r++;
      shotTable[2][1][r][0] = 256;
      shotTable[2][1][r][1] = 32;
      shotTable[2][1][r][2] = 14;
      r++;
      shotTable[2][1][r][0] = 512;
      shotTable[2][1][r][1] = 32;
      shotTable[2][1][r][2] = 14;
      r++;

  }

  // element 0 of the result holds the number of lies that follow
  public static int[] availableLies(int shotType, int club_lie, int lie, int penalty){

        // Element 0 counts the lies stored from element 1 on; 15 slots exceed the largest table,
        // which has 13 rows.
        int[] lies = new int[15];

	    int i = 0;
	    if (shotType == 3)
            i = 0;
        else if (shotType == 4)
            i = 1;
        else
            i = 2;

	    // Any positive penalty selects the penalty table.
	    int j = (penalty > 0) ? 1 : 0;

	    int length = shotTable[i][j].length;

        for (int m=0 ; m < length; m++)
	    {
	        if (shotTable[i][j][m][0] > 0)
	        {    
                if (penalty > 0)
	            {
		            boolean addLie = false;
        		    
		            // A row is dropped when its mask shares a bit with the current lie. Example:
		            // shot type 3, penalty 1, lie 16 drops the rows for 16, 32, 4, 8 and 64 (912 &
		            // 16 is 16). With club_lie 0 only 1024 is kept, giving {1, 1024}; with
		            // club_lie 14, rows 128, 256 and 512 pass too, giving {4, 128, 256, 512,
		            // 1024}.
		            if ((shotTable[i][j][m][1] & lie) > 0)
			            continue;

        		    // Inside this branch j is 1, so this reads the same row as the mask test.
        		    if (shotTable[i][1][m][2] == club_lie)
                        addLie = true;
        		    else if (shotTable[i][1][m][2] <= 0)
			            addLie = true;

                    if (addLie)
                        lies[++lies[0]] = shotTable[i][j][m][0];

	            }
                else
                    lies[++lies[0]] = shotTable[i][j][m][0];

            }

       }

       return lies;
  }

}
