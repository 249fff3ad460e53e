import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animates an image.
 *
 */

public class ImageAnimator extends TimerTask
{
    private Canvas canvas;
    
    /**
     * Frame images.
     */
    private Image[] frames;

    /**
     * Clip regions in each frame. Required for frames which contain more
     * than one object. {x, y, width, height} specifying one rectangle.
     */
    private int[][] frameClips;

    /**
     * Frame index that is currently being displayed.
     */
    private int frameIndex;

    /**
     * Position in the window where this animator is drawn.
     */
    private int offsetX, offsetY;
    
    /** frame dimensions */
    private int frameWidth;
    private int frameHeight;

    public ImageAnimator(Canvas canvas, Image[] frames) {
        this(canvas, frames, (int[][])null);
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Create a new animator
     * @param frameImages array of frame images
     */
    public ImageAnimator(Canvas canvas, Image[] frameImages, int[][] frameClips) {
        
        this.canvas = canvas;
        this.frames = frameImages;
        this.frameClips = frameClips;

        // A clip array, when given, needs an entry for every frame. A null clip array means whole
        // frames are drawn.
        if (frameImages != null && frameClips != null &&
            frameClips.length < frameImages.length) {
            throw new IllegalArgumentException();
        }
        
        if ((frameImages != null) && (frameImages.length > 0)) {
            // Size comes from the first frame only. With no frames it stays 0, and paintFrame and
            // run then do nothing.
            frameWidth = frameImages[0].getWidth();
            frameHeight = frameImages[0].getHeight();
        }
    }

    /**
     * Advance to the next frame
     *
     * @param repaint if to repaint screen
     */
    public void advanceFrame(boolean repaint) {
        frameIndex++;
        // Wraps to the first frame after the last one.
        if (frameIndex >= frames.length) {
            frameIndex = 0;
        }
        if (repaint) {
            if (canvas != null && canvas.isShown()) {
                // Only the frame rectangle is repainted, and only while the canvas is shown.
                // serviceRepaints makes the paint finish before the timer tick returns.
                canvas.repaint(offsetX, offsetY, frameWidth, frameHeight);
                canvas.serviceRepaints();
            }
        }
    }

    public void paintFrame( Graphics g ) {
        if ((frameWidth == 0) || (frameHeight == 0)) {
            return;
        }
        
        int i;
        int[] drawRegion;
        int cX, cY, cWidth, cHeight;
        
        // The index is read once, so a timer tick during painting cannot mix two frames.
        int frameIndexNow = this.frameIndex;
        
        // split into clip regions if necessary
        if (frameClips == null || frameClips[frameIndexNow] == null) {
            g.drawImage(frames[frameIndexNow], offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            drawRegion = frameClips[frameIndexNow];
            // save the clip state of the graphics object
            cX = g.getClipX();
            cY = g.getClipY();
            cWidth = g.getClipWidth();
            cHeight = g.getClipHeight();

            // draw from each clip region
            for (i = 0; i + 4 - 1 < drawRegion.length; i += 4) {
                g.setClip(offsetX + drawRegion[i],
                          offsetY + drawRegion[i + 1],
                          drawRegion[i + 2],
                          drawRegion[i + 3]);
                // The whole frame is drawn each time, and the clip decides which part shows.
                g.drawImage(frames[frameIndexNow], offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
            }

            // restore the clip state
            g.setClip(cX, cY, cWidth, cHeight);
        }
    }


    /**
     * Set the position in the draw window.
     * @param bounds windows rect
     */
    public void centerIn( int[] bounds ) {
        int imageHeight = frames[0].getHeight();
        int imageWidth = frames[0].getWidth();
        int height = bounds[3];
        // Only width and height of bounds are used. For example, width 176 and image width 40 give
        // offsetX 68. The offset goes negative when the image is larger.
        offsetX = (bounds[2] - imageWidth) / 2;
        offsetY = (height - imageHeight) / 2;
    }

    /**
     * This is called by the Timer, generally.
     **/
    public void run() {
        // advance and repaint when called
        if ((frameWidth == 0) || (frameHeight == 0)) {
            return;
        }
        advanceFrame(true);
    }
}
