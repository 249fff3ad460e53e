import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RoundData
{
   private int[] header = new int[3];
   private Vector entries = new Vector(8);

   public void reset()
   {
      this.header[0] = 0;
      this.header[1] = 0;
      this.header[2] = 0;
   }

   public int[] getHeader()
   {
      return this.header;
   }

   public int getEntryCount()
   {
      return entries.size();
   }

   public HolePoint getEntry(int p_i)
   {
      return (HolePoint)entries.elementAt(p_i);
   }

   /**
    * Reads two bytes and an int into the header; entries follow only when dbVersion is 3 or more.
    * The count is a signed byte, so a count of 0 or above 127 leaves the existing entries
    * untouched.
    */
   final public RoundData read(int num, DataInputStream dis, int dbVersion)
      throws IOException
   {
      this.header[Course.valueSlot] = dis.readByte();
      this.header[Course.strokeSlot] = dis.readByte();
      this.header[Course.flagSlot] = dis.readInt();

      if (dbVersion >= 3)
      {
         int length = dis.readByte();

         if (length > 0)
         {
            entries.removeAllElements();

            for (int ix = 0; ix < length; ix++)
               entries.addElement(HolePoint.read(num, dis));
         }
      }

      return this;
   }

   /**
    * A null source is ignored. The stroke slot is copied plus one, and the other header slots are
    * copied as they are.
    */
   public void copyFrom(RoundData p_i)
   {
      if (p_i != null)
      {
         header[Course.valueSlot] = p_i.getHeader()[Course.valueSlot];
         header[Course.strokeSlot] = p_i.getHeader()[Course.strokeSlot] + 1;
         header[Course.flagSlot] = p_i.getHeader()[Course.flagSlot];

         entries.removeAllElements();

         int count = p_i.getEntryCount();

         for (int ix = 0; ix < count; ix++)
            entries.addElement(p_i.getEntry(ix));
      }
   }

   /**
    * Always writes the entry-count byte, so the output follows the layout read for dbVersion 3 or
    * more. writeByte keeps only the low 8 bits of each header byte and of the count.
    */
   final public boolean write(DataOutputStream dos)
      throws IOException
   {
      dos.writeByte(header[Course.valueSlot]);
      dos.writeByte(header[Course.strokeSlot]);
      dos.writeInt(header[Course.flagSlot]);

      int length = getEntryCount();
      dos.writeByte(length);

      for (int ix = 0; ix < length; ix++)
         getEntry(ix).write(dos);

      return true;
   }
}
