/**
 * Runs one job on its own thread and hands the result to the listener as
 * onEvent(mode, result, success). The screen is the one that started the job.
 * What the listeners read back: mode 1 a Record[] (one per player) for the handicap breakdown,
 * 2 only the success flag (demo database), 3 an int[] {scorecards used, handicap}, 4 an int[] of
 * statistics or null when there are none, 6 is ignored by ProfileCardScreens.
 * Modes 0 and 2 install the demo database. The other jobs come in later issues; until then they
 * hand back null and false.
 */
public class ClubPicker implements Runnable {

	private EventListener listener = null;
	private MenuCanvas screen = null;
	private int mode = 0;

	/**
	 * The demo courses: name, city, country and par.
	 */
	private static final String[][] DEMO_COURSES = {
		{ "Demo Links", "Springfield", "USA", "72" },
		{ "Demo Nine", "Lakeside", "USA", "70" } };
	/**
	 * Per demo course: hole count, tee (index into GolfDataStore.getTees()), course rating and
	 * slope, both times 100 as TeeDataScreen stores them (72.1 is 72100, slope 128 is 12800).
	 */
	private static final int[][] DEMO_TEES = { { 18, 0, 72100, 12800 }, { 9, 1, 68800, 11800 } };
	/**
	 * Per demo course: the par, stroke index and length of each hole. The nine-hole course
	 * gets its back nine from saveCourse.
	 */
	private static final int[][][] DEMO_HOLES = {
		{ { 4, 4, 3, 5, 4, 4, 3, 4, 5, 4, 3, 5, 4, 4, 3, 4, 4, 5 },
		  { 7, 11, 15, 1, 9, 3, 17, 13, 5, 8, 16, 2, 12, 6, 18, 10, 14, 4 },
		  { 380, 365, 165, 510, 400, 350, 150, 390, 520, 410, 175, 530, 370, 395, 160, 385, 345, 500 } },
		{ { 4, 3, 5, 4, 4, 3, 4, 5, 3 },
		  { 5, 15, 1, 9, 3, 17, 11, 7, 13 },
		  { 360, 150, 480, 390, 340, 170, 375, 495, 140 } } };
	/**
	 * The demo players: name, initials, handicap in tenths, gender (1 male, 2 female), e-mail.
	 */
	private static final String[][] DEMO_PLAYERS = {
		{ "John Smith", "JS", "125", "1", "john@example.com" },
		{ "Mary Jones", "MJ", "184", "2", "mary@example.com" } };

	public ClubPicker() {
	}

	public void start(EventListener listener, MenuCanvas screen, int mode) {
		this.listener = listener;
		this.screen = screen;
		this.mode = mode;
		new Thread(this).start();
	}

	/**
	 * First start only, when the stored settings are not configured. Runs as mode 0 with no
	 * listener, on the caller's thread, so the demo data is stored before the first screen reads
	 * it.
	 */
	public void startSetup() {
		run();
	}

	public void run() {
		Object result = null;
		boolean success = false;
		if (mode == 0 || mode == 2) {
			success = installDemoDatabase();
		}
		if (listener != null) {
			listener.onEvent(mode, result, success);
		}
	}

	/**
	 * Stores the demo courses, each with one tee and its hole data, and the demo players through
	 * GolfDataStore, then marks the demo database installed in the stored settings. A failed step
	 * (such as the course or player limit) ends the install and gives false, and the settings stay
	 * unmarked.
	 */
	private boolean installDemoDatabase() {
		GolfDataStore store = GolfDataStore.getInstance();
		try {
			for (int c = 0; c < DEMO_COURSES.length; c++) {
				Course course = store.newCourse();
				course.setPlayerName(DEMO_COURSES[c][0]);
				course.setCity(DEMO_COURSES[c][1]);
				course.setCountry(DEMO_COURSES[c][2]);
				course.setPar(DEMO_COURSES[c][3]);
				course.setNumHoles(DEMO_TEES[c][0]);
				Logbook template = store.getTees()[DEMO_TEES[c][1]];
				Logbook tee = course.getEntry(course.addEntry(template.getTimestamp(), template.getText(), template.getCount()) - 1);
				tee.setMaxTime(DEMO_TEES[c][2]);
				tee.setMinTime(DEMO_TEES[c][3]);
				for (int hole = 0; hole < DEMO_TEES[c][0]; hole++) {
					int[] slot = tee.selectSlot(hole);
					slot[Course.valueSlot] = DEMO_HOLES[c][0][hole];
					slot[Course.strokeSlot] = DEMO_HOLES[c][1][hole];
					slot[Course.flagSlot] = DEMO_HOLES[c][2][hole];
				}
				store.saveCourse();
			}
			for (int p = 0; p < DEMO_PLAYERS.length; p++) {
				store.getPlayers();
				Player player = store.createPlayer(DEMO_PLAYERS[p][0]);
				player.getField(1).setValue(DEMO_PLAYERS[p][1]);
				player.setHandicap(DEMO_PLAYERS[p][2]);
				player.setGender(DEMO_PLAYERS[p][3]);
				player.getField(4).setValue(DEMO_PLAYERS[p][4]);
				store.savePlayer(player);
			}
			store.getGameSettings().setEnabled(true);
			store.saveGameSettings();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
