/*
 * Tests the hole stroke screen against the GPS receiver that GpsReceiverHost starts before the
 * class runs, in the shared GolfDataStore and emulator. The first test opens a new round, points
 * the game settings at the receiver and waits for the GPS service to connect. It then records
 * three positions, each with a club, and reads the club statistics table to check each stroke's
 * length against the stored points. The second test fills every position of a hole and checks that
 * recording asks for a position. The third feeds coordinates straight into cells and checks
 * PathBuilder's per-club rows without any screen.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * HoleStrokeScreen, the GPS screen, which nothing opens in this version: the test pushes it on a
 * round of one player and records positions from the stand-in GPS receiver.
 */
public class HoleStrokeScreenTest extends GpsReceiverHost {
    /** A new round of one player on a new course with one tee. */
    private static ScoreCard newRound() throws Exception {
        // The course is built on the store's current course and saved; the returned record id is
        // what ties the new round to it.
        GolfDataStore store = GolfDataStore.getInstance();
        Course course = store.newCourse();
        course.setName("GPS Links");
        course.setNumHoles(18);
        course.addEntry(9000, "White", 1);
        int id = store.saveCourse();
        ScoreCard round = store.newRound();
        round.setCourse(id);
        // The round has one player, so getPlayer(0) below is the only one whose cells are read.
        round.addPlayer("Ann Putter", "AP", 100, 0, 1);
        return round;
    }

    /** Presses fire on the recording button, then picks the club in the given row. */
    private static void record(int clubRow) throws Exception {
        // The receiver moves 20 m north and 15 m east a second, 25 m in all, so waiting about 2.1
        // s between recordings puts roughly 50 m between positions.
        Thread.sleep(2100);
        Emulator.key(MenuCanvas.KEY_FIRE);
        ListScreen clubs = (ListScreen) Emulator.waitFor(ListScreen.class);
        // Each DOWN moves one club below the first, so row 0 picks the first club in the list.
        for (int i = 0; i < clubRow; i++) {
            Emulator.key(clubs.getKeyCode(Canvas.DOWN));
        }
        Emulator.key(MenuCanvas.KEY_FIRE);
        // Waiting for the stroke screen again lets the next call start from it.
        Emulator.waitFor(HoleStrokeScreen.class);
    }

    @Test
    public void recordedStrokesGiveTheClubsLengths() throws Exception {
        ScoreCard round = newRound();
        // The stored device uses the receiver's address and channel 1 in a btspp URL, so the
        // screen's GPS service connects to the receiver thread of the base class.
        GolfDataStore.getInstance().getGameSettings().setDevice(new GpsDevice("iGolf GPS",
                "btspp://" + GPS_ADDRESS + ":1;authenticate=false;encrypt=false;master=false", GPS_ADDRESS));
        HoleStrokeScreen screen = HoleStrokeScreen.getInstance();
        ScreenNavigator.getInstance().push(screen);
        Emulator.waitFor(HoleStrokeScreen.class);
        Emulator.key(MenuCanvas.KEY_FIRE);
        // Polls up to 5 s (100 × 50 ms) until the service reports a connection, so no recording is
        // made before positions can arrive.
        for (int i = 0; i < 100 && !ProfileCardScreens.getInstance().getGpsService().isConnected(); i++) {
            Thread.sleep(50);
        }
        // The three recordings give the three points read back below: the tee point of stroke 0
        // and the shot points of strokes 0 and 1, with clubs first, second, first.
        record(0);
        record(1);
        record(0);

        // The left soft key opens the menu; two DOWNs then fire open ClubStatsScreen.
        Emulator.key(MenuCanvas.KEY_LEFT_SOFT);
        Emulator.key(screen.getKeyCode(Canvas.DOWN));
        Emulator.key(screen.getKeyCode(Canvas.DOWN));
        Emulator.key(MenuCanvas.KEY_FIRE);
        ClubStatsScreen stats = (ClubStatsScreen) Emulator.waitFor(ClubStatsScreen.class);
        stats.repaint();
        // The private table is read by reflection and polled for up to 2.5 s, since it can still
        // be null just after the repaint.
        java.lang.reflect.Field field = ClubStatsScreen.class.getDeclaredField("table");
        field.setAccessible(true);
        for (int i = 0; i < 50 && field.get(stats) == null; i++) {
            Thread.sleep(50);
        }
        ScrollList table = (ScrollList) field.get(stats);

        RoundPlayer player = round.getPlayer(0);
        GeoPoint[] points = {player.getCell(0, 0, false).getPoint(), player.getCell(0, 0, false).getShotPoint(),
                player.getCell(0, 1, false).getShotPoint()};
        for (int stroke = 0; stroke < 2; stroke++) {
            int length = (int) points[stroke].distanceTo(points[stroke + 1], 0);
            // A length near a multiple of 25 passes: 49, 50 and 51 give (length + 1) % 25 of 0, 1
            // and 2, while 48 gives 24 and fails.
            assertTrue(length > 0 && (length + 1) % 25 <= 2);
            String club = GolfDataStore.getInstance().findClubById(player.getCell(0, stroke, false).getClubId()).getDescription();
            // The search starts at row 1 and goes down until the club's description is found.
            int row = 1;
            while (!table.getItem(row).getCell(0).label.equals(club)) {
                row++;
            }
            assertEquals("a used club is filled yellow", ScrollList.colorAmberCopy, table.getItem(row).getCell(0).fillColor);
            // Each club was used once, so the count column shows 1 and both length columns show
            // that one stroke's length in metres.
            assertEquals("1", table.getItem(row).getCell(1).label);
            assertEquals(length + " m", table.getItem(row).getCell(2).label);
            assertEquals(length + " m", table.getItem(row).getCell(3).label);
        }
    }

    /** Hole 2 of a demo course, its tee and both strokes placed, so no row is selected. */
    @Test
    public void recordWithEveryPositionPlacedAsksForAPosition() throws Exception {
        ScoreCard round = GolfDataStore.getInstance().newRound();
        // Uses whichever course loadCourses returns first.
        round.setCourse(((TextCell) GolfDataStore.getInstance().loadCourses().nextElement()).recordId);
        round.addPlayer("Ann Putter", "AP", 100, 0, 1);
        round.setCurrentHole(1);
        RoundPlayer player = round.getPlayer(0);
        // Coordinates are degrees and minutes; each 0.1-minute step of latitude moves the point
        // about 185 m north.
        player.getCell(1, 0, true).getPoint().setCoordinates("4807.00000N", "01131.00000E");
        player.getCell(1, 0, true).getShotPoint().setCoordinates("4807.10000N", "01131.00000E");
        player.getCell(1, 1, true).getShotPoint().setCoordinates("4807.20000N", "01131.00000E");
        // With two strokes on hole index 1 and its tee and both shot points set, every position of
        // the hole is already placed.
        player.setStrokeCount(1, 2);
        HoleStrokeScreen screen = HoleStrokeScreen.getInstance();
        ScreenNavigator.getInstance().push(screen);
        Emulator.waitFor(HoleStrokeScreen.class);
        java.lang.reflect.Field field = HoleStrokeScreen.class.getDeclaredField("positionField");
        field.setAccessible(true);
        ItemList list = ((SelectField) field.get(screen)).getList();
        assertEquals("*After Stroke 2", list.getItem(1).getName());
        assertEquals(-1, list.getSelected());
        field = HoleStrokeScreen.class.getDeclaredField("recordButton");
        field.setAccessible(true);
        // The private record button is pressed by calling the handler directly, without moving the
        // key focus.
        screen.onButtonPressed((Button) field.get(screen));
        assertTrue(Emulator.dialogShown(screen));
        assertEquals("Please select a position first", Emulator.dialogText());
        Emulator.key(MenuCanvas.KEY_FIRE);
        // Closing the message and going back leaves the navigator as it was before the push.
        ScreenNavigator.getInstance().back();
    }

    @Test
    public void pathBuilderGroupsStrokeLengthsByClub() throws Exception {
        // The round is built in memory and never saved, so only PathBuilder sees it.
        ScoreCard round = new ScoreCard();
        round.addPlayer("Ann Putter", "AP", 100, 0, 1);
        RoundPlayer player = round.getPlayer(0);
        // getClubs loads the clubs before getClub reads them by index.
        GolfDataStore.getInstance().getClubs();
        int first = GolfDataStore.getInstance().getClub(0).getRecordId();
        int second = GolfDataStore.getInstance().getClub(1).getRecordId();
        // 0.1 minutes of latitude are 185.3 m
        player.getCell(0, 0, true).getPoint().setCoordinates("4807.00000N", "01131.00000E");
        player.getCell(0, 0, true).getShotPoint().setCoordinates("4807.10000N", "01131.00000E");
        player.getCell(0, 0, true).setClubId(first);
        // Stroke 1 sets only a shot point; the expected row shows it measured from stroke 0's shot
        // point, 0.05 minutes or about 92 m.
        player.getCell(0, 1, true).getShotPoint().setCoordinates("4807.15000N", "01131.00000E");
        player.getCell(0, 1, true).setClubId(first);
        player.getCell(1, 0, true).getPoint().setCoordinates("4807.00000N", "01131.00000E");
        player.getCell(1, 0, true).getShotPoint().setCoordinates("4807.20000N", "01131.00000E");
        player.getCell(1, 0, true).setClubId(second);
        // Hole 2's stroke has a tee point and a club but no shot point, and the second club's
        // count stays 1, so it adds no length.
        player.getCell(2, 0, true).getPoint().setCoordinates("4807.00000N", "01131.00000E");
        player.getCell(2, 0, true).setClubId(second);

        int[][] rows = new PathBuilder().build(round);
        // One row per club; the first holds count 2, 138 as (185 + 92) / 2 with the fraction
        // dropped and a longest of 185, the second one stroke of 370 m, and the third club was
        // never used.
        assertEquals(GolfDataStore.getInstance().getClubCount(), rows.length);
        assertArrayEquals(new int[] {first, 2, 138, 185}, rows[0]);
        assertArrayEquals(new int[] {second, 1, 370, 370}, rows[1]);
        assertEquals(0, rows[2][1]);
    }
}
