/*
 * Holds UI colour palettes and fonts, with colours kept as numbered slots in a 40-entry array.
 * getDefault lazily builds the shared default. initThemes creates seven more themes by copying the
 * default or another theme and overriding selected slots, then appends them to a static list that
 * getTheme reads by position. Fonts are cached once as medium system fonts, plain and bold.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class Theme {

    /**
     * Slots are read by index through getColor and isColorSet, and any slot never assigned stays
     * 0.
     */
    public int[] colors = new int[40];
    private Font titleFont = null;
    private Font bodyFont = null;
    private static Font plainFont = null;
    private static Font boldFont = null;
    public static Vector themes = new Vector(6);
    /**
     * Public and filled lazily by getDefault; once set, getDefault returns it without rebuilding.
     */
    public static Theme current = null;

    public static Theme getDefault() {
        if (current == null) {
            current = new Theme();
            current.colors[1] = 0xFF8800;
            current.colors[2] = 0xFFFFFF;
            current.colors[3] = 0xFFFFFF;
            current.colors[4] = 11053226;
            current.colors[6] = 1;
            current.colors[5] = 17578;
            current.colors[7] = 0;
            current.colors[8] = 0;
            current.colors[9] = 3;
            current.colors[10] = 3;
            current.colors[11] = ScrollList.colorBlack;
            current.colors[28] = 0;
            current.colors[29] = 1;
            current.colors[34] = 0;
            current.colors[30] = ScrollList.colorBlack;
            // The default uses the plain font for titles and the bold one for body text; themes
            // that copy it keep these unless they override them.
            current.setTitleFont(getPlainFont());
            current.setBodyFont(getBoldFont());
        }
        return current;
    }

    /**
     * Indexes by position in the themes vector, not by the id given at registration.
     */
    public static Theme getTheme(int which) {
        return (Theme) themes.elementAt(which);
    }

    public void copyFrom(Theme themeCopy) {
        for (int i = 0; i < colors.length; i++) {
            colors[i] = themeCopy.colors[i];
        }
        titleFont = themeCopy.getTitleFont();
        bodyFont = themeCopy.getBodyFont();
    }

    public int getColor(int colorIndex) {
        return colors[colorIndex];
    }

    /**
     * Only positive values count as set, so a slot holding 0, such as colorBlack, reads as unset.
     */
    public boolean isColorSet(int colorIndex) {
        return colors[colorIndex] > 0;
    }

    /**
     * The id is not stored and each theme is appended, so its index is its registration order: th
     * 0, softOrange 1, SwatchedSlate 2, PitchDark 3, blueGray 4, rainbowToy 5, lightGray 6.
     */
    public static void registerTheme(int id, Theme th) {
        themes.addElement(th);
    }

    public void setTitleFont(Font font) {
        titleFont = font;
    }

    public Font getTitleFont() {
        return titleFont;
    }

    public void setBodyFont(Font font) {
        bodyFont = font;
    }

    public Font getBodyFont() {
        return bodyFont;
    }

    public static Font getPlainFont() {
        if (plainFont == null) {
            plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
        return plainFont;
    }

    public static Font getBoldFont() {
        if (boldFont == null) {
            boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        }
        return boldFont;
    }

    /**
     * Each theme begins as a full copy of a base, colours and both fonts, so only the slots set
     * after copyFrom differ from that base.
     */
    public static void initThemes() {
        Theme th = new Theme();
        th.copyFrom(Theme.getDefault());
        th.colors[2] = 15922418;
        th.colors[3] = 2248740;
        th.colors[4] = 11053226;
        th.colors[6] = 1;
        th.colors[5] = 2117664;
        th.colors[7] = 1;
        th.colors[8] = 1;
        th.colors[9] = 3;
        th.colors[10] = 2;
        th.colors[32] = 8562304;
        th.colors[33] = 16776959;
        // Slot 1 takes slot 5's value, so slot 5 has to be assigned first; both end as 2117664.
        th.colors[1] = th.colors[5];
        th.setTitleFont(getPlainFont());
        th.setBodyFont(getBoldFont());

        Theme lightGray = new Theme();
        lightGray.copyFrom(Theme.getDefault());
        lightGray.colors[2] = ScrollList.colorOffWhite;
        lightGray.colors[5] = 10795172;

        Theme softOrange = new Theme();
        softOrange.copyFrom(Theme.getDefault());
        softOrange.colors[1] = 0xFF8800;
        softOrange.colors[2] = ScrollList.colorOffWhite;
        softOrange.colors[3] = ScrollList.colorBlack;
        softOrange.colors[4] = 11053226;
        softOrange.colors[6] = 1;
        softOrange.colors[5] = ScrollList.colorBlack;
        softOrange.colors[7] = 0;
        softOrange.colors[8] = 0;
        softOrange.colors[9] = 1;
        softOrange.colors[10] = 1;

        // Only the title font is set here; the body font stays the bold one copied from the
        // default.
        softOrange.setTitleFont(getPlainFont());

        Theme blueGray = new Theme();
        // Copies softOrange after its overrides, so it inherits them and differs only in slots 9
        // and 10.
        blueGray.copyFrom(softOrange);
        blueGray.colors[10] = 2;
        blueGray.colors[9] = 3;

        Theme SwatchedSlate = new Theme();
        SwatchedSlate.copyFrom(Theme.getDefault());
        SwatchedSlate.colors[1] = 0xFF8800;
        SwatchedSlate.colors[2] = 15133671;
        SwatchedSlate.colors[3] = ScrollList.colorBlack;
        SwatchedSlate.colors[4] = 11053226;
        SwatchedSlate.colors[6] = 6;
        SwatchedSlate.colors[5] = 15133671;
        SwatchedSlate.colors[7] = 1;
        SwatchedSlate.colors[8] = 0;
        SwatchedSlate.colors[9] = 2;
        SwatchedSlate.colors[10] = 3;
        SwatchedSlate.colors[11] = 15395562;
        SwatchedSlate.colors[12] = ScrollList.colorOffWhite;
        SwatchedSlate.colors[13] = ScrollList.colorBlack;
        SwatchedSlate.colors[14] = 2117664;
        SwatchedSlate.colors[15] = 673797;
        SwatchedSlate.colors[16] = 215058;
        SwatchedSlate.colors[17] = 215058;
        SwatchedSlate.colors[19] = 1;
        SwatchedSlate.colors[20] = 1;
        SwatchedSlate.colors[21] = 8693380;
        SwatchedSlate.colors[22] = 673797;
        SwatchedSlate.colors[31] = 10795172;
        SwatchedSlate.setTitleFont(getPlainFont());

        Theme PitchDark = new Theme();
        PitchDark.copyFrom(Theme.getDefault());
        PitchDark.colors[23] = 1;
        PitchDark.colors[24] = ScrollList.colorOffWhite;
        PitchDark.colors[25] = 2117664;
        PitchDark.colors[26] = ScrollList.colorOffWhite;
        PitchDark.colors[27] = 8824197;
        PitchDark.colors[2] = ScrollList.colorOffWhite;
        // colorRedCopy holds colorRed's value from class initialization.
        PitchDark.colors[7] = ScrollList.colorRedCopy;
        PitchDark.colors[6] = 1;
        PitchDark.colors[5] = ScrollList.colorOffWhite;
        PitchDark.colors[28] = 1;
        PitchDark.colors[29] = 1;
        PitchDark.colors[30] = 607497;
        PitchDark.colors[10] = 3;

        Theme rainbowToy = new Theme();
        rainbowToy.copyFrom(Theme.getDefault());
        rainbowToy.colors[6] = 1;
        rainbowToy.colors[23] = 1;
        rainbowToy.colors[5] = 2117664;
        rainbowToy.colors[2] = 15922418;
        rainbowToy.colors[10] = 1;
        rainbowToy.colors[9] = 3;
        rainbowToy.colors[7] = 1;
        rainbowToy.colors[32] = 8562304;
        rainbowToy.colors[33] = 16776959;
        // shares the accent colour of the first theme
        rainbowToy.colors[1] = th.colors[5];
        rainbowToy.colors[3] = 2248740;
        // rainbowToy is the only theme built here with a bold title font.
        rainbowToy.setTitleFont(getBoldFont());

        registerTheme(1, th);
        registerTheme(2, softOrange);
        registerTheme(3, SwatchedSlate);
        registerTheme(4, PitchDark);
        registerTheme(5, blueGray);
        registerTheme(6, rainbowToy);
        registerTheme(7, lightGray);
    }
}
