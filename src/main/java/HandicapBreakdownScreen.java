/*
 * Displays a handicap breakdown one player at a time: a header row with the player's label and
 * handicap sits above a scrolling table that has a heading row and one row per round. setRecords
 * loads the records and resets the view. paint rebuilds the table only when currentPlayer differs
 * from paintedIndex, so the left and right keys and the Next Player command just change the index
 * and repaint, wrapping at both ends. Update DB writes every record's handicap to the profile or
 * to the matching player. Back leaves the screen and, unless that update has succeeded, pushes a
 * prompt offering it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class HandicapBreakdownScreen extends FramedScreen implements ScreenHost, ActionListener {

	private ScrollList table = null;
	/**
	 * Index 0 shows the player label and index 1 the formatted handicap; both are created once and
	 * kept when new records arrive.
	 */
	private TextArea headerCells[];
	private Record[] records = null; // one record per player
	/**
	 * A paintedIndex of -1 forces a rebuild on the next paint, since it never equals a valid
	 * currentPlayer.
	 */
	private int paintedIndex = -1, currentPlayer = 0;
	/**
	 * Set only after updateDatabase succeeds and cleared by setRecords; while it is false, the
	 * Back command pushes the update prompt.
	 */
	private boolean updated = false;

	private Command nextPlayerCommand, 
					updateCommand;



	public HandicapBreakdownScreen() {
		super(null, null);
		addCommand(nextPlayerCommand = Utils.createCommandWithType("Next Player", 0, 4));
		addCommand(updateCommand = Utils.createCommandWithType("Update DB", 1, 4));
		addCommand(Utils.getBackCommand());
		setHeader(new BrandTitleBar("Hcp Breakdown"));
	// Build the player and handicap cells
		initHeaderCells();
		setListener(this);
	}

	public int getScreenId() { return 4; }
	public Displayable getDisplayable() { return this; }
	public void onEnter() { }

	/**
	 * The array must hold at least one record before the screen paints, since paint and the
	 * cycling methods index records[currentPlayer] and records.length-1.
	 */
	public void setRecords(Record[] records) {
		this.records = records;
		// New records start on the first player, not yet written to the database. Forces paint to
		// rebuild the table for them.
		currentPlayer = 0;
		updated = false;
		paintedIndex = -1;
	}

	/**
	 * Any game action other than left or right is ignored.
	 */
	public void onSelect(int keyCode) {
		int gameAction = Utils.safeGameAction(this, keyCode);
		switch (gameAction) {
			case Canvas.LEFT: showPreviousPlayer(); break;
			case Canvas.RIGHT: showNextPlayer(); break;
		}
	}

	/**
	 * Rewrites left and right into the clear and right-soft key codes before the superclass
	 * handles the key. getGameAction throws IllegalArgumentException for an invalid key code; that
	 * is caught, so the original code passes through unchanged.
	 */
	public boolean handleKey(int keyCode) {
		try {
			int ga = getGameAction(keyCode);
			if (ga == Canvas.LEFT) {
				keyCode = KEY_CLEAR;
			} else if (ga == Canvas.RIGHT) {
				keyCode = KEY_RIGHT_SOFT;
			}
		} catch (Exception e) { }
		return super.handleKey(keyCode);
	}

	/**
	 * The two cells are created only on the first call, then sized and placed on the top edge of
	 * the screen, reading b[0], b[1] and b[2] as x, y and width.
	 */
	private void initHeaderCells() {
		int[] b = getBounds();
// Build blank cells
		if (headerCells == null) {
			headerCells = new TextArea[2];
			headerCells[0] = new TextArea(this, "Player", 0, 0, ScrollList.colorOffWhite, 0x5F8360);
			headerCells[0].paddingY = 8;
			headerCells[0].setForegroundColor(0x1E5222);
			headerCells[0].setBackgroundColor(0xE6EBE5);
			headerCells[0].alignment = 1;
			headerCells[0].layout();
			headerCells[1] = new TextArea(this, "XX.X", 0, 0, ScrollList.colorOffWhite, 0x84A685);
			headerCells[1].setForegroundColor(ScrollList.colorOffWhite);
			headerCells[1].setFont(Theme.getBoldFont());
			headerCells[1].paddingY = 8;
			headerCells[1].alignment = 0;
			headerCells[1].layout();
			headerCells[1].setBackgroundColor(0x094509);
			headerCells[1].setTransparent(0);
			getRootItem().addWidget(this, headerCells[0]);
			getRootItem().addWidget(this, headerCells[1]);
		}
// Size and position the cells
		for (int i = 0; i < headerCells.length; i++) { headerCells[i].setY(b[1]); }
		// The player cell takes the width left beside the handicap cell, and the handicap cell is
		// then sized from that result, so this order matters. buildTable later resets the handicap
		// cell's width and x to line it up with the last table column.
		headerCells[0].setWidth(b[2] - headerCells[1].getWidth());
		headerCells[1].setWidth(b[2] - headerCells[0].getBounds()[2]);

		headerCells[0].setX(b[0]);
		headerCells[0].paddingX = 3;
		headerCells[1].setX(b[0] + headerCells[0].getBounds()[2]);
	}

	public void paint(Graphics g) {
		try {
		// Rebuild when the shown player changes
			if (paintedIndex != currentPlayer) {
				paintedIndex = currentPlayer;

				buildTable();

				// The content top is placed just below the player row both before and after
				// setHandler, so the table starts under it.
				super.getHandlerBounds()[1] = headerCells[0].getBounds()[1] + headerCells[0].getBounds()[3];
				setHandler(table);

				super.getHandlerBounds()[1] = headerCells[0].getBounds()[1] + headerCells[0].getBounds()[3];
			// Update table cell labels
				headerCells[0].setLabel(records[currentPlayer].label, false);
				// The header passes the handicap through Utils.formatDecimal, whereas
				// updateDatabase saves the raw int as text.
				headerCells[1].setLabel(Utils.formatDecimal(1, records[currentPlayer].handicap), false);
			}
		} catch (Exception e) { e.printStackTrace(); }
	// Update layout
		super.paint(g);
	}

	private void buildTable() {
		int[] b = getBounds();
// Build cells
		TextStyle hcpCell = null;
		Record rec = records[currentPlayer];
		// One extra row holds the column headings, so a player with 4 rounds gets 5 rows; the list
		// is as tall as the screen minus the player row.
		int itemCount = rec.roundCount + 1;
		table = new ScrollList(itemCount, b[3]-headerCells[0].getBounds()[3], 0xE6EBE7, true);

		// Splits the width into five equal columns and gives the remainder to the last one. For a
		// width of 176, w is 35 and wr is 1: the first four columns are 33 wide and the last is 44
		// (35+1+8). The handicap header cell then becomes 36 wide at x 142 (176-36+2).
		int w = b[2] / 5, wr = 0;
		if ((w*5) < b[2]) { wr = b[2] - (w*5); }
		table.getItem(0).addStyledCell("Date", 0x84A685, ScrollList.colorOffWhite, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineDivider, w-2);
		table.getItem(0).addStyledCell("P.Hcp", 0x84A685, ScrollList.colorOffWhite, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineDivider, w-2);
		table.getItem(0).addStyledCell("Sbf", 0x84A685, ScrollList.colorOffWhite, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineDivider, w-2);
		table.getItem(0).addStyledCell("Diff", 0x84A685, ScrollList.colorOffWhite, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineDivider, w-2);
		table.getItem(0).addStyledCell("Adj.Hcp", 0x84A685, ScrollList.colorOffWhite, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineNone, w+wr+8);

		headerCells[1].setWidth(w+wr);
		headerCells[1].setX(b[2] - headerCells[1].getWidth()+2);

		int idx = 1;
		for (int i = 0; i < rec.roundCount; i++) {
			// Each entry is a string array read by index: 0 goes under Date, 3 under P.Hcp, 1
			// under Sbf, 2 under Diff and 4 under Adj.Hcp, while 5 selects the date colour.
			String[] cell = (String[])rec.entries.elementAt(i);
			if (cell[5].equals("9")) {
			// Entries flagged "9" get amber text
				table.getItem(idx).addStyledCell(cell[0], ScrollList.colorAmber, ScrollList.colorBlack, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineDivider, w-2);
			} else {
				table.getItem(idx).addStyledCell(cell[0], ScrollList.colorOffWhite, ScrollList.colorBlack, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineDivider, w-2);
			}
			table.getItem(idx).addStyledCell(cell[3], ScrollList.colorOffWhite, ScrollList.colorBlack, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineDivider, w-2);
			table.getItem(idx).addStyledCell(cell[1], ScrollList.colorOffWhite, ScrollList.colorBlack, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineDivider, w-2);
			table.getItem(idx).addStyledCell(cell[2], ScrollList.colorOffWhite, ScrollList.colorBlack, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineDivider, w-2);
			hcpCell = table.getItem(idx).addStyledCell(cell[4], ScrollList.colorOffWhite, ScrollList.colorBlack, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineNone, w+wr+8);
			hcpCell.textColor = ScrollList.colorOffWhite;
			hcpCell.font = Theme.getBoldFont();
			// The Diff text picks the fill of the Adj.Hcp cell. "+-" is tested before "+" because
			// it also starts with "+"; it gets an off-white fill with black text. Other "+" values
			// get the colorRedCopy fill, and anything else gets colorBlackCopy.
			if (cell[2].startsWith("+-")) {
				hcpCell.fillColor = ScrollList.colorOffWhite;
				hcpCell.textColor = ScrollList.colorBlack;
			} else if (cell[2].startsWith("+")) {
				hcpCell.fillColor = ScrollList.colorRedCopy;
			} else {
				hcpCell.fillColor = ScrollList.colorBlackCopy;
			}
			idx++;
		}
	}

	/**
	 * Back calls the navigator's back first and only then, if the records are not saved, pushes
	 * the prompt asking to update the database.
	 */
	public void onCommand(Command c) {
		if (c.getCommandType() == Command.BACK) {
			ScreenNavigator.getInstance().back();
			if (!updated) {
				ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getMessageScreen("Update DB", "Would you like to update the handicap database with the newly calculated handicap(s)?", 4, 12));
			}
		} else if (c == nextPlayerCommand) {
			showNextPlayer();
		} else if (c == updateCommand) {
			// A failed update shows its own message and leaves the prompt on Back.
			if (updateDatabase()) {
				updated = true;
				Utils.showAlert("Your 'Profile' and the 'Players' database have been updated.");
			}
		}
	}

	/**
	 * Returns true only when every record has been saved; any exception is printed and reported
	 * through an alert, and the method then returns false.
	 */
	public boolean updateDatabase() {
		try {
			Player p = null;
			int id = -1, val = 0;
// Apply the new handicap value(s) to the player(s)
			for (int i = 0; i < records.length; i++) {
				// Player id 9999 marks the user's own profile; any other id is looked up as a
				// player. An exception stops the loop and leaves earlier saves in place.
				id = records[i].playerId;
				// The handicap is saved as its integer text.
				val = records[i].handicap;
				if (id == 9999) {
					GolfDataStore.getInstance().getProfile().setHandicap(val+"");
					GolfDataStore.getInstance().saveProfile();
				} else {
					p = GolfDataStore.getInstance().findPlayerById(id);
					p.setHandicap(val+""); GolfDataStore.getInstance().savePlayer(p);
				}
			}
			return true;
		} catch (Exception e) { e.printStackTrace(); Utils.showAlert("An error occured updating the profile and players database."); }
		return false;
	}

	private void showNextPlayer() {
		// Wraps from the last player to the first; the repaint then rebuilds the table because
		// paintedIndex no longer matches. With a single record the index stays 0, so nothing is
		// rebuilt.
		if (currentPlayer == records.length-1) { currentPlayer = 0; } else { currentPlayer++; }
		repaint();
	}

	private void showPreviousPlayer() {
		// Wraps from the first player to the last, so 0 becomes 2 when there are three records.
		if (currentPlayer == 0) { currentPlayer = records.length-1; } else { currentPlayer--; }
		repaint();
	}
}
