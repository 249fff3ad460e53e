/*
 * Edits one tee of the current course: a dropdown of the course's tees, the course rating split
 * into a whole-number field and a tenths field, the slope, and a paged grid of par, stroke index
 * and length per hole. The single instance builds its widgets lazily. buildHeader runs first, then
 * buildRows runs from loadTee, and onEnter reloads from GolfDataStore only when isStale reports a
 * change. updateDisplay copies values from the tee into the fields, and commitFields copies them
 * back; commitFields covers only the visible page, so it runs before every page change or save.
 * keep and discard snapshot and restore the tee around an editing session.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Acts as its own listener and screen host, so commands arrive in onCommand and the ScreenHost
 * methods hand out this same object.
 */
public class TeeDataScreen extends MenuCanvas implements ActionListener, ScreenHost {    

    private SelectField       teeField;            // the tee selection dropdown
    private TextArea[] summaryLabels;               // SL: and CR: labels
    /**
     * Index 0 holds the whole part of the rating, 1 its tenths digit and 2 the slope; maxDigits is
     * set to 2, 1 and 3 to match.
     */
    private SelectField[] summaryFields;                // Slope and CR fields
    private TextArea[] headerLabels;                // column captions
    private Command nextCommand;
    private Command okCommand;
    /**
     * One entry per visible row, not per hole: index j shows hole pageIndex * rowsPerPage + j.
     */
    private SelectField[] parFields;
    private SelectField[] strokeIndexFields;
    private SelectField[] lengthFields;
    private TextArea[] rowLabels;
    private TextArea                titleLabel;
    /**
     * Natural width of the title caption, measured once after layout; teeField starts just right
     * of it.
     */
    private int                     titleWidth;
    /**
     * Zero-based page of holes on screen; pageCount is the hole count divided by rowsPerPage,
     * rounded up.
     */
    private int                     pageIndex;
    private int pageCount;
    /**
     * Rows that fit below the column header, at most 18; recomputed by buildRows.
     */
    private int                     rowsPerPage;
    private int defaultGap = 4;
    private int altGap = 2;
    /**
     * These hold the course id and tee index seen at the last load, for isStale.
     */
    private int lastCourseId = 0;
    private int lastTeeIndex = 0;
    private static TeeDataScreen instance = null;
    /**
     * Forces the next onEnter to refill from the tee; true at start and after keep, cleared only
     * by loadTee.
     */
    private boolean needsLoad = true;
    /**
     * The tee as keep found it: par, stroke index and length of each hole, then the rating, the
     * slope and the holes-entered mark. keptAdded tells that the tee was added to the course then.
     */
    private int[] keptValues = new int[18 * 3 + 3];
    private boolean keptAdded;

    /**
     * Column captions for the hole grid, read when buildHeader creates headerLabels.
     */
    private static  String           labelHole = "Hole";
    private static  String           labelPar = "Par";
    private static  String           labelSi = "S/I";
    private static  String           labelLength = "Length";

    /**
     * Fixed id reported through ScreenHost.
     */
    public int getScreenId(){
        return 19;
    }

    public Displayable getDisplayable(){
        return this;
    }


    /**
     * Lazily creates the single instance and gives it its title bar and number row; later calls
     * return that same object, so widgets and paging state persist between visits.
     */
    public static TeeDataScreen getInstance(){
        if(instance == null){
            instance = new TeeDataScreen();
            instance.setHeader( new BrandTitleBar("Tee Data") );
            instance.showNumberRow();
        }
        return instance;
    }

public boolean handleKey( int keyCode ){
    try{
        // Canvas.LEFT is mapped to the clear key. getGameAction can throw
        // for a key code with no action; the key then passes through unchanged.
        if(  getGameAction( keyCode )==Canvas.LEFT ){
            keyCode = MenuCanvas.KEY_CLEAR;
        }
    }
    catch(Exception ex){
    }
    return super.handleKey( keyCode );
}
        
    /**
     * Private so getInstance is the only way to obtain the screen. Both commands are registered
     * here; updateCommands later swaps nextCommand for one whose label names the next page's
     * holes.
     */
    private TeeDataScreen(){
        nextCommand = Utils.createCommandWithType( "Next", 0, 4 );
        addCommand( nextCommand );
        okCommand = Utils.createCommandWithType( "Ok", 1, 2 );
        addCommand( okCommand );
        super.setMode( 0 );
        // Routes commands from this canvas to onCommand.
        setListener( this );
        if( 208 < 176 ){
            labelLength = "Len";
        }
    }

    /**
     * Creates the title, rating and slope widgets and the column header once, and on every call
     * re-positions the title to the current bounds. It must run before buildRows, which aligns to
     * titleLabel, summaryLabels and headerLabels.
     */
    private void buildHeader(){
        int[] b = getBounds();

        if( titleLabel == null ){
            titleLabel = new TextArea( this, "Tee:  ", 0, 0, ScrollList.colorOffWhite, 6259552 );
            titleLabel.paddingY = 4;
            titleLabel.paddingX = 5;
            titleLabel.setForegroundColor( 607497 );
            titleLabel.setBackgroundColor( 15133669 );
            titleLabel.alignment = 1;
            titleLabel.layout();
            titleWidth = titleLabel.getBounds()[2];
            getRootItem().addWidget( this, titleLabel );
        }
        titleLabel.setY( b[1] );
        titleLabel.setWidth( b[2] );
        titleLabel.setX( b[0] );


        if( summaryFields == null ){

            summaryFields = new SelectField[3];
            summaryFields[0] = new SelectField( instance, Utils.emptyText, 10, 0, 2 );
            summaryFields[0].setAlign( 0 );
            summaryFields[0].maxDigits = 2;
            summaryFields[0].layout();
            summaryFields[0].setBackgroundColor( ScrollList.colorOffWhite );
            summaryFields[0].setBorderColor( 8693381 );

            summaryFields[1] = new SelectField( instance, Utils.emptyText, 10, 0, 2 );
            summaryFields[1].setAlign( 0 );
            summaryFields[1].maxDigits = 1;
            summaryFields[1].layout();
            summaryFields[1].setBackgroundColor( ScrollList.colorOffWhite );
            summaryFields[1].setBorderColor( 8693381 );

            summaryFields[2] = new SelectField( instance, Utils.emptyText, 10, 0, 2 );
            summaryFields[2].setAlign( 0 );
            summaryFields[2].maxDigits = 3;
            summaryFields[2].layout();
            summaryFields[2].setBackgroundColor( ScrollList.colorOffWhite );
            summaryFields[2].setBorderColor( 8693381 );


        }

        int cx = 0;
        if( summaryLabels == null ){

            summaryLabels = new TextArea[3];
            // Index 0 of the screen size is the width tested against 132.
            int[] saved = Utils.getScreenSize();
            // narrow screens get the short captions
            if( saved[0] <= 132 ){
                summaryLabels[0] = new TextArea( this, "CR:", b[0], 0, ScrollList.colorOffWhite, 6259552 );
                summaryLabels[1] = new TextArea( this, ".", 0, 0, ScrollList.colorOffWhite, 6259552 );
                summaryLabels[2] = new TextArea( this, "SL:", 0, 0, ScrollList.colorOffWhite, 6259552 );
            }            
            else {
                summaryLabels[0] = new TextArea( this, "C.R.:", b[0], 0, ScrollList.colorOffWhite, 6259552 );
                summaryLabels[1] = new TextArea( this, ".", 0, 0, ScrollList.colorOffWhite, 6259552 );
                summaryLabels[2] = new TextArea( this, "Slope:", 0, 0, ScrollList.colorOffWhite, 6259552 );
            }

            
            for(int i = 0;i < 3;i++){
                summaryLabels[i].paddingY = 6;
                summaryLabels[i].paddingX = (saved[0] <= 132 ? 2 : 5);
                summaryLabels[i].alignment = 1;
                summaryLabels[i].setBackgroundColor( ScrollList.colorOffWhite );
                summaryLabels[i].setForegroundColor( ScrollList.colorBlack );
                summaryLabels[i].setBorderColor( ScrollList.colorOffWhite );
                summaryLabels[i].layout();
                if( i == 0 ){
                    cx = summaryLabels[i].getWidth();
                    
                }
                else if( i == 1 ){
                    // The decimal point between the two rating fields is drawn bold.
                    summaryLabels[i].setFont( Theme.getBoldFont() );
                }

                // The rating and slope row sits directly under the title.
                summaryLabels[i].setY( (titleLabel.getY() + titleLabel.getHeight()) );
                getRootItem().addWidget( this, summaryLabels[i] );
            }


        }








        if( headerLabels == null ){

            
            headerLabels = new TextArea[4];
            headerLabels[0] = new TextArea( this, labelHole, 0, 0, ScrollList.colorOffWhite, 6259552 );
            headerLabels[1] = new TextArea( this, labelPar, 0, 0, ScrollList.colorOffWhite, 6259552 );
            headerLabels[2] = new TextArea( this, labelSi, 0, 0, ScrollList.colorOffWhite, 6259552 );
            headerLabels[3] = new TextArea( this, labelLength, 0, 0, ScrollList.colorOffWhite, 6259552 );

            
            for(int i = 0;i < 4;i++){
                headerLabels[i].paddingY = 4;
                headerLabels[i].paddingX = 7;
                headerLabels[i].setForegroundColor( ScrollList.colorBlack );
                headerLabels[i].setBackgroundColor( 15133669 );
                headerLabels[i].alignment = 0;
                headerLabels[i].layout();
                // The column header row sits directly under the rating and slope row.
                headerLabels[i].setY( summaryLabels[0].getY() + summaryLabels[0].getHeight() );
            }
            headerLabels[0].paddingX = 5;
            headerLabels[0].alignment = 1;

            int[] bounds = getBounds();
            // The Hole column takes whatever width the other three leave: a bounds width of 176
            // with Par 30, S/I 32 and Length 54 wide leaves 60 for Hole.
            int leftoverWidth = ( bounds[2] - headerLabels[3].getBounds()[2] - headerLabels[2].getBounds()[2] - headerLabels[1].getBounds()[2] );
            int x = bounds[0];
            headerLabels[0].setX( x );
            headerLabels[0].setWidth( leftoverWidth );
            x += leftoverWidth;
            headerLabels[1].setX( x );
            x += headerLabels[1].getWidth();
            headerLabels[2].setX( x );
            x += headerLabels[2].getWidth();
            headerLabels[3].setX( x );

            for(int i = 0;i < 4;i++){
                // Unlike the other widgets, the column captions are added to the menu rather than
                // to the root item.
                getMenu().addWidget( this, headerLabels[i] );
            }
        }
    }

    /**
     * A reload is needed when flagged, or when the course's id or tee index differs from
     * the last load. A null course counts as unchanged.
     */
    private boolean isStale(){
        if( !needsLoad && ((getCourse() == null || lastCourseId == getCourse().getRecordId())
                && (getCourse() == null || lastTeeIndex == getCourse().getTeeIndex()))){
            return false;
        }
        return true;
    }

    /**
     * Builds widgets if needed and reloads only when isStale reports a change. updateDisplay still
     * refreshes the fields from the tee on every entry. Then focus goes to the tee dropdown and
     * the Next label is rebuilt for the current page.
     */
    public void onEnter(){
        buildHeader();
        if( isStale() ){
            loadTee();
        }
        updateDisplay();
        getMenu().selectWidget( teeField );
        updateCommands();
        super.repaint();
    }

    /**
     * Called before the screen opens on the course's current tee; added tells that the tee was
     * just added to the course. discard puts the tee back as it is now.
     */
    public void keep( boolean added ){
        // The first three ints of each slot header go to keptValues at i * 3; all 18 slots are
        // copied whatever the course's hole count.
        Tee tee = getCourse().getEntry( getCourse().getTeeIndex() );
        for(int i = 0;i < 18;i++){
            System.arraycopy( tee.getSlot( i ).getHeader(), 0, keptValues, i * 3, 3 );
        }
        // Indexes 54 to 56 follow the 18 * 3 hole values.
        keptValues[54] = tee.getRating();
        keptValues[55] = tee.getSlope();
        keptValues[56] = tee.getLastHole();
        keptAdded = added;
        // The fields are filled from the tee again when the screen opens.
        needsLoad = true;
    }

    /**
     * Leaves the tee as keep found it, so the next saveCourse does not write the abandoned edits.
     * A tee that was added then is dropped from the course.
     */
    public void discard(){
        Course course = getCourse();
        Tee tee = course.getEntry( course.getTeeIndex() );
        for(int i = 0;i < 18;i++){
            // Copies back into the same header arrays keep read from, undoing per-hole edits in
            // place.
            System.arraycopy( keptValues, i * 3, tee.getSlot( i ).getHeader(), 0, 3 );
        }
        tee.setRating( keptValues[54] );
        tee.setSlope( keptValues[55] );
        tee.setLastHole( keptValues[56] );
        if( keptAdded ){
            // The added tee is removed through removeLastEntry rather than by its index.
            course.removeLastEntry();
        }
    }

    /**
     * Each lookup goes through the store, so a change of current course is seen on the next call.
     */
    private Course getCourse(){
        return GolfDataStore.getInstance().getCurrentCourse();
    }


    /**
     * Creates teeField, places the summary fields and creates the grid rows, each only once;
     * rowsPerPage is recomputed on every call from the space below the column header.
     */
    private void buildRows(){
        int[] b = getBounds();
        if( teeField == null ){
            teeField = new SelectField( instance, Utils.emptyText, 10, 0, 1 );
            teeField.selectIndex( 0 );
            teeField.setTransparent( 0 );
            teeField.layout();
            teeField.setX( titleWidth + 3 );
            // Fills the width right of the title, leaving 3 pixels on each side.
            teeField.setWidth( b[2] - 6 - titleWidth );
            teeField.alignYTo( titleLabel, true );
            teeField.setBorderColor( 8693381 );
            teeField.getList().setBorderColor( 8693381 );
            getRootItem().addWidget( this, teeField );

            
            // The summary fields are placed here rather than in buildHeader because the wide
            // layout aligns them to teeField's x.
            summaryFields[0].alignYTo( summaryLabels[0], true );
            int[]saved=Utils.getScreenSize();
            if( saved[0] <= 132 ){
                summaryFields[0].setX( summaryLabels[0].getX()+summaryLabels[0].getWidth()+2 );
            }
            else {
                summaryFields[0].alignXTo( teeField, false );
            }

            summaryLabels[1].setX( summaryFields[0].getX()+summaryFields[0].getWidth()+2 );
            summaryFields[1].setX( summaryLabels[1].getX()+summaryLabels[1].getWidth() );
            summaryFields[1].alignYTo( summaryLabels[0], true );

            summaryLabels[2].setX( summaryFields[1].getX()+summaryFields[1].getWidth()+10 );
            summaryFields[2].setX( summaryLabels[2].getX()+summaryLabels[2].getWidth() );
            summaryFields[2].alignYTo( summaryLabels[0] , true );
            summaryLabels[2].setWidth( b[2] - summaryLabels[2].getX() );
            summaryLabels[0].setWidth( b[2] );

            getRootItem().addWidget( this, summaryFields[0] );
            getRootItem().addWidget( this, summaryFields[1] );
            getRootItem().addWidget( this, summaryFields[2] );


        }

        int y = headerLabels[0].getY() + headerLabels[0].getHeight()+2;
        int rowHeight = headerLabels[0].getHeight();
        // Bounds top 20 and height 200 give a bottom of 220; with y at 100 and rows 20 high, (220
        // - 100 - 2) / 20 = 5 rows.
        rowsPerPage = ((b[3] + b[1]) - y-2) / rowHeight;
        if( rowsPerPage > 18 ){
            rowsPerPage = 18;
        }
        if( rowLabels == null ){
            // The arrays are sized by rowsPerPage as computed at this first build.
            rowLabels = new TextArea[rowsPerPage];
            parFields = new SelectField[rowsPerPage];
            strokeIndexFields = new SelectField[rowsPerPage];
            lengthFields = new SelectField[rowsPerPage];
            for(int i = 0;i < rowsPerPage;i++){
                rowLabels[i] = new TextArea( this, (i + 1) + ":", 0, 0, ScrollList.colorBlack, ScrollList.colorOffWhite );
                rowLabels[i].paddingY = 4;
                rowLabels[i].paddingX = 5;
                rowLabels[i].setY( y );
                rowLabels[i].alignXTo( headerLabels[0], false );
                rowLabels[i].alignment = 1;
                rowLabels[i].layout();
                
                parFields[i] = new SelectField( instance, Utils.emptyText, 10, 0, 2 );
                parFields[i].setTransparent( 0 );
                parFields[i].maxDigits = 1;
                parFields[i].layout();
                parFields[i].setAlign( 0 );
                parFields[i].alignXTo( headerLabels[1], true );
                parFields[i].alignYTo( rowLabels[i], true );
                parFields[i].setBorderColor( 8693381 );
                // Par is limited to 3 to 5 and stroke index to 1 to 18; length has no range, only
                // three digits.
                parFields[i].setRange( 3, 5 );

                strokeIndexFields[i] = new SelectField( instance, Utils.emptyText, 10, 0, 2 );
                strokeIndexFields[i].setTransparent( 0 );
                strokeIndexFields[i].maxDigits = 2;
                strokeIndexFields[i].layout();

                strokeIndexFields[i].alignXTo( headerLabels[2], true );
                strokeIndexFields[i].alignYTo( rowLabels[i], true );
                strokeIndexFields[i].setBorderColor( 8693381 );
                strokeIndexFields[i].setAlign( 0 );
                strokeIndexFields[i].setRange( 1, 18 );



                lengthFields[i] = new SelectField( instance, Utils.emptyText, 10, 0, 2 );
                lengthFields[i].setTransparent( 0 );
                lengthFields[i].maxDigits = 3;
                lengthFields[i].layout();
                lengthFields[i].alignXTo( headerLabels[3], true );
                lengthFields[i].alignYTo( rowLabels[i], true );
                lengthFields[i].setBorderColor( 8693381 );
                lengthFields[i].setAlign( 0 );


                // Rows stack downward by each label's own height.
                y += rowLabels[i].getHeight();
                getRootItem().addWidget( this, rowLabels[i] );
                getRootItem().addWidget( this, parFields[i] );
                getRootItem().addWidget( this, strokeIndexFields[i] );
                getRootItem().addWidget( this, lengthFields[i] );
            }
        }

    }


    /**
     * Fills the tee dropdown, selects the current tee and returns to the first page. Recording the
     * course id and tee index here is what lets isStale skip the next reload.
     */
    private void loadTee(){
        Course course = GolfDataStore.getInstance().getCurrentCourse();
        // Any hole count other than 18 is treated as 9.
        int holeCount = course.getNumHoles() == 18 ? 18 : 9;
        buildRows();
        fillTeeList();
        // The selection is keyed by entry timestamp, matching the values given to addItem in
        // fillTeeList.
        teeField.selectById( course.getEntry( course.getTeeIndex() ).getTeeId() );
        pageIndex = 0;
        // Ceiling division: 18 holes at 7 rows give 2 pages plus 1 for the remainder 4, so 3
        // pages; 9 holes at 9 rows give exactly 1.
        pageCount = holeCount / rowsPerPage;
        if( (holeCount % rowsPerPage) > 0 ){
            pageCount++;
        }
        lastCourseId = course.getRecordId();
        lastTeeIndex = course.getTeeIndex();
        needsLoad = false;
        getMenu().selectWidget( teeField );
    }

    /**
     * Rebuilds the dropdown from scratch, with one item per course entry in entry order.
     */
    private final void fillTeeList(){
        Course course = GolfDataStore.getInstance().getCurrentCourse();
        teeField.resetList();
        for(int i = 0;i < course.getEntryCount();i++){
            teeField.addItem( course.getEntry( i ).getName(), course.getEntry( i ).getTeeId() );
        }
    }

    /**
     * Pushes the current tee into the fields: rating and slope first, then the rows of the current
     * page, disabling rows past the last hole.
     */
    private void updateDisplay(){
        Course course = getCourse();
        Tee tee = course.getEntry( course.getTeeIndex() );
        int holeCount = course.getNumHoles() == 18 ? 18 : 9;
        // Slope is stored times 100, so a stored 12500 shows 125. A zero or negative value leaves
        // whatever the field already shows.
        if( tee.getSlope() > 0 ){
            int i = tee.getSlope() / 100;
            summaryFields[2].setLabel( String.valueOf( i ), false );
        }
        if( tee.getRating() > 0 ){
            // Rating is stored as tenths times 100: 72400 gives i = 724, a whole part of (724 /
            // 10) % 100 = 72 and a tenths digit of 4.
            int i = tee.getRating() / 100;
            StringBuffer whole = new StringBuffer( 2 );
           
            whole.append( (i / 10) % 100 );
            summaryFields[0].setLabel( whole.toString(), false );
            summaryFields[1].setLabel( String.valueOf( i % 10 ), false );
        }






        // With 18 holes, 7 rows and page 2, start is 14 and end is 18, so rows 0 to 3 show holes
        // 15 to 18.
        int start = (pageIndex * rowsPerPage);
        int end = (start + rowsPerPage) > holeCount ? holeCount : (start + rowsPerPage);
        int j = 0;
        for(int i = start;i < end;i++){
            strokeIndexFields[j].setLabel( Utils.emptyText+ formatValue( tee.selectSlot( i )[Course.strokeIndexSlot] ), false );
            lengthFields[j].setLabel( Utils.emptyText+ formatValue( tee.selectSlot( i )[Course.distanceSlot] ), false );
            parFields[j].setLabel( Utils.emptyText+ formatValue( tee.selectSlot( i )[Course.parSlot] ), false);
            rowLabels[j].setLabel( (i + 1) + "." + ":", false );

            strokeIndexFields[j].setEnabled( true );
            lengthFields[j].setEnabled( true );
            parFields[j].setEnabled( true );

            rowLabels[j].setEnabled( true );
            j++;

        }
        // Rows beyond the last hole are disabled but keep their previous labels.
        for( ;j < rowsPerPage;j++){
            strokeIndexFields[j].setEnabled( false );
            lengthFields[j].setEnabled( false );
            parFields[j].setEnabled( false );
            rowLabels[j].setEnabled( false );

        }
    }

    /**
     * Zero or less shows as blank, so unset values leave the field empty.
     */
    private static String formatValue(int i){
        if( i <= 0 ){
            return Utils.emptyText;
        }
        else{
            return String.valueOf( i );
        }
    }

    /**
     * Reads the fields back into the tee. Only the current page's rows are written, so this must
     * run before pageIndex changes or edits on the old page are lost.
     */
    private void commitFields(){
        Course course = getCourse();
        Tee tee = course.getEntry( course.getTeeIndex() );
        int holeCount = course.getNumHoles() == 18 ? 18 : 9;


        // A parse failure keeps the stored value of its field: rating fields that are not numbers
        // leave the rating unchanged, and the slope is still stored.
        try{
            int a = Integer.parseInt( summaryFields[0].getLabel() );
            int b = Integer.parseInt( summaryFields[1].getLabel() );
            // A one-digit whole part is scaled: entries 7 and 2 give a = 70 and a rating of (700 +
            // 2) * 100 = 70200, while 72 and 4 give 72400.
            if( a < 10 ){
                a *= 10;
            }
            int i = (((a * 10) + b)) * 100;
            // A total of zero or less falls back to 72.0, stored as 72000.
            if( i <= 0 ){
                i = 720 * 100;
            }
            tee.setRating( i );
        }
        catch(Exception ex){
        }
        try{
            int s = Integer.parseInt( summaryFields[2].getLabel() );
            // an out-of-range slope falls back to 125
            if( s < 55 || s > 155 ){
                s = 125;
            }
            tee.setSlope( s * 100 );
        }
        catch(Exception ex){
        }
        // Rewrites the rating and slope fields from what was stored, so they show the normalised
        // values; a slope of 40 comes back as 125.
        if( tee.getSlope() > 0 ){
            int i = tee.getSlope() / 100;
            summaryFields[2].setLabel( String.valueOf( i ), false );
        }
        if( tee.getRating() > 0 ){
            int i = tee.getRating() / 100;
            StringBuffer whole = new StringBuffer( 2 );

            whole.append( (i / 10) % 100 );
            summaryFields[0].setLabel( whole.toString(), false );
            summaryFields[1].setLabel( String.valueOf( i % 10 ), false );
        }



        int start = (pageIndex * rowsPerPage);
        int end = (start + rowsPerPage) > holeCount ? holeCount : (start + rowsPerPage);
        int j = 0;
        for(int i = start;i < end;i++){
            // Values go into the array selectSlot returns, at the same slot indexes updateDisplay
            // reads.
            int[] slot = tee.selectSlot( i );
            slot[Course.strokeIndexSlot] = strokeIndexFields[j].getNumber();
            slot[Course.distanceSlot] = lengthFields[j].getNumber();
            slot[Course.parSlot] = parFields[j].getNumber();
            j++;
        }

       

    }

    /**
     * Replaces the Next command with one labelled by the holes it will show, wrapping to the first
     * page after the last. On the last of three 7-row pages of 18 holes it reads Holes 1-7 >>.
     */
    private void updateCommands(){
        int nextPage = 0;
         StringBuffer buff  = new StringBuffer();
        Course course = getCourse();
        int holeCount = course.getNumHoles() == 18 ? 18 : 9;
        // Commands are cleared and both re-added, so the new Next replaces the old one and Ok
        // keeps its place after it.
        resetCommands();
        nextPage = pageIndex + 1;
        if( pageIndex == (pageCount - 1) ){
           nextPage = 0;
             
           
        }
       
            int start = (nextPage * rowsPerPage);
            int end = (start + rowsPerPage) > holeCount ? holeCount : (start + rowsPerPage);
        
            buff.append( "Holes " ).append( start+1 ).append( "-" ).append( end ).append( " >>" );
        

            // The new object becomes nextCommand, so the identity test in onCommand matches the
            // command now on screen.
            nextCommand = Utils.createCommandWithType( buff.toString(), 0, 4 );
        addCommand( nextCommand );
        addCommand( okCommand );
    }

    /**
     * Commits the visible fields first, so paging and leaving both act on the latest entries.
     */
    public void onCommand(Command c){
        Course course = getCourse();
        Tee tee = course.getEntry( course.getTeeIndex() );
        commitFields();
        if( c == nextCommand ){
            // Next moves to the following page and wraps to the first after the last.
            if( pageIndex < (pageCount - 1) ){
                pageIndex++;
            }
            else{
                pageIndex = 0;
            }
            updateCommands();
            onSelectionChanged( null );
            // Focus goes to the first row's par field of the new page.
            getMenu().selectWidget( parFields[0] );
        }
        else{
            String s = null;
            // Any command other than the current Next, Ok included, tries to leave; validateEntry
            // returns a message for a tee it rejects, or null.
            if( (s = course.validateEntry( tee )) != null ){
                MessageScreen m = ProfileCardScreens.getInstance().getMessageScreen( "Wait!",
                        s + " Exit the screen without saving anyway?", 4, 11 );
                // The message screen is pushed on top, so this screen stays beneath it with the
                // committed edits still in the tee.
                ScreenNavigator.getInstance().push( m );
            }
            else{
                try{
                    // A failed save is reported in an alert, and the screen is left either way.
                    GolfDataStore.getInstance().saveCourse();
                }
                catch(Exception ex){
                    Utils.showAlert( ex.getMessage() );
                }
                ScreenNavigator.getInstance().back();
            }
        }
    }
}
