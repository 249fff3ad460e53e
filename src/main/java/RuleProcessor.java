/*
 * Scoring rules for a scorecard.
 * One applyRuleType method per side game type (GolfDataStore.gameTypes keys 1 to 7), called from
 * ScoreCard.applyRules, and the per hole net scoring used by ScoreCard.computePlayerStats.
 */
public class RuleProcessor {

	/** Skins. */
	public static void applyRuleType1(ScoreCard card, ListEntry rule, int star, int offset) {
		// The game rules come later.
	}

	/** Nassau. */
	public static void applyRuleType2(ScoreCard card, ListEntry rule, int star, int offset) {
		// The game rules come later.
	}

	/** Birdies. */
	public static void applyRuleType3(ScoreCard card, ListEntry rule, int star, int offset) {
		// The game rules come later.
	}

	/** Nines. */
	public static void applyRuleType4(ScoreCard card, ListEntry rule, int star, int offset) {
		// The game rules come later.
	}

	/** Stroke play (medal). */
	public static void applyRuleType5(ScoreCard card, ListEntry rule, int star, int offset) {
		// The game rules come later.
	}

	/** Stroke play (difference). */
	public static void applyRuleType6(ScoreCard card, ListEntry rule, int star, int offset) {
		// The game rules come later.
	}

	/** Match play. */
	public static void applyRuleType7(ScoreCard card, ListEntry rule, int star, int offset) {
		// The game rules come later.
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
