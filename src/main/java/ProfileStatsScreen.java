/*
 * Statistics screen held as one shared instance, whose selected index (0 hole distribution, 1
 * summary, 2 driving, 3 putting, 4 averages table) picks which page's values are filled. onEnter
 * lays out the heading, builds each page's widget group the first time through, then writes values
 * from GolfDataStore's statistics array into the selected page's rows. onSelect and the mode
 * command step the selected index with wrap-around and stop at page 3 on screens under 208 px
 * tall, where the averages group is never built. LEFT keys reach the base handler as KEY_CLEAR.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

// Statistics screen; the mode command and the arrow keys switch between its pages
public class ProfileStatsScreen extends MenuCanvas implements ActionListener, ScreenHost {

    /**
     * Created on the first getInstance call and reused afterwards, so built widget groups and
     * rowStep persist between visits.
     */
    private static ProfileStatsScreen instance = null;

    private Command modeCommand;
    private Command closeCommand2;
    private Command exitCommand;

    private TextArea distributionLabel;
    private PercentBar[] holeRows;
    private PercentBar[] summaryRows;
    private PercentBar[] drivingRows;
    private PercentBar[] puttingRows;
    private TextArea[] headerCells;
    private TextArea[] averageCells;

    private StringBuffer textBuffer = new StringBuffer(20);

    /**
     * Row gap that fitRowSpacing adjusts in place; its starting value is 5 and each later call
     * begins from the value the previous call left.
     */
    private int rowStep = 5;
    private int pageIndex = 0;
    /**
     * Sample text whose height serves as the row height when fitRowSpacing sizes the gaps.
     */
    public TextArea measureLabel = new TextArea(null, "XXXXx", 0, 0, false);
    public SelectField spacer = new SelectField(null, Utils.emptyText, 0, 0, 0);

    /**
     * Refreshed from the game settings on every getInstance call, not only when the instance is
     * created.
     */
    private int holeCount = 0;

    /**
     * Bar colours for the six hole-distribution rows in order, matching index for index the
     * colours ScorecardScreen.setScoreColor gives for two or more under par, one under, par, one,
     * two and three or more over.
     */
    private static final int[] rowColors = {
        ScrollList.colorAmberCopy, ScrollList.colorRedCopy, ScrollList.colorBrightCopy,
        ScrollList.colorBlackCopy, ScrollList.colorBlackCopy2, ScrollList.colorBlackCopy3
    };

    /**
     * Value-cell colours paired by index with rowColors; the last three entries share one value.
     */
    private static final int[] valueColors = {
        0x00FFFFD9, 0x00FFEAEB, 0x00FAF4DA,
        0x00D9FDE1, 0x00D9FDE1, 0x00D9FDE1
    };

    private ProfileStatsScreen(String title) {
        super();

        modeCommand = Utils.createCommandWithType("Mode >>", 0, Command.OK);
        super.addCommand(modeCommand);
        // Kept as a field because onCommand matches commands by identity.
        exitCommand = Utils.getBackCommand();
        super.addCommand(exitCommand);

        super.setHeader(new BrandTitleBar("Statistics"));
        // Mode 0 and selected index 0 make the screen open on the hole-distribution page.
        super.setMode(0);
        super.setBackgroundColor(0x00E6EBE5);
        super.setListener(this);
        super.setSelectedIndex(0);
    }

    public static ProfileStatsScreen getInstance() {
        if (instance == null) {
            // The title argument is not used by the constructor; the header always reads
            // Statistics.
            instance = new ProfileStatsScreen(Utils.emptyText);
        }
        // Setting this here, after the null check, updates holeCount even when the existing
        // instance is returned.
        instance.holeCount = GolfDataStore.getInstance().getGameSettings().getCount();
        return instance;
    }

    public boolean handleKey(int key) {
        try {
            // getGameAction throws IllegalArgumentException for a key code that is not valid; the
            // empty catch lets such keys pass through unchanged.
            int gameAction = getGameAction(key);
            if (gameAction == Canvas.LEFT) {
                // Turning LEFT into KEY_CLEAR hands it to the base handler as a clear key instead
                // of a page step.
                key = KEY_CLEAR;
            }
        } catch (Exception ex) {
        }
        return super.handleKey(key);
    }

    public int getScreenId() {
        return 4;
    }

    /**
     * Creates the heading label once, then on every call pins it to the top of the screen area,
     * inset 3 px from the left and narrowed by 3 px.
     */
    private void layoutHeading() {
        int[] bounds = getBounds();
        int[] sizes = Utils.getScreenSize();
        int screenHeight = sizes[1];

        if (distributionLabel == null) {
            distributionLabel = new TextArea(this, "Hole Distribution:", 0, 0,
                                             ScrollList.colorOffWhite, 0x005F8360);
            // Screens under 208 px tall get 2 px vertical padding instead of 8, which keeps the
            // heading shorter and leaves height for the rows.
            distributionLabel.paddingY = (screenHeight < 208) ? 2 : 8;
            distributionLabel.setForegroundColor(0x00094509);
            distributionLabel.setBackgroundColor(0x00E6EBE5);
            distributionLabel.alignment = Graphics.HCENTER;
            // layout gives the label its height; every row builder reads that height to start its
            // rows just below the heading.
            distributionLabel.layout();
        }
        distributionLabel.setY(bounds[1]);
        distributionLabel.setWidth(bounds[2] - 3);
        distributionLabel.setX(bounds[0] + 3);
    }

    public void onEnter() {
        GolfDataStore data = GolfDataStore.getInstance();
        int[] stats = data.statistics;
        // The heading must exist before the builders run, since each builder reads
        // distributionLabel.getBounds().
        layoutHeading();
        buildOverviewRows();
        buildSummaryRows();
        buildDrivingRows();
        buildPuttingRows();

        int[] sizes = Utils.getScreenSize();
        int screenHeight = sizes[1];
        // The averages table is only built at 208 px height or more, the same limit onSelect uses
        // to allow page 4.
        if (screenHeight >= 208) {
            buildAverageRows();
        }

        // Only the selected page receives new values; the other pages keep whatever was written on
        // an earlier visit.
        switch (getSelectedIndex()) {
        case 0:
            // holeRows was already built above, so this call finds it non-null and changes
            // nothing.
            buildOverviewRows();
            holeRows[0].setLabel("Eagles:", false);
            holeRows[1].setLabel("Birdies:", false);
            holeRows[2].setLabel("Pars:", false);
            holeRows[3].setLabel("Bogies:", false);
            holeRows[4].setLabel("D.Bogies:", false);
            holeRows[5].setLabel("T.Bogies+:", false);
            // Each row shows stats[3] to stats[8] as text and stats[9] to stats[14] as the bar
            // value, coloured by the row's index in rowColors and valueColors.
            holeRows[0].setSegment(0, String.valueOf(stats[3]), stats[9], rowColors[0], valueColors[0]);
            holeRows[1].setSegment(0, String.valueOf(stats[4]), stats[10], rowColors[1], valueColors[1]);
            holeRows[2].setSegment(0, String.valueOf(stats[5]), stats[11], rowColors[2], valueColors[2]);
            holeRows[3].setSegment(0, String.valueOf(stats[6]), stats[12], rowColors[3], valueColors[3]);
            holeRows[4].setSegment(0, String.valueOf(stats[7]), stats[13], rowColors[4], valueColors[4]);
            holeRows[5].setSegment(0, String.valueOf(stats[8]), stats[14], rowColors[5], valueColors[5]);
            distributionLabel.setLabel("Hole Distribution:", false);
            break;
        case 1:
            buildSummaryRows();
            // Rows 0 and 5 carry only text with bar value 0, matching the bars hidden in
            // buildSummaryRows; rows 1 to 4 carry bar values with empty text.
            summaryRows[0].setSegment(0, Utils.formatDecimal(2, stats[1]), 0, 0, 0);
            summaryRows[1].setSegment(0, Utils.emptyText, stats[19], 0x000037FE, 0x00E5EAFE);
            summaryRows[2].setSegment(0, Utils.emptyText, stats[15], 0x000037FE, 0x00E5EAFE);
            summaryRows[3].setSegment(0, Utils.emptyText, stats[49], 0x000037FE, 0x00E5EAFE);
            summaryRows[4].setSegment(0, Utils.emptyText, stats[50], 0x000037FE, 0x00E5EAFE);
            summaryRows[5].setSegment(0, Utils.formatDecimal(2, stats[0]), 0, 0, 0);
            distributionLabel.setLabel("Summary:", false);
            break;
        case 2:
            buildDrivingRows();
            drivingRows[0].setSegment(0, Utils.emptyText, stats[19], 0x000037FE, 0x00E5EAFE);
            drivingRows[1].setSegment(0, Utils.emptyText, stats[36], 0x000037FE, 0x00E5EAFE);
            drivingRows[2].setSegment(0, Utils.emptyText, stats[37], 0x000037FE, 0x00E5EAFE);
            // formatValue returns the empty text for any input, so these two rows show no value.
            drivingRows[3].setSegment(0, formatValue(stats[47]), 0, 0, 0);
            drivingRows[4].setSegment(0, formatValue(stats[48]), 0, 0, 0);
            distributionLabel.setLabel("Driving:", false);
            break;
        case 3:
            buildPuttingRows();
            puttingRows[0].setSegment(0, Utils.formatDecimal(1, stats[16]), 0, 0, 0);
            puttingRows[1].setSegment(0, Utils.formatDecimal(1, stats[18]), 0, 0, 0);
            puttingRows[2].setSegment(0, Utils.emptyText, stats[33], 0x000037FE, 0x00E5EAFE);
            puttingRows[3].setSegment(0, Utils.emptyText, stats[34], 0x000037FE, 0x00E5EAFE);
            puttingRows[4].setSegment(0, Utils.emptyText, stats[35], 0x000037FE, 0x00E5EAFE);
            // Integer division by 100 drops the remainder: 250 shows as "2h".
            puttingRows[5].setSegment(0, "" + (stats[17] / 100) + "h", 0, 0, 0);
            distributionLabel.setLabel("Putting:", false);
            break;
        case 4:
            buildAverageRows();
            // Cells are indexed row * 5 + col, with column 0 the row label and columns 1 to 4
            // under the Par 3, 4, 5 and All headers; row 0 uses cells 1-4, row 1 cells 6-9, row 2
            // cells 11-14, row 3 cells 17-19 (cell 16 keeps its initial text) and row 4 cells
            // 21-24.
            averageCells[1].setLabel(Utils.formatDecimal(1, stats[39]), false);
            averageCells[2].setLabel(Utils.formatDecimal(1, stats[40]), false);
            averageCells[3].setLabel(Utils.formatDecimal(1, stats[41]), false);
            averageCells[4].setLabel(Utils.formatDecimal(1, stats[42]), false);
            averageCells[6].setLabel(Utils.formatDecimal(1, stats[25]), false);
            averageCells[7].setLabel(Utils.formatDecimal(1, stats[26]), false);
            averageCells[8].setLabel(Utils.formatDecimal(1, stats[27]), false);
            averageCells[9].setLabel(Utils.formatDecimal(1, stats[28]), false);
            averageCells[11].setLabel(Utils.formatDecimal(1, stats[29]), false);
            averageCells[12].setLabel(Utils.formatDecimal(1, stats[30]), false);
            averageCells[13].setLabel(Utils.formatDecimal(1, stats[31]), false);
            averageCells[14].setLabel(Utils.formatDecimal(1, stats[32]), false);
            averageCells[17].setLabel(String.valueOf(stats[20]), false);
            averageCells[18].setLabel(String.valueOf(stats[21]), false);
            averageCells[19].setLabel(String.valueOf(stats[19]), false);
            averageCells[21].setLabel(String.valueOf(stats[44]), false);
            averageCells[22].setLabel(String.valueOf(stats[45]), false);
            averageCells[23].setLabel(String.valueOf(stats[46]), false);
            averageCells[24].setLabel(String.valueOf(stats[43]), false);
            distributionLabel.setLabel("Averages:", false);
            break;
        }
    }

    /**
     * Returns the empty text for every value; the argument is not read.
     */
    private String formatValue(int value) {
        return Utils.emptyText;
    }

    /**
     * Builds the six hole-distribution bars once, stacked one pixel apart below the heading.
     * Unlike the other pages, these bars go into the root group rather than a newly added one.
     */
    private void buildOverviewRows() {
        int[] bounds = getBounds();
        int strideSpacing = 1;
        if (holeRows == null) {
            fitRowSpacing();
            WidgetGroup model = super.getRootItem();
            int[] labelBounds = distributionLabel.getBounds();
            int rowY = bounds[1] + labelBounds[3];
            holeRows = new PercentBar[6];
            for (int i = 0; i < 6; i++) {
                // "W" is a placeholder label that onEnter replaces; x = bounds[0] + 2 with width
                // bounds[2] - 4 leaves 2 px on each side.
                holeRows[i] = new PercentBar(this, "W", bounds[0] + 2, rowY);
                holeRows[i].setBackgroundColor(ScrollList.colorOffWhite);
                holeRows[i].setForegroundColor(0x00094509);
                holeRows[i].setTransparent(0);
                holeRows[i].setFont(Theme.getBoldFont());
                model.addWidget(this, holeRows[i]);
                // layout must run before the height is read on the next lines to place the
                // following row.
                holeRows[i].layout();
                holeRows[i].setWidth(bounds[2] - 4);
                // Next row starts one pixel below this one: heading bottom 50 and 18 px rows give
                // rows at 50, 69, 88 and so on.
                rowY += holeRows[i].getBounds()[3] + strideSpacing;
            }
            // The heading is added to each page's group, so it is shown with whichever page is
            // displayed.
            model.addWidget(this, distributionLabel);
        }
    }

    private void buildPuttingRows() {
        int[] bounds = getBounds();
        int strideSpacing = 1;
        if (puttingRows == null) {
            fitRowSpacing();
            // addItem(null) starts a new group for this page instead of using the root group.
            WidgetGroup model = super.addItem(null);
            int[] labelBounds = distributionLabel.getBounds();
            int rowY = bounds[1] + labelBounds[3];
            puttingRows = new PercentBar[6];
            for (int i = 0; i < 6; i++) {
                puttingRows[i] = new PercentBar(this, "W", bounds[0] + 2, rowY);
                puttingRows[i].setBackgroundColor(ScrollList.colorOffWhite);
                puttingRows[i].setForegroundColor(0x00094509);
                puttingRows[i].setTransparent(0);
                puttingRows[i].setFont(Theme.getBoldFont());
                model.addWidget(this, puttingRows[i]);
                puttingRows[i].layout();
                puttingRows[i].setWidth(bounds[2] - 4);
                rowY += puttingRows[i].getBounds()[3] + strideSpacing;
            }
            puttingRows[0].setLabel("Putts Per Round:", false);
            puttingRows[1].setLabel("Putts/GiR:", false);
            puttingRows[2].setLabel("1- Putts:", false);
            puttingRows[3].setLabel("2 Putts:", false);
            puttingRows[4].setLabel("3+ Putts:", false);
            puttingRows[5].setLabel("3 Putt Freq:", false);
            model.addWidget(this, distributionLabel);
        }
    }

    /**
     * Builds the averages table once: five header cells across (label column, then Par 3, 4, 5 and
     * All), then a 5 by 5 grid of cells whose columns copy the header cells' x and width.
     */
    private void buildAverageRows() {
        int[] bounds = getBounds();
        WidgetGroup model = null;
        if (headerCells == null) {
            fitRowSpacing();
            // Value columns are as wide as "WWw" less 5 px, and the label column takes what
            // remains after four of them and 5 px: 240 px with 25 px value columns leaves 240 -
            // 100 - 5 = 135.
            int valueColWidth = Theme.getPlainFont().stringWidth("WWw") - 5;
            int labelColWidth = bounds[2] - valueColWidth * 4 - 5;
            int[] labelBounds = distributionLabel.getBounds();
            int headerY = bounds[1] + labelBounds[3];
            model = super.addItem(null);
            headerCells = new TextArea[5];
            for (int i = 0; i < 5; i++) {
                headerCells[i] = new TextArea(this, Utils.emptyText, 0, headerY, false);
                headerCells[i].setBackgroundColor(ScrollList.colorOffWhite);
                headerCells[i].setForegroundColor(0x00094509);
                headerCells[i].setTransparent(0);
                headerCells[i].setFont(Theme.getBoldFont());
                headerCells[i].alignment = 0;
                model.addWidget(this, headerCells[i]);
            }
            int cursorX = bounds[0] + 1;
            headerCells[0].setLabel("Par", false);
            headerCells[0].setX(cursorX);
            headerCells[0].setWidth(labelColWidth - 1);
            headerCells[0].alignment = Graphics.HCENTER;
            // Each value column follows the previous one plus a 1 px gap: from x 1 with a 135 px
            // label column and 25 px value columns, the columns start at 136, 162, 188 and 214.
            cursorX += labelColWidth;
            headerCells[1].setLabel("3", false);
            headerCells[1].setX(cursorX);
            headerCells[1].setWidth(valueColWidth);
            cursorX += valueColWidth + 1;
            headerCells[2].setLabel("4", false);
            headerCells[2].setX(cursorX);
            headerCells[2].setWidth(valueColWidth);
            cursorX += valueColWidth + 1;
            headerCells[3].setLabel("5", false);
            headerCells[3].setX(cursorX);
            headerCells[3].setWidth(valueColWidth);
            cursorX += valueColWidth + 1;
            headerCells[4].setLabel("All", false);
            headerCells[4].setX(cursorX);
            headerCells[4].setWidth(valueColWidth);
            model.addWidget(this, distributionLabel);
        }
        if (averageCells == null) {
            // Thirty slots are allocated, but the 5 by 5 loops fill only indices 0 to 24.
            averageCells = new TextArea[30];
            int rowSpacing = 1;
            // Data rows start one pixel below the header row's bottom edge.
            int rowY = headerCells[0].getBounds()[1] + headerCells[0].getBounds()[3] + rowSpacing;
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 5; col++) {
                    averageCells[row * 5 + col] = new TextArea(this, Utils.emptyText, 0, rowY, false);
                    averageCells[row * 5 + col].setBackgroundColor(ScrollList.colorOffWhite);
                    averageCells[row * 5 + col].setForegroundColor(0x00094509);
                    averageCells[row * 5 + col].setTransparent(0);
                    averageCells[row * 5 + col].alignment = 0;
                    // Copying the header cell's x here and its width below keeps every data column
                    // lined up under its header.
                    averageCells[row * 5 + col].alignXTo(headerCells[col], false);
                    model.addWidget(this, averageCells[row * 5 + col]);
                    averageCells[row * 5 + col].setWidth(headerCells[col].getBounds()[2]);
                    // Column 0 holds the centred row title; columns 1 to 4 stay empty until
                    // onEnter writes values for page 4.
                    if (col == 0) {
                        averageCells[row * 5 + col].alignment = Graphics.HCENTER;
                        if (row == 0) {
                            averageCells[row * 5 + col].setLabel("Ave.Score", false);
                        } else if (row == 1) {
                            averageCells[row * 5 + col].setLabel("Ave.Putts", false);
                        } else if (row == 2) {
                            averageCells[row * 5 + col].setLabel("Ave.Putts, GIR", false);
                        } else if (row == 3) {
                            averageCells[row * 5 + col].setLabel("% Fairways", false);
                        } else if (row == 4) {
                            averageCells[row * 5 + col].setLabel("% Greens", false);
                        }
                    }
                }
                // The next row starts below a cell of the first row plus the 1 px gap, so all rows
                // are spaced by that cell's height.
                rowY += averageCells[row].getBounds()[3] + rowSpacing;
            }
        }
    }

    private void buildDrivingRows() {
        int[] bounds = getBounds();
        int strideSpacing = 1;
        if (drivingRows == null) {
            fitRowSpacing();
            WidgetGroup model = super.addItem(null);
            int[] labelBounds = distributionLabel.getBounds();
            int rowY = bounds[1] + labelBounds[3];
            drivingRows = new PercentBar[5];
            for (int i = 0; i < 5; i++) {
                drivingRows[i] = new PercentBar(this, "W", bounds[0] + 2, rowY);
                drivingRows[i].setBackgroundColor(ScrollList.colorOffWhite);
                drivingRows[i].setForegroundColor(0x00094509);
                drivingRows[i].setTransparent(0);
                drivingRows[i].setFont(Theme.getBoldFont());
                model.addWidget(this, drivingRows[i]);
                drivingRows[i].layout();
                drivingRows[i].setWidth(bounds[2] - 4);
                rowY += drivingRows[i].getBounds()[3] + strideSpacing;
            }
            drivingRows[0].setLabel("Fwy. Hit:", false);
            drivingRows[1].setLabel("Fwy. Left:", false);
            drivingRows[2].setLabel("Fwy. Right:", false);
            drivingRows[3].setLabel("Ave. Drive:", false);
            drivingRows[4].setLabel("Long. Drive:", false);
            model.addWidget(this, distributionLabel);
        }
    }

    private void buildSummaryRows() {
        int[] bounds = getBounds();
        int strideSpacing = 1;
        if (summaryRows == null) {
            fitRowSpacing();
            WidgetGroup model = super.addItem(null);
            int[] labelBounds = distributionLabel.getBounds();
            int rowY = bounds[1] + labelBounds[3];
            summaryRows = new PercentBar[6];
            for (int i = 0; i < 6; i++) {
                summaryRows[i] = new PercentBar(this, "W", bounds[0] + 2, rowY);
                summaryRows[i].setBackgroundColor(ScrollList.colorOffWhite);
                summaryRows[i].setForegroundColor(0x00094509);
                summaryRows[i].setTransparent(0);
                summaryRows[i].setFont(Theme.getBoldFont());
                model.addWidget(this, summaryRows[i]);
                summaryRows[i].layout();
                summaryRows[i].setWidth(bounds[2] - 4);
                rowY += summaryRows[i].getBounds()[3] + strideSpacing;
            }
            // Rows 0 and 5 show only a number, so their bars are hidden; onEnter passes them bar
            // value 0.
            summaryRows[0].barVisible = false;
            summaryRows[5].barVisible = false;
            summaryRows[0].setLabel("Ave.Score:", false);
            summaryRows[1].setLabel("Fairways:", false);
            summaryRows[2].setLabel("Greens:", false);
            summaryRows[3].setLabel("Sand Saves:", false);
            summaryRows[4].setLabel("Up&Downs:", false);
            summaryRows[5].setLabel("Ave. Sbf:", false);
            model.addWidget(this, distributionLabel);
        }
    }

    // Adjusts the row gap so that six rows fill the space below the header
    private void fitRowSpacing() {
        // Needed height is six rows plus seven gaps of rowStep. For example, 20 px rows with a
        // step of 5 need 120 + 35 = 155 px.
        int[] bounds = getBounds();
        // Space left after one row height: with screen height 160 and 20 px rows, 140 px remain
        // for six rows and seven gaps.
        int availableHeight = bounds[3] - measureLabel.getBounds()[3];
        int neededHeight = measureLabel.getBounds()[3] * 6 + 7 * rowStep;
        if (neededHeight > availableHeight) {
            // Shrinks the gap until the rows fit: 20 px rows and 140 px available start at 155 for
            // step 5, then 148, 141 and 134, so the method returns with rowStep 2.
            do {
                if (neededHeight <= availableHeight) {
                    return;
                }
                rowStep--;
                neededHeight = measureLabel.getBounds()[3] * 6 + 7 * rowStep;
            } while (rowStep >= 0);
            // Reached only when even a gap of 0 does not fit; the gap then falls back to 1.
            rowStep = 1;
        } else {
            // Grows the gap while space remains: with 170 px available, steps 6, 7 and 8 give 162,
            // 169 and 176, leaving rowStep at 8, the first step whose height exceeds the space.
            while (availableHeight > neededHeight) {
                rowStep++;
                neededHeight = measureLabel.getBounds()[3] * 6 + 7 * rowStep;
                if (rowStep < 0) {
                    rowStep--;
                    return;
                }
            }
        }
    }

    /**
     * The mode command moves forward one page as RIGHT does, so it wraps after the last page of
     * the screen size. The exit command returns to the previous screen.
     */
    public void onCommand(Command cmd) {
        if (cmd == modeCommand) {
            // The RIGHT game action is turned into a key code so the command takes the same path,
            // and the same wrap-around, as a RIGHT key press.
            onSelect(getKeyCode(Canvas.RIGHT));
        } else if (cmd == closeCommand2) {
            return;
        } else if (cmd == exitCommand) {
            // Leaves the screen through the navigator; any other command falls through without
            // effect.
            ScreenNavigator.getInstance().back();
        }
    }

    public void onSelect(int keyCode) {
        int[] sizes = Utils.getScreenSize();
        int screenHeight = sizes[1];
        // Pages run 0 to 4 at 208 px height or more and 0 to 3 below that, because the averages
        // table is not built on short screens.
        int lastPage = 4;
        if (screenHeight < 208) {
            lastPage = 3;
        }
        int gameAction = Utils.safeGameAction(this, keyCode);
        switch (gameAction) {
        case Canvas.UP:
        case Canvas.LEFT:
            // Stepping back from page 0 wraps to the last page, and stepping forward from the last
            // page wraps to page 0.
            if (getSelectedIndex() == 0) {
                super.setSelectedIndex(lastPage);
            } else {
                super.setSelectedIndex(super.getSelectedIndex() - 1);
            }
            onSelectionChanged(null);
            break;
        case Canvas.DOWN:
        case Canvas.RIGHT:
            if (getSelectedIndex() == lastPage) {
                super.setSelectedIndex(0);
            } else {
                super.setSelectedIndex(super.getSelectedIndex() + 1);
            }
            onSelectionChanged(null);
            break;
        }
    }

    public Displayable getDisplayable() {
        return this;
    }
}
