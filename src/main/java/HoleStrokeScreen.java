import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

public class HoleStrokeScreen extends BaseScreen implements CommandListener2, CommandHandler,
  ActionListener, ResultListener {
  private GpsService gps = null;
  private Command resetCommand, recordCommand, strokeDetailsCommand;
  private Command distanceUnitsCommand, strokeLengthsCommand;
  private TextButton gpsButton;
  private WrappedTextPanel latitudeField, longitudeField, accuracyField;
  private Command surveyCommand;
  private WrappedTextPanel[] middleFields = new WrappedTextPanel[6], noPosFields = new WrappedTextPanel[6];
  private MapView mapView;
  private TextButton recordButton;
  private WrappedTextPanel statusField;
  private WrappedTextPanel[] distanceLabels = new WrappedTextPanel[2], noPosLabels = new WrappedTextPanel[2];
  public CommandMenu screenPanel = null, overlayPanel = null;
  private boolean strokeAdded = false;
  private int lastCourseId = -1, lastHoleNumber = 0;
  // 0 = meters, otherwise yards
  private int unitMode = 0;
  private static HoleStrokeScreen instance = null;
  private boolean gpsConnected = false;
  private GpsSentence lastPosition = new GpsSentence();
  
  public int getId() {
    return 999;
  }

  public Displayable getDisplayable() {
    return this;
  }

  public void onEvent(int event) {
  }

  public static HoleStrokeScreen getInstance() {
    if (instance == null) {
      instance = new HoleStrokeScreen();
      instance.setHeaderText(new TextLabel("GPS"));
    }
    // Registers the screen with the GPS service on every call, not only when the instance is
    // created.
    instance.getGps().addListener(instance);
    return instance;
  }

  private GameSession getGame() {
    return AppContext.getInstance().getGame();
  }

  /**
   * Only a touch on the map view triggers a refresh.
   */
  public void onMapTouched(BaseItem item) {
    getGame();
    if (item == mapView) {
      getContentPanel().refresh();
    }
  }

  /**
   * Returns true once per course or hole change, because it also stores the new course and hole.
   * The initial lastCourseId of -1, and the reset to -1 when leaving, make the next refresh reset
   * the display.
   */
  private boolean hasHoleChanged() {
    boolean changed = false;
    if ((lastCourseId != getGame().getCourse().id) ||
    (lastHoleNumber != getGame().getHoleIndex())) {
      lastCourseId = getGame().getCourse().id;
      lastHoleNumber = getGame().getHoleIndex();
      changed = true;
    }
    return changed;
  }

  /**
   * Type 2 marks a successful connection. It refreshes before setting gpsConnected, so that
   * refresh still sees the previous flag. Type 4 and any unlisted type are ignored.
   */
  public void onResult(int type, String result) {
    if (type == 2) {
      // Successfully connected - refresh everything
      refreshView();
      gpsConnected = true;
    } else if (type != 4) {
      if (type == 7) {
        // Could not connect to GPS device
        clearDisplay();
        AppUtil.showMessage("No connection could be made with the Bluetooth device!");
      } else if (type == 8) {
        clearDisplay();
        AppUtil.showMessage("You need to specify a bluetooth device first.");
      }
    }
  }

  private HoleStrokeScreen() {
    // Menu commands
    addCommand(recordCommand = AppUtil.createCommand("Record Position", 0, 4));
    addCommand(strokeDetailsCommand = AppUtil.createCommand("Stroke Details", 1, 4));
    addCommand(strokeLengthsCommand = AppUtil.createCommand("Show 'Stroke Lengths'", 2, 4));
    // The label offers the other unit; mode 0 (meters) is the default.
    addCommand(distanceUnitsCommand = AppUtil.createCommand("Distances in 'Yards'", 3, 4));
    addCommand(resetCommand = AppUtil.createCommand(0));
    surveyCommand = AppUtil.createCommand(AppUtil.toLabel("Survey"), 0, 4);
    super.setScrollable(true);
    super.setBackgroundColor(0xe7ebe7);
    setCommandListener((CommandListener2) this);
  }

  /**
   * The GPS service is fetched once and cached.
   */
  private GpsService getGps() {
    if (gps == null) {
      gps = ScorecardController.getInstance().getMenuState();
    }
    return gps;
  }

  public void onButtonPressed(TextButton button) {
    if (button == gpsButton) {
      // Attempt to connect (or reconnect) to the GPS device
      boolean gpsOn = AppContext.getInstance().isGpsEnabled(),
        gpsReady = getGps().isConnected();
      // With GPS disabled, the device list is opened instead of connecting.
      if (!gpsOn) {
        Navigator.get().show(DeviceListScreen.getScreen());
      } else {
        if (!gpsReady) {
          if (gpsOn) {
            if (!getGps().isConnected()) {
              String address = AppContext.getInstance().getSettings().getDevice().address;
              // Connects to the configured device address before starting the connection.
              getGps().connect(address);
              connectGps();
            }
          }
        }
      }
    } else if (button == recordButton) {
      // If recording a position
      GameSession game = getGame();
      Player player = game.getPlayer(0);
      int holeIndex = game.getHoleIndex(),
        holeValue = player.getHoleValue(holeIndex),
        holeCount = player.getHoleCount(holeIndex);
      boolean handled = false;
      // A cell aux value of 1024 at the current stroke blocks any further recording on this hole.
      if (player.getCellAux(holeIndex, holeValue) == 1024) {
        AppUtil.showMessage("You already holed out. No more strokes can be played on the current hole.");
        return;
      }
      // The selected item's id decides what gets recorded; see the id ranges in rebuildStrokeList.
      int strokeCode = (int)mapView.getList().get(mapView.getList().getSelectedIndex()).getItemId();
      if (strokeCode == 999) {
        // Recording a tee off position
        player.getCell(holeIndex,0, true).getPoint().setCoordinates(lastPosition.getLatitude(), lastPosition.getLongitude());
        player.setHoleCount(holeIndex, holeValue + 1);
        handled = true;
      } else if ((strokeCode >= 1000) && (strokeCode <= 1999)) {
        // Recording a normal stroke position
        int strokeIndex = strokeCode - 1000;
        player.setHoleValue(holeIndex, strokeIndex + 1);
        holeCount++;
        player.setHoleCount(holeIndex, holeCount);
        // Get the StrokeRecord for the column number that we're going to record the position for,
        // then record the position
        player.getCell(holeIndex,strokeIndex, true).getShotPoint().setCoordinates(lastPosition.getLatitude(), lastPosition.getLongitude());
        handled = true;
      } else if (strokeCode >= 2000) {
        // Recording the position of an entry from the stroke list
        Stroke stroke = getStrokeList().get(strokeCode - 2000);
        if (stroke != null) {
          if (lastPosition != null) {
            stroke.getPosition().setCoordinates(lastPosition.getLatitude(), lastPosition.getLongitude());
          }
          strokeAdded = true;
        }
      } else {
        AppUtil.showMessage("Please select a position first");
      }
      // Refresh the panel
      game = getGame();
      player = game.getPlayer(0);
      holeIndex = game.getHoleIndex();
      holeValue = player.getHoleValue(holeIndex);
      holeCount = player.getHoleCount(holeIndex);
      rebuildStrokeList();
      getCommandMenu().add(mapView);
      // Only tee and stroke positions lead to club selection. List entries and an empty selection
      // do not.
      if (handled) {
        // If a stroke position was recorded, show the club selection screen
        Navigator.get().show(ScorecardController.getInstance().getSelectClubScreen());
      }
    }
  }

  private WrappedTextPanel createLabel(CommandMenu parent, String text, int x, int y,
    Font font, int textColor, int fillColor, int textStyle, int padding, int alignment) {
    WrappedTextPanel label = new WrappedTextPanel(this, text, x, y, Theme.LABEL_FONT, 0x5f8360);
    label.textStyle = textStyle;
    label.padding = padding;
    label.setFillColor(fillColor);
    label.setTextColor(textColor);
    label.alignment = alignment;
    label.setBorder(2, true);
    label.setFont(font);
    label.layout();
    parent.add(this, label);
    return label;
  }

  private void updateHeader() {
    int width = AppUtil.getScreenSize()[0];
    String title = getContentPanel().getTitle();
    if (title != null) {
      getHeaderField().setText(title, true);
    }
    Round round = getGame().getRound();
    int holeIndex = getGame().getHoleIndex();
    round.getEntry(getGame().getPlayer(0).getCourseIndex()).getHoleInfo(holeIndex);
  }

  private StrokeList getStrokeList() {
    GameSession game = getGame();
    Round round = game.getRound();
    int holeIndex = game.getHoleIndex();
    return round.getEntry(game.getPlayer(0).getCourseIndex()).get(holeIndex);
  }

  private final void rebuildStrokeList() {
    GameSession game = getGame();
    Player player = game.getPlayer(0);
    int holeIndex = game.getHoleIndex(),
      holeValue = player.getHoleValue(holeIndex),
      holeCount = player.getHoleCount(holeIndex);
    StrokeList strokes = getStrokeList();
    player.getCell(holeIndex, holeValue, true);
    // Item ids: 999 = tee off, 1000 + n = position after stroke n,
    // 2000 + n = entry n of the hole's stroke list
    int selected = -1;
    mapView.clear();
    // Add a 'tee off' location if no tee off position was recorded
    StrokeRecord teeStroke = player.getCell(holeIndex, 0, true);
    if (!teeStroke.getPoint().hasCoordinates()) {
      mapView.addItem("Tee Off", 999);
      selected = 0;
    }
    // Add entries only for strokes for which no position was set
    int[] afterIndexes = new int[9];
    int afterCount = 0;
    int[] strokeIndexes = new int[9];
    int strokeCount = 0;
    // Stroke rows are offered only after the tee position exists. Without a tee point, only "Tee
    // Off" and the stroke-list entries are listed.
    if (teeStroke.getPoint().hasCoordinates()) {
      for (int i = 0; i <= holeCount - 1; i++) {
        // Save the strokes that have positions for later
        if (player.getCell(holeIndex, i, true).getShotPoint().hasCoordinates()) {
          afterIndexes[afterCount] = i;
          afterCount++;
        } else {
          mapView.addItem("After Stroke " + (i + 1), 1000 + i);
          if (selected < 0) {
            selected = mapView.getList().getSize() - 1;
          }
        }
      }
    }
    for (int i = 0; i < strokes.size(); i++) {
      Stroke stroke = strokes.get(i);
      if (stroke.isPlaced()) {
        strokeIndexes[strokeCount] = i;
        strokeCount++;
      } else {
        mapView.addItem(stroke.getName(), 2000 + i);
      }
      if (!stroke.isPlaced() && (selected == -1)) {
        selected = mapView.getList().getSize() - 1;
      }
    }
    // Add entries that already have positions, with an asterisk in front of each item
    for (int i = 0; i < afterCount; i++) {
      mapView.addItem("*After Stroke " + (afterIndexes[i] + 1), 1000 + afterIndexes[i]);
    }
    for (int i = 0; i < strokeCount; i++) {
      Stroke stroke = strokes.get(strokeIndexes[i]);
      mapView.addItem("*" + stroke.getName(), 2000 + strokeIndexes[i]);
    }
    // Selects the first unplaced entry, or -1 when every entry already has a position.
    mapView.setSelectedIndex(selected);
  }

  private BaseItem buildPanel() {
    int[] bounds = getLayoutBounds();
    int width = AppUtil.getScreenSize()[0], x, y;
    int space = 2;
    BaseItem pnlLocation = createLabel(getCommandMenu(), AppUtil.font, bounds[0] + 2, bounds[1] + 4,
      Theme.getBoldFont(), Theme.LABEL_FONT, Theme.LABEL_COLOR, 0, 0, 1);
    pnlLocation.setFocusable(true);
    pnlLocation.setBackground(0x84a685);
    pnlLocation.setWidth(bounds[2] - 4);
    WrappedTextPanel lblDistance1, lblDistance2, lblDistance3;
    lblDistance1 = createLabel(getCommandMenu(), "Middle", 0, 0,
      Theme.getPlainFont(), 0xff, Theme.LABEL_FONT, 1, 4, 0);
    middleFields[0] = lblDistance1;
    WrappedTextPanel lblPos1, lblPos2, lblPos3;
    lblPos1 = createLabel(getCommandMenu(), "No Pos", 0, 0,
      Theme.getPlainFont(), pnlLocation.getWidth(), Theme.LABEL_COLOR, 1, 4, 0);
    noPosFields[0] = lblPos1;
    // The remaining panel space is divided into 3 equal spaces
    int height = pnlLocation.getHeight();
    int totalHeight = (lblDistance1.getHeight() * 2) + (lblPos1.getHeight() * 2);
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
    lblPos1.setX(x + lblDistance1.getHeight());
    lblPos1.setY(y);
    y = y + lblDistance1.getMinHeight() + 3;
    lblDistance2 = createLabel(getCommandMenu(), "Middle", x, y,
      Theme.getPlainFont(), 0x888888, Theme.LABEL_FONT, 1, 4, 0);
    middleFields[1] = lblDistance2;
    lblPos2 = createLabel(getCommandMenu(), "No Pos", x + lblDistance2.getHeight(), y,
      Theme.getPlainFont(), pnlLocation.getWidth(), Theme.LABEL_COLOR, 1, 4, 0);
    noPosFields[1] = lblPos2;
    y = y + lblDistance2.getMinHeight() + 3;
    lblDistance3 = createLabel(getCommandMenu(), "Middle", x, y,
      Theme.getPlainFont(), 0xff0000, Theme.LABEL_FONT, 1, 4, 0);
    middleFields[2] = lblDistance3;
    lblPos3 = createLabel(getCommandMenu(), "No Pos", x + lblDistance3.getHeight(), y,
      Theme.getPlainFont(), pnlLocation.getWidth(), Theme.LABEL_COLOR, 1, 4, 0);
    noPosFields[2] = lblPos3;
    // Second column
    y = pnlLocation.getY() + 3 + 2;
    x = lblPos3.getX() + lblPos3.getHeight() + space;
    lblDistance1 = createLabel(getCommandMenu(), "Middle", x, y,
      Theme.getPlainFont(), 0x888888, Theme.LABEL_FONT, 1, 4, 0);
    middleFields[3] = lblDistance1;
    lblPos1 = createLabel(getCommandMenu(), "No Pos", x + lblDistance1.getHeight(), y,
      Theme.getPlainFont(), pnlLocation.getWidth(), Theme.LABEL_COLOR, 1, 4, 0);
    noPosFields[3] = lblPos1;
    y = y + lblDistance1.getMinHeight() + 3;
    lblDistance2 = createLabel(getCommandMenu(), "Middle", x, y,
      Theme.getPlainFont(), 0x888888, Theme.LABEL_FONT, 1, 4, 0);
    middleFields[4] = lblDistance2;
    lblPos2 = createLabel(getCommandMenu(), "No Pos", x + lblDistance2.getHeight(), y,
      Theme.getPlainFont(), pnlLocation.getWidth(), Theme.LABEL_COLOR, 1, 4, 0);
    noPosFields[4] = lblPos2;
    y = y + lblDistance2.getMinHeight() + 3;
    lblDistance3 = createLabel(getCommandMenu(), "Middle", x, y,
      Theme.getPlainFont(), 0x888888, Theme.LABEL_FONT, 1, 4, 0);
    middleFields[5] = lblDistance3;
    lblPos3 = createLabel(getCommandMenu(), "No.Pos", x + lblDistance3.getHeight(), y,
      Theme.getPlainFont(), pnlLocation.getWidth(), Theme.LABEL_COLOR, 1, 4, 0);
    noPosFields[5] = lblPos3;
    // Add the last set of labels that will be for the bottom
    x = pnlLocation.getX() + space;
    y = y + lblDistance3.getMinHeight() + 3;
    distanceLabels[0] = createLabel(getCommandMenu(), "Distance from tee:", 0, y,
      Theme.getBoldFont(), pnlLocation.getWidth(), Theme.LABEL_COLOR, 0, 4, 0);
    noPosLabels[0] = createLabel(getCommandMenu(), "No Pos", 0, 0,
      Theme.getPlainFont(), pnlLocation.getWidth(), Theme.LABEL_COLOR, 1, 4, 0);
    height = pnlLocation.getHeight();
    totalHeight = (distanceLabels[0].getHeight() * 2) + (noPosLabels[0].getHeight() * 2);
    if (totalHeight < height) {
      space = (height - totalHeight) / 3;
    }
    // Adjust the space if there is not enough space available
    if (space < 2) {
      space = 2;
    }
    distanceLabels[0].setY(y);
    distanceLabels[0].setX(x);
    noPosLabels[0].setX(x + distanceLabels[0].getHeight());
    noPosLabels[0].setY(y);
    y = y + distanceLabels[0].getMinHeight() + 3;
    x = pnlLocation.getX() + space;
    distanceLabels[1] = createLabel(getCommandMenu(), "Current Stroke:", x, y,
      Theme.getBoldFont(), pnlLocation.getWidth(), Theme.LABEL_COLOR, 0, 4, 0);
    noPosLabels[1] = createLabel(getCommandMenu(), "No Pos", x + distanceLabels[1].getHeight(), y,
      Theme.getPlainFont(), pnlLocation.getWidth(), Theme.LABEL_COLOR, 1, 4, 0);
    noPosLabels[1].setNextFocus(noPosLabels[0], false);
    noPosLabels[0].setNextFocus(noPosFields[4], true);
    noPosLabels[1].setNextFocus(noPosFields[4], true);
    // Grows the panel to end 3 pixels below the "Current Stroke" row.
    pnlLocation.setMinHeight(distanceLabels[1].getY() + distanceLabels[1].getMinHeight() + 3 - pnlLocation.getY());
    // Initial texts
    middleFields[0].setText("200", true);
    middleFields[1].setText("150", true);
    middleFields[2].setText("100", true);
    noPosFields[0].setText("No Pos", true);
    noPosFields[1].setText("No Pos", true);
    noPosFields[2].setText("No Pos", true);
    middleFields[3].setText("Front", true);
    middleFields[4].setText("Middle", true);
    middleFields[5].setText("Back", true);
    noPosFields[3].setText("No Pos", true);
    noPosFields[4].setText("No Pos", true);
    noPosFields[5].setText("No Pos", true);
    return pnlLocation;
  }

  private void setFormHeight(int height) {
  }

  private void initWidgets() {
    int[] bounds = getLayoutBounds();
    int width = AppUtil.getScreenSize()[0];
    // The widgets are built only once, on the first refresh; later calls skip the null-guarded
    // blocks.
    if (latitudeField == null) {
      // Upper panel with the distance labels
      BaseItem pnlLocation = buildPanel();
      // Set the form height
      setFormHeight(pnlLocation.getY() + pnlLocation.getMinHeight());
      // Build the Gps coordinates fields
      latitudeField = createLabel(getCommandMenu(), "35\u00b043.9232N",
        bounds[0], 0, Theme.getPlainFont(), 0xe7ebe7, 0x094509, 0, 5, 1);
      latitudeField.setY(bounds[1] + bounds[3] - latitudeField.getMinHeight());
      longitudeField = createLabel(getCommandMenu(), "1\u00b033.4578W",
        latitudeField.getX() + latitudeField.getHeight() + 1, latitudeField.getY(), Theme.getPlainFont(), 0xe7e7eb, 0x094509, 0, 5, 1);
      accuracyField = createLabel(getCommandMenu(), "XX",
        0, latitudeField.getY(), Theme.getBoldFont(), 0xe7e7eb, 0x094509, 0, 5, 0);
      accuracyField.setX(longitudeField.getX() + longitudeField.getHeight() + 1);
      accuracyField.setWidth(bounds[2] - accuracyField.getX());
      accuracyField.setText("0", false);
      // List of the positions that can be recorded, centered between the panel and the coordinates
      int top = pnlLocation.getY() + pnlLocation.getMinHeight() + 2;
      int height = latitudeField.getY() - top;
      // Uses the static instance, so widgets may only be built after getInstance has assigned it,
      // never from the constructor.
      mapView = new MapView(instance, AppUtil.font, bounds[0] + 6, top, 1);
      // Centers the list between the panel and the coordinates row. For example, top 100, latitude
      // row at 180 and a list height of 30 give y = 100 + (80 - 30) / 2 = 125.
      mapView.setY(top + ((height - mapView.getMinHeight()) / 2));
      mapView.setSelectedIndex(-1);
      mapView.setBorder(2, true);
      mapView.setCommandListener((CommandListener2) this);
      mapView.setBackground(0x84a685);
      mapView.getList().setBackground(0x84a685);
      getCommandMenu().add(instance, mapView);
      // mapView must exist before rebuildStrokeList, which clears and refills it.
      rebuildStrokeList();
      // Add a button to record the stroke position
      recordButton = new TextButton(this, "Record", 0, mapView.getY());
      recordButton.setClickListener((ActionListener) this);
      recordButton.pack();
      recordButton.setX(bounds[2] - 1 - recordButton.getHeight());
      getCommandMenu().add(this, recordButton);
      // Field whose color shows the movement since the last GPS fix
      WrappedTextPanel statusField = createLabel(getCommandMenu(), "xx", 0, mapView.getY(),
        Theme.getPlainFont(), Theme.HIGHLIGHT_COLOR, 0x094509, 0, 0, 1);
      statusField.setX(recordButton.getX() - statusField.getHeight() - 2);
      statusField.setFocusable(true);
      statusField.setMinHeight(recordButton.getMinHeight());
      statusField.setText(AppUtil.font, false);
      this.statusField = statusField;
      mapView.setWidth(statusField.getX() - mapView.getX() - 3);
    }
    if (gpsButton == null) {
      // Build the GPS connection panel
      getCommandMenu().add("GPS Distances");
      gpsButton = new TextButton(this, "Connect   ", bounds[0] + 5, bounds[1] + 5);
      gpsButton.setClickListener((ActionListener) this);
      gpsButton.setEnabled(false);
      getCommandMenu().add(instance, gpsButton);
    }
  }

  private void ensureInit() {
    initWidgets();
  }

  /**
   * Selects the row for the hole and clears every distance to "No Pos" until the next fix arrives.
   */
  public void resetDisplay() {
    Round round = getGame().getRound();
    int holeIndex = getGame().getHoleIndex();
    int[] holeInfo = round.getEntry(getGame().getPlayer(0).getCourseIndex()).getHoleInfo(holeIndex);
    getContentPanel().setSelectedRow(holeInfo[Round.FIELD_VALUE]);
    rebuildStrokeList();
    for (int i = 0; i < 6; i++) {
      this.noPosFields[i].setText("No Pos", true);
    }
    noPosLabels[0].setText("No Pos", true);
    noPosLabels[1].setText("No Pos", true);
    getContentPanel().add(mapView);
  }

  /**
   * For example, 120 gives "120 m" in unit mode 0 and "120 y" otherwise.
   */
  private String formatDistance(int distance) {
    return "" + distance + " " + (unitMode == 0 ? "m" : "y");
  }

  public void refreshView() {
    ensureInit();
    updateHeader();
    if (hasHoleChanged()) {
      resetDisplay();
    }
    int currentUnit = AppContext.getInstance().getSettings().getUnitMode();
    // distanceUnitsCommand is recreated whenever the unit changes. onCommand compares by identity,
    // so it must always match the command in the menu. Its label names the other unit.
    if (currentUnit != unitMode) {
      unitMode = currentUnit;
      removeAllCommands();
      addCommand(recordCommand);
      addCommand(strokeDetailsCommand);
      addCommand(strokeLengthsCommand);
      addCommand(distanceUnitsCommand = AppUtil.createCommand("Distances in '" +
        (unitMode == 0 ? "Yards" : "Meters") + "'", 2, 4));
      addCommand(resetCommand);
    }
    boolean gpsOn = AppContext.getInstance().isGpsEnabled(),
      gpsReady = getGps().isConnected();
    int[] bounds = getLayoutBounds();
    if (gpsOn) {
      // Reconnects on its own only if a connection had succeeded earlier (onResult type 2) and has
      // since dropped.
      if (!gpsReady && this.gpsConnected) {
        gpsButton.setEnabled(false);
        String address = AppContext.getInstance().getSettings().getDevice().address;
        getGps().connect(address);
        connectGps();
      } else {
        // Displaying connection screen
        removeAllCommands();
        addCommand(resetCommand);
        gpsButton.setWidth(bounds[2] * 75 / 100);
        gpsButton.setMinHeight(Theme.getPlainFont().getHeight() * 2);
        gpsButton.setY(bounds[1] + ((bounds[3] - gpsButton.getMinHeight()) / 2));
        gpsButton.setX(bounds[0] + ((bounds[2] - gpsButton.getHeight()) / 2));
        setListVisible(false);
        gpsButton.setText("Connect");
        gpsButton.setEnabled(true);
        getContentPanel().add(gpsButton);
      }
      if (getGps().isConnected()) {
        // Displaying main panel for stroke details
        setListVisible(true);
        gpsButton.setEnabled(false);
        getContentPanel().add(recordButton);
        // The full command menu is rebuilt only on page 1. Other pages keep the reset-only menu
        // set above.
        if (getPage() == 1) {
          removeAllCommands();
          addCommand(recordCommand);
          addCommand(strokeDetailsCommand);
          addCommand(strokeLengthsCommand);
          addCommand(distanceUnitsCommand = AppUtil.createCommand("Distances in '" +
            (unitMode == 0 ? "Yards" : "Meters") +
            "'", 2, 4));
          addCommand(resetCommand);
        }
      }
    } else {
      removeAllCommands();
      addCommand(resetCommand);
      gpsButton.setText("Setup GPS");
      gpsButton.setWidth(bounds[2] * 75 / 100);
      gpsButton.setMinHeight(Theme.getPlainFont().getHeight() * 2);
      gpsButton.setY(bounds[1] + ((bounds[3] - gpsButton.getMinHeight()) / 2));
      gpsButton.setX(bounds[0] + ((bounds[2] - gpsButton.getHeight()) / 2));
      setListVisible(false);
      gpsButton.setEnabled(true);
      getContentPanel().add(gpsButton);
    }
    super.repaint();
  }

  private void setListVisible(boolean visible) {
    getContentPanel().setVisible(visible);
  }

  public void onCommand(Command cmd) {
    // The survey command acts exactly like the record command.
    if ((cmd == surveyCommand) || (cmd == recordCommand)) {
      onButtonPressed(recordButton);
    } else if (cmd == strokeLengthsCommand) {
      PathBuilder pathBuilder = new PathBuilder();
      int[][] path = pathBuilder.build(getGame());
      ((MapScreen)ScorecardController.getInstance().getHoleScoresForm())
        .setPath(path);
      Navigator.get().show(ScorecardController.getInstance().getHoleScoresForm());
    } else if (cmd == strokeDetailsCommand) {
      Navigator.get().show(ReportScreen.forStrokes(1));
    } else if (cmd == distanceUnitsCommand) {
      // Any unit other than 0 switches back to 0 (meters). A failed save is ignored, and
      // refreshView then applies the new unit.
      if (unitMode == 0) {
        AppContext.getInstance().getSettings().setUnitMode(1);
      } else {
        AppContext.getInstance().getSettings().setUnitMode(0);
      }
      try {
        AppContext.getInstance().save();
      } catch (Exception ex) {
      }
      refreshView();
    } else if (cmd == resetCommand) {
      // Leave the screen, closing the GPS connection and saving changed strokes
      AppContext.getInstance().isGpsEnabled();
      if (getGps().isConnected()) {
        clearDisplay();
      }
      if (strokeAdded) {
        try {
          AppContext.getInstance().saveRound(getGame().getRound());
        } catch (Exception ex) {
        }
      }
      // Forces resetDisplay on the next refresh, even when returning to the same hole.
      lastCourseId = -1;
      Navigator.get().goBack();
    }
  }

  public void connectGps() {
    getGps().connect();
  }

  /**
   * Synchronized so fix updates are processed one at a time. Any exception is swallowed, yet
   * lastPosition is still replaced, so the next fix is measured from this one.
   */
  public synchronized void onItemChanged(GpsSentence item) {
    try {
      latitudeField.setText(item.formatField(2), true);
      longitudeField.setText(item.formatField(4), true);
      accuracyField.setText(item.formatField(7), true);
      // lastPosition starts as an empty sentence, never null, so the first fix is also compared
      // against it.
      if (lastPosition != null) {
        // Color the status field by the distance moved since the last fix
        GeoPoint posFrom = new GeoPoint(lastPosition.getLatitude(), lastPosition.getLongitude()),
          posTo = new GeoPoint(item.getLatitude(), item.getLongitude());
        // The distance is truncated to whole units, so any movement under one meter or yard gives
        // 0 and picks the first colour.
        int distance = (int)posFrom.distanceTo(posTo, unitMode);
        if (distance <= 0) {
          statusField.setTextColor(0xdf70);
        } else if ((distance > 0) && (distance < 1)) {
          statusField.setTextColor(0xffff00);
        } else {
          statusField.setTextColor(Theme.HIGHLIGHT_COLOR);
        }
        // Distance from the tee
        GameSession game = getGame();
        Player player = game.getPlayer(0);
        int holeIndex = game.getHoleIndex(),
          holeValue = player.getHoleValue(holeIndex),
          holeCount = player.getHoleCount(holeIndex);
        GeoPoint posTee = player.getCell(holeIndex, 0, true).getPoint();
        String text;
        if (posTee.hasCoordinates()) {
          distance = (int)posTee.distanceTo(posTo, unitMode);
          noPosLabels[0].setText(formatDistance(distance), true);
        } else {
          noPosLabels[0].setText("No Pos", true);
        }
        // The current-stroke distance changes only while the selected stroke is the last one
        // counted. For example, holeValue 2 with holeCount 3 measures from the shot point of cell
        // 1, and holeValue 0 measures from the tee point.
        if (holeValue == holeCount - 1) {
          // Displaying the distance from the last stroke (current stroke)
          GeoPoint pos1;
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
          noPosLabels[1].setText(text, true);
        }
        // Distances to the entries of the stroke list
        StrokeList strokeList = getStrokeList();
        // noPosFields[i] shows the distance to stroke-list entry i. A hole's stroke list must
        // therefore hold at most six entries, or the array access throws and the rest of this
        // update is skipped.
        for (int i = 0; i < strokeList.size(); i++) {
          Stroke stroke = strokeList.get(i);
          if (stroke.getPosition().hasCoordinates()) {
            distance = (int)posTo.distanceTo(stroke.getPosition(), unitMode);
            noPosFields[i].setText(formatDistance(distance), true);
          } else {
            noPosFields[i].setText("No Pos", true);
          }
        }
        if (holeValue == 0) {
          player.getCell(holeIndex, 0, true).getPoint();
          player.getCell(holeIndex, 0, true).getShotPoint();
        } else {
          player.getCell(holeIndex, holeValue - 1, true).getShotPoint();
          player.getCell(holeIndex, holeValue, true).getShotPoint();
        }
        repaint();
      }
    } catch (Exception ex) {
    }
    // Stored last so that each fix is measured against the previous one.
    lastPosition = item;
  }

  /**
   * Disconnects and shows "-" for the coordinates until the next fix.
   */
  public void clearDisplay() {
    getGps().disconnect();
    statusField.setTextColor(Theme.HIGHLIGHT_COLOR);
    latitudeField.setText("-", true);
    longitudeField.setText("-", true);
    accuracyField.setText("-", true);
  }
}
