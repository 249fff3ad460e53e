/*
 * Declares what a displayed item needs from its host: canvas, screen switching, bounds, palette,
 * menu, state, title and repaint.
 */
import javax.microedition.lcdui.Canvas;

public interface DisplayHost 
{
	public Canvas getCanvas();
  	public void showScreen( BaseItem item );
  	public int[] getBounds();
  	public int[] getPalette();
  	public CommandMenu getMenu();
  	public int getState();
  	public void setTitle( String title  );
  	public void refresh();
    
}
