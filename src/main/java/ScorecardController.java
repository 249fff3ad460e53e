import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * Single controller for the menu-driven screens. Most list screens share one ListScreen from
 * getHeaderList, so onShow rebuilds title, commands and items on every show and tells the screens
 * apart by holder id. Holders without an id (stats, betting, dialog, handicap result) are matched
 * by their displayable instead. onShow and onCommand test the branches in order and run only the
 * first match.
 */
public class ScorecardController implements TaskListener, ScreenListener, CommandListener
{
	private static ScorecardController instance = null;
	public int fieldIndex = 0;
	public int formIndex = 0;
	public int fieldCounter = 0;
	public int gameMenuIndex = 0;
	public int scorecardIndex = 0;
	public int courseIndex = 0;
	public int clubIndex = 0;
	public int teeIndex = 0;

	public FormField currentField = null;

	/**
	 * Flow state: 0 outside a round flow, 1 new-scorecard wizard (the course and player lists act
	 * as pickers), 2 hole entry, 4 game menu for a finished round.
	 */
	private int mode = 0;
	/**
	 * Key of the last betting table build; UiUtils.NO_ID forces the next call to rebuild.
	 */
	private int lastSelected = UiUtils.NO_ID;
	/**
	 * Scorecard id held between the delete command and the confirmation dialog (mode 7).
	 */
	private int pendingDeleteId = UiUtils.NO_ID;

	private Command backCommand = UiUtils.createOkCommand(0);
	private Command cancelCommand = UiUtils.createCommand("Cancel", 1, 2);
	private Command yesCommand = UiUtils.createDefaultCommand("Yes", 0);
	private Command noCommand = UiUtils.createCommand("No", 1, 2);
	private Command backButtonCommand = UiUtils.createCommand("Back", 1, 2);
	private int dialogType;
	private String dialogTitle;
	private String dialogText;
	private int dialogMode;

	private Command closeCommand = UiUtils.createOkCommand(0);
	private Command okCommand = UiUtils.createFormCommand("Ok", 2, 0);

	// ids of the rows currently shown in a list screen, by row position
	private int[] rowIds = new int[50];
	private int rowCount = 0;
	private int selectedRow = 0;
	/**
	 * Index into the Database side game types, not a type id. The side games list stores a list
	 * index and the edit path converts the type id with getSideGameTypeIndex.
	 */
	private int sideGameId = 0;
	/**
	 * Index of the side game open in the options screen. The save step adds a new game only when
	 * this equals UiUtils.NO_ID.
	 */
	private int editingSideGame = -1;
	private int wager = 100;
	private boolean carryovers = false;
	private boolean parToWin = false;

	private SplashScreen splashScreen;
	private ScreenHolder mainMenuScreen;
	private ScreenHolder profileScreen;
	private ScreenHolder genderScreen;
	private ScreenHolder playersScreen;
	private ScreenHolder clubsScreen;
	private ScreenHolder playerScreen;
	private ScreenHolder dialogScreen;
	private ScreenHolder coursesScreen;
	private ScreenHolder scorecardsScreen;
	private ScreenHolder flightScreen;
	private ScreenHolder teeSelectScreen;
	private ScreenHolder sideBetsScreen;
	private ScreenHolder sideGamesScreen;
	private ScreenHolder sideGameOptionsScreen;
	private ScreenHolder handicapModeScreen;
	private ScreenHolder handicapResultScreen;
	private ScreenHolder gameMenuScreen;
	private ScreenHolder courseInfoScreen;
	private ScreenHolder statsScreen;
	private ScreenHolder bettingScreen;
	private ScreenHolder recipientsScreen;
	private ScreenHolder courseViewScreen;
	private ScreenHolder awardHolesScreen;
	private ScreenHolder courseParScreen;
	private ScreenHolder courseTeesScreen;
	private ScreenHolder selectSystemScreen;
	private ScreenHolder selectClubScreen;
	private ScorecardForm sideGameChooser;
	private EntryListForm emailForm;
	private HoleScoresForm holeScoresForm;

	private ListScreen headerList = null;
	private Table statsTable = null;
	private Table bettingTable = null;

	private Form editForm;

	private GpsService menuState = new GpsService(null);

	private Command newCommand = UiUtils.createCommand("New", 0, 4);
	private Command editCommand = UiUtils.createDefaultCommand("Edit", 1);
	private Command deleteCommand = UiUtils.createDefaultCommand("Delete", 2);
	private Command exitCommand = UiUtils.createBackCommand(1);

	private Command addCommand = UiUtils.createCommand("Add", 0, 4);
	private Command selectCommand = UiUtils.createCommand("Select", 0, 4);

	private Command viewCommand = UiUtils.createDefaultCommand("View", 2);
	private Command removeCommand = UiUtils.createDefaultCommand("Delete", 3);
	private Command inputCourseCommand = UiUtils.createDefaultCommand("Input Course", 4);
	private Command backToMenuCommand = UiUtils.createBackCommand(1);
	/**
	 * Holds the flight row id chosen for a tee or handicap change. It is passed to findPlayer, so
	 * it identifies a player of the scorecard.
	 */
	private int selectedCourseId = UiUtils.NO_ID;

	private FormField hcpField = new FormField(UiUtils.fieldLabel("Hcp"), null, 1, 2, 2, true);
	private FormField recipientField = new FormField(UiUtils.fieldLabel("Recipient"), null, 1, 50, 1, true);
	private FormField wagerField = new FormField(UiUtils.fieldLabel("Wager"), null, 1, 10000, 4, true);

	public static ScorecardController getInstance()
	{
		if (instance == null)
		{
			instance = new ScorecardController();
		}
		return (instance);
	}

    public GpsService getMenuState() {
        return this.menuState;
    }

	public void onLoad(AppScreen feedback, ScreenEvent event)
	{
	}

	public void onTaskComplete(int taskId, Object output, boolean success)
	{
		// Task ids: 1 delivers email entries, 2 reports the demo install, 3 returns the handicap
		// result, 5 returns hole scores. Other ids are ignored.
		if (taskId == 1)
		{
			((EntryListForm)getEmailForm()).setEntries((ListEntry[])output);
			Navigator.getInstance().show(getEmailForm());
		}
		else if (taskId == 2)
		{
			// The menu is refreshed before the message, so the counts and the demo entry already
			// reflect the install.
			mainMenuScreen.onShown();

			if (success)
			{
				UiUtils.showMessage("Demo database was installed successfully.");
			}
			else
			{
				UiUtils.showMessage("Demo database was NOT installed successfully.");
			}
		}
		else if (taskId == 3)
		{
			try
			{
				if (success)
				{
					// output[0] is the number of scorecards used and output[1] the handicap value
					// passed to formatValue. The catch also covers a missing or wrongly typed
					// result.
					int[] retval = (int[])output;
					// The Database buffer is shared. It is emptied before each use, and its text
					// must be copied with toString before anything else clears it.
					StringBuffer buf = Database.getInstance().buffer;
					buf.delete(0, buf.length());
					buf.append("Your current handicap is\n" + UiUtils.formatValue(1, retval[1]));
					buf.append("\nYour " + retval[0] + " lowest scorecard(s) were used to calculate the handicap.\n");
					UiUtils.showMessage(buf.toString());
				}
				else
				{
					UiUtils.showMessage("An error occured calculating your handicap");
				}
			}
			catch (Exception e)
			{
				UiUtils.showMessage("An error occured calculating your handicap: " + e.getMessage());
			}
		}
		else if (taskId == 5)
		{
			((HoleScoresForm)getHoleScoresForm()).setScores((int[][])output);
			Navigator.getInstance().show(getHoleScoresForm());
		}
	}

	/**
	 * One ListScreen serves most list screens. Every onShow branch must reset and refill it,
	 * because it still holds the previous screen's items and commands.
	 */
	private ListScreen getHeaderList()
	{
		if (instance.headerList == null)
		{
			instance.headerList = new ListScreen(null, false, null);
			instance.headerList.setHeader(new Header("Header"));
		}

		instance.headerList.setFlag(2, true);
		return instance.headerList;
	}

	private ScorecardController()
	{
	}

	public void onKeyPressed(AppScreen screen, int key)
	{
		if (statsScreen != null
		&& screen.getDisplayable() == statsScreen.getDisplayable())
		{
			TableScreen currScreen = (TableScreen)screen.getDisplayable();
			Scorecard scorecard = Database.getInstance().getScorecard();

			// Actions 1 and 2 step to the previous player and 5 and 6 to the next, wrapping at
			// both ends. With three players, previous from 0 gives 2 and next from 2 gives 0. The
			// table is refreshed after every key, even one that changes nothing.
			int action = UiUtils.getKeyAction(currScreen, key);
			if (action == 2
			|| action == 1)
			{
				if (scorecard.currentPlayer > 0)
				{
					scorecard.currentPlayer--;
				}
				else
				{
					scorecard.currentPlayer = scorecard.getPlayerCount() - 1;
				}
			}
			else if (action == 5
			||       action == 6)
			{
				if (scorecard.currentPlayer < scorecard.getPlayerCount() - 1)
				{
					scorecard.currentPlayer++;
				}
				else
				{
					scorecard.currentPlayer = 0;
				}
			}

			statsScreen.onShown();
		}
	}

	public void showAbout()
	{
		Navigator.getInstance().show(getDialogScreen("About", "iGolfScorer (Full Version (incl. GPS)), the complete scorecard system for mobile golfers.\nVersion: " + iGolfScorer.appInfo.getVersion() + "\nPlease visit our website at: " + "www.scorecard-software.example" + "\n\nCopyright \u00a9 2005 " + "Example Author" + ". All rights reserved.\nPhone Model: " + System.getProperty("microedition.platform"), 6, 5));
	}

    public Scorecard getActiveScorecard()
    {
        return(Database.getInstance().getScorecard());
    }

    /**
     * A positive result means the save worked and hole entry opens in mode 2. Otherwise the flow
     * drops to mode 0 and the error dialog uses mode 5, which exits on any command.
     */
    private void saveScorecard()
    {
        if (Database.getInstance().saveScorecard(getActiveScorecard()) > 0)
        {
            mode = 2;
            Navigator.getInstance().show(HoleEntryScreen.getScreen());
        }
        else
        {
            mode = 0;
            Navigator.getInstance().show(getDialogScreen("Error", "An error occured saving the database. Check that the file system is not full.", 0, 5));
        }
    }

	/**
	 * Reuses one Form for every field edit. resetScreen drops the previous TextField, so the new
	 * one is always item 0, which commandAction reads. Types 2, 4 and 5 are numeric, 1 email and 3
	 * password; any other type accepts any text. MIDP ignores a command that is already present,
	 * so adding okCommand again is harmless.
	 */
	public Displayable buildFieldForm(FormField field)
	{
		if (editForm == null)
		{
			editForm = new Form("Edit Field");
			editForm.setCommandListener(instance);
		}

		editForm.addCommand(okCommand);
		UiUtils.resetScreen(editForm);

		int constraints = TextField.ANY;
		switch (field.getType())
		{
			case 1:
				constraints = TextField.EMAILADDR;
				break;
			case 2:
				constraints = TextField.NUMERIC;
				break;
			case 3:
				constraints = TextField.PASSWORD;
				break;
			case 4:
			case 5:
				constraints = TextField.NUMERIC;
				break;
			default:
				break;
		}

		// TextField throws IllegalArgumentException when the value is longer than getMaxSize or
		// breaks the constraints.
		TextField textField = new TextField(field.getLabel() + ":", field.getValue(), field.getMaxSize(), constraints);
		editForm.append(textField);

		return(editForm);

	}

	/**
	 * Builds the betting table: one row per non-null player with the net result over all side
	 * games, then one row per side game that has a score card. The holder and its TableScreen are
	 * created once and reused.
	 */
	public ScreenHolder buildBettingScreen(int keyPressed)
	{
		TableScreen screen = null;
		if (bettingScreen == null)
		{
			bettingScreen = new ScreenHolder(ScorecardController.instance);

			TableScreen displayable = null;
			displayable = new TableScreen(null, null);
			displayable.setHeader(new Header("Betting"));
			displayable.setTitle("Betting Results");
			displayable.addCommand(UiUtils.createOkCommand(0));
			displayable.addCommand(UiUtils.createDefaultBackCommand());

			bettingScreen.setScreen(displayable);
		}

		screen = (TableScreen)bettingScreen.getDisplayable();

		int widths[] = screen.getBounds();
		// Rebuilds only for a new key or when no build is recorded. Passing UiUtils.NO_ID always
		// rebuilds: the key either differs from lastSelected or lastSelected already is NO_ID.
		if (keyPressed != lastSelected
		|| lastSelected == UiUtils.NO_ID)
		{
			lastSelected = keyPressed;
			Scorecard scorecard = Database.getInstance().getScorecard();

			// The table is sized to the player count. Score card rows are appended with addRow
			// after the player rows.
			bettingTable = new Table(scorecard.getPlayerCount(), widths[3], Table.STYLE_DEFAULT, false);
			screen.setTable(bettingTable);

			// row advances only for non-null players, so the player rows stay packed at the top.
			int row = -1;

			scorecard.computeLayout(widths[2], widths[3]);
			for (int i = 0; i < scorecard.getPlayerCount(); i++)
			{
                int won = 0;
                int strokes = 0;
				StringBuffer buf = Database.getInstance().buffer;
				buf.delete(0, buf.length());
				ScorecardPlayer player = scorecard.getPlayer(i);
				if (player != null)
				{
					buf.append(player.getName() + " (hcp " + player.getTotalScore() + ")");

					for (int k = 0; k < scorecard.getSideGameCount(); k++)
					{
						SideGame score = scorecard.getSideGame(k);

						if (score != null)
						{
							// won adds extras[i] over every side game. Its sign picks won, lost or
							// even, and the absolute value is printed. Example: extras of 150 and
							// -50 give won = 100, shown as " won " followed by formatValue(2,
							// 100).
							won += score.extras[i];
							strokes += score.scores[i];
						}
					}

					if (won > 0)
					{
						buf.append(" won ");
					}
					else if (won < 0)
					{
						buf.append(" lost ");
					}
					else
					{
						buf.append(" is even ");
					}

					buf.append(UiUtils.formatValue(2, Math.abs(won)));

					bettingTable.getRow(++row).setText(buf.toString(), Table.STYLE_DEFAULT, Table.FONT_DEFAULT, Table.ALIGN_LEFT | Table.ALIGN_VCENTER, Table.COLOR_TEXT, Table.COLOR_BACKGROUND, widths[2]);
				}
			}

			for (int i = 0; i < scorecard.getSideGameCount(); i++)
			{
				if (scorecard.getSideGame(i).scoreCard != null)
				{
					bettingTable.addRow(scorecard.getSideGame(i).scoreCard.toRow());
				}
			}

			screen.setTable(bettingTable);
		}

		return(bettingScreen);
	}

	public ScreenHolder getCourseInfoScreen()
	{
		if (courseInfoScreen == null)
		{
			courseInfoScreen = new ScreenHolder(this, 7);
			courseInfoScreen.setScreen(getHeaderList());
		}
		return(courseInfoScreen);
	}

	public ScreenHolder getGameMenuScreen()
	{
		if (gameMenuScreen == null)
		{
			gameMenuScreen = new ScreenHolder(this, 8);
			gameMenuScreen.setScreen(getHeaderList());
		}
		return(gameMenuScreen);
	}

	public ScreenHolder getCourseViewScreen()
	{
		if (courseViewScreen == null)
		{
			courseViewScreen = new ScreenHolder(this, 12);
			courseViewScreen.setScreen(getHeaderList());
		}
		return(courseViewScreen);
	}

	public AppScreen getEmailForm()
	{
		if (emailForm == null)
		{
			emailForm = new EntryListForm();
		}
		return(emailForm);
	}

	public AppScreen getHoleScoresForm()
	{
		if (holeScoresForm == null)
		{
			holeScoresForm = new HoleScoresForm();
		}
		return(holeScoresForm);
	}

	public AppScreen getSideGameChooser()
	{
		if (sideGameChooser == null)
		{
			sideGameChooser = new ScorecardForm();
		}
		return(sideGameChooser);
	}

	public ScreenHolder getHandicapResultScreen()
	{
		TextScreen displayable = null;
		if (handicapResultScreen == null)
		{
			handicapResultScreen = new ScreenHolder(this);
			displayable = new TextScreen();
			displayable.setTitle(Texts.localize("My Handicap"));
			displayable.addCommand(UiUtils.createOkCommand(0));
			displayable.addCommand(UiUtils.createBackCommand(0));

			handicapResultScreen.setScreen(displayable);
		}
		return(handicapResultScreen);
	}

	public ScreenHolder getSelectSystemScreen()
	{
		if (selectSystemScreen == null)
		{
			selectSystemScreen = new ScreenHolder(this, 39);
			selectSystemScreen.setScreen(getHeaderList());
		}
		return(selectSystemScreen);
	}

	public ScreenHolder getHandicapModeScreen()
	{
		if (handicapModeScreen == null)
		{
			handicapModeScreen = new ScreenHolder(this, 13);
			handicapModeScreen.setScreen(getHeaderList());
		}
		return(handicapModeScreen);
	}

	public ScreenHolder getSideGameOptionsScreen()
	{
		if (sideGameOptionsScreen == null)
		{
			sideGameOptionsScreen = new ScreenHolder(this, 23);
			sideGameOptionsScreen.setScreen(getHeaderList());
		}
		return(sideGameOptionsScreen);
	}

	public ScreenHolder getSideGamesScreen()
	{
		if (sideGamesScreen == null)
		{
			sideGamesScreen = new ScreenHolder(this, 24);
			sideGamesScreen.setScreen(getHeaderList());
		}
		return(sideGamesScreen);
	}

	public ScreenHolder getRecipientsScreen()
	{
		if (recipientsScreen == null)
		{
			recipientsScreen = new ScreenHolder(this, 25);
			recipientsScreen.setScreen(getHeaderList());
		}
		return(recipientsScreen);
	}

	public ScreenHolder getSideBetsScreen()
	{
		if (sideBetsScreen == null)
		{
			sideBetsScreen = new ScreenHolder(this, 26);
			sideBetsScreen.setScreen(getHeaderList());
		}
		return(sideBetsScreen);
	}

	public ScreenHolder getTeeSelectScreen()
	{
		if (teeSelectScreen == null)
		{
			teeSelectScreen = new ScreenHolder(this, 27);
			teeSelectScreen.setScreen(getHeaderList());
		}
		return(teeSelectScreen);
	}

	/**
	 * id is the recipient slot taken from rowIds. A null email starts the field empty.
	 */
	public Displayable buildRecipientForm(int id, String email)
	{
		setSelectedRow(id);
		try
		{
			recipientField.setValue(email == null ? UiUtils.EMPTY : email);
		}
		catch (Exception e) {}

		currentField = recipientField;
		return buildFieldForm(currentField);
	}

    /**
     * Prefills the raw handicap of the flight player picked through selectedCourseId. If setting
     * the value fails, the field keeps its previous text.
     */
    public Displayable buildHcpForm()
    {
        ScorecardPlayer player = getActiveScorecard().findPlayer(selectedCourseId);

        try
        {
            hcpField.setValue(String.valueOf(player.getRawScore()));
        }
        catch (Exception e) {}

        currentField = hcpField;
        return buildFieldForm(currentField);
    }

	public ScreenHolder getFlightScreen()
	{
		if (flightScreen == null)
		{
			flightScreen = new ScreenHolder(this, 11);
			flightScreen.setScreen(getHeaderList());
		}
		return flightScreen;
	}

	public ScreenHolder getCourseTeesScreen()
	{
		if (courseTeesScreen == null)
		{
			courseTeesScreen = new ScreenHolder(this, 38);
			courseTeesScreen.setScreen(getHeaderList());
		}
		return(courseTeesScreen);
	}

	public ScreenHolder getCourseParScreen()
	{
		if (courseParScreen == null)
		{
			courseParScreen = new ScreenHolder(this, 37);
			courseParScreen.setScreen(getHeaderList());
		}
		return(courseParScreen);
	}

	public ScreenHolder getAwardHolesScreen()
	{
	    if (awardHolesScreen == null)
		{
	    	awardHolesScreen = new ScreenHolder(this, 28);
	    	awardHolesScreen.setScreen(getHeaderList());
		}
		return(awardHolesScreen);
	}

    public AppScreen getScorecardsScreen()
    {
        if (scorecardsScreen == null)
        {
        	scorecardsScreen = new ScreenHolder(this, 9);
        	scorecardsScreen.setScreen(getHeaderList());
        }
        return(scorecardsScreen);
    }

	public void onShow(AppScreen screen)
	{
		Displayable displayable = screen.getDisplayable();
		// Item ids, not positions, drive the switch in onCommand. The GPS row keeps id 5 although
		// it comes before the demo row, which is offered only while no demo data is installed. A
		// null collection or any exception leaves its count at 0.
		if (mainMenuScreen != null
		&& screen.getId() == 1)
		{
			int total = 0;
			int totalPlayers = 0;
			int totalClubs = 0;
			try
			{
				total = Database.getInstance().getCourses() == null ? 0 : Database.getInstance().getCourseCount();
				totalPlayers = Database.getInstance().getPlayers() == null ? 0 : Database.getInstance().getPlayerCount();
				totalClubs = Database.getInstance().getClubs() == null ? 0 : Database.getInstance().getClubCount();
			}
			catch (Exception e) {}
			ListScreen menu = (ListScreen)displayable;

			UiUtils.resetScreen(displayable);
			menu.setTitle("Maintenance");
			menu.removeCommands();
			menu.addCommand(UiUtils.createOkCommand(0));
			menu.addCommand(UiUtils.createBackCommand(1));
			menu.addItem("Courses (" + total  + ")", null, null, 0);
			menu.addItem("Players (" + totalPlayers + ")", null, null, 1);
			menu.addItem("Clubs (" + totalClubs + ")", null, null, 2);
			menu.addItem("My Profile", null, null, 3);
			menu.addItem("GPS configuration", null, null, 5);

			if (!Database.getInstance().getSettings().hasDemoData())
			{
				menu.addItem("Demo Database", null, null, 4);
			}

			menu.repaint();
		}
		else if (selectSystemScreen != null
		&& screen.getId() == 39)
		{
			ListScreen menu = (ListScreen)displayable;

			UiUtils.resetScreen(menu);
			menu.setTitle("Select System");
			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand("Ok", 0, 4));
			menu.addCommand(UiUtils.createBackCommand(0));

			// In onCommand row 0 stores system 0 and any other row system 1, so the row order must
			// stay as it is.
			menu.addItem("EGA Handicap", (Image)null);
			menu.addItem("USGA Handicap", null, null, 0, "This is not an official USGA handicap.");
			menu.setFooterVisible(true);
			menu.setFooterText("Please select your handicap system...", false);

			menu.repaint();
		}
		else if (handicapModeScreen != null
		&& screen.getId() == 13)
		{
			ListScreen menu = (ListScreen)displayable;

			UiUtils.resetScreen(menu);
			menu.setTitle("4. Hcp Mode");
			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand("Start", 0, 4));
			menu.addCommand(UiUtils.createBackCommand(0));

			menu.addItem("Full", (Image)null);
			menu.addItem("Difference", (Image)null);
			menu.addItem("Scratch", (Image)null);
			menu.addItem(">> Help", (Image)null);

			menu.setFooterVisible(true);
			menu.setFooterText("Step 4: Select hcap mode for side games.", false);

			menu.repaint();
		}
		else if (courseViewScreen != null
		&& screen.getId() == 12)
		{
			ListScreen menu = (ListScreen)displayable;

			UiUtils.resetScreen(menu);
			menu.setTitle("Course View");
			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand("Tees", 0, 4));
			menu.addCommand(UiUtils.createCommand("Ok", 1, 2));

			Course co = Database.getInstance().getCourse();
			menu.addItem("Name*: " + UiUtils.displayText(co.getName()), null, null, 0);
			menu.addItem("Holes*: " + co.getHoleCount(), null, null, 1);
			menu.addItem("Par*: " + co.getPar(), null, null, 5);
			menu.addItem("City: " + co.getCity(), null, null, 2);
			menu.addItem("Country: " + co.getCountry(), null, null, 3);
			menu.addItem("Tees: << Select >>", null, null, 4);
			// teeIndex doubles as the selected row here. Editing advances it to highlight the next
			// row; past the last row (index 5) it wraps to 0.
			if (teeIndex > menu.size() - 1)
			{
				teeIndex = 0;
			}
			teeIndex = UiUtils.selectRow(menu, teeIndex);

			menu.repaint();
		}
		else if (statsScreen != null
		&& displayable == statsScreen.getDisplayable())
		{
			TableScreen screen1 = null;
			Scorecard scorecard = null;
			int statistics[] = null;
			int row = 0;
			scorecard = Database.getInstance().getScorecard();
			scorecard.getPlayer(scorecard.currentPlayer);
			scorecard.getCourse();
			// Row 0 names the player's position, e.g. "Stats 2/3" for currentPlayer 1 of three.
			// Rows 1 to 6 take fixed indices of getStatistics and must stay in step with the
			// table's row labels.
			statsTable.getRow(0).getCell(0).text = "Stats " + (scorecard.currentPlayer + 1) + "/" + scorecard.getPlayerCount();
			statsTable.getRow(0).getCell(1).text = scorecard.getPlayer(scorecard.currentPlayer).getName();
			row = 0;
			statistics = scorecard.getStatistics(scorecard.currentPlayer, -1);
			row++;
			statsTable.getRow(row).getCell(1).text = String.valueOf(statistics[3]);
			row++;
			statsTable.getRow(row).getCell(1).text = String.valueOf(statistics[4]);
			row++;
			statsTable.getRow(row).getCell(1).text = statistics[16] + "/" + statistics[19];
			row++;
			statsTable.getRow(row).getCell(1).text = statistics[22] + "/" + scorecard.record.holesPlayed;
			row++;
			statsTable.getRow(row).getCell(1).text = String.valueOf(statistics[23]);
			row++;
			statsTable.getRow(row).getCell(1).text = String.valueOf(statistics[27]);
			screen1 = (TableScreen)statsScreen.getDisplayable();
			screen1.repaint();
		}
		else if (recipientsScreen != null
		&& screen.getId() == 25)
		{
			ListScreen list = null;
			int count = 0;
			int activeRow = 0;
			int hasOne = 0;
			Scorecard scorecard = Database.getInstance().getScorecard();

			if (scorecard == null)
			{
				return;
			}

			// Recipients are loaded only when none are held, so a list emptied by removals is
			// reloaded on the next show.
			if (scorecard.recipientCount == 0)
			{
				scorecard.loadRecipients();
			}

			list = (ListScreen)displayable;
			list.removeCommands();
			list.addCommand(UiUtils.createCommand("Send", 0, 4));
			list.addCommand(UiUtils.createDefaultCommand("Add/Edit", 1));
			list.addCommand(UiUtils.createDefaultCommand("Remove", 2));
			list.addCommand(UiUtils.createBackCommand(0));
			list.setTitle("Recipients");
			UiUtils.resetScreen(list);
			clearRows();
			int max = scorecard.recipientCount;
			for (int i = 0; i < max; i++)
			{
				String s = scorecard.recipients[i];
				if (!UiUtils.isEmpty(s))
				{
					list.addItem(s, (Image)null);
					addRow(i);
					activeRow = count;
					count++;
					hasOne = 1;
				}
				else
				{
					// Empty slots are dropped from recipientCount during the scan. The loop bound
					// was read first, so every slot is still visited.
					scorecard.recipientCount--;
				}
			}
			// Selection: the last filled row when all four are filled, otherwise the first "Add
			// Recipient" row if at least one is filled, else row 0. Example: two recipients select
			// row 2.
			if (count < 4)
			{
				activeRow = 0;
			}
			// fill up to four rows with empty slots
			for (; count < 4; count++)
			{
				list.addItem("Add Recipient", (Image)null);
				// A filler row stores its row position as its id, so choosing it edits that slot.
				addRow(count);
				if (activeRow == 0 && hasOne == 1)
				{
					activeRow = count;
				}
			}
			UiUtils.selectRow(list, activeRow);
		}
		else if (courseInfoScreen != null
		&& screen.getId() == 7)
		{
			ListScreen menu = (ListScreen)displayable;

			UiUtils.resetScreen(menu);
			menu.setTitle("Course");
			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand("Ok", 0, 4));
			menu.addCommand(UiUtils.createBackCommand(0));

			Scorecard scorecard = Database.getInstance().getScorecard();

			menu.addItem("Course:" + scorecard.getCourse().getName(), (Image)null);
			menu.addItem("Date:" + scorecard.record.date.toString(), (Image)null);

			menu.repaint();
		}
		else if (gameMenuScreen != null
		&& screen.getId() == 8)
		{
			ListScreen menu = (ListScreen)displayable;

			UiUtils.resetScreen(menu);
			menu.setTitle("Game Menu");
			menu.removeCommands();
			menu.addCommand(UiUtils.createDefaultCommand("Ok", 0));
			menu.addCommand(UiUtils.createBackCommand(0));

			menu.addItem("Scorecard", null, null, 1);
			menu.addItem("Statistics", null, null, 2);
			menu.addItem("Betting Results", null, null, 3);
			menu.addItem("Email Scorecard", null, null, 4);
			menu.addItem("Course", null, null, 0);
			menu.addItem("Edit Scorecard", null, null, 6);

			gameMenuIndex = UiUtils.selectRow(menu, gameMenuIndex);

			menu.repaint();
		}
		else if (sideGameOptionsScreen != null
		&& screen.getId() == 23)
		{
			int height = UiUtils.getScreenSize()[1];

			ListScreen menu = (ListScreen)displayable;

			UiUtils.resetScreen(menu);
			menu.removeCommands();
			menu.addCommand(UiUtils.createDefaultCommand("Save", 0));
			menu.addCommand(UiUtils.createBackCommand(0));

			String title = "Side Game Options";
			// Small screens get shorter labels: a height under 208 shortens the title, and a width
			// of 132 or less drops "(in cents)".
			if (height < 208)
			{
				title = "Options";
			}

			menu.setTitle(title);

			int width = UiUtils.getScreenSize()[0];
			String wagerLabel = (width <= 132 ? "Wager:" : "Wager (in cents):");

			menu.addItem(wagerLabel + String.valueOf(wager), (Image)null);

			SideGameType sideGame = Database.getInstance().getSideGameType(sideGameId);
			// Flag bit 2 offers carryovers and bit 4 par-to-win, in this order. The save step in
			// onCommand reads the check rows back in the same order, starting at row 1 after the
			// wager row.
			if ((sideGame.flags & 2) > 0)
			{
				menu.addCheckItem("Carryovers?:", carryovers, null, null);
			}

			if ((sideGame.flags & 4) > 0)
			{
				menu.addCheckItem("Par To Win?:", parToWin, null, null);
			}
		}
		else if (sideGamesScreen != null
		&& screen.getId() == 24)
		{
			ListScreen menu = (ListScreen)displayable;

			menu.removeCommands();
			menu.addCommand(UiUtils.createDefaultCommand("Select", 0));
			menu.addCommand(UiUtils.createBackCommand(0));
			menu.setTitle("Side Games");

			UiUtils.resetScreen(menu);
			clearRows();

			SideGameType[] sideGames = Database.getInstance().getSideGameTypes();
			Scorecard scorecard = getActiveScorecard();
			Course course = scorecard.getCourse();

			clearRows();

			for (int i = 0; i < sideGames.length; i++)
			{
				SideGameType sideGame = sideGames[i];

				boolean enabled = true;

				// a side game type can be added only once per scorecard
				if (scorecard.findSideGame(sideGames[i].id) != null)
				{
					enabled = false;
				}

				if (enabled)
				{
					// A type is offered only when the flight size lies between minPlayers and
					// maxPlayers, and on a 9-hole course only if it allows nine holes.
					if (scorecard.getPlayerCount() <= sideGame.maxPlayers
					&&  scorecard.getPlayerCount() >= sideGame.minPlayers)
					{
						if (course.getHoleCount() == 9
						&& !sideGame.allowsNineHoles)
						{
							enabled = false;
						}
					}
					else
					{
						enabled = false;
					}
				}

				if (enabled)
				{
					menu.addItem(sideGames[i].name, UiUtils.loadImage("green_arrow.png", true));
					// The row id is the position in getSideGameTypes and becomes sideGameId.
					addRow(i);
				}
			}

			// When no type qualifies, a single row with id -1 is shown; choosing it just goes
			// back.
			if (rowCount == 0)
			{
				menu.addItem("No Side Games", UiUtils.loadImage("green_arrow.png", true));
				addRow(-1);
			}
		}
		else if (sideBetsScreen != null
		&& screen.getId() == 26)
		{
			ListScreen menu = (ListScreen)displayable;

			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand("Next", 0, 4));
			menu.addCommand(UiUtils.createDefaultCommand("Add", 1));
			menu.addCommand(UiUtils.createDefaultCommand("Edit", 2));
			menu.addCommand(UiUtils.createDefaultCommand("Remove", 3));
			menu.addCommand(UiUtils.createBackCommand(0));
			menu.setTitle("3. Side Bets");

			UiUtils.resetScreen(menu);
			clearRows();

			menu.setFooterVisible(true);
			menu.setFooterText("Step 3: Fancy a bet? Add side games here.", false);
			// Existing side games carry their id. The trailing "Add Side Game" row carries
			// UiUtils.NO_ID and is selected by default.
			if (getActiveScorecard().getSideGameCount() <= 0)
			{
				menu.addItem("Add Side Game", UiUtils.loadImage("green_arrow.png", true));
				addRow(UiUtils.NO_ID);
			}
			else
			{
				for (Enumeration e = getActiveScorecard().getSideGameList().elements(); e.hasMoreElements();)
				{
					SideGame score = (SideGame)e.nextElement();
					menu.addItem(score.getType().name, UiUtils.loadImage("green_arrow.png", true));
					addRow(score.getId());
				}

				menu.addItem("Add Side Game", UiUtils.loadImage("green_arrow.png", true));
				addRow(UiUtils.NO_ID);
			}

			UiUtils.selectRow(menu, menu.size() - 1);

		}
		else if (teeSelectScreen != null
		&& screen.getId() == 27)
		{
			ListScreen menu = (ListScreen)displayable;

			UiUtils.resetScreen(menu);
			menu.setTitle("2.1 Select Tee");
			menu.removeCommands();
			menu.addCommand(UiUtils.createOkCommand(0));

			int defaultIndex = 0;
			Scorecard gs = Database.getInstance().getScorecard();
			ScorecardPlayer player = gs.findPlayer(selectedCourseId);
			Course course = gs.getCourse();

			for (int i = 0; i < course.getTeeCount(); i++)
			{
				menu.addItem(course.getTee(i).getName(), (Image)null);

				// The player's current tee is preselected; with no match row 0 stays selected.
				if (i == player.getCourseIndex())
				{
					defaultIndex = i;
				}
			}

			UiUtils.selectRow(menu, defaultIndex);
		}
		else if (courseParScreen != null
		&& screen.getId() == 37)
		{
			Course course = Database.getInstance().getCourse();

			ListScreen screen1 = (ListScreen)displayable;

			UiUtils.resetScreen(screen1);
			screen1.setTitle("Course Par");
			screen1.setCompact(false);
			screen1.removeCommands();
			screen1.addCommand(UiUtils.createCommand("Select", 0, 4));
			screen1.addCommand(UiUtils.createBackCommand(0));

			screen1.addItem("Par 9", null, null, 9);
			screen1.addItem("Par 18", null, null, 18);

			boolean eighteenHoles = course.getHoleCount() == 18;
			// onCommand maps row 0 to 9 holes and row 1 to 18; any hole count other than 18
			// preselects row 0.
			screen1.setSelectedIndex(eighteenHoles ? 1 : 0, false);
			screen1.repaint();
		}
		else if (flightScreen != null
		&& screen.getId() == 11)
		{
			Scorecard scorecard = Database.getInstance().getScorecard();
			StringBuffer buf = Database.getInstance().buffer;

			ListScreen list = (ListScreen)displayable;
			UiUtils.resetScreen(list);
			list.setTitle("2. Players");
			list.removeCommands();
			list.addCommand(UiUtils.createCommand("Next", 0, 4));
			list.addCommand(UiUtils.createDefaultCommand("Add Player", 1));
			list.addCommand(UiUtils.createDefaultCommand("Remove Player", 2));
			if (scorecard.usesCourseHcpCalc())
			{
				list.addCommand(UiUtils.createDefaultCommand("Reset Handicaps", 3));
			}
			else
			{
				list.addCommand(UiUtils.createDefaultCommand("Use Course Hcp Calc.", 3));
			}
			list.addCommand(UiUtils.createBackCommand(0));

			list.setFooterVisible(true);
			list.setFooterText("Step 2: Please add players to the flight.", false);

			int t = scorecard.getPlayerCount();
			int i;
			for (i = 0; i < t; i++)
			{
				String extra = " -> " + scorecard.getPlayer(i).getScore() + ")";

				String s = scorecard.getPlayer(i).getInitials()
				+ " (hcp " + Player.formatHandicap(String.valueOf(scorecard.getPlayer(i).getRawScore()))
				+ extra;

				list.addItem(s, null, null, scorecard.getPlayer(i).getExtraValue(), "Select 'Ok' to change the player tee for this scorecard.");
			}

			// Up to four rows: players first, then "Add Player" rows with id UiUtils.NO_ID. The
			// first free row is selected, or row 0 when the flight is full.
			int popupId = 0;
			if (i < 4)
			{
				popupId = i;
			}
			for (; i < 4; i++)
			{
				buf.delete(0, buf.length());
				buf.append("Add Player");
				list.addItem(buf.toString(), null, null, UiUtils.NO_ID, null);
			}

			UiUtils.selectRow(list, popupId);
			list.repaint();
		}
		else if (awardHolesScreen != null
		&& screen.getId() == 28)
		{
			StringBuffer buf = Database.getInstance().buffer;

			ListScreen listScreen = (ListScreen)displayable;
			UiUtils.resetScreen(listScreen);
			listScreen.setTitle("Award Holes");
			listScreen.removeCommands();
			listScreen.addCommand(UiUtils.createCommand("Select", 0, 4));
			listScreen.addCommand(UiUtils.createCommand("Cancel", 1, 1));

			Scorecard scorecard = Database.getInstance().getScorecard();

			int count = scorecard.getPlayerCount();

			// "Nobody" carries id 9999 and each player row its extra value. The chosen id goes to
			// awardOpenHoles.
			listScreen.addItem("Nobody", null, null, 9999);
			for (int i = 0; i < count; i++)
			{
				buf.delete(0, buf.length());
				buf.append(
					(i + 1) + "."
				 + " " + scorecard.getPlayer(i).getInitials()
				 + "(" + scorecard.getPlayer(i).getCourseName() + ")"
				 + "(" + Player.formatHandicap(String.valueOf(scorecard.getPlayer(i).getRawScore())) + ")"
					);
				listScreen.addItem(buf.toString(), null, null, scorecard.getPlayer(i).getExtraValue());
			}

			listScreen.setSelectedIndex(0, true);
		}
		else if (selectClubScreen != null
		&& screen.getId() == 40)
		{
			ListScreen menu = (ListScreen)displayable;
			UiUtils.resetScreen(menu);
			menu.setTitle("Select Club");
			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand(Texts.localize("Select"), 0, 4));
			menu.addCommand(UiUtils.createCommand("Cancel", 1, 2));

			for (Enumeration e = Database.getInstance().getClubs(); e.hasMoreElements();)
			{
				Club club = (Club)e.nextElement();
				// Only clubs marked in the bag are offered. The row id is the club code, which is
				// set on player 0's cell for the current hole.
				if (club.isPenalized())
				{
					menu.addItem(club.getClubName(), null, null, club.getCode());
				}
			}
			menu.setFooterVisible(true);
			menu.setFooterText("Please select the club for your 'next' stroke!", true);
			menu.repaint();
		}
		else if (clubsScreen != null
		&& screen.getId() == 18)
		{
			ListScreen menu = (ListScreen)displayable;
			UiUtils.resetScreen(menu);
			menu.setTitle("Clubs");
			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand(Texts.localize("Select"), 0, 4));
			menu.addCommand(UiUtils.createDefaultBackCommand());

			Club club = null;
			int mod = 0;
			Enumeration e = Database.getInstance().getClubs();
			clearRows();
			for (; e.hasMoreElements(); mod++)
			{
				club = (Club)e.nextElement();
				// The check state shows the in-bag flag. Rows are numbered in enumeration order,
				// and onCommand passes that number to getClub and setClubInBag.
				menu.addCheckItem(club.getClubName(), club.isPenalized(), null, UiUtils.loadImage("inbag.png", true));
				addRow(mod);
			}

			this.clubIndex = UiUtils.selectRow(menu, this.clubIndex);
			menu.repaint();
		}
		else if (scorecardsScreen != null
		&& screen.getId() == 9)
		{
			ListScreen menu = (ListScreen)displayable;
			UiUtils.resetScreen(menu);
			menu.setTitle("My Scorecards");
			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand(Texts.localize("New Round"), 0, 4));
			menu.addCommand(UiUtils.createDefaultCommand(Texts.localize("Edit"), 1));
			menu.addCommand(UiUtils.createDefaultCommand(Texts.localize("Delete"), 2));
			menu.addCommand(UiUtils.createDefaultBackCommand());

			menu.setFooterVisible(true);
			menu.setFooterText(UiUtils.EMPTY, false);

			Enumeration e = null;
			RecordInfo gi = null;
			e = Database.getInstance().getRecords(true);
			boolean listEmpty = false;

			clearRows();

			// An empty store shows a single "New Round" row with id UiUtils.NO_ID. Otherwise each
			// row carries its record id, and a status above 0 adds the "U- " prefix.
			if (Database.getInstance().getRecordCount() <= 0)
			{
				listEmpty = true;
			}

			if (listEmpty)
			{
				menu.addItem("New Round", UiUtils.loadImage("green_arrow.png", true));
				addRow(UiUtils.NO_ID);
			}
			else
			{
				while (e.hasMoreElements())
				{
					gi = (RecordInfo)e.nextElement();

					String course = "Course: " + Database.getInstance().loadCourse(gi.courseId).getName();
					String startHole = "\nHoles played: " + gi.holesPlayed;
					String date = gi.date.toString();

					menu.addItem(gi.status > 0 ? "U- " + date : date, null, null, 0, course + startHole);
					addRow(gi.id);
				}
			}

			this.scorecardIndex = UiUtils.selectRow(menu, this.scorecardIndex);
			menu.repaint();
		}
		else if (dialogScreen != null
		&& displayable == dialogScreen.getDisplayable())
		{
			TextScreen alert = (TextScreen)displayable;
			alert.removeCommands();

			// dialogType only picks the commands: 0 OK, 2 OK and Cancel, 4 Yes and No, 5 Yes, No
			// and Cancel, 6 OK and Back. Any other type shows no command. What a command does is
			// decided by dialogMode in onCommand.
			switch (dialogType)
			{
				case 0:
					{
						alert.addCommand(backCommand);
						break;
					}
				case 2:
					{
						alert.addCommand(backCommand);
						alert.addCommand(cancelCommand);
						break;
					}
				case 4:
				{
					alert.addCommand(yesCommand);
					alert.addCommand(noCommand);
					break;
				}
				case 5:
				{
					alert.addCommand(yesCommand);
					alert.addCommand(noCommand);
					alert.addCommand(cancelCommand);
					break;
				}
				case 6:
				{
					alert.addCommand(backCommand);
					alert.addCommand(backButtonCommand);
					break;
				}
				default:
					break;
			}

			alert.setTitle(dialogTitle); // The Title String
			alert.setText(dialogText); // The Body String

			BaseCanvas alert1 = (BaseCanvas)alert;
			alert1.repaint();
		}
		else if (genderScreen != null
		&& screen.getId() == 3)
		{
			ListScreen menu = (ListScreen)displayable;
			UiUtils.resetScreen(menu);
			menu.setTitle("Gender");
			menu.removeCommands();
			menu.addCommand(UiUtils.createOkCommand(0));
			menu.addCommand(UiUtils.createBackCommand(1));
			menu.deleteAll();
			menu.addItem("Male", (Image)null);
			menu.addItem("Female", (Image)null);

			// A null or empty value selects row 0, and a non-numeric one throws
			// NumberFormatException from parseInt. Example: a stored "2" selects row 1.
			String valueStr = currentField.getValue();
			if (valueStr == null
			|| UiUtils.isEmpty(valueStr))
			{
				valueStr = "0";
			}

			// stored genders start at 1, list rows at 0
			int value = Integer.parseInt(valueStr);
			if (value > 0)
			{
				value--;
			}

			menu.setSelectedIndex(value, true);
			menu.repaint();
		}
		else if (playersScreen != null
		&& screen.getId() == 31)
		{
			Enumeration e = null;
			boolean listEmpty = false;
			ListScreen menu = (ListScreen)displayable;
			UiUtils.resetScreen(displayable);
			menu.setTitle("Players");

			clearRows();

			e = Database.getInstance().getPlayers();

			if (Database.getInstance().getPlayerCount() <= 0)
			{
				listEmpty = true;
			}

			if (listEmpty)
			{
				menu.addItem("New Player", UiUtils.loadImage("green_arrow.png", true));
				addRow(UiUtils.NO_ID);
			}
			else
			{
				while (e.hasMoreElements())
				{
					Player player = (Player)e.nextElement();

					// In mode 1 the list is a picker: players already in the flight are left out,
					// and if none remain a "New Player" row takes their place.
					if (mode == 1)
					{
						Scorecard scorecard = Database.getInstance().getScorecard();
						ScorecardPlayer foundMatch = null;

						foundMatch = scorecard.findPlayer(player.getPlayerId());

						// only players not yet in the flight can be added
						if (foundMatch == null)
						{
							String s = player.getName() + " ("
								+ Player.formatHandicap(player.getHandicap()) + ")";
							menu.addItem(s, UiUtils.loadImage("green_arrow.png", true));
							addRow(player.getPlayerId());
						}
					}
					else
					{
						addRow(player.getPlayerId());

						String s = player.getName() + " ("
							+ Player.formatHandicap(player.getHandicap()) + ")";

						menu.addItem(s, UiUtils.loadImage("green_arrow.png", true));
					}
				}

				if (rowCount == 0)
				{
					menu.addItem("New Player", UiUtils.loadImage("green_arrow.png", true));
					addRow(UiUtils.NO_ID);
				}
			}

			menu.removeCommands();

			if (mode == 1)
			{
				// Add is offered only when the last row holds a player id of 0 or above.
				if (rowCount > 0 && rowIds[rowCount - 1] >= 0)
				{
					menu.addCommand(addCommand);
				}
				menu.addCommand(newCommand);
				menu.addCommand(editCommand);
			}
			else
			{
				menu.addCommand(newCommand);
				if (!listEmpty)
				{
					menu.addCommand(editCommand);
					menu.addCommand(deleteCommand);
				}
			}

			menu.addCommand(exitCommand);
		}
		else if (courseTeesScreen != null
		&& screen.getId() == 38)
		{
			UiUtils.resetScreen(displayable);

			ListScreen menu = (ListScreen)displayable;
			menu.setTitle("Course Tees");
			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand("Holes", 0, 4));
			menu.addCommand(UiUtils.createBackCommand(1));
			menu.deleteAll();

			Course course = Database.getInstance().getCourse();
			Tee[] tees = Database.getInstance().getTees();
			for (int i = 0; i < tees.length; i++)
			{
				// tees already set up for this course are marked with '*'
				Tee tee = course.findTee(tees[i].getName());
				if (tee != null)
				{
					menu.addItem("Tee*: " + tee.getName(), null, null, tee.getId());
				}
				else
				{
					menu.addItem("Tee: " + tees[i].getName(), null, null, tees[i].getId());
				}
			}

			menu.setFooterVisible(true);
			menu.setFooterText("Select a tee to enter hole information.", false);
			menu.repaint();
		}
		else if (coursesScreen != null
		&& screen.getId() == 10)
		{
			UiUtils.resetScreen(displayable);
			ListScreen menu = (ListScreen)displayable;
			menu.removeCommands();
			menu.deleteAll();

			// In mode 1 the list picks the course for a new round; otherwise it manages the stored
			// courses.
			switch (mode)
			{
				case 1:
					{
						menu.setTitle("1. Course");
						menu.addCommand(selectCommand);
						menu.addCommand(backToMenuCommand);
						menu.setFooterVisible(true);
						menu.setFooterText("Step 1: Select course you will play.", false);
						break;
					}
				default:
					{
						menu.setTitle("My Courses");
						menu.addCommand(inputCourseCommand);

						if (Database.getInstance().getCourseCount() > 0)
						{
							menu.addCommand(viewCommand);
							menu.addCommand(removeCommand);
						}
						menu.addCommand(backToMenuCommand);
					}
			}

			RecordInfo item = null;
			Enumeration e = null;

			e = Database.getInstance().getCourses();

			if (Database.getInstance().getCourseCount() > 0)
			{
				clearRows();

				while (e.hasMoreElements())
				{
					item = (RecordInfo)e.nextElement();

					// Course rows come first, with their ids in rowIds. The "Input Course" row
					// with id -2 follows and has no rowIds entry, so onCommand treats any index at
					// or past rowCount as that row.
					addRow(item.id);

					menu.addItem(item.name, (Image)null);
				}

				if (courseIndex > menu.size() - 1)
				{
					courseIndex = 0;
				}
				courseIndex = UiUtils.selectRow(menu, courseIndex);
			}
			menu.addItem(">> Input Course", null, null, -2);
			menu.repaint();
		}
		else if (profileScreen != null
		&& screen.getId() == 2)
		{
			Profile profile = Database.getInstance().getProfile();

			ListScreen menu = (ListScreen)displayable;
			UiUtils.resetScreen(displayable);
			menu.setTitle("My Profile");
			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand("Save", 0, 4));
			menu.addCommand(UiUtils.createDefaultCommand("Edit", 1));
			menu.addCommand(UiUtils.createBackCommand(1));
			menu.addItem("Name*: " + UiUtils.displayText(profile.getName()), null, null, 0, "Hit 'Ok' to enter your name.");
			menu.addItem("Initials*: " + UiUtils.displayText(profile.getInitials()), null, null, 0, "Hit 'Ok' to enter your initials.");
			menu.addItem("Hcp*: " + UiUtils.displayText(Player.formatHandicap(profile.getHandicap())), null, null, 0, "Hit 'Ok' to enter your handicap.");
			menu.addItem("Gender*: " + Texts.genderName(profile.getGender()), null, null, 0, "Hit 'Ok' to select your gender.");
			menu.addItem("Email: " + UiUtils.displayText(profile.getEmail()), null, null, 0, "Hit 'Ok' to enter your email address.");
			// Id 999 marks the handicap system row, which opens the select system screen. The
			// other rows map by position to profile.getField.
			menu.addItem("Hcp System: " + UiUtils.displayText(profile.getHcpSystem()), null, null, 999, "Please select your handicap system...");
			if (fieldIndex > menu.size() - 1)
			{
				fieldIndex = 0;
			}
			fieldIndex = UiUtils.selectRow(menu, fieldIndex);
			menu.repaint();
		}
		else if (playerScreen != null
		&& screen.getId() == 30)
		{
			Player player = Database.getInstance().currentPlayer;

			ListScreen menu = (ListScreen)displayable;
			UiUtils.resetScreen(displayable);
			menu.setTitle("Player");
			menu.removeCommands();
			menu.addCommand(UiUtils.createCommand("Save", 0, 4));
			menu.addCommand(UiUtils.createDefaultCommand("Edit", 1));
			menu.addCommand(UiUtils.createBackCommand(1));
			menu.addItem("Name*: " + UiUtils.displayText(player.getName()), (Image)null);
			menu.addItem("Initials*: " + UiUtils.displayText(player.getInitials()), (Image)null);
			menu.addItem("Hcp*: " + UiUtils.displayText(Player.formatHandicap(player.getHandicap())), (Image)null);
			menu.addItem("Gender*: " + Texts.genderName(player.getGender()), (Image)null);
			menu.addItem("Email: " + UiUtils.displayText(player.getEmail()), (Image)null);
			if (formIndex > menu.size() - 1)
			{
				formIndex = 0;
			}
			formIndex = UiUtils.selectRow(menu, formIndex);
		}
		else if (displayable instanceof Canvas)
		{
			((Canvas)displayable).repaint();
		}
	}

	private void setSelectedRow(int row)
	{
		selectedRow = row;
	}

	private void clearRows()
	{
		rowCount = 0;
		selectedRow = UiUtils.NO_ID;
	}

	/**
	 * Writes the id for the next row position. rowIds never grows, so at most 50 rows may be added
	 * between clearRows calls; a 51st throws ArrayIndexOutOfBoundsException. Handlers read rowIds
	 * by the list's selected index, so rows must be added in the same order as the list items.
	 */
	private void addRow(int id)
	{
		rowIds[rowCount] = id;
		rowCount++;
	}

	private Scorecard getScorecard()
	{
		return Database.getInstance().getScorecard();
	}

	public AppScreen getSplashScreen()
	{
		if (splashScreen == null)
		{
			splashScreen = new SplashScreen();
		}
		// Showing the splash screen clears the flow state and forces the next betting table to
		// rebuild.
		mode = 0;
		lastSelected = UiUtils.NO_ID;
		return(splashScreen);
	}

	public AppScreen getMainMenuScreen()
	{
		if (mainMenuScreen == null)
		{
			mainMenuScreen = new ScreenHolder(this, 1);
			mainMenuScreen.setScreen(getHeaderList());
		}
		return(mainMenuScreen);
	}

	public ScreenHolder getGenderScreen(FormField field)
	{
		this.currentField = field;
		if (genderScreen == null)
		{
			genderScreen = new ScreenHolder(this, 3);
			genderScreen.setScreen(getHeaderList());
		}

		return(genderScreen);
	}

	/**
	 * One dialog screen serves every message. Each call overwrites the pending type, texts and
	 * mode, so only the latest request is shown. The header keeps the title of the first call;
	 * later titles reach the screen through setTitle in onShow.
	 */
	public ScreenHolder getDialogScreen(String title, String text, int type, int mode)
	{
		TextScreen displayable = null;
		if (dialogScreen == null)
		{
			dialogScreen = new ScreenHolder(this);
			displayable = new TextScreen(title, null, null);
			displayable.setHeader(new Header(title));
			dialogScreen.setScreen(displayable);
		}

		dialogType = type;
		dialogTitle = title;
		dialogText = text;
		dialogMode = mode;

		return(dialogScreen);
	}

	public ScreenHolder getProfileScreen()
	{
		if (profileScreen == null)
		{
			profileScreen = new ScreenHolder(this, 2);
			profileScreen.setScreen(getHeaderList());
		}

		return(profileScreen);
	}

	public ScreenHolder getPlayerScreen()
	{
		if (playerScreen == null)
		{
			playerScreen = new ScreenHolder(this, 30);
			playerScreen.setScreen(getHeaderList());
		}
		// A player opened anew starts on the first row.
		formIndex = 0;
		return(playerScreen);
	}

	public ScreenHolder getPlayersScreen()
	{
		if (playersScreen == null)
		{
			playersScreen = new ScreenHolder(this, 31);
			playersScreen.setScreen(getHeaderList());
		}
		return(playersScreen);
	}

	public ScreenHolder getSelectClubScreen()
	{
		if (selectClubScreen == null)
		{
			selectClubScreen = new ScreenHolder(this, 40);
			ListScreen menu = new ListScreen("My Clubs", false, null);
			menu.setHeader(new Header("Header"));
			selectClubScreen.setScreen(menu);
		}
		return(selectClubScreen);
	}

	public ScreenHolder getClubsScreen()
	{
		if (clubsScreen == null)
		{
			clubsScreen = new ScreenHolder(this, 18);
			ListScreen menu = new ListScreen("My Clubs", false, null);
			menu.setHeader(new Header("Header"));
			clubsScreen.setScreen(menu);
		}
		return(clubsScreen);
	}

	public ScreenHolder getCoursesScreen(String title)
	{
		if (coursesScreen == null)
		{
			coursesScreen = new ScreenHolder(this, 10);
			coursesScreen.setScreen(getHeaderList());
		}
		return(coursesScreen);
	}

	private Profile getProfile()
	{
		return (Database.getInstance().getProfile());
	}

	/**
	 * A profile with a name and a handicap is required (dialog mode 2 offers to open it), and at
	 * most 100 stored records are allowed. Otherwise the wizard dialog (mode 3) starts the course,
	 * players, side games and handicap mode steps.
	 */
	public void startNewScorecard()
	{
		Profile profile = getProfile();
		if (profile == null
		|| UiUtils.isEmpty(profile.getName())
		|| UiUtils.isEmpty(profile.getHandicap()))
		{
			Navigator.getInstance().show(getDialogScreen("Wait!", "Please setup your profile from the Maintenance screen first. Would you like to do that now?",
				4, 2));
		}
		else if (Database.getInstance().getRecordCount() >= 100)
		{
			Navigator.getInstance().show(getDialogScreen("Wait!", "A new scorecard cannot be created. You have exceeded the maximum number of scorecards that can be stored on the phone. Please delete any scorecards that you no longer need.",
				6, 0));
		}
		else
		{
			Navigator.getInstance().show(getDialogScreen("Wizard", "You will now be guided through scorecard setup. Please:\n1. Select a Course\n2. Add Players\n3. Add Side Games\n4. Select Handicap Mode\n\nHit 'Ok' to start...",
				2, 3));
		}
	}

	public void onCommand(AppScreen screen, Command command)
	{
		Course course = null;
		Displayable displayable = screen.getDisplayable();
        if (statsScreen != null
        && displayable == statsScreen.getDisplayable())
        {
            // Any command other than BACK moves to the next player and wraps to the first after
            // the last.
            if (command.getCommandType() == Command.BACK)
            {
                Navigator.getInstance().back();
            }
            else
            {
                Scorecard scorecard = Database.getInstance().getScorecard();

                if (scorecard.currentPlayer < scorecard.getPlayerCount() - 1)
                {
                    scorecard.currentPlayer++;
                }
                else
                {
                    scorecard.currentPlayer = 0;
                }

                statsScreen.onShown();
            }
        }
		else if (bettingScreen != null
		&& displayable == bettingScreen.getDisplayable())
		{
			Navigator.getInstance().back();
		}
		else if (courseViewScreen != null
		&& screen.getId() == 12)
		{
			Course course1 = Database.getInstance().getCourse();
			if (command.getCommandType() == Command.BACK)
			{
				// An incomplete course may be left only while its history is unchanged. A complete
				// course is saved before leaving, and a failed save keeps the user on this screen.
				if (!course1.isComplete())
				{
					if (course1.history.isUnchanged())
					{
						Navigator.getInstance().back();
					}
					else
					{
						UiUtils.showMessage("Wait! Not all required fields have been filled out!\nRequired fields are denoted by the character '*'.");
					}
				}
				else
				{
					try
					{
						Database.getInstance().saveCourse();
						Navigator.getInstance().back();
					}
					catch (Exception e)
					{
						UiUtils.showMessage("An error occured saving the course.");
					}
				}
			}
			else
			{
				// Select or priority 1 edits the highlighted row. The other command opens the tees
				// and needs a complete course.
				if (command == List.SELECT_COMMAND
				|| command.getPriority() == 1)
				{
					ListScreen menu1 = (ListScreen)displayable;

					// rows 1 (holes) and 5 (par) open their own screens instead of a field form
					currentField = null;
					// Row 0 edits column 0, row 2 column 3, row 3 column 2 and row 4 column 1. The
					// mapping follows the item order from onShow, not the column numbers.
					if (menu1.getSelectedIndex() == 0)
					{
						currentField = Database.getInstance().getCourse().getColumn(0);
					}
					else if (menu1.getSelectedIndex() != 1)
					{
						if (menu1.getSelectedIndex() == 2)
						{
							currentField = Database.getInstance().getCourse().getColumn(3);
						}
						else if (menu1.getSelectedIndex() == 3)
						{
							currentField = Database.getInstance().getCourse().getColumn(2);
						}
						else if (menu1.getSelectedIndex() != 5)
						{
							currentField = Database.getInstance().getCourse().getColumn(1);
						}
					}

					teeIndex = menu1.getSelectedIndex();

					if (currentField != null)
					{
						Navigator.getInstance().show(getInstance().buildFieldForm(currentField));
					}
					else
					{
						// With no field, row 1 opens the course par screen and row 5 the course
						// tees screen.
						if (teeIndex == 1)
						{
							Navigator.getInstance().show(getInstance().getCourseParScreen());
						}
						else if (teeIndex == 5)
						{
							Navigator.getInstance().show(getInstance().getCourseTeesScreen());
						}
					}
				}
				else
				{
					if (!course1.isComplete())
					{
						UiUtils.showMessage("Wait! Please fill out all mandatory fields before entering tee information!\nRequired fields are denoted by the character '*'.");
					}
					else
					{
						Navigator.getInstance().show(getInstance().getCourseTeesScreen());
					}
				}
			}
		}
		else if (selectClubScreen != null
		&& displayable == selectClubScreen.getDisplayable())
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				long id = ((ListScreen)displayable).getSelectedItem().getId();
				Scorecard scorecard = Database.getInstance().getScorecard();

				ScorecardPlayer player = scorecard.getPlayer(0);
				int hole = scorecard.getCurrentHole();
				player.getCell(hole, player.getHoleValue(hole), true).setClub((int)id);
				Navigator.getInstance().back();
			}
		}
		else if (clubsScreen != null
		&& screen.getId() == 18)
		{
			ListScreen menu = (ListScreen)displayable;
			int clubId = rowIds[menu.getSelectedIndex()];

			if (command.getCommandType() == Command.BACK)
			{
				try
				{
					// Leaving writes every club back. Errors are ignored and the screen still
					// closes.
					int total = Database.getInstance().getClubCount();

					for (int i = 0; i < total; i++)
					{
						Database.getInstance().saveClub(Database.getInstance().getClub(i));
					}

				}
				catch (Exception e) {}
				Navigator.getInstance().back();
			}
			else if (command == List.SELECT_COMMAND
				|| command.getPriority() == 0)
			{
				try
				{
					boolean penalized = !Database.getInstance().getClub(clubId).isPenalized();
					Database.getInstance().setClubInBag(clubId, penalized);
					((ListComponent)menu.getComponent(0)).getItem(menu.getSelectedIndex()).setChecked(penalized);
					menu.repaint();
				}
				catch (Exception e)
				{
					UiUtils.showMessage(e.getMessage());
				}
			}
		}
		else if (recipientsScreen != null
		&& screen.getId() == 25)
		{
			ListScreen menu = (ListScreen)displayable;
			int recipientId = rowIds[menu.getSelectedIndex()];

			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else if (command == List.SELECT_COMMAND
				|| command.getPriority() == 1)
			{
				// Select or priority 1 edits the slot under the cursor, priority 2 removes it, and
				// any other non-back command sends. A null email body means no recipient is set.
				String email = Database.getInstance().getScorecard().getRecipient(recipientId);
				Navigator.getInstance().show(getInstance().buildRecipientForm(recipientId, email));
			}
			else if (command.getPriority() == 2)
			{
				Scorecard scorecard = Database.getInstance().getScorecard();
				if (scorecard.removeRecipient(recipientId))
				{
					recipientsScreen.onShown();
				}
			}
			else
			{
				StringBuffer content = Database.getInstance().getScorecard().buildEmail();
				if (content != null)
				{
					boolean success = Mailer.getInstance().send(content);
					if (!success)
					{
						Navigator.getInstance().show(getDialogScreen("Wait!", "An error occured sending the data!", 0, 0));
					}
				}
				else
				{
					Navigator.getInstance().show(getDialogScreen("Wait", "Please add a recipient before attempting to email the scorecard.", 0, 0));
				}
			}
		}
		else if (courseInfoScreen != null
		&& screen.getId() == 7)
		{
			Navigator.getInstance().back();
		}
		else if (gameMenuScreen != null
		&& screen.getId() == 8)
		{
			ListScreen menu = (ListScreen)displayable;
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				// Dispatch uses item ids, so "Course" (id 0) works although it is listed fifth.
				long id = menu.getList().getItem(menu.getSelectedIndex()).getId();
				if (id == 0)
				{
					Navigator.getInstance().show(getInstance().getCourseInfoScreen());
				}
				else if (id == 1)
				{
					Navigator.getInstance().show(getInstance().getSideGameChooser());
				}
				else if (id == 2)
				{
					Navigator.getInstance().show(StatisticsScreen.getScreen());
				}
				else if (id == 3)
				{
					Scorecard scorecard = Database.getInstance().getScorecard();
					if (scorecard.getSideGameCount() > 0)
					{
						scorecard.computeLayout(menu.getBounds()[2], menu.getBounds()[3]);

						// When holesDrawn is set and findOpenHole returns a negative value, dialog
						// mode 10 leads to the award holes screen before any results.
						if (scorecard.holesDrawn
						&&  scorecard.findOpenHole() < 0)
						{
							Navigator.getInstance().show(getInstance().getDialogScreen("Information",
								"The last " + scorecard.drawnHoles + " holes were drawn. You will now be asked to assign the open holes either \n1."
								+ "to a certain player or \n2. Nobody.",
								0, 10));
						}
						else
						{
							Navigator.getInstance().show(getInstance().buildBettingScreen(UiUtils.NO_ID));
						}
					}
					else
					{
						UiUtils.showMessage("Side Games feature was not activated for this scorecard.");
					}
				}
				else if (id == 4)
				{
					Navigator.getInstance().markPosition();
					Navigator.getInstance().show(getInstance().getRecipientsScreen());
				}
				else if (id == 6)
				{
					Scorecard scorecard = Database.getInstance().getScorecard();
					if (scorecard.getCourse() == null)
					{
						Navigator.getInstance().show(getInstance().getDialogScreen("Error", "You cannot view this scorecard. The course was deleted!\nYou should delete this game.", 0, 0));
					}
					else
					{
						scorecard.setCurrentHole(0);
						mode = 2;
						Navigator.getInstance().show(HoleEntryScreen.getScreen());
					}
				}
			}
			// Stored after every command so the menu reopens on the same row.
			gameMenuIndex = menu.getSelectedIndex();
		}
		else if (handicapResultScreen != null
		&& displayable == handicapResultScreen.getDisplayable())
		{
			Navigator.getInstance().returnToMark();
		}
		else if (selectSystemScreen != null
		&& screen.getId() == 39)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;
				ListComponent item = (ListComponent)menu.getComponent(0);

				if (menu.getSelectedIndex() == 0)
				{
					Database.getInstance().getProfile().setHcpSystem(0);
				}
				else
				{
					Database.getInstance().getProfile().setHcpSystem(1);
				}

				Navigator.getInstance().back();
			}
		}
		else if (handicapModeScreen != null
		&& screen.getId() == 13)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListComponent item = (ListComponent)((ListScreen)displayable).getComponent(0);

				// the row after the three modes is the help entry
				if (command == List.SELECT_COMMAND
				&& item.getSelectedIndex() > 2)
				{
					UiUtils.showMessage("Three handicap modes dictate how handicap strokes are applied during side games.  They are:\n1. Full:\nEach player receives his full handicap.  Handicap strokes are awarded \"where they fall\" based on the handicap value for each hole.\n2. Difference:\nEach player receives a number of strokes equal to his handicap minus the lowest handicap among the players playing the game.  This is commonly called \"giving strokes\" and the player with the lowest handicap does not receive any handicap strokes.\n3. Scratch:\nNobody receives any strokes.\n");
					return;
				}

				if (item.getSelectedIndex() <= 2)
				{
					getActiveScorecard().setHandicapMode(item.getSelectedIndex());
					saveScorecard();
				}
				else
				{
					item.setSelectedIndex(0);
					UiUtils.showMessage("Please select one of the handicap modes from the list.");
				}
			}
		}
		else if (sideGameOptionsScreen != null
		&& screen.getId() == 23)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;

				if (command == List.SELECT_COMMAND)
				{
					if (menu.getSelectedIndex() == 0)
					{
						currentField = wagerField;

						try
						{
							currentField.setValue(String.valueOf(this.wager));
						}
						catch (Exception e) {}

						Navigator.getInstance().show(getInstance().buildFieldForm(currentField));
					}
				}
				else
				{
					ListComponent item = (ListComponent)menu.getComponent(0);

					SideGameType sideGame = Database.getInstance().getSideGameType(sideGameId);
					// The wager comes from the field set by the edit form, and the flags come from
					// the check rows. The carryovers and parToWin fields only seed the check boxes
					// in onShow.
					int wager = this.wager;
					int index = 1;
					boolean parToWin = false;
					boolean carryovers = false;
					// check rows follow the wager row in the order they were added
					if ((sideGame.flags & 2) > 0)
					{
						carryovers = item.getItem(index++).isChecked();
					}
					if ((sideGame.flags & 4) > 0)
					{
						parToWin = item.getItem(index++).isChecked();
					}

					Scorecard scorecard = getActiveScorecard();
					if (editingSideGame == UiUtils.NO_ID)
					{
						scorecard.addSideGame(sideGame, wager, carryovers, parToWin);
					}
					else
					{
						SideGame score = getActiveScorecard().getSideGame(editingSideGame);
						score.setWager(wager);
						score.setCarryovers(carryovers);
						score.setParToWin(parToWin);
					}

					// Returns to the mark set on the side bets screen, so adding skips back over
					// the side games list.
					Navigator.getInstance().returnToMark();
				}
			}
		}
		else if (sideGamesScreen != null
		&& screen.getId() == 24)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;
				if (rowIds[menu.getSelectedIndex()] == -1)
				{
					Navigator.getInstance().back();
				}
				else
				{
					sideGameId = rowIds[menu.getSelectedIndex()];
					// A new game starts with a wager of 100, carryovers on whenever the type
					// supports them, and par-to-win off.
					editingSideGame = -1;
					SideGameType sideGame = Database.getInstance().getSideGameType(sideGameId);
					this.wager = 100;
					carryovers = (sideGame.flags & 2) > 0;
					parToWin = false;
					Navigator.getInstance().show(getInstance().getSideGameOptionsScreen());
				}
			}
		}
		else if (sideBetsScreen != null
		&& screen.getId() == 26)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;
				int sel = rowIds[menu.getSelectedIndex()];
				int id = 0;

				// 4 = next, 5 = add, 1 = edit, 7 = remove
				if (command == List.SELECT_COMMAND)
				{
					// Selecting a row whose id is 0 or below adds a game; a positive id edits that
					// game.
					id = sel <= 0 ? 5 : 1;
				}
				else if (command.getPriority() == 0)
				{
					id = 4;
				}
				else if (command.getPriority() == 1)
				{
					id = 5;
				}
				else if (command.getPriority() == 2)
				{
					id = 1;
				}
				else if (command.getPriority() == 3)
				{
					id = 7;
				}

				if (id == 4)
				{
					// Without side games the handicap mode step is skipped and the scorecard is
					// saved at once.
					if (getActiveScorecard().getSideGameCount() > 0)
					{
						Navigator.getInstance().show(getInstance().getHandicapModeScreen());
					}
					else
					{
						saveScorecard();
					}
				}
				else if (id == 5)
				{
					// The mark lets the options screen return here after saving.
					Navigator.getInstance().markPosition();
					Navigator.getInstance().show(getInstance().getSideGamesScreen());
				}
				else if (id == 1)
				{
					int rowId = rowIds[menu.getSelectedIndex()];
					editingSideGame = getActiveScorecard().indexOfSideGame(rowId);
					if (editingSideGame == UiUtils.NO_ID)
					{
						UiUtils.showMessage("No Side Game was selected to be edited.");
					}
					else
					{
						SideGame score = getActiveScorecard().getSideGame(editingSideGame);
						sideGameId = Database.getInstance().getSideGameTypeIndex(score.getType().id);
						this.wager = score.getWager();
						carryovers = score.hasCarryovers();
						parToWin = score.hasParToWin();
						Navigator.getInstance().markPosition();
						Navigator.getInstance().show(getInstance().getSideGameOptionsScreen());
					}
				}
				else if (id == 7)
				{
					int rowId = rowIds[menu.getSelectedIndex()];
					editingSideGame = getActiveScorecard().indexOfSideGame(rowId);

					if (getActiveScorecard().removeSideGame(editingSideGame))
					{
						sideBetsScreen.onShown();
					}
					else
					{
						UiUtils.showMessage("No Side Game was chosen to be deleted.");
					}
				}
			}
		}
		else if (teeSelectScreen != null
		&& screen.getId() == 27)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListScreen selectScreen = (ListScreen)displayable;
				// The row index becomes the player's tee index, since the rows follow the course
				// tees in order.
				Database.getInstance().getScorecard().findPlayer(selectedCourseId).setCourseIndex(selectScreen.getSelectedIndex());
				Navigator.getInstance().back();
			}
		}
		else if (courseParScreen != null
		&& screen.getId() == 37)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				course = Database.getInstance().getCourse();
				ListScreen screen1 = (ListScreen)displayable;
				if (screen1.getSelectedIndex() == 0)
				{
					course.setHoleCount(9);
				}
				else
				{
					course.setHoleCount(18);
				}
				// Moves the course view selection past the row that opened this screen.
				teeIndex++;
				Navigator.getInstance().back();
			}
		}
		else if (flightScreen != null
		&& screen.getId() == 11)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListScreen list = (ListScreen)displayable;

				// 4 = next, 5 = add player, 6 = change tee, 7 = remove player, 8 = toggle course hcp calculator
				int action;
				int id = (int)list.getSelectedItem().getId();
				if (command == List.SELECT_COMMAND)
				{
					if (id == UiUtils.NO_ID)
					{
						action = 5;
					}
					else
					{
						action = 6;
					}
				}
				else if (command.getPriority() == 0)
				{
					action = 4;
				}
				else if (command.getPriority() == 1)
				{
					action = 5;
				}
				else if (command.getPriority() == 2)
				{
					action = 7;
				}
				else
				{
					action = 8;
				}

				switch (action)
				{
					case 4:
						{
							// A one-player flight skips side bets and saves straight away.
							if (getActiveScorecard().getPlayerCount() == 1)
							{
								saveScorecard();
								break;
							}
							Navigator.getInstance().show(getInstance().getSideBetsScreen());
							break;
						}
					case 5:
						{
							// Four players is the flight limit, matching the four rows built in
							// onShow.
							if (getActiveScorecard().getPlayerCount() == 4)
							{
								Navigator.getInstance().show(getDialogScreen("Information", "No more players can be added - Flight is already full!", 0, 0));
							}
							else
							{
								// The mark lets the player picker return here.
								Navigator.getInstance().markPosition();
								Navigator.getInstance().show(getInstance().getPlayersScreen());
							}
							break;
						}
					case 6:
						{
							selectedCourseId = id;
							Navigator.getInstance().markPosition();
							// With more than one tee the tee is chosen first; otherwise the
							// handicap form opens directly.
							if (Database.getInstance().getScorecard().getCourse().getTeeCount() > 1)
							{
								Navigator.getInstance().show(getInstance().getTeeSelectScreen());
							}
							else
							{
								Navigator.getInstance().show(getInstance().buildHcpForm());
							}
							break;
						}
					case 7:
						{
							// A row with id 9999 cannot be removed, and empty rows carry
							// UiUtils.NO_ID.
							if (id == 9999)
							{
								UiUtils.showMessage("You cannot remove yourself from the flight!");
								break;
							}
							else if (id == UiUtils.NO_ID)
							{
								UiUtils.showMessage("No player was selected to remove!");
							}
							else
							{
								// The player is removed by id and then by list position, in this
								// order, before the list is rebuilt.
								Database.getInstance().getScorecard().removePlayer(id);
								Database.getInstance().getScorecard().removePlayerAt(list.getSelectedIndex());
								flightScreen.onShown();
							}
							break;
						}
					case 8:
						{
							getActiveScorecard().toggleCourseHcpCalc();
							flightScreen.onShown();

							if (getActiveScorecard().usesCourseHcpCalc())
							{
								UiUtils.showMessage("The 'Course Handicap Calculator' has been activated. All Handicaps will be automatically adjusted to the slope value.");
							}
							else
							{
								UiUtils.showMessage("The 'Course Handicap Calculator' has been deactivated. All Handicaps will be taken from the profile or players database.");
							}
							break;
						}
					default:
						break;
				}
			}
		}
		else if (awardHolesScreen != null
		&& screen.getId() == 28)
		{
			// Priority 1 is the Cancel command.
			if (command.getPriority() == 1)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListScreen listScreen = (ListScreen)displayable;

				// History is cleared so back from the betting screen does not return here. The
				// award is committed and the layout recomputed before the table is built.
				Navigator.getInstance().clearHistory();
				Scorecard scorecard = Database.getInstance().getScorecard();
				int id = (int)listScreen.getSelectedItem().getId();
				getActiveScorecard().awardOpenHoles(id);
				Database.getInstance().commitScorecard();
				scorecard.computeLayout(listScreen.getBounds()[2], listScreen.getBounds()[3]);
				Navigator.getInstance().show(getInstance().buildBettingScreen(UiUtils.NO_ID));
			}
		}
		else if (scorecardsScreen != null
		&& screen.getId() == 9)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				// 0 = new scorecard, 1 = edit, 2 = delete
				int action = 0;

				if (command == List.SELECT_COMMAND)
				{
					// Select on an empty store keeps action 0 and starts a new scorecard.
					if (Database.getInstance().getRecordCount() > 0)
					{
						action = 1;
					}
				}
				else
				{
					if (command.getPriority() == 0)
					{
						action = 0;
					}
					else if (command.getPriority() == 1)
					{
						action = 1;
					}
					else if (command.getPriority() == 2)
					{
						action = 2;
					}
				}

				ListScreen menu = (ListScreen)displayable;
				scorecardIndex = menu.getSelectedIndex();

				if (action == 0)
				{
					startNewScorecard();
				}
				else if (action == 2)
				{
					pendingDeleteId = rowIds[menu.getSelectedIndex()];
					// Only positive ids are stored records, so the "New Round" row cannot be
					// deleted. The id waits in pendingDeleteId for dialog mode 7.
					if (pendingDeleteId > 0)
					{
						Navigator.getInstance().show(getInstance().getDialogScreen("Confirmation", "Are you sure you want to delete the scorecard?",
							4, 7));
					}
					else
					{
						UiUtils.showMessage("There are no scorecards to delete.  You must play a game before you can delete a scorecard.");
					}
				}
				else if (action == 1)
				{
					int scorecardId = rowIds[menu.getSelectedIndex()];
					if (scorecardId <=0
					&& Database.getInstance().getRecordCount() <= 0)
					{
						UiUtils.showMessage("There are no scorecards to edit.  You must play a game before you can edit a scorecard.");
					}
					else
					{
						Scorecard scorecard = Database.getInstance().loadScorecard(scorecardId);
						Database.getInstance().setScorecard(scorecard);
						if (scorecard.getCourse() == null)
						{
							Navigator.getInstance().show(getInstance().getDialogScreen("Error", "You cannot view this game. The course was deleted!\nYou should delete this game.", 0, 0));
						}
						else
						{
							// holesPlayed counts holes while the current hole is an index: 7
							// played resumes at index 6, and none played starts at 0.
							if (scorecard.record.holesPlayed > 0)
							{
								scorecard.setCurrentHole(scorecard.record.holesPlayed - 1);
							}
							else
							{
								scorecard.setCurrentHole(0);
							}

							// a finished round opens the game menu, an unfinished one continues scoring
							if (scorecard.record.holesPlayed == scorecard.getHoleCount())
							{
								mode = 4;
								Navigator.getInstance().show(getInstance().getGameMenuScreen());
							}
							else
							{
								mode = 2;
								Navigator.getInstance().show(HoleEntryScreen.getScreen());
							}
						}
					}
				}
			}
		}
		else if (mainMenuScreen != null
		&& screen.getId() == 1)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListScreen list = (ListScreen)displayable;
				int selectedId = (int)list.getSelectedItem().getId();

				switch (selectedId)
				{
					case 0:
					Navigator.getInstance().show(getInstance().getCoursesScreen((String)null));
					break;

					case 1:
					Navigator.getInstance().show(getInstance().getPlayersScreen());
					break;

					case 2:
					Navigator.getInstance().show(getInstance().getClubsScreen());
					break;

					case 3:
					Navigator.getInstance().show(getInstance().getProfileScreen());
					break;

					case 4:
					// Runs in the background. onTaskComplete with task id 2 refreshes this menu
					// and reports the result.
					new DemoInstaller().start(this, list, 2);
					break;

					case 5:
					Navigator.getInstance().show(GpsConfigScreen.getScreen());
					break;

					default:
					break;
				}
			}
		}
		else if (genderScreen != null
		&& screen.getId() == 3)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;
				// List rows count from 0 and stored genders from 1, so row 1 is stored as 2. The
				// indexes advance so the next field is highlighted on return.
				int gender = menu.getSelectedIndex() + 1;

				try
				{
					currentField.setValue(String.valueOf(gender));
				}
				catch (Exception e) {}

				fieldIndex++;
				formIndex++;
				Navigator.getInstance().back();
			}
		}
		else if (playersScreen != null
		&& screen.getId() == 31)
		{
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;
				// 0 = new player, 5 = add to flight, 1 = edit, 2 = delete
				int action = 0;

				// Select on a player row adds it to the flight in mode 1 or edits it otherwise. On
				// a row with a negative id it creates a new player.
				if (command == List.SELECT_COMMAND)
				{
					if (rowCount > 0
					&&  rowIds[menu.getSelectedIndex()] >= 0)
					{
						if (mode == 1)
						{
							action = 5;
						}
						else
						{
							action = 1;
						}
					}
					else
					{
						action = 0;
					}
				}
				else
				{
					if (command == newCommand)
					{
						action = 0;
					}
					else if (command == addCommand)
					{
						action = 5;
					}
					else if (command == editCommand)
					{
						action = 1;
					}
					else if (command == deleteCommand)
					{
						action = 2;
					}
				}

				if (action == 0)
				{
					// A null player means the store has reached its player limit.
					Player newPlayer = Database.getInstance().createPlayer(null);
					if (newPlayer == null)
					{
						UiUtils.showMessage("A new player cannot be created. You have reached the maximum number of players that can be stored on the phone. Please delete any players you no longer need!");
					}
					else
					{
						Database.getInstance().currentPlayer = newPlayer;
						Navigator.getInstance().show(getInstance().getPlayerScreen());
					}
				}
				else if (action == 5)
				{
					int selectPlayerId = rowIds[menu.getSelectedIndex()];
					Database.getInstance().getScorecard().addPlayer(selectPlayerId);
					Navigator.getInstance().back();
				}
				else if (action == 1)
				{
					int playerId = rowIds[menu.getSelectedIndex()];
					if (menu.getSelectedIndex() >= 0)
					{
						try
						{
							Player player = Database.getInstance().loadPlayer(playerId);

							if (player != null)
							{
								Database.getInstance().currentPlayer = player;
								Navigator.getInstance().show(getInstance().getPlayerScreen());
							}
						}
						catch (Exception e) {}
					}
				}
				else if (action == 2)
				{
					int playerId = rowIds[menu.getSelectedIndex()];
					if (menu.getSelectedIndex() >= 0)
					{
						try
						{
							Player player = Database.getInstance().loadPlayer(playerId);

							if (player != null)
							{
								Database.getInstance().currentPlayer = player;
								Navigator.getInstance().show(getDialogScreen("Information",
									"Are you sure you want to delete the player " + player.getName() + "?", 4, 1));
							}
						}
						catch (Exception e) {}
					}
				}
			}
		}
		else if (courseTeesScreen != null
		&& screen.getId() == 38)
		{
			ListScreen menu = (ListScreen)displayable;
			if (command.getCommandType() == Command.BACK)
			{
				Navigator.getInstance().back();
			}
			else
			{
				long id = menu.getList().getItem(menu.getList().getSelectedIndex()).getId();
				// 0 = add the tee to the course, 1 = edit an existing tee
				int action;

				// ids 9000 to 9009 are tees that are not yet set up for this course
				if (command == List.SELECT_COMMAND)
				{
					if (id >= 9000L
					&&  id < 9010L)
					{
						action = 0;
					}
					else
					{
						action = 1;
					}
				}
				else if (command.getPriority() == 0
				&& id >= 9000L
				&&  id < 9010L)
				{
					action = 0;
				}
				else
				{
					action = 1;
				}

				if (action == 0)
				{
					// The tee template sits at index id minus 9000. A null from createTee, or
					// NO_ID from indexOfTee, means the per-course tee limit is reached.
					Tee tee = Database.getInstance().getTees()[(int)id - 9000];
					Course course1 = Database.getInstance().getCourse();
					int freeId = UiUtils.NO_ID;

					Tee created = course1.createTee(tee.getId(), tee.getName(), tee.getCategory());
					if (created != null)
					{
						freeId = course1.indexOfTee(created.getId());
					}

					if (freeId == UiUtils.NO_ID)
					{
						UiUtils.showMessage("You have already reached the maximum number of allowed tees per course.");
					}
					else
					{
						course1.selectTee(freeId);
						Navigator.getInstance().show(TeeHolesScreen.getScreen());
					}
				}
				else if (action == 1)
				{
					Course course1 = Database.getInstance().getCourse();
					course1.selectTee(course1.indexOfTee(id));
					Navigator.getInstance().show(TeeHolesScreen.getScreen());
				}
			}
		}
		else if (coursesScreen != null
		&& screen.getId() == 10)
		{
			ListScreen menu = (ListScreen)displayable;
			courseIndex = menu.getSelectedIndex();

			if (command.getCommandType() == Command.BACK)
			{
				mode = 0;
				Navigator.getInstance().back();
			}
			else
			{
				// 0 = add course, 1 = view, 2 = delete, 3 = nothing, 4 = select for new round
				int selection = 3;

				if (command == List.SELECT_COMMAND)
				{
					// Past the course rows only the input row remains. It adds a course unless its
					// id is -1.
					if (menu.getSelectedIndex() >= rowCount)
					{
						long id = menu.getList().getItem(menu.getSelectedIndex()).getId();
						if (id == -1L)
						{
							selection = 3;
						}
						else
						{
							selection = 0;
						}
					}
					else if (Database.getInstance().getCourseCount() > 0)
					{
						if (mode == 1)
						{
							selection = 4;
						}
						else
						{
							selection = 1;
						}
					}
				}
				else
				{
					long id = menu.getList().getItem(menu.getSelectedIndex()).getId();

					if (command == inputCourseCommand
					|| id == -2L)
					{
						selection = 0;
					}
					else if (command == viewCommand)
					{
						selection = 1;
					}
					else if (command == removeCommand)
					{
						selection = 2;
					}
					else if (command == selectCommand)
					{
						selection = id == -2L ? 0 : 4;
					}
				}

				if (selection == 0)
				{
					if (Database.getInstance().createCourse() != null)
					{
						Navigator.getInstance().show(getInstance().getCourseViewScreen());
					}
					else
					{
						UiUtils.showMessage("You have reached the maximum number of courses allowed.");
					}
				}
				else if (selection == 4)
				{
					if (Database.getInstance().getCourseCount() == 0)
					{
						Navigator.getInstance().show(getInstance().getDialogScreen("Wait!", "Please download a course first!", 0, 0));
					}
					else
					{
						int courseId = rowIds[menu.getSelectedIndex()];
						course = Database.getInstance().loadCourse(courseId);
						if (course != null)
						{
							// A course is playable only with at least one tee and a default tee.
							// Picking it sets the scorecard course and clears the flight.
							if (course.getTeeCount() > 0
							&& course.getDefaultTee() != UiUtils.NO_ID)
							{
								Database.getInstance().getScorecard().setCourseId(course.getId());
								Database.getInstance().getScorecard().resetPlayers();
								Navigator.getInstance().show(getInstance().getFlightScreen());
							}
							else
							{
								Navigator.getInstance().show(getDialogScreen("Information", "The course you selected is invalid. No tee has been setup for the course or not all tee holes have been defined!",
									0, 0));
							}
						}
					}
				}
				else if (selection == 1)
				{
					int courseId = rowIds[menu.getSelectedIndex()];
					Database.getInstance().loadCourse(courseId);
					if (menu.getSelectedIndex() >= 0
					&& Database.getInstance().loadCourse(courseId) != null)
					{
						Navigator.getInstance().show(getInstance().getCourseViewScreen());
					}
				}
				else if (selection == 2
				&& menu.getSelectedIndex() >= 0)
				{
					int courseId = rowIds[menu.getSelectedIndex()];
					// The course is loaded here so dialog mode 8 can delete it through getCourse.
					course = Database.getInstance().loadCourse(courseId);
					if (course != null)
					{
						Navigator.getInstance().show(getDialogScreen("Information",
							"Are you sure you want to delete the course " + course.getName() + "?", 4, 8));
					}
				}
			}
		}
		else if (playerScreen != null
		&& screen.getId() == 30)
		{
			Player player = Database.getInstance().currentPlayer;

			if (command.getCommandType() == Command.BACK)
			{
				int playerId = player.getPlayerId();
				// Leaving without saving reloads the players, so edits to a stored player (id
				// above 0) are dropped.
				if (player != null
				&& playerId > 0)
				{
					Database.getInstance().reloadPlayers();
				}
				Navigator.getInstance().back();
			}
			else if (command == List.SELECT_COMMAND)
			{
				int selectedField = ((ListScreen)displayable).getSelectedIndex();
				currentField = player.getField(selectedField);
				formIndex = selectedField;
				// Gender is picked from a list; every other field uses the text form.
				if (currentField.getLabel().equals("Gender"))
				{
					Navigator.getInstance().show(getInstance().getGenderScreen(currentField));
				}
				else
				{
					Navigator.getInstance().show(getInstance().buildFieldForm(currentField));
				}
			}
			else if (command.getPriority() == 0)
			{
				if (!player.isComplete())
				{
					UiUtils.showMessage("Wait! Not all required fields have been filled out!\nRequired fields are denoted by the character '*'.");
				}
				else
				{
					try
					{
						Database.getInstance().savePlayer(player);
						Navigator.getInstance().back();
					}
					catch (Exception e)
					{
						UiUtils.showMessage("Wait! An error occured saving the player. Please ensure the name is not already in use.");
					}
				}
			}
			else
			{
				currentField = player.getField(((ListScreen)displayable).getSelectedIndex());
				Navigator.getInstance().show(getInstance().buildFieldForm(currentField));
			}
		}
		else if (dialogScreen != null
		&& displayable == dialogScreen.getDisplayable())
		{
			// dialogMode was stored by getDialogScreen. Most modes go back once the answer has
			// been handled.
			switch (dialogMode)
			{
				case 0:
					{
						Navigator.getInstance().back();
						break;
					}
				case 1:
					{
						if (command == yesCommand)
						{
							try
							{
								Database.getInstance().deletePlayer(Database.getInstance().currentPlayer);
							}
							catch (Exception e)
							{
								UiUtils.showMessage("An error occured deleting the player!");
							}
						}
						Navigator.getInstance().back();
						break;
					}
				case 2:
					{
						if (command == yesCommand)
						{
							Navigator.getInstance().clearHistory();
							Navigator.getInstance().show(getInstance().getProfileScreen());
							break;
						}
						Navigator.getInstance().back();
						break;
					}
				case 3:
					{
						// backCommand is the OK command here. It enters mode 1 with an empty
						// history and opens the course picker, unless no owner exists.
						if (command == this.backCommand)
						{
							mode = 1;
							Navigator.getInstance().clearHistory();

							if (Database.getInstance().getOwner() == null)
							{
								Navigator.getInstance().show(getDialogScreen("Wait!", "Please setup your profile from the Maintenance screen first. Would you like to do that now?", 0, 0));
								break;
							}
							Navigator.getInstance().show(getInstance().getCoursesScreen("1. Course"));
							break;
						}
						mode = 0;
						Navigator.getInstance().back();
						break;
					}
				case 5:
					{
						Navigator.getInstance().exit();
						break;
					}
				case 6:
					{
						if (command == this.backCommand)
						{
							Navigator.getInstance().show(getInstance().getHandicapResultScreen());
							break;
						}
						Navigator.getInstance().back();
						break;
					}
				case 7:
					{
						if (command == yesCommand)
						{
							Database.getInstance().deleteScorecard(pendingDeleteId);
							pendingDeleteId = UiUtils.NO_ID;
						}
						Navigator.getInstance().back();
						break;
					}
				case 8:
					{
						if (command == yesCommand)
						{
							try
							{
								// Deletes the course loaded by the delete command. An exception
								// means scorecards still use it.
								int courseId = Database.getInstance().getCourse().getId();
								Database.getInstance().deleteCourse(courseId);
								Navigator.getInstance().back();
								break;
							}
							catch (Exception e)
							{
								UiUtils.showMessage("This course is in use.  Please delete the scorecard(s) using it.");
								break;
							}
						}
						Navigator.getInstance().back();
						break;
					}
				case 9:
					{
						if (command == yesCommand)
						{
							getScorecard().setCurrentHole(getScorecard().getCurrentHole() + 1);
							Navigator.getInstance().back();
							break;
						}
						// Any answer other than Yes ends the round: it is committed and the game
						// menu replaces the current screen.
						Database.getInstance().commitScorecard();
						Navigator.getInstance().dropCurrent();
						Navigator.getInstance().show(getInstance().getGameMenuScreen());
						return;
					}
				case 10:
					{
						Database.getInstance().getScorecard();
						if (command == this.backCommand)
						{
							Navigator.getInstance().clearHistory();
							Navigator.getInstance().show(getInstance().getAwardHolesScreen());
							return;
						}
						if (command == this.backButtonCommand)
						{
							Navigator.getInstance().back();
						}
						break;
					}
				case 11:
					{
						if (command == yesCommand)
						{
							Navigator.getInstance().clearHistory();
							Navigator.getInstance().back();
							break;
						}
						Navigator.getInstance().back();
						break;
					}
				case 12:
					{
						Navigator.getInstance().back();
						if (command == yesCommand)
						{
							((EntryListForm)getEmailForm()).confirm();
						}
						break;
					}
				default:
					break;
			}
		}
		else if (profileScreen != null
		&& screen.getId() == 2)
		{
			// Leaving without saving reloads the profile and drops the edits.
			if (command.getCommandType() == Command.BACK)
			{
				Database.getInstance().reloadProfile();
				Navigator.getInstance().back();
			}
			else
			{
				Profile profile = Database.getInstance().getProfile();

				// Priority 0 from any command other than select is Save. Select and Edit open the
				// field under the cursor.
				if (command.getPriority() == 0
				&& command != List.SELECT_COMMAND)
				{
					if (!profile.isComplete())
					{
						UiUtils.showMessage("Wait! Not all required fields have been filled out!\nRequired fields are denoted by the character '*'.");
					}
					else
					{
						try
						{
							Database.getInstance().saveProfile();
							Navigator.getInstance().back();
						}
						catch (Exception e)
						{
							UiUtils.showMessage("Wait! An error occured saving the profile.");
						}
					}
				}
				else
				{
					int selectedField = ((ListScreen)displayable).getSelectedIndex();
					int action = (int)((ListScreen)displayable).getSelectedItem().getId();
					fieldIndex = selectedField;
					if (action == 999)
					{
						Navigator.getInstance().show(getInstance().getSelectSystemScreen());
					}
					else
					{
						currentField = profile.getField(selectedField);
						if (currentField.getLabel().equals("Gender"))
						{
							Navigator.getInstance().show(getInstance().getGenderScreen(currentField));
						}
						else
						{
							Navigator.getInstance().show(getInstance().buildFieldForm(currentField));
						}
					}
				}
			}
		}
	}

	/**
	 * Handles OK on the shared edit form. The text goes into currentField first, then the hcp,
	 * wager and recipient fields are copied to their targets. Any exception, such as a
	 * NumberFormatException from parseInt or a rejected setValue, skips the rest of the try block,
	 * including the index advances, but the screen still navigates away.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (displayable == editForm)
		{
			try
			{
				TextField textField = (TextField)editForm.get(0);
				String value = textField.getString();
				getInstance().currentField.setValue(value);
				if (currentField == hcpField)
				{
					Database.getInstance().getScorecard().findPlayer(selectedCourseId).setRawScore(Integer.parseInt(currentField.getValue()));
				}
				else if (currentField == wagerField)
				{
					wager = Integer.parseInt(wagerField.getValue());
				}
				else if (currentField == recipientField)
				{
					Scorecard scorecard = Database.getInstance().getScorecard();
					// Only slots 0 to 3 are written. selectedRow holds the row id passed to
					// buildRecipientForm.
					if (selectedRow >= 0
					&& selectedRow < 4)
					{
						scorecard.setRecipient(selectedRow, value);
					}
				}
				// Every row index advances so the next screen highlights the row after the edited
				// one. onShow wraps an index that runs past the last row back to 0.
				getInstance().fieldIndex++;
				getInstance().formIndex++;
				getInstance().fieldCounter++;
				getInstance().teeIndex++;
			}
			catch (Exception e) {}

			// The handicap form was opened from the flight screen after markPosition, so it
			// returns there and skips any tee selection screen in between.
			if (currentField == hcpField)
			{
				Navigator.getInstance().returnToMark();
			}
			else
			{
				Navigator.getInstance().back();
			}
		}
	}
}
