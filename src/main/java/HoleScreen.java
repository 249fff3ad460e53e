/*
 * Score entry for one hole of the current round: a hole and par header, one row per player with
 * strokes, fairway, green, putts and a bet icon, and shortcut buttons below. A single shared
 * instance comes from getInstance. onEnter calls updateHeader, works out per-player bets into
 * betAmounts, rebuilds the widget grid only when the round's record id changes, and then refreshes
 * every row through updateRowTexts and fillRow. Each command goes through onCommand, which first
 * writes the grid back into the scorecard with collectScores and then saves, changes hole or
 * navigates. The buttons reuse that same command path. The cells grid and the headers must exist
 * before any method indexes them, and onEnter's call order ensures this.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class HoleScreen extends MenuCanvas implements ActionListener, ScreenHost, ButtonListener {
    /**
     * Read only when Back is pressed on the first hole, to choose between stepping back and
     * returning to the scorecards screen.
     */
    private int openMode = 0;
    /**
     * Starts at 0 and holds the record id of the round whose grid was last built. A different id
     * in onEnter triggers rebuildGrid.
     */
    private int lastRoundId = 0;
    /**
     * Player index copied into the scorecard's currentPlayer after advanceHole moves to the next
     * hole.
     */
    private int startPlayer = 0;

    private Command nextCommand;
    private Command backCommand;
    private Command trackShotsCommand;
    private Command scorecardCommand;
    private Command statisticsCommand;
    private Command bettingCommand;
    private Command helpCommand;
    private Command homeCommand;

    // Bet markers per player.
    private int betAmounts[] = new int[4];

    /**
     * Five column headings (Player, strokes, fairway, green, putts). updateHeader creates them
     * once, and rebuildGrid relabels and positions them.
     */
    private TextArea headers[];
    private int rowPadding = 5;
    /**
     * Extra pixels between data columns in the layout sums. At 0 it adds nothing to those sums.
     */
    private int columnGap = 0;
    private TextArea holeLabel;
    private TextArea parLabel;
    /**
     * Indexed [player][column]. Columns 0 to 5 are name, strokes, fairway, green, putts and the
     * bet image. Its size is set by rebuildGrid from the player count at that time.
     */
    private Widget cells[][];
    /**
     * Reused buffer for building each player's name label in updateRowTexts, so no new buffer is
     * made per row.
     */
    private StringBuffer rowText = new StringBuffer(20);

    // Calculate column widths.
    public TextArea measureField = new TextArea(null, "XXXXx", 0, 0, false);
    public SelectField sampleInput = new SelectField(null, Utils.emptyText, 0, 0, 0);

    // Shortcut buttons below the grid.
    private Button shotsButton;
    private Button cardButton;
    private Button statsButton;
    private Button bettingButton;

    private static HoleScreen instance = null;

    public int getScreenId() {
        return 4;
    }

    // Get the UI displayable component.
    public Displayable getDisplayable() {
        return this;
    }

    private HoleScreen(String title) {
        // Only Next and Help are given explicit command types (OK and HELP). The other commands
        // are told apart by identity in onCommand.
        nextCommand = Utils.createCommandWithType(Utils.localize("Next"), 0, Command.OK);
        addCommand(nextCommand);
        backCommand = Utils.getBackCommand();
        addCommand(backCommand);
        trackShotsCommand = Utils.createCommand("Track Shots", 1);
        addCommand(trackShotsCommand);
        scorecardCommand = Utils.createCommand("Scorecard", 2);
        addCommand(scorecardCommand);
        statisticsCommand = Utils.createCommand("Statistics", 3);
        addCommand(statisticsCommand);
        bettingCommand = Utils.createCommand("Betting", 4);
        addCommand(bettingCommand);
        homeCommand = Utils.createCommand("Home", 6);
        addCommand(homeCommand);
        helpCommand = Utils.createCommandWithType("Help", 7, Command.HELP);
        addCommand(helpCommand);

        // Create menu screen.
        this.setHeader(new BrandTitleBar("Scores"));
        this.showNumberRow();
        super.setMode(0);

        // Set listener to ourselves.
        this.setListener(this);
    }

    public boolean handleKey(int keyCode) {
        // Left acts as the left soft key.
        try {
            // getGameAction throws IllegalArgumentException for a key code it does not recognise.
            // The catch keeps the original code, so such keys still reach the base handler
            // unchanged.
            if (this.getGameAction(keyCode) == Canvas.LEFT) {
                keyCode = MenuCanvas.KEY_LEFT_SOFT;
            }
        } catch (Exception e) {
        }
        return super.handleKey(keyCode);
    }

    public void onButtonPressed(Button button) {
        // delegate...
        if (button == shotsButton) {
            this.onCommand(trackShotsCommand);
        } else if (button == cardButton) {
            this.onCommand(scorecardCommand);
        } else if (button == statsButton) {
            this.onCommand(statisticsCommand);
        } else if (button == bettingButton) {
            this.onCommand(bettingCommand);
        }
    }

    // Create screen on demand.
    public static HoleScreen getInstance(int mode) {
        // Created on first call only. Later calls just replace the openMode field, which the Back
        // command on the first hole reads: 1 steps back, any other value returns to the scorecards
        // screen.
        if (instance == null) {
            instance = new HoleScreen("Game: Hole");
        }
        instance.openMode = mode;
        return instance;
    }

    private void updateHeader() {
        // The width of the whole screen, not of the bounds, decides the narrow (132 or less) and
        // wide label formats.
        int width = Utils.getScreenSize()[0];

        int bounds[] = super.getBounds();

        // Header columns.
        if (headers == null) {
            // The headings are created once, with short or long text fixed by the width at that
            // moment.
            headers = new TextArea[5];
            headers[0] = new TextArea(this, "Player", 0, 0, false);
            // A saved width below 176 uses one-letter headings; the same rule is applied again in
            // rebuildGrid.
            headers[1] = new TextArea(this, width < 176 ? "S" : "Str", 0, 0, false);
            headers[2] = new TextArea(this, width < 176 ? "F" : "FiR", 0, 0, false);
            headers[3] = new TextArea(this, width < 176 ? "G" : "GiR", 0, 0, false);
            headers[4] = new TextArea(this, width < 176 ? "P" : "Putts", 0, 0, false);
            headers[0].alignment = Graphics.HCENTER;
            headers[0].setForegroundColor(ScrollList.colorBlack);
            headers[1].setForegroundColor(ScrollList.colorBlack);
            headers[2].setForegroundColor(ScrollList.colorBlack);
            headers[3].setForegroundColor(ScrollList.colorBlack);
            headers[4].setForegroundColor(ScrollList.colorBlack);
            headers[0].setBackgroundColor(0x84A684);
            headers[0].setTransparent(0);
            headers[1].setBackgroundColor(0x84A684);
            headers[2].setBackgroundColor(0x84A684);
            headers[3].setBackgroundColor(0x84A684);
            headers[4].setBackgroundColor(0x84A684);
        }

        if (holeLabel == null) {
            holeLabel = new TextArea(this, "1", 0, 0, false);
        }
        if (parLabel == null) {
            parLabel = new TextArea(this, "", 0, 0, false);
        }
        holeLabel.setFont(Theme.getBoldFont());
        if (width <= 132) {
            // On narrow screens the label only needs room for a hole number such as "18". Wider
            // screens reserve room for "Hole: 18".
            holeLabel.setWidth(Theme.getBoldFont().stringWidth("WW"));
        } else {
            holeLabel.setWidth(Theme.getBoldFont().stringWidth("Hole 18x"));
        }
        holeLabel.setX(bounds[0]);
        holeLabel.setY(super.getBounds()[1]);
        holeLabel.setTransparent(0);
        holeLabel.setBackgroundColor(0xE6EBE7);
        holeLabel.paddingY = 3;
        holeLabel.layout();

        // This label is a temporary value; it is replaced with the par text at the end of this
        // method.
        parLabel.setLabel("dfhsajkhdsjka", false);
        // The par label fills what the hole label leaves. With a bounds width of 176 and a hole
        // label 60 wide, the par label is 116 wide and starts 60 pixels right of the left bound.
        parLabel.setWidth(bounds[2] - holeLabel.getBounds()[2]);
        parLabel.setX(bounds[0] + holeLabel.getBounds()[2]);
        parLabel.setY(super.getBounds()[1]);
        // Both labels get the same height, so they form one strip across the top.
        parLabel.setHeight(holeLabel.getBounds()[3]);
        parLabel.setTransparent(0);
        parLabel.setBackgroundColor(0xE6EBE7);
        parLabel.setForegroundColor(ScrollList.colorBlack);
        parLabel.paddingY = 3;
        parLabel.layout();

        // Get course to acquire par and handicap.
        Course course = this.getScorecard().getCourse();
        // The zero-based current hole, not the hole field; the display adds 1.
        int hole = this.getScorecard().getCurrentHole();
        // Player 0's tee decides the par, stroke index and distance shown for everyone.
        Tee entry = course.getEntry(this.getScorecard().getPlayer(0).getTeeIndex());
        // selectSlot returns the hole's values in an int array read with the Course slot constants
        // below.
        int tee[] = entry.selectSlot(hole);
        this.getMenu().setPar(tee[Course.parSlot]);

        // Format the text.
        if (width <= 132) {
            // For par 4, stroke index 7 and distance 350 this gives "Par:4  Hcp:7 350m".
            parLabel.setLabel(
                    "Par:"
                            + tee[Course.parSlot]
                            + " "
                            + " Hcp:"
                            + tee[Course.strokeIndexSlot]
                            + " "
                            + tee[Course.distanceSlot]
                            + "m",
                    false);
            // Current hole 8 displays as "9".
            holeLabel.setLabel(Utils.emptyText + (hole + 1), false);
        } else {
            // The same values give "Par: 4   Hcp: 7  350m" on wider screens.
            parLabel.setLabel(
                    "Par: "
                            + tee[Course.parSlot]
                            + " "
                            + " "
                            + " Hcp: "
                            + tee[Course.strokeIndexSlot]
                            + " "
                            + " "
                            + tee[Course.distanceSlot]
                            + "m",
                    false);
            holeLabel.setLabel("Hole: " + (hole + 1), false);
        }
    }

    // Height of the screen bounds.
    private int getBoundsHeight() {
        return super.getBounds()[3];
    }

    // Rebuilds labels, bets and grid for the current hole.
    public void onEnter() {
        // Runs first because rebuildGrid relabels the headers and adds holeLabel and parLabel, all
        // of which this call creates.
        updateHeader();

        // Refresh scores.
        if (this.getScorecard().getPlayer(0).getGameHandicap() < 0) {
            // Scoring is re-applied only when player 0's game handicap is negative and the round
            // has side-game rules.
            if (this.getScorecard().getRuleCount() > 0) {
                this.getScorecard().applyScoringMode();
            }
        }

        // Check for round change.
        boolean roundChanged = false;
        // The grid is rebuilt only when the round's record id (roundInfo.recordId) differs from
        // the last value seen here; every opener saves or loads the round first, so it is set.
        if (lastRoundId != this.getScorecard().getRoundInfo().recordId) {
            lastRoundId = this.getScorecard().getRoundInfo().recordId;
            roundChanged = true;
        }

        // betAmounts has 4 slots, so more than 4 players makes the strokes loop throw
        // ArrayIndexOutOfBoundsException.
        int playerCount = this.getScorecard().getPlayerCount();

        //
        // Check handicap strokes for this hole
        //

        ScoreCard card = this.getScorecard();
        // Outside this branch betAmounts is not reset in onEnter.
        if (card.getScoringMode() == 0
                && card.getRuleCount() > 0) {
            // Find the leader of the hole and the bets of the others.
            int winningplayer = -1;
            int drawn = 0;
            // The leader is the player with the lowest game handicap, and on a tie the earliest
            // index stays leader. For handicaps 10, 8 and 8, player 1 leads and drawn is 2.
            int minPosition = 100;
            for (int p = 0; p < playerCount; p++) {
                this.betAmounts[p] = 0;
                if (card.getPlayer(p).getGameHandicap() < minPosition) {
                    // Record.
                    minPosition = card.getPlayer(p).getGameHandicap();
                    winningplayer = p;
                    drawn = 1;
                } else if (card.getPlayer(p).getGameHandicap() == minPosition) {
                    // Count players at same lowest position.
                    drawn++;
                }
            }
            // When every player shares the lowest handicap there are no bets. A single player is
            // always in this case, because drawn then equals playerCount (1).
            if (winningplayer >= 0 && drawn != playerCount) {
                // A player who receives more handicap strokes on this hole than the leader gets
                // the difference as a bet. Leader with 2 strokes and a player with 5 give a bet of 3.
                int leaderStrokes = card.getPlayer(winningplayer).getStrokesReceived(card.getCurrentHole());
                for (int p = 0; p < playerCount; p++) {
                    if (p != winningplayer) {
                        int strokesReceived = card.getPlayer(p).getStrokesReceived(card.getCurrentHole());
                        if (strokesReceived > leaderStrokes) {
                            this.betAmounts[p] = strokesReceived - leaderStrokes;
                        }
                    }
                }
            }
        }

        //
        // Layout controls.
        //

        if (roundChanged == true) {
            // Get width to build grid from.
            int width = super.getBounds()[2];
            int bottomHeight = this.getBoundsHeight();
            int height = sampleInput.getBounds()[3] * playerCount + rowPadding * playerCount;
            int w = measureField.getBounds()[2] + columnGap * 4 + sampleInput.getBounds()[2] * 4;
        }

        // Rebuild the grid when the round changed.
        if (roundChanged == true) {
            // rebuildGrid clears the menu and sizes cells to the current player count. It must run
            // before updateRowTexts, which indexes cells by player.
            this.rebuildGrid();
        }
        // Runs on every entry, since the hole, strokes and bets may change without a round change.
        this.updateRowTexts(); // Strokes may have changed!

        // Each entry puts the focus back on the first selectable widget, so no stale selection
        // from the last hole remains.
        this.getMenu().selectIndex(this.getMenu().indexOfFirstSelectable());

        // repaint required.
        super.repaint();
    }

    private void fillRow(int playerIndex, int rowIndex) {
        // Only this hole's values are read. Value slot 2 is fairway, 3 is green and 1 is putts,
        // the same slots that collectScores writes.
        int currentHole = getScorecard().getCurrentHole();

        // Set stroke value.
        int playerStrokes = getScorecard().getPlayer(playerIndex).getStrokes(currentHole);
        // A positive tracked score replaces the entered stroke count. With 5 strokes and a tracked
        // score of 6, the cell shows 6.
        if (getScorecard().getPlayer(playerIndex).getTrackedScore(currentHole) > 0) {
            playerStrokes = getScorecard().getPlayer(playerIndex).getTrackedScore(currentHole);
        }
        this.cells[rowIndex][1].setLabel(String.valueOf(playerStrokes), false);

        // Fairway column.
        int playerFairways = getScorecard().getPlayer(playerIndex).getValueAt(2, currentHole);
        this.cells[rowIndex][2].setLabel(String.valueOf(playerFairways), false);

        // Green column.
        int playerGreens = getScorecard().getPlayer(playerIndex).getValueAt(3, currentHole);
        this.cells[rowIndex][3].setLabel(String.valueOf(playerGreens), false);

        // Putts column.
        int playerPutts = getScorecard().getPlayer(playerIndex).getValueAt(1, currentHole);
        this.cells[rowIndex][4].setLabel(String.valueOf(playerPutts), false);

        // Add bet indicator (measure and scale for label height).
        if (betAmounts[playerIndex] > 0) {
            // One bet shows bet1.png and any higher amount shows bet2.png. The cast holds because
            // rebuildGrid puts an ImageItem in column 5.
            if (betAmounts[playerIndex] == 1) {
                ((ImageItem) this.cells[rowIndex][5]).setImage(Utils.loadCachedImage("bet1.png", true));
            } else {
                ((ImageItem) this.cells[rowIndex][5]).setImage(Utils.loadCachedImage("bet2.png", true));
            }
            this.cells[rowIndex][5].alignYTo(this.cells[rowIndex][0], false);
            this.cells[rowIndex][5].alignXTo(this.cells[rowIndex][0], false);
            // The icon starts at the name cell's position and moves right by the width of "WWW",
            // so it sits after the start of the name.
            this.cells[rowIndex][5].setX(this.cells[rowIndex][5].getX() + this.getBaseFont().stringWidth("WWW"));

            int offsety = 0;
            int h1 = this.getBaseFont().getHeight();
            int h2 = ((ImageItem) this.cells[rowIndex][5]).getImage().getHeight();
            if (h1 > h2) {
                // For a 12-pixel font and an 8-pixel icon, the offset is 4/2 + 12%8 = 6, which
                // moves the icon down.
                offsety = ((h1 - h2) / 2) + h1 % h2;
            } else {
                // For a 16-pixel icon and a 12-pixel font, the offset is -(4/2 + 16%12) = -6,
                // which moves it up.
                offsety = -(((h2 - h1) / 2) + h2 % h1);
            }
            this.cells[rowIndex][5].setY(this.cells[rowIndex][5].getY() + offsety);
        } else {
            // Clear Bet indicator since no bet is required.
            ((ImageItem) this.cells[rowIndex][5]).setImage(null);
        }
    }

    private ScoreCard getScorecard() {
        // The round is fetched from the data store on every call, so each method works on the
        // store's current round.
        return GolfDataStore.getInstance().getRound();
    }

    // Rebuilds the header, the player grid and the shortcut buttons.
    private void rebuildGrid() {
        int bounds[] = super.getBounds();

        // Clear existing items. The focused one loses its focus first: the buttons are reused.
        this.getMenu().selectIndex(-1);
        this.getMenu().clear();

        // Header texts depend on the screen width.
        this.headers[0].setLabel("Player", false);
        int width = Utils.getScreenSize()[0];
        this.headers[1].setLabel(width < 176 ? "S" : "Str", false);
        this.headers[2].setLabel(width < 176 ? "F" : "FiR", false);
        this.headers[3].setLabel(width < 176 ? "G" : "GiR", false);
        this.headers[4].setLabel(width < 176 ? "P" : "Putts", false);

        // Add the header widgets.
        this.getMenu().addWidget(this, holeLabel);
        this.getMenu().addWidget(this, parLabel);
        for (int i = 0; i < 5; i++) {
            this.getMenu().addWidget(this, this.headers[i]);
        }

        // Cell count depends on player count.
        int playerCount = this.getScorecard().getPlayerCount();
        this.cells = null;
        // At least one player is needed, since row 0 and row playerCount-1 are read further down.
        this.cells = new Widget[playerCount][6];

        // Create cell widgets.
        int columnWidth = this.getBaseFont().stringWidth("Putts");
        for (int i = 0; i < playerCount; i++) {
            // Create and add the player name.
            this.cells[i][0] = new TextArea(this, this.getScorecard().getPlayer(i).getName() + "\n", 0, 0, false);
            this.cells[i][0].setFont(Theme.getBoldFont());
            this.cells[i][0].setForegroundColor(0x224E22);

            // Stroke input field.
            this.cells[i][1] = new SelectField(this, Utils.emptyText, 0, 0, 1);
            this.cells[i][1].setWidth(this.cells[i][1].getWidth() + 10);
            // The stroke choices are 1 to 9, each with a value equal to its label.
            for (int i2 = 1; i2 < 10; i2++) {
                ((SelectField) this.cells[i][1]).getList().addItem("" + i2, null, null, i2);
            }

            // Create the fairway input field.
            this.cells[i][2] = new SelectField(this, false, 0, 0, 4);

            // Create the green input field.
            this.cells[i][3] = new SelectField(this, false, 0, 0, 3);

            // Putts input field.
            this.cells[i][4] = new SelectField(this, Utils.emptyText, 0, 0, 5);

            ((SelectField) this.cells[i][1]).setAlign(0);
            ((SelectField) this.cells[i][2]).setAlign(0);
            ((SelectField) this.cells[i][3]).setAlign(0);
            ((SelectField) this.cells[i][4]).setAlign(0);

            // Create a widget for the bet icon.
            this.cells[i][5] = new ImageItem(this, (byte[]) null, 0, 0);

            // Add all the widgets.
            this.getMenu().addWidget(this, this.cells[i][0]);
            this.getMenu().addWidget(this, this.cells[i][1]);
            this.getMenu().addWidget(this, this.cells[i][2]);
            this.getMenu().addWidget(this, this.cells[i][3]);
            this.getMenu().addWidget(this, this.cells[i][4]);
            this.getMenu().addWidget(this, this.cells[i][5]);
        }

        int y = super.getBounds()[1] + holeLabel.getHeight(); // Fixed
        // Fixed column widths.
        int gap = columnWidth * 4 + (4 * this.columnGap) + 2;
        width = gap + 10;
        int x = this.getWidth() - width - 2;
        int rowHeight = this.cells[0][1].getBounds()[3];

        // Position header widgets.
        this.headers[0].setX(bounds[0]);
        // Continuing the example, the headers land at 96, 136, 166 and 196. The extra 10 after the
        // strokes column matches the stroke field, which was widened by 10.
        this.headers[1].setX(x + this.columnGap - 10);
        this.headers[2].setX(this.headers[1].getX() + columnWidth + this.columnGap + 10);
        this.headers[3].setX(this.headers[2].getX() + columnWidth + this.columnGap);
        this.headers[4].setX(this.headers[3].getX() + columnWidth + this.columnGap);
        this.headers[1].setBackgroundColor(0x84A684);
        this.headers[2].setBackgroundColor(0x84A684);
        this.headers[3].setBackgroundColor(0x84A684);
        this.headers[4].setBackgroundColor(0x84A684);
        for (int i = 0; i <= 4; i++) {
            this.headers[i].setY(y);
            this.headers[i].paddingY = 2;
            this.headers[i].layout();

            this.headers[i].getBounds()[2] = columnWidth;
        }
        this.headers[0].getBounds()[2] = super.getBounds()[2]; // original width
        this.headers[0].getBounds()[1] = this.headers[0].getBounds()[1];
        // Player rows start 3 pixels below the bottom of the heading row.
        y = this.headers[0].getY() + this.headers[0].getBounds()[3] + 3;

        // Position cell widgets.
        for (int i = 0; i < playerCount; i++) {
            this.cells[i][0].setLabel(this.getScorecard().getPlayer(i).getName(), false);
            for (int j = 0; j < 5; j++) {
                if (j > 0) {
                    // Data cells take their x from their own heading. The name cell sits 4 pixels
                    // in from the left bound, and column 5 is placed later by fillRow.
                    this.cells[i][j].alignXTo(this.headers[j], true);
                } else {
                    this.cells[i][j].setX(bounds[0] + 4);
                }
                this.cells[i][j].setY(y);
            }
            // Rows step by the height of row 0's stroke field plus 3 pixels.
            y += rowHeight + 3;
        }

        // Calculates the widget dimensions and layout.
        if (this.shotsButton == null) {
            // The buttons are created only on the first build and reused later. The menu was
            // cleared above, so they are added again at the end.
            this.shotsButton = new Button(this, "Shots", 10, 0);
            this.shotsButton.setListener(this);
            this.cardButton = new Button(this, "Card", 10, 0);
            this.cardButton.setListener(this);
            this.statsButton = new Button(this, "Stats", 10, 0);
            this.statsButton.setListener(this);
            this.bettingButton = new Button(this, "$", 10, 0);
            this.bettingButton.setListener(this);
        }
        int remainYPoint = super.getBounds()[1] + super.getBounds()[3];
        // The buttons sit 2 pixels above the bottom of the bounds. With bounds starting at y 20
        // and 280 high, and 20-pixel buttons, that is y = 278. If this reaches the last player
        // row, all four are disabled and left where they were.
        y = remainYPoint - this.shotsButton.getHeight() - 2;
        if (y <= this.cells[playerCount - 1][0].getY() + this.cells[playerCount - 1][0].getHeight()) {
            this.shotsButton.setEnabled(false);
            this.cardButton.setEnabled(false);
            this.statsButton.setEnabled(false);
            this.bettingButton.setEnabled(false);
        } else {
            this.shotsButton.setEnabled(true);
            this.cardButton.setEnabled(true);
            this.statsButton.setEnabled(true);
            this.bettingButton.setEnabled(true);
            this.shotsButton.setY(y);
            this.cardButton.setY(y);
            this.statsButton.setY(y);
            this.bettingButton.setY(y);

            int centerMargin = 0;
            int offsetx = 0;
            boolean hasRules = false;
            if (GolfDataStore.getInstance().getRound().getRuleCount() > 0) {
                hasRules = true;
            }

            int totalWidths = this.shotsButton.getWidth() + this.cardButton.getWidth() + this.statsButton.getWidth() + offsetx + (hasRules ? this.bettingButton.getWidth() : 0) + 2 + 2 + 2;
            int w = bounds[2]; // max width of row
            int buttonGap = 2; // minimum gap between buttons
            // The buttons are laid out left to right from 2 pixels inside the left bound, with a
            // 2-pixel gap between them.
            x = bounds[0] + 2;
            this.shotsButton.setX(x);
            x += (this.shotsButton.getWidth() + buttonGap);
            this.cardButton.setX(x);
            x += (this.cardButton.getWidth() + buttonGap);
            this.statsButton.setX(x);
            x += (this.statsButton.getWidth() + buttonGap);
            int fullWidth = bounds[0] + bounds[2];
            // The betting button is shown only when it fits before the right edge and the round
            // has rules. When it does not fit, it is only disabled and its visibility is left as
            // it was.
            if (x + this.bettingButton.getWidth() < fullWidth) {
                this.bettingButton.setX(x);
                if (hasRules) {
                    this.bettingButton.setEnabled(true);
                    this.bettingButton.setVisible(true);
                } else {
                    this.bettingButton.setEnabled(false);
                    this.bettingButton.setVisible(false);
                }
            } else {
                this.bettingButton.setEnabled(false);
            }
        }

        // The buttons are added even when disabled, so the menu holds them on every rebuild.
        this.getMenu().addWidget(this, this.shotsButton);
        this.getMenu().addWidget(this, this.cardButton);
        this.getMenu().addWidget(this, this.statsButton);
        this.getMenu().addWidget(this, this.bettingButton);
    }

    // Update text and bet icon.
    private void updateRowTexts() {
        int bounds[] = super.getBounds();

        // Position the hole and par labels.
        int width = Utils.getScreenSize()[0];
        // This repeats the width rule from updateHeader on each entry, so the labels keep their
        // place after a rebuild.
        holeLabel.setWidth(Theme.getBoldFont().stringWidth(width <= 132 ? "WW" : "Hole 18x"));
        holeLabel.setX(bounds[0]);
        holeLabel.setY(super.getBounds()[1]);
        parLabel.setWidth(bounds[2] - holeLabel.getBounds()[2]);
        parLabel.setX(bounds[0] + holeLabel.getBounds()[2]);
        parLabel.setY(super.getBounds()[1]);
        parLabel.setHeight(holeLabel.getBounds()[3]);

        // Update each player row.
        int playerCount = this.getScorecard().getPlayerCount();
        for (int i = 0; i < playerCount; i++) {
            String name = this.getScorecard().getPlayer(i).getName();
            if (name.length() > 12) {
                // Names are cut to 12 characters, so "ABCDEFGHIJKLMN" shows as "ABCDEFGHIJKL".
                name = name.substring(0, 12);
            }
            this.rowText.setLength(0);
            this.rowText.append(name + " ");

            // Add a dollar for each point.
            ScoreCard card = this.getScorecard();
            // In mode 1, one "$" is appended per handicap stroke received on this hole: 3 give
            // "Name $$$".
            if (card.getRuleCount() > 0 && card.getScoringMode() == 1) {
                int strokesReceived = this.getScorecard().getPlayer(i).getStrokesReceived(card.getCurrentHole());
                if (strokesReceived > 0) {
                    for (int i2 = 0; i2 < strokesReceived; i2++) {
                        this.rowText.append("$");
                    }
                }
            } else if (card.getRuleCount() > 0 && card.getScoringMode() == 0) {
                if (betAmounts[i] > 0) {
                    for (int i2 = 0; i2 < betAmounts[i]; i2++) {
                    }
                }
            }

            // Update player name label.
            this.cells[i][0].setLabel(this.rowText.toString(), false);

            // Update scores.
            this.fillRow(i, i);

            // A par 3 hides the fairway cell. Any other par shows it again, since the same cells
            // persist across holes while the round is unchanged.
            if (this.getScorecard().getCurrentHolePar() == 3) {
                this.cells[i][2].setVisible(false);
                this.cells[i][2].setVisible(false);
            } else {
                this.cells[i][2].setVisible(true);
            }
        }
    }

    private void advanceHole() {
        // Go to next
        if (this.getScorecard().getPlayerCount() == 1) {
            // On the last hole of the card the player stays put. An index of 8 (a 9-hole card)
            // asks whether to play another nine, and any other last index (17 on an 18-hole card)
            // saves and goes to the game menu. These paths return before currentPlayer is reset.
            if (this.getScorecard().getCurrentHole() == this.getScorecard().getHoleCount() - 1) {
                // prompt for 9 holes
                if (this.getScorecard().getCurrentHole() == 8) {
                    MessageScreen screen = ProfileCardScreens.getInstance()
                            .getMessageScreen("Info",
                                    "Would you like to play another 9 holes on the same scorecard?",
                                    4, 9);
                    ScreenNavigator nav = ScreenNavigator.getInstance();
                    nav.push(screen);
                    return;
                } else {
                    // Round finished. Save
                    GolfDataStore.getInstance().saveCurrentRound();
                    ScreenNavigator nav = ScreenNavigator.getInstance();
                    // The navigation stack is cleared first, so the game menu becomes the only
                    // screen and Back cannot return to the finished round.
                    nav.clearAll();
                    nav.push(ProfileCardScreens.getInstance().getGameMenuScreen());
                    return;
                }
            } else {
                // A single player is always player 0, whatever an earlier round left here.
                this.startPlayer = 0;
                this.getScorecard().setCurrentHole(this.getScorecard().getCurrentHole() + 1);
            }
        } else {
            if (this.getScorecard().getCurrentHole() == this.getScorecard().getHoleCount() - 1) {
                // prompt for 9 holes
                if (this.getScorecard().getCurrentHole() == 8) {
                    MessageScreen screen = ProfileCardScreens.getInstance()
                            .getMessageScreen("Info",
                                    "Would you like to play another 9 holes on the same scorecard?",
                                    4, 9);
                    ScreenNavigator nav = ScreenNavigator.getInstance();
                    nav.push(screen);
                    return;
                } else {
                    // Round finished. Save
                    GolfDataStore.getInstance().saveCurrentRound();
                    ScreenNavigator nav = ScreenNavigator.getInstance();
                    nav.clearAll();
                    nav.push(ProfileCardScreens.getInstance().getGameMenuScreen());
                    return;
                }
            } else {
                // Back to first player.
                this.startPlayer = 0;
                // Moving past the hole resets startPlayer, so play on the new hole starts with
                // player 0.
                this.getScorecard().setCurrentHole(this.getScorecard().getCurrentHole() + 1);
            }
        }

        // Reset the current player and refresh.
        this.getScorecard().currentPlayer = startPlayer;
        this.onSelectionChanged(this);
    }

    private void goBackHole() {
        if (this.getScorecard().getPlayerCount() == 1) {
            // At hole 0 nothing changes, and the screen is only refreshed.
            if (this.getScorecard().getCurrentHole() > 0) {
                this.getScorecard().setCurrentHole(this.getScorecard().getCurrentHole() - 1);
            }
        } else {
            if (this.getScorecard().getCurrentHole() > 0) {
                // The last player's index is only stored in startPlayer here. currentPlayer is not
                // changed by this method.
                this.startPlayer = this.getScorecard().getPlayerCount() - 1;
                this.getScorecard().setCurrentHole(this.getScorecard().getCurrentHole() - 1);
            }
        }
        this.onSelectionChanged(this);
    }

    public void onCommand(Command cmd) {
        // Every command first copies the grid into the scorecard, so any later save or screen sees
        // the entered values. The result is false when some player's stroke value is 0 or less.
        boolean allow = this.collectScores();

        int currentHole = this.getScorecard().getCurrentHole();
        if (cmd == nextCommand) {
            // Every player needs a stroke value.
            if (allow == true) {
                // The round is saved on indexes 0, 3, 6, 9, 12 and 15 (holes 1, 4, 7, 10, 13 and
                // 16) and on index 16 (hole 17), before the move to the next hole.
                if (currentHole % 3 == 0 || currentHole + 1 == 17) {
                    // Save every 3 hole
                    GolfDataStore.getInstance().saveCurrentRound();
                }
                this.advanceHole();
            } else {
                Utils.showAlert("The Strokes field is required. Please enter a value before continuing.");
            }
            return;
        } else if (cmd == helpCommand) {
            showHelp();
            return;
        } else if (cmd == bettingCommand) {
            if (GolfDataStore.getInstance().getRound().getRuleCount() > 0) {
                showSideGames();
            } else {
                Utils.showAlert("Side Games feature was not activated for this scorecard.");
            }
            return;
        } else if (cmd == backCommand) {
            // Leave the screen if on the first hole
            if (currentHole == 0) {
                // Before leaving the first hole, the focus returns to the first selectable widget
                // and the round is saved.
                this.getMenu().selectIndex(this.getMenu().indexOfFirstSelectable());
                // Save hole to current round
                GolfDataStore.getInstance().saveCurrentRound();
                if (openMode == 1) {
                    ScreenNavigator.getInstance().back();
                } else {
                    ScreenNavigator.getInstance().clearAll();
                    ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getScorecardsScreen());
                }
                return;
            } else {
                goBackHole();
            }
            return;
        } else if (cmd == trackShotsCommand) {
            // Show track shots screen
            ScreenNavigator.getInstance().push(StrokeScreen.getInstance(0));
            return;
        } else if (cmd == homeCommand) {
            // Save hole to current round
            GolfDataStore.getInstance().saveCurrentRound();
            // Root menu
            ScreenNavigator.getInstance().resetToRoot();
            return;
        } else if (cmd == this.statisticsCommand) {
            // Statistics.
            ScreenNavigator.getInstance().push(StatsScreen.getInstance());
            return;
        } else if (cmd == this.scorecardCommand) {
            ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getScorecardViewScreen());
            return;
        }
    }

    private void showHelp() {
        // The shared buffer in the data store is emptied first, so no earlier text ends up in the
        // help message. Any other user of this buffer loses its contents.
        StringBuffer buffer = GolfDataStore.getInstance().buffer;
        buffer.delete(0, buffer.length());
        buffer.append("S: Strokes\n");
        buffer.append("FiR: Fairway in Reg\n");
        buffer.append("  X = hit fairway\n");
        buffer.append("  < = hit left\n");
        buffer.append("  > = hit right\n");
        buffer.append("GiR: Green in Reg\n");
        buffer.append("P: Putts\n");
        buffer.append("Press 1-9 to enter stroke and putt values.\n");
        buffer.append("Press OK or Select to toggle fairway and green values.");
        buffer.append("\n\nThe value for GiR can be toggled to one of the following values:\n");
        buffer.append("   ' ' no green in regulation\n");
        buffer.append("   'X' green in regulation\n");
        buffer.append("   'S' Greenside Bunker\n");
        buffer.append("   'F' On The Fringe");
        MessageScreen messageScreen = ProfileCardScreens.getInstance().getMessageScreen("Help", buffer.toString(),
                6, 0);
        ScreenNavigator.getInstance().push(messageScreen);
    }

    // Collect scores from form.
    private boolean collectScores() {
        // Every player's row is written even when allow becomes false, so invalid strokes are
        // still stored on the scorecard.
        boolean allow = true;
        int hole = this.getScorecard().getCurrentHole();
        int player = this.getScorecard().currentPlayer;
        ScoreCard sc = this.getScorecard();
        int playerCount = this.getScorecard().getPlayerCount();
        for (int i = 0; i < playerCount; i++) {
            // Get stroke value.
            int strokes = Integer.parseInt(this.cells[i][1].getLabel());
            if (strokes <= 0) {
                allow = false;
            }

            sc.getPlayer(i).setStrokes(hole, strokes);

            // Get fairway value.
            int fairway = ((SelectField) this.cells[i][2]).getNumber();

            // Get green value.
            int green = ((SelectField) this.cells[i][3]).getNumber();
            if (green < 0) {
                // A negative green choice is stored as 0, and so is a negative fairway choice
                // below.
                green = 0;
            }

            // Set player stats from row.
            sc.getPlayer(i).setValueAt(2, hole, fairway >= 0 ? fairway : 0);
            sc.getPlayer(i).setValueAt(3, hole, green);

            // Get putts.
            sc.getPlayer(i).setValueAt(1, hole, Integer.parseInt(this.cells[i][4].getLabel()));
        }
        return allow;
    }

    public void showSideGames() {
        ScoreCard card = GolfDataStore.getInstance().getRound();
        if (card == null) {
            return;
        }

        // Refresh display to generate available side games.
        card.applyRules(super.getBounds()[2], super.getBounds()[3]);

        // Check if all rules have been set.
        if (card.isFinished == true && card.getSelectedHole() < 0 && card.updateCount > 0) {
            // Ask if user wants to apply results of the last (count) holes.
            String count = String.valueOf(card.updateCount);
            MessageScreen messageScreen = ProfileCardScreens.getInstance().getMessageScreen(
                    "Info",
                    "The last " + count + " holes were drawn. Would you like to award these holes to a player now?",
                    6, 10);
            ScreenNavigator.getInstance().push(messageScreen);
            return;
        }
        ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getBettingScreen(Utils.noIndex));
    }

    public void onSelect(int index) {
        // Show help.
        if (index == 42) {
            // Collect scores.
            this.collectScores();

            // Push help screen.
            this.showHelp();
            return;
        }
    }
}
