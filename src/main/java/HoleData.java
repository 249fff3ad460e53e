/*
 * Holds one hole's header (par, stroke index and distance, indexed by Course slot constants) plus
 * a list of HolePoint entries. read fills it from a stream and only loads entries for database
 * version 3 and above. write always emits the entry count, so its output matches the version 3
 * layout. copyFrom duplicates another hole while bumping the stroke index.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class HoleData
{
   private int[] header = new int[3];
   private Vector entries = new Vector(8);

   /**
    * Only the header is zeroed; entries stay in the list.
    */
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

   public HolePoint getEntry(int index)
   {
      return (HolePoint)entries.elementAt(index);
   }

   final public HoleData read(int recordId, DataInputStream dis, int dbVersion)
      throws IOException
   {
      this.header[Course.parSlot] = dis.readByte();
      this.header[Course.strokeIndexSlot] = dis.readByte();
      this.header[Course.distanceSlot] = dis.readInt();

      if (dbVersion >= 3)
      {
         int length = dis.readByte();

         // A count of zero, or a negative byte, keeps any entries already held instead of clearing
         // them.
         if (length > 0)
         {
            entries.removeAllElements();

            for (int ix = 0; ix < length; ix++)
               entries.addElement(HolePoint.read(recordId, dis));
         }
      }

      return this;
   }

   public void copyFrom(HoleData source)
   {
      if (source != null)
      {
         header[Course.parSlot] = source.getHeader()[Course.parSlot];
         // The copy gets the next stroke index, so a source of 4 gives 5.
         header[Course.strokeIndexSlot] = source.getHeader()[Course.strokeIndexSlot] + 1;
         header[Course.distanceSlot] = source.getHeader()[Course.distanceSlot];

         entries.removeAllElements();

         int count = source.getEntryCount();

         // The same HolePoint objects are shared with the source, not duplicated.
         for (int ix = 0; ix < count; ix++)
            entries.addElement(source.getEntry(ix));
      }
   }

   final public boolean write(DataOutputStream dos)
      throws IOException
   {
      dos.writeByte(header[Course.parSlot]);
      dos.writeByte(header[Course.strokeIndexSlot]);
      dos.writeInt(header[Course.distanceSlot]);

      int length = getEntryCount();
      // The count goes out as one byte to match the readByte in read.
      dos.writeByte(length);

      for (int ix = 0; ix < length; ix++)
         getEntry(ix).write(dos);

      return true;
   }
}
