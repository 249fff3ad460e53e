/*
 * Draws a one-row header widget: a brand tab at the left, which is brandImage or, when that is
 * null, brand text, and the title centred in bold over a filled area to its right. computeSize
 * needs a host; it takes x, y and width from the host's insets and sets the height from the font
 * height and paddingY. draw then paints the borders, fill, brand and title inside those bounds.
 * The widget cannot be selected and ignores every key.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Draws the screen header with the brand tab on the left and the title on the right
public class BrandTitleBar extends Widget {

    private String title = null;
    private String brandName = "iGolfScorer";
    private String shortBrand = "iGS";
    private final int padding2 = 1;
    /**
     * Loaded once in the constructor; a null value makes draw measure and print chooseBrandText()
     * instead of drawing an image.
     */
    private final Image brandImage;

    public BrandTitleBar(String title) {
        this.brandImage = Utils.loadCachedImage("brand_tab.png", true);
        this.title = title;
    }

    public Theme getStyle() {
        return Theme.getDefault();
    }

    /**
     * preserveText is ignored; only the title string is replaced, and the new text appears on the
     * next draw.
     */
    public void setLabel(String label, boolean preserveText) {
        title = label;
    }

    public String getLabel() {
        return title;
    }

    public boolean isSelectable() {
        return false;
    }

    private String chooseBrandText() {
        // Picks by the widget's own width: at 128 px wide the short brand is used, and at 176 px
        // the full brand name is used.
        return bounds[2] < 140 ? shortBrand : brandName;
    }

    public void draw(Graphics g) {
        int padding1 = 1;
        Font font = getFont();
        int textHeight = font.getHeight();
        // Measured with the bold font because the title is drawn in bold, while the vertical
        // centring uses the plain widget font's height.
        int titleWidth = Theme.getBoldFont().stringWidth(title);
        int[] hostBounds = this.host.getBounds();
        int[] margins = this.host.getInsets();

        // Width of the brand tab: the image, or the brand text when there is no image
        int imageWidth = (brandImage != null) ? brandImage.getWidth() : font.stringWidth(chooseBrandText());

        // x offset where the brand tab ends; the divider lines sit at +1 and +2 past it, and the
        // title fill starts at +3.
        int brandZone = paddingX + imageWidth;

        // Outer border
        g.setColor(0x00094509);
        g.drawRect(bounds[0], bounds[1], bounds[2] - padding1, bounds[3]);

        g.setColor(0x00C6CFCE);
        g.drawLine(bounds[0] + padding1, bounds[1] + bounds[3], bounds[0] + brandZone + 2,
                   bounds[1] + bounds[3]);

        g.setColor(ScrollList.colorOffWhite);
        g.drawLine(bounds[0], bounds[1], bounds[0], bounds[1]);

        g.setColor(ScrollList.colorOffWhite);
        g.drawLine(bounds[0] + brandZone + padding2, bounds[1], bounds[2], bounds[1]);
        g.setColor(0x00526D4C);
        g.drawLine(bounds[0] + brandZone + padding2, bounds[1] + 1, bounds[2] - 2,
                   bounds[1] + 1);

        g.setColor(ScrollList.colorOffWhite);
        g.drawLine(bounds[2], bounds[1], bounds[2], bounds[3]);
        g.setColor(0x00526D4C);
        g.drawLine(bounds[2] - 1, bounds[1] + 2, bounds[2] - 1, bounds[3]);

        g.setColor(0x00094509);
        g.drawLine(bounds[0] + brandZone + 2, bounds[1] + 2, bounds[0] + brandZone + 2,
                   bounds[3]);

        g.setColor(0x00094509);
        g.drawLine(bounds[0] + brandZone + 1, bounds[1] + 1, bounds[0] + brandZone + 1,
                   bounds[1] + 1);
        // Fill the background
        g.setColor(0x0084A685);
        // Fill runs from the divider to one pixel short of the right edge: with bounds x 0, width
        // 176 and brandZone 40 it starts at x 43 and is 132 px wide.
        g.fillRect(bounds[0] + brandZone + 3, bounds[1] + 2,
                   bounds[2] - 1 - (bounds[0] + brandZone + 3), bounds[3] - 2);

        g.setColor(ScrollList.colorBlack);
        g.setFont(font);
        int titleY = bounds[1] + (bounds[3] - textHeight) / 2 + 1;
        if (brandImage != null) {
            int brandY = bounds[1] + (bounds[3] - brandImage.getHeight()) / 2 + 1;
            // The x comes from the host inset rather than bounds[0]; computeSize copies that inset
            // into bounds[0], so both agree.
            g.drawImage(brandImage, margins[0] + paddingX, brandY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString(chooseBrandText(), margins[0] + paddingX, titleY, Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(Theme.getBoldFont());
        g.setColor(ScrollList.colorOffWhite);
        int titleRight = bounds[0] + brandZone + 3;
        int titleSpace = bounds[2] - 1 - titleRight;
        // Centres the title in the free space: titleRight 43, titleSpace 132 and titleWidth 60
        // give x 43 + 36 = 79. A title wider than the space gets a negative offset and starts left
        // of the fill.
        int titleColX = titleRight + (titleSpace - titleWidth) / 2;
        int titleColY = bounds[1] + padding1 + (bounds[3] - textHeight) / 2;
        g.drawString(title, titleColX, titleColY + 2, Graphics.TOP | Graphics.LEFT);
    }

    public int[] computeSize() {

        if (host == null) {
            // Without a host there are no insets to measure against, so bounds stay as they were
            // and null is returned.
            return null;
        }

        Font font = getFont();
        int textHgt = font.getHeight();
        int pad = paddingY;

        int[] margins = this.host.getInsets();
        bounds[0] = margins[0];
        bounds[1] = margins[1];

        bounds[2] = margins[2];

        // One pixel row each side plus text: paddingY 2 and font height 14 give 2*2 + 14 + 2 = 20.
        bounds[3] = pad * 2 + textHgt + 2;
        return bounds;
    }

    public boolean handleKey(int keyCode) {
        return false;
    }
}
