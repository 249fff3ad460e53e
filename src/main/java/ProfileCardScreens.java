/*
 * Every screen in the menu flow passes through this singleton. Each getXxx method lazily creates a
 * ScreenWrapper holder bound to this controller and hands it to ScreenNavigator. When a holder is
 * shown, onScreenEntered fills the display with items from GolfDataStore and records row ids in
 * rowIds. onScreenCommand reads the selection back, through rowIds, through item ids, or through
 * the raw row index, and then changes the store's current round, course, player or profile before
 * pushing, popping or restoring screens. State is carried between steps in fields: mode marks the
 * new-scorecard wizard or scoring, currentField is the field under edit (commandAction writes the
 * shared edit form back into it), the dialog fields hold the pending message, and onEvent receives
 * the results of BackgroundTask jobs.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * Single controller for the menu-driven screens. Most list screens share one ListScreen from
 * getHeaderList, so onScreenEntered rebuilds title, commands and items on every show and tells the screens
 * apart by holder id. Holders without an id (stats, betting, dialog, handicap result) are matched
 * by their displayable instead. onScreenEntered and onScreenCommand test the branches in order and run only the
 * first match.
 */
public class ProfileCardScreens implements EventListener, ScreenListener, CommandListener
{
	/**
	 * The only instance. The constructor is private, so getInstance is the one place that creates
	 * it. getHeaderList and buildFieldForm reach shared state through this field.
	 */
	private static ProfileCardScreens instance = null;
	/**
	 * Selected row of the My Profile list. It advances after a field edit and is wrapped back to 0
	 * in onScreenEntered once it passes the last row.
	 */
	public int profileFieldIndex = 0;
	/**
	 * Selected row of the Player list. getPlayerScreen resets it to 0, and edits advance it like
	 * profileFieldIndex.
	 */
	public int playerFieldIndex = 0;
	public int fieldCounter = 0;
	/**
	 * Row of the Game Menu to reselect. onScreenCommand stores it before acting, and
	 * onScreenEntered passes it to Utils.selectIndex and keeps the index that call returns.
	 */
	public int gameMenuIndex = 0;
	/**
	 * Row of My Scorecards to reselect. It is stored on every non-Back command and restored
	 * through Utils.selectIndex.
	 */
	public int scorecardIndex = 0;
	/**
	 * Row of the courses list to reselect. It is wrapped to 0 when the list has become shorter
	 * than the stored index.
	 */
	public int courseIndex = 0;
	/**
	 * Row of the clubs list to reselect. Rows follow the enumeration order of
	 * GolfDataStore.getClubs.
	 */
	public int clubIndex = 0;
	/**
	 * Row of the Course View list. It is set from the selection before an edit and advanced by
	 * commandAction and by the Course Par screen.
	 */
	public int courseViewIndex = 0;

	/**
	 * Field currently open in the shared edit form or the gender list. commandAction writes the
	 * typed text into it and tells hcpField, wagerField and recipientField apart by identity.
	 */
	public InputField currentField = null;

	/**
	 * Flow state. 0 is normal browsing, 1 is the new-scorecard wizard (the course list selects a
	 * course for a round and the players list adds to the flight), 2 means hole entry was opened
	 * by saving a new round or by editing, and 4 means a finished round was opened in the game
	 * menu. getMainMenu, Back from the courses list, a failed save and cancelling the wizard
	 * dialog all return it to 0.
	 */
	private int mode = 0;
	/**
	 * Key of the last betting table build; Utils.noIndex forces the next call to rebuild.
	 */
	private int lastBettingKey = Utils.noIndex;
	/**
	 * ScoreCard id held between the delete command and the confirmation dialog (mode 7).
	 */
	private int pendingDeleteId = Utils.noIndex;

	/**
	 * The dialog commands are kept as fields because onScreenCommand compares the pressed command
	 * by identity. noCommand is never compared, so No takes the path of every answer that is not
	 * Yes or OK.
	 */
	private Command dialogOkCommand = Utils.getOkCommand(0);
	private Command cancelCommand = Utils.createCommandWithType("Cancel", 1, 2);
	private Command yesCommand = Utils.createCommand("Yes", 0);
	private Command noCommand = Utils.createCommandWithType("No", 1, 2);
	private Command dialogBackCommand = Utils.createCommandWithType("Back", 1, 2);
	/**
	 * Pending dialog set by getMessageScreen. The type selects the commands, title and text are
	 * shown on entry, and the mode selects what a command does.
	 */
	private int dialogType;
	private String dialogTitle;
	private String dialogText;
	private int dialogMode;

	private Command closeCommand = Utils.getOkCommand(0);
	/**
	 * Added to the shared edit form on every build. commandAction treats any command on that form
	 * as OK.
	 */
	private Command okCommand = Utils.createCommandAt("Ok", 2, 0);

	// ids of the rows currently shown in a list screen, by row position
	private int[] rowIds = new int[50];
	/**
	 * Number of ids stored in rowIds. rowIds holds 50 entries and addRow does not check the bound.
	 * The courses list and the players list use this count to tell real rows from the trailing or
	 * placeholder row.
	 */
	private int rowCount = 0;
	/**
	 * Recipient slot being edited. buildRecipientForm sets it, clearRows resets it to
	 * Utils.noIndex, and commandAction writes the recipient only for slots 0 to 3.
	 */
	private int selectedRow = 0;
	/**
	 * Index into the GolfDataStore side game types, not a type id. The side games list stores a list
	 * index and the edit path converts the type id with findGameTypeIndex.
	 */
	private int gameTypeIndex = 0;
	/**
	 * Index of the side game open in the options screen. The save step adds a new game only when
	 * this equals Utils.noIndex.
	 */
	private int editingSideGame = -1;
	/**
	 * Wager of the side game in the options screen. Picking a new game type resets it to 100,
	 * editing an existing game copies the game's wager, and the wager form overwrites it.
	 */
	private int wager = 100;
	private boolean carryovers = false;
	private boolean parToWin = false;

	/**
	 * Each holder below is created on first use by its getter and kept afterwards. Every
	 * onScreenEntered and onScreenCommand branch tests its holder for null first, so a screen
	 * never built never matches.
	 */
	private MainMenu mainMenu;
	private ScreenWrapper maintenanceScreen;
	private ScreenWrapper profileScreen;
	private ScreenWrapper genderScreen;
	private ScreenWrapper playersScreen;
	private ScreenWrapper clubsScreen;
	private ScreenWrapper playerScreen;
	private MessageScreen dialogScreen;
	private ScreenWrapper coursesScreen;
	private ScreenWrapper scorecardsScreen;
	private ScreenWrapper flightScreen;
	private ScreenWrapper teeSelectScreen;
	private ScreenWrapper sideBetsScreen;
	private ScreenWrapper sideGamesScreen;
	private ScreenWrapper sideGameOptionsScreen;
	private ScreenWrapper handicapModeScreen;
	private ScreenWrapper handicapResultScreen;
	private ScreenWrapper gameMenuScreen;
	private ScreenWrapper courseInfoScreen;
	private ScreenWrapper statsScreen;
	private ScreenWrapper bettingScreen;
	private ScreenWrapper recipientsScreen;
	private ScreenWrapper courseViewScreen;
	private ScreenWrapper awardHolesScreen;
	private ScreenWrapper courseParScreen;
	private ScreenWrapper courseTeesScreen;
	private ScreenWrapper selectSystemScreen;
	private ScreenWrapper selectClubScreen;
	private ScorecardScreen scorecardViewScreen;
	private HandicapBreakdownScreen handicapBreakdownScreen;
	private ClubStatsScreen clubStatsScreen;

	/**
	 * The shared list, created by getHeaderList. All holders that take it own the same
	 * displayable, which is why branches are matched by holder id and not by displayable.
	 */
	private ListScreen headerList = null;
	private ScrollList statsTable = null;
	/**
	 * Rebuilt by getBettingScreen whenever the key changes or the rebuild is forced. The previous
	 * table is dropped.
	 */
	private ScrollList bettingTable = null;

	/**
	 * Created by the first buildFieldForm call and reused for every later field edit.
	 */
	private Form editForm;

	/**
	 * Created with no connection URL. setUrl has to supply one before connect is useful.
	 */
	private GpsService gpsService = new GpsService(null);

	/**
	 * Commands of the players list. onScreenCommand matches them by identity, so these same
	 * objects must be the ones added in onScreenEntered.
	 */
	private Command newCommand = Utils.createCommandWithType("New", 0, 4);
	private Command editCommand = Utils.createCommand("Edit", 1);
	private Command deleteCommand = Utils.createCommand("Delete", 2);
	private Command exitCommand = Utils.getDefaultCommand(1);

	private Command addCommand = Utils.createCommandWithType("Add", 0, 4);
	private Command selectCommand = Utils.createCommandWithType("Select", 0, 4);

	/**
	 * Commands of the courses list. They too are compared by identity. removeCommand is labelled
	 * Delete but is a separate object from deleteCommand.
	 */
	private Command viewCommand = Utils.createCommand("View", 2);
	private Command removeCommand = Utils.createCommand("Delete", 3);
	private Command inputCourseCommand = Utils.createCommand("Input Course", 4);
	private Command backToMenuCommand = Utils.getDefaultCommand(1);
	/**
	 * Holds the flight row id chosen for a tee or handicap change. It is passed to getPlayerById, so
	 * it identifies a player of the scorecard.
	 */
	private int selectedPlayerId = Utils.noIndex;

	/**
	 * These three fields are not tied to a stored record. commandAction copies their text to the
	 * flight player's handicap, to the wager, or to a recipient slot.
	 */
	private InputField hcpField = new InputField(Utils.localize("Hcp"), null, 1, 3, 2, true);
	private InputField recipientField = new InputField(Utils.localize("Recipient"), null, 1, 50, 1, true);
	private InputField wagerField = new InputField(Utils.localize("Wager"), null, 1, 10000, 4, true);

	/**
	 * Creates the controller on first call and returns the same object afterwards.
	 */
	public static ProfileCardScreens getInstance()
	{
		if (instance == null)
		{
			instance = new ProfileCardScreens();
		}
		return (instance);
	}

    public GpsService getGpsService() {
        return this.gpsService;
    }

	public void onLoad(ScreenHost feedback, Object event)
	{
	}

	/**
	 * BackgroundTask calls this from its own thread for jobs started with start, so each branch
	 * runs off the caller's thread.
	 */
	public void onEvent(int taskId, Object output, boolean success)
	{
		// Task ids: 1 delivers the handicap breakdown records, 2 reports the demo install, 3 returns
		// the handicap result, 5 returns club statistics. Other ids are ignored.
		if (taskId == 1)
		{
			((HandicapBreakdownScreen)getHandicapBreakdownScreen()).setRecords((Record[])output);
			// The records are set before the push, so the breakdown screen already holds them when
			// it is entered.
			ScreenNavigator.getInstance().push(getHandicapBreakdownScreen());
		}
		else if (taskId == 2)
		{
			// Rebuilding the maintenance menu refreshes the counts and drops the Demo Database row
			// once the install has enabled the game settings.
			maintenanceScreen.onEnter();

			if (success)
			{
				Utils.showAlert("Demo database was installed successfully.");
			}
			else
			{
				Utils.showAlert("Demo database was NOT installed successfully.");
			}
		}
		else if (taskId == 3)
		{
			try
			{
				if (success)
				{
					// output[0] is the number of scorecards used and output[1] the handicap value
					// passed to formatDecimal. The catch also covers a missing or wrongly typed
					// result.
					int[] retval = (int[])output;
					// The GolfDataStore buffer is shared. It is emptied before each use, and its text
					// must be copied with toString before anything else clears it.
					StringBuffer buf = GolfDataStore.getInstance().buffer;
					buf.delete(0, buf.length());
					// retval[1] is the handicap times ten, as computeUsgaHandicap returns it, so
					// formatDecimal is asked for one decimal place.
					buf.append("Your current handicap is\n" + Utils.formatDecimal(1, retval[1]));
					buf.append("\nYour " + retval[0] + " lowest scorecard(s) were used to calculate the handicap.\n");
					Utils.showAlert(buf.toString());
				}
				else
				{
					Utils.showAlert("An error occured calculating your handicap");
				}
			}
			catch (Exception e)
			{
				Utils.showAlert("An error occured calculating your handicap: " + e.getMessage());
			}
		}
		else if (taskId == 5)
		{
			((ClubStatsScreen)getClubStatsScreen()).setClubs((int[][])output);
			ScreenNavigator.getInstance().push(getClubStatsScreen());
		}
	}

	/**
	 * One ListScreen serves most list screens. Every onScreenEntered branch must reset and refill it,
	 * because it still holds the previous screen's items and commands.
	 */
	private ListScreen getHeaderList()
	{
		if (instance.headerList == null)
		{
			instance.headerList = new ListScreen(null, false, null);
			// The header is attached only when the list is first created and is shared by every
			// holder that uses the list.
			instance.headerList.setHeader(new BrandTitleBar("Header"));
		}

		// This flag is set again on every call, not only on creation, so each holder getter
		// reapplies it.
		instance.headerList.setFlag(2, true);
		return instance.headerList;
	}

	private ProfileCardScreens()
	{
	}

	public void onKeyPressed(ScreenHost screen, int key)
	{
		if (statsScreen != null
		&& screen.getDisplayable() == statsScreen.getDisplayable())
		{
			// The stats holder's displayable is a FramedScreen, so the cast holds whenever the
			// branch matches.
			FramedScreen currScreen = (FramedScreen)screen.getDisplayable();
			ScoreCard scorecard = GolfDataStore.getInstance().getRound();

			// Up and left step to the previous player and right and down to the next, wrapping at
			// both ends. With three players, previous from 0 gives 2 and next from 2 gives 0. The
			// table is refreshed after every key, even one that changes nothing.
			int action = Utils.safeGameAction(currScreen, key);
			if (action == Canvas.LEFT
			|| action == Canvas.UP)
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
			else if (action == Canvas.RIGHT
			||       action == Canvas.DOWN)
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

			statsScreen.onEnter();
		}
	}

	/**
	 * Dialog type 6 offers OK and Back, and mode 0 goes back on either one. The platform string
	 * comes from the microedition.platform system property.
	 */
	public void showAboutScreen()
	{
		ScreenNavigator.getInstance().push(getMessageScreen("About", "iGolfScorer (Full Version (incl. GPS)), the complete scorecard system for mobile golfers.\nVersion: " + iGolfScorer.instance.getVersion() + "\nPlease visit our website at: " + "www.scorecard-software.example" + "\n\nCopyright \u00a9 2005 " + "Example Author" + ". All rights reserved.\nPhone Model: " + System.getProperty("microedition.platform"), 6, 0));
	}

    /**
     * Returns the store's current round. Every wizard step reads and changes this same object.
     */
    public ScoreCard getActiveScorecard()
    {
        return(GolfDataStore.getInstance().getRound());
    }

    /**
     * A positive result means the save worked and hole entry opens in mode 2, where Back on the
     * first hole leaves the wizard for the scorecards screen. Otherwise the flow drops to mode 0
     * and the error dialog uses mode 5, which exits on any command.
     */
    private void saveScorecard()
    {
        if (GolfDataStore.getInstance().saveRound(getActiveScorecard()) > 0)
        {
            mode = 2;
            // HoleScreen gets 2 here, while the edit paths from the game menu and the scorecards
            // list pass 1.
            ScreenNavigator.getInstance().push(HoleScreen.getInstance(mode));
        }
        else
        {
            mode = 0;
            ScreenNavigator.getInstance().push(getMessageScreen("Error", "An error occured saving the database. Check that the file system is not full.", 0, 5));
        }
    }

	/**
	 * Reuses one Form for every field edit. clearItems drops the previous TextField, so the new
	 * one is always item 0, which commandAction reads. Types 2, 4 and 5 are numeric, 1 email and 3
	 * password; any other type accepts any text. MIDP ignores a command that is already present,
	 * so adding okCommand again is harmless.
	 */
	public Displayable buildFieldForm(InputField field)
	{
		if (editForm == null)
		{
			// Created once, with this controller as listener, so its OK arrives in commandAction.
			editForm = new Form("Edit Field");
			editForm.setCommandListener(instance);
		}

		editForm.addCommand(okCommand);
		Utils.clearItems(editForm);

		// Field type 0 and any unlisted type fall through to ANY.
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

		// TextField throws IllegalArgumentException when the value is longer than getMaximum or
		// breaks the constraints.
		TextField textField = new TextField(field.getFieldName() + ":", field.getText(), field.getMaximum(), constraints);
		// After clearItems this TextField is the form's only item, which is why commandAction
		// reads index 0.
		editForm.append(textField);

		return(editForm);

	}

	/**
	 * Builds the betting table: one row per non-null player with the net result over all side
	 * games, then one row per side game that has a score card. The holder and its FramedScreen are
	 * created once and reused.
	 */
	public ScreenWrapper getBettingScreen(int keyPressed)
	{
		FramedScreen screen = null;
		if (bettingScreen == null)
		{
			// This holder has no screen id, so both dispatchers recognise it by its displayable.
			bettingScreen = new ScreenWrapper(ProfileCardScreens.instance);

			FramedScreen displayable = null;
			displayable = new FramedScreen(null, null);
			displayable.setHeader(new BrandTitleBar("Betting"));
			displayable.setTitle("Betting Results");
			// Both commands lead back, because the betting branch of onScreenCommand calls back
			// for any command.
			displayable.addCommand(Utils.getOkCommand(0));
			displayable.addCommand(Utils.getBackCommand());

			bettingScreen.setDisplayable(displayable);
		}

		screen = (FramedScreen)bettingScreen.getDisplayable();

		// Entries 2 and 3 of the bounds are passed on to applyRules and used as cell and table
		// widths.
		int widths[] = screen.getBounds();
		// Rebuilds only for a new key or when no build is recorded. Passing Utils.noIndex always
		// rebuilds: the key either differs from lastBettingKey or lastBettingKey already is Utils.noIndex.
		if (keyPressed != lastBettingKey
		|| lastBettingKey == Utils.noIndex)
		{
			lastBettingKey = keyPressed;
			ScoreCard scorecard = GolfDataStore.getInstance().getRound();

			// The table starts with one item per player. The player rows fill those items, and the
			// side game tables are appended after them.
			bettingTable = new ScrollList(scorecard.getPlayerCount(), widths[3], ScrollList.colorOffWhite, false);
			screen.setHandler(bettingTable);

			// Starts at -1 so the first ++row gives item 0. A null player uses no item, so rows
			// stay packed.
			int row = -1;

			// The rules are applied before the loop, so winnings reflect the current scores when
			// they are summed.
			scorecard.applyRules(widths[2], widths[3]);
			for (int i = 0; i < scorecard.getPlayerCount(); i++)
			{
                int won = 0;
                int strokes = 0;
				// The shared buffer is cleared for each player. toString copies it into the cell
				// before the next player reuses it.
				StringBuffer buf = GolfDataStore.getInstance().buffer;
				buf.delete(0, buf.length());
				RoundPlayer player = scorecard.getPlayer(i);
				if (player != null)
				{
					buf.append(player.getName() + " (hcp " + player.getGameHandicap() + ")");

					for (int k = 0; k < scorecard.getRuleCount(); k++)
					{
						SideGame score = scorecard.getRule(k);

						if (score != null)
						{
							// won adds winnings[i] over every side game. Its sign picks won, lost or
							// even, and the absolute value is printed. Example: winnings of 150 and
							// -50 give won = 100, shown as " won " followed by formatDecimal(2,
							// 100).
							won += score.winnings[i];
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

					buf.append(Utils.formatDecimal(2, Math.abs(won)));

					// The cell gets the full label width from the bounds, so each player's result
					// is a single line.
					bettingTable.getItem(++row).addStyledCell(buf.toString(), ScrollList.colorOffWhite, ScrollList.colorBlack, ScrollList.flagUp, ScrollList.lineNone, ScrollList.lineNone, widths[2]);
				}
			}

			// Each side game's own table rows follow the player rows in rule order. A rule without
			// a table adds nothing.
			for (int i = 0; i < scorecard.getRuleCount(); i++)
			{
				if (scorecard.getRule(i).table != null)
				{
					bettingTable.addItems(scorecard.getRule(i).table.getItems());
				}
			}

			// The handler is set again after filling, so the screen uses the completed table.
			screen.setHandler(bettingTable);
		}

		return(bettingScreen);
	}

	public ScreenWrapper getCourseInfoScreen()
	{
		if (courseInfoScreen == null)
		{
			// Id 7 is the value the course info branches test. The shared list is attached only on
			// creation.
			courseInfoScreen = new ScreenWrapper(this, 7);
			courseInfoScreen.setDisplayable(getHeaderList());
		}
		return(courseInfoScreen);
	}

	public ScreenWrapper getGameMenuScreen()
	{
		if (gameMenuScreen == null)
		{
			// Id 8 selects the game menu branches. Its rows carry ids that do not follow row
			// order.
			gameMenuScreen = new ScreenWrapper(this, 8);
			gameMenuScreen.setDisplayable(getHeaderList());
		}
		return(gameMenuScreen);
	}

	public ScreenWrapper getCourseViewScreen()
	{
		if (courseViewScreen == null)
		{
			courseViewScreen = new ScreenWrapper(this, 12);
			courseViewScreen.setDisplayable(getHeaderList());
		}
		return(courseViewScreen);
	}

	/**
	 * The breakdown screen is its own class. onEvent casts it back to set the records.
	 */
	public ScreenHost getHandicapBreakdownScreen()
	{
		if (handicapBreakdownScreen == null)
		{
			handicapBreakdownScreen = new HandicapBreakdownScreen();
		}
		return(handicapBreakdownScreen);
	}

	public ScreenHost getClubStatsScreen()
	{
		if (clubStatsScreen == null)
		{
			clubStatsScreen = new ClubStatsScreen();
		}
		return(clubStatsScreen);
	}

	public ScreenHost getScorecardViewScreen()
	{
		if (scorecardViewScreen == null)
		{
			scorecardViewScreen = new ScorecardScreen();
		}
		return(scorecardViewScreen);
	}

	/**
	 * This holder has no id. onScreenCommand matches it by displayable and restores the saved
	 * screen on any command.
	 */
	public ScreenWrapper getHandicapResultScreen()
	{
		ScrollForm displayable = null;
		if (handicapResultScreen == null)
		{
			handicapResultScreen = new ScreenWrapper(this);
			displayable = new ScrollForm();
			displayable.setTitle(Utils.localize("My Handicap"));
			displayable.addCommand(Utils.getOkCommand(0));
			displayable.addCommand(Utils.getDefaultCommand(0));

			handicapResultScreen.setDisplayable(displayable);
		}
		return(handicapResultScreen);
	}

	public ScreenWrapper getSelectSystemScreen()
	{
		if (selectSystemScreen == null)
		{
			// Id 39. The row order fixes the handicap system value: 0 for EGA, 1 for USGA.
			selectSystemScreen = new ScreenWrapper(this, 39);
			selectSystemScreen.setDisplayable(getHeaderList());
		}
		return(selectSystemScreen);
	}

	public ScreenWrapper getHandicapModeScreen()
	{
		if (handicapModeScreen == null)
		{
			// Id 13, the fourth wizard step. It is reached only when the round has at least one
			// side game.
			handicapModeScreen = new ScreenWrapper(this, 13);
			handicapModeScreen.setDisplayable(getHeaderList());
		}
		return(handicapModeScreen);
	}

	public ScreenWrapper getSideGameOptionsScreen()
	{
		if (sideGameOptionsScreen == null)
		{
			// Id 23. Its rows depend on the flags of the game type at gameTypeIndex, so that index
			// must be set before the push.
			sideGameOptionsScreen = new ScreenWrapper(this, 23);
			sideGameOptionsScreen.setDisplayable(getHeaderList());
		}
		return(sideGameOptionsScreen);
	}

	public ScreenWrapper getSideGamesScreen()
	{
		if (sideGamesScreen == null)
		{
			sideGamesScreen = new ScreenWrapper(this, 24);
			sideGamesScreen.setDisplayable(getHeaderList());
		}
		return(sideGamesScreen);
	}

	public ScreenWrapper getRecipientsScreen()
	{
		if (recipientsScreen == null)
		{
			recipientsScreen = new ScreenWrapper(this, 25);
			recipientsScreen.setDisplayable(getHeaderList());
		}
		return(recipientsScreen);
	}

	public ScreenWrapper getSideBetsScreen()
	{
		if (sideBetsScreen == null)
		{
			// Id 26, the third wizard step. Its rows come from the current round's rules.
			sideBetsScreen = new ScreenWrapper(this, 26);
			sideBetsScreen.setDisplayable(getHeaderList());
		}
		return(sideBetsScreen);
	}

	public ScreenWrapper getTeeSelectScreen()
	{
		if (teeSelectScreen == null)
		{
			// Id 27. It lists the round's course tees for the player named by selectedPlayerId, so
			// that id must be set first.
			teeSelectScreen = new ScreenWrapper(this, 27);
			teeSelectScreen.setDisplayable(getHeaderList());
		}
		return(teeSelectScreen);
	}

	/**
	 * The id is the recipient slot that commandAction later writes. A null email shows as
	 * Utils.emptyText. A rejected value leaves the field's previous text.
	 */
	public Displayable buildRecipientForm(int id, String email)
	{
		setSelectedRow(id);
		try
		{
			recipientField.setValue(email == null ? Utils.emptyText : email);
		}
		catch (Exception e) {}

		currentField = recipientField;
		return buildFieldForm(currentField);
	}

    /**
     * Prefills the raw handicap of the flight player picked through selectedPlayerId. If setting
     * the value fails, the field keeps its previous text.
     */
    public Displayable buildHcpForm()
    {
        // A null player fails inside the try as well, because the NullPointerException is thrown
        // there, so the form then opens with the field's old text.
        RoundPlayer player = getActiveScorecard().getPlayerById(selectedPlayerId);

        try
        {
            hcpField.setValue(String.valueOf(player.getHandicap()));
        }
        catch (Exception e) {}

        currentField = hcpField;
        return buildFieldForm(currentField);
    }

	public ScreenWrapper getFlightScreen()
	{
		if (flightScreen == null)
		{
			// Id 11, the second wizard step. Players are added from it and their tee or handicap
			// is changed.
			flightScreen = new ScreenWrapper(this, 11);
			flightScreen.setDisplayable(getHeaderList());
		}
		return flightScreen;
	}

	public ScreenWrapper getCourseTeesScreen()
	{
		if (courseTeesScreen == null)
		{
			courseTeesScreen = new ScreenWrapper(this, 38);
			courseTeesScreen.setDisplayable(getHeaderList());
		}
		return(courseTeesScreen);
	}

	public ScreenWrapper getCourseParScreen()
	{
		if (courseParScreen == null)
		{
			courseParScreen = new ScreenWrapper(this, 37);
			courseParScreen.setDisplayable(getHeaderList());
		}
		return(courseParScreen);
	}

	public ScreenWrapper getAwardHolesScreen()
	{
	    if (awardHolesScreen == null)
		{
	    	// Id 28. It is reached only through dialog mode 10, once the navigation history has
	    	// been cleared.
	    	awardHolesScreen = new ScreenWrapper(this, 28);
	    	awardHolesScreen.setDisplayable(getHeaderList());
		}
		return(awardHolesScreen);
	}

    public ScreenHost getScorecardsScreen()
    {
        if (scorecardsScreen == null)
        {
        	// Id 9. Its rows carry the stored games' record ids, or Utils.noIndex when the store
        	// is empty.
        	scorecardsScreen = new ScreenWrapper(this, 9);
        	scorecardsScreen.setDisplayable(getHeaderList());
        }
        return(scorecardsScreen);
    }

	public void onScreenEntered(ScreenHost screen)
	{
		// Branches whose holder has no id compare this displayable instead. The others compare the
		// holder's screen id.
		Displayable displayable = screen.getDisplayable();
		// Item ids, not positions, drive the switch in onScreenCommand. The GPS row keeps id 5 although
		// it comes before the demo row, which is offered only while no demo data is installed. A
		// null collection or any exception leaves its count at 0.
		if (maintenanceScreen != null
		&& screen.getScreenId() == 1)
		{
			int total = 0;
			int totalPlayers = 0;
			int totalClubs = 0;
			try
			{
				// loadCourses, getPlayers and getClubs are called only to test for null before the
				// matching count is read.
				total = GolfDataStore.getInstance().loadCourses() == null ? 0 : GolfDataStore.getInstance().getCourseCount();
				totalPlayers = GolfDataStore.getInstance().getPlayers() == null ? 0 : GolfDataStore.getInstance().getPlayerCount();
				totalClubs = GolfDataStore.getInstance().getClubs() == null ? 0 : GolfDataStore.getInstance().getClubCount();
			}
			catch (Exception e) {}
			ListScreen menu = (ListScreen)displayable;

			Utils.clearItems(displayable);
			menu.setTitle("Maintenance");
			// Commands are reset each time because the shared list still carries those of the
			// screen shown before.
			menu.resetCommands();
			menu.addCommand(Utils.getOkCommand(0));
			menu.addCommand(Utils.getDefaultCommand(1));
			menu.addItemWithId("Courses (" + total  + ")", null, null, 0);
			menu.addItemWithId("Players (" + totalPlayers + ")", null, null, 1);
			menu.addItemWithId("Clubs (" + totalClubs + ")", null, null, 2);
			menu.addItemWithId("My Profile", null, null, 3);
			menu.addItemWithId("GPS configuration", null, null, 5);

			if (!GolfDataStore.getInstance().getGameSettings().isEnabled())
			{
				menu.addItemWithId("Demo Database", null, null, 4);
			}

			menu.repaint();
		}
		else if (selectSystemScreen != null
		&& screen.getScreenId() == 39)
		{
			ListScreen menu = (ListScreen)displayable;

			Utils.clearItems(menu);
			menu.setTitle("Select System");
			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType("Ok", 0, 4));
			menu.addCommand(Utils.getDefaultCommand(0));

			// In onScreenCommand row 0 stores system 0 and any other row system 1, so the row order must
			// stay as it is.
			menu.addItem("EGA Handicap", null);
			// Row 1 carries item id 0 and a detail note. Only its position matters to
			// onScreenCommand.
			menu.addItemWithDetails("USGA Handicap", null, null, 0, "This is not an official USGA handicap.");
			menu.setPanelVisible(true);
			menu.setTitleText("Please select your handicap system...", false);

			menu.repaint();
		}
		else if (handicapModeScreen != null
		&& screen.getScreenId() == 13)
		{
			// The row position is the scoring mode stored with setScoringMode: Full 0, Difference
			// 1, Scratch 2. The help row sits at 3.
			ListScreen menu = (ListScreen)displayable;

			Utils.clearItems(menu);
			menu.setTitle("4. Hcp Mode");
			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType("Start", 0, 4));
			menu.addCommand(Utils.getDefaultCommand(0));

			menu.addItem("Full", null);
			menu.addItem("Difference", null);
			menu.addItem("Scratch", null);
			menu.addItem(">> Help", null);

			menu.setPanelVisible(true);
			menu.setTitleText("Step 4: Select hcap mode for side games.", false);

			menu.repaint();
		}
		else if (courseViewScreen != null
		&& screen.getScreenId() == 12)
		{
			// The item ids do not follow row order (Par is id 5 at row 2). onScreenCommand goes by
			// row position: row 1 opens the holes screen and row 5 the tees.
			ListScreen menu = (ListScreen)displayable;

			Utils.clearItems(menu);
			menu.setTitle("Course View");
			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType("Tees", 0, 4));
			menu.addCommand(Utils.createCommandWithType("Ok", 1, 2));

			Course course = GolfDataStore.getInstance().getCurrentCourse();
			// Only the name is guarded against null. The other values are concatenated as they
			// are.
			menu.addItemWithId("Name*: " + Utils.emptyIfNull(course.getName()), null, null, 0);
			menu.addItemWithId("Holes*: " + course.getNumHoles(), null, null, 1);
			menu.addItemWithId("Par*: " + course.getPar(), null, null, 5);
			menu.addItemWithId("City: " + course.getCity(), null, null, 2);
			menu.addItemWithId("Country: " + course.getCountry(), null, null, 3);
			menu.addItemWithId("Tees: << Select >>", null, null, 4);
			// courseViewIndex is the selected row here. Editing advances it to highlight the next
			// row; past the last row (index 5) it wraps to 0.
			if (courseViewIndex > menu.getItemCount() - 1)
			{
				courseViewIndex = 0;
			}
			courseViewIndex = Utils.selectIndex(menu, courseViewIndex);

			menu.repaint();
		}
		else if (statsScreen != null
		&& displayable == statsScreen.getDisplayable())
		{
			FramedScreen screen1 = null;
			ScoreCard scorecard = null;
			int statistics[] = null;
			int row = 0;
			scorecard = GolfDataStore.getInstance().getRound();
			scorecard.getPlayer(scorecard.currentPlayer);
			scorecard.getCourse();
			// Row 0 names the player's position, e.g. "Stats 2/3" for currentPlayer 1 of three.
			// Rows 1 to 6 take fixed indices of computePlayerStats and must stay in step with the
			// table's row labels.
			statsTable.getItem(0).getCell(0).label = "Stats " + (scorecard.currentPlayer + 1) + "/" + scorecard.getPlayerCount();
			statsTable.getItem(0).getCell(1).label = scorecard.getPlayer(scorecard.currentPlayer).getName();
			row = 0;
			statistics = scorecard.computePlayerStats(scorecard.currentPlayer, -1);
			row++;
			statsTable.getItem(row).getCell(1).label = String.valueOf(statistics[3]);
			row++;
			statsTable.getItem(row).getCell(1).label = String.valueOf(statistics[4]);
			row++;
			statsTable.getItem(row).getCell(1).label = statistics[16] + "/" + statistics[19];
			row++;
			statsTable.getItem(row).getCell(1).label = statistics[22] + "/" + scorecard.roundInfo.holeNumber;
			row++;
			statsTable.getItem(row).getCell(1).label = String.valueOf(statistics[23]);
			row++;
			statsTable.getItem(row).getCell(1).label = String.valueOf(statistics[27]);
			screen1 = (FramedScreen)statsScreen.getDisplayable();
			screen1.repaint();
		}
		else if (recipientsScreen != null
		&& screen.getScreenId() == 25)
		{
			// Rows show the non-empty recipient slots, each carrying its slot index, and are then
			// padded with Add Recipient rows up to four.
			ListScreen list = null;
			int count = 0;
			int activeRow = 0;
			int hasOne = 0;
			ScoreCard scorecard = GolfDataStore.getInstance().getRound();

			if (scorecard == null)
			{
				return;
			}

			if (scorecard.recipientCount == 0)
			{
				// Default recipients are loaded only while the count is 0, so slots the user has
				// set are not overwritten.
				scorecard.loadDefaultRecipients();
			}

			list = (ListScreen)displayable;
			list.resetCommands();
			list.addCommand(Utils.createCommandWithType("Send", 0, 4));
			list.addCommand(Utils.createCommand("Add/Edit", 1));
			list.addCommand(Utils.createCommand("Remove", 2));
			list.addCommand(Utils.getDefaultCommand(0));
			list.setTitle("Recipients");
			Utils.clearItems(list);
			clearRows();
			// max keeps the count from before the loop, because the loop lowers recipientCount for
			// every empty slot it meets.
			int max = scorecard.recipientCount;
			for (int i = 0; i < max; i++)
			{
				String s = scorecard.recipients[i];
				if (!Utils.isEmptyText(s))
				{
					list.addItem(s, null);
					addRow(i);
					activeRow = count;
					count++;
					hasOne = 1;
				}
				else
				{
					scorecard.recipientCount--;
				}
			}
			// Example with slots 0 and 1 filled: activeRow is 1 after the loop, is reset to 0
			// here, and the first padding row (count 2) sets it to 2, so the first Add Recipient
			// row is selected. With all four filled, row 3 stays selected. With none filled, row 0
			// is selected.
			if (count < 4)
			{
				activeRow = 0;
			}
			// fill up to four rows with empty slots
			for (; count < 4; count++)
			{
				list.addItem("Add Recipient", null);
				// A padding row's id is its row position, so editing it writes the slot with that
				// index.
				addRow(count);
				if (activeRow == 0 && hasOne == 1)
				{
					activeRow = count;
				}
			}
			Utils.selectIndex(list, activeRow);
		}
		else if (courseInfoScreen != null
		&& screen.getScreenId() == 7)
		{
			ListScreen menu = (ListScreen)displayable;

			Utils.clearItems(menu);
			menu.setTitle("Course");
			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType("Ok", 0, 4));
			menu.addCommand(Utils.getDefaultCommand(0));

			ScoreCard scorecard = GolfDataStore.getInstance().getRound();

			menu.addItem("Course:" + scorecard.getCourse().getName(), null);
			// The date is the round's own text buffer, copied with toString.
			menu.addItem("Date:" + scorecard.roundInfo.buffer.toString(), null);

			menu.repaint();
		}
		else if (gameMenuScreen != null
		&& screen.getScreenId() == 8)
		{
			ListScreen menu = (ListScreen)displayable;

			Utils.clearItems(menu);
			menu.setTitle("Game Menu");
			menu.resetCommands();
			menu.addCommand(Utils.createCommand("Ok", 0));
			menu.addCommand(Utils.getDefaultCommand(0));

			// Course is listed last but carries id 0. Id 5 is not used.
			menu.addItemWithId("Scorecard", null, null, 1);
			menu.addItemWithId("Statistics", null, null, 2);
			menu.addItemWithId("Betting Results", null, null, 3);
			menu.addItemWithId("Email Scorecard", null, null, 4);
			menu.addItemWithId("Course", null, null, 0);
			menu.addItemWithId("Edit Scorecard", null, null, 6);

			gameMenuIndex = Utils.selectIndex(menu, gameMenuIndex);

			menu.repaint();
		}
		else if (sideGameOptionsScreen != null
		&& screen.getScreenId() == 23)
		{
			// Titles and labels are shortened on small screens: below 208 pixels of height the
			// title becomes Options, and at 132 pixels of width or less the wager label drops its
			// unit.
			int height = Utils.getScreenSize()[1];

			ListScreen menu = (ListScreen)displayable;

			Utils.clearItems(menu);
			menu.resetCommands();
			menu.addCommand(Utils.createCommand("Save", 0));
			menu.addCommand(Utils.getDefaultCommand(0));

			String title = "Side Game Options";
			if (height < 208)
			{
				title = "Options";
			}

			menu.setTitle(title);

			int width = Utils.getScreenSize()[0];
			String wagerLabel = (width <= 132 ? "Wager:" : "Wager (in cents):");

			// The wager row is always row 0. onScreenCommand opens the wager form only for a
			// select on that row.
			menu.addItem(wagerLabel + String.valueOf(wager), null);

			GameType sideGame = GolfDataStore.getInstance().getGameType(gameTypeIndex);
			// Flag bit 2 offers carryovers and bit 4 par-to-win, in this order. The save step in
			// onScreenCommand reads the check rows back in the same order, starting at row 1 after the
			// wager row.
			if ((sideGame.flags & 2) > 0)
			{
				menu.addToggleItem("Carryovers?:", carryovers, null, null);
			}

			if ((sideGame.flags & 4) > 0)
			{
				menu.addToggleItem("Par To Win?:", parToWin, null, null);
			}
		}
		else if (sideGamesScreen != null
		&& screen.getScreenId() == 24)
		{
			ListScreen menu = (ListScreen)displayable;

			menu.resetCommands();
			menu.addCommand(Utils.createCommand("Select", 0));
			menu.addCommand(Utils.getDefaultCommand(0));
			menu.setTitle("Side Games");

			Utils.clearItems(menu);
			clearRows();

			GameType[] sideGames = GolfDataStore.getInstance().getGameTypes();
			ScoreCard scorecard = getActiveScorecard();
			Course course = scorecard.getCourse();

			clearRows();

			for (int i = 0; i < sideGames.length; i++)
			{
				GameType sideGame = sideGames[i];

				boolean enabled = true;

				// a side game type can be added only once per scorecard
				if (scorecard.findRule(sideGames[i].key) != null)
				{
					enabled = false;
				}

				if (enabled)
				{
					// A game type is listed only when the flight size lies between its minPlayers
					// and maxPlayers and, on a nine-hole course, only when it allows nine holes.
					// For example, three players and a type for 2 to 4 are listed on 18 holes.
					if (scorecard.getPlayerCount() <= sideGame.maxPlayers
					&&  scorecard.getPlayerCount() >= sideGame.minPlayers)
					{
						if (course.getNumHoles() == 9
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
					menu.addItem(sideGames[i].title, Utils.loadCachedImage("green_arrow.png", true));
					// The row id is the position in getGameTypes and becomes gameTypeIndex.
					addRow(i);
				}
			}

			// With every type filtered out, one placeholder row with id -1 is shown.
			// onScreenCommand treats that id as Back.
			if (rowCount == 0)
			{
				menu.addItem("No Side Games", Utils.loadCachedImage("green_arrow.png", true));
				addRow(-1);
			}
		}
		else if (sideBetsScreen != null
		&& screen.getScreenId() == 26)
		{
			ListScreen menu = (ListScreen)displayable;

			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType("Next", 0, 4));
			menu.addCommand(Utils.createCommand("Add", 1));
			menu.addCommand(Utils.createCommand("Edit", 2));
			menu.addCommand(Utils.createCommand("Remove", 3));
			menu.addCommand(Utils.getDefaultCommand(0));
			menu.setTitle("3. Side Bets");

			Utils.clearItems(menu);
			clearRows();

			menu.setPanelVisible(true);
			menu.setTitleText("Step 3: Fancy a bet? Add side games here.", false);
			// Existing side games carry their id. The trailing "Add Side Game" row carries
			// Utils.noIndex and is selected by default.
			if (getActiveScorecard().getRuleCount() <= 0)
			{
				menu.addItem("Add Side Game", Utils.loadCachedImage("green_arrow.png", true));
				addRow(Utils.noIndex);
			}
			else
			{
				for (Enumeration e = getActiveScorecard().getRules().elements(); e.hasMoreElements();)
				{
					SideGame score = (SideGame)e.nextElement();
					menu.addItem(score.getGameType().title, Utils.loadCachedImage("green_arrow.png", true));
					// Existing games carry their type key. onScreenCommand turns it back into a
					// rule index with findRuleIndex.
					addRow(score.getTypeKey());
				}

				menu.addItem("Add Side Game", Utils.loadCachedImage("green_arrow.png", true));
				addRow(Utils.noIndex);
			}

			// The last row, Add Side Game, is selected by default.
			Utils.selectIndex(menu, menu.getItemCount() - 1);

		}
		else if (teeSelectScreen != null
		&& screen.getScreenId() == 27)
		{
			ListScreen menu = (ListScreen)displayable;

			Utils.clearItems(menu);
			menu.setTitle("2.1 Select Tee");
			menu.resetCommands();
			menu.addCommand(Utils.getOkCommand(0));

			int defaultIndex = 0;
			ScoreCard scorecard = GolfDataStore.getInstance().getRound();
			RoundPlayer player = scorecard.getPlayerById(selectedPlayerId);
			Course course = scorecard.getCourse();

			for (int i = 0; i < course.getEntryCount(); i++)
			{
				menu.addItem(course.getEntry(i).getName(), null);

				// The player's current tee is preselected. Without a match, row 0 is selected.
				if (i == player.getTeeIndex())
				{
					defaultIndex = i;
				}
			}

			Utils.selectIndex(menu, defaultIndex);
		}
		else if (courseParScreen != null
		&& screen.getScreenId() == 37)
		{
			Course course = GolfDataStore.getInstance().getCurrentCourse();

			ListScreen screen1 = (ListScreen)displayable;

			Utils.clearItems(screen1);
			screen1.setTitle("Course Par");
			screen1.setNumbered(false);
			screen1.resetCommands();
			screen1.addCommand(Utils.createCommandWithType("Select", 0, 4));
			screen1.addCommand(Utils.getDefaultCommand(0));

			screen1.addItemWithId("Par 9", null, null, 9);
			screen1.addItemWithId("Par 18", null, null, 18);

			boolean eighteenHoles = course.getNumHoles() == 18;
			// onScreenCommand maps row 0 to 9 holes and row 1 to 18; any hole count other than 18
			// preselects row 0.
			screen1.setSelectedIndex(eighteenHoles ? 1 : 0, false);
			screen1.repaint();
		}
		else if (flightScreen != null
		&& screen.getScreenId() == 11)
		{
			ScoreCard scorecard = GolfDataStore.getInstance().getRound();
			StringBuffer buf = GolfDataStore.getInstance().buffer;

			ListScreen list = (ListScreen)displayable;
			Utils.clearItems(list);
			list.setTitle("2. Players");
			list.resetCommands();
			list.addCommand(Utils.createCommandWithType("Next", 0, 4));
			list.addCommand(Utils.createCommand("Add Player", 1));
			list.addCommand(Utils.createCommand("Remove Player", 2));
			// The fourth command's label follows the lock state. onScreenCommand sends any
			// priority other than 0, 1 or 2 to the toggle.
			if (scorecard.isLocked())
			{
				list.addCommand(Utils.createCommand("Reset Handicaps", 3));
			}
			else
			{
				list.addCommand(Utils.createCommand("Use Course Hcp Calc.", 3));
			}
			list.addCommand(Utils.getDefaultCommand(0));

			list.setPanelVisible(true);
			list.setTitleText("Step 2: Please add players to the flight.", false);

			int t = scorecard.getPlayerCount();
			int i;
			for (i = 0; i < t; i++)
			{
				// Each row shows initials, the formatted raw handicap and, after the arrow, the
				// playing handicap. The row id is the player id.
				String extra = " -> " + scorecard.getPlayer(i).getPlayingHandicap() + ")";

				String s = scorecard.getPlayer(i).getInitials()
				+ " (hcp " + Player.formatHandicap(String.valueOf(scorecard.getPlayer(i).getHandicap()))
				+ extra;

				list.addItemWithDetails(s, null, null, scorecard.getPlayer(i).getPlayerId(), "Select 'Ok' to change the player tee for this scorecard.");
			}

			// Up to four rows: players first, then "Add Player" rows with id Utils.noIndex. The
			// first free row is selected, or row 0 when the flight is full.
			int firstFreeRow = 0;
			if (i < 4)
			{
				firstFreeRow = i;
			}
			for (; i < 4; i++)
			{
				// The shared buffer is refilled and copied for each padding row.
				buf.delete(0, buf.length());
				buf.append("Add Player");
				list.addItemWithDetails(buf.toString(), null, null, Utils.noIndex, null);
			}

			Utils.selectIndex(list, firstFreeRow);
			list.repaint();
		}
		else if (awardHolesScreen != null
		&& screen.getScreenId() == 28)
		{
			StringBuffer buf = GolfDataStore.getInstance().buffer;

			ListScreen listScreen = (ListScreen)displayable;
			Utils.clearItems(listScreen);
			listScreen.setTitle("Award Holes");
			listScreen.resetCommands();
			listScreen.addCommand(Utils.createCommandWithType("Select", 0, 4));
			// Cancel uses priority 1, which is the priority onScreenCommand tests to go back
			// without awarding.
			listScreen.addCommand(Utils.createCommandWithType("Cancel", 1, 1));

			ScoreCard scorecard = GolfDataStore.getInstance().getRound();

			int count = scorecard.getPlayerCount();

			// "Nobody" carries id 0, which no player has, and each player row its player id.
			// The chosen id goes to setSelectedHole.
			listScreen.addItemWithId("Nobody", null, null, 0);
			for (int i = 0; i < count; i++)
			{
				buf.delete(0, buf.length());
				buf.append(
					(i + 1) + "."
				 + " " + scorecard.getPlayer(i).getInitials()
				 + "(" + scorecard.getPlayer(i).getTeeName() + ")"
				 + "(" + Player.formatHandicap(String.valueOf(scorecard.getPlayer(i).getHandicap())) + ")"
					);
				listScreen.addItemWithId(buf.toString(), null, null, scorecard.getPlayer(i).getPlayerId());
			}

			// Nobody is preselected.
			listScreen.setSelectedIndex(0, true);
		}
		else if (selectClubScreen != null
		&& screen.getScreenId() == 40)
		{
			// Only clubs in the bag are listed. Each row id is the club's record id, which
			// onScreenCommand stores on the current stroke. PathBuilder compares the same record
			// ids.
			ListScreen menu = (ListScreen)displayable;
			Utils.clearItems(menu);
			menu.setTitle("Select Club");
			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType(Utils.localize("Select"), 0, 4));
			menu.addCommand(Utils.createCommandWithType("Cancel", 1, 2));

			for (Enumeration e = GolfDataStore.getInstance().getClubs(); e.hasMoreElements();)
			{
				Club club = (Club)e.nextElement();
				if (club.isInBag())
				{
					menu.addItemWithId(club.getDescription(), null, null, club.getRecordId());
				}
			}
			menu.setPanelVisible(true);
			menu.setTitleText("Please select the club for your 'next' stroke!", true);
			menu.repaint();
		}
		else if (clubsScreen != null
		&& screen.getScreenId() == 18)
		{
			// This list is its own ListScreen, not the shared one, so the check marks set in place
			// by onScreenCommand stay until the next rebuild.
			ListScreen menu = (ListScreen)displayable;
			Utils.clearItems(menu);
			menu.setTitle("Clubs");
			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType(Utils.localize("Select"), 0, 4));
			menu.addCommand(Utils.getBackCommand());

			Club club = null;
			int index = 0;
			Enumeration e = GolfDataStore.getInstance().getClubs();
			clearRows();
			for (; e.hasMoreElements(); index++)
			{
				club = (Club)e.nextElement();
				// The check state shows the in-bag flag. Rows are numbered in enumeration order,
				// and onScreenCommand passes that number to getClub and setClubInBag.
				menu.addToggleItem(club.getDescription(), club.isInBag(), null, Utils.loadCachedImage("inbag.png", true));
				addRow(index);
			}

			this.clubIndex = Utils.selectIndex(menu, this.clubIndex);
			menu.repaint();
		}
		else if (scorecardsScreen != null
		&& screen.getScreenId() == 9)
		{
			ListScreen menu = (ListScreen)displayable;
			Utils.clearItems(menu);
			menu.setTitle("My Scorecards");
			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType(Utils.localize("New Round"), 0, 4));
			menu.addCommand(Utils.createCommand(Utils.localize("Edit"), 1));
			menu.addCommand(Utils.createCommand(Utils.localize("Delete"), 2));
			menu.addCommand(Utils.getBackCommand());

			menu.setPanelVisible(true);
			menu.setTitleText(Utils.emptyText, false);

			Enumeration e = null;
			TextCell game = null;
			// The enumeration is taken before the count check, and is read only when the store has
			// games.
			e = GolfDataStore.getInstance().getGames(true);
			boolean listEmpty = false;

			clearRows();

			// An empty store shows a single "New Round" row with id Utils.noIndex. Otherwise each
			// row carries its record id, and a status above 0 adds the "U- " prefix.
			if (GolfDataStore.getInstance().getGameCount() <= 0)
			{
				listEmpty = true;
			}

			if (listEmpty)
			{
				menu.addItem("New Round", Utils.loadCachedImage("green_arrow.png", true));
				addRow(Utils.noIndex);
			}
			else
			{
				while (e.hasMoreElements())
				{
					game = (TextCell)e.nextElement();

					// The course is loaded for each row to get its name, and the row's detail
					// shows the name and the holes played.
					String course = "Course: " + GolfDataStore.getInstance().loadCourse(game.courseRecordId).getName();
					String holesPlayed = "\nHoles played: " + game.holeNumber;
					String date = game.buffer.toString();

					menu.addItemWithDetails(game.parValue > 0 ? "U- " + date : date, null, null, 0, course + holesPlayed);
					addRow(game.recordId);
				}
			}

			this.scorecardIndex = Utils.selectIndex(menu, this.scorecardIndex);
			menu.repaint();
		}
		else if (dialogScreen != null
		&& displayable == dialogScreen.getDisplayable())
		{
			ScrollForm alert = (ScrollForm)displayable;
			alert.resetCommands();

			// dialogType only picks the commands: 0 OK, 2 OK and Cancel, 4 Yes and No, 5 Yes, No
			// and Cancel, 6 OK and Back. Any other type shows no command. What a command does is
			// decided by dialogMode in onScreenCommand.
			switch (dialogType)
			{
				case 0:
					{
						alert.addCommand(dialogOkCommand);
						break;
					}
				case 2:
					{
						alert.addCommand(dialogOkCommand);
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
					alert.addCommand(dialogOkCommand);
					alert.addCommand(dialogBackCommand);
					break;
				}
				default:
					break;
			}

			alert.setTitle(dialogTitle); // The Title String
			alert.setText(dialogText); // The Body String

			alert.repaint();
		}
		else if (genderScreen != null
		&& screen.getScreenId() == 3)
		{
			ListScreen menu = (ListScreen)displayable;
			Utils.clearItems(menu);
			menu.setTitle("Gender");
			menu.resetCommands();
			menu.addCommand(Utils.getOkCommand(0));
			menu.addCommand(Utils.getDefaultCommand(1));
			// The list is reset before the two rows are added, so only Male and Female remain.
			menu.reset();
			menu.addItem("Male", null);
			menu.addItem("Female", null);

			String valueStr = currentField.getText();
			if (valueStr == null
			|| Utils.isEmptyText(valueStr))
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
		&& screen.getScreenId() == 31)
		{
			Enumeration e = null;
			boolean listEmpty = false;
			ListScreen menu = (ListScreen)displayable;
			Utils.clearItems(displayable);
			menu.setTitle("Players");

			clearRows();

			e = GolfDataStore.getInstance().getPlayers();

			if (GolfDataStore.getInstance().getPlayerCount() <= 0)
			{
				listEmpty = true;
			}

			if (listEmpty)
			{
				menu.addItem("New Player", Utils.loadCachedImage("green_arrow.png", true));
				addRow(Utils.noIndex);
			}
			else
			{
				while (e.hasMoreElements())
				{
					Player player = (Player)e.nextElement();

					// In the wizard, players already in the round are skipped, so only players who
					// can still join are listed. Each row carries the player number.
					if (mode == 1)
					{
						ScoreCard scorecard = GolfDataStore.getInstance().getRound();
						RoundPlayer foundMatch = null;

						foundMatch = scorecard.getPlayerById(player.getPlayerNumber());

						// only players not yet in the flight can be added
						if (foundMatch == null)
						{
							String s = player.getName() + " ("
								+ Player.formatHandicap(player.getHandicap()) + ")";
							menu.addItem(s, Utils.loadCachedImage("green_arrow.png", true));
							addRow(player.getPlayerNumber());
						}
					}
					else
					{
						addRow(player.getPlayerNumber());

						String s = player.getName() + " ("
							+ Player.formatHandicap(player.getHandicap()) + ")";

						menu.addItem(s, Utils.loadCachedImage("green_arrow.png", true));
					}
				}

				// When the wizard filters out every player, a New Player row with id Utils.noIndex
				// takes their place.
				if (rowCount == 0)
				{
					menu.addItem("New Player", Utils.loadCachedImage("green_arrow.png", true));
					addRow(Utils.noIndex);
				}
			}

			menu.resetCommands();

			if (mode == 1)
			{
				// Add appears only when the last row is a real player, that is, when at least one
				// player can still join the flight.
				if (rowCount > 0 && rowIds[rowCount - 1] >= 0)
				{
					menu.addCommand(addCommand);
				}
				menu.addCommand(newCommand);
				menu.addCommand(editCommand);
			}
			else
			{
				// Outside the wizard, Edit and Delete are offered only when the store has players.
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
		&& screen.getScreenId() == 38)
		{
			Utils.clearItems(displayable);

			ListScreen menu = (ListScreen)displayable;
			menu.setTitle("Course Tees");
			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType("Holes", 0, 4));
			menu.addCommand(Utils.getDefaultCommand(1));
			// reset runs after the commands are added and before the tee rows are added.
			menu.reset();

			Course course = GolfDataStore.getInstance().getCurrentCourse();
			// Every tee template is listed. When the course already has a tee of that name, the
			// course's own entry supplies the row id.
			Tee[] tees = GolfDataStore.getInstance().getTees();
			for (int i = 0; i < tees.length; i++)
			{
				// tees already set up for this course are marked with '*'
				Tee tee = course.findEntryByName(tees[i].getName());
				if (tee != null)
				{
					menu.addItemWithId("Tee*: " + tee.getName(), null, null, tee.getTeeId());
				}
				else
				{
					menu.addItemWithId("Tee: " + tees[i].getName(), null, null, tees[i].getTeeId());
				}
			}

			menu.setPanelVisible(true);
			menu.setTitleText("Select a tee to enter hole information.", false);
			menu.repaint();
		}
		else if (coursesScreen != null
		&& screen.getScreenId() == 10)
		{
			Utils.clearItems(displayable);
			ListScreen menu = (ListScreen)displayable;
			menu.resetCommands();
			menu.reset();

			// In the wizard the list is titled as step 1 and only offers Select. Otherwise it
			// offers input, and view and delete when courses exist.
			switch (mode)
			{
				case 1:
					{
						menu.setTitle("1. Course");
						menu.addCommand(selectCommand);
						menu.addCommand(backToMenuCommand);
						menu.setPanelVisible(true);
						menu.setTitleText("Step 1: Select course you will play.", false);
						break;
					}
				default:
					{
						menu.setTitle("My Courses");
						menu.addCommand(inputCourseCommand);

						if (GolfDataStore.getInstance().getCourseCount() > 0)
						{
							menu.addCommand(viewCommand);
							menu.addCommand(removeCommand);
						}
						menu.addCommand(backToMenuCommand);
					}
			}

			TextCell item = null;
			Enumeration e = null;

			e = GolfDataStore.getInstance().loadCourses();
			clearRows();

			if (GolfDataStore.getInstance().getCourseCount() > 0)
			{

				while (e.hasMoreElements())
				{
					item = (TextCell)e.nextElement();

					// Course rows come first, with their ids in rowIds. The "Input Course" row
					// with id -2 follows and has no rowIds entry, so onScreenCommand treats any index at
					// or past rowCount as that row.
					addRow(item.recordId);

					menu.addItem(item.label, null);
				}

				// The stored index is checked against the item count before the trailing Input
				// Course row is added.
				if (courseIndex > menu.getItemCount() - 1)
				{
					courseIndex = 0;
				}
				courseIndex = Utils.selectIndex(menu, courseIndex);
			}
			menu.addItemWithId(">> Input Course", null, null, -2);
			menu.repaint();
		}
		else if (profileScreen != null
		&& screen.getScreenId() == 2)
		{
			// Rows follow the profile's field order except the last row, which carries id 999 to
			// open the handicap system list.
			GolferProfile profile = GolfDataStore.getInstance().getProfile();

			ListScreen menu = (ListScreen)displayable;
			Utils.clearItems(displayable);
			menu.setTitle("My Profile");
			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType("Save", 0, 4));
			menu.addCommand(Utils.createCommand("Edit", 1));
			menu.addCommand(Utils.getDefaultCommand(1));
			menu.addItemWithDetails("Name*: " + Utils.emptyIfNull(profile.getName()), null, null, 0, "Hit 'Ok' to enter your name.");
			menu.addItemWithDetails("Initials*: " + Utils.emptyIfNull(profile.getInitials()), null, null, 0, "Hit 'Ok' to enter your initials.");
			menu.addItemWithDetails("Hcp*: " + Utils.emptyIfNull(Player.formatHandicap(profile.getHandicap())), null, null, 0, "Hit 'Ok' to enter your handicap.");
			menu.addItemWithDetails("Gender*: " + Gender.parseGender(profile.getGender()), null, null, 0, "Hit 'Ok' to select your gender.");
			menu.addItemWithDetails("Email: " + Utils.emptyIfNull(profile.getEmail()), null, null, 0, "Hit 'Ok' to enter your email address.");
			menu.addItemWithDetails("Hcp System: " + Utils.emptyIfNull(profile.getHandicapSystemName()), null, null, 999, "Please select your handicap system...");
			if (profileFieldIndex > menu.getItemCount() - 1)
			{
				profileFieldIndex = 0;
			}
			profileFieldIndex = Utils.selectIndex(menu, profileFieldIndex);
			menu.repaint();
		}
		else if (playerScreen != null
		&& screen.getScreenId() == 30)
		{
			// Row positions are the indices of player.getField, which onScreenCommand uses to open
			// the field.
			Player player = GolfDataStore.getInstance().currentPlayer;

			ListScreen menu = (ListScreen)displayable;
			Utils.clearItems(displayable);
			menu.setTitle("Player");
			menu.resetCommands();
			menu.addCommand(Utils.createCommandWithType("Save", 0, 4));
			menu.addCommand(Utils.createCommand("Edit", 1));
			menu.addCommand(Utils.getDefaultCommand(1));
			menu.addItem("Name*: " + Utils.emptyIfNull(player.getName()), null);
			menu.addItem("Initials*: " + Utils.emptyIfNull(player.getInitials()), null);
			menu.addItem("Hcp*: " + Utils.emptyIfNull(Player.formatHandicap(player.getHandicap())), null);
			menu.addItem("Gender*: " + Gender.parseGender(player.getGender()), null);
			menu.addItem("Email: " + Utils.emptyIfNull(player.getEmail()), null);
			if (playerFieldIndex > menu.getItemCount() - 1)
			{
				playerFieldIndex = 0;
			}
			playerFieldIndex = Utils.selectIndex(menu, playerFieldIndex);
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

	/**
	 * Resets the count and the recipient slot together, so a rebuilt list never keeps ids from the
	 * previous screen.
	 */
	private void clearRows()
	{
		rowCount = 0;
		selectedRow = Utils.noIndex;
	}

	/**
	 * Ids must be added in the same order as the visible rows, because onScreenCommand indexes
	 * rowIds with the selected row.
	 */
	private void addRow(int id)
	{
		rowIds[rowCount] = id;
		rowCount++;
	}

	private ScoreCard getScorecard()
	{
		return GolfDataStore.getInstance().getRound();
	}

	public ScreenHost getMainMenu()
	{
		if (mainMenu == null)
		{
			mainMenu = new MainMenu();
		}
		// Showing the main menu clears the flow state and forces the next betting table to
		// rebuild.
		mode = 0;
		lastBettingKey = Utils.noIndex;
		return(mainMenu);
	}

	public ScreenHost getMaintenanceScreen()
	{
		if (maintenanceScreen == null)
		{
			maintenanceScreen = new ScreenWrapper(this, 1);
			maintenanceScreen.setDisplayable(getHeaderList());
		}
		return(maintenanceScreen);
	}

	public ScreenWrapper getGenderScreen(InputField field)
	{
		// The field is recorded before the holder is returned, so the gender list reads and writes
		// the caller's field.
		this.currentField = field;
		if (genderScreen == null)
		{
			genderScreen = new ScreenWrapper(this, 3);
			genderScreen.setDisplayable(getHeaderList());
		}

		return(genderScreen);
	}

	/**
	 * One dialog screen serves every message. Each call overwrites the pending type, texts and
	 * mode, so only the latest request is shown. The header keeps the title of the first call;
	 * later titles reach the screen through setTitle in onScreenEntered.
	 */
	public MessageScreen getMessageScreen(String title, String text, int type, int mode)
	{
		ScrollForm displayable = null;
		if (dialogScreen == null)
		{
			// The first call creates the holder and its ScrollForm. Later calls only replace the
			// pending values.
			dialogScreen = new MessageScreen(this);
			displayable = new ScrollForm(title, null, null);
			displayable.setHeader(new BrandTitleBar(title));
			dialogScreen.setDisplayable(displayable);
		}

		dialogType = type;
		dialogTitle = title;
		dialogText = text;
		dialogMode = mode;

		return(dialogScreen);
	}

	public ScreenWrapper getProfileScreen()
	{
		if (profileScreen == null)
		{
			profileScreen = new ScreenWrapper(this, 2);
			profileScreen.setDisplayable(getHeaderList());
		}

		return(profileScreen);
	}

	public ScreenWrapper getPlayerScreen()
	{
		if (playerScreen == null)
		{
			playerScreen = new ScreenWrapper(this, 30);
			playerScreen.setDisplayable(getHeaderList());
		}
		// Reset on every call, so a newly opened player starts on the Name row.
		playerFieldIndex = 0;
		return(playerScreen);
	}

	public ScreenWrapper getPlayersScreen()
	{
		if (playersScreen == null)
		{
			playersScreen = new ScreenWrapper(this, 31);
			playersScreen.setDisplayable(getHeaderList());
		}
		return(playersScreen);
	}

	public ScreenWrapper getSelectClubScreen()
	{
		// Uses its own ListScreen, so opening it during hole entry leaves the shared list's
		// content untouched.
		if (selectClubScreen == null)
		{
			selectClubScreen = new ScreenWrapper(this, 40);
			ListScreen menu = new ListScreen("My Clubs", false, null);
			menu.setHeader(new BrandTitleBar("Header"));
			selectClubScreen.setDisplayable(menu);
		}
		return(selectClubScreen);
	}

	public ScreenWrapper getClubsScreen()
	{
		if (clubsScreen == null)
		{
			clubsScreen = new ScreenWrapper(this, 18);
			ListScreen menu = new ListScreen("My Clubs", false, null);
			menu.setHeader(new BrandTitleBar("Header"));
			clubsScreen.setDisplayable(menu);
		}
		return(clubsScreen);
	}

	public ScreenWrapper getCoursesScreen(String title)
	{
		if (coursesScreen == null)
		{
			coursesScreen = new ScreenWrapper(this, 10);
			coursesScreen.setDisplayable(getHeaderList());
		}
		return(coursesScreen);
	}

	private GolferProfile getProfile()
	{
		return (GolfDataStore.getInstance().getProfile());
	}

	/**
	 * Opens one of three dialogs. With an incomplete profile, Yes (mode 2) opens the profile. At
	 * 100 stored games, OK or Back (mode 0) only closes the dialog. Otherwise OK (mode 3) starts
	 * the wizard.
	 */
	public void startNewScorecard()
	{
		GolferProfile profile = getProfile();
		if (profile == null
		|| Utils.isEmptyText(profile.getName())
		|| Utils.isEmptyText(profile.getHandicap()))
		{
			ScreenNavigator.getInstance().push(getMessageScreen("Wait!", "Please setup your profile from the Maintenance screen first. Would you like to do that now?",
				4, 2));
		}
		else if (GolfDataStore.getInstance().getGameCount() >= 100)
		{
			ScreenNavigator.getInstance().push(getMessageScreen("Wait!", "A new scorecard cannot be created. You have exceeded the maximum number of scorecards that can be stored on the phone. Please delete any scorecards that you no longer need.",
				6, 0));
		}
		else
		{
			ScreenNavigator.getInstance().push(getMessageScreen("Wizard", "You will now be guided through scorecard setup. Please:\n1. Select a Course\n2. Add Players\n3. Add Side Games\n4. Select Handicap Mode\n\nHit 'Ok' to start...",
				2, 3));
		}
	}

	public void onScreenCommand(ScreenHost screen, Command command)
	{
		// Only the course par and course selection branches assign this.
		Course course = null;
		Displayable displayable = screen.getDisplayable();
        if (statsScreen != null
        && displayable == statsScreen.getDisplayable())
        {
            // Any command other than Back moves to the next player, wrapping from the last to 0 as
            // the right key does.
            if (command.getCommandType() == Command.BACK)
            {
                ScreenNavigator.getInstance().back();
            }
            else
            {
                ScoreCard scorecard = GolfDataStore.getInstance().getRound();

                if (scorecard.currentPlayer < scorecard.getPlayerCount() - 1)
                {
                    scorecard.currentPlayer++;
                }
                else
                {
                    scorecard.currentPlayer = 0;
                }

                statsScreen.onEnter();
            }
        }
		else if (bettingScreen != null
		&& displayable == bettingScreen.getDisplayable())
		{
			ScreenNavigator.getInstance().back();
		}
		else if (courseViewScreen != null
		&& screen.getScreenId() == 12)
		{
			Course course1 = GolfDataStore.getInstance().getCurrentCourse();
			if (command.getCommandType() == Command.BACK)
			{
				// Back from an incomplete course leaves only if nothing was edited, so an
				// untouched new course can be abandoned. A complete course is saved first, and a
				// save error keeps the user on the screen.
				if (!course1.isComplete())
				{
					if (!course1.changes.isChanged())
					{
						ScreenNavigator.getInstance().back();
					}
					else
					{
						Utils.showAlert("Wait! Not all required fields have been filled out!\nRequired fields are denoted by the character '*'.");
					}
				}
				else
				{
					try
					{
						GolfDataStore.getInstance().saveCourse();
						ScreenNavigator.getInstance().back();
					}
					catch (Exception e)
					{
						Utils.showAlert("An error occured saving the course.");
					}
				}
			}
			else
			{
				// A select or a priority-1 command edits the selected row. Any other non-Back
				// command opens the tees, but only for a complete course.
				if (command == List.SELECT_COMMAND
				|| command.getPriority() == 1)
				{
					ListScreen menu1 = (ListScreen)displayable;
					// An edited course is changed: Back then leaves it only once it is complete.
					course1.changes.markChanged();

					// rows 1 (holes) and 5 (par) open their own screens instead of a field form
					currentField = null;
					// Row 0 edits column 0, row 2 column 3, row 3 column 2 and row 4 column 1. The
					// mapping follows the item order from onScreenEntered, not the column numbers.
					if (menu1.getSelectedItemIndex() == 0)
					{
						currentField = GolfDataStore.getInstance().getCurrentCourse().getField(0);
					}
					else if (menu1.getSelectedItemIndex() != 1)
					{
						if (menu1.getSelectedItemIndex() == 2)
						{
							currentField = GolfDataStore.getInstance().getCurrentCourse().getField(3);
						}
						else if (menu1.getSelectedItemIndex() == 3)
						{
							currentField = GolfDataStore.getInstance().getCurrentCourse().getField(2);
						}
						else if (menu1.getSelectedItemIndex() != 5)
						{
							currentField = GolfDataStore.getInstance().getCurrentCourse().getField(1);
						}
					}

					// The row is stored before any push, so commandAction or the Course Par screen
					// can advance it from here.
					courseViewIndex = menu1.getSelectedItemIndex();

					if (currentField != null)
					{
						ScreenNavigator.getInstance().push(getInstance().buildFieldForm(currentField));
					}
					else
					{
						if (courseViewIndex == 1)
						{
							ScreenNavigator.getInstance().push(getInstance().getCourseParScreen());
						}
						else if (courseViewIndex == 5)
						{
							ScreenNavigator.getInstance().push(getInstance().getCourseTeesScreen());
						}
					}
				}
				else
				{
					if (!course1.isComplete())
					{
						Utils.showAlert("Wait! Please fill out all mandatory fields before entering tee information!\nRequired fields are denoted by the character '*'.");
					}
					else
					{
						ScreenNavigator.getInstance().push(getInstance().getCourseTeesScreen());
					}
				}
			}
		}
		else if (selectClubScreen != null
		&& displayable == selectClubScreen.getDisplayable())
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				// The selected row id is a club record id. It is written on player 0's cell for
				// the stroke selected on the current hole.
				long id = ((ListScreen)displayable).getSelectedItem().getId();
				ScoreCard scorecard = GolfDataStore.getInstance().getRound();

				RoundPlayer player = scorecard.getPlayer(0);
				int hole = scorecard.getCurrentHole();
				player.getCell(hole, player.getSelectedStroke(hole), true).setClubId((int)id);
				ScreenNavigator.getInstance().back();
			}
		}
		else if (clubsScreen != null
		&& screen.getScreenId() == 18)
		{
			ListScreen menu = (ListScreen)displayable;
			// The row position is used as the club index.
			int clubId = rowIds[menu.getSelectedItemIndex()];

			if (command.getCommandType() == Command.BACK)
			{
				try
				{
					int total = GolfDataStore.getInstance().getClubCount();

					for (int i = 0; i < total; i++)
					{
						// Back saves every club before leaving, since the toggles only change them
						// in memory. A save error is ignored and the screen still goes back.
						GolfDataStore.getInstance().saveClub(GolfDataStore.getInstance().getClub(i));
					}

				}
				catch (Exception e) {}
				ScreenNavigator.getInstance().back();
			}
			else if (command == List.SELECT_COMMAND
				|| command.getPriority() == 0)
			{
				try
				{
					boolean inBag = !GolfDataStore.getInstance().getClub(clubId).isInBag();
					GolfDataStore.getInstance().setClubInBag(clubId, inBag);
					// The toggle is written to the store, and the row's check mark is updated
					// without rebuilding the list.
					menu.getList().getItem(menu.getSelectedItemIndex()).setSelected(inBag);
					menu.repaint();
				}
				catch (Exception e)
				{
					Utils.showAlert(e.getMessage());
				}
			}
		}
		else if (recipientsScreen != null
		&& screen.getScreenId() == 25)
		{
			ListScreen menu = (ListScreen)displayable;
			int recipientId = rowIds[menu.getSelectedItemIndex()];

			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else if (command == List.SELECT_COMMAND
				|| command.getPriority() == 1)
			{
				// The row's id is the recipient slot. It selects both the prefilled address and
				// the slot commandAction writes.
				String email = GolfDataStore.getInstance().getRound().getRecipient(recipientId);
				ScreenNavigator.getInstance().push(getInstance().buildRecipientForm(recipientId, email));
			}
			else if (command.getPriority() == 2)
			{
				ScoreCard scorecard = GolfDataStore.getInstance().getRound();
				// The list is rebuilt only when removeRecipient reports that a recipient was
				// removed.
				if (scorecard.removeRecipient(recipientId))
				{
					recipientsScreen.onEnter();
				}
			}
			else
			{
				// A null report means no recipient is set. In that case the user is asked to add
				// one and nothing is sent.
				StringBuffer content = GolfDataStore.getInstance().getRound().buildRecipientReport();
				if (content != null)
				{
					boolean success = EmailScorecardSender.getInstance().send(content);
					if (!success)
					{
						ScreenNavigator.getInstance().push(getMessageScreen("Wait!", "An error occured sending the data!", 0, 0));
					}
				}
				else
				{
					ScreenNavigator.getInstance().push(getMessageScreen("Wait", "Please add a recipient before attempting to email the scorecard.", 0, 0));
				}
			}
		}
		else if (courseInfoScreen != null
		&& screen.getScreenId() == 7)
		{
			ScreenNavigator.getInstance().back();
		}
		else if (gameMenuScreen != null
		&& screen.getScreenId() == 8)
		{
			ListScreen menu = (ListScreen)displayable;
			// Stored before any next screen is pushed, so the menu reopens on the chosen row:
			// Course and Email refill the same list.
			gameMenuIndex = menu.getSelectedItemIndex();
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				// The item id, not the row position, picks the action.
				long id = menu.getList().getItem(menu.getSelectedItemIndex()).getId();
				if (id == 0)
				{
					ScreenNavigator.getInstance().push(getInstance().getCourseInfoScreen());
				}
				else if (id == 1)
				{
					ScreenNavigator.getInstance().push(getInstance().getScorecardViewScreen());
				}
				else if (id == 2)
				{
					ScreenNavigator.getInstance().push(HoleStatsScreen.getInstance());
				}
				else if (id == 3)
				{
					ScoreCard scorecard = GolfDataStore.getInstance().getRound();
					if (scorecard.getRuleCount() > 0)
					{
						// The rules are applied with the menu's bounds before the finished check,
						// so the drawn-hole count is current.
						scorecard.applyRules(menu.getBounds()[2], menu.getBounds()[3]);

						// When isFinished is set and getSelectedHole returns a negative value, dialog
						// mode 10 leads to the award holes screen before any results.
						if (scorecard.isFinished
						&&  scorecard.getSelectedHole() < 0
						&&  scorecard.updateCount > 0)
						{
							ScreenNavigator.getInstance().push(getInstance().getMessageScreen("Information",
								"The last " + scorecard.updateCount + " holes were drawn. You will now be asked to assign the open holes either \n1."
								+ "to a certain player or \n2. Nobody.",
								0, 10));
						}
						else
						{
							// Utils.noIndex forces getBettingScreen to rebuild the table.
							ScreenNavigator.getInstance().push(getInstance().getBettingScreen(Utils.noIndex));
						}
					}
					else
					{
						Utils.showAlert("Side Games feature was not activated for this scorecard.");
					}
				}
				else if (id == 4)
				{
					ScreenNavigator.getInstance().saveCurrent();
					ScreenNavigator.getInstance().push(getInstance().getRecipientsScreen());
				}
				else if (id == 6)
				{
					ScoreCard scorecard = GolfDataStore.getInstance().getRound();
					if (scorecard.getCourse() == null)
					{
						ScreenNavigator.getInstance().push(getInstance().getMessageScreen("Error", "You cannot view this scorecard. The course was deleted!\nYou should delete this game.", 0, 0));
					}
					else
					{
						// Editing restarts at hole index 0 and opens hole entry with argument 1.
						scorecard.setCurrentHole(0);
						mode = 2;
						ScreenNavigator.getInstance().push(HoleScreen.getInstance(1));
					}
				}
			}
		}
		else if (handicapResultScreen != null
		&& displayable == handicapResultScreen.getDisplayable())
		{
			ScreenNavigator.getInstance().restoreSaved();
		}
		else if (selectSystemScreen != null
		&& screen.getScreenId() == 39)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;

				if (menu.getSelectedItemIndex() == 0)
				{
					GolfDataStore.getInstance().getProfile().setHandicapSystem(0);
				}
				else
				{
					GolfDataStore.getInstance().getProfile().setHandicapSystem(1);
				}

				ScreenNavigator.getInstance().back();
			}
		}
		else if (handicapModeScreen != null
		&& screen.getScreenId() == 13)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ItemList item = ((ListScreen)displayable).getList();

				// the row after the three modes is the help entry
				if (command == List.SELECT_COMMAND
				&& item.getSelected() > 2)
				{
					Utils.showAlert("Three handicap modes dictate how handicap strokes are applied during side games.  They are:\n1. Full:\nEach player receives his full handicap.  Handicap strokes are awarded \"where they fall\" based on the handicap value for each hole.\n2. Difference:\nEach player receives a number of strokes equal to his handicap minus the lowest handicap among the players playing the game.  This is commonly called \"giving strokes\" and the player with the lowest handicap does not receive any handicap strokes.\n3. Scratch:\nNobody receives any strokes.\n");
					return;
				}

				// This else is reached only by a non-select command while the help row is
				// selected. The selection then moves to Full and the user is asked to choose.
				if (item.getSelected() <= 2)
				{
					getActiveScorecard().setScoringMode(item.getSelected());
					saveScorecard();
				}
				else
				{
					item.setSelected(0);
					Utils.showAlert("Please select one of the handicap modes from the list.");
				}
			}
		}
		else if (sideGameOptionsScreen != null
		&& screen.getScreenId() == 23)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;

				if (command == List.SELECT_COMMAND)
				{
					// A select on a check row does nothing here, so the toggles keep their state
					// until Save reads them.
					if (menu.getSelectedItemIndex() == 0)
					{
						currentField = wagerField;

						try
						{
							currentField.setValue(String.valueOf(this.wager));
						}
						catch (Exception e) {}

						ScreenNavigator.getInstance().push(getInstance().buildFieldForm(currentField));
					}
				}
				else
				{
					ItemList item = menu.getList();

					GameType sideGame = GolfDataStore.getInstance().getGameType(gameTypeIndex);
					// The wager comes from the field set by the edit form, and the flags come from
					// the check rows. The carryovers and parToWin fields only seed the check boxes
					// in onScreenEntered.
					int wager = this.wager;
					int index = 1;
					boolean parToWin = false;
					boolean carryovers = false;
					// check rows follow the wager row in the order they were added
					if ((sideGame.flags & 2) > 0)
					{
						carryovers = item.getItem(index++).isSelected();
					}
					if ((sideGame.flags & 4) > 0)
					{
						parToWin = item.getItem(index++).isSelected();
					}

					ScoreCard scorecard = getActiveScorecard();
					if (editingSideGame == Utils.noIndex)
					{
						scorecard.addRule(sideGame, wager, carryovers, parToWin);
					}
					else
					{
						SideGame score = getActiveScorecard().getRule(editingSideGame);
						score.setWager(wager);
						score.setCarryovers(carryovers);
						score.setParToWin(parToWin);
					}

					// Returns to the side bets list that was saved with saveCurrent before the
					// games or options screen was pushed.
					ScreenNavigator.getInstance().restoreSaved();
				}
			}
		}
		else if (sideGamesScreen != null
		&& screen.getScreenId() == 24)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;
				if (rowIds[menu.getSelectedItemIndex()] == -1)
				{
					ScreenNavigator.getInstance().back();
				}
				else
				{
					// For a new game the defaults are reset: a wager of 100, carryovers on when
					// the type offers them, and par to win off.
					gameTypeIndex = rowIds[menu.getSelectedItemIndex()];
					editingSideGame = -1;
					GameType sideGame = GolfDataStore.getInstance().getGameType(gameTypeIndex);
					this.wager = 100;
					carryovers = (sideGame.flags & 2) > 0;
					parToWin = false;
					ScreenNavigator.getInstance().push(getInstance().getSideGameOptionsScreen());
				}
			}
		}
		else if (sideBetsScreen != null
		&& screen.getScreenId() == 26)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;
				int sel = rowIds[menu.getSelectedItemIndex()];
				int action = 0;

				// 4 = next, 5 = add, 1 = edit, 7 = remove
				if (command == List.SELECT_COMMAND)
				{
					// Select on a row whose id is 0 or below adds a game. A positive type key
					// edits that game.
					action = sel <= 0 ? 5 : 1;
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
					action = 1;
				}
				else if (command.getPriority() == 3)
				{
					action = 7;
				}

				if (action == 4)
				{
					// Without side games the handicap mode step is skipped and the round is saved
					// at once.
					if (getActiveScorecard().getRuleCount() > 0)
					{
						ScreenNavigator.getInstance().push(getInstance().getHandicapModeScreen());
					}
					else
					{
						saveScorecard();
					}
				}
				else if (action == 5)
				{
					ScreenNavigator.getInstance().saveCurrent();
					ScreenNavigator.getInstance().push(getInstance().getSideGamesScreen());
				}
				else if (action == 1)
				{
					int rowId = rowIds[menu.getSelectedItemIndex()];
					editingSideGame = getActiveScorecard().findRuleIndex(rowId);
					if (editingSideGame == Utils.noIndex)
					{
						Utils.showAlert("No Side Game was selected to be edited.");
					}
					else
					{
						SideGame score = getActiveScorecard().getRule(editingSideGame);
						gameTypeIndex = GolfDataStore.getInstance().findGameTypeIndex(score.getGameType().key);
						this.wager = score.getWager();
						carryovers = score.hasCarryovers();
						parToWin = score.isParToWin();
						ScreenNavigator.getInstance().saveCurrent();
						ScreenNavigator.getInstance().push(getInstance().getSideGameOptionsScreen());
					}
				}
				else if (action == 7)
				{
					int rowId = rowIds[menu.getSelectedItemIndex()];
					editingSideGame = getActiveScorecard().findRuleIndex(rowId);

					// The row's type key is turned into a rule index first. The list is rebuilt
					// only when the removal succeeds.
					if (getActiveScorecard().removeRule(editingSideGame))
					{
						sideBetsScreen.onEnter();
					}
					else
					{
						Utils.showAlert("No Side Game was chosen to be deleted.");
					}
				}
			}
		}
		else if (teeSelectScreen != null
		&& screen.getScreenId() == 27)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ListScreen selectScreen = (ListScreen)displayable;
				// The row index becomes the player's tee index, since the rows follow the course
				// tees in order. The handicap form follows.
				GolfDataStore.getInstance().getRound().getPlayerById(selectedPlayerId).setTeeIndex(selectScreen.getSelectedItemIndex());
				ScreenNavigator.getInstance().push(getInstance().buildHcpForm());
			}
		}
		else if (courseParScreen != null
		&& screen.getScreenId() == 37)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				course = GolfDataStore.getInstance().getCurrentCourse();
				ListScreen screen1 = (ListScreen)displayable;
				if (screen1.getSelectedItemIndex() == 0)
				{
					course.setNumHoles(9);
				}
				else
				{
					course.setNumHoles(18);
				}
				// Advancing the row makes the course view highlight the row after Holes when it is
				// rebuilt.
				courseViewIndex++;
				ScreenNavigator.getInstance().back();
			}
		}
		else if (flightScreen != null
		&& screen.getScreenId() == 11)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ListScreen list = (ListScreen)displayable;

				// 4 = next, 5 = add player, 6 = change tee, 7 = remove player, 8 = toggle course hcp calculator
				int action;
				// The selected item's id is the player id, or Utils.noIndex for an Add Player row.
				int id = (int)list.getSelectedItem().getId();
				if (command == List.SELECT_COMMAND)
				{
					if (id == Utils.noIndex)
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
							// A flight of one is saved at once, without the side bets and handicap
							// mode steps.
							if (getActiveScorecard().getPlayerCount() == 1)
							{
								saveScorecard();
								break;
							}
							ScreenNavigator.getInstance().push(getInstance().getSideBetsScreen());
							break;
						}
					case 5:
						{
							// Four players is the flight limit, matching the four rows built in
							// onScreenEntered.
							if (getActiveScorecard().getPlayerCount() == 4)
							{
								ScreenNavigator.getInstance().push(getMessageScreen("Information", "No more players can be added - Flight is already full!", 0, 0));
							}
							else
							{
								ScreenNavigator.getInstance().saveCurrent();
								ScreenNavigator.getInstance().push(getInstance().getPlayersScreen());
							}
							break;
						}
					case 6:
						{
							// The player id is kept for the tee list, buildHcpForm and
							// commandAction. saveCurrent marks the flight screen that restoreSaved
							// returns to.
							selectedPlayerId = id;
							ScreenNavigator.getInstance().saveCurrent();
							// The tee list is shown only when the course has more than one tee.
							// Otherwise the handicap form opens directly.
							if (GolfDataStore.getInstance().getRound().getCourse().getEntryCount() > 1)
							{
								ScreenNavigator.getInstance().push(getInstance().getTeeSelectScreen());
							}
							else
							{
								ScreenNavigator.getInstance().push(getInstance().buildHcpForm());
							}
							break;
						}
					case 7:
						{
							// A row with id 9999 cannot be removed, and empty rows carry
							// Utils.noIndex.
							if (id == 9999)
							{
								Utils.showAlert("You cannot remove yourself from the flight!");
								break;
							}
							else if (id == Utils.noIndex)
							{
								Utils.showAlert("No player was selected to remove!");
							}
							else
							{
								// The player is removed by list position, which is its index in the
								// scorecard, before the list is rebuilt.
								GolfDataStore.getInstance().getRound().removePlayer(list.getSelectedItemIndex());
								flightScreen.onEnter();
							}
							break;
						}
					case 8:
						{
							// The list is rebuilt so the fourth command's label matches the new
							// lock state.
							getActiveScorecard().toggleLocked();
							flightScreen.onEnter();

							if (getActiveScorecard().isLocked())
							{
								Utils.showAlert("The 'Course Handicap Calculator' has been activated. All Handicaps will be automatically adjusted to the slope value.");
							}
							else
							{
								Utils.showAlert("The 'Course Handicap Calculator' has been deactivated. All Handicaps will be taken from the profile or players database.");
							}
							break;
						}
					default:
						break;
				}
			}
		}
		else if (awardHolesScreen != null
		&& screen.getScreenId() == 28)
		{
			if (command.getPriority() == 1)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ListScreen listScreen = (ListScreen)displayable;

				// History is cleared first, so Back from the betting results does not return to
				// the award list or the dialog before it.
				ScreenNavigator.getInstance().clearAll();
				ScoreCard scorecard = GolfDataStore.getInstance().getRound();
				int id = (int)listScreen.getSelectedItem().getId();
				// Id 0 (Nobody) or a player id is stored, the round is saved, and the rules are
				// applied again before the results are shown.
				getActiveScorecard().setSelectedHole(id);
				GolfDataStore.getInstance().saveCurrentRound();
				scorecard.applyRules(listScreen.getBounds()[2], listScreen.getBounds()[3]);
				ScreenNavigator.getInstance().push(getInstance().getBettingScreen(Utils.noIndex));
			}
		}
		else if (scorecardsScreen != null
		&& screen.getScreenId() == 9)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				// 0 = new scorecard, 1 = edit, 2 = delete
				int action = 0;

				if (command == List.SELECT_COMMAND)
				{
					// Select on an empty store keeps action 0, so the lone New Round row starts a
					// new scorecard.
					if (GolfDataStore.getInstance().getGameCount() > 0)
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
				scorecardIndex = menu.getSelectedItemIndex();

				if (action == 0)
				{
					startNewScorecard();
				}
				else if (action == 2)
				{
					pendingDeleteId = rowIds[menu.getSelectedItemIndex()];
					// Only a positive record id is deleted. The id waits in pendingDeleteId until
					// the Yes answer of dialog mode 7.
					if (pendingDeleteId > 0)
					{
						ScreenNavigator.getInstance().push(getInstance().getMessageScreen("Confirmation", "Are you sure you want to delete the scorecard?",
							4, 7));
					}
					else
					{
						Utils.showAlert("There are no scorecards to delete.  You must play a game before you can delete a scorecard.");
					}
				}
				else if (action == 1)
				{
					int scorecardId = rowIds[menu.getSelectedItemIndex()];
					if (scorecardId <=0
					&& GolfDataStore.getInstance().getGameCount() <= 0)
					{
						Utils.showAlert("There are no scorecards to edit.  You must play a game before you can edit a scorecard.");
					}
					else
					{
						// The loaded round becomes current before the course check, so the error
						// dialog leaves it set.
						ScoreCard scorecard = GolfDataStore.getInstance().loadRound(scorecardId);
						GolfDataStore.getInstance().setCurrentRound(scorecard);
						if (scorecard.getCourse() == null)
						{
							ScreenNavigator.getInstance().push(getInstance().getMessageScreen("Error", "You cannot view this game. The course was deleted!\nYou should delete this game.", 0, 0));
						}
						else
						{
							// holeNumber counts holes while the current hole is an index: 7
							// played resumes at index 6, and none played starts at 0.
							if (scorecard.roundInfo.holeNumber > 0)
							{
								scorecard.setCurrentHole(scorecard.roundInfo.holeNumber - 1);
							}
							else
							{
								scorecard.setCurrentHole(0);
							}

							// a finished round opens the game menu, an unfinished one continues scoring
							if (scorecard.roundInfo.holeNumber == scorecard.getHoleCount())
							{
								// A round with every hole entered opens the game menu in mode 4.
								// Otherwise scoring resumes in mode 2.
								mode = 4;
								ScreenNavigator.getInstance().push(getInstance().getGameMenuScreen());
							}
							else
							{
								mode = 2;
								ScreenNavigator.getInstance().push(HoleScreen.getInstance(1));
							}
						}
					}
				}
			}
		}
		else if (maintenanceScreen != null
		&& screen.getScreenId() == 1)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ListScreen list = (ListScreen)displayable;
				// The item id, not the row position, selects the action, so the demo row can be
				// absent without shifting the GPS row.
				int selectedId = (int)list.getSelectedItem().getId();

				switch (selectedId)
				{
					case 0:
					ScreenNavigator.getInstance().push(getInstance().getCoursesScreen(null));
					break;

					case 1:
					ScreenNavigator.getInstance().push(getInstance().getPlayersScreen());
					break;

					case 2:
					ScreenNavigator.getInstance().push(getInstance().getClubsScreen());
					break;

					case 3:
					ScreenNavigator.getInstance().push(getInstance().getProfileScreen());
					break;

					case 4:
					// Runs in the background. onEvent with task id 2 refreshes this menu
					// and reports the result.
					new BackgroundTask().start(this, list, 2);
					break;

					case 5:
					ScreenNavigator.getInstance().push(DeviceListScreen.getInstance());
					break;

					default:
					break;
				}
			}
		}
		else if (genderScreen != null
		&& screen.getScreenId() == 3)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;
				// Row 0 stores 1 and row 1 stores 2, matching the stored genders.
				int gender = menu.getSelectedItemIndex() + 1;

				try
				{
					currentField.setValue(String.valueOf(gender));
				}
				catch (Exception e) {}

				// Both indices advance because the gender list serves both the profile and the
				// player screen.
				profileFieldIndex++;
				playerFieldIndex++;
				ScreenNavigator.getInstance().back();
			}
		}
		else if (playersScreen != null
		&& screen.getScreenId() == 31)
		{
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				ListScreen menu = (ListScreen)displayable;
				// 0 = new player, 5 = add to flight, 1 = edit, 2 = delete
				int action = 0;

				if (command == List.SELECT_COMMAND)
				{
					if (rowCount > 0
					&&  rowIds[menu.getSelectedItemIndex()] >= 0)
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
					// A null from createPlayer means the store's player limit was reached.
					Player newPlayer = GolfDataStore.getInstance().createPlayer(null);
					if (newPlayer == null)
					{
						Utils.showAlert("A new player cannot be created. You have reached the maximum number of players that can be stored on the phone. Please delete any players you no longer need!");
					}
					else
					{
						GolfDataStore.getInstance().currentPlayer = newPlayer;
						ScreenNavigator.getInstance().push(getInstance().getPlayerScreen());
					}
				}
				else if (action == 5)
				{
					int selectPlayerId = rowIds[menu.getSelectedItemIndex()];
					// The player joins the round by number, and back returns to the flight screen
					// that was saved before this list was pushed.
					GolfDataStore.getInstance().getRound().addPlayerById(selectPlayerId);
					ScreenNavigator.getInstance().back();
				}
				else if (action == 1)
				{
					int playerId = rowIds[menu.getSelectedItemIndex()];
					if (menu.getSelectedItemIndex() >= 0)
					{
						try
						{
							Player player = GolfDataStore.getInstance().findPlayerById(playerId);

							if (player != null)
							{
								GolfDataStore.getInstance().currentPlayer = player;
								ScreenNavigator.getInstance().push(getInstance().getPlayerScreen());
							}
						}
						catch (Exception e) {}
					}
				}
				else if (action == 2)
				{
					int playerId = rowIds[menu.getSelectedItemIndex()];
					if (menu.getSelectedItemIndex() >= 0)
					{
						try
						{
							Player player = GolfDataStore.getInstance().findPlayerById(playerId);

							if (player != null)
							{
								GolfDataStore.getInstance().currentPlayer = player;
								// The player is made current, because dialog mode 1 deletes
								// GolfDataStore.currentPlayer on Yes.
								ScreenNavigator.getInstance().push(getMessageScreen("Information",
									"Are you sure you want to delete the player " + player.getName() + "?", 4, 1));
							}
						}
						catch (Exception e) {}
					}
				}
			}
		}
		else if (courseTeesScreen != null
		&& screen.getScreenId() == 38)
		{
			ListScreen menu = (ListScreen)displayable;
			if (command.getCommandType() == Command.BACK)
			{
				ScreenNavigator.getInstance().back();
			}
			else
			{
				long id = menu.getList().getItem(menu.getList().getSelected()).getId();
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
					// The tee template sits at index id minus 9000. A null from getOrAddEntry, or
					// Utils.noIndex from indexOfEntry, means the per-course tee limit is reached.
					Tee tee = GolfDataStore.getInstance().getTees()[(int)id - 9000];
					Course course1 = GolfDataStore.getInstance().getCurrentCourse();
					int freeId = Utils.noIndex;
					int teeCount = course1.getEntryCount();

					// getOrAddEntry returns the course's existing entry for that tee id when one
					// exists. Otherwise it adds one.
					Tee created = course1.getOrAddEntry(tee.getTeeId(), tee.getName(), tee.getCategory());
					if (created != null)
					{
						freeId = course1.indexOfEntry(created.getTeeId());
					}

					if (freeId == Utils.noIndex)
					{
						Utils.showAlert("You have already reached the maximum number of allowed tees per course.");
					}
					else
					{
						course1.setTeeIndex(freeId);
						// keep receives true only when the entry count grew, that is, when this
						// tee was newly added to the course.
						TeeDataScreen.getInstance().keep(course1.getEntryCount() > teeCount);
						ScreenNavigator.getInstance().push(TeeDataScreen.getInstance());
					}
				}
				else if (action == 1)
				{
					Course course1 = GolfDataStore.getInstance().getCurrentCourse();
					// An existing tee is found by its id among the course entries and opened with
					// keep false.
					course1.setTeeIndex(course1.indexOfEntry(id));
					TeeDataScreen.getInstance().keep(false);
					ScreenNavigator.getInstance().push(TeeDataScreen.getInstance());
				}
			}
		}
		else if (coursesScreen != null
		&& screen.getScreenId() == 10)
		{
			ListScreen menu = (ListScreen)displayable;
			// The row is stored before the command is handled, so the list reopens on it.
			courseIndex = menu.getSelectedItemIndex();

			if (command.getCommandType() == Command.BACK)
			{
				mode = 0;
				ScreenNavigator.getInstance().back();
			}
			else
			{
				// 0 = add course, 1 = view, 2 = delete, 3 = nothing, 4 = select for new round
				int selection = 3;

				if (command == List.SELECT_COMMAND)
				{
					// Rows at or past rowCount are not courses. The Input Course row (id -2) leads
					// to adding a course, and a row with id -1 does nothing.
					if (menu.getSelectedItemIndex() >= rowCount)
					{
						long id = menu.getList().getItem(menu.getSelectedItemIndex()).getId();
						if (id == -1L)
						{
							selection = 3;
						}
						else
						{
							selection = 0;
						}
					}
					else if (GolfDataStore.getInstance().getCourseCount() > 0)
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
					long id = menu.getList().getItem(menu.getSelectedItemIndex()).getId();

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
						// Select on the Input Course row adds a course. On a course row it starts
						// a round there.
						selection = id == -2L ? 0 : 4;
					}
				}

				if (selection == 0)
				{
					// A null from newCourse means the course limit was reached. Otherwise the new
					// course is edited in the course view.
					if (GolfDataStore.getInstance().newCourse() != null)
					{
						ScreenNavigator.getInstance().push(getInstance().getCourseViewScreen());
					}
					else
					{
						Utils.showAlert("You have reached the maximum number of courses allowed.");
					}
				}
				else if (selection == 4)
				{
					if (GolfDataStore.getInstance().getCourseCount() == 0)
					{
						ScreenNavigator.getInstance().push(getInstance().getMessageScreen("Wait!", "Please download a course first!", 0, 0));
					}
					else
					{
						int courseId = rowIds[menu.getSelectedItemIndex()];
						course = GolfDataStore.getInstance().loadCourse(courseId);
						if (course != null)
						{
							// A course is playable only with at least one tee and a default tee.
							// Picking it starts a new scorecard there, with the user as its first player.
							if (course.getEntryCount() > 0
							&& course.findCompleteEntry() != Utils.noIndex)
							{
								// The new round takes the course's record id, and the user is
								// added as its first player before the flight step.
								GolfDataStore.getInstance().newRound().setCourse(course.getRecordId());
								GolfDataStore.getInstance().getRound().addCurrentUserPlayer();
								ScreenNavigator.getInstance().push(getInstance().getFlightScreen());
							}
							else
							{
								ScreenNavigator.getInstance().push(getMessageScreen("Information", "The course you selected is invalid. No tee has been setup for the course or not all tee holes have been defined!",
									0, 0));
							}
						}
					}
				}
				else if (selection == 1)
				{
					int courseId = rowIds[menu.getSelectedItemIndex()];
					GolfDataStore.getInstance().loadCourse(courseId);
					if (menu.getSelectedItemIndex() >= 0
					&& GolfDataStore.getInstance().loadCourse(courseId) != null)
					{
						ScreenNavigator.getInstance().push(getInstance().getCourseViewScreen());
					}
				}
				else if (selection == 2
				&& menu.getSelectedItemIndex() >= 0)
				{
					int courseId = rowIds[menu.getSelectedItemIndex()];
					course = GolfDataStore.getInstance().loadCourse(courseId);
					if (course != null)
					{
						// Dialog mode 8 deletes the store's current course on Yes, and shows an
						// alert when the course is still used by a scorecard.
						ScreenNavigator.getInstance().push(getMessageScreen("Information",
							"Are you sure you want to delete the course " + course.getName() + "?", 4, 8));
					}
				}
			}
		}
		else if (playerScreen != null
		&& screen.getScreenId() == 30)
		{
			Player player = GolfDataStore.getInstance().currentPlayer;

			if (command.getCommandType() == Command.BACK)
			{
				// Back drops the unsaved edits of a player that has a positive number before
				// leaving.
				int playerId = player.getPlayerNumber();
				if (player != null
				&& playerId > 0)
				{
					GolfDataStore.getInstance().clearCurrentPlayer();
				}
				ScreenNavigator.getInstance().back();
			}
			else if (command == List.SELECT_COMMAND
			|| command.getPriority() != 0)
			{
				// The row position is the player's field index. The Gender field opens the gender
				// list instead of the text form.
				int selectedField = ((ListScreen)displayable).getSelectedItemIndex();
				currentField = player.getField(selectedField);
				playerFieldIndex = selectedField;
				if (currentField.getFieldName().equals("Gender"))
				{
					ScreenNavigator.getInstance().push(getInstance().getGenderScreen(currentField));
				}
				else
				{
					ScreenNavigator.getInstance().push(getInstance().buildFieldForm(currentField));
				}
			}
			else if (command.getPriority() == 0)
			{
				if (!player.isComplete())
				{
					Utils.showAlert("Wait! Not all required fields have been filled out!\nRequired fields are denoted by the character '*'.");
				}
				else
				{
					try
					{
						// Saving can throw. The alert then keeps the user on the screen so the
						// name can be changed.
						GolfDataStore.getInstance().savePlayer(player);
						ScreenNavigator.getInstance().back();
					}
					catch (Exception e)
					{
						Utils.showAlert("Wait! An error occured saving the player. Please ensure the name is not already in use.");
					}
				}
			}
		}
		else if (dialogScreen != null
		&& displayable == dialogScreen.getDisplayable())
		{
			// dialogMode was stored by getMessageScreen. Most modes go back once the answer has
			// been handled.
			switch (dialogMode)
			{
				case 0:
					{
						ScreenNavigator.getInstance().back();
						break;
					}
				case 1:
					{
						if (command == yesCommand)
						{
							try
							{
								GolfDataStore.getInstance().deletePlayer(GolfDataStore.getInstance().currentPlayer);
							}
							catch (Exception e)
							{
								Utils.showAlert("An error occured deleting the player!");
							}
						}
						ScreenNavigator.getInstance().back();
						break;
					}
				case 2:
					{
						if (command == yesCommand)
						{
							// Yes clears the history and opens the profile editor, which has to be
							// completed before a round can start.
							ScreenNavigator.getInstance().clearAll();
							ScreenNavigator.getInstance().push(getInstance().getProfileScreen());
							break;
						}
						ScreenNavigator.getInstance().back();
						break;
					}
				case 3:
					{
						// OK enters mode 1 with an empty history and opens the course picker,
						// unless no owner exists.
						if (command == this.dialogOkCommand)
						{
							mode = 1;
							ScreenNavigator.getInstance().clearAll();

							if (GolfDataStore.getInstance().getProfile() == null)
							{
								// This dialog uses type 0 and mode 0, so OK only closes it.
								ScreenNavigator.getInstance().push(getMessageScreen("Wait!", "Please setup your profile from the Maintenance screen first. Would you like to do that now?", 0, 0));
								break;
							}
							ScreenNavigator.getInstance().push(getInstance().getCoursesScreen("1. Course"));
							break;
						}
						mode = 0;
						ScreenNavigator.getInstance().back();
						break;
					}
				case 5:
					{
						iGolfScorer.quitApp();
						break;
					}
				case 6:
					{
						if (command == this.dialogOkCommand)
						{
							// OK opens the handicap result screen. Any other command only closes
							// the dialog.
							ScreenNavigator.getInstance().push(getInstance().getHandicapResultScreen());
							break;
						}
						ScreenNavigator.getInstance().back();
						break;
					}
				case 7:
					{
						if (command == yesCommand)
						{
							// The id was held since the delete command. It is cleared after
							// deletion, and a No keeps the scorecard.
							GolfDataStore.getInstance().deleteGame(pendingDeleteId);
							pendingDeleteId = Utils.noIndex;
						}
						ScreenNavigator.getInstance().back();
						break;
					}
				case 8:
					{
						if (command == yesCommand)
						{
							try
							{
								// When the delete throws, the alert is shown and the dialog stays
								// open, because back is skipped.
								int courseId = GolfDataStore.getInstance().getCurrentCourse().getRecordId();
								GolfDataStore.getInstance().deleteCourse(courseId);
								ScreenNavigator.getInstance().back();
								break;
							}
							catch (Exception e)
							{
								Utils.showAlert("This course is in use.  Please delete the scorecard(s) using it.");
								break;
							}
						}
						ScreenNavigator.getInstance().back();
						break;
					}
				case 9:
					{
						if (command == yesCommand)
						{
							// Yes moves to the next hole and returns to hole entry.
							getScorecard().setCurrentHole(getScorecard().getCurrentHole() + 1);
							ScreenNavigator.getInstance().back();
							break;
						}
						// Any answer other than Yes ends the round: it is committed and, as after
						// the last hole, the game menu replaces every screen.
						GolfDataStore.getInstance().saveCurrentRound();
						ScreenNavigator.getInstance().clearAll();
						ScreenNavigator.getInstance().push(getInstance().getGameMenuScreen());
						return;
					}
				case 10:
					{
						if (command == this.dialogOkCommand)
						{
							ScreenNavigator.getInstance().clearAll();
							ScreenNavigator.getInstance().push(getInstance().getAwardHolesScreen());
							return;
						}
						// Type 0 adds only OK, so this Back test covers a dialog of that mode
						// shown with other commands.
						if (command == this.dialogBackCommand)
						{
							ScreenNavigator.getInstance().back();
						}
						break;
					}
				case 11:
					{
						// Yes leaves the tee data screen for the tee list without saving the tee.
						if (command == yesCommand)
						{
							TeeDataScreen.getInstance().discard();
							ScreenNavigator.getInstance().pop();
							ScreenNavigator.getInstance().back();
							break;
						}
						ScreenNavigator.getInstance().back();
						break;
					}
				case 12:
					{
						// The dialog is closed before a Yes updates the database from the
						// breakdown screen.
						ScreenNavigator.getInstance().back();
						if (command == yesCommand)
						{
							((HandicapBreakdownScreen)getHandicapBreakdownScreen()).updateDatabase();
						}
						break;
					}
				default:
					break;
			}
		}
		else if (profileScreen != null
		&& screen.getScreenId() == 2)
		{
			if (command.getCommandType() == Command.BACK)
			{
				// Back discards the unsaved profile edits with clearProfile before leaving.
				GolfDataStore.getInstance().clearProfile();
				ScreenNavigator.getInstance().back();
			}
			else
			{
				GolferProfile profile = GolfDataStore.getInstance().getProfile();

				// Save is a priority-0 command other than the list select. A select always edits
				// the row.
				if (command.getPriority() == 0
				&& command != List.SELECT_COMMAND)
				{
					if (!profile.isComplete())
					{
						Utils.showAlert("Wait! Not all required fields have been filled out!\nRequired fields are denoted by the character '*'.");
					}
					else
					{
						try
						{
							GolfDataStore.getInstance().saveProfile();
							ScreenNavigator.getInstance().back();
						}
						catch (Exception e)
						{
							Utils.showAlert("Wait! An error occured saving the profile.");
						}
					}
				}
				else
				{
					int selectedField = ((ListScreen)displayable).getSelectedItemIndex();
					int action = (int)((ListScreen)displayable).getSelectedItem().getId();
					profileFieldIndex = selectedField;
					// The Hcp System row carries 999. Every other row's position is the profile
					// field index.
					if (action == 999)
					{
						ScreenNavigator.getInstance().push(getInstance().getSelectSystemScreen());
					}
					else
					{
						currentField = profile.getField(selectedField);
						if (currentField.getFieldName().equals("Gender"))
						{
							ScreenNavigator.getInstance().push(getInstance().getGenderScreen(currentField));
						}
						else
						{
							ScreenNavigator.getInstance().push(getInstance().buildFieldForm(currentField));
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
	 * including the index advances; the screen still navigates away and then shows its message.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (displayable == editForm)
		{
			String error = null;
			try
			{
				// The form holds just the TextField added by buildFieldForm, at index 0.
				TextField textField = (TextField)editForm.get(0);
				String value = textField.getString();
				getInstance().currentField.setValue(value);
				if (currentField == hcpField)
				{
					// The parsed handicap goes to the flight player chosen through
					// selectedPlayerId. Text that is not a number ends the block with
					// NumberFormatException.
					GolfDataStore.getInstance().getRound().getPlayerById(selectedPlayerId).setHandicap(Integer.parseInt(currentField.getText()));
				}
				else if (currentField == wagerField)
				{
					wager = Integer.parseInt(wagerField.getText());
				}
				else if (currentField == recipientField)
				{
					ScoreCard scorecard = GolfDataStore.getInstance().getRound();
					// Only slots 0 to 3 are written. A recipient row outside that range leaves the
					// round unchanged.
					if (selectedRow >= 0
					&& selectedRow < 4)
					{
						scorecard.setRecipient(selectedRow, value);
					}
				}
				// Every row index advances so the next screen highlights the row after the edited
				// one. onScreenEntered wraps an index that runs past the last row back to 0.
				getInstance().profileFieldIndex++;
				getInstance().playerFieldIndex++;
				getInstance().fieldCounter++;
				getInstance().courseViewIndex++;
			}
			catch (Exception e)
			{
				error = e.getMessage();
			}

			// The handicap form was opened from the flight screen after saveCurrent, so it
			// returns there and skips any tee selection screen in between.
			if (currentField == hcpField)
			{
				ScreenNavigator.getInstance().restoreSaved();
			}
			else
			{
				ScreenNavigator.getInstance().back();
			}
			if (error != null)
			{
				// The screen gone back to becomes current later, so the message is given to it.
				((MenuCanvas)((ScreenHost)ScreenNavigator.getInstance().peekTop()).getDisplayable()).showDialog(Utils.localize("Information:"), error);
			}
		}
	}
}
