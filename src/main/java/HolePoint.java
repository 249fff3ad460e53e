/*
 * Holds one hole entry: two small numbers, a name and a GPS position that is not saved. write and
 * read use the same order (major byte, minor byte, then a modified-UTF name), so a read entry
 * starts with a new GeoPoint.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HolePoint
{
  private int major = 0;
  
  private int minor = 0;
  
  private String name = null;
  
  public HolePoint(int major,int minor,String str){
      this.major = major;
      this.minor = minor;
      this.name = str;
    }
  
  
  public static final HolePoint read(int type, DataInputStream in) throws IOException {
      // readByte sign-extends, so only -128 to 127 come back as written; 200 returns as -56.
      byte readMajor = in.readByte();
      byte readMinor = in.readByte();
      String readName = in.readUTF();
      return new HolePoint(readMajor, readMinor, readName);
    }
  
  
  public final boolean write(DataOutputStream out) throws IOException {
      out.writeByte(major);
      out.writeByte(minor);
      out.writeUTF(name);
      return true;
    }

  /** GPS position of this entry of the hole; it is not stored. */
  private GeoPoint position = new GeoPoint();

  public String getName() {
      return name;
    }

  public GeoPoint getPosition() {
      return position;
    }

  public boolean isPlaced() {
      return position.hasCoordinates();
    }
    
  
}
