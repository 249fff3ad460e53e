/*
 * Stores one course's details in four InputFields (name, country, city, par) and a fixed pool of
 * Tee objects that are reused as entries, with entryCount marking how many slots are in use.
 * addEntry and getOrAddEntry hand out the next slot, and the lookups scan only the first
 * entryCount slots by teeId, name or category. validateEntry checks each tee's per-hole par and
 * stroke index and, for 9-hole courses, fills the back nine from the front nine. readFrom clears
 * the object and rebuilds it from a stream whose layout depends on a leading version byte.
 * numHoles is shared state: getNumHoles turns an unset 0 into 18, while isEntryComplete reads the
 * raw field, so the two can disagree until the count is read once.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Holds one course's details and up to maxEntries tees, each a Tee with 18 hole
 * slots.
 */
public class Course 
{
    /**
     * Stays Utils.noIndex until readFrom sets it from the stream.
     */
    public int courseId=Utils.noIndex;
    private int recordId;
    /**
     * 0 means unset; getNumHoles overwrites 0 with 18 on first read, and clear sets it back to 0.
     */
    private int numHoles;
    /**
     * Indexes into the int array that Tee.selectSlot returns for one hole: par at 0, distance at
     * 1, stroke index at 2.
     */
    public static int parSlot=0;
    public static int distanceSlot=1;
    public static int strokeIndexSlot=2;
    /**
     * The order is fixed because the getters and setters use indexes 0 to 3 for name, country,
     * city and par.
     */
    private InputField fields[]=
        {
            new InputField("Name", null, 2, 50, 0, true),
            new InputField("Country", null, 0, 40, 0, false),
            new InputField("City", null, 0, 40, 0, false),   
            new InputField("Par", null, 30, 80, 4, true)
            
        };
    private int teeIndex=0;
    private int handicap=0;
    /**
     * Sizes the tees pool once, and addEntry uses it as the capacity limit.
     */
    public static int maxEntries=5;
    /**
     * All entries are created once in the constructor and reused, so getEntry returns a non-null
     * Tee for any index below maxEntries.
     */
    private Tee tees[]=new Tee[maxEntries];
    /**
     * Number of slots in use, from 0 to maxEntries; slots at or above it may still hold data from
     * earlier use.
     */
    private int entryCount=0;
    public Course()
    {
        for (int i=0; i < maxEntries; i++)
        {
            tees[i]=new Tee();
        }
        entryCount=0;   
        // Par defaults to "72", the same value clear restores.
        setPar("72");
    }
    public InputField getField(int index)
    {
        return fields[index];
    }
    public InputField[] getFields()
    {
        return fields;
    }
    public FlagSet changes=new FlagSet();
    /**
     * Both the field check and a hole count of 9 or 18 are required; because getNumHoles turns 0
     * into 18, an unset count passes.
     */
    public boolean isComplete()
    {
        boolean rv = InputField.allValid(getFields());
        if (rv)
        {
            rv = getNumHoles()==9 || getNumHoles()==18;
        }
        return rv;
    }
    public int getRecordId()
    {
        return recordId;
    }
    public void setRecordId(int recordId)
    {
        this.recordId=recordId;
    }
    public String getName()
    {
        return getField(0).getText();
    }
    public void setName(String name) throws Exception
    {
        getField(0).setValue(name);
    }
    
    public String getPar()
    {
        return Utils.emptyIfNull(getField(3).getText());
    }
    /**
     * Any exception from setValue is printed and swallowed, so the constructor and clear can call
     * this without a throws clause.
     */
    public void setPar(String text) 
    {
        try {
            getField(3).setValue(text);
        }
        catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
    public String getCountry()
    {
        return getField(1).getText();
        
    }
    public void setCountry(String value) throws Exception
    {
        getField(1).setValue(value);
    }
    public String getCity()
    {
        return getField(2).getText();
    }
    public void setCity(String value) throws Exception
    {
        getField(2).setValue(value);    
    }
    /**
     * Returns the first in-use index that passes isEntryComplete, or Utils.noIndex when none does.
     */
    public int findCompleteEntry()
    {
        for (int i = 0; i < entryCount; i++) {
            if (isEntryComplete(i)) {
                return i;
            }
        }
        return Utils.noIndex;
    }
    public boolean isEntryComplete(int index)
    {
        if (index < 0) {
            return false;
        }
        
        boolean rv;
        // This reads the raw field, so any value other than 18, including an unset 0, requires
        // only lastHole 8 to be reached.
        int n=numHoles==18?17:8;
            
        // lastHole is 0-based, so an 18-hole course needs lastHole 17; for example, lastHole 16 on
        // an 18-hole course is incomplete.
        rv = getEntry(index).lastHole>=n;
        if (rv) {
            // validateEntry may also write the back nine into the tee when the course has 9 holes.
            rv = validateEntry(getEntry(index)) == null;
        }
        return rv;
    }
    /**
     * All steps share one try block, so if a setValue throws, the steps after it are skipped.
     */
    public void clear()
    {
        try 
        {
            recordId=Utils.noIndex;
            getField(0).setValue(Utils.emptyText);
            getField(1).setValue(Utils.emptyText);
            getField(2).setValue(Utils.emptyText);
            setPar("72");
            // Leaves the hole count unset, so getNumHoles reports 18 until setNumHoles is called.
            numHoles=0;
            Tee entry;
            // Clears the tees in slots 1 to entryCount-1; addEntry clears every slot again when it
            // hands it out.
            for (int i=1;i<entryCount; i++)
            {
                entry = tees[i];
                if (entry != null) {
                    entry.clear();
                }
            }
            entryCount=0;
            changes.clearFlags();
        }
        catch (Exception ignore)
        {
            // ignored
        }
    }
    /**
     * The index is not checked against entryCount, so any pool slot below maxEntries can be read.
     */
    public Tee getEntry(int index)
    {
        return tees[index];
    }
    /**
     * Returns the new count, which is one more than the index of the slot just filled: on an empty
     * course the tee goes to slot 0 and 1 is returned. Returns Utils.noIndex when the pool is
     * full.
     */
    public int addEntry(long teeId, String name, int category)
    {
        if (entryCount == maxEntries)
        {
            return Utils.noIndex;
        }
        Tee rv = tees[entryCount];
        rv.clear();
        rv.setTeeId(teeId);
        rv.setName(name);
        rv.setCategory(category);
        entryCount++;
        return entryCount;
    }
    /**
     * Drops the entry that the last addEntry made; addEntry clears the slot when it reuses it.
     */
    public void removeLastEntry()
    {
        entryCount--;
    }
    public void setNumHoles(int holes)
    {
        this.numHoles=holes;
    }
    /**
     * An entry with the same name is returned unchanged, and its teeId and category are not
     * updated. Returns null when no slot is free.
     */
    public Tee getOrAddEntry(long teeId, String name, int category)
    {
        int entryId;
        // A name match takes priority, so an existing entry is reused even if its teeId differs.
        Tee rv = findEntryByName(name);
        if (rv != null) {
            return rv;
        }
        if (entryCount >= maxEntries)
        {
            return null;
        }
        // Subtracts 1 from addEntry's count to get the slot index of the new tee.
        entryId=addEntry(teeId, name,category) - 1;
        if (entryId >= 0)
        {
            rv = tees[entryId];
            rv.setTeeId(teeId);
            rv.setName(name);
            rv.setCategory(category);
        }
        return rv;
    }
    /**
     * A negative teeId never matches. Otherwise the first entry with that teeId wins.
     */
    public int indexOfEntry(long teeId)
    {
        int rv = Utils.noIndex;
        if (teeId < 0) {
            return rv;
        }
        Tee entry = null;
        // Only in-use slots are scanned, so stale tees beyond entryCount never match.
        for (int i=0;i<entryCount; i++)
        {

            entry = tees[i];
            if (entry.getTeeId()==teeId)
            {
                return i;
            }
        }
        return rv;
        
    }
    /**
     * Wraps indexOfEntry and returns the Tee itself, or null when no entry matches.
     */
    public Tee findEntry(long teeId)
    {
        Tee rv = null;
        if (teeId < 0) {
            return rv;
        }
        int index = indexOfEntry(teeId);
        if (index>=0)
        {
            rv = getEntry(index);
        }
        return rv;
    }
    /**
     * A null name returns null; otherwise the first in-use entry whose name is exactly equal wins.
     */
    public Tee findEntryByName(String name)
    {
        Tee rv = null;
        if (name == null) {
        return rv;
        }
        Tee entry = null;
        for (int i=0; i < entryCount; i++)
        {
            entry = tees[i];
            if (entry.getName().equals(name))
            {
                return entry;
            }
        }
        

        return rv;
    }
    public int getEntryCount()
    {
        return entryCount;
    }
    /**
     * Returns the slot array for the hole (read with parSlot, distanceSlot and strokeIndexSlot),
     * or null when holeId is outside 0 to 17.
     */
    public int[] getHoleData(int entryId, int holeId)
    {
        int[] rv=null;
        Tee entry = getEntry(entryId);
        if (entry != null)
        {
            entry = getEntry(entryId);
            if (entry != null)
            {
                if ((holeId >= 0) && (holeId <=17))
                {
                    rv = entry.selectSlot(holeId);
                }
            }
            
        }
        return rv;
    }
    /**
    *finds the entry suitable to be edited according to the following criteria:
    *No 1, the first complete entry whose category equals the given category
    *No 2,  otherwise the first complete entry
    */
    public int findIndexByCategory(int category)
    {
        int rv=Utils.noIndex;
        if (getEntryCount()==0)
        {
            return Utils.noIndex;
        }
        Tee entry=null;
        for (int i=0;i<entryCount;i++)
        {
            entry=getEntry(i);
            if (entry != null)  
            {
                if (isEntryComplete(i))
                {
                    // A category match returns at once; otherwise the first complete index is kept
                    // as a fallback. Example: entry 0 is complete with category 2 and entry 1 is
                    // complete with category 1. A query for 1 returns 1, and a query for 3 returns
                    // 0.
                    if (entry.getCategory() == category)
                    {
                        return i;
                    }
                    else if (rv<0) rv=i;
                }
            }
                
        }
        return rv;
    }
    
    public int getTeeIndex()
    {
        return teeIndex;
    }
    public int getHandicap()
    {
        return handicap;
    }
    /**
    *returns null if no error is found, otherwise it returns a string with error description
    */
    public String firstError()
    {
        // Entries are checked in order and the first message wins; on 9-hole courses each entry
        // checked before that also gets its back nine rewritten.
        int count=getEntryCount();
        String rv;
        for (int i=0; i < count; i++)
        {
            rv=validateEntry(getEntry(i));
            if (rv != null)
            {
                return rv;
            }
        }
        return null;
    }
    // copies each front nine hole to the back nine with the next (even) stroke index
    private boolean generateBackNine(Tee entry) throws Exception
    {
        boolean rv=true;
        int strokeIndex;
        int[] tmp;
        for (int i=0; i <9; i++)
        {
            tmp=entry.selectSlot(i);
            if (tmp != null)
            {
                strokeIndex=tmp[strokeIndexSlot];
                
                int[] dest;
                // Only the odd values 1 to 17 are accepted, so the back-nine index stays within 2
                // to 18.
                switch(strokeIndex)
                {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                    case 11:
                    case 13:
                    case 15:
                    case 17:
                        dest=entry.selectSlot(i + 9);
                        dest[parSlot]=tmp[parSlot];
                        dest[strokeIndexSlot]=tmp[strokeIndexSlot]+1;
                        dest[distanceSlot]=tmp[distanceSlot];
                        break;
                    default:
                        throw new Exception("tee hole " + (i + 1) + " has an invalid stroke index: " + strokeIndex);
                }
                    
            }
        }
        return rv;
    }
    public String validateEntry(Tee entry)
    {
        // A null entry yields no error.
        if (entry != null)
        {
            // n is the index of the last hole checked: 8 for a 9-hole course, 17 otherwise.
            int n=getNumHoles()==9?8:17;
            int strokeIndex;
            int[] tmp;
            for (int i=0; i <= n; i++)
            {
                tmp=entry.selectSlot(i);
                
                // A value or stroke index of 0, or -1 from an empty field, means the hole has not
                // been filled in.
                if ((tmp[parSlot]<=0) || (tmp[strokeIndexSlot] <= 0))
                    return "Not all fields have been filled out correctly.";
                strokeIndex=tmp[strokeIndexSlot];
                // On a 9-hole course the front nine needs odd indexes because generateBackNine
                // gives each back hole the index plus 1; for example, 3 on the front becomes 4 on
                // the back.
                if ((n == 8) && ((strokeIndex % 2) == 0))
                    return "Stroke Index must be an odd number (1,3,5,7,9,11...) on the front 9 for Par 9 courses.";
                
                // Pairwise check against every later hole. Hole indexes 2 and 5 sharing a stroke
                // index are reported as "Hole 3 and hole 6".
                for (int j=i+1; j <= n; j++)
                {
                    if ((entry.selectSlot(j)[strokeIndexSlot] == strokeIndex) && (entry.selectSlot(j)[strokeIndexSlot] > 0))
                    {
                        return "Stroke Index must be unique. Hole " + (i+1) + " and hole " + (j+1) + " currently have the same stroke index values. ";
                    }
                }
            }
            // The back nine is generated only after every front hole passes, and any failure there
            // becomes a single generic message.
            try {
                if (getNumHoles()==9)
                    generateBackNine(entry);
            }
            catch (Exception ignore)
            {
                return "An error occured automatically generating the back 9.";
            }

        }
        return null;
    }
    /**
     * Reading this has a side effect: an unset 0 is stored as 18.
     */
    public int getNumHoles()
    {

        if (numHoles==0)
            numHoles=18;
        return numHoles;
        
    }
    public void setTeeIndex(int index)
    {
        this.teeIndex=index;
    }
    /**
     * Refills the given Course and returns it. The stream holds a version byte; name, country and
     * city as UTF; courseId and numHoles as ints; par as UTF from version 4; and a tee count. Each
     * tee then has lastHole byte, teeId long, category byte, name UTF, rating and slope ints from
     * version 2, and 18 slot records. Read errors propagate to the caller.
     */
    public final static Course readFrom(int recordId, DataInputStream dis, Course rv) throws IOException, Exception
    {

        rv.clear();
        Tee tee;
        int count;
        byte version;
        version=dis.readByte();
        System.out.println("version==" + version);
        // The record id given by the caller is stored.
        rv.setRecordId(recordId);
        rv.setName(dis.readUTF());
        rv.setCountry(dis.readUTF());
        rv.setCity(dis.readUTF());
        rv.courseId=dis.readInt();
        rv.setNumHoles(dis.readInt());
        // Before version 4 the par is not in the stream, so the "72" set by clear stays.
        if (version >= 4) rv.setPar(dis.readUTF());
        count=dis.readInt();
        
        for (int i=1; i<=count; i++)
        {
            // addEntry's count minus 1 gives the slot index; the teeId, name and category passed
            // here are then overwritten from the stream.
            tee = rv.getEntry(rv.addEntry(0,null,0)-1);
            tee.setLastHole(dis.readByte());
            tee.setTeeId(dis.readLong());
            tee.setCategory(dis.readByte());
            tee.setName(dis.readUTF());
            // Versions 0 and 1 have no rating and slope.
            if (version>1)
            {
                tee.setRating(dis.readInt());
                tee.setSlope(dis.readInt());
            }
            // Every tee stores 18 slot records whatever numHoles is, and each slot reads its own
            // version-dependent layout.
            for (int k=0; k < 18; k++)
            {
                tee.getSlot(k).read(recordId, dis,version);
            }
        }
        return rv;
    }
}
