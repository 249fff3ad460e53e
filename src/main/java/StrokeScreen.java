import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Single shared screen for entering the strokes of the round's current hole one at a time, with
 * stroke, club, result and penalty fields. Every read and write goes to the ScoreCard held by
 * GolfDataStore.
 */
public class StrokeScreen extends MenuCanvas implements
                                               ActionListener, 
                                               ItemListener,
                                               ScreenHost,
                                               ButtonListener {

	private Command strokeCommand;
	private Command finishCommand;
	
	private SelectField strokeList;
	private SelectField clubList;
	private SelectField resultList;
	private SelectField penaltyList;
	
	private TextArea strokeLabel;
	private TextArea clubLabel;
	private TextArea penaltyLabel; 
	private TextArea resultLabel;
	
	private TextArea holeLabel;
	private TextArea parLabel;
	
	private int   rowGap   = 5;
	
	private int   pageSize = 2;
	private int   lastRoundId     = 0;
	/**
	 * playerIndex is never reassigned in this class, so it stays 0. Its reads and writes therefore
	 * hit player 0, the same player onEnter and the header read directly.
	 */
	private int   playerIndex     = 0;
	
	private int   labelWidth = 0;
	private static StrokeScreen instance = null;
	
	private int openMode = 0;
	private boolean modeChanged = false;
	
	public int getScreenId() {
		return 19;
	}
	
	public Displayable getDisplayable() {
		return this;
	}
	
	/**
	 * Creates the instance on first use. A different mode sets modeChanged so the next
	 * onEnter rebuilds the commands; asking again with the same mode leaves the flag as it was. The
	 * stroke data itself always comes from the round's getCurrentHole, not from this argument.
	 */
	public static StrokeScreen getInstance(int mode) {
		if (instance == null) {
			instance = new StrokeScreen();
		    instance.setHeader(new BrandTitleBar("Scores"));
		}
		
		if (instance.openMode != mode) {
			instance.modeChanged = true;
			instance.openMode    = mode;
		}

		return instance;
	}
	
	public void onItemSelected(ItemList source, MenuItem item) {
	}
	
	public boolean onItemAccepted(ItemList source, MenuItem item) {
		return false;
	}

	/**
	 * LEFT becomes KEY_CLEAR and RIGHT becomes KEY_RIGHT_SOFT before the base class sees the key.
	 */
	public boolean handleKey(int key) {
	    try {
			int gameKey = getGameAction(key);

			// map the left and right game actions to the screen's own key codes
	        if ( gameKey == Canvas.LEFT ) {
		        		key = KEY_CLEAR;
	        } else if (gameKey == Canvas.RIGHT) {
	        		key = KEY_RIGHT_SOFT;
	        }
	    } catch (Exception e) {
	     	// not a valid key code; keep it unchanged
	    }   

	    return super.handleKey(key);
	}
	
	/**
	 * Reached only through getInstance. A new instance has openMode 0, so these two commands match
	 * what onEnter builds for mode 0.
	 */
	private StrokeScreen() {
		 strokeCommand = Utils.createCommandWithType(Utils.localize("Next Str."), 0, Command.OK);	
		 addCommand(strokeCommand); 
		 finishCommand = Utils.getDefaultCommand(1);
		 addCommand(finishCommand);
		 
		 super.setMode(0);
		 setListener(this);
		 
	}

	public void onButtonPressed(Button button) {
		return;
	}

	/**
	 * Builds the header widgets once (stroke label, hole number, par line) and moves the stroke
	 * label to the current bounds on every call. It must run before initHoleLists, which needs
	 * strokeLabel and labelWidth; onEnter keeps that order.
	 */
	private void layoutHeader() {
		int[] bounds = getBounds();
		if (strokeLabel == null) {
			// padded stroke label
			strokeLabel = new TextArea(this, "Stroke:  ", 0, 0, ScrollList.colorOffWhite, 6259552);
			strokeLabel.paddingY = 8;
			strokeLabel.paddingX = 5;
			strokeLabel.setForegroundColor(607497);
			strokeLabel.setBackgroundColor(15133669);
			strokeLabel.alignment = Graphics.HCENTER;
			strokeLabel.layout();
			// Every select field starts at labelWidth + 3 and is bounds[2] - 6 - labelWidth wide.
			// For example, a width of 176 and a label width of 50 give x 53 and width 120.
			labelWidth = strokeLabel.getBounds()[2];
			
			super.getRootItem().addWidget(this, strokeLabel);
		}
		
		strokeLabel.setY(bounds[1]);
		strokeLabel.setWidth(bounds[2]);
		strokeLabel.setX(bounds[0]);
	
		if (holeLabel == null) {
			if (holeLabel == null) 
				holeLabel = new TextArea(this, "1", 0, 0, false);
			if (parLabel == null)
				parLabel = new TextArea(this, "", 0, 0, false);
			holeLabel.setFont(Theme.getBoldFont());
			// Wide enough for two bold characters, which covers hole numbers up to two digits.
			holeLabel.setWidth(Theme.getBoldFont().stringWidth("WW"));
			holeLabel.setX(bounds[0]);
			// Pins the hole label to the bottom of the bounds. For bounds top 20, height 40 and
			// label height 15, y is 45. The par line takes the rest of the width to its right.
			holeLabel.setY(bounds[1]+bounds[3]-holeLabel.getBounds()[3]);
			holeLabel.setTransparent(0);
			holeLabel.setBackgroundColor(6259552);
			holeLabel.setForegroundColor(ScrollList.colorOffWhite);
			
			parLabel.setLabel("dfhsajkhdsjka", false);
			parLabel.setWidth(bounds[2]-holeLabel.getBounds()[2]);
			parLabel.setX(bounds[0]+holeLabel.getBounds()[2]);
			parLabel.setY(bounds[1]+bounds[3]-holeLabel.getBounds()[3]);
			
			parLabel.setHeight(holeLabel.getBounds()[3]);
			parLabel.setTransparent(0);
			parLabel.setBackgroundColor(8693381);
			parLabel.setForegroundColor(ScrollList.colorOffWhite);
			
			this.getMenu().addWidget(this, holeLabel);
			this.getMenu().addWidget(this, parLabel);
			
		}	
	}
	

	/**
	 * Listener callback for the three lists. The current stroke is saved before anything else
	 * changes, so edits on the stroke being left are kept.
	 */
	public void onItemChosen(ItemList source) {
		ScoreCard round = getScoreState();
		RoundPlayer player     = round.getPlayer(playerIndex);
		int         hole       = round.getCurrentHole();
		int         pos        = player.getSelectedStroke(hole);
		
		if (source == strokeList.getList()) {
			saveStrokeSelection();
			int selected = strokeList.getList().getSelected();
			
			// did the user select an existing stroke
			if (selected <= player.getStrokeCount(hole) - 1) {
				player.setSelectedStroke(hole, selected);
				reloadHole();
				
				onSelectionChanged(null);
			} else {
			   // incrementStrokeCount returns the new count, so count - 1 is the appended stroke. With
			   // 3 strokes the count becomes 4 and the new stroke is index 3.
			   player.setSelectedStroke(hole, player.incrementStrokeCount(hole) - 1);
			   reloadHole();
			   onSelectionChanged(null);
			}	
		} else if (source == clubList.getList()) {
			if (clubList.getList().getSelected() >= 0) {
				// save the club first so the result options follow it
				saveStrokeSelection();
				
				fillResultsForClub();
				getMenu().selectWidget(resultList);
			}
		}  else if (source == resultList.getList()) {
			saveStrokeSelection();
			
			int selected = resultList.getList().getSelected();
			if (selected >= 0) {
				MenuItem item  = resultList.getList().getItem(selected);
				int           id    = (int)item.getId();
				// These three results preset the penalty to 1. The save above already ran, so the
				// preset reaches the score card only on the next save.
				if (id == 64 || id == 2048 || id == 4096) {
					penaltyList.setText("1");
				}
				
				getMenu().selectWidget(penaltyList);
			}
		}
		
	}
	
	/**
	 * The result field is hidden while it has no entries.
	 */
	private void updateResultAvailability() {
		if (resultList.getList().getCount() == 0) {
			resultList.setVisible(false);
		} else {
			resultList.setVisible(true);
		}
	}
	
	/**
	 * Returns true once per change of the round's record id (roundInfo.recordId, set once the
	 * round is saved, so the first entry builds the lists) and records the new value.
	 */
	private boolean checkRoundChanged() {
		boolean changed = false;
		if (lastRoundId != getScoreState().getRoundInfo().recordId) {
			lastRoundId = getScoreState().getRoundInfo().recordId;
			changed = true;
		}
		
		return changed;
	}
	
	/**
	 * Order matters: header widgets first, then commands if the mode changed, then lists rebuilt
	 * if the round changed, then header text. reloadHole comes last so the fields show the stored
	 * stroke. Mode 0 gets both Next Str. and finish; other modes get finish only.
	 */
	public void onEnter() {
		layoutHeader();
		
		if (modeChanged) {
			super.resetCommands();	
			if (openMode == 0) {
				strokeCommand = Utils.createCommandWithType(Utils.localize("Next Str."), 0, Command.OK);	
				addCommand(strokeCommand); 
				finishCommand = Utils.getDefaultCommand(1);
				addCommand(finishCommand);
			} else {
				finishCommand = Utils.getDefaultCommand(1);
				addCommand(finishCommand);
			}

			modeChanged = false; 
		}
		
		ScoreCard round = getScoreState();
		int           hole  = round.getCurrentHole();
		int  []   details = round.getCourse().getEntry(round.getPlayer(0).getTeeIndex()).selectSlot(hole);

		setTitle("Hole Strokes");
		
		if (checkRoundChanged() == true) {
			refreshHole();
		}

		int holeIndex   = round.getCurrentHole();
		int strokeIndex = round.getPlayer(0).getSelectedStroke(holeIndex);
		
		int value       = round.getPlayer(0).getStrokeClub(holeIndex, strokeIndex); 
		int secondary   = round.getPlayer(0).getStrokeResult(holeIndex, strokeIndex); 
		
		// Holes are zero-based and shown one-based, so index 0 shows "1".
		holeLabel.setLabel(""+(hole+1), false);
		// For example, "Par:4 Hcp:7 350m".
		String h = "Par:"+details[Course.parSlot]+" Hcp:"+details[Course.strokeIndexSlot]+ " " + details[Course.distanceSlot] + "m";
		parLabel.setLabel(h, false);
		
		
		reloadHole();

		if (clubList.getList().getSelected() < 0) {
			getMenu().selectWidget(clubList);
		}
		
		super.repaint();
	}
	
	private ScoreCard getScoreState() {
		return GolfDataStore.getInstance().getRound();
	}
	
	/**
	 * Creates each row once, top to bottom. Each row's y is 5 + the row above's top + its height;
	 * a stroke label at y 20 with height 15 puts the club row at 40. The seven widgets are added
	 * to the menu once, when they are created.
	 */
	private void initHoleLists() {
		int[] bounds = getBounds();
		int[] prefs = Utils.getScreenSize();
		// The label reads "Result:" only when the saved width is above 132, otherwise "Res:".
		int width = prefs[0];
		
		if (strokeList == null) {
			strokeList = new SelectField(instance, Utils.emptyText, 10, 0, 1);	
			fillStrokeList();
			// fillStrokeList always adds at least one entry, so index 0 exists.
			strokeList.selectIndex(0);
			strokeList.setTransparent(0);
			strokeList.layout();
			strokeList.setX(labelWidth + 3);
			strokeList.setWidth(bounds[2] - 6 - labelWidth);
			strokeList.alignYTo(strokeLabel, true);
			strokeList.setBorderColor(8693381);
			
			strokeList.getList().setBackgroundColor(8693381);
			
			strokeList.getList().setListener(this);
		}
		
		if (clubList == null) {
			int y = 5 + strokeLabel.getBounds()[1] + 
                             strokeLabel.getBounds()[3];
			
			clubLabel = new TextArea(instance, 
					                 "Club:", 
					                 bounds[0], 
					                 y, 
					                 false);
			clubLabel.paddingX = 5;
			clubLabel.layout();
			
			clubList = new SelectField(instance, Utils.emptyText, 10, 60, 1);	
			
			// Each club entry carries shot.getClubType(). selectedClubValue and fillResultsForClub
			// read the selected entry's getId as the club value.
			Enumeration clubs = GolfDataStore.getInstance().getActiveClubs();
			while (clubs.hasMoreElements()) {
				 Club shot = (Club)clubs.nextElement();
				 
				 clubList.addItem(shot.getName(), shot.getClubType());
			}
			
			clubList.selectIndex(Utils.noIndex);
			clubList.setTransparent(0);
			clubList.layout();
			clubList.setX(labelWidth + 3);
			clubList.setWidth(bounds[2] - 6 - labelWidth);
			clubList.alignYTo(clubLabel, true);
			clubList.setBorderColor(8693381);
			
			clubList.getList().setBackgroundColor(8693381);
			clubList.getList().setListener(this);
		}
		
		if (resultList == null) {
			int y = 5 + clubLabel.getBounds()[1] + 
                            clubLabel.getBounds()[3];
			 
			resultLabel = new TextArea(instance, 
									   (width > 132) ? "Result:" : "Res:", 
					                   bounds[0], 
					                   y, 
					                   false);
			resultLabel.paddingX = 5;
			resultLabel.layout();
		
			resultList = new SelectField(instance, Utils.emptyText, 10, y, 1);	
			
			resultList.selectIndex(Utils.noIndex);
			resultList.setTransparent(0);
			resultList.layout();
			resultList.setX(labelWidth+3);
			resultList.setWidth(bounds[2] - 6 - labelWidth);
			resultList.alignYTo(resultLabel, true);
			resultList.setBorderColor(8693381);
			
			resultList.getList().setBackgroundColor(8693381);
			resultList.getList().setListener(this);
		}
		
		if (penaltyList == null) {
			int y = 5 + resultList.getBounds()[1] + 
                            resultList.getBounds()[3];
			 
			penaltyLabel = new TextArea(instance, "Penalty?", bounds[0], y, false);
			
			penaltyLabel.paddingX = 5;
			penaltyLabel.layout();
		
			penaltyList = new SelectField(instance, Utils.emptyText, bounds[0], y, 6);				
			penaltyList.setTransparent(0);
			penaltyList.layout();
			penaltyList.setAlign(0);
			penaltyList.setX(labelWidth + 3);
			penaltyList.alignYTo(penaltyLabel, true);

			penaltyList.setBorderColor(8693381);
		
			this.getMenu().addWidget(this, strokeList);
			this.getMenu().addWidget(this, clubLabel);
			this.getMenu().addWidget(this, clubList);
			this.getMenu().addWidget(this, resultLabel);
			this.getMenu().addWidget(this, resultList);
			this.getMenu().addWidget(this, penaltyLabel);
			this.getMenu().addWidget(this, penaltyList);
		}
	}
	
	private void refreshHole() {
		initHoleLists();
		
		Course course = getScoreState().getCourse();
		ScoreCard round = getScoreState();
		int           hole     = round.getCurrentHole();
		int        [] holeData = course.getEntry(round.getPlayer(0).getTeeIndex()).selectSlot(hole);
		
		getMenu().setPar(holeData[Course.parSlot]);
		setTitle("Hole Strokes");
		
		getMenu().selectIndex(getMenu().indexOfFirstSelectable());
	}
	
	/**
	 * Value of the selected club, or Utils.noIndex when nothing is selected or the entry is null.
	 */
	private int selectedClubValue() {
		 if (clubList.getList().getSelected() >= 0) {
			 if (clubList.getList().getItem(clubList.getList().getSelected()) != null) {
						 return (int)clubList.getList().getItem(clubList.getList().getSelected()).getId();
			 } else {
			 	 return Utils.noIndex;
			 }
		 } else {
			 return Utils.noIndex;
		 }
	}
	
	/**
	 * Value of the selected result, or Utils.noIndex when nothing is selected or the entry is
	 * null.
	 */
	private int selectedResultValue() {
			if (resultList.getList().getSelected() >= 0) {
				MenuItem item = resultList.getList().getItem(resultList.getList().getSelected());
				if (item != null) {
						return (int)item.getId();
				} else {
						return Utils.noIndex;
				}
			} else {
			   return Utils.noIndex;
			}
	}
	
	/**
	 * Writes to the stroke at getSelectedStroke: club to the value cell, result to the secondary
	 * cell. The penalty is written only when both are set. Returns false if either is missing, but
	 * still writes the one that is set.
	 */
	private boolean saveStrokeSelection() {
		boolean result = true;
		
		ScoreCard round    = getScoreState();
		RoundPlayer   player     = round.getPlayer(playerIndex);
		int           hole       = round.getCurrentHole();
		int           pos        = player.getSelectedStroke(hole);
				
		int        clubValue = selectedClubValue();
		int              penalty = this.penaltyList.getNumber();
		int 		resultValue = selectedResultValue();
		
		// the penalty is stored only for a complete stroke
		if ((clubValue != Utils.noIndex) && (resultValue != Utils.noIndex)) {
			player.setStrokePenalty(hole,pos,penalty);
		} else {
			result = false;
		}
		
		if (clubValue != Utils.noIndex) {
			player.setStrokeClub(hole, pos, clubValue);
		}
		
		if (resultValue != Utils.noIndex) {
			player.setStrokeResult(hole, pos, resultValue);
		}
		
		return result;
	}
	
	/**
	 * Rebuilds the stroke entries as "Stroke 1" to "Stroke n". All entries have value 0, so
	 * strokes are told apart by index.
	 */
	private final void fillStrokeList() {
		ScoreCard round    = getScoreState();
		RoundPlayer   player     = round.getPlayer(playerIndex);
		int           hole       = round.getCurrentHole();
		int           pos        = player.getSelectedStroke(hole);
		int           numStrokes = player.getStrokeCount(hole);
		
		// A hole with no strokes gets one, so the list is never empty.
		if (numStrokes == 0) numStrokes = player.incrementStrokeCount(hole);
		
		strokeList.resetList();	
		for (int i=0;i<numStrokes;i++) {
			strokeList.addItem("Stroke " + (i + 1), 0);
		}
	}
	
	/**
	 * Loads the fields from the stored stroke at getSelectedStroke. A negative club or result means
	 * none is selected. Any positive penalty shows as "1".
	 */
	public void reloadHole() {
		ScoreCard round    = getScoreState();
		RoundPlayer   player     = round.getPlayer(playerIndex);
		int           hole       = round.getCurrentHole();
		int           pos        = player.getSelectedStroke(hole);
		int           numStrokes = player.getStrokeCount(hole);
		
		fillStrokeList();
		strokeList.selectIndex(pos);
		
		int clubId = player.getStrokeClub(hole, pos);
		
		if (clubId >= 0) {
			clubList.selectById(clubId);
			fillResultsForClub();
		} else {
			clubList.selectIndex(Utils.noIndex);
			resultList.getList().clear();
		}
		
		// penalty selection
		boolean isPenalty = false;
		if (player.getStrokePenalty(hole, pos) > 0) isPenalty = true;
		if (isPenalty) {
			penaltyList.setText("1");
		} else {
			penaltyList.setText("0");
		}
		
  
		// The result must be selected after fillResultsForClub, which rebuilds the entries and
		// clears the selection.
		int resultId = player.getStrokeResult(hole, pos);
		if (resultId >= 0) {
			resultList.selectById(resultId);
		} else {
			resultList.selectIndex(Utils.noIndex);
		}
		
		updateResultAvailability();
	}

	/**
	 * Result options depend on the hole's parSlot, the club type, the previous stroke's result
	 * (noIndex for the first stroke) and the stroke position.
	 */
	private void fillResultsForClub() {
		ScoreCard round    = getScoreState();
		RoundPlayer   player     = round.getPlayer(playerIndex);
		int           hole       = round.getCurrentHole();
		int           pos        = player.getSelectedStroke(hole);
		
		// get the id of the club currently selected 
		MenuItem item = clubList.getList().getItem(clubList.getList().getSelected());
		if (item != null) {
			Club                              shot     = GolfDataStore.getInstance().selectClub((int)item.getId());
			if (shot != null) {
				int                                    holeIndex  = getScoreState().getCurrentHole();
				int[]                             holeData      = getScoreState().getCourse().getEntry(getScoreState().getPlayer(0).getTeeIndex()).selectSlot(holeIndex);
				
				int strokeType = shot.getClubType();
				
				int  priorLie   = pos > 0 ?  player.getStrokeResult(hole, pos-1) : Utils.noIndex;
				
				// build the possible results based on the 
				// lie and stroke type
				int              par      = holeData[Course.parSlot];		
				int[]       results  = Club.getLieOptions(par, strokeType, priorLie, pos);
				
				if (results != null && results.length > 0) {
					ItemList list = resultList.getList();
					list.clear();
					
				    // results[0] is the count and entries follow from index 1; {2, a, b} gives two
				    // entries. A null or empty array leaves the old entries but still clears the
				    // selection.
				    for (int i=1;i<=results[0];i++) {
						   list.addItem(Club.describeLie(results[i]), null, null, results[i]);
				   }
				}
				
				resultList.selectIndex(Utils.noIndex);
				updateResultAvailability();
			}
		}
		
	}
	
	/**
	 * Returns 0 when moved to a stroke, 1 when the current stroke lacks a club or a result, and 2
	 * when the last stroke already has result 1024.
	 */
	private int advanceStroke() {
		ScoreCard round    = getScoreState();
		RoundPlayer   player     = round.getPlayer(playerIndex);
		int           hole       = round.getCurrentHole();
		int           pos        = player.getSelectedStroke(hole);
		
		// advance to a new stroke
			
		// events to handle are: 
		// (1) currently on the last stroke and want to advance to a new stroke
		// (2) on stroke other than the last stroke in which case simply
		//     increment the stroke
			
		int clubValue   = selectedClubValue();
		int resultValue = selectedResultValue();
		if ((clubValue != Utils.noIndex) &&
		    (resultValue != Utils.noIndex)) {
				// On an earlier stroke this only moves to the next existing one; no stroke is
				// added.
				int selected = strokeList.getList().getSelected();
					
				// did the user select an existing stroke
				if (selected < player.getStrokeCount(hole) - 1) {
					selected++;
					player.setSelectedStroke(hole, selected);
					reloadHole();
					
					onSelectionChanged(null);
					
					return 0;
				} 
					
				// the user is on the last stroke: no new stroke once holed out
				if (player.getStrokeResult(hole, pos) == 1024) {
					return 2;
				}
					
				player.setSelectedStroke(hole, player.incrementStrokeCount(hole) - 1);
				reloadHole();
				
				onSelectionChanged(null);
				
				return 0;
		} else {
			return 1;
		}
	}
	
	/**
	 * Next Str. saves first and only then advances. Finish recalculates totals before leaving.
	 */
	public void onCommand(Command trigger) {
		ScoreCard round    = getScoreState();
		RoundPlayer   player     = round.getPlayer(playerIndex);
		int           hole       = round.getCurrentHole();
		int           pos        = player.getSelectedStroke(hole);
			
		if (trigger == strokeCommand) {
			if (saveStrokeSelection()) {
				// save the round every third stroke and at the ninth stroke
				if ( pos%3 == 0 || ((pos+1) == 9) ) {
					// Fires at pos 0, 3, 6, 8, 9, 12 and so on (strokes 1, 4, 7, 9, 10, 13).
					// Saving happens before advanceStroke, so the saved round holds the current
					// stroke but not the new one.
					GolfDataStore.getInstance().saveCurrentRound();
				}

				int result = advanceStroke();
				if (result == 1) {
					Utils.showAlert("A new stroke cannot be entered until the current stroke has been filled out correctly.");
				} else if (result == 2) {
					Utils.showAlert("You already holed out. No more strokes can be played on the current hole.");
				} else {	
					// the stroke has been advanced;
					// preset the club of the new stroke from the previous stroke
					getMenu().selectWidget(clubList);
					int currentStroke = player.getSelectedStroke(hole);
					int newClub = player.getStrokeClub(hole, currentStroke);
					// Only a later stroke with no club gets a preset. A prior result of 16 gives
					// club 14, 32 gives 13, and otherwise a prior club of 14 is kept. reloadHole
					// then shows it and rebuilds the results.
					if (currentStroke > 0 && newClub <= 0) {
						int priorClub = player.getStrokeClub(hole, currentStroke-1);
						int priorResult = player.getStrokeResult(hole, currentStroke-1);
						
						if (priorResult == 16) {
							newClub = 14;
							player.setStrokeClub(hole, currentStroke, newClub);
							reloadHole();
							getMenu().selectWidget(resultList);
						} else if (priorResult == 32) {
							newClub = 13;
							player.setStrokeClub(hole, currentStroke, newClub);
							reloadHole();
							getMenu().selectWidget(resultList);
						} else if (priorClub == 14) {
							newClub = 14;
							player.setStrokeClub(hole, currentStroke, newClub);
							reloadHole();
							getMenu().selectWidget(resultList);
						}
					}
				}
			} else {
				Utils.showAlert("A new stroke cannot be entered until the current stroke has been filled out correctly.");
			}
			
		} else if (trigger == finishCommand) {
			recalcHoleStats();
			ScreenNavigator.getInstance().back();
		} 
	}
	
	/**
	 * Tallies only when the last stroke has result 1024. Slots 2 and 3 are reset to 0 first so a
	 * recount can clear them; the first value and slot 1 are overwritten.
	 */
	public void recalcHoleStats() {
		ScoreCard round    = getScoreState();
		RoundPlayer   player     = round.getPlayer(playerIndex);
		int           hole       = round.getCurrentHole();
		int           pos        = player.getSelectedStroke(hole);
		int           numStrokes = player.getStrokeCount(hole);
		
		int        [] holeData  = getScoreState().getCourse().getEntry(getScoreState().getPlayer(0).getTeeIndex()).selectSlot(hole);

		// nothing to tally unless the last stroke holed out
		if (player.getStrokeResult(hole, numStrokes-1) != 1024) return;
		
		// reset the tallies before counting again
		player.setValueAt(2, hole, 0);
		player.setValueAt(3, hole, 0);

		int putts = 0;
		for (int s=0;s<numStrokes;s++) {
			// first stroke on a hole longer than par 3
			if (s==0 && 
					holeData[Course.parSlot] > 3 &&
					(player.getStrokeResult(hole, 0) == 1 || 
					 player.getStrokeResult(hole, 0) == 1024 || 
					 player.getStrokeResult(hole, 0) == 16)) {
				// Set when the first stroke on a hole with parSlot above 3 has result 1, 1024 or
				// 16.
				player.setValueAt(2, hole, 1);
			}
			
			// early strokes, depending on the par of the hole
			if (s<1 && 
					holeData[Course.parSlot] == 3) {
				// Checks the first parSlot - 2 strokes: stroke 0 for 3, strokes 0-1 for 4,
				// strokes 0-2 for 5. Other values never set slot 3.
				if (player.getStrokeResult(hole, s) == 16 || 
				 	player.getStrokeResult(hole, s) == 1024) {
					player.setValueAt(3, hole, 1);
				}
			} else if (s<2 && 
			   			   holeData[Course.parSlot] == 4) {
				if (player.getStrokeResult(hole, s) == 16 || 
				 	player.getStrokeResult(hole, s) == 1024) {
					player.setValueAt(3, hole, 1);
				}				
			} else if (s<3 &&
		    		       holeData[Course.parSlot] == 5) {
				if (player.getStrokeResult(hole, s) == 16 || 
				 	player.getStrokeResult(hole, s) == 1024) {
					player.setValueAt(3, hole, 1);
				}					
			}
			
			// count the later strokes played with club 14
			if (s > 0 && player.getStrokeClub(hole, s) == 14) {
				// Stroke 0 is never counted.
				putts++;
			}
		}
		
		// Total is strokes plus flagged strokes; 5 strokes with one penalty give 6.
		player.setStrokes(hole, player.getTrackedScore(hole));
		player.setValueAt(1, hole, putts);
	}
	
	public void onSelect(int id) {
		if (id == 42) {
			
			for (int i=0;i<=10;i++) {

			}
		}
	}
}
