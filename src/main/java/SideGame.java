/**
 * Holds the state of one GameType on a scorecard. setGameType must be called before getTypeKey or getShortTitle, or they
 * throw NullPointerException.
 */
public class SideGame {
    private GameType gameType;
    private int wager;
    private boolean carryovers;
    private boolean parToWin;
    public ScrollList table;
    public int[] scores = new int[4];
    public int[] winnings = new int[4];
    public GameType getGameType() {
        return gameType;
    }
    public int getTypeKey() {
        return gameType.key;
    }
    public String getShortTitle() {
        return gameType.shortTitle;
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
    public void setGameType(GameType gameType) {
        this.gameType = gameType;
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
