/**
 * Bits 1 and 2 are independent flags; bit 1 marks a change. The setters leave other bits as they
 * are, and clearFlags clears all of them.
 */
public class FlagSet
{
   public int flags = 0;

   public void clearFlags()
   {
      this.flags = 0;
   }

   public boolean isChanged()
   {
      return (this.flags & 1) > 0;
   }

   public boolean hasFlagTwo()
   {
      return (this.flags & 2) > 0;
   }

   public void setFlagTwo()
   {
      this.flags |= 2;
   }

   public void markChanged()
   {
      this.flags |= 1;
   }
}
