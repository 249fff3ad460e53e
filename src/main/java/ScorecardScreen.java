/*
 * Scorecard screen for the current round: two labels across the top and below them a six-row
 * ScrollList grid, which viewIndex fills with one of six views. The constructor builds the shared
 * headers array, the labels and the grid's cells; every paint then moves the grid's top below the
 * labels and calls refreshScorecard. refreshScorecard reads the round from GolfDataStore and
 * dispatches to fillStrokes, fillStableford or fillPutts, which write the cell labels and colours.
 * LEFT, RIGHT and the mode command cycle viewIndex; UP and DOWN rewrite round.currentPlayer and
 * round.holeStep through previousHalf and nextHalf, so the chosen half stays in the shared round.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Shows one player's half-round scorecard. The grid holds a 6-hole section (rows 0-2) and a 3-hole
 * section with summary cells (rows 3-5), and viewIndex picks which of six views fills it.
 */
public class ScorecardScreen extends FramedScreen implements ScreenHost,
                                                             ActionListener
{
   /**
    * Rows 0-2 are the six-hole section (hole, par, score) and rows 3-5 the three-hole section with
    * two summary cells appended to each row.
    */
   private ScrollList grid = null;
   private Command modeCommand;
   /**
    * labels[0] shows the current view's header and labels[1] the player and half.
    */
   private TextArea[] labels;
   /**
    * Shared by all instances and built only once. viewIndex indexes it, so headerCount must equal
    * its length and every index needs a case in refreshScorecard.
    */
   private static String[] headers;
   private static int headerCount = 0;

   /**
    * Ranges over 0 to headerCount - 1 and starts at 0 for each new screen instance.
    */
   private int viewIndex = 0;

   public ScorecardScreen()
   {
      super(null, null);

      addCommand(modeCommand = Utils.createCommandWithType("Mode >>", 0, Command.OK));
      addCommand(Utils.getBackCommand());
      setHeader(new BrandTitleBar("Scorecard"));

      // Only the first instance builds the array; later instances reuse it and its count.
      if (headers == null)
      {
         headers = new String[] {
            "Scorecard:",
            "Stableford:",
            "Gross Stableford:",
            "Putts::",
            "Progress Par:",
            "Progress Points:"
         };

         headerCount = headers.length;
      }

      // Must run before the grid is created, because the grid's height is the screen height minus
      // labels[0]'s height.
      layoutLabels();

      int[] rect = getBounds();
      // Six items, reached later through getItem(0) to getItem(5).
      grid =
         new ScrollList(6, rect[3] - labels[0].getBounds()[3],
                        15133671, false);

      buildGrid(grid);

      setHandler(grid);
      setListener(this);
   }

   public int getScreenId()
   {
      return 4;
   }

   public Displayable getDisplayable()
   {
      return this;
   }

   /**
    * Nothing is prepared here; paint refreshes the grid each time it draws.
    */
   public void onEnter()
   {
   }

   /**
    * Widest header in the plain font, used to size labels[0] so it keeps one width whichever view
    * is shown.
    */
   private static int maxHeaderWidth()
   {
      int max = 0;

      int width;
      for (int ix = 0; ix < headerCount; ix++)
      {
         width = Theme.getPlainFont().stringWidth(headers[ix]);

         if (width > max)
            max = width;
      }

      return max;
   }

   public boolean handleKey(int key)
   {
      // getGameAction throws IllegalArgumentException for key codes that are not valid; those keys
      // pass through unchanged.
      try
      {
         if (getGameAction(key) == Canvas.LEFT)
            key = KEY_CLEAR;
      }
      catch (Exception ex)
      {
      }

      return super.handleKey(key);
   }

   private void layoutLabels()
   {
      int[] rect = getBounds();
      int[] sizes = Utils.getScreenSize();

      if (labels == null)
      {
         labels = new TextArea[2];

         labels[0] =
            new TextArea(this, "Hole Distribution:", 0, 0,
                         ScrollList.colorOffWhite, 6259552);
         // Padding depends on sizes[0]: 4 px below 208, otherwise 8.
         labels[0].paddingY = sizes[0] < 208 ? 4 : 8;
         labels[0].setForegroundColor(1987106);
         labels[0].setBackgroundColor(15133669);
         labels[0].alignment = Graphics.HCENTER;
         labels[0].layout();

         labels[1] =
            new TextArea(this, "Alex", 0, 0, ScrollList.colorOffWhite,
                         8693381);
         labels[1].setBackgroundColor(15133669);
         labels[1].setForegroundColor(ScrollList.colorBlack);
         labels[1].paddingY = sizes[0] < 208 ? 4 : 8;
         labels[1].alignment = Graphics.HCENTER;
         labels[1].layout();

         // Both labels go into the root group only once, inside the null check, so repeated
         // layouts do not add duplicates.
         getRootItem().addWidget(this, labels[0]);
         getRootItem().addWidget(this, labels[1]);
      }

      // Both labels share the screen's top edge, side by side.
      for (int ix = 0; ix < labels.length; ix++)
         labels[ix].setY(rect[1]);

      // labels[0] gets the widest header plus 3 px and labels[1] the rest: a 240 px screen with
      // labels[0] 110 px wide gives labels[1] 130 px at x rect[0] + 110.
      labels[0].setWidth(maxHeaderWidth() + 3);
      labels[1].setWidth(rect[2] - labels[0].getBounds()[2]);

      labels[0].setX(rect[0]);
      labels[0].paddingX = 3;
      labels[1].setX(rect[0] + labels[0].getBounds()[2]);
   }

   public void paint(Graphics g)
   {
      if (grid == null)
         return;

      try
      {
         // Sets element 1 of the handler bounds to the bottom edge of labels[0] before each paint,
         // then rewrites every cell from the current round.
         super.getHandlerBounds()[1] =
            labels[0].getBounds()[1] + labels[0].getBounds()[3];

         refreshScorecard(grid);
      }
      catch (Exception ex)
      {
         // A failure while refreshing is printed and the paint continues, so the screen still
         // draws with the cells' previous text.
         ex.printStackTrace();
      }

      super.paint(g);
   }

   /**
    * Creates every cell once; the fill methods later only change labels, fonts and colours of
    * these cells, so their indexes must match what this method adds.
    */
   private void buildGrid(ScrollList list)
   {
      ScoreCard round =
         GolfDataStore.getInstance().getRound();

      // The label column starts as wide as "HOLE " in bold, and the six hole columns share what
      // remains.
      int width = Theme.getBoldFont().stringWidth("HOLE ");

      int remaining = getBounds()[2] - width;
      int sx = remaining / 6;
      int rem = sx * 6 + width;

      // The rounding remainder goes to the label column so the columns fill the width exactly: 240
      // px with "HOLE " at 40 px gives sx 33, 6 * 33 + 40 = 238, so the label column becomes 42.
      if (rem < getBounds()[2])
         width += getBounds()[2] - rem;

      // holeStep -1 is treated as the front half and 8 as the back half, whose holes start at
      // index 9.
      int base = round.holeStep;

      if (base == -1)
         base = 0;
      else if (base == 8)
         base = 9;

      int ink = ScrollList.colorBlack;
      int fill = ScrollList.colorOffWhite;

      String caption;

      // Rows 0-2 get seven cells each: cell 0 holds the row title and cells 1 to 6 are hole
      // columns.
      for (int ix = 0; ix < 3; ix++)
      {
         for (int jx = 0; jx < 7; jx++)
         {
            if (jx == 0 && ix == 0)
               caption = "Hole";
            else if (jx == 0 && ix == 1)
               caption = "Par";
            else if (jx == 0 && ix == 2)
               caption = Utils.emptyText;
            else if (ix == 0)
               caption = String.valueOf(jx + base);
            else
               caption = Utils.emptyText;

            // Every cell but the last in a row gets lineDivider.
            TextStyle cell =
               list.getItem(ix).addStyledCell(caption, fill, ink, ScrollList.flagDown,
                                     ScrollList.lineBottom,
                                     (jx < 6 ? ScrollList.lineDivider : ScrollList.lineNone),
                                     sx);

            // Row 0 is the bold hole-number row, row 1 the par row with its own fill, and row 2
            // the bold score row.
            if (ix == 0)
            {
               cell.font = Theme.getBoldFont();
               cell.fillColor = 1987106;
               cell.textColor = ScrollList.colorOffWhite;
            }
            else if (ix == 1)
            {
               cell.fillColor = 15133669;
            }
            else if (ix == 2)
            {
               cell.font = Theme.getBoldFont();
            }

            // Only the label column gets the width of "HOLE ".
            if (jx == 0)
               cell.setWidth(width);
         }
      }

      // Rows 3-5 get four cells each: a title cell and three hole columns; their captions 7 to 9
      // are rewritten by the fill methods.
      for (int ix = 0; ix < 3; ix++)
      {
         for (int jx = 0; jx < 4; jx++)
         {
            if (jx == 0 && ix == 0)
               caption = "Hole";
            else if (jx == 0 && ix == 1)
               caption = "Par";
            else if (jx == 0 && ix == 2)
               caption = Utils.emptyText;
            else if (ix == 0)
               caption = String.valueOf(jx + 6);
            else
               caption = Utils.emptyText;

            TextStyle cell =
               list.getItem(ix + 3).addStyledCell(caption, fill, ink, ScrollList.flagDown,
                                         ScrollList.lineBottom,
                                         (jx < 3 ? ScrollList.lineDivider : ScrollList.lineNone),
                                         sx);

            if (ix == 0)
            {
               cell.font = Theme.getBoldFont();
               cell.fillColor = 1987106;
               cell.textColor = ScrollList.colorOffWhite;
            }
            else if (ix == 1)
            {
               cell.fillColor = 15133669;
            }
            else if (ix == 2)
            {
               cell.font = Theme.getBoldFont();
            }

            if (jx == 0)
                cell.setWidth(width);
         }
      }

      // Cells 4 and 5 of rows 3-5 hold a summary title and value, each sx + sx / 2 + 1 wide: sx 33
      // gives 50 px. The fill methods write cell 5, and some also retitle cell 4 of row 4.
      list.getItem(3).addStyledCell("Str:", 8693381,
                            1987106, ScrollList.flagUp,
                            ScrollList.lineNone, ScrollList.lineNone,
                            sx + (sx / 2) + 1).font = Theme.getBoldFont();
      list.getItem(3).addStyledCell(Utils.emptyText, 8693381,
                            1987106,
                            ScrollList.flagDown, ScrollList.lineNone,
                            ScrollList.lineNone, sx + (sx / 2) + 1);
      list.getItem(4).addStyledCell("OP:", 8693381,
                            1987106, ScrollList.flagUp,
                            ScrollList.lineNone, ScrollList.lineNone,
                            sx + (sx / 2) + 1).font = Theme.getBoldFont();
      list.getItem(4).addStyledCell(Utils.emptyText, 8693381,
                            1987106,
                            ScrollList.flagDown, ScrollList.lineNone,
                            ScrollList.lineNone, sx + (sx / 2) + 1);
      // Row 5's summary cells take lineBottom, like the grid cells above them, unlike rows 3 and
      // 4.
      list.getItem(5).addStyledCell("OP:", 8693381,
                            1987106, ScrollList.flagUp,
                            ScrollList.lineBottom, ScrollList.lineNone,
                            sx + (sx / 2) + 1).font = Theme.getBoldFont();
      list.getItem(5).addStyledCell(Utils.emptyText, 8693381,
                            1987106,
                            ScrollList.flagDown, ScrollList.lineBottom,
                            ScrollList.lineNone, sx + (sx / 2) + 1);
   }

   /**
    * Strokes view for the half starting at base. Holes at or past roundInfo.holeNumber show "-" and
    * stay out of every total, though their par is still shown. With gross set, the score row shows
    * the running score-minus-par total instead of each score.
    */
   private void fillStrokes(ScrollList list, ScoreCard round, int[] stats,
                           boolean gross)
   {
      RoundPlayer player = null;
      Course course = null;
      int playerIndex = round.currentPlayer;
      int base = round.holeStep;
      int courseIndex = round.getPlayer(playerIndex).getTeeIndex();

      course = round.getCourse();
      player = round.getPlayer(round.currentPlayer);

      int[] data = new int[4];
      int par = 0;
      int play = 0;
      int scoredPar = 0;
      int overPar = 0;
      int val;

      // holeStep 8 marks the back half; base 9 makes the loops read holes 9 to 17 and show them as
      // 10 to 18.
      if (base == 8)
         base = 9;

      for(int ix = 0; ix < 6; ix++)
      {
         data = course.getHoleData(courseIndex, base + ix);

         // Par counts toward scoredPar only for played holes with a positive score, so the final
         // delta compares strokes only with the par of holes actually scored.
         if (ix + base < round.roundInfo.holeNumber
             && round.getPlayer(playerIndex).getStrokes(ix + base) > 0)
            scoredPar += data[Course.parSlot];

         // fill the rest
         list.getItem(0).getCell(ix + 1).label = String.valueOf(ix + 1 + base);
         list.getItem(1).getCell(ix + 1).label =
            String.valueOf(data[Course.parSlot]);

         if (ix + base < round.roundInfo.holeNumber)
         {
            val = round.getPlayer(playerIndex).getStrokes(ix
               + base);
            par += data[Course.parSlot];
            play = play + (val > 0
               ? val
               : 0);

            // Running over/under par: par 4 scored 5 gives +1, then par 3 scored 3 keeps +1. A
            // hole with no score (val <= 0) leaves it as it is and shows "-".
            if (val > data[Course.parSlot])
               overPar = overPar + (val - data[Course.parSlot]);
            else if (val > 0)
               overPar = overPar - (data[Course.parSlot] - val);

            if (! gross)
            {
               list.getItem(2).getCell(ix + 1).label = (val <= 0 ? "-" : String.valueOf(val));
               setScoreColor(list.getItem(2).getCell(ix + 1), val, data[Course.parSlot]);
            }
            else
            {
               list.getItem(2).getCell(ix + 1).label = (val <= 0 ? "-" : overPar > 0 ? "+" + String.valueOf(overPar)
               : String.valueOf(overPar));
            }
         }
         else
            list.getItem(2).getCell(ix + 1).label = "-";

      }

      // Same as the loop above for the last three holes of the half, with indices ix + 6 + base
      // and shown numbers ix + 7 + base.
      for (int ix = 0; ix < 3; ix++)
      {
         data = course.getHoleData(courseIndex, ix + 6 + base);

         if (ix + 6 + base < round.roundInfo.holeNumber
             && round.getPlayer(playerIndex).getStrokes(ix + 6 + base) > 0)
            scoredPar += data[Course.parSlot];

         list.getItem(3).getCell(ix + 1).label =
            String.valueOf(ix + 7 + base);
         list.getItem(4).getCell(ix + 1).label =
            String.valueOf(data[Course.parSlot]);

         if (ix + 6 + base < round.roundInfo.holeNumber)
         {
            val = round.getPlayer(playerIndex).getStrokes(ix
               + 6 + base);
            par += data[Course.parSlot];
            play = play + (val > 0
               ? val
               : 0);

            if (val > data[Course.parSlot])
               overPar = overPar + (val - data[Course.parSlot]);
            else if (val > 0)
               overPar = overPar - (data[Course.parSlot] - val);

            if (! gross)
            {
               list.getItem(5).getCell(ix + 1).label = (val <= 0 ? "-" : String.valueOf(val));
               setScoreColor(list.getItem(5).getCell(ix + 1), val, data[Course.parSlot]);
            }
            else
            {
               list.getItem(5).getCell(ix + 1).label = (val <= 0 ? "-" : overPar > 0 ? "+" + String.valueOf(overPar)
               : String.valueOf(overPar));
            }
         }
         else
            list.getItem(5).getCell(ix + 1).label = "-";
      }

      String text = null;
      int delta = 0;

      // Front half uses stats[7] and stats[6], back half stats[9] and stats[8], in the value cells
      // beside the "Str:" and "Sbf:" titles.
      if (base == 0)
      {
         list.getItem(3).getCell(5).label = String.valueOf(stats[7]);
         list.getItem(4).getCell(5).label = String.valueOf(stats[6]);
      }
      else
      {
         list.getItem(3).getCell(5).label = String.valueOf(stats[9]);
         list.getItem(4).getCell(5).label = String.valueOf(stats[8]);
      }

      // Over or under the par of the scored holes: "-" when level, "+N" over, "-N" under.
      delta = play - scoredPar;

      if (delta == 0)
         text = "-";
      else if (delta < 0)
         text = Utils.emptyText + delta;
      else
         text = "+" + delta;

      list.getItem(5).getCell(5).label = text;
   }

   /**
    * Points view. computeSlotRange gets strokes, par, stroke index and playing handicap and
    * returns an array: entry 0 is shown normally and entry 1 with gross set. With relative set,
    * each cell shows the running sum of positive points as "+N", or "-" while that sum is 0.
    * grossPoints always sums entry 1.
    */
   private void fillStableford(ScrollList list, ScoreCard round,
                              int[] stats, boolean gross, boolean relative)
   {
      RoundPlayer player = null;
      Course course = null;
      int playerIndex = round.currentPlayer;
      int base = round.holeStep;
      int courseIndex = round.getPlayer(playerIndex).getTeeIndex();

      course = round.getCourse();
      player = round.getPlayer(round.currentPlayer);

      int[] data = new int[4];
      int par = 0;
      int play = 0;
      int scoredPar = 0;
      int grossPoints = 0;
      int val;
      // Chooses which entry of computeSlotRange's result is shown and totalled.
      int column = gross ? 1 : 0;
      String text = null;

      int nett = 0;
      int[] res;

      if (base == 8)
         base = 9;

      for (int ix = 0; ix < 6; ix++)
      {
         data = course.getHoleData(courseIndex, base + ix);

         // fill the rest
         list.getItem(0).getCell(ix + 1).label = String.valueOf(ix + 1 + base);
         list.getItem(1).getCell(ix + 1).label =
            String.valueOf(data[Course.parSlot]);

         if (ix + base < round.roundInfo.holeNumber)
         {
            val = round.getPlayer(playerIndex).getStrokes(ix
               + base);
            // As in fillStrokes, only holes with a positive score add their par to scoredPar for
            // the final delta.
            if (val > 0)
               scoredPar += data[Course.parSlot];
            par += data[Course.parSlot];
            play = play + (val > 0
               ? val
               : 0);

            res =
               RoundPlayer.computeSlotRange(val, data[Course.parSlot],
                                      data[Course.strokeIndexSlot],
                                      player.getPlayingHandicap());

            if (res[column] > 0)
               nett = nett + res[column];

            if (! relative)
            {
               list.getItem(2).getCell(ix + 1).label =
                  String.valueOf(res[column]);
               // Points are coloured against a reference of 2: 2 gets colorBrightCopy, 3 gets
               // colorBlackCopy, 1 gets colorRedCopy and 0 or less stays colorBlack.
               setScoreColor(list.getItem(2).getCell(ix + 1), res[column],
                             2);
            }
            else
            {
               list.getItem(2).getCell(ix + 1).label =
                  (nett > 0 ? "+" + String.valueOf(nett) : "-");
            }

            grossPoints = grossPoints + res[1];

         }
         else
            list.getItem(2).getCell(ix + 1).label = "-";
      }

      for (int ix = 0; ix < 3; ix++)
      {
         data = course.getHoleData(courseIndex, ix + 6 + base);

         list.getItem(3).getCell(ix + 1).label =
            String.valueOf(ix + 7 + base);
         list.getItem(4).getCell(ix + 1).label =
            String.valueOf(data[Course.parSlot]);

         if (ix + 6 + base < round.roundInfo.holeNumber)
         {
            val = round.getPlayer(playerIndex).getStrokes(ix
               + 6 + base);
            if (val > 0)
               scoredPar += data[Course.parSlot];
            par += data[Course.parSlot];
            play = play + (val > 0
               ? val
               : 0);

            res =
               RoundPlayer.computeSlotRange(val, data[Course.parSlot],
                                      data[Course.strokeIndexSlot],
                                      player.getPlayingHandicap());

            if (res[column] > 0)
               nett = nett + res[column];

            if (! relative)
            {
               list.getItem(5).getCell(ix + 1).label =
                  String.valueOf(res[column]);
               setScoreColor(list.getItem(5).getCell(ix + 1), res[column],
                             2);
            }
            else
            {
               list.getItem(5).getCell(ix + 1).label =
                  (nett > 0 ? "+" + String.valueOf(nett) : "-");
            }

            grossPoints = grossPoints + res[1];
         }
         else
            list.getItem(5).getCell(ix + 1).label = "-";
      }

      text = null;
      int delta = 0;

      if (base == 0)
      {
         list.getItem(3).getCell(5).label = String.valueOf(stats[7]);

         // The gross view retitles row 4's summary cell to "Gross:" and shows the summed gross
         // points; refreshScorecard sets the title back to "Sbf:" on the next refresh.
         if (gross)
         {
            list.getItem(4).getCell(4).label = "Gross:";
            list.getItem(4).getCell(5).label = String.valueOf(grossPoints);
         }
         else
            list.getItem(4).getCell(5).label = String.valueOf(stats[6]);

      }
      else
      {
         list.getItem(3).getCell(5).label = String.valueOf(stats[9]);

         if (gross)
         {
            list.getItem(4).getCell(4).label = "Gross:";
            list.getItem(4).getCell(5).label = String.valueOf(grossPoints);
         }
         else
            list.getItem(4).getCell(5).label = String.valueOf(stats[8]);

      }

      // Same strokes-minus-scored-par total as in fillStrokes, so the over/under cell matches
      // across views.
      delta = play - scoredPar;

      if (delta == 0)
         text = "-";
      else if (delta < 0)
         text = Utils.emptyText + delta;
      else
         text = "+" + delta;

      list.getItem(5).getCell(5).label = text;
   }

   /**
    * Putts view. Putts come from getValueAt(1, hole), negatives count as 0, and their total goes
    * under "Putts:". The over/under cell still compares strokes from getStrokes with par.
    */
   private void fillPutts(ScrollList list, ScoreCard round, int[] stats)
   {
      RoundPlayer player = null;
      Course course = null;
      int playerIndex = round.currentPlayer;
      int base = round.holeStep;
      int courseIndex = round.getPlayer(playerIndex).getTeeIndex();

      course = round.getCourse();
      player = round.getPlayer(round.currentPlayer);

      int[] data = new int[4];
      int par = 0;
      int play = 0;
      int scoredPar = 0;
      int puttCount = 0;

      int putts;

      if (base == 8)
         base = 9;

      for (int ix = 0; ix < 6; ix++)
      {
         data = course.getHoleData(courseIndex, ix + base);

         // fill the rest
         list.getItem(0).getCell(ix + 1).label = String.valueOf(ix + 1 + base);
         list.getItem(1).getCell(ix + 1).label =
            String.valueOf(data[Course.parSlot]);

         if (ix + base < round.roundInfo.holeNumber)
         {
            putts = 0;
            // putts first holds the hole's strokes for the over/under totals, then is reused for
            // the putt count read from getValueAt.
            putts = round.getPlayer(playerIndex).getStrokes(ix
               + base);
            if (putts > 0)
               scoredPar = scoredPar + data[Course.parSlot];
            par = par + data[Course.parSlot];
            play = play + (putts > 0
               ? putts
               : 0);
            putts = round.getPlayer(playerIndex).getValueAt(1,
                                                                  ix
                                                                  + base);

            if (putts < 0)
               putts = 0;

            puttCount += putts;

            list.getItem(2).getCell(ix + 1).label = String.valueOf(putts);
            // Putts are coloured against a reference of 2: 2 gets colorBrightCopy, 1 colorRedCopy
            // and 3 colorBlackCopy.
            setScoreColor(list.getItem(2).getCell(ix + 1), putts, 2);
         }
         else
            list.getItem(2).getCell(ix + 1).label = "-";
      }

      for (int ix = 0; ix < 3; ix++)
      {
         data = course.getHoleData(courseIndex, ix + 6 + base);

         list.getItem(3).getCell(ix + 1).label =
            String.valueOf(ix + 7 + base);
         list.getItem(4).getCell(ix + 1).label =
            String.valueOf(data[Course.parSlot]);

         if (ix + 6 + base < round.roundInfo.holeNumber)
         {
            putts = 0;
            putts = round.getPlayer(playerIndex).getStrokes(ix
               + 6 + base);
            if (putts > 0)
               scoredPar = scoredPar + data[Course.parSlot];
            par = par + data[Course.parSlot];
            play = play + (putts > 0
               ? putts
               : 0);
            putts = round.getPlayer(playerIndex).getValueAt(1,
                                                                  ix + 6
                                                                  + base);

            if (putts < 0)
               putts = 0;

            puttCount += putts;

            list.getItem(5).getCell(ix + 1).label = String.valueOf(putts);
            setScoreColor(list.getItem(5).getCell(ix + 1), putts, 2);

         }
         else
            list.getItem(5).getCell(ix + 1).label = "-";
      }

      String text = null;
      int delta = 0;

      if (base == 0)
      {
         list.getItem(3).getCell(5).label = String.valueOf(stats[7]);
         // Both halves retitle row 4's summary cell; refreshScorecard restores "Sbf:" before the
         // next view is filled.
         list.getItem(4).getCell(4).label = "Putts:";
         list.getItem(4).getCell(5).label = String.valueOf(puttCount);
      }
      else
      {
         list.getItem(3).getCell(5).label = String.valueOf(stats[9]);
         list.getItem(4).getCell(4).label = "Putts:";
         list.getItem(4).getCell(5).label = String.valueOf(puttCount);
      }

      delta = play - scoredPar;

      if (delta == 0)
         text = "-";
      else if (delta < 0)
         text = Utils.emptyText + delta;
      else
         text = "+" + delta;

      list.getItem(5).getCell(5).label = text;
   }

   private void refreshScorecard(ScrollList list)
   {
      ScoreCard round =
         GolfDataStore.getInstance().getRound();

      // Negative player or half indices are clamped to 0 and written back into the shared round,
      // so later reads also see the clamped values.
      if (round.currentPlayer < 0)
         round.currentPlayer = 0;

      if (round.holeStep < 0)
         round.holeStep = 0;

      int playerIndex = round.currentPlayer;
      int base = round.holeStep;

      setTitle("Scorecard");

      // Resets the summary title that the gross Stableford and putts views overwrite, so the other
      // views show "Sbf:".
      list.getItem(4).getCell(4).label = "Sbf:";

      int[] stats = round.computePlayerStats(playerIndex, -1);

      // Score cells get a plain fill first, since only some modes recolour them.
      for (int ix = 0; ix < 6; ix++)
         list.getItem(2).getCell(ix + 1).fillColor =
            ScrollList.colorOffWhite;

      for (int ix = 0; ix < 3; ix++)
         list.getItem(5).getCell(ix + 1).fillColor =
            ScrollList.colorOffWhite;

      // Views by header: 0 strokes, 1 points from entry 0, 2 gross points from entry 1, 3 putts, 4
      // running over/under par, 5 running points total.
      switch (viewIndex)
      {
         case 0:
            fillStrokes(list, round, stats, false);

            break;

         case 1:
            fillStableford(list, round, stats, false, false);

            break;

         case 2:
            fillStableford(list, round, stats, true, false);

            break;

         case 3:
            fillPutts(list, round, stats);

            break;

         case 4:
            fillStrokes(list, round, stats, true);

            break;

         case 5:
            fillStableford(list, round, stats, false, true);
      }

      labels[0].setLabel(headers[viewIndex], false);

      // Below 176 in sizes[0] the label shows only initials and half, such as "XY OUT"; otherwise
      // the handicap is added, as in "XY (hcp 12) IN".
      if (Utils.getScreenSize()[0] < 176)
         labels[1].setLabel(round.getPlayer(playerIndex).getInitials()
                            + (base == 0 ? " OUT" : " IN"), false);
      else
      {
         labels[1].setLabel(round.getPlayer(playerIndex).getInitials()
                            + " (hcp "
                            + round.getPlayer(playerIndex).getPlayingHandicap()
                            + ")" + (base == 0 ? " OUT" : " IN"), false);
      }
   }

   /**
    * Resets both colours, then picks the text colour by distance from par; with par 4, 6 gets
    * colorBlackCopy2, 3 colorRedCopy, 2 colorAmberCopy and 4 colorBrightCopy. A score of 0 or less
    * stays colorBlack.
    */
   private void setScoreColor(TextStyle style, int score, int par)
   {
      style.fillColor = ScrollList.colorOffWhite;
      style.textColor = ScrollList.colorBlack;

      if (score <= 0)
         style.textColor = ScrollList.colorBlack;
      else if (score == par + 1) // +1
         style.textColor = ScrollList.colorBlackCopy;
      else if (score == par + 2) // +2
         style.textColor = ScrollList.colorBlackCopy2;
      else if (score >= par + 3) // +3
         style.textColor = ScrollList.colorBlackCopy3;
      else if (score == par - 1) // -1
         style.textColor = ScrollList.colorRedCopy;
      else if (score <= par - 2) // -2
         style.textColor = ScrollList.colorAmberCopy;
      else if (score == par) // 0
         style.textColor = ScrollList.colorBrightCopy;
   }

   public void onSelect(int key)
   {
      int action = Utils.safeGameAction(this, key);

      switch(action)
      {
         // UP and DOWN move between player halves, while LEFT and RIGHT move between views.
         case Canvas.UP:
         {
            previousHalf();
         }
         break;

         case Canvas.LEFT:
         {
            // Wraps around: LEFT from view 0 goes to view 5 and RIGHT from view 5 goes to view 0.
            if (viewIndex > 0)
               viewIndex--;
            else
               viewIndex = headerCount - 1;

            repaint();
         }
         break;

         case Canvas.RIGHT:
         {
            if (viewIndex < headerCount - 1)
               viewIndex++;
            else
               viewIndex = 0;

            repaint();
         }
         break;

         case Canvas.DOWN:
         {
            nextHalf();
         }
      }
   }

   public void onCommand(Command c)
   {
      // Any command that is not of type BACK, which here is the mode command, advances the view
      // the same way RIGHT does.
      if (c.getCommandType() == Command.BACK)
         ScreenNavigator.getInstance().back();
      else
      {
         if (viewIndex < headerCount - 1)
            viewIndex++;
         else
            viewIndex = 0;

         repaint();
      }
   }

   /**
    * Steps forward through every player's halves: front (0) to back (8) for the same player, and
    * back to the next player's front. With two players the order is P0 front, P0 back, P1 front,
    * P1 back, then P0 front again. Any other holeStep value is left unchanged.
    */
   private void nextHalf()
   {
      ScoreCard round = GolfDataStore.getInstance().getRound();
      int playerIndex = round.currentPlayer;
      int holeStep = round.holeStep;


      if (holeStep == 8 && playerIndex == round.getPlayerCount() - 1)
      {
         playerIndex = 0;
         holeStep = 0;
      }
      else if (holeStep == 8 && playerIndex < round.getPlayerCount() - 1)
      {
         playerIndex++;
         holeStep = 0;
      }
      else if (holeStep == 0)
         holeStep = 8;


      // Written to the shared round, so refreshScorecard and the fill methods pick up the new half
      // on the next paint.
      round.currentPlayer = playerIndex;
      round.holeStep = holeStep;

      repaint();
   }

   /**
    * Reverse of nextHalf. A back half goes to the same player's front half, and a front half goes
    * to the previous player's back half. Player 0's front half wraps to the last player's back
    * half.
    */
   private void previousHalf()
   {
      ScoreCard round = GolfDataStore.getInstance().getRound();
      int playerIndex = round.currentPlayer;
      int holeStep = round.holeStep;

      if (holeStep == 0 && playerIndex == 0)
      {
         playerIndex = round.getPlayerCount() - 1;
         holeStep = 8;
      }
      else if (holeStep == 0 && playerIndex > 0)
      {
         playerIndex--;
         holeStep = 8;
      }
      else if (holeStep == 0)
         holeStep = 8;
      else if (holeStep == 8)
         holeStep = 0;

      round.currentPlayer = playerIndex;
      round.holeStep = holeStep;

      repaint();
   }
}
