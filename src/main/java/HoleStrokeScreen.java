/*
 * Records GPS positions for a golf hole and shows live distances from the current fix. It is a
 * single shared canvas that registers itself as a listener on a GPS service. onEnter builds the
 * widgets once, resets the display when the course or hole changes, syncs the unit mode and
 * command menu from the game settings, and then shows either a connect/setup button or the main
 * panel, depending on whether GPS is enabled and connected. Each fix arrives in onItemChanged,
 * which updates the coordinates and distances and keeps the fix as lastPosition. The Record button
 * copies lastPosition into the tee, stroke or hole-entry point picked in positionField.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

public class HoleStrokeScreen extends MenuCanvas implements ActionListener, ScreenHost,
  ButtonListener, ResultListener {
  /**
   * Fetched lazily by getGps, so code reads it through getGps() and not through this field.
   */
  private GpsService gps = null;
  private Command resetCommand, recordCommand, strokeDetailsCommand;
  private Command distanceUnitsCommand, strokeLengthsCommand;
  private Button gpsButton;
  private TextArea latitudeField, longitudeField, accuracyField;
  private Command surveyCommand;
  /**
   * Six label/value pairs built by buildPanel. Labels 0-2 read 200/150/100 and labels 3-5 read
   * Front/Middle/Back. onItemChanged writes entryDistances[i] from stroke-list entry i.
   */
  private TextArea[] entryLabels = new TextArea[6], entryDistances = new TextArea[6];
  private SelectField positionField;
  private Button recordButton;
  private TextArea statusField;
  /**
   * Index 0 is the row for the distance from the tee, and index 1 is the row for the current
   * stroke.
   */
  private TextArea[] distanceLabels = new TextArea[2], distanceValues = new TextArea[2];
  public WidgetGroup screenPanel = null, overlayPanel = null;
  /**
   * Set when a hole-list entry gets a position; the reset command then saves the course.
   */
  private boolean strokeAdded = false;
  /**
   * Course id and hole index seen on the last refresh; hasHoleChanged compares the round against
   * these.
   */
  private int lastCourseId = -1, lastHoleNumber = -1;
  // 0 = meters, otherwise yards
  private int unitMode = 0;
  private static HoleStrokeScreen instance = null;
  /**
   * Becomes true after a type-2 result. While it is true, onEnter reconnects automatically when
   * GPS is enabled but not connected, instead of showing the Connect button.
   */
  private boolean gpsConnected = false;
  /**
   * Starts as an empty sentence and is replaced by each fix. Recording copies its latitude and
   * longitude, and the next fix measures its movement from it.
   */
  private GpsSentence lastPosition = new GpsSentence();
  
  public int getScreenId() {
    return 999;
  }

  public Displayable getDisplayable() {
    return this;
  }

  public void onEvent(int event) {
  }

  /**
   * Creates the screen and its header on the first call. addListener runs on every call, not only
   * the first, so the instance is handed to the GPS service each time a caller fetches the screen.
   */
  public static HoleStrokeScreen getInstance() {
    if (instance == null) {
      instance = new HoleStrokeScreen();
      instance.setHeader(new BrandTitleBar("GPS"));
    }
    instance.getGps().addListener(instance);
    return instance;
  }

  /**
   * Read anew on each use rather than cached, so every step works on whatever round the store
   * currently holds.
   */
  private ScoreCard getGame() {
    return GolfDataStore.getInstance().getRound();
  }

  /**
   * Only a touch on the position field triggers a refresh.
   */
  public void onMapTouched(Widget item) {
    // The returned round is not used.
    getGame();
    if (item == positionField) {
      repaint();
    }
  }

  /**
   * Returns true once per course or hole change, because it also stores the new course and hole.
   * The initial lastHoleNumber of -1, and the reset to -1 when leaving, make the next refresh
   * reset the display: no hole has that index, while a course without an id has courseId -1.
   */
  private boolean hasHoleChanged() {
    boolean changed = false;
    if ((lastCourseId != getGame().getCourse().courseId) ||
    (lastHoleNumber != getGame().getCurrentHole())) {
      lastCourseId = getGame().getCourse().courseId;
      lastHoleNumber = getGame().getCurrentHole();
      changed = true;
    }
    return changed;
  }

  /**
   * Result codes handled: 2 reruns onEnter and then marks the screen as connected, 7 and 8 clear
   * the display and alert, and 4 or any other code does nothing. Because onEnter runs before
   * gpsConnected is set, that refresh still sees the previous flag value.
   */
  public void onResult(int type, String result) {
    if (type == 2) {
      // Successfully connected - refresh everything
      onEnter();
      gpsConnected = true;
    } else if (type != 4) {
      if (type == 7) {
        // Could not connect to GPS device
        clearDisplay();
        Utils.showAlert("No connection could be made with the Bluetooth device!");
      } else if (type == 8) {
        clearDisplay();
        Utils.showAlert("You need to specify a bluetooth device first.");
      }
    }
  }

  /**
   * Private, so the screen is built only through getInstance. surveyCommand is created here but
   * not added to the menu; onCommand still routes it to recording.
   */
  private HoleStrokeScreen() {
    // Menu commands
    addCommand(recordCommand = Utils.createCommandWithType("Record Position", 0, Command.OK));
    addCommand(strokeDetailsCommand = Utils.createCommandWithType("Stroke Details", 1, Command.OK));
    addCommand(strokeLengthsCommand = Utils.createCommandWithType("Show 'Stroke Lengths'", 2, Command.OK));
    addCommand(distanceUnitsCommand = Utils.createCommandWithType("Distances in 'Yards'", 3, Command.OK));
    // Acts as the leave command: onCommand disconnects, saves if needed and goes back.
    addCommand(resetCommand = Utils.getDefaultCommand(0));
    surveyCommand = Utils.createCommandWithType(Utils.localize("Survey"), 0, Command.OK);
    super.setMode(0);
    super.setBackgroundColor(0xe7ebe7);
    setListener(this);
  }

  /**
   * Taken from ProfileCardScreens on first use and then kept.
   */
  private GpsService getGps() {
    if (gps == null) {
      gps = ProfileCardScreens.getInstance().getGpsService();
    }
    return gps;
  }

  public void onButtonPressed(Button button) {
    if (button == gpsButton) {
      // Attempt to connect (or reconnect) to the GPS device
      boolean gpsOn = GolfDataStore.getInstance().getGameSettings().isGpsEnabled(),
        gpsReady = getGps().isConnected();
      // With GPS disabled in the settings, the device list screen is pushed so a device can be
      // chosen.
      if (!gpsOn) {
        ScreenNavigator.getInstance().push(DeviceListScreen.getInstance());
      } else {
        // A connection is started only when GPS is enabled and not yet connected. Pressing the
        // button while already connected does nothing.
        if (!gpsReady) {
          if (gpsOn) {
            if (!getGps().isConnected()) {
              String url = GolfDataStore.getInstance().getGameSettings().getDevice().url;
              // Sets the configured device's connection URL before starting the connection.
              getGps().setUrl(url);
              connectGps();
            }
          }
        }
      }
    } else if (button == recordButton) {
      // If recording a position
      ScoreCard game = getGame();
      // Only player 0's strokes are read and written here.
      RoundPlayer player = game.getPlayer(0);
      int holeIndex = game.getCurrentHole(),
        holeValue = player.getSelectedStroke(holeIndex),
        holeCount = player.getStrokeCount(holeIndex);
      boolean handled = false;
      // A result of 1024 on the selected stroke stops recording, as the alert says, and returns
      // before the list is rebuilt.
      if (player.getStrokeResult(holeIndex, holeValue) == 1024) {
        Utils.showAlert("You already holed out. No more strokes can be played on the current hole.");
        return;
      }
      // The selected item's id decides what gets recorded; see the id ranges in rebuildStrokeList.
      // With no selection (every entry placed) the code is -1, which asks for a position.
      int strokeCode = positionField.getList().getSelected() < 0 ? -1
        : (int)positionField.getList().getItem(positionField.getList().getSelected()).getId();
      // Tee off writes the fix into cell 0's point and sets the stroke count to the selected
      // stroke plus one. For example, a selected stroke of 0 gives a count of 1.
      if (strokeCode == 999) {
        // Recording a tee off position
        player.getCell(holeIndex,0, true).getPoint().setCoordinates(lastPosition.getLatitude(), lastPosition.getLongitude());
        player.setStrokeCount(holeIndex, holeValue + 1);
        handled = true;
      } else if ((strokeCode >= 1000) && (strokeCode <= 1999)) {
        // Recording a normal stroke position
        int strokeIndex = strokeCode - 1000;
        player.setSelectedStroke(holeIndex, strokeIndex + 1);
        holeCount++;
        player.setStrokeCount(holeIndex, holeCount);
        // Get the StrokeInfo for the column number that we're going to record the position for,
        // then record the position
        player.getCell(holeIndex,strokeIndex, true).getShotPoint().setCoordinates(lastPosition.getLatitude(), lastPosition.getLongitude());
        handled = true;
      } else if (strokeCode >= 2000) {
        // Recording the position of an entry from the stroke list
        HolePoint stroke = getStrokeList().getEntry(strokeCode - 2000);
        if (stroke != null) {
          if (lastPosition != null) {
            stroke.getPosition().setCoordinates(lastPosition.getLatitude(), lastPosition.getLongitude());
          }
          strokeAdded = true;
        }
      } else {
        Utils.showAlert("Please select a position first");
      }
      // Refresh the panel
      game = getGame();
      player = game.getPlayer(0);
      holeIndex = game.getCurrentHole();
      holeValue = player.getSelectedStroke(holeIndex);
      holeCount = player.getStrokeCount(holeIndex);
      // The rebuild moves the just-recorded item into the starred part of the list and selects the
      // next unrecorded item.
      rebuildStrokeList();
      getRootItem().selectWidget(positionField);
      // Only tee and stroke recordings lead on to club selection.
      if (handled) {
        // If a stroke position was recorded, show the club selection screen
        ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getSelectClubScreen());
      }
    }
  }

  /**
   * Builds a styled TextArea and calls layout() after setFont, so its width and height fit the
   * text and font before callers use them for positioning. The label is added to parent before it
   * is returned.
   */
  private TextArea createLabel(WidgetGroup parent, String text, int x, int y,
    Font font, int textColor, int fillColor, int transparent, int paddingX, int alignment) {
    TextArea label = new TextArea(this, text, x, y, ScrollList.colorOffWhite, 0x5f8360);
    label.transparent = transparent;
    label.paddingX = paddingX;
    label.setBackgroundColor(fillColor);
    label.setForegroundColor(textColor);
    label.alignment = alignment;
    label.setBorderVisible(true);
    label.setBorderThickness(2);
    label.setFont(font);
    label.layout();
    parent.addWidget(this, label);
    return label;
  }

  /**
   * Copies the title into the header. The result of selectSlot is not used here; resetDisplay
   * reads par from it.
   */
  private void updateHeader() {
    String title = getTitle();
    if (title != null) {
      getHeader().setLabel(title, true);
    }
    Course course = getGame().getCourse();
    int holeIndex = getGame().getCurrentHole();
    course.getEntry(getGame().getPlayer(0).getTeeIndex()).selectSlot(holeIndex);
  }

  /**
   * Hole data for the current hole, taken from the course entry picked by player 0's tee index.
   */
  private HoleData getStrokeList() {
    ScoreCard game = getGame();
    Course course = game.getCourse();
    int holeIndex = game.getCurrentHole();
    return course.getEntry(game.getPlayer(0).getTeeIndex()).getSlot(holeIndex);
  }

  /**
   * Refills positionField in this order: Tee Off if the tee has no point, unrecorded After Stroke
   * items (only once the tee is set), unplaced hole entries, then starred recorded strokes and
   * starred placed entries. The first unrecorded item is selected. Example: tee set, two strokes
   * with stroke 0 recorded, entry A placed and B not gives After Stroke 2 (1001), B (2001), *After
   * Stroke 1 (1000), *A (2000), with index 0 selected.
   */
  private final void rebuildStrokeList() {
    ScoreCard game = getGame();
    RoundPlayer player = game.getPlayer(0);
    int holeIndex = game.getCurrentHole(),
      holeValue = player.getSelectedStroke(holeIndex),
      holeCount = player.getStrokeCount(holeIndex);
    HoleData strokes = getStrokeList();
    player.getCell(holeIndex, holeValue, true);
    // Item ids: 999 = tee off, 1000 + n = position after stroke n,
    // 2000 + n = entry n of the hole's stroke list
    int selected = -1;
    positionField.resetList();
    // Add a 'tee off' location if no tee off position was recorded
    StrokeInfo teeStroke = player.getCell(holeIndex, 0, true);
    if (!teeStroke.getPoint().hasCoordinates()) {
      positionField.addItem("Tee Off", 999);
      selected = 0;
    }
    // Add entries only for strokes for which no position was set
    int[] afterIndexes = new int[9];
    int afterCount = 0;
    int[] strokeIndexes = new int[strokes.getEntryCount()];
    int strokeCount = 0;
    if (teeStroke.getPoint().hasCoordinates()) {
      // Covers strokes 0 to holeCount-1. A stroke with a shot point is kept for the starred
      // section; one without gets an item now.
      for (int i = 0; i <= holeCount - 1; i++) {
        // Save the strokes that have positions for later
        if (player.getCell(holeIndex, i, true).getShotPoint().hasCoordinates()) {
          afterIndexes[afterCount] = i;
          afterCount++;
        } else {
          positionField.addItem("After Stroke " + (i + 1), 1000 + i);
          if (selected < 0) {
            selected = positionField.getList().getSize() - 1;
          }
        }
      }
    }
    for (int i = 0; i < strokes.getEntryCount(); i++) {
      HolePoint stroke = strokes.getEntry(i);
      if (stroke.isPlaced()) {
        strokeIndexes[strokeCount] = i;
        strokeCount++;
      } else {
        positionField.addItem(stroke.getName(), 2000 + i);
      }
      // The selection falls on the item just added, which is the last one in the list, and only if
      // nothing was selected before.
      if (!stroke.isPlaced() && (selected == -1)) {
        selected = positionField.getList().getSize() - 1;
      }
    }
    // Add entries that already have positions, with an asterisk in front of each item
    for (int i = 0; i < afterCount; i++) {
      positionField.addItem("*After Stroke " + (afterIndexes[i] + 1), 1000 + afterIndexes[i]);
    }
    for (int i = 0; i < strokeCount; i++) {
      HolePoint stroke = strokes.getEntry(strokeIndexes[i]);
      positionField.addItem("*" + stroke.getName(), 2000 + strokeIndexes[i]);
    }
    // With every position recorded, selected stays -1, and onButtonPressed then reads a stroke
    // code of -1.
    positionField.selectIndex(selected);
  }

  /**
   * Builds the distance panel. A background label holds two columns of three label/value rows and
   * two bottom rows, and the panel's height is fitted to the last row. Labels are created with
   * placeholder texts so that their laid-out widths can drive positioning; the real captions are
   * set at the end.
   */
  private Widget buildPanel() {
    int[] bounds = getBounds();
    int x, y;
    int space = 2;
    Widget pnlLocation = createLabel(getRootItem(), Utils.emptyText, bounds[0] + 2, bounds[1] + 4,
      Theme.getBoldFont(), ScrollList.colorOffWhite, ScrollList.colorBlack, 0, 0, 1);
    pnlLocation.setVisible(true);
    pnlLocation.setBackgroundColor(0x84a685);
    pnlLocation.setWidth(bounds[2] - 4);
    TextArea lblDistance1, lblDistance2, lblDistance3;
    lblDistance1 = createLabel(getRootItem(), "Middle", 0, 0,
      Theme.getPlainFont(), 0xff, ScrollList.colorOffWhite, 1, 4, 0);
    entryLabels[0] = lblDistance1;
    TextArea lblPos1, lblPos2, lblPos3;
    lblPos1 = createLabel(getRootItem(), "No Pos", 0, 0,
      Theme.getPlainFont(), pnlLocation.getForegroundColor(), ScrollList.colorBlack, 1, 4, 0);
    entryDistances[0] = lblPos1;
    // The remaining panel space is divided into 3 equal spaces
    int height = pnlLocation.getWidth();
    int totalHeight = (lblDistance1.getWidth() * 2) + (lblPos1.getWidth() * 2);
    if (totalHeight < height) {
      space = (height - totalHeight) / 3;
    }
    // Adjust the space if there is not enough space available
    if (space < 2) {
      space = 2;
    }
    // First column
    x = pnlLocation.getX() + space + 1;
    y = pnlLocation.getY() + 3 + 2;
    lblDistance1.setY(y);
    lblDistance1.setX(x);
    lblPos1.setX(x + lblDistance1.getWidth());
    lblPos1.setY(y);
    // Each row sits 3 pixels below the previous label.
    y = y + lblDistance1.getHeight() + 3;
    lblDistance2 = createLabel(getRootItem(), "Middle", x, y,
      Theme.getPlainFont(), 0x888888, ScrollList.colorOffWhite, 1, 4, 0);
    entryLabels[1] = lblDistance2;
    lblPos2 = createLabel(getRootItem(), "No Pos", x + lblDistance2.getWidth(), y,
      Theme.getPlainFont(), pnlLocation.getForegroundColor(), ScrollList.colorBlack, 1, 4, 0);
    entryDistances[1] = lblPos2;
    y = y + lblDistance2.getHeight() + 3;
    lblDistance3 = createLabel(getRootItem(), "Middle", x, y,
      Theme.getPlainFont(), 0xff0000, ScrollList.colorOffWhite, 1, 4, 0);
    entryLabels[2] = lblDistance3;
    lblPos3 = createLabel(getRootItem(), "No Pos", x + lblDistance3.getWidth(), y,
      Theme.getPlainFont(), pnlLocation.getForegroundColor(), ScrollList.colorBlack, 1, 4, 0);
    entryDistances[2] = lblPos3;
    // Second column
    y = pnlLocation.getY() + 3 + 2;
    // The second column starts one space to the right of the first column's last value label.
    x = lblPos3.getX() + lblPos3.getWidth() + space;
    lblDistance1 = createLabel(getRootItem(), "Middle", x, y,
      Theme.getPlainFont(), 0x888888, ScrollList.colorOffWhite, 1, 4, 0);
    entryLabels[3] = lblDistance1;
    lblPos1 = createLabel(getRootItem(), "No Pos", x + lblDistance1.getWidth(), y,
      Theme.getPlainFont(), pnlLocation.getForegroundColor(), ScrollList.colorBlack, 1, 4, 0);
    entryDistances[3] = lblPos1;
    y = y + lblDistance1.getHeight() + 3;
    lblDistance2 = createLabel(getRootItem(), "Middle", x, y,
      Theme.getPlainFont(), 0x888888, ScrollList.colorOffWhite, 1, 4, 0);
    entryLabels[4] = lblDistance2;
    lblPos2 = createLabel(getRootItem(), "No Pos", x + lblDistance2.getWidth(), y,
      Theme.getPlainFont(), pnlLocation.getForegroundColor(), ScrollList.colorBlack, 1, 4, 0);
    entryDistances[4] = lblPos2;
    y = y + lblDistance2.getHeight() + 3;
    lblDistance3 = createLabel(getRootItem(), "Middle", x, y,
      Theme.getPlainFont(), 0x888888, ScrollList.colorOffWhite, 1, 4, 0);
    entryLabels[5] = lblDistance3;
    lblPos3 = createLabel(getRootItem(), "No.Pos", x + lblDistance3.getWidth(), y,
      Theme.getPlainFont(), pnlLocation.getForegroundColor(), ScrollList.colorBlack, 1, 4, 0);
    entryDistances[5] = lblPos3;
    // Add the last set of labels that will be for the bottom
    x = pnlLocation.getX() + space;
    y = y + lblDistance3.getHeight() + 3;
    distanceLabels[0] = createLabel(getRootItem(), "Distance from tee:", 0, y,
      Theme.getBoldFont(), pnlLocation.getForegroundColor(), ScrollList.colorBlack, 0, 4, 0);
    distanceValues[0] = createLabel(getRootItem(), "No Pos", 0, 0,
      Theme.getPlainFont(), pnlLocation.getForegroundColor(), ScrollList.colorBlack, 1, 4, 0);
    height = pnlLocation.getWidth();
    // space is recomputed from the bottom label widths. If they don't fit, the value from the
    // columns above carries over.
    totalHeight = (distanceLabels[0].getWidth() * 2) + (distanceValues[0].getWidth() * 2);
    if (totalHeight < height) {
      space = (height - totalHeight) / 3;
    }
    // Adjust the space if there is not enough space available
    if (space < 2) {
      space = 2;
    }
    distanceLabels[0].setY(y);
    distanceLabels[0].setX(x);
    distanceValues[0].setX(x + distanceLabels[0].getWidth());
    distanceValues[0].setY(y);
    y = y + distanceLabels[0].getHeight() + 3;
    x = pnlLocation.getX() + space;
    distanceLabels[1] = createLabel(getRootItem(), "Current Stroke:", x, y,
      Theme.getBoldFont(), pnlLocation.getForegroundColor(), ScrollList.colorBlack, 0, 4, 0);
    distanceValues[1] = createLabel(getRootItem(), "No Pos", x + distanceLabels[1].getWidth(), y,
      Theme.getPlainFont(), pnlLocation.getForegroundColor(), ScrollList.colorBlack, 1, 4, 0);
    // The two bottom values are lined up against each other and against the second column's middle
    // value through alignXTo.
    distanceValues[1].alignXTo(distanceValues[0], false);
    distanceValues[0].alignXTo(entryDistances[4], true);
    distanceValues[1].alignXTo(entryDistances[4], true);
    // Stretches the panel down to 3 pixels below the last bottom row.
    pnlLocation.setHeight(distanceLabels[1].getY() + distanceLabels[1].getHeight() + 3 - pnlLocation.getY());
    // Initial texts
    entryLabels[0].setText("200", true);
    entryLabels[1].setText("150", true);
    entryLabels[2].setText("100", true);
    entryDistances[0].setText("No Pos", true);
    entryDistances[1].setText("No Pos", true);
    entryDistances[2].setText("No Pos", true);
    entryLabels[3].setText("Front", true);
    entryLabels[4].setText("Middle", true);
    entryLabels[5].setText("Back", true);
    entryDistances[3].setText("No Pos", true);
    entryDistances[4].setText("No Pos", true);
    entryDistances[5].setText("No Pos", true);
    return pnlLocation;
  }

  private void setFormHeight(int height) {
  }

  /**
   * Runs its two blocks once each, guarded by null checks. The order matters: the panel comes
   * first, then the coordinate row on the bottom edge, then positionField between them. Next the
   * list is filled, the Record button is placed at the right, and the status field goes left of
   * the button. Finally positionField is narrowed to end before the status field.
   */
  private void initWidgets() {
    int[] bounds = getBounds();
    if (latitudeField == null) {
      // Upper panel with the distance labels
      Widget pnlLocation = buildPanel();
      // Set the form height
      setFormHeight(pnlLocation.getY() + pnlLocation.getHeight());
      // Build the Gps coordinates fields
      latitudeField = createLabel(getRootItem(), "35\u00b043.9232N",
        bounds[0], 0, Theme.getPlainFont(), 0xe7ebe7, 0x094509, 0, 5, 1);
      // Puts the coordinate row on the bottom edge: the top of the bounds plus the height, minus
      // the label height.
      latitudeField.setY(bounds[1] + bounds[3] - latitudeField.getHeight());
      longitudeField = createLabel(getRootItem(), "1\u00b033.4578W",
        latitudeField.getX() + latitudeField.getWidth() + 1, latitudeField.getY(), Theme.getPlainFont(), 0xe7e7eb, 0x094509, 0, 5, 1);
      accuracyField = createLabel(getRootItem(), "XX",
        0, latitudeField.getY(), Theme.getBoldFont(), 0xe7e7eb, 0x094509, 0, 5, 0);
      accuracyField.setX(longitudeField.getX() + longitudeField.getWidth() + 1);
      // The accuracy field takes all the width left to the right edge.
      accuracyField.setWidth(bounds[2] - accuracyField.getX());
      accuracyField.setText("0", false);
      // List of the positions that can be recorded, centered between the panel and the coordinates
      int top = pnlLocation.getY() + pnlLocation.getHeight() + 2;
      int height = latitudeField.getY() - top;
      positionField = new SelectField(instance, Utils.emptyText, bounds[0] + 6, top, 1);
      // Centers the list vertically in the gap. Example: top 100, latitude at y 200 and a field 20
      // high give y = 100 + (100-20)/2 = 140.
      positionField.setY(top + ((height - positionField.getHeight()) / 2));
      positionField.selectIndex(-1);
      positionField.setBorderVisible(true);
      positionField.setBorderThickness(2);
      positionField.setHost(this);
      positionField.setBackgroundColor(0x84a685);
      positionField.getList().setBackgroundColor(0x84a685);
      getRootItem().addWidget(instance, positionField);
      // positionField must exist before rebuildStrokeList, which clears and refills it.
      rebuildStrokeList();
      // Add a button to record the stroke position
      recordButton = new Button(this, "Record", 0, positionField.getY());
      recordButton.setListener(this);
      recordButton.layout();
      recordButton.setX(bounds[2] - 1 - recordButton.getWidth());
      getRootItem().addWidget(this, recordButton);
      // Field whose color shows the movement since the last GPS fix
      TextArea statusField = createLabel(getRootItem(), "xx", 0, positionField.getY(),
        Theme.getPlainFont(), ScrollList.colorRed, 0x094509, 0, 0, 1);
      statusField.setX(recordButton.getX() - statusField.getWidth() - 2);
      statusField.setVisible(true);
      statusField.setHeight(recordButton.getHeight());
      statusField.setText(Utils.emptyText, false);
      this.statusField = statusField;
      // Ends positionField 3 pixels before the status field.
      positionField.setWidth(statusField.getX() - positionField.getX() - 3);
    }
    if (gpsButton == null) {
      // Build the GPS connection panel
      setTitle("GPS Distances");
      // Starts disabled; onEnter sizes, labels and enables it when it is needed.
      gpsButton = new Button(this, "Connect   ", bounds[0] + 5, bounds[1] + 5);
      gpsButton.setListener(this);
      gpsButton.setEnabled(false);
      getRootItem().addWidget(instance, gpsButton);
    }
  }

  private void ensureInit() {
    initWidgets();
  }

  /**
   * Updates par from the current hole's slot, refills the position list and puts every distance
   * value back to No Pos.
   */
  public void resetDisplay() {
    Course course = getGame().getCourse();
    int holeIndex = getGame().getCurrentHole();
    int[] holeInfo = course.getEntry(getGame().getPlayer(0).getTeeIndex()).selectSlot(holeIndex);
    getMenu().setPar(holeInfo[Course.parSlot]);
    rebuildStrokeList();
    for (int i = 0; i < 6; i++) {
      this.entryDistances[i].setText("No Pos", true);
    }
    distanceValues[0].setText("No Pos", true);
    distanceValues[1].setText("No Pos", true);
    getMenu().selectWidget(positionField);
  }

  /**
   * Example: 120 gives "120 m" when unitMode is 0 and "120 y" otherwise.
   */
  private String formatDistance(int distance) {
    return "" + distance + " " + (unitMode == 0 ? "m" : "y");
  }

  /**
   * initWidgets must run first because every later step uses the widgets. When the settings' unit
   * differs from unitMode, the whole command menu is rebuilt so the units command shows the new
   * label.
   */
  public void onEnter() {
    ensureInit();
    updateHeader();
    if (hasHoleChanged()) {
      resetDisplay();
    }
    int currentUnit = GolfDataStore.getInstance().getGameSettings().getCount();
    if (currentUnit != unitMode) {
      unitMode = currentUnit;
      resetCommands();
      addCommand(recordCommand);
      addCommand(strokeDetailsCommand);
      addCommand(strokeLengthsCommand);
      // The label names the unit it switches to: it reads 'Yards' while showing meters. It is
      // added with priority 2, where the constructor used 3.
      addCommand(distanceUnitsCommand = Utils.createCommandWithType("Distances in '" +
        (unitMode == 0 ? "Yards" : "Meters") + "'", 2, Command.OK));
      addCommand(resetCommand);
    }
    boolean gpsOn = GolfDataStore.getInstance().getGameSettings().isGpsEnabled(),
      gpsReady = getGps().isConnected();
    int[] bounds = getBounds();
    // Three outcomes: enabled, disconnected and connected before means an automatic reconnect; any
    // other enabled case means the Connect screen, which the block below replaces when already
    // connected; disabled means the Setup GPS screen.
    if (gpsOn) {
      // The button stays disabled while reconnecting. A successful result (type 2) runs onEnter
      // again.
      if (!gpsReady && this.gpsConnected) {
        gpsButton.setEnabled(false);
        String url = GolfDataStore.getInstance().getGameSettings().getDevice().url;
        getGps().setUrl(url);
        connectGps();
      } else {
        // Displaying connection screen
        resetCommands();
        addCommand(resetCommand);
        // The button is 75% of the width and two font lines high, centered. Example: a width of
        // 240 gives 180 pixels starting 30 in.
        gpsButton.setWidth(bounds[2] * 75 / 100);
        gpsButton.setHeight(Theme.getPlainFont().getHeight() * 2);
        gpsButton.setY(bounds[1] + ((bounds[3] - gpsButton.getHeight()) / 2));
        gpsButton.setX(bounds[0] + ((bounds[2] - gpsButton.getWidth()) / 2));
        // Disables every widget, including the button, which is why the button is re-enabled right
        // after.
        setListVisible(false);
        gpsButton.setText("Connect");
        gpsButton.setEnabled(true);
        getMenu().selectWidget(gpsButton);
      }
      if (getGps().isConnected()) {
        // Displaying main panel for stroke details
        setListVisible(true);
        gpsButton.setEnabled(false);
        getMenu().selectWidget(recordButton);
        // The full command menu is rebuilt on the screen's only page, 0.
        if (getSelectedIndex() == 0) {
          resetCommands();
          addCommand(recordCommand);
          addCommand(strokeDetailsCommand);
          addCommand(strokeLengthsCommand);
          addCommand(distanceUnitsCommand = Utils.createCommandWithType("Distances in '" +
            (unitMode == 0 ? "Yards" : "Meters") +
            "'", 2, Command.OK));
          addCommand(resetCommand);
        }
      }
    } else {
      resetCommands();
      addCommand(resetCommand);
      gpsButton.setText("Setup GPS");
      gpsButton.setWidth(bounds[2] * 75 / 100);
      gpsButton.setHeight(Theme.getPlainFont().getHeight() * 2);
      gpsButton.setY(bounds[1] + ((bounds[3] - gpsButton.getHeight()) / 2));
      gpsButton.setX(bounds[0] + ((bounds[2] - gpsButton.getWidth()) / 2));
      setListVisible(false);
      gpsButton.setEnabled(true);
      getMenu().selectWidget(gpsButton);
    }
    super.repaint();
  }

  private void setListVisible(boolean visible) {
    // Every widget of the panel is shown or hidden; WidgetGroup.paint draws only enabled widgets.
    WidgetGroup panel = getMenu();
    for (int i = 0; i < panel.widgets.size(); i++) {
      ((Widget) panel.widgets.elementAt(i)).setEnabled(visible);
    }
  }

  public void onCommand(Command cmd) {
    if ((cmd == surveyCommand) || (cmd == recordCommand)) {
      onButtonPressed(recordButton);
    } else if (cmd == strokeLengthsCommand) {
      // The path built from the round is handed to the club stats screen before that screen is
      // pushed.
      PathBuilder pathBuilder = new PathBuilder();
      int[][] path = pathBuilder.build(getGame());
      ((ClubStatsScreen)ProfileCardScreens.getInstance().getClubStatsScreen())
        .setClubs(path);
      ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getClubStatsScreen());
    } else if (cmd == strokeDetailsCommand) {
      ScreenNavigator.getInstance().push(StrokeScreen.getInstance(1));
    } else if (cmd == distanceUnitsCommand) {
      // Any unit other than 0 switches back to 0 (meters). A failed save is ignored, and
      // onEnter then applies the new unit.
      if (unitMode == 0) {
        GolfDataStore.getInstance().getGameSettings().setCount(1);
      } else {
        GolfDataStore.getInstance().getGameSettings().setCount(0);
      }
      // A failed save is ignored, so the new unit still holds in memory for this session.
      try {
        GolfDataStore.getInstance().saveGameSettings();
      } catch (Exception ex) {
      }
      onEnter();
    } else if (cmd == resetCommand) {
      // Leave the screen, closing the GPS connection and saving changed strokes
      GolfDataStore.getInstance().getGameSettings().isGpsEnabled();
      if (getGps().isConnected()) {
        // Disconnects the GPS and blanks the coordinate fields.
        clearDisplay();
      }
      if (strokeAdded) {
        try {
          GolfDataStore.getInstance().saveCourse();
        } catch (Exception ex) {
          Utils.showAlert(ex.getMessage());
        }
      }
      // -1 makes hasHoleChanged report a change on the next entry, so resetDisplay runs then.
      lastHoleNumber = -1;
      ScreenNavigator.getInstance().back();
    }
  }

  public void connectGps() {
    getGps().connect();
  }

  /**
   * Any exception in the update is swallowed, but the fix is still stored at the end, so the next
   * fix measures from this one.
   */
  public synchronized void onItemChanged(GpsSentence item) {
    try {
      // Fields 2, 4 and 7 of the sentence are formatted into the latitude, longitude and accuracy
      // labels.
      latitudeField.setText(item.formatField(2), true);
      longitudeField.setText(item.formatField(4), true);
      accuracyField.setText(item.formatField(7), true);
      if (lastPosition != null) {
        // Color the status field by the distance moved since the last fix
        GeoPoint posFrom = new GeoPoint(lastPosition.getLatitude(), lastPosition.getLongitude()),
          posTo = new GeoPoint(item.getLatitude(), item.getLongitude());
        // The distance is truncated to whole units in the current mode. No movement (0 or less)
        // shows color 0xdf70 on the status field; a whole unit or more shows red.
        int distance = (int)posFrom.distanceTo(posTo, unitMode);
        if (distance <= 0) {
          statusField.setForegroundColor(0xdf70);
        } else if ((distance > 0) && (distance < 1)) {
          statusField.setForegroundColor(0xffff00);
        } else {
          statusField.setForegroundColor(ScrollList.colorRed);
        }
        // Distance from the tee
        ScoreCard game = getGame();
        RoundPlayer player = game.getPlayer(0);
        int holeIndex = game.getCurrentHole(),
          holeValue = player.getSelectedStroke(holeIndex),
          holeCount = player.getStrokeCount(holeIndex);
        GeoPoint posTee = player.getCell(holeIndex, 0, true).getPoint();
        String text;
        if (posTee.hasCoordinates()) {
          distance = (int)posTee.distanceTo(posTo, unitMode);
          distanceValues[0].setText(formatDistance(distance), true);
        } else {
          distanceValues[0].setText("No Pos", true);
        }
        // The current-stroke row is updated only when the selected stroke is the last one played;
        // otherwise it keeps its earlier text.
        if (holeValue == holeCount - 1) {
          // Displaying the distance from the last stroke (current stroke)
          GeoPoint pos1;
          // Measures from the tee point for stroke 0, otherwise from the previous stroke's shot
          // point. Example: a selected stroke of 2 uses cell 1's shot point.
          if (holeValue == 0) {
            pos1 = player.getCell(holeIndex, 0, true).getPoint();
          } else {
            pos1 = player.getCell(holeIndex, holeValue - 1, true).getShotPoint();
          }
          if (!pos1.hasCoordinates()) {
            text = "No Pos";
          } else {
            distance = (int)pos1.distanceTo(posTo, unitMode);
            text = formatDistance(distance);
          }
          distanceValues[1].setText(text, true);
        }
        // Distances to the entries of the stroke list
        HoleData strokeList = getStrokeList();
        // entryDistances[i] shows the distance to stroke-list entry i. A hole's stroke list must
        // therefore hold at most six entries, or the array access throws and the rest of this
        // update is skipped.
        for (int i = 0; i < strokeList.getEntryCount(); i++) {
          HolePoint stroke = strokeList.getEntry(i);
          if (stroke.getPosition().hasCoordinates()) {
            distance = (int)posTo.distanceTo(stroke.getPosition(), unitMode);
            entryDistances[i].setText(formatDistance(distance), true);
          } else {
            entryDistances[i].setText("No Pos", true);
          }
        }
        // These lookups return values that are not used.
        if (holeValue == 0) {
          player.getCell(holeIndex, 0, true).getPoint();
          player.getCell(holeIndex, 0, true).getShotPoint();
        } else {
          player.getCell(holeIndex, holeValue - 1, true).getShotPoint();
          player.getCell(holeIndex, holeValue, true).getShotPoint();
        }
        // Repaints only when a previous fix existed; the fields above are set either way.
        repaint();
      }
    } catch (Exception ex) {
    }
    lastPosition = item;
  }

  /**
   * Used on connection failures and when leaving. The status field turns red and each coordinate
   * field shows "-".
   */
  public void clearDisplay() {
    getGps().disconnect();
    statusField.setForegroundColor(ScrollList.colorRed);
    latitudeField.setText("-", true);
    longitudeField.setText("-", true);
    accuracyField.setText("-", true);
  }
}
