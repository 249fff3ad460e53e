/*
 * Shows one player's round statistics as four pages of labelled bar rows: score distribution,
 * averages, driving and putting. getInstance creates the single instance on its first call, and
 * every call resets it to the first player. onEnter fetches the current player's stat array from
 * the active round and builds the header labels and all four row groups if they do not exist yet.
 * It then fills only the rows of the page given by the selected index. Up and down keys cycle
 * through players, left and right keys cycle through pages, both wrap at the ends, and each key
 * press then calls onSelectionChanged.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class HoleStatsScreen extends MenuCanvas implements ActionListener, ScreenHost {

	private Command helpCommand, backCommand;
	/**
	 * One array per page. Each stays null until its init method first runs, is then built once,
	 * and is kept for the life of the shared instance.
	 */
	private PercentBar[] scoreRows, strokeRows, drivingRows, puttingRows;
	/**
	 * Two header labels shared by all pages: [0] holds the page title and [1] the player's name or
	 * initials. Each page's group adds both labels.
	 */
	private TextArea[] headerLabels;
	
	/**
	 * rowSpacing is changed by adjustRowSpacing, and each page build starts from the value the
	 * previous build left.
	 */
	private int rowSpacing = 5, scrollIndex = 0, roundHoles = 0;
	private StringBuffer textBuffer = new StringBuffer(20);
	
	/**
	 * Only the height of this label is used, as a row-height sample in adjustRowSpacing.
	 */
	public TextArea measureLabel = new TextArea(null, "XXXXx", 0, 0, false);
	public SelectField headerValue = new SelectField(null, Utils.emptyText, 0, 0, 0);
	
	private int playerIndex = 0;
	
	
	/**
	 * labelColors and valueColors are indexed in parallel. Row i of the score page gets entry i of
	 * each, and the first two stroke rows use entries 0 and 1.
	 */
	private static final int[] labelColors = { ScrollList.colorAmberCopy, ScrollList.colorRedCopy, 
		ScrollList.colorBrightCopy, ScrollList.colorBlackCopy, ScrollList.colorBlackCopy2,
		ScrollList.colorBlackCopy3};
	private static final int[] valueColors = { 0xffffd9, 0xffeaeb, 0xfaf4da, 0xd9fde1, 0xd9fde1, 0xd9fde1};
	

	private static HoleStatsScreen instance = null;
	public int getScreenId() { return 4; } 
	public Displayable getDisplayable() { return this; }
	
	public void handleLayout(Widget laf) {
	}

	
	private HoleStatsScreen(String title) {
		helpCommand = Utils.createCommandWithType("Navigate", 0, Command.OK);
		addCommand(helpCommand);
		backCommand = Utils.getBackCommand();
		addCommand(backCommand);
		setHeader(new BrandTitleBar("Statistics"));
		super.setMode(0);
		super.setBackgroundColor(0xe6ebe5);
		setListener(this);
		super.setSelectedIndex(0);
	}
	
	/**
	 * Later calls return the same object, so rows and headers built on one visit are still there
	 * on the next.
	 */
	public static HoleStatsScreen getInstance() {
		if (instance == null) {
			instance = new HoleStatsScreen(Utils.localize("Game: Hole"));
		}
		// These are refreshed on every call because the single instance is reused: each round
		// starts at its first player.
		instance.roundHoles = GolfDataStore.getInstance().getGameSettings().getCount();
		instance.playerIndex = 0;
		return instance;
	}

	/**
	 * Builds the two labels on the first call only. Every call then places them side by side on
	 * the top edge of the bounds. The title label is as wide as the bold text "Shot Distribution:"
	 * plus 3, and the name label takes the remaining width: with a bounds width of 176 and a title
	 * width of 100, the name label is 76 wide. Vertical padding is 2 on screens shorter than 208
	 * pixels and 8 otherwise.
	 */
	private void updateHeaderLabels() {
		int[] bounds = getBounds();
		int[] sizes = Utils.getScreenSize();
		if (headerLabels == null) {
			headerLabels = new TextArea[2];
			headerLabels[0] = new TextArea(this, "Hole Distribution:",
					0, 0, ScrollList.colorOffWhite, 0x5f8360);
			headerLabels[0].paddingY = (sizes[1] < 208) ? 2 : 8;
			headerLabels[0].setForegroundColor(0x094509);
			headerLabels[0].setBackgroundColor(0xe6ebe5);
			headerLabels[0].alignment = Graphics.HCENTER;
			headerLabels[0].layout();
			headerLabels[1] = new TextArea(this, "Taylor", 0, 0, ScrollList.colorOffWhite, 0x84a685);
			headerLabels[1].setBackgroundColor(0xe6ebe5);
			headerLabels[1].setForegroundColor(ScrollList.colorBlack);
			headerLabels[1].paddingY = (sizes[1] < 208) ? 2 : 8;
			headerLabels[1].alignment = Graphics.HCENTER;
			headerLabels[1].layout();
		}
		for (int i = 0; i < headerLabels.length; i++) {
			headerLabels[i].setY(bounds[1]);
		}
		headerLabels[0].setWidth(Theme.getBoldFont().stringWidth("Shot Distribution:") + 3);
		headerLabels[1].setWidth(bounds[2] - headerLabels[0].getBounds()[2]);
		headerLabels[0].setX(bounds[0] + 3);
		headerLabels[1].setX(bounds[0] + headerLabels[0].getBounds()[2]);
	}
	

	// rounded percentage of value relative to base
	private int percentOf(int base, int value) {
		// Computes the percentage in hundredths and then rounds half up. For base 18 and value 5,
		// 50000/18 = 2777, and (2777+50)/100 = 28. A zero base or a value of zero or less returns
		// 0 without dividing.
		if ( value <= 0 || base == 0 ){ return 0; } else {
			int result = (value*100*100)/base; 
			return (result+50)/100;
		}
	}

	
	/**
	 * The round's hole number is the percentage base for the per-hole rows. Only the selected
	 * page's rows are refilled, so the other pages keep the values from the last time they were
	 * shown.
	 */
	public void onEnter() {
		int[] stats = getStatsProvider().computePlayerStats(playerIndex, -1);
		
		int holeCount = getStatsProvider().roundInfo.holeNumber;
		int screenWidth = Utils.getScreenSize()[0];
		updateHeaderLabels();
		
		// updateHeaderLabels must run first, because each init method reads headerLabels[0]'s
		// height to place its first row. The init calls inside each case find their array already
		// built and return at once. The order of these calls also sets the order of the added
		// items: stroke, then driving, then putting.
		initScoreRows(); initStrokeRows(); initDrivingRows(); initPuttingRows();
		switch (getSelectedIndex()) {
		case 0: initScoreRows();
				scoreRows[0].setLabel("Eagles:", false);
				scoreRows[1].setLabel("Birdies:", false);
				scoreRows[2].setLabel("Pars:", false);
				scoreRows[3].setLabel("Bogies+:", false);
				scoreRows[4].setLabel("D.Bogies:", false);
				scoreRows[5].setLabel("T.Bogies:", false);
				// stats[10] to stats[15] fill the six labels in order. Each row shows the raw
				// count as text, and its bar shows that count as a share of holeCount.
				scoreRows[0].setSegment(0, stats[10] + "", percentOf(holeCount, stats[10]), labelColors[0], valueColors[0]);
				scoreRows[1].setSegment(0, stats[11] + "", percentOf(holeCount, stats[11]), labelColors[1], valueColors[1]);
				scoreRows[2].setSegment(0, stats[12] + "", percentOf(holeCount, stats[12]), labelColors[2], valueColors[2]);
				scoreRows[3].setSegment(0, stats[13] + "", percentOf(holeCount, stats[13]), labelColors[3], valueColors[3]);
				scoreRows[4].setSegment(0, stats[14] + "", percentOf(holeCount, stats[14]), labelColors[4], valueColors[4]);
				scoreRows[5].setSegment(0, stats[15] + "", percentOf(holeCount, stats[15]), labelColors[5], valueColors[5]);
				headerLabels[0].setText("Hole Distribution:", false);
				// Screens narrower than 176 pixels show the initials instead of the full name, so
				// the text fits the right-hand header.
				headerLabels[1].setText(screenWidth < 176 ? getStatsProvider().getPlayer(playerIndex).getInitials() : getStatsProvider().getPlayer(playerIndex).getName(), false);
				break;
		case 1: initStrokeRows();
				strokeRows[0].setSegment(0, stats[3] + "", 0, labelColors[0], valueColors[0]);
				strokeRows[1].setSegment(0, stats[4] + "", 0, labelColors[1], valueColors[1]);
				// The fairway row is a ratio over stats[19]. With 7 of 14 it reads "7/14", and
				// percentOf(14, 7) gives 50. The greens row uses stats[22] over the hole count.
				strokeRows[2].setSegment(0, stats[16] + "/" + stats[19], percentOf(stats[19], stats[16]), 0x37fe, 0xe5eafe);
				strokeRows[3].setSegment(0, stats[22] + "/" + holeCount, percentOf(holeCount, stats[22]), 0x37fe, 0xe5eafe);
				// These rows pass 0 for the percentage and both colours, and initStrokeRows hides
				// their bars.
				strokeRows[4].setSegment(0, (stats[23] + "/" + holeCount), 0, 0, 0);
				strokeRows[5].setSegment(0, stats[27] + "", 0, 0, 0);
				headerLabels[0].setText("Averages:", false);
				headerLabels[1].setText(screenWidth < 176 ? getStatsProvider().getPlayer(playerIndex).getInitials() : getStatsProvider().getPlayer(playerIndex).getName(), false);
				break;
		case 2: initDrivingRows();
				// All three driving rows divide by the same stats[19], so the hit, left and right
				// bars are shares of one total.
				drivingRows[0].setSegment(0, stats[16] + "/" + stats[19], percentOf(stats[19], stats[16]), 0x37fe, 0xe5eafe);
				drivingRows[1].setSegment(0, stats[40] + "/" + stats[19], percentOf(stats[19], stats[40]), 0x37fe, 0xe5eafe);
				drivingRows[2].setSegment(0, stats[41] + "/" + stats[19], percentOf(stats[19], stats[41]), 0x37fe, 0xe5eafe);
				drivingRows[3].setSegment(0, "---", 0, 0,0);
				drivingRows[4].setSegment(0, "---", 0,  0, 0);
				headerLabels[0].setText("Driving:", false);
				headerLabels[1].setText(screenWidth < 176 ? getStatsProvider().getPlayer(playerIndex).getInitials() : getStatsProvider().getPlayer(playerIndex).getName(), false);
				break;
		case 3: initPuttingRows();
				// The first two putting rows show ratios with no bar fill. Rows 2 to 4 show
				// 1-putt, 2-putt and 3+-putt counts as a percentage of the holes.
				puttingRows[0].setSegment(0, stats[23] + "/" + holeCount, 0, 0, 0);
				puttingRows[1].setSegment(0, stats[24] + "/" + stats[22], 0, 0, 0);
				puttingRows[2].setSegment(0, stats[25] + "", percentOf(holeCount, stats[25]), 0x37fe, 0xe5eafe);
				puttingRows[3].setSegment(0, stats[26] + "", percentOf(holeCount, stats[26]), 0x37fe, 0xe5eafe);
				puttingRows[4].setSegment(0, stats[27] + "", percentOf(holeCount, stats[27]), 0x37fe, 0xe5eafe);
				headerLabels[0].setText("Putting:", false);
				headerLabels[1].setText(screenWidth < 176 ? getStatsProvider().getPlayer(playerIndex).getInitials() : getStatsProvider().getPlayer(playerIndex).getName(), false);
				break;
		}
	}
	
	/**
	 * Fetches the round from the data store on each call, so the screen always reads whichever
	 * round is current.
	 */
	private ScoreCard getStatsProvider() {
		return GolfDataStore.getInstance().getRound();
	}

	
	/**
	 * Builds six rows once and stacks them from just below the title label. Each row is laid out
	 * and then set to the bounds width minus 4, which leaves 2 pixels on each side. This group
	 * goes into the root item, and its labels are set in onEnter, not here.
	 */
	private void initScoreRows() {
		int gap = 1;
		int[] bounds = getBounds();
		if (scoreRows == null) {
			// This runs before the rows are built, and rowSpacing carries over from the previous set.
			adjustRowSpacing();
			WidgetGroup menu = super.getRootItem();
			// headerLabels must already exist here. updateHeaderLabels creates them, and onEnter
			// calls it before any init method.
			int y = bounds[1] + headerLabels[0].getBounds()[3];
			scoreRows = new PercentBar[6];
			for(int i = 0; i < scoreRows.length; i++) {
				scoreRows[i] = new PercentBar(this, "W", bounds[0] + 2, y);
				scoreRows[i].setBackgroundColor(ScrollList.colorOffWhite);
				scoreRows[i].setForegroundColor(0x094509);
				scoreRows[i].setTransparent(0);
				scoreRows[i].setFont(Theme.getBoldFont());
				menu.addWidget(this, scoreRows[i]);
				scoreRows[i].layout();
				scoreRows[i].setWidth(bounds[2] - 4);
				// The next row's y is this row's laid-out height plus gap. With 14-pixel rows they
				// sit at y0, y0+15, y0+30 and so on.
				y += scoreRows[i].getBounds()[3] + gap;
			}
			// The same two header label objects are added to each page's group.
			menu.addWidget(this, headerLabels[0]);
			menu.addWidget(this, headerLabels[1]);
		}
	}

	
	
	/**
	 * Uses the same stacking as the score rows, but for five rows in a newly added item, and sets
	 * the fixed labels once after the loop.
	 */
	private void initPuttingRows() {
		int gap = 1;
		int[] bounds = getBounds();
		if (puttingRows == null) {
			adjustRowSpacing();
			WidgetGroup menu = super.addItem(null);
			int y = bounds[1] + headerLabels[0].getBounds()[3];
			puttingRows = new PercentBar[5];
			for(int i = 0; i < puttingRows.length; i++) {
				puttingRows[i] = new PercentBar(this, "W", bounds[0] + 2, y);
				puttingRows[i].setBackgroundColor(ScrollList.colorOffWhite);
				puttingRows[i].setForegroundColor(0x094509);
				puttingRows[i].setTransparent(0);
				puttingRows[i].setFont(Theme.getBoldFont());
				menu.addWidget(this, puttingRows[i]);
				puttingRows[i].layout();
				puttingRows[i].setWidth(bounds[2] - 4);
				y += puttingRows[i].getBounds()[3] + gap;
			}
			puttingRows[0].setLabel("Putts:", false);
			puttingRows[1].setLabel("Putts/GiR:", false);
			puttingRows[2].setLabel("1 putts:", false);
			puttingRows[3].setLabel("2 Putts:", false);
			puttingRows[4].setLabel("3+ Putts:", false);
			menu.addWidget(this, headerLabels[0]);
			menu.addWidget(this, headerLabels[1]);
		}
	}

	
	
	/**
	 * On screens 132 pixels wide or narrower the fairway labels drop the "Fwy." prefix to fit.
	 */
	private void initDrivingRows() {
		int gap = 1;
		int[] bounds = getBounds();
		int screenWidth = Utils.getScreenSize()[0];
		if (drivingRows == null) {
			adjustRowSpacing();
			WidgetGroup menu = super.addItem(null);
			int y = bounds[1] + headerLabels[0].getBounds()[3];
			drivingRows = new PercentBar[5];
			for(int i = 0; i < drivingRows.length; i++) {
				drivingRows[i] = new PercentBar(this, "W", bounds[0] + 2, y);
				drivingRows[i].setBackgroundColor(ScrollList.colorOffWhite);
				drivingRows[i].setForegroundColor(0x094509);
				drivingRows[i].setTransparent(0);
				drivingRows[i].setFont(Theme.getBoldFont());
				menu.addWidget(this, drivingRows[i]);
				drivingRows[i].layout();
				drivingRows[i].setWidth(bounds[2] - 4);
				y += drivingRows[i].getBounds()[3] + gap;
			}
			drivingRows[0].setLabel(screenWidth > 132 ? "Fwy. Hit:" : "Hit:", false);
			drivingRows[1].setLabel( screenWidth > 132 ? "Fwy. Left:" : "Left:", false);
			drivingRows[2].setLabel(screenWidth > 132 ? "Fwy. Right:" : "Right", false);
			drivingRows[3].setLabel("Ave. Drive:", false);
			drivingRows[4].setLabel("Long. Drive:", false);
			menu.addWidget(this, headerLabels[0]);
			menu.addWidget(this, headerLabels[1]);
		}
	}

	
	private void initStrokeRows() {
		int gap = 1;
		int[] bounds = getBounds();
		int screenWidth = Utils.getScreenSize()[0];
		if (strokeRows == null) {
			adjustRowSpacing();
			WidgetGroup menu = super.addItem(null);
			int y = bounds[1] + headerLabels[0].getBounds()[3];
			strokeRows = new PercentBar[6];
			for(int i = 0; i < strokeRows.length; i++) {
				strokeRows[i] = new PercentBar(this, "W", bounds[0] + 2, y);
				strokeRows[i].setBackgroundColor(ScrollList.colorOffWhite);
				strokeRows[i].setForegroundColor(0x094509);
				strokeRows[i].setTransparent(0);
				strokeRows[i].setFont(Theme.getBoldFont());
				menu.addWidget(this, strokeRows[i]);
				strokeRows[i].layout();
				strokeRows[i].setWidth(bounds[2] - 4);
				y += strokeRows[i].getBounds()[3] + gap;
			}
			// Only the fairways and greens rows keep a visible bar; the other four show text only.
			strokeRows[0].barVisible = false;
			strokeRows[1].barVisible = false;
			strokeRows[4].barVisible = false;
			strokeRows[5].barVisible = false;
			strokeRows[0].setLabel(screenWidth > 132 ? "Strokes:" : "Str:", false);
			strokeRows[1].setLabel("Net:", false);
			strokeRows[2].setLabel(screenWidth > 132 ? "Fairways:" : "Fwys:", false);
			strokeRows[3].setLabel(screenWidth > 132 ? "Greens:" : "Green:", false);
			strokeRows[4].setLabel("Putts:", false);
			strokeRows[5].setLabel("3 Putts:", false);
			menu.addWidget(this, headerLabels[0]);
			menu.addWidget(this, headerLabels[1]);
		}
	}
	
	
	// fits the row spacing to the height left below the header
	private void adjustRowSpacing() {
		int contentHeight = getBounds()[3] - measureLabel.getBounds()[3];
		// This allows 7 gaps of rowSpacing plus six sample-label heights. With a content height of
		// 100 and a label height of 12, contentHeight is 88. Starting from rowSpacing 5 (107), it
		// steps down to 2 (86) and returns.
		int currentHeight = (7*rowSpacing) + (measureLabel.getBounds()[3] * 6);
		if (currentHeight > contentHeight) {
			do {
				if (currentHeight <= contentHeight) return;
				else {
					rowSpacing--;
				}
				currentHeight = (7*rowSpacing) + (measureLabel.getBounds()[3] * 6);
			} while (rowSpacing >= 0);
			// This is reached only if no spacing fits, even after rowSpacing goes negative.
			rowSpacing = 1;
		} else {
			// The loop stops at the first spacing whose height reaches the content height, which is
			// one past the last spacing that fits.
			while (contentHeight > currentHeight) {
				rowSpacing++;
				currentHeight = (7*rowSpacing) + (measureLabel.getBounds()[3] * 6);
				if (rowSpacing < 0) { rowSpacing -= 1; break;}
			}
		}
	}

	
	

	/**
	 * Help pushes a message screen describing the arrow-key bindings, and back returns to the
	 * previous screen. Any other command does nothing.
	 */
	public void onCommand(Command command) {
		if (command == helpCommand) {
			ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getMessageScreen("Help", "Up/ Down Arrows:\n" +
					"Navigate between players in the flight\n\n" +
					"Left/ Right Arrows:\n" +
					"Naviage between view modes.\n",
					6, 0));
		} else if (command == backCommand) {
			ScreenNavigator.getInstance().back();
		}
	}

	public void onSelect(int keycode) {
		// Key codes are mapped to game actions, and any action other than the four arrows is
		// ignored.
		switch(Utils.safeGameAction(this, keycode)) {
		case Canvas.UP:
				if (playerIndex > 0) {
					playerIndex--;
				} else {
					// Up from the first player wraps to the last one. With 4 players, index 0 goes
					// to 3, and down from 3 returns to 0.
					playerIndex = getStatsProvider().getPlayerCount()-1;
				}
				onSelectionChanged(null);
				break;
		case Canvas.DOWN:
				if (playerIndex < getStatsProvider().getPlayerCount()-1) {
					playerIndex++;
				} else {
					playerIndex = 0;
				}
				onSelectionChanged(null);
				break;
		case Canvas.LEFT:
				// Left and right cycle through pages 0 to 3, so right from the putting page goes
				// back to the score page.
				if (getSelectedIndex() == 0) {
					super.setSelectedIndex(3);
				} else {
					super.setSelectedIndex(super.getSelectedIndex() - 1);
				}
				onSelectionChanged(null);
				break;
		case Canvas.RIGHT:
				if (getSelectedIndex() == 3) {
					super.setSelectedIndex(0);
				} else {
					super.setSelectedIndex(super.getSelectedIndex() + 1);
				}
				onSelectionChanged(null);
				break;
		}
	}
	
}
