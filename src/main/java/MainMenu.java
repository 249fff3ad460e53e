/*
 * Builds and runs the app's start menu. Each time the screen is shown, onEnter rebuilds the
 * soft-key commands and a six-entry icon list. onCommand sends both soft keys and list picks to
 * the other screens. Handicap and statistics work runs through BackgroundTask with this screen as
 * listener, and the statistics result comes back through onEvent. Left and right keys are remapped
 * in handleKey before the base list handling.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends ListScreen implements ScreenHost, EventListener {

    private Command newRoundCommand;
    private Command scorecardsCommand;
    private Command statisticsCommand;
    private Command maintenanceCommand;
    private Command handicapCommand;
    private Command aboutCommand;
    private Command exitCommand;


    public Displayable getDisplayable() {
        return this;
    }

     /**
      * Type 4 is the mode the statistics command passes to BackgroundTask. A null int[] result
      * gives the same alert as the finished-game check in onCommand, and other event types are
      * ignored.
      */
     public void onEvent(int type, Object info, boolean success) {
        if (type == 4) {
            if(((int[]) info) == null) {
                Utils.showAlert("Statistics can only be viewed when at least one par 18 scorecard has been completed.");
            } else {
              ScreenNavigator.getInstance().push(ProfileStatsScreen.getInstance());
            }
        }
    }

    public void onEnter() {
        setTitle("iGolfScorer");
        // The game count is read on every entry, so the Scorecards label shows rounds added since
        // the last visit.
        int games = GolfDataStore.getInstance().getGameCount();
        String version = iGolfScorer.instance.getVersion();
        setHeader(new BrandTitleBar("Alex"));
        // Commands are rebuilt on every entry and the fields are reassigned, so the identity
        // checks in onCommand compare against the newest instances.
        super.resetCommands();
        addCommand(newRoundCommand = new Command("New Round", Command.OK, 0));
        addCommand(scorecardsCommand = new Command("Scorecards (" + games + ")", Command.SCREEN, 1));
        addCommand(statisticsCommand = new Command("Statistics", Command.SCREEN, 2));
        addCommand(maintenanceCommand = new Command("Maintenance", Command.SCREEN, 3));
        addCommand(aboutCommand = new Command("About", Command.SCREEN, 4));
        addCommand(handicapCommand = new Command("Hcp Calculator", Command.SCREEN, 5));
        addCommand(exitCommand = new Command("Exit", Command.SCREEN, 7));
        reset();
        setListMode(1);
            // Item ids 0 to 5 follow the order the commands were added above. onCommand turns a
            // list SELECT into commands[selected index], so reordering one list without the other
            // sends a pick to the wrong action.
            addItemWithDetails("New Round", Utils.loadCachedImage("play_now.png", true),
                    Utils.loadCachedImage("play_now_HL.png", true), 0,
                    "Start a new round of golf");
            addItemWithDetails("Scorecards", Utils.loadCachedImage("existing_scorecards.png", true),
                    Utils.loadCachedImage("existing_scorecards_HL.png", true), 1,
                    "View all previous rounds played");
            addItemWithDetails("Statistics", Utils.loadCachedImage("statistics.png", true),
                   Utils.loadCachedImage("statistics_HL.png", true), 2,
                    "View the latest stats on your game");
            addItemWithDetails("Maintenance", Utils.loadCachedImage("setup.png", true),
                   Utils.loadCachedImage("setup_HL.png", true), 3,
                    "Setup Courses, players and your profile...");
            addItemWithDetails("About", Utils.loadCachedImage("about.png", true),
                   Utils.loadCachedImage("about_HL.png", true), 4,
                    "About the Product, Version: " + version);
            addItemWithDetails("Hcp Calculator", Utils.loadCachedImage("handicap.png", true),
                   Utils.loadCachedImage("handicap_HL.png", true), 5,
                    "Handicap Calculator");
     
       
        setPanelVisible(true);
        // Restores the selection by the selected item's id, which equals its position because ids
        // run 0 to 5 in insertion order.
        setSelectedIndex((int) getSelectedItem().getId(), false);
        setListener(this);
      
    }

    /**
     * A list SELECT is swapped for an entry of commands, so picking an item follows the same
     * branches as the menu command.
     */
    public void onCommand(Command cmd) {

        if (cmd == List.SELECT_COMMAND) {
            cmd = commands[getSelectedItemIndex()];
        }
        if (cmd == exitCommand) {
            iGolfScorer.quitApp();
        } else if (cmd == handicapCommand) {
            // A filtered game count of zero blocks the calculator before any background job is
            // started.
            if (GolfDataStore.getInstance().countFilteredGames() == 0) {
                Utils.showAlert("You need to complete at least 1 scorecard before a handicap can be calculated");
            } else {
                // Handicap systems 0, 1 and 2 start BackgroundTask in modes 1, 3 and 6. Any other
                // value does nothing.
                int handicapSystem = GolfDataStore.getInstance().getProfile().getHandicapSystem();
                if (handicapSystem == 0) {
                    new BackgroundTask().start(ProfileCardScreens.getInstance(), this, 1);
                } else if (handicapSystem == 1) {
                    new BackgroundTask().start(ProfileCardScreens.getInstance(), this, 3);
                } else if (handicapSystem == 2) {
                    new BackgroundTask().start(ProfileCardScreens.getInstance(), this, 6);
                }
            }
        } else if (cmd == newRoundCommand) {
            ProfileCardScreens.getInstance().startNewScorecard();
        } else if (cmd == scorecardsCommand) {
            ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getScorecardsScreen());
        } else if (cmd == statisticsCommand) {
            if(GolfDataStore.getInstance().countFinishedGames() < 1) {
                Utils.showAlert("Statistics can only be viewed when at least one par 18 scorecard has been completed.");
            } else {
                new BackgroundTask().start(this, this, 4);
            }
        } else if (cmd == maintenanceCommand) {
            ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getMaintenanceScreen());
        } else if (cmd == aboutCommand) {
            ProfileCardScreens.getInstance().showAboutScreen();
        }
    }

    public int getScreenId() {
        return 4;
    }

    public void onSelect(int keyCode) {
    }

    /**
     * RIGHT is rewritten to KEY_FIRE before the base handler sees it, and LEFT quits the app at
     * once. If getGameAction throws for an unmapped code, the exception is swallowed and the raw
     * code goes to the base handler unchanged.
     */
    public boolean handleKey(int keyCode) {
        try {
            int action = getGameAction(keyCode);
            if (action == Canvas.RIGHT) {
                keyCode = KEY_FIRE;
            } else if (action == Canvas.LEFT) {
                iGolfScorer.quitApp();
            }
        } catch (Exception ex) {
        }
        return super.handleKey(keyCode);
    }
}
