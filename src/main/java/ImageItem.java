/*
 * Shows one image as a widget that cannot be selected, with its top-left corner fixed at the given
 * coordinates. computeSize sets the width and height from the image, adding two pixels each way
 * when outlines are on. draw paints the one-pixel outline first and then the image just inside it.
 * setImage reports the change to the host, while setLabel only replaces the image, loading it by
 * name without storing it in the cache.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * An image item.
 * 
 */
public class ImageItem extends Widget {
    private Image image = null;

    public ImageItem(Host host, byte[] imageData, int x, int y) {
        // Decodes the whole byte array; null data gives a null image, and computeSize then leaves
        // the width and height in bounds as they were.
        this(host, imageData!=null? Image.createImage(imageData, 0, imageData.length) : null, x, y);
    }

    public ImageItem(Host host, Image image, int x, int y) {
        this.host = host;
        this.image = image;
        bounds[0] = x;
        bounds[1] = y;
        computeSize();
    }

    public Image getImage() {
        return image;
    }

    public Theme getStyle() {
        return Theme.getDefault();
    }

    public void setImage(Image image) {
        this.image = image;
        host.notifyChanged(this);
    }

    public boolean isSelectable() {
        return false;
    }

    /**
     * Loads the image named by the label; an empty label clears the image.
     */
    public void setLabel(String label, boolean bool) {
        if (Utils.isEmptyText(label)) label = null;
        image = (label != null) ? Utils.loadCachedImage(label, false) : null;
    }

    public String getLabel() {
        return null;
    }

    public boolean handleKey(int key) {
        return false;
    }

    public int[] computeSize() {
        if (image != null) {
            // For a 40x20 image with outlines on, the bounds become width 42 and height 22.
            bounds[3] = image.getHeight();
            bounds[2] = image.getWidth();
            if (Preferences.isOutlined()) {
                bounds[3] += 2;
                bounds[2] += 2;
            }
        }
        return bounds;
    }

    public void draw(Graphics g) {
        Image img;
        if ((img = image) != null) {
            if (Preferences.isOutlined()) {
                g.setColor(getBorderColor());
                g.setStrokeStyle(Graphics.SOLID);
                g.drawRect(bounds[0], bounds[1], bounds[2]-1, bounds[3]-1);
            }
            // The one-pixel offset places the image inside the outline; without one it fills the
            // bounds.
            int inset = Preferences.isOutlined() ? 1 : 0;
            g.drawImage(img, bounds[0]+inset, bounds[1]+inset, Graphics.TOP | Graphics.LEFT);
        }
    }
}
