/*
 * Shows golf statistics for one player of the current round on four pages that cycle: hole score
 * distribution, averages, driving and putting. getInstance keeps a single screen, and onEnter
 * pulls a stats array from ScoreCard.computePlayerStats. On first entry onEnter builds the header
 * labels and all four row groups, then fills only the rows of the selected page. The Mode command
 * and LEFT/RIGHT change the page through the menu's selected index, and UP/DOWN change
 * playerIndex. After each change onSelectionChanged(null) is called so the menu can refresh.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class StatsScreen extends MenuCanvas implements ActionListener, ScreenHost {

    private Command modeCommand;
    private Command backCommand;

    /**
     * Six rows for page 0. Each row's count and percentage come from scores[10] to scores[15].
     */
    private PercentBar[] scoringRows;
    /**
     * Two labels shared by all four page groups: index 0 holds the page title and index 1 the
     * player's name or initials.
     */
    private TextArea[] headerLabels;
    private PercentBar[] strokeRows;
    private PercentBar[] fairwayRows;
    private PercentBar[] puttingRows;

    /**
     * Gap between rows in pixels, updated by adjustRowSpacing. The row builders space rows with
     * their own fixed rowGap of 1 instead.
     */
    private int rowSpacing = 5; // in pixels

    private int pageCount = 0;
    private int holesPlayed = 0;
    private StringBuffer s = new StringBuffer(20);
    /**
     * Reference text whose laid-out height stands in for one row's height in adjustRowSpacing.
     */
    public TextArea sampleLabel = new TextArea(null, "XXXXx", 0, 0, false);
    public SelectField defaultField = new SelectField(null, Utils.emptyText, 0, 0, 0);

    /**
     * Bar colours for the six rows of page 0, by row index. The Strokes and Net rows of page 1
     * reuse entries 0 and 1.
     */
    private final static int[] labelColors =
            new int[]{ScrollList.colorAmberCopy, ScrollList.colorRedCopy, ScrollList.colorBrightCopy, ScrollList.colorBlackCopy, ScrollList.colorBlackCopy2, ScrollList.colorBlackCopy3};
    /**
     * Lighter colours paired by index with labelColors, passed as the last argument of setSegment.
     */
    private final static int[] valueColors =
            new int[]{0xFFFFD9, 0xFFEAEB, 0xFAF4DA, 0xD9FDE1, 0xD9FDE1, 0xD9FDE1};

    public int getScreenId() {
        return 4;
    }

    private int playerIndex = 0;

    private static StatsScreen instance = null;

    public Displayable getDisplayable() {
        return this;
    }

    /**
     * The title argument is not read, because the header text is set to "Statistics" here.
     * Registering this object as listener sends commands and key selections to onCommand and
     * onSelect. Selected index 0 opens the screen on the hole distribution page.
     */
    private StatsScreen(String title) {
        addCommand(modeCommand = Utils.createCommandWithType("Mode >>", 0, Command.OK));
        addCommand(backCommand = Utils.getBackCommand());
        setHeader(new BrandTitleBar("Statistics"));
        setMode(0);
        setBackgroundColor(0xE6EBE5);
        setListener(this);
        setSelectedIndex(0);
    }

    /**
     * Creates the screen on the first call only. On every call it reloads the holesPlayed field
     * from the game settings count, so callers should fetch the screen through here each time.
     */
    public static StatsScreen getInstance() {
        if (instance == null) {
            instance = new StatsScreen("Statistics");
        }
        instance.holesPlayed = GolfDataStore.getInstance().getGameSettings().getCount();
        return instance;
    }

    /**
     * If getGameAction throws for the key code, the exception is swallowed and the key reaches the
     * superclass unchanged.
     */
    public boolean handleKey(int key) {
        try {
            int action = getGameAction(key);
            // LEFT acts like the clear key on this screen
            if (action == Canvas.LEFT) {
                key = KEY_CLEAR;
            }
        } catch (Exception e) {
        }
        return super.handleKey(key);
    }

    /**
     * Must run before any init*Rows method, because those read headerLabels[0]'s height to place
     * their first row. The labels are created only once; later calls just move them to the top of
     * the current bounds.
     */
    private void updateHeaderLabels() {
        int bounds[] = getBounds();
        int[] sizes = Utils.getScreenSize();
        if (headerLabels == null) {
            headerLabels = new TextArea[2];
            headerLabels[0] =
                    new TextArea(this, "Hole Distribution:", 0, 0, ScrollList.colorOffWhite, 0x5F8360);
            // The vertical padding is 2 when the second entry of the screen size is below 208, and
            // 8 otherwise.
            headerLabels[0].paddingY =
                    (sizes[1] < 208) ? 2 : 8;
            headerLabels[0].setForegroundColor(0x094509);
            headerLabels[0].setBackgroundColor(0xE6EBE5);
            headerLabels[0].alignment = Graphics.HCENTER;
            headerLabels[0].layout();
            headerLabels[1] = new TextArea(this, "Jordan", 0, 0, ScrollList.colorOffWhite, 0x84A685);
            headerLabels[1].setBackgroundColor(0xE6EBE5);
            headerLabels[1].setForegroundColor(ScrollList.colorBlack);
            headerLabels[1].paddingY =
                    (sizes[1] < 208) ? 2 : 8;
            headerLabels[1].alignment = Graphics.HCENTER;
            headerLabels[1].layout();
        }
        for (int i = 0; i < headerLabels.length; i++) {
            headerLabels[i].setY(bounds[1]);
        }
        // The title label's width comes from the string "Shot Distribution:", not from the title
        // currently shown. It therefore stays the same on every page, and the name label starts at
        // the same x each time.
        headerLabels[0].setWidth(
                Theme.getBoldFont().stringWidth("Shot Distribution:") + 3);
        // The name label takes whatever width the title label leaves.
        headerLabels[1].setWidth(bounds[2] - headerLabels[0].getBounds()[2]);
        headerLabels[0].setX(bounds[0] + 3);
        headerLabels[1].setX(bounds[0] + headerLabels[0].getBounds()[2]);
    }

    // Rounded percentage of numer in denom
    private int percent(int denom, int numer) {
        // Multiplying by 10000 keeps two extra decimal places, and adding 50 before the last
        // division by 100 rounds half up. For example, 3 of 7 gives 30000/7 = 4285, then 4335/100
        // = 43. A zero denominator or a count of 0 or less gives 0.
        return (numer <= 0 || denom == 0) ? 0 :
                ((numer * 100 * 100) / denom + 50) / 100;
    }

    public void onEnter() {
        // Passing -1 as the second argument asks for the stats array; the slots read below index
        // into it.
        int[] scores = getStatsModel().computePlayerStats(playerIndex, -1);
        // This local shadows the holesPlayed field. The percentages here divide by the round's
        // current hole number, not by the game settings count.
        int holesPlayed = getStatsModel().roundInfo.holeNumber;
        int screenWidth = Utils.getScreenSize()[0];
        // Order matters here: headers first, then scoring, stroke, fairway and putting rows. This
        // matches cases 0 to 3 of the switch. After this first pass, the init call inside each
        // case finds its array already built and does nothing.
        updateHeaderLabels();
        initScoringRows();
        initStrokeRows();
        initFairwayRows();
        initPuttingRows();
        // The selected index doubles as the page number.
        switch (getSelectedIndex()) {
            case 0:
                initScoringRows();
                scoringRows[0].setLabel("Eagles:", false);
                scoringRows[1].setLabel("Birdies:", false);
                scoringRows[2].setLabel("Pars:", false);
                scoringRows[3].setLabel("Bogies:", false);
                scoringRows[4].setLabel("D.Bogies:", false);
                scoringRows[5].setLabel("T.Bogies+:", false);
                // Each count is shown as text, and its bar length is that count's share of the
                // holes played. For example, 4 pars after 9 holes gives percent(9, 4) = 44.
                scoringRows[0].setSegment(0, String.valueOf(scores[10]),
                        percent(holesPlayed, scores[10]), labelColors[0],
                        valueColors[0]);
                scoringRows[1].setSegment(0, String.valueOf(scores[11]),
                        percent(holesPlayed, scores[11]), labelColors[1],
                        valueColors[1]);
                scoringRows[2].setSegment(0, String.valueOf(scores[12]),
                        percent(holesPlayed, scores[12]), labelColors[2],
                        valueColors[2]);
                scoringRows[3].setSegment(0, String.valueOf(scores[13]),
                        percent(holesPlayed, scores[13]), labelColors[3],
                        valueColors[3]);
                scoringRows[4].setSegment(0, String.valueOf(scores[14]),
                        percent(holesPlayed, scores[14]), labelColors[4],
                        valueColors[4]);
                scoringRows[5].setSegment(0, String.valueOf(scores[15]),
                        percent(holesPlayed, scores[15]), labelColors[5],
                        valueColors[5]);
                headerLabels[0].setLabel("Hole Distribution:", false);
                // Below 176 pixels of screen width the player's initials are shown instead of the
                // full name, to fit the narrow label.
                headerLabels[1].setLabel(screenWidth < 176
                        ? getStatsModel().getPlayer(playerIndex).getInitials()
                        : getStatsModel().getPlayer(playerIndex).getName(),
                        false);
                break;
            case 1:
                initStrokeRows();
                // Strokes and Net show only the raw number, with percent 0; their bars were hidden
                // when the rows were built.
                strokeRows[0].setSegment(0, String.valueOf(scores[3]), 0,
                        labelColors[0], valueColors[0]);
                strokeRows[1].setSegment(0, String.valueOf(scores[4]), 0,
                        labelColors[1], valueColors[1]);
                // From here each row shows "made/attempts" and a bar for that ratio. For example,
                // 5 of 12 fairways gives percent(12, 5) = 42.
                strokeRows[2]
                        .setSegment(0, scores[16] + "/" + scores[19], percent(scores[19], scores[16]),
                                0x37FE, 0xE5EAFE);
                // Greens are counted against the holes played so far, not against a separate count
                // of attempts.
                strokeRows[3]
                        .setSegment(0, scores[22] + "/" + holesPlayed, percent(holesPlayed, scores[22]),
                                0x37FE, 0xE5EAFE);
                strokeRows[4].setSegment(0,
                        scores[51] + "/" + scores[50],
                        percent(scores[50], scores[51]),
                        0x37FE, 0xE5EAFE);
                strokeRows[5].setSegment(0,
                        scores[53] + "/" + scores[52],
                        percent(scores[52], scores[53]),
                        0x37FE, 0xE5EAFE);
                headerLabels[0].setLabel("Averages:", false);
                headerLabels[1].setLabel(screenWidth < 176
                        ? getStatsModel().getPlayer(playerIndex).getInitials()
                        : getStatsModel().getPlayer(playerIndex).getName(),
                        false);
                break;
            case 2:
                initFairwayRows();
                // Hit, left and right are all divided by the same count, scores[19], which is also
                // the Fairways denominator on page 1.
                fairwayRows[0]
                        .setSegment(0, scores[16] + "/" + scores[19], percent(scores[19], scores[16]),
                                0x37FE, 0xE5EAFE);
                fairwayRows[1]
                        .setSegment(0, scores[40] + "/" + scores[19], percent(scores[19], scores[40]),
                                0x37FE, 0xE5EAFE);
                fairwayRows[2]
                        .setSegment(0, scores[41] + "/" + scores[19], percent(scores[19], scores[41]),
                                0x37FE, 0xE5EAFE);
                // The two drive rows get their text from formatValue, with percent 0 and colour 0
                // for both bar colours.
                fairwayRows[3].setSegment(0,
                        formatValue(scores[45]),
                        0, 0, 0);
                fairwayRows[4].setSegment(0,
                        formatValue(scores[47]),
                        0, 0, 0);

                headerLabels[0].setLabel("Driving:", false);
                headerLabels[1].setLabel(screenWidth < 176
                        ? getStatsModel().getPlayer(playerIndex).getInitials()
                        : getStatsModel().getPlayer(playerIndex).getName(),
                        false);
                break;
            case 3:
                initPuttingRows();
                // The first two putting rows show text only, as total over holes and putts over
                // greens hit (scores[22]). Their bar percent and colours are passed as 0.
                puttingRows[0]
                        .setSegment(0, scores[23] + "/" + holesPlayed, 0, 0, 0);
                puttingRows[1]
                        .setSegment(0, scores[24] + "/" + scores[22], 0, 0, 0);
                // Counts of one-, two- and three-or-more-putt holes, each with a bar showing its
                // share of holes played.
                puttingRows[2]
                        .setSegment(0, String.valueOf(scores[25]), percent(holesPlayed, scores[25]), 0x37FE, 0xE5EAFE);
                puttingRows[3]
                        .setSegment(0, String.valueOf(scores[26]), percent(holesPlayed, scores[26]), 0x37FE, 0xE5EAFE);
                puttingRows[4]
                        .setSegment(0, String.valueOf(scores[27]), percent(holesPlayed, scores[27]), 0x37FE, 0xE5EAFE);
                headerLabels[0].setLabel("Putting:", false);
                headerLabels[1].setLabel(screenWidth < 176
                        ? getStatsModel().getPlayer(playerIndex).getInitials()
                        : getStatsModel().getPlayer(playerIndex).getName(),
                        false);
                break;
        }
    }

    private String formatValue(int value) {
        return Utils.emptyText;
    }

    /**
     * Every read goes through the store, so the stats always come from the store's current round.
     */
    private ScoreCard getStatsModel() {
        return GolfDataStore.getInstance().getRound();
    }

    /**
     * The scoring rows go into the menu's root group, while the other three pages each add a new
     * group through addItem. This is why the scoring page must be built first. Each group also
     * receives both header labels, so the header shows on every page.
     */
    private void initScoringRows() {
        int[] bounds = getBounds();
        if (scoringRows == null) {
            adjustRowSpacing();
            WidgetGroup group = super.getRootItem();
            final int rowGap = 1;
            int rowTop = bounds[1] + headerLabels[0].getBounds()[3];
            scoringRows = new PercentBar[6];
            for (int i = 0; i < 6; i++) {
                // Each row starts with placeholder text "W" so that layout() gives it a one-line
                // height. The row's width is then set to the content width less 2 pixels on each
                // side. The next row's top moves down by this row's height plus rowGap.
                scoringRows[i] =
                        new PercentBar(this, "W", bounds[0] + 2, rowTop);
                scoringRows[i].setBackgroundColor(ScrollList.colorOffWhite);
                scoringRows[i].setForegroundColor(0x094509);
                scoringRows[i].setTransparent(0);
                scoringRows[i].setFont(Theme.getBoldFont());
                group.addWidget(this, scoringRows[i]);
                scoringRows[i].layout();
                scoringRows[i].setWidth(bounds[2] - 4);
                rowTop += scoringRows[i].getBounds()[3] + rowGap;
            }
            group.addWidget(this, headerLabels[0]);
            group.addWidget(this, headerLabels[1]);
        }
    }

    /**
     * Builds the putting page once. It follows the same row layout as initScoringRows, but with
     * five rows. The labels are fixed here because only the values change between players.
     */
    private void initPuttingRows() {
        int[] bounds = getBounds();
        if (puttingRows == null) {
            adjustRowSpacing();
            WidgetGroup group = super.addItem(null);
            final int rowGap = 1;
            int rowTop = bounds[1] + headerLabels[0].getBounds()[3];
            puttingRows = new PercentBar[5];
            for (int i = 0; i < 5; i++) {
                puttingRows[i] =
                        new PercentBar(this, "W", bounds[0] + 2, rowTop);
                puttingRows[i].setBackgroundColor(ScrollList.colorOffWhite);
                puttingRows[i].setForegroundColor(0x094509);
                puttingRows[i].setTransparent(0);
                puttingRows[i].setFont(Theme.getBoldFont());
                group.addWidget(this, puttingRows[i]);
                puttingRows[i].layout();
                puttingRows[i].setWidth(bounds[2] - 4);
                rowTop += puttingRows[i].getBounds()[3] + rowGap;
            }

            puttingRows[0].setLabel("Putts:", false);
            puttingRows[1].setLabel("Putts/GiR:", false);
            puttingRows[2].setLabel("1 putts:", false);
            puttingRows[3].setLabel("2 Putts:", false);
            puttingRows[4].setLabel("3+ Putts:", false);

            group.addWidget(this, headerLabels[0]);
            group.addWidget(this, headerLabels[1]);
        }
    }

    /**
     * Builds the driving page once, with five rows laid out as in initScoringRows.
     */
    private void initFairwayRows() {
        int[] bounds = getBounds();
        if (fairwayRows == null) {
            adjustRowSpacing();
            WidgetGroup group = super.addItem(null);
            final int rowGap = 1;
            int rowTop = bounds[1] + headerLabels[0].getBounds()[3];
            fairwayRows = new PercentBar[5];
            for (int i = 0; i < 5; i++) {
                fairwayRows[i] =
                        new PercentBar(this, "W", bounds[0] + 2, rowTop);
                fairwayRows[i].setBackgroundColor(ScrollList.colorOffWhite);
                fairwayRows[i].setForegroundColor(0x094509);
                fairwayRows[i].setTransparent(0);
                fairwayRows[i].setFont(Theme.getBoldFont());
                group.addWidget(this, fairwayRows[i]);
                fairwayRows[i].layout();
                fairwayRows[i].setWidth(bounds[2] - 4);
                rowTop += fairwayRows[i].getBounds()[3] + rowGap;
            }

            fairwayRows[0].setLabel("Fwy. Hit:", false);
            fairwayRows[1].setLabel("Fwy. Left:", false);
            fairwayRows[2].setLabel("Fwy. Right:", false);
            fairwayRows[3].setLabel("Ave. Drive:", false);
            fairwayRows[4].setLabel("Long. Drive:", false);
            group.addWidget(this, headerLabels[0]);
            group.addWidget(this, headerLabels[1]);
        }
    }

    /**
     * Builds the averages page once, with six rows laid out as in initScoringRows.
     */
    private void initStrokeRows() {
        int[] bounds = getBounds();
        if (strokeRows == null) {
            adjustRowSpacing();
            WidgetGroup group = super.addItem(null);
            final int rowGap = 1;
            int rowTop = bounds[1] + headerLabels[0].getBounds()[3];
            strokeRows = new PercentBar[6];
            for (int i = 0; i < 6; i++) {
                strokeRows[i] =
                        new PercentBar(this, "W", bounds[0] + 2, rowTop);
                strokeRows[i].setBackgroundColor(ScrollList.colorOffWhite);
                strokeRows[i].setForegroundColor(0x094509);
                strokeRows[i].setTransparent(0);
                strokeRows[i].setFont(Theme.getBoldFont());
                group.addWidget(this, strokeRows[i]);
                strokeRows[i].layout();
                strokeRows[i].setWidth(bounds[2] - 4);
                rowTop += strokeRows[i].getBounds()[3] + rowGap;
            }

            // The first two rows carry plain totals, so their bars are hidden for good.
            strokeRows[0].barVisible = false;
            strokeRows[1].barVisible = false;
            strokeRows[0].setLabel("Strokes:", false);
            strokeRows[1].setLabel("Net:", false);
            strokeRows[2].setLabel("Fairways:", false);
            strokeRows[3].setLabel("Greens:", false);
            strokeRows[4].setLabel("Sand Saves:", false);
            strokeRows[5].setLabel("Up&Downs:", false);

            group.addWidget(this, headerLabels[0]);
            group.addWidget(this, headerLabels[1]);
        }
    }

    /**
     * The 7 in the formula counts one gap above each of the 6 rows plus one below the last.
     */
    private void adjustRowSpacing() {
        int[] bounds = getBounds();
        int screenHeight = bounds[3];
        // Figure out how many rows you need
        int rows = 6;
        // Figure out how much space that takes up
        int availableHeight = screenHeight - sampleLabel.getBounds()[3];
        // Worked example: bounds height 200 and sample height 20 give available 180 and needed 35
        // + 120 = 155. The growth loop below then raises rowSpacing to 9, where needed is 183, and
        // stops.
        int neededHeight = 7 * rowSpacing + rows * sampleLabel.getBounds()[3];
        // See if you need to adjust spacing accordingly
        if (neededHeight > availableHeight) {
            // Shrinks the gap one pixel at a time until the rows fit. For example, available 130
            // with sample height 20 stops at rowSpacing 1, with needed 127.
            do {
                if (neededHeight <= availableHeight) {
                    return;
                }
                rowSpacing--;
                neededHeight = 7 * rowSpacing + rows * sampleLabel.getBounds()[3];
            }
            while (rowSpacing >= 0);
            // Reached only when even a spacing of -1 does not fit, and then the gap is set to 1.
            rowSpacing = 1;
            return;
        }
        // Grows the gap while there is spare height. The loop ends at the first spacing whose need
        // reaches or exceeds the available height.
        while (availableHeight > neededHeight) {
            rowSpacing++;
            neededHeight = 7 * rowSpacing + rows * sampleLabel.getBounds()[3];
            if (rowSpacing < 0) {
                rowSpacing--;
                break;
            }
        }
    }

    public void onCommand(Command command) {
        // The last page index: the pages are numbered 0 to 3.
        int lastPage = 3;
        // Advances to the next page, wrapping from the last page back to 0.
        if (command == modeCommand) {
            if (getSelectedIndex() == lastPage) {
                super.setSelectedIndex(0);
            }
            else super.setSelectedIndex(super.getSelectedIndex() + 1);
            onSelectionChanged(null);
        }
        else if (command == backCommand) {
            // Leaves this screen by going back through the shared navigator.
            ScreenNavigator.getInstance().back();
        }
    }

    public void onSelect(int keyCode) {
        int lastPage = 3;
        // LEFT and RIGHT cycle through the pages with wraparound. UP and DOWN cycle playerIndex,
        // the index passed to getPlayer.
        switch (Utils.safeGameAction(this, keyCode)) {
            case Canvas.LEFT:
                if (getSelectedIndex() == 0) {
                    super.setSelectedIndex(lastPage);
                }
                else super.setSelectedIndex(super.getSelectedIndex() - 1);
                onSelectionChanged(null);
                break;
            case Canvas.RIGHT:
                if (getSelectedIndex() == lastPage) {
                    super.setSelectedIndex(0);
                }
                else super.setSelectedIndex(super.getSelectedIndex() + 1);
                onSelectionChanged(null);
                break;
            case Canvas.DOWN:
                // Wraps from the last player back to the first. For example, with 3 players, DOWN
                // at index 2 goes to 0.
                if (playerIndex < getStatsModel().getPlayerCount() - 1) {
                    playerIndex++;
                }
                else playerIndex = 0;
                onSelectionChanged(null);
                break;
            case Canvas.UP:
                // Wraps from the first player to the last, using the player count of the current
                // round.
                if (playerIndex > 0) {
                    playerIndex--;
                }
                else playerIndex = getStatsModel().getPlayerCount() - 1;
                onSelectionChanged(null);
                break;
        }
    }
}
