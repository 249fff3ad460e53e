/*
 * Plain data holder for one stored player's round figures and entries.
 */
import java.util.Vector;

public class Record {
    public int playerId;
    public String label;
    public int min;
    public int handicap;
    public int roundCount;
    public Vector entries = new Vector(2);
}
