/*
 * Scoring rules for a scorecard.
 * One apply method per side game type (GolfDataStore.gameTypes keys 1 to 7), called from
 * ScoreCard.applyRules, and the per hole net scoring used by ScoreCard.computePlayerStats.
 */
public class RuleProcessor {

	/** Skins. */
	public static void applySkins(ScoreCard card, SideGame rule, int width, int height) {
		int count = card.getPlayerCount();
		int[][] net = new int[count][18];
		int[][] par = new int[count][18];
		boolean[] counted = netScores(card, rule, net, par);
		int carried = 0;
		for (int h = 0; h < 18; h++) {
			if (!counted[h]) continue;
			int winner = lowest(net, h);
			// With "Par To Win" the single lowest net score must also be par or better.
			if (winner >= 0 && rule.isParToWin() && net[winner][h] > par[winner][h]) winner = Utils.noIndex;
			if (winner >= 0) {
				pay(rule, count, winner, 1 + carried);
				carried = 0;
			} else if (rule.hasCarryovers()) {
				carried++;
			}
		}
		// Skins still carried at the end of a complete round wait to be awarded: to the player
		// whose id setSelectedHole was given, or to nobody.
		card.isFinished = carried > 0 && played(counted) == card.getHoleCount();
		if (card.isFinished) {
			card.updateCount = carried;
			int awarded = card.indexOfPlayer(card.getSelectedHole());
			if (awarded >= 0) pay(rule, count, awarded, carried);
		}
		buildStyle(card, rule, new String[] {"Skins"}, new int[][] {rule.scores}, width, height);
	}

	/** Nassau. */
	public static void applyNassau(ScoreCard card, SideGame rule, int width, int height) {
		int[][] net = new int[2][18];
		boolean[] counted = netScores(card, rule, net, new int[2][18]);
		// Holes up of the first player on the front nine, the back nine and the whole round.
		int[] up = new int[3];
		for (int h = 0; h < 18; h++) {
			if (!counted[h]) continue;
			int won = sign(net[1][h] - net[0][h]);
			up[card.isFrontNine(h) ? 0 : 1] += won;
			up[2] += won;
		}
		int[][] columns = new int[3][2];
		for (int bet = 0; bet < 3; bet++) {
			settle(rule, sign(up[bet]), 1);
			columns[bet][0] = up[bet];
			columns[bet][1] = -up[bet];
		}
		rule.scores[0] = up[2];
		rule.scores[1] = -up[2];
		buildStyle(card, rule, new String[] {"Out", "In", "All"}, columns, width, height);
	}

	/** Birdies. */
	public static void applyBirdies(ScoreCard card, SideGame rule, int width, int height) {
		int count = card.getPlayerCount();
		int[][] net = new int[count][18];
		int[][] par = new int[count][18];
		boolean[] counted = netScores(card, rule, net, par);
		for (int h = 0; h < 18; h++) {
			for (int p = 0; counted[h] && p < count; p++) {
				if (net[p][h] < par[p][h]) pay(rule, count, p, 1);
			}
		}
		buildStyle(card, rule, new String[] {"Birdies"}, new int[][] {rule.scores}, width, height);
	}

	/** Nines. */
	public static void applyNines(ScoreCard card, SideGame rule, int width, int height) {
		int[] places = {5, 3, 1};
		int[][] net = new int[3][18];
		boolean[] counted = netScores(card, rule, net, new int[3][18]);
		for (int h = 0; h < 18; h++) {
			for (int p = 0; counted[h] && p < 3; p++) {
				// Players tied with p share the points of the places they take together.
				int better = 0;
				int tied = 0;
				for (int q = 0; q < 3; q++) {
					if (net[q][h] < net[p][h]) better++;
					if (net[q][h] == net[p][h]) tied++;
				}
				int points = 0;
				for (int place = better; place < better + tied; place++) {
					points += places[place];
				}
				points /= tied;
				rule.scores[p] += points;
				rule.winnings[p] += (points - 3) * rule.getWager();
			}
		}
		buildStyle(card, rule, new String[] {"Points"}, new int[][] {rule.scores}, width, height);
	}

	/** Stroke play (medal). */
	public static void applyStrokeMedal(ScoreCard card, SideGame rule, int width, int height) {
		netTotals(card, rule);
		settle(rule, sign(rule.scores[1] - rule.scores[0]), 1);
		buildStyle(card, rule, new String[] {"Net"}, new int[][] {rule.scores}, width, height);
	}

	/** Stroke play (difference). */
	public static void applyStrokeDifference(ScoreCard card, SideGame rule, int width, int height) {
		netTotals(card, rule);
		settle(rule, 1, rule.scores[1] - rule.scores[0]);
		buildStyle(card, rule, new String[] {"Net"}, new int[][] {rule.scores}, width, height);
	}

	/** Match play. */
	public static void applyMatchPlay(ScoreCard card, SideGame rule, int width, int height) {
		int[][] net = new int[2][18];
		boolean[] counted = netScores(card, rule, net, new int[2][18]);
		int up = 0;
		for (int h = 0; h < 18; h++) {
			if (counted[h]) up += sign(net[1][h] - net[0][h]);
		}
		rule.scores[0] = up;
		rule.scores[1] = -up;
		// The match is decided once the lead is more than the holes left to play.
		if (Math.abs(up) > card.getHoleCount() - played(counted)) {
			settle(rule, sign(up), 1);
		}
		buildStyle(card, rule, new String[] {"Up"}, new int[][] {rule.scores}, width, height);
	}

	/**
	 * Clears the rule's results and fills the net scores and pars of each player of the card, from
	 * his own tee at his game handicap.
	 * @return For each hole, whether every player has a score for it; only those holes count.
	 */
	private static boolean[] netScores(ScoreCard card, SideGame rule, int[][] net, int[][] par) {
		boolean[] counted = new boolean[18];
		int[] out = new int[4];
		Course course = card.getCourse();
		for (int p = 0; p < 4; p++) {
			rule.scores[p] = 0;
			rule.winnings[p] = 0;
		}
		for (int h = 0; h < card.roundInfo.holeNumber && h < 18; h++) {
			counted[h] = true;
			for (int p = 0; p < net.length; p++) {
				RoundPlayer player = card.getPlayer(p);
				int[] holeData = course.getHoleData(player.getTeeIndex(), h);
				counted[h] = counted[h] && player.getStrokes(h) > 0 && holeData != null;
				if (!counted[h]) break;
				computeHoleScore(player.getStrokes(h), holeData[Course.parSlot], holeData[Course.strokeIndexSlot], player.getGameHandicap(), out);
				net[p][h] = out[2];
				par[p][h] = holeData[Course.parSlot];
			}
		}
		return counted;
	}

	/** Puts the net totals of the two players, over the holes both have a score for, in scores. */
	private static void netTotals(ScoreCard card, SideGame rule) {
		int[][] net = new int[2][18];
		boolean[] counted = netScores(card, rule, net, new int[2][18]);
		for (int h = 0; h < 18; h++) {
			for (int p = 0; counted[h] && p < 2; p++) {
				rule.scores[p] += net[p][h];
			}
		}
	}

	private static int played(boolean[] counted) {
		int holes = 0;
		for (int h = 0; h < counted.length; h++) {
			if (counted[h]) holes++;
		}
		return holes;
	}

	private static int sign(int value) {
		return value > 0 ? 1 : (value < 0 ? -1 : 0);
	}

	/** @return The player with the single lowest net score on the hole, or Utils.noIndex. */
	private static int lowest(int[][] net, int h) {
		int winner = 0;
		boolean single = true;
		for (int p = 1; p < net.length; p++) {
			if (net[p][h] < net[winner][h]) {
				winner = p;
				single = true;
			} else if (net[p][h] == net[winner][h]) {
				single = false;
			}
		}
		return single ? winner : Utils.noIndex;
	}

	/** The winner gets the wager times units from each other player; scores count the units. */
	private static void pay(SideGame rule, int count, int winner, int units) {
		for (int p = 0; p < count; p++) {
			if (p != winner) {
				rule.winnings[p] -= units * rule.getWager();
				rule.winnings[winner] += units * rule.getWager();
			}
		}
		rule.scores[winner] += units;
	}

	/** Between two players: the first wins the wager times units when direction is 1, loses it when -1. */
	private static void settle(SideGame rule, int direction, int units) {
		rule.winnings[0] += direction * units * rule.getWager();
		rule.winnings[1] -= direction * units * rule.getWager();
	}

	/**
	 * Builds the game's rows for the betting table as its player rows are built: a heading with the
	 * game's short label and the column titles, then one row a player with his initials, his score
	 * in each column and the money he won or lost.
	 */
	private static void buildStyle(ScoreCard card, SideGame rule, String[] titles, int[][] columns, int width, int height) {
		int count = card.getPlayerCount();
		int cell = width / (titles.length + 4);
		int first = width - cell * titles.length - width / 4;
		rule.table = new ScrollList(count + 1, height, ScrollList.colorOffWhite, true);
		CellRow row = rule.table.getItem(0);
		row.addStyledCell(rule.getShortTitle(), 0x84A685, ScrollList.colorOffWhite, ScrollList.flagUp, ScrollList.lineBottom, ScrollList.lineDivider, first);
		for (int c = 0; c < titles.length; c++) {
			row.addStyledCell(titles[c], 0x84A685, ScrollList.colorOffWhite, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineDivider, cell);
		}
		row.addStyledCell("Amount", 0x84A685, ScrollList.colorOffWhite, ScrollList.flagDown, ScrollList.lineBottom, ScrollList.lineNone, width / 4);
		for (int p = 0; p < count; p++) {
			row = rule.table.getItem(p + 1);
			row.addStyledCell(card.getPlayer(p).getInitials(), ScrollList.colorOffWhite, ScrollList.colorBlack, ScrollList.flagUp, ScrollList.lineNone, ScrollList.lineDivider, first);
			for (int c = 0; c < titles.length; c++) {
				row.addStyledCell(String.valueOf(columns[c][p]), ScrollList.colorOffWhite, ScrollList.colorBlack, ScrollList.flagDown, ScrollList.lineNone, ScrollList.lineDivider, cell);
			}
			row.addStyledCell(Utils.formatDecimal(2, rule.winnings[p]), ScrollList.colorOffWhite, ScrollList.colorBlack, ScrollList.flagDown, ScrollList.lineNone, ScrollList.lineNone, width / 4);
		}
	}

	/**
	 * Scores one hole against the handicap strokes received on it.
	 * The strokes received are counted as in ScoreCard.handicapStrokes(): one for every full 18 of
	 * the handicap, plus one more where handicap % 18 is not below the stroke index.
	 * out[0] gets the net Stableford points (net par gives 2, each stroke less one more, never
	 * below 0) and out[2] the net strokes; out[1] and out[3] are not touched.
	 * A hole without a score (strokes 0 or less) gives 0 everywhere.
	 * @return The handicap strokes received on the hole.
	 */
	public static int computeHoleScore(int strokes, int par, int strokeIndex, int handicap, int[] out) {
		int received = 0;
		out[0] = 0;
		out[2] = 0;
		if (strokes <= 0) return 0;
		received = ScoreCard.handicapStrokes(0, strokes, strokeIndex, handicap);
		// For example, par 4 with handicap 20 on stroke index 2 gives 2 strokes, so a 5 is a net
		// 3 worth 3 points.
		out[0] = par + received + 2 - strokes;
		if (out[0] < 0) out[0] = 0;
		out[2] = strokes - received;
		return received;
	}
}
