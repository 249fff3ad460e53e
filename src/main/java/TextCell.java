/**
 * Mutable holder of cell fields; ids, par and round start at Utils.noIndex, counters at zero,
 * buffer with capacity 30.
 */
public class TextCell
{
   public int recordId = Utils.noIndex;
   public String label = Utils.emptyText;
   public int parValue = Utils.noIndex;
   public int roundNumber = Utils.noIndex;
   public StringBuffer buffer = new StringBuffer(30);
   public int courseRecordId = Utils.noIndex;
   public int holeNumber = 0;
   public int flagCount = 0;

   public int roundStrokes = 0;
}
