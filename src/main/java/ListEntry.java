/**
 * Holds the list state of one GameType. setInfo must be called before getTypeKey or getShortTitle, or they
 * throw NullPointerException.
 */
public class ListEntry {
    private GameType info;
    private int wager;
    private boolean carryovers;
    private boolean parToWin;
    public ScrollList style;
    public int[] margins = new int[4];
    public int[] paddings = new int[4];
    public GameType getInfo() {
        return info;
    }
    public int getTypeKey() {
        return info.key;
    }
    public String getShortTitle() {
        return info.shortTitle;
    }
    public boolean hasCarryovers() {
        return carryovers;
    }
    public boolean isParToWin() {
        return parToWin;
    }
    public int getWager() {
        return wager;
    }
    public void setInfo(GameType info) {
        this.info = info;
    }
    public void setCarryovers(boolean carryovers) {
        this.carryovers = carryovers;
    }
    public void setParToWin(boolean parToWin) {
        this.parToWin = parToWin;
    }
    public void setWager(int wager) {
        this.wager = wager;
    }
}
