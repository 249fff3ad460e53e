import java.util.Calendar;
import java.util.Vector;

/*
 * Scorecard data object.
 * Contains all in-memory player data and rule configurations for a scorecard.
 */
public class ScoreCard {

	// Shared buffer to build remote messages.
	private static StringBuffer sharedBuffer = null;

	// Player slots; only the first playerCount slots are in use.
	public RoundPlayer [] players;
	private int playerCount;

	// Round summary info - not player specific.
	public TextCell roundInfo;

	// Date the scorecard was created.
	public int dayOfMonth = 0;
	public int month = 0;
	public int year = 0;

	/**
	 * Global scoring mode, see applyScoringMode().
	 * 0: Every player keeps his own level.
	 * 1: Levels are taken relative to the lowest level.
	 * 2: All levels are zero.
	 */
	private int scoringMode	= 0;

	/**
	 * The hole that is selected for entry.
	 */
	private int selectedHole = -1;

	/**
	 * Flag that indicates if the round is completed.
	 */
	public boolean isFinished = false;

	/**
	 * Just a count.  Set to zero before any rules are applied.
	 */
	public int updateCount = 0;

	/**
	 * Zero based for user.
	 * Set this value by calling setCurrentHole().
	 * @see #setCurrentHole
	 */
	private int currentHole = 0;

	public int currentPlayer = 0;

	public int holeStep = 0;

	// Rules in this scorecard.
	private Vector <SideGame> rules;

	// Recipient array.
	public String[] recipients = null;
	public int recipientCount = 0;

	private boolean locked = false;

	/**
	 * Creates a blank scorecard.
	 */
	public ScoreCard() {
		rules = new Vector<SideGame>(3);
		recipients = new String[4];
		recipientCount = 0;

		players = new RoundPlayer[4];

		// Make a new summary.
		roundInfo = GolfDataStore.getInstance().newSummary();
		// The date header ends with the round number, as
		// "d/m/y - n".
		roundInfo.roundNumber = GolfDataStore.getInstance().getNextRoundNumber();
		// Set start date.
		String currentDay = Utils.emptyText;
		// Calendar.DAY_OF_MONTH starts at 1, so this branch runs whenever the calendar is set.
		// Calendar.MONTH is zero based, hence the + 1.
		if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 0) {
			currentDay = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			year = Calendar.getInstance().get(Calendar.YEAR);
		}
		// Create new date header.
		roundInfo.buffer.delete(0, roundInfo.buffer.length());
		roundInfo.buffer.append(
				currentDay + "/" + (Calendar.getInstance().get(Calendar.MONTH) + 1)
				+ "/" + Calendar.getInstance().get(Calendar.YEAR)
				+ " - " + roundInfo.roundNumber);

		// Create player slots.
		for (int i = 0; i < 4; i++) {
			players[i] = new RoundPlayer(this);
		}
		playerCount = 0;
	}

	/**
	 * Clears all data from this scorecard.
	 */
	public void reset() {
		playerCount = 0;
		for (int i = 0; i < players.length; i++) {
			players[i].reset();
		}
		roundInfo.courseRecordId = Utils.noIndex;
		roundInfo.buffer.delete(0, roundInfo.buffer.length());
		scoringMode = 0;
		selectedHole = Utils.noIndex;

		isFinished = false;
		updateCount = 0;
		currentHole = 0;
		currentPlayer = 0;
		holeStep = 0;

		rules.removeAllElements(); // Used as a clear.

		// Reset recipients.
		for (int i = 0; i < recipientCount; i++) {
			recipients[i] = null;
		}
		recipientCount = 0;
		System.gc();
	}

	public int getRoundStrokes() {
		return roundInfo.roundStrokes;
	}

	public void setRoundStrokes(int strokes) {
		roundInfo.roundStrokes = strokes;
	}

	/**
	 * Removes the recipient at the given index.
	 * @param index
	 * @return Always true.
	 */
	public boolean removeRecipient(int index) {
		if (index >= 0 && index < recipientCount) {
			// Shifts the following recipients down one slot and clears the old last slot, keeping
			// the array packed.
			for (int i = index, count = recipientCount; i < count - 1; i++) {
				recipients[i] = recipients[i + 1];
			}
			recipients[recipientCount - 1] = null;
			recipientCount--;
		}
		return true;
	}

	public String getRecipient(int i) {
		return recipients[i];
	}

	/**
	 * Adds or replaces a recipient.
	 * @param index
	 * @param recipient
	 */
	public void setRecipient(int index, String recipient) {
		if (Utils.isEmptyText(recipient)) {
			removeRecipient(index);
			return;
		}

		// An index at or past the current count appends at the next free slot instead of at that
		// index. For example, index 3 with one recipient goes to slot 1. Empty text removes the
		// recipient at the index instead.
		if (index == 0 && recipientCount == 0) {
			addRecipient(recipient);
		} else if (recipientCount <= index) {
			addRecipient(recipient);
		} else {
			recipients[index] = recipient;
		}
	}

	public void loadDefaultRecipients() {
		RoundPlayer target = null;
		Player otherPlayerInfo = null;
		// Defaults are only loaded into an empty recipient list.
		if (recipientCount > 0) return;

		if (!Utils.isEmptyText(GolfDataStore.getInstance().getProfile().getEmail())) {
			addRecipient(GolfDataStore.getInstance().getProfile().getEmail());
		}

		// Add any player's email addresses.
		for (int i = 1; i < getPlayerCount(); i++) {
			try {
				otherPlayerInfo = GolfDataStore.getInstance().findPlayerById(getPlayer(i).getPlayerId());
				if (otherPlayerInfo != null && otherPlayerInfo.getEmail() != null) { // Non main user player with email address.
					addRecipient(otherPlayerInfo.getEmail());
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Adds a recipient if there is room for it.
	 * @param recipient
	 * @return True unless the recipient is empty.
	 */
	public boolean addRecipient(String recipient) {
		if (Utils.isEmptyText(recipient) || recipient.length() == 0) return false;

		// When all 4 slots are full the recipient is dropped, but true is still returned.
		if (recipientCount < 4) {
			recipients[recipientCount] = recipient;
			recipientCount++;
		}
		return true;
	}

	/**
	 * Composes a scorecard remote message.
	 * @param onlyFullCards Set to true to require a course id and a full scorecard.
	 * @return The static buffer contained by this class holding the message, or null.
	 */
	public StringBuffer buildScoreReport(boolean onlyFullCards) {
		// To build the response.
		int offset = 0;
		RoundPlayer rp = null;
		Tee tee = null;

		Course course = getCourse();
		if (course == null) return null;
		if (onlyFullCards) {
			if (course.courseId <= 0) {
				return null;
			}
			// A full card needs at least as many holes played as the course has.
			if (roundInfo.holeNumber < course.getNumHoles()) {
				return null;
			}
		}

		if (sharedBuffer == null) {
			sharedBuffer = new StringBuffer(512);
		}

		// The static buffer is reused by every call, so the returned buffer is overwritten by the
		// next call. buildRecipientReport copies it into its own buffer at once.
		sharedBuffer.delete(0, sharedBuffer.length());
		sharedBuffer.append("email=" +
				GolfDataStore.getInstance().getProfile().getEmail());
		sharedBuffer.append("&password=" + Utils.emptyText);
		sharedBuffer.append("&payload=");

		sharedBuffer.append("START_GAME|");
		// Game summary info;
		sharedBuffer.append(
				roundInfo.recordId + "|" +
				Utils.clampNonNegative(roundInfo.parValue) + "|" +
				course.courseId + "|" +
				roundInfo.buffer + "|");
		// Player Data.
		sharedBuffer.append("START_PLAYER_DATA|");
		sharedBuffer.append(getPlayerCount() + "|");
		for (offset = 0; offset < getPlayerCount(); offset++) {
			rp = getPlayer(offset);
			tee = course.getEntry(rp.getTeeIndex());
			if (rp != null) {
				sharedBuffer.append(
						rp.playerId + "|" +
						rp.getName() + "|" +
						rp.getHandicap() + "|" +
						rp.getPlayingHandicap() + "|" +
						tee.getTeeId() + "|");
			}
		}
		sharedBuffer.append("END_PLAYER_DATA|");
		// Hole Data.
		sharedBuffer.append("START_HOLE_DATA|");
		// The count sent here is holeNumber - 1, while holeNumber hole blocks follow below.
		sharedBuffer.append(roundInfo.holeNumber - 1 + "|");
		for (offset = 0; offset < roundInfo.holeNumber; offset++) {
			for (int i = 0; i < getPlayerCount(); i++) {
				rp = getPlayer(i);
				if (rp != null) {
					// Negative values are clamped before they are sent.
					sharedBuffer.append(
							Utils.clampNonNegative(rp.values[0][offset]) + "|" +
							Utils.clampNonNegative(rp.values[1][offset]) + "|" +
							Utils.clampNonNegative(rp.values[2][offset]) + "|" +
							Utils.clampNonNegative(rp.values[3][offset]) + "|");
				}
			}
		}
		sharedBuffer.append("END_HOLE_DATA|");
		sharedBuffer.append("END_GAME|");
		return sharedBuffer;
	}

	/**
	 * Builds a remote post that is sent to recipients.
	 * @return The shared message buffer, or null.
	 */
	public StringBuffer buildRecipientReport() {
		int offset = 0;
		// Holds up to 6 distinct entries. With at most 4 players, remoteCount never goes above 4.
		long [] remoteReferences = new long[6];
		int remoteCount = 0;
		int player = 0;
		long dataReference = 0;
		Tee tee = null;
		int [] holeData = null;
		int holeIndex = 0;

		StringBuffer message = null;
		Course course = null;

		if (recipientCount <= 0) return null;
		course = getCourse();
		if (course == null) return null;

		message = GolfDataStore.getInstance().buffer;
		message.delete(0, message.length());


		// Add the score report.
		message.append(buildScoreReport(false));


		// Recipient list.
		message.append("START_RECIPENT_DATA|" + recipientCount + "|");
		for (offset = 0; offset < recipientCount; offset++) {
			String recipient = recipients[offset];
			if (!Utils.isEmptyText(recipient)) {
				message.append(recipient + "|");
			}
		}
		message.append("END_RECIPENT_DATA|");
		// Collect the distinct course entries used by the players.
		for (player = 0; player < getPlayerCount(); player++) {
			dataReference = course.getEntry(getPlayer(player).getTeeIndex()).getTeeId();
			boolean exists = false;
			for (offset = 0; offset < remoteCount; offset++) {
				if (remoteReferences[offset] == dataReference) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				// Add it.
				remoteReferences[remoteCount] = dataReference;
				remoteCount++;
			}
		}
		if (remoteCount > 0) {
			// Start Course Data Tag.
			message.append("START_COURSE_DATA|" +
					course.getRecordId() + "|" +
					course.getName() + "|" +
					remoteCount + "|");
		}
		for (offset = 0; offset < remoteCount; offset++) {
			tee = course.findEntry(remoteReferences[offset]);
			// A missing entry drops the whole message, even though the shared buffer has already
			// been partly written.
			if (tee == null) return null;
			message.append(
					tee.getTeeId() + "|" +
					"0|0|" +
					tee.getName() + "|" +
					tee.getCategory() + "|");
			// Add the hole data.
			for (holeIndex = 0; holeIndex <= tee.getLastHole(); holeIndex++) {
				holeData = tee.selectSlot(holeIndex);
				if(holeData != null) {
					message.append(
							(holeIndex + 1) + "|"
							+ holeData[Course.parSlot] + "|"
							+ holeData[Course.strokeIndexSlot] + "|"
							+ holeData[Course.distanceSlot] + "|"
					);
				}
			}
			// Pad up to 18 holes.
			if (holeIndex < 18) {
				for (int i = holeIndex; i < 18; i++) {
					message.append(
							(i + 1) + "|"
							+ "0" + "|"
							+ "0" + "|"
							+ "0" + "|"
					);
				}
			}
		}
		message.append("END_COURSE_DATA|");
		return message;
	}

	public void setCurrentHole(int hole) {
		// The selected stroke of player 0 is only reset when the current hole actually changes. The
		// hole count is raised to the current hole but never lowered here.
		if (currentHole != hole) {
			currentHole = hole;
			if (getPlayer(0) != null) {
				getPlayer(0).setSelectedStroke(currentHole, 0);
			}
		}
		// Adjust final hole count data.
		if (hole > roundInfo.holeNumber) roundInfo.holeNumber = hole;
	}

	public boolean removeRule(int index) {
		if (index >= 0 && index < rules.size()) {
			rules.removeElementAt(index);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Recomputes every player's game handicap according to the scoring mode.
	 */
	public void applyScoringMode() {
		int lowestIndex = 0;
		int lowestHandicap = 0;
		RoundPlayer rp = null;

		switch (scoringMode) {
		case 0: // Own level.
			for (int i = 0; i < getPlayerCount(); i++) {
				rp = getPlayer(i);
				rp.gameHandicap = rp.getPlayingHandicap();
			}
			break;
		case 1: // Relative to the lowest level.
			lowestHandicap = 0;
			for (int i = 0; i < getPlayerCount(); i++) {
				rp = getPlayer(i);
				// The first player is the base until a lower level is found. For example, levels
				// 10, 4 and 7 make player 1 the base, which gives game handicaps 6, 0 and 3.
				if (rp.getPlayingHandicap() < lowestHandicap || i == 0) {
					lowestHandicap = rp.getPlayingHandicap();
					lowestIndex = i;
				}
			}
			int base = lowestHandicap;
			for (int i = 0; i < getPlayerCount(); i++) {
				if (i != lowestIndex) {
					rp = getPlayer(i);
					rp.gameHandicap = rp.getPlayingHandicap() - base;
				}
			}
			getPlayer(lowestIndex).gameHandicap = 0;
			break;
		case 2: // All zero.
			for (int i = 0; i < getPlayerCount(); i++) {
				getPlayer(i).gameHandicap = 0;
			}
			break;
		}
	}


	/**
	 * Applies all rules, updating the scoring mode levels first if needed.
	 * @param width
	 * @param height
	 */
	public void applyRules(int width, int height) {
		SideGame r = null;
		// The levels follow the players' handicaps and the scoring mode as they are now.
		applyScoringMode();
		updateCount = 0;
		for (int i = 0; i < getRuleCount(); i++) {
			r = getRule(i);
			if (r != null) {
				switch (r.getTypeKey()) {
				case 1: RuleProcessor.applySkins(this, r, width, height);
					break;
				case 2: RuleProcessor.applyNassau(this, r, width, height);
					break;
				case 3: RuleProcessor.applyBirdies(this, r, width, height);
					break;
				case 4: RuleProcessor.applyNines(this, r, width, height);
					break;
				case 5: RuleProcessor.applyStrokeMedal(this, r, width, height);
					break;
				case 6: RuleProcessor.applyStrokeDifference(this, r, width, height);
					break;
				case 7: RuleProcessor.applyMatchPlay(this, r, width, height);
					break;
				}
			}
		}
	}

	/**
	 * Gets the par of the current player's tee at the current hole.
	 * @return
	 */
	public int getCurrentHolePar() {
		// Reads the current player's tee at the current hole, not at the selected hole.
		return getCourse().getHoleData(
				getPlayer(currentPlayer).getTeeIndex(),
				currentHole)[Course.parSlot];
	}

	public int getCurrentHole() {
		return currentHole;
	}

	public void setScoringMode(int i) {
		scoringMode = i;
	}

	public int getScoringMode() {
		return scoringMode;
	}

	public void setSelectedHole(int hole) {
		selectedHole = hole;
	}

	/**
	 * Set data switch to locked status;
	 * @param locked
	 */
	public void setLocked(boolean locked) {
		// Clears every player's displayed level whenever the lock changes, in either direction.
		for (int i = 0; i < getPlayerCount(); i++) {
			getPlayer(i).playingHandicap = Utils.noIndex;
		}
		this.locked = locked;
	}

	/** Toggle lock status */
	public void toggleLocked() {
		if (locked) {
			setLocked(false);
		} else {
			setLocked(true);
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public int getSelectedHole() {
		return selectedHole;
	}

	/**
	 * Drops the rules whose player limits do not fit the current player count.
	 */
	private void removeUnplayableRules() {
		SideGame rule = null;
		int index = getRuleCount();
		// Walks backwards so that removing an element does not shift entries that have not been
		// checked yet.
		while (index > 0) {
			index--;
			rule = getRule(index);
			if (rule != null && (getPlayerCount() < rule.getGameType().minPlayers
					|| getPlayerCount() > rule.getGameType().maxPlayers)) {
				rules.removeElementAt(index);
			}
		}
	}

	/**
	 * Removes the player at the given index and shifts the following players down.
	 * @param index
	 * @return Always true.
	 */
	public boolean removePlayer(int index) {
		// Player contents are copied down rather than swapping objects, so each slot object stays
		// in place.
		if (index == playerCount - 1) {
			players[playerCount - 1].reset();
			playerCount--;
		} else {
			for (int i = index; i < playerCount - 1; i++) {
				players[i].copyFrom(players[i + 1]);
			}
			playerCount--;
		}
		// Rules need at least two players.
		if (getPlayerCount() < 2) {
			rules.removeAllElements();
		} else {
			removeUnplayableRules();
		}
		return true;
	}

	public Vector getRules() {
		return rules;
	}

	/**
	 * Adds a rule for the given layout unless one of its type already exists.
	 * @return The new or the existing rule.
	 */
	public SideGame addRule(GameType gameType, int wager, boolean carryovers, boolean parToWin) {
		// Only one rule per type. An existing rule is returned as it is, and the given wager and
		// flags are not applied to it.
		SideGame rule = findRule(gameType.key);
		if (rule == null) {
			rule = new SideGame();
			rule.setGameType(gameType);
			rule.setWager(wager);
			rule.setCarryovers(carryovers);
			rule.setParToWin(parToWin);
			rules.addElement(rule);
		}
		return rule;
	}

	public SideGame getRule(int index) {
		return rules.elementAt(index);
	}

	/**
	 * @return The index of the rule of the given type, or -1.
	 */
	public int findRuleIndex(int type) {
		for (int i = 0; i < rules.size(); i++) {
			if (rules.elementAt(i).getTypeKey() == type) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return The rule of the given type, or null.
	 */
	public SideGame findRule(int type) {
		for (int i = 0; i < rules.size(); i++) {
			if (rules.elementAt(i).getTypeKey() == type) {
				return rules.elementAt(i);
			}
		}
		return null;
	}

	public int getRuleCount() {
		return rules.size();
	}

	/**
	 * @return The course of this round, or null if it can not be loaded.
	 */
	public Course getCourse() {
		try {
			return GolfDataStore.getInstance().loadCourse(roundInfo.courseRecordId);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Switches the round to another course and looks up each player's row on it.
	 * @param courseId
	 */
	public void setCourse(int courseId) {
		// Rows are only looked up when a course was already set. The new course id is stored
		// either way. Any exception stops the lookup for the remaining players, and they keep
		// their previous row index.
		if (roundInfo.courseRecordId > 0) {
			try {
				Course course = GolfDataStore.getInstance().loadCourse(courseId);
				RoundPlayer rp = null;
				for (int i = 0; i < getPlayerCount(); i++) {
					rp = getPlayer(i);
					// Set level to no level.
					rp.playingHandicap = Utils.noIndex;
					int search = 0;
					// 9999 is the id given to the logged in user in addCurrentUserPlayer(), whose
					// tee comes from the profile.
					if (rp.getPlayerId() == 9999) {
						search = Integer.parseInt(GolfDataStore.getInstance().getProfile().getGender());
					} else {
						search = Integer.parseInt(GolfDataStore.getInstance().findPlayerById(rp.getPlayerId()).getGender());
					}
					rp.setTeeIndex(course.findIndexByCategory(search));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		roundInfo.courseRecordId = courseId;
	}

	/**
	 * Adds a new player slot based on the profile of the user who is logged in.
	 * Only works on a scorecard without players.
	 * @return The new player, or null if the user could not be added.
	 */
	public RoundPlayer addCurrentUserPlayer() {
		int playerIndex = -1;
		GolferProfile profile = GolfDataStore.getInstance().getProfile();
		Course course = getCourse();
		// Only works on an empty scorecard. Both the course and the profile must be available.
		if (getPlayerCount() > 0) return null;
		if (course == null) return null;
		if (profile == null) return null;
		playerIndex = addPlayer(
				profile.getName(), profile.getInitials(), Integer.parseInt(profile.getHandicap()),
				course.findIndexByCategory(Integer.parseInt(profile.getGender())), 9999);
		// addPlayer returns the new player count.
		if (playerIndex <= 0) return null;
		return getPlayer(playerIndex - 1);
	}

	public TextCell getRoundInfo() {
		return roundInfo;
	}

	/**
	 * Adds a new player slot to the scorecard.  Sets up like database record.
	 * @param userId
	 * @return The new player, or null.
	 */
	public RoundPlayer addPlayerById(int userId) {
		RoundPlayer rp = null;
		try {
			Player p = GolfDataStore.getInstance().findPlayerById(userId);
			int playerIndex = -1;
			Course course = getCourse();
			if (course == null) return null;
			if (p == null) return null;
			playerIndex = addPlayer(
					p.getName(), p.getInitials(), Integer.parseInt(p.getHandicap()),
					course.findIndexByCategory(Integer.parseInt(p.getGender())), userId);
			// addPlayer returns the new player count.
			if (playerIndex > 0) {
				rp = getPlayer(playerIndex - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rp;
	}

	/**
	 * Fills the next free player slot.
	 * @return The new player count, or 0 if the scorecard is full.
	 */
	public int addPlayer(String name, String initials, int handicap, int teeIndex, int id) {
		// At most 4 slots exist. The return value is the new count, not an index, so the new
		// player is at count - 1.
		if (getPlayerCount() == 4) {
			return 0;
		}
		RoundPlayer rp = players[playerCount];
		rp.reset();
		try {
			rp.setName(name);
			rp.setInitials(initials);
			rp.setHandicap(handicap);
			rp.setTeeIndex(teeIndex);
			rp.playerId = id;
			players[playerCount] = rp;
			playerCount++;
			// Checked after the count grows, so rules are tested against the new number of
			// players.
			removeUnplayableRules();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playerCount;
	}

	public RoundPlayer getPlayerById(int id) {
		int index = indexOfPlayer(id);
		if (index >= 0) {
			return getPlayer(index);
		}
		return null;
	}

	/**
	 * @return The index of the player with the given id, or Utils.noIndex.
	 */
	public int indexOfPlayer(int id) {
		for (int i = 0; i < getPlayerCount(); i++) {
			if (getPlayer(i).getPlayerId() == id) {
				return i;
			}
		}
		return Utils.noIndex;
	}

	/**
	 * Adds the handicap strokes given on a hole to a score.
	 * Every full 18 of the handicap gives one stroke, the rest gives one more
	 * stroke where it is not below the stroke index.
	 */
	public static int adjustedScore(int hole, int score, int strokeIndex, int handicap) {
		int strokes = handicap / 18;
		int result;
		// Handicap strokes per hole: one for every full 18, plus one more where handicap % 18 is
		// not below the stroke index. For example, handicap 20 gives 20 / 18 = 1 and 20 % 18 = 2,
		// so a score of 5 becomes 7 on stroke index 1 or 2 and 6 on stroke index 3 or higher.
		if (handicap % 18 < strokeIndex) {
			result = score + strokes;
		} else {
			result = score + strokes + 1;
		}
		return result;
	}

	/**
	 * Returns the handicap strokes given on a hole, counted as in adjustedScore().
	 */
	public static int handicapStrokes(int hole, int score, int strokeIndex, int handicap) {
		int strokes = handicap / 18;
		// Counts the same way as adjustedScore(). Handicap 20 gives 2 strokes on stroke index 2
		// and 1 on stroke index 3.
		if (handicap % 18 >= strokeIndex) {
			strokes++;
		}
		return strokes;
	}

	/**
	 * Recalculates the statistics of a player into his scratch array.
	 *
	 * Slots:<br />
	 * 0 Player id.<br />
	 * 1 Sum of hole results (slot 0 of computeHoleScore) at the given handicap.<br />
	 * 3 Total strokes.<br />
	 * 4 Total strokes minus the summed return values of computeHoleScore.<br />
	 * 5 Sum of hole results (slot 2) at the game handicap.<br />
	 * 6, 7 Front nine results and strokes; 8, 9 back nine results and strokes.<br />
	 * 10 - 15 Holes at par - 2 or better, par - 1, par, par + 1, par + 2, worse.<br />
	 * 16, 17, 18 Value 2 equal to 1 on holes over par 3, par 4s, par 5s.<br />
	 * 19, 20, 21 Number of holes over par 3, par 4s, par 5s.<br />
	 * 22, 50, 52 Value 3 equal to 1, 2, 3; 51, 53 same with value 1 equal to 1.<br />
	 * 23 Sum of value 1; 24 same where value 3 is set.<br />
	 * 25, 26, 27 Value 1 of 0 or 1, of 2, of 3 or more.<br />
	 * 28 - 33 Value 1 sums and hole counts on par 3s, par 4s, others.<br />
	 * 34 - 39 Same, only where value 3 is set.<br />
	 * 40, 41 Value 2 equal to 2 or 3 on holes over par 3.<br />
	 * 42, 43, 44 Strokes on par 3s or less, par 4s, par 5s.<br />
	 *
	 * @param playerIndex Index of the player.
	 * @param handicap Handicap to use, negative for the player's own.
	 * @return The player's scratch array, or null.
	 */
	public int [] computePlayerStats(int playerIndex, int handicap) {
		RoundPlayer rp = null;
		Tee tee = null;
		int [] holeData = null;
		int [] diffData = new int[4];
		int [] data = null;
		int shotsTaken = 0;
		int strokesReceived = 0;
		int ptOffsetValue = 0;

		rp = getPlayer(playerIndex);

		if (rp == null) return null;

		// Every slot except 0 and 4 is added to, so the totals only hold if the scratch array is
		// all zeros when this is called.
		data = rp.getScratch();

		Course course = getCourse();
		if (course == null) return null;

		data[0] = rp.getPlayerId();

		tee = course.getEntry(rp.getTeeIndex());

		if (tee == null) return null;

		if (handicap < 0) {
			handicap = rp.getPlayingHandicap();
		}

		for (int i = 0; i < roundInfo.holeNumber; i++) {
			// Collect hole info.
			holeData = tee.selectSlot(i);
			// Stops at the first hole without course data, so later holes are not counted even
			// when holeNumber is larger.
			if (holeData == null) break;

			shotsTaken = rp.getStrokes(i) ;
			// An unentered hole (-1) is not counted.
			if (shotsTaken < 0) continue;
			strokesReceived += RuleProcessor.computeHoleScore(shotsTaken, holeData[Course.parSlot], holeData[Course.strokeIndexSlot], handicap, diffData);

			data[1] += diffData[0];
			data[3] += shotsTaken;
			data[4] += diffData[2];

			// Split front/back nine stats.
			if (isFrontNine(i)) {
				data[6] += diffData[0];
				data[7] += shotsTaken;
			} else {
				data[8] += diffData[0];
				data[9] += shotsTaken;
			}


			// The game handicaps are filled in lazily, by the scoring mode. A negative value means
			// they have not been computed yet.
			if (rp.getGameHandicap() < 0)
				applyScoringMode();
			// Same computation at the game handicap.
			RuleProcessor.computeHoleScore(shotsTaken, holeData[Course.parSlot], holeData[Course.strokeIndexSlot], rp.getGameHandicap(), diffData);

			data[5] += diffData[2];

			if (holeData[Course.parSlot] > 3) // Not par 3s.
			{
				data[19]++;
				if(rp.getValueAt(2, i) == 1)
				{
					data[16]++;
				}
				data[40] += Utils.max(0, rp.getValueAt(2, i) == 2 ?1 : 0);
				data[41] += Utils.max(0, rp.getValueAt(2, i) == 3 ?1 : 0);
			}
			else
			{
				data[42] += shotsTaken;
			}
			if (holeData[Course.parSlot] == 4)
			{
				data[17] += Utils.max(0, rp.getValueAt(2, i) == 1 ? 1 : 0);
				data[20]++;
				data[43] += shotsTaken;
			}
			if (holeData[Course.parSlot] == 5)
			{
				data[18] += Utils.max(0, rp.getValueAt(2, i) == 1 ? 1 : 0);
				data[21]++;
				data[44] += shotsTaken;
			}
				int thirdDataFix = Utils.max(rp.getValueAt(1, i), 0);
				int putts = Utils.max(0, rp.getValueAt(3, i));
				if (putts == 1)
				{
					data[22]++;
				}
				else if (putts == 2)
				{
					if (thirdDataFix == 1) {
						data[51]++;
					}
					data[50]++;
				}
				else if(putts == 3)
				{
					if (thirdDataFix == 1 ) {
						data[53]++;
					}
					data[52]++;
				}

			data[23] += Utils.max(rp.getValueAt(1, i), 0);
			if (rp.getValueAt(3, i) == 1)
			{
				data[24] += Utils.max(0, rp.getValueAt(1, i));
			}
			// Negative values are counted in none of slots 25 to 27.
			if (rp.getValueAt(1, i) <= 1 && rp.getValueAt(1, i) >= 0)
			{
				data[25]++;
			}
			else if (rp.getValueAt(1, i) == 2)
			{
				data[26]++;
			}
			else if (rp.getValueAt(1, i) >= 3)
			{
				data[27]++;
			}
			// Separated by par.
			if (holeData[Course.parSlot] == 3)
			{
				data[28]
						+= Utils.max(0, rp.getValueAt(1, i));
				data[31]++;
				if (rp.getValueAt(3, i) == 1)
				{
					data[34]
							+= Utils.max(0, rp.getValueAt(1, i));
					data[37]++;
				}
			}
			else if (holeData[Course.parSlot] == 4)
			{
				data[29]
						+= Utils.max(0, rp.getValueAt(1, i));
				data[32]++;
				if (rp.getValueAt(3, i) == 1)
				{
					data[35]
							+= Utils.max(0, rp.getValueAt(1, i));
					data[38]++;
				}
			}
			else
			{
				data[30]
						+= Utils.max(0, rp.getValueAt(1, i));
				data[33]++;
				if (rp.getValueAt(3, i) == 1)
				{
					data[36]
							+= Utils.max(0, rp.getValueAt(1, i));
					data[39]++;
				}
			}


			// Score relative to par.
			if(shotsTaken > 0)
			{
				if(shotsTaken <= holeData[Course.parSlot] - 2)
				{
					data[10]++;
				}
				else if(shotsTaken == holeData[Course.parSlot] - 1)
				{
					data[11]++;
				}
				else if(shotsTaken == holeData[Course.parSlot])
				{
					data[12]++;
				}
				else if(shotsTaken == holeData[Course.parSlot] + 1)
				{
					data[13]++;
				}
				else if(shotsTaken ==  holeData[Course.parSlot] + 2)
				{
					data[14]++;
				}
				else if(shotsTaken > holeData[Course.parSlot] + 2)
				{
					data[15]++;
				}
			}
		}

		// Slot 4 ends as total strokes minus the summed computeHoleScore results, replacing the
		// running sum from the loop. For example, 90 strokes with 18 strokes received gives 72.
		data[4] = data[3] - strokesReceived;

		if (ptOffsetValue > 0 && data[47] > 0) data[47] /= ptOffsetValue;

		return data;
	}


	/**
	 * Tells if a hole belongs to the front 9.
	 * Front nine holes: 0 through 8 inclusive.
	 * @param hole - 0 based in hole.
	 * @return True if the hole in question is a front nine hole.
	 */
	public boolean isFrontNine(int hole) {
		// Holes 0 to 8 are the front nine. Any other value, including a negative one, counts as
		// back nine.
		return (hole >= 0 && hole <= 8);
	}



	public int getPlayerCount() {
		return playerCount;
	}

	public int getHoleCount() {
		Course course = getCourse();
		if (course == null) {
			return 0;
		} else {
			// If the round has gone past the course's hole count, 18 is reported instead. For
			// example, a 9 hole course with holeNumber 12 gives 18, and with holeNumber 9 it gives
			// 9.
			return (roundInfo.holeNumber <= course.getNumHoles()) ? course.getNumHoles() : 18;
		}
	}

	/**
	 * Format is each name followed by "|", then "~", the course id and "~".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(Utils.emptyText);
		RoundPlayer rp = null;
		for (int i = 0; i < playerCount; i++) {
			rp = players[i];
			buffer.append(rp.getName() + "|");
		}
		buffer.append("~");
		buffer.append(roundInfo.courseRecordId);
		buffer.append("~");
		return buffer.toString();
	}
	public RoundPlayer getPlayer(int index) {
		RoundPlayer rp = null;
		// Only the upper bound is checked. An index at or past playerCount gives null, while a
		// negative index throws.
		if (index < playerCount) {
			rp = players[index];
			if (rp != null) return rp;
		}
		return null;
	}
}
