/*
 * Drives a golf scoring application end to end through its emulated screens, checking both what
 * the screens show and what the data store holds afterwards. A one-time setup starts the emulator,
 * adds a player and an 18-hole course with two tees, and keeps the store and course id in static
 * fields that every test and helper shares. Helpers open the new-round wizard, pick list rows by
 * key presses, run soft-key commands by label and type stroke digits for each player. Each helper
 * waits for the expected screen class and sleeps briefly so the next step sees the new screen.
 * Stored state carries from one test to the next, so tests set the profile themselves and restore
 * any course change. Some tests read private scorecard fields through reflection to inspect the
 * painted grid or force a view mode.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A round played through the real screens in microemu's Headless host: the new-round wizard,
 * hole entry, Track Shots, Statistics, Scorecard, Help and Home. Players and courses already
 * stored are tolerated; this class adds one course with two tees and one player.
 */
public class RoundTest {
    /**
     * Key codes for the navigation keys, sent through Emulator.key; being negative, they cannot
     * clash with the digit codes Canvas.KEY_NUM0 to KEY_NUM9 that enterHole sends.
     */
    private static final int UP = -1, DOWN = -2, RIGHT = -4;
    private static GolfDataStore store;
    /**
     * Id returned when setup saves the test course; saveCourse and setFirstPar reload the course
     * by it, so every test works on the same stored record.
     */
    private static int courseId;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("iGolfScorer");
        Emulator.waitFor(MainMenu.class);
        store = GolfDataStore.getInstance();
        store.getPlayers();
        Player ann = store.createPlayer("Ann Roundtest");
        ann.getField(1).setValue("AR");
        ann.setGender("2");
        ann.setHandicap("240");
        store.savePlayer(ann);
        Course course = store.newCourse();
        course.setName("Two Tees Roundtest");
        course.setPar("72");
        course.setNumHoles(18);
        for (int t = 0; t < 2; t++) {
            // The tee is read back at one less than what addEntry returns, so that value is
            // treated as the new tee's 1-based position; ids 9000 and 9001 become White and Red.
            Tee tee = course.getEntry(course.addEntry(9000 + t, t == 0 ? "White" : "Red", t + 1) - 1);
            for (int hole = 0; hole < 18; hole++) {
                // Each hole gets par 4, a stroke index equal to its number (1 to 18) and a
                // distance of 300 plus its index, so 300 to 317.
                int[] slot = tee.selectSlot(hole);
                slot[Course.parSlot] = 4;
                slot[Course.strokeIndexSlot] = hole + 1;
                slot[Course.distanceSlot] = 300 + hole;
            }
        }
        courseId = store.saveCourse();
    }

    /** Saves the course with 18 or 9 holes; a 9-hole course takes odd stroke indexes. */
    private static int saveCourse(int holes) throws Exception {
        Course course = store.loadCourse(courseId);
        course.setNumHoles(holes);
        for (int t = 0; t < 2; t++) {
            for (int hole = 0; hole < 18; hole++) {
                // For 9 holes the index runs 1, 3, ..., 17 and repeats on the second nine: hole
                // index 4 gives 2 × 4 + 1 = 9, and hole index 13 gives 2 × (13 % 9) + 1 = 9 too.
                course.getEntry(t).selectSlot(hole)[Course.strokeIndexSlot] = holes == 9 ? 2 * (hole % 9) + 1 : hole + 1;
            }
        }
        return store.saveCourse();
    }

    private static void setProfile(String name) throws Exception {
        GolferProfile profile = store.getProfile();
        profile.setName(name);
        profile.getField(1).setValue("ME");
        profile.setHandicap("180");
        profile.setGender("1");
        store.saveProfile();
    }

    /** A par of 0 on the first hole of both tees makes the course invalid. */
    private static void setFirstPar(int par) throws Exception {
        // Both tees take the same par, so whichever tee a round uses sees the change;
        // setFirstPar(4) restores the setup value.
        Course course = store.loadCourse(courseId);
        course.getEntry(0).selectSlot(0)[Course.parSlot] = par;
        course.getEntry(1).selectSlot(0)[Course.parSlot] = par;
        store.saveCourse();
    }

    /** Runs the command with this label on the current screen, as its soft-key menu would. */
    private static void command(String label) throws Exception {
        for (int wait = 0; wait < 100; wait++) {
            // The screen is fetched again on each pass because the command may only appear once
            // the screen has finished changing; 100 passes of 50 ms bound the wait to about five
            // seconds plus waitFor's own time.
            MenuCanvas screen = (MenuCanvas) Emulator.waitFor(MenuCanvas.class);
            for (int i = 0; i < screen.getCommandCount(); i++) {
                if (screen.commands[i].getLabel().equals(label)) {
                    // The command goes straight to the screen's listener rather than through the
                    // soft keys, and the 200 ms pause lets the screen it opens appear before the
                    // next step.
                    screen.listener.onCommand(screen.commands[i]);
                    Thread.sleep(200);
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("no command " + label + " on " + title());
    }

    /** Moves the list's selection to the row starting with text and presses the centre key. */
    private static void choose(String text) throws Exception {
        ListScreen list = (ListScreen) Emulator.waitFor(ListScreen.class);
        // A selected row with id -1 makes the next step go up, any other row down; after at most
        // ten steps the assertion below fails with the name of the row reached.
        for (int i = 0; i < 10 && !list.getSelectedItem().getName().startsWith(text); i++) {
            Emulator.key(list.getSelectedItem().getId() == -1 ? UP : DOWN);
        }
        assertTrue(list.getSelectedItem().getName(), list.getSelectedItem().getName().startsWith(text));
        Emulator.key(MenuCanvas.KEY_FIRE);
        Thread.sleep(200);
    }

    private static String title() {
        return Emulator.current().getTitle();
    }

    private static String text() throws Exception {
        return ((ScrollForm) Emulator.waitFor(ScrollForm.class)).getTextArea().getLabel();
    }

    /** From the main menu through the wizard to hole 1, with Ann when withAnn is set. */
    private static HoleScreen newRound(boolean withAnn) throws Exception {
        ScreenNavigator.getInstance().resetToRoot();
        Emulator.waitFor(MainMenu.class);
        // Digit 1 and then the centre key open the first main-menu entry; Ok then leads to the
        // course list.
        Emulator.key(Canvas.KEY_NUM1);
        Emulator.key(MenuCanvas.KEY_FIRE);
        command("Ok");
        choose("Two Tees Roundtest");
        assertEquals("2. Players", title());
        if (withAnn) {
            choose("Add Player");
            choose("Ann Roundtest");
        }
        command("Next");
        // With Ann there are two players, and the wizard then shows Side Bets after Players (as
        // the wizard test asserts), so a second Next is needed to reach hole 1.
        if (withAnn) {
            command("Next");
        }
        return (HoleScreen) Emulator.waitFor(HoleScreen.class);
    }

    /** Types the strokes of each player on the current hole and presses Next. */
    private static void enterHole(int[] strokes) throws Exception {
        for (int p = 0; p < strokes.length; p++) {
            // Digit key codes are consecutive, so strokes {5, 3} send KEY_NUM5, DOWN, KEY_NUM3,
            // DOWN; DOWN moves to the next player's field, and only counts 0 to 9 can be typed.
            Emulator.key(Canvas.KEY_NUM0 + strokes[p]);
            Emulator.key(DOWN);
        }
        command("Next");
    }

    @Test
    public void wizardLeadsFromTheTeeToTheHandicapFormAndRefusesBadSteps() throws Exception {
        // An empty profile name stops the wizard at a prompt to set up the profile.
        setProfile("");
        ScreenNavigator.getInstance().resetToRoot();
        Emulator.key(Canvas.KEY_NUM1);
        Emulator.key(MenuCanvas.KEY_FIRE);
        assertTrue(text().startsWith("Please setup your profile"));
        setProfile("Me Roundtest");

        // Par 0 on hole 1 makes the course invalid; after the message, par 4 is restored and Ok
        // returns to the course list.
        setFirstPar(0);
        ScreenNavigator.getInstance().resetToRoot();
        Emulator.key(Canvas.KEY_NUM1);
        Emulator.key(MenuCanvas.KEY_FIRE);
        command("Ok");
        choose("Two Tees Roundtest");
        assertTrue(text().startsWith("The course you selected is invalid"));
        setFirstPar(4);
        command("Ok");
        choose("Two Tees Roundtest");
        choose("Add Player");
        choose("Ann Roundtest");
        // Picking Ann's row by her initials opens her tee choice, and choosing Red opens a form
        // whose first field holds her stored handicap, 240.
        choose("AR");
        assertEquals("2.1 Select Tee", title());
        choose("Red");
        Form form = (Form) Emulator.waitFor(Form.class);
        TextField hcp = (TextField) form.get(0);
        assertEquals("240", hcp.getString());
        hcp.setString("205");
        // commandAction is called directly with the form to submit it; the edited 205 must become
        // Ann's round handicap together with the Red tee.
        ProfileCardScreens.getInstance().commandAction(null, form);
        Emulator.waitFor(ListScreen.class);
        assertEquals("2. Players", title());
        RoundPlayer ann = store.getRound().getPlayer(1);
        assertEquals(205, ann.getHandicap());
        assertEquals("Red", ann.getTeeName());

        // Filling the round to four players directly in the store makes the Add Player command
        // show its refusal.
        while (store.getRound().getPlayerCount() < 4) {
            store.getRound().addPlayer("Extra", "EX", 100, 0, 0);
        }
        command("Add Player");
        assertTrue(text().startsWith("No more players can be added"));
        command("Ok");
        Emulator.waitFor(ListScreen.class);
        // Players 3 and 2 are removed, highest first, leaving Me and Ann for the rest of the
        // wizard.
        store.getRound().removePlayer(3);
        store.getRound().removePlayer(2);

        command("Next");
        assertEquals("3. Side Bets", title());
        command("Next");
        HoleScreen hole = (HoleScreen) Emulator.waitFor(HoleScreen.class);
        // Back from the first hole leads to the stored scorecards, not to the wizard.
        command("Back");
        assertEquals("My Scorecards", Emulator.waitFor(ListScreen.class).getTitle());
    }

    @Test
    public void holesAreEnteredByDigitsAndListAndTheRoundEndsInTheGameMenu() throws Exception {
        setProfile("Me Roundtest");
        newRound(true);
        ScoreCard round = store.getRound();
        // Next with no strokes typed is refused, so hole index 0 stays current.
        command("Next");
        assertEquals("strokes required", 0, round.getCurrentHole());
        Emulator.key(MenuCanvas.KEY_RIGHT_SOFT);

        enterHole(new int[] {5, 3});
        assertEquals(1, round.getCurrentHole());
        // The list: the centre key opens it on the 5 last picked, UP moves, the centre key picks.
        Emulator.key(MenuCanvas.KEY_FIRE);
        Emulator.key(UP);
        Emulator.key(UP);
        Emulator.key(MenuCanvas.KEY_FIRE);
        // DOWN moves to Ann's field, where digit 4 is typed.
        Emulator.key(DOWN);
        Emulator.key(Canvas.KEY_NUM4);
        // Back returns to hole index 0 and keeps the strokes of hole 2, 3 and 4; the two Nexts
        // then reach hole index 2.
        command("Back");
        assertEquals(0, round.getCurrentHole());
        assertEquals(3, round.getPlayer(0).getStrokes(1));
        assertEquals(4, round.getPlayer(1).getStrokes(1));
        command("Next");
        command("Next");
        for (int h = 2; h < 18; h++) {
            enterHole(new int[] {4, 4});
        }
        assertEquals("Game Menu", Emulator.waitFor(ListScreen.class).getTitle());
        ScoreCard back = store.loadRound(round.getRoundInfo().recordId);
        assertEquals(18, back.roundInfo.holeNumber);
        // Slot 3 of the stats totals the strokes: Me has 5 + 3 + 16 × 4 = 72 and Ann 3 + 4 + 64 =
        // 71.
        assertEquals(5 + 3 + 16 * 4, back.computePlayerStats(0, -1)[3]);
        assertEquals(3 + 4 + 16 * 4, back.computePlayerStats(1, -1)[3]);
    }

    @Test
    public void aNewRoundFocusesOnlyItsFirstStrokeFieldAfterAButtonHadTheFocus() throws Exception {
        setProfile("Me Roundtest");
        HoleScreen hole = newRound(false);
        // The pound key moves the focus onto a button of the hole screen.
        Emulator.key(Canvas.KEY_POUND);
        assertTrue(hole.getMenu().getCurrentWidget() instanceof Button);
        // The test keeps reading hole, the screen from the first round, so it relies on the new
        // round showing that same object; exactly one widget may then be selected, and it must be
        // the first stroke field.
        newRound(false);
        int focused = 0;
        for (int i = 0; i < hole.getMenu().widgets.size(); i++) {
            focused += ((Widget) hole.getMenu().widgets.elementAt(i)).isSelected() ? 1 : 0;
        }
        assertEquals("a reused button keeps no focus", 1, focused);
        assertTrue(hole.getMenu().getCurrentWidget() instanceof SelectField);
    }

    @Test
    public void nineHoleCourseAsksForAnotherNine() throws Exception {
        setProfile("Me Roundtest");
        saveCourse(9);
        // The finally block saves the course with 18 holes again, so later tests get the setup
        // course even when an assertion fails.
        try {
            newRound(false);
            for (int h = 0; h < 9; h++) {
                enterHole(new int[] {4});
            }
            assertTrue(text().startsWith("Would you like to play another 9 holes"));
            command("Yes");
            Emulator.waitFor(HoleScreen.class);
            // Yes continues on the second nine at hole index 9, with nine holes entered.
            assertEquals(9, store.getRound().getCurrentHole());
            assertEquals(9, store.getRound().roundInfo.holeNumber);
        } finally {
            saveCourse(18);
        }
    }

    @Test
    public void trackShotsStoresClubResultAndPenaltyAndTheHoleShowsTheTotal() throws Exception {
        setProfile("Me Roundtest");
        newRound(false);
        command("Track Shots");
        StrokeScreen shots = (StrokeScreen) Emulator.waitFor(StrokeScreen.class);
        // The widget count of the first visit is compared after a second round to check that
        // reopening the screen adds no widgets.
        int widgets = shots.getMenu().widgets.size();
        command("Back");
        newRound(false);
        command("Track Shots");
        Emulator.waitFor(StrokeScreen.class);
        assertEquals("widgets are added once", widgets, shots.getMenu().widgets.size());
        // Stroke 1: club, result "Fairway" and a penalty; then stroke 2 holes out.
        Emulator.key(MenuCanvas.KEY_FIRE);
        Emulator.key(MenuCanvas.KEY_FIRE);
        Emulator.key(MenuCanvas.KEY_FIRE);
        Emulator.key(MenuCanvas.KEY_FIRE);
        Emulator.key(Canvas.KEY_NUM1);
        command("Next Str.");
        RoundPlayer me = store.getRound().getPlayer(0);
        // Stroke 1 plus the stroke that holes out gives two tracked strokes, and the penalty of 1
        // sits on stroke 1.
        assertEquals(2, me.getStrokeCount(0));
        assertTrue(me.getStrokeClub(0, 0) >= 0);
        assertTrue(me.getStrokeResult(0, 0) >= 0);
        assertEquals(1, me.getStrokePenalty(0, 0));
        me.setStrokeClub(0, 1, 14);
        me.setStrokeResult(0, 1, 1024);
        command("Back");
        Emulator.waitFor(HoleScreen.class);
        // The hole total counts 2 strokes plus 1 penalty stroke, giving 3.
        assertEquals(3, me.getStrokes(0));
        command("Home");
        // Reloading the round after Home checks that the hole's strokes and its tracked score were
        // stored.
        ScoreCard back = store.loadRound(store.getRound().getRoundInfo().recordId);
        assertEquals(3, back.getPlayer(0).getStrokes(0));
        assertEquals(3, back.getPlayer(0).getTrackedScore(0));
    }

    @Test
    public void statisticsAndScorecardCountOnlyEnteredHoles() throws Exception {
        setProfile("Me Roundtest");
        newRound(false);
        enterHole(new int[] {3});
        enterHole(new int[] {3});
        command("Statistics");
        StatsScreen stats = (StatsScreen) Emulator.waitFor(StatsScreen.class);
        ScoreCard round = store.getRound();
        assertEquals(2, round.getCurrentHole());
        // holeNumber counts only the holes with strokes, so the current hole 3 is not included.
        assertEquals("hole 3 has no strokes yet", 2, round.roundInfo.holeNumber);
        // Two holes of 3 strokes total 6 in slot 3.
        assertEquals(6, round.computePlayerStats(0, -1)[3]);
        assertEquals(2, round.computePlayerStats(0, -1)[11]);
        // Mode >> moves the statistics selection from index 0 to index 1.
        command("Mode >>");
        assertEquals(1, stats.getSelectedIndex());
        command("Back");

        command("Scorecard");
        ScorecardScreen card = (ScorecardScreen) Emulator.waitFor(ScorecardScreen.class);
        // Painting onto a 240 × 320 image fills the private grid, which is then read through
        // reflection.
        card.paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        java.lang.reflect.Field grid = ScorecardScreen.class.getDeclaredField("grid");
        grid.setAccessible(true);
        CellRow row = ((ScrollList) grid.get(card)).getItem(2);
        assertEquals("3", row.getCell(2).label);
        // Hole 3 has no strokes, so its cell shows a dash instead of a number.
        assertEquals("-", row.getCell(3).label);
        // Two par-4 holes played in 3 each put the player 2 under par.
        assertEquals("2 under par", "-2", ((ScrollList) grid.get(card)).getItem(5).getCell(5).label);
    }

    @Test
    public void helpAndHomeReturnToTheMainMenuWithTheRoundCounted() throws Exception {
        setProfile("Me Roundtest");
        newRound(false);
        command("Help");
        assertTrue(text().indexOf("Press 1-9 to enter stroke and putt values.") >= 0);
        command("Back");
        Emulator.waitFor(HoleScreen.class);
        command("Home");
        MainMenu menu = (MainMenu) Emulator.waitFor(MainMenu.class);
        // The main menu's second command shows the stored game count, which Home must have raised
        // above zero.
        assertEquals("Scorecards (" + store.getGameCount() + ")", menu.commands[1].getLabel());
        assertTrue(store.getGameCount() > 0);
    }

    @Test
    public void anUnenteredHoleCountsNeitherInStatisticsNorInStablefordNorInProgressPar() throws Exception {
        ScoreCard round = store.newRound();
        round.setCourse(courseId);
        round.addPlayer("Bob", "BB", 0, 0, 7);
        round.getPlayer(0).setStrokes(0, 5);
        // Strokes of -1 mark hole 2 as not entered, so holeNumber stays 1 and is then forced to 2
        // to bring that hole into range.
        round.getPlayer(0).setStrokes(1, -1);
        assertEquals(1, round.roundInfo.holeNumber);
        round.roundInfo.holeNumber = 2;
        // The total stays at hole 1's 5, so the unentered hole adds nothing.
        assertEquals(5, round.computePlayerStats(0, -1)[3]);
        assertEquals(0, RoundPlayer.computeSlotRange(-1, 4, 2, 0)[0]);

        // Progress Par (mode 4): a dash for hole 2, and hole 3 goes on from hole 1's +1.
        round.getPlayer(0).setStrokes(2, 3);
        round.roundInfo.holeNumber = 3;
        ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getScorecardViewScreen());
        ScorecardScreen card = (ScorecardScreen) Emulator.waitFor(ScorecardScreen.class);
        java.lang.reflect.Field mode = ScorecardScreen.class.getDeclaredField("viewIndex");
        mode.setAccessible(true);
        // Mode 4 is set only for the paint that builds the grid, then set back to 0.
        mode.setInt(card, 4);
        card.paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
        mode.setInt(card, 0);
        java.lang.reflect.Field grid = ScorecardScreen.class.getDeclaredField("grid");
        grid.setAccessible(true);
        CellRow row = ((ScrollList) grid.get(card)).getItem(2);
        // Hole 1's 5 on par 4 is +1, hole 2 shows a dash, and hole 3's 3 on par 4 brings the
        // running total from +1 back to 0.
        assertEquals("+1", row.getCell(1).label);
        assertEquals("-", row.getCell(2).label);
        assertEquals("0", row.getCell(3).label);
        // Pops the scorecard view pushed above, so the next test starts from the earlier screen.
        ScreenNavigator.getInstance().back();
    }
}
