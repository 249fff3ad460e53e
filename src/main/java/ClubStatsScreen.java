/*
 * Shows a per-club statistics table for the current profile under a fixed title row. The
 * constructor builds the title row once through layoutHeader. setClubs stores the data and drops
 * any built table, and the next paint rebuilds it through buildTable, which is skipped while a
 * table exists. Each clubs entry is read as {club id, times used, average distance, longest
 * distance}. A LEFT game action becomes KEY_CLEAR, and the Help command opens a message screen
 * that explains the columns.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class ClubStatsScreen extends FramedScreen implements ScreenHost, ActionListener {

    private TextArea[] rows;
    /**
     * Stays null until the first paint, and setClubs resets it to null so new data gets a new
     * table.
     */
    private ScrollList table = null;
    private int[][] clubs = null;
    private int clubTotal = 0;

    public ClubStatsScreen() {
        super( null, null );

        addCommand( Utils.getBackCommand() );
        addCommand( Utils.createCommandWithType( "Help", 0, Command.OK ) );

        setHeader( new BrandTitleBar( "Club Statistics" ) );

        layoutHeader();

        setListener( this );
    }

    public int getScreenId() {
        return 4;
    }

    public Displayable getDisplayable() {
        return this;
    }

    public void onEnter() {
    }

    public void onSelect( int id ) {
    }

    /**
     * Clearing table here makes the next paint rebuild from the new data. This must be called
     * before the screen is first painted, because buildTable reads clubs.length.
     */
    public void setClubs( int[][] value ) {
        clubs = value;
        table = null;
    }

    private void layoutHeader() {

        // bounds is read as {x, y, width, height}, and the title row is pinned to the top-left
        // corner across the full width.
        int[] bounds = getBounds();
        // The title row is built and added to the root only on the first call, so a later layout
        // only moves and resizes it rather than adding a duplicate widget.
        if( rows == null ) {
            rows = new TextArea[1];
            rows[0] = new TextArea( this, "Stroke Lengths: " + GolfDataStore.getInstance().getProfile().getName(), 0, 0, ScrollList.colorOffWhite, 0x5F8360 );

            rows[0].paddingY = 8;
            rows[0].setForegroundColor( 0x1E5222 );
            rows[0].setBackgroundColor( 0xE6EBE5 );

            rows[0].alignment = 1;
            rows[0].layout();

            getRootItem().addWidget( this, rows[0] );
        }

        int i = 0;
        for (; i < rows.length; i++) {
                rows[i].setY(bounds[1]);
        }

        rows[0].setWidth(bounds[2]);
        rows[0].setX(bounds[0]);
        rows[0].paddingX = 3;
    }

    public boolean handleKey(int keyCode) {
            try {
                    // A LEFT game action is rewritten to KEY_CLEAR before the base class sees it.
                    // getGameAction can throw for key codes with no game action, and the catch
                    // lets such keys pass through unchanged.
                    if (this.getGameAction(keyCode) == Canvas.LEFT) {
                            keyCode = KEY_CLEAR;
                    }

            } catch (Exception ignored) {
            }
            return super.handleKey(keyCode);
    }

    public void paint(Graphics g) {
            try {
                    buildTable();
                    // The table's handler area starts right below the title row, at the title
                    // row's y plus its height; y 0 and height 24 give 24. It is written both
                    // before and after setHandler so the value holds once setHandler returns.
                    super.getHandlerBounds()[1] = rows[0].getBounds()[1] + rows[0].getBounds()[3];
                    setHandler( table );
                    super.getHandlerBounds()[1] = rows[0].getBounds()[1] + rows[0].getBounds()[3];
            } catch (Exception e) {
                    e.printStackTrace();
            }

            super.paint(g);
    }

    private String formatDistance(int distance) {
            // The unit follows the game settings count: 0 gives metres and any other value gives
            // yards, so 150 becomes "150 m" or "150 y".
            return "" + distance + " " + (GolfDataStore.getInstance().getGameSettings().getCount() == 0 ? "m" : "y");
    }

    private void buildTable() {
            if (table != null) {
                    return;
            }
            int[] bounds = getBounds();
            clubTotal = GolfDataStore.getInstance().getClubCount();
            int len = clubs.length;
            // There is one row for the column titles plus one per club entry, and the list height
            // is the screen height less the title row's height.
            table = new ScrollList(len + 1, bounds[3] - rows[0].getBounds()[3], 0xE6EBE7,
                            true);

            // The width is split into four equal columns, and any remainder goes into free; a
            // width of 242 gives columnWidth 60 and free 2.
            int columnWidth = bounds[2] / 4;
            int free = 0;
            if (columnWidth * 4 < bounds[2]) {
                    free = bounds[2] - columnWidth * 4;
            }
            table.getItem(0).addStyledCell("Club",
                            0x84A685,
                            ScrollList.colorOffWhite, ScrollList.flagRight, ScrollList.lineBottom,
                            ScrollList.lineDivider, columnWidth );


            table.getItem(0).addStyledCell("Used",
                            0x84A685,
                            ScrollList.colorOffWhite, ScrollList.flagRight, ScrollList.lineBottom,
                            ScrollList.lineDivider, columnWidth );
            table.getItem(0).addStyledCell("Avg.",
                            0x84A685,
                            ScrollList.colorOffWhite, ScrollList.flagRight, ScrollList.lineBottom,
                            ScrollList.lineDivider, columnWidth );
            // The last column takes lineNone where the others take lineDivider.
            table.getItem(0).addStyledCell("Long.",
                            0x84A685,
                            ScrollList.colorOffWhite, ScrollList.flagRight, ScrollList.lineBottom,
                            ScrollList.lineNone, columnWidth );

            // tableRow advances only when a row is filled, so skipped unknown clubs leave unused
            // rows at the end of the list rather than gaps between rows.
            int tableRow = 1;
            for (int i = 0; i < len; i++) {
                    // vals[1] is the use count, vals[2] the average distance and vals[3] the
                    // longest distance.
                    int[] vals = clubs[i];

                    Club club = GolfDataStore.getInstance().findClubById(clubs[i][0]);
                    if (club == null) {
                            // An unknown club id gets no row; the clubs after it still do.
                            continue;
                    }


                    String clubName = club.getDescription();

                    table.getItem(tableRow).addStyledCell(clubName, ScrollList.colorOffWhite,
                                    ScrollList.colorBlack, ScrollList.flagRight, ScrollList.lineBottom,
                                    ScrollList.lineDivider, columnWidth );


                    table.getItem(tableRow).addStyledCell(
                                    Utils.emptyText+vals[1],
                                    ScrollList.colorOffWhite, ScrollList.colorBlack,
                                    ScrollList.flagRight, ScrollList.lineBottom, ScrollList.lineDivider, columnWidth
                                    );


                    table.getItem(tableRow).addStyledCell(formatDistance(vals[2]),
                                    ScrollList.colorOffWhite, ScrollList.colorBlack,
                                    ScrollList.flagRight, ScrollList.lineBottom, ScrollList.lineDivider, columnWidth
                                    );
                    table.getItem(tableRow).addStyledCell(formatDistance(vals[3]),
                                    ScrollList.colorOffWhite, ScrollList.colorBlack,
                                    ScrollList.flagRight, ScrollList.lineBottom, ScrollList.lineNone, columnWidth
                                    );

                    // highlight clubs that were used
                    if (vals[1] > 0) {
                            // A used club is marked by filling its name cell yellow.
                            table.getItem(tableRow).getCell(0).fillColor = ScrollList.colorAmberCopy;

                    }

                    tableRow++;
            }
    }

    public void onCommand(Command c) {
            // Only back and Help are added in the constructor, so any command that is not BACK is
            // handled as Help.
            if (c.getCommandType() == Command.BACK) {
                    ScreenNavigator.getInstance().back();
            } else {

                    StringBuffer help = new StringBuffer(100);
                    help.append("Fields:\n");
                    help
                                    .append("  'Club': the name of the club.\n");
                    help
                                    .append("  'Used': how often you used the club.\n");
                    help
                                    .append("  'Avg.': average distance you hit the ball with club.\n");
                    help
                                    .append("  'Long.': the longest distance you hit the ball with club.\n");
                    help
                                    .append("\n\nClubs you actually used are highlighted yellow to easily identify them.");


                    ScreenNavigator.getInstance().push(
                                    ProfileCardScreens.getInstance().getMessageScreen("Help", help.toString(),
                                                    6, 0));
            }
    }
}
