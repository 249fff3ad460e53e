import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs one job on its own thread and hands the result to the listener as
 * onEvent(mode, result, success). The screen is the one that started the job.
 * What the listeners read back: mode 1 a Record[] (one per player) for the handicap breakdown,
 * 2 only the success flag (demo database), 3 an int[] {scorecards used, handicap}, 4 an int[] of
 * statistics or null when there are none, 6 is ignored by ProfileCardScreens.
 * Modes 0 and 2 install the demo database. Modes 1, 3 and 4 are computed from the stored 18-hole
 * rounds, with the progress bar on the screen.
 */
public class BackgroundTask implements Runnable {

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

	public BackgroundTask() {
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
		try {
			if (mode == 0 || mode == 2) {
				success = installDemoDatabase();
			} else if (mode == 1) {
				result = computeEgaHandicaps();
				success = true;
			} else if (mode == 3) {
				result = computeUsgaHandicap();
				success = result != null;
			} else if (mode == 4) {
				result = computeStatistics();
				success = result != null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (screen != null) {
			screen.hideProgress();
		}
		if (listener != null) {
			listener.onEvent(mode, result, success);
		}
	}

	/**
	 * The stored 18-hole rounds, oldest first, each read into its own ScoreCard. The progress bar
	 * advances once per round.
	 */
	private ScoreCard[] loadRounds() {
		Vector games = new Vector();
		for (Enumeration e = GolfDataStore.getInstance().getFilteredGames(); e.hasMoreElements();) {
			games.insertElementAt(e.nextElement(), 0);
		}
		ScoreCard[] rounds = new ScoreCard[games.size()];
		screen.showProgressBar(rounds.length, 0);
		for (int i = 0; i < rounds.length; i++) {
			rounds[i] = GolfDataStore.getInstance().loadRoundInto(new ScoreCard(), ((TextCell) games.elementAt(i)).recordId);
			screen.advanceProgress(false);
		}
		return rounds;
	}

	/** scale * value / total, or 0 when total is 0. */
	private static int ratio(int scale, int value, int total) {
		return total == 0 ? 0 : scale * value / total;
	}

	/**
	 * Mode 4: fills GolfDataStore.statistics with the profile user's statistics over his 18-hole
	 * rounds, as ProfileStatsScreen reads it: averages x100 or x10, counts and percentages.
	 * @return The buffer, or null when the user has no such round.
	 */
	private int[] computeStatistics() {
		ScoreCard[] rounds = loadRounds();
		int[] sum = new int[54];
		int[] greens = new int[3]; // greens hit on par 3, 4 and 5 holes
		int count = 0;
		for (int r = 0; r < rounds.length; r++) {
			int index = rounds[r].indexOfPlayer(9999);
			if (index < 0) {
				continue;
			}
			int[] stats = rounds[r].computePlayerStats(index, -1);
			for (int i = 0; i < sum.length; i++) {
				sum[i] += stats[i];
			}
			RoundPlayer p = rounds[r].getPlayer(index);
			Course course = rounds[r].getCourse();
			for (int h = 0; h < rounds[r].roundInfo.holeNumber && h < 18; h++) {
				int par = course.getHoleData(p.getTeeIndex(), h)[Course.parSlot];
				if (p.getValueAt(3, h) == 1) {
					greens[par <= 3 ? 0 : par == 4 ? 1 : 2]++;
				}
			}
			count++;
		}
		if (count == 0) {
			return null;
		}
		int holes = sum[31] + sum[32] + sum[33];
		int[] b = GolfDataStore.getInstance().clearStatistics();
		b[0] = ratio(100, sum[1], count);
		b[1] = ratio(100, sum[3], count);
		for (int i = 0; i < 6; i++) {
			b[3 + i] = sum[10 + i];
			b[9 + i] = ratio(100, sum[10 + i], holes);
		}
		b[15] = ratio(100, sum[22], holes);
		b[16] = ratio(10, sum[23], count);
		b[17] = ratio(100, holes, sum[27]);
		b[18] = ratio(10, sum[24], sum[22]);
		for (int i = 0; i < 3; i++) {
			b[19 + i] = ratio(100, sum[16 + i], sum[19 + i]);
			b[25 + i] = ratio(10, sum[28 + i], sum[31 + i]);
			b[29 + i] = ratio(10, sum[34 + i], sum[37 + i]);
			b[33 + i] = ratio(100, sum[25 + i], holes);
			b[44 + i] = ratio(100, greens[i], sum[31 + i]);
		}
		b[28] = ratio(10, sum[23], holes);
		b[32] = ratio(10, sum[24], sum[37] + sum[38] + sum[39]);
		b[36] = ratio(100, sum[40], sum[19]);
		b[37] = ratio(100, sum[41], sum[19]);
		b[39] = ratio(10, sum[42], sum[31]);
		b[40] = ratio(10, sum[43], sum[20]);
		b[41] = ratio(10, sum[44], sum[21]);
		b[42] = ratio(10, sum[3], holes);
		b[43] = b[15];
		b[49] = ratio(100, sum[51], sum[50]);
		b[50] = ratio(100, sum[53], sum[52]);
		return b;
	}

	/**
	 * Mode 1: the EGA handicap of each player over the 18-hole rounds, oldest to newest. Each
	 * round starts from the handicap the one before left: its playing handicap, Stableford points
	 * and the adjustment against 36 points by HandicapRange.
	 * @return One Record per player: playerId the player id, label the name, handicap the new
	 * handicap x10, and per round an entry {date, points, change, playing handicap, new handicap,
	 * holes}.
	 */
	private Record[] computeEgaHandicaps() {
		ScoreCard[] rounds = loadRounds();
		Vector records = new Vector();
		for (int r = 0; r < rounds.length; r++) {
			for (int i = 0; i < rounds[r].getPlayerCount(); i++) {
				RoundPlayer p = rounds[r].getPlayer(i);
				Record rec = null;
				for (int k = 0; k < records.size() && rec == null; k++) {
					if (((Record) records.elementAt(k)).playerId == p.getPlayerId()) {
						rec = (Record) records.elementAt(k);
					}
				}
				if (rec == null) {
					rec = new Record();
					rec.playerId = p.getPlayerId();
					rec.label = p.getName();
					rec.handicap = p.getHandicap();
					records.addElement(rec);
				}
				int playing = p.toPlayingHandicap(rec.handicap);
				int points = rounds[r].computePlayerStats(i, playing)[1];
				int[] adjusted = HandicapRange.adjustHandicap(rec.handicap, points, 36);
				String change = adjusted[0] < rec.handicap ? "-" : adjusted[0] > rec.handicap ? "+" : "+-";
				rec.entries.addElement(new String[] {rounds[r].dayOfMonth + "/" + rounds[r].month,
						String.valueOf(points), change + Utils.formatDecimal(1, adjusted[1]),
						String.valueOf(playing), Utils.formatDecimal(1, adjusted[0]),
						String.valueOf(rounds[r].roundInfo.holeNumber)});
				rec.handicap = adjusted[0];
				rec.roundCount++;
			}
		}
		Record[] result = new Record[records.size()];
		records.copyInto(result);
		return result;
	}

	/**
	 * Mode 3: the USGA handicap of the profile user. The differentials of his last 20 18-hole
	 * rounds (Tee.differential, x100) are sorted, the lowest ones by the USGA table averaged and
	 * multiplied by 0.96, truncated to tenths.
	 * @return {number of scorecards used, handicap x10}, or null when the user has no round.
	 */
	private int[] computeUsgaHandicap() {
		ScoreCard[] rounds = loadRounds();
		int[] diffs = new int[20];
		int n = 0;
		for (int r = rounds.length - 1; r >= 0 && n < 20; r--) {
			int index = rounds[r].indexOfPlayer(9999);
			if (index >= 0) {
				int score = rounds[r].computePlayerStats(index, -1)[3];
				Tee tee = rounds[r].getCourse().getEntry(rounds[r].getPlayer(index).getTeeIndex());
				int diff = tee.differential(score, 1);
				// Insertion keeps the differentials sorted, lowest first.
				int k = n++;
				for (; k > 0 && diffs[k - 1] > diff; k--) {
					diffs[k] = diffs[k - 1];
				}
				diffs[k] = diff;
			}
		}
		if (n == 0) {
			return null;
		}
		int used = n <= 6 ? 1 : n <= 16 ? (n - 3) / 2 : n - 10;
		int total = 0;
		for (int i = 0; i < used; i++) {
			total += diffs[i];
		}
		return new int[] {used, total * 96 / (used * 1000)};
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
				course.setName(DEMO_COURSES[c][0]);
				course.setCity(DEMO_COURSES[c][1]);
				course.setCountry(DEMO_COURSES[c][2]);
				course.setPar(DEMO_COURSES[c][3]);
				course.setNumHoles(DEMO_TEES[c][0]);
				Tee template = store.getTees()[DEMO_TEES[c][1]];
				Tee tee = course.getEntry(course.addEntry(template.getTeeId(), template.getName(), template.getCategory()) - 1);
				tee.setRating(DEMO_TEES[c][2]);
				tee.setSlope(DEMO_TEES[c][3]);
				for (int hole = 0; hole < DEMO_TEES[c][0]; hole++) {
					int[] slot = tee.selectSlot(hole);
					slot[Course.parSlot] = DEMO_HOLES[c][0][hole];
					slot[Course.strokeIndexSlot] = DEMO_HOLES[c][1][hole];
					slot[Course.distanceSlot] = DEMO_HOLES[c][2][hole];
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
