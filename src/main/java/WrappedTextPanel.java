import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text item that draws its text on one line. With word wrap on, it draws the text as lines held
 * in lines as {start, end} index pairs into text, showing a window of them that starts at
 * scrollOffset.
 */
public class WrappedTextPanel extends BaseItem 
{
	private ColorScheme theme = null;
	
	public String text = AppUtil.EMPTY;
	/**
	 * getTheme runs during field initialization. This works only because theme is declared, and
	 * set to null, above this line; a later null initializer would wipe the scheme just created.
	 */
	public int alignment = getTheme().getColor( 8 );
	public Vector lines = null;
	public boolean wordWrap = true;
	
	public int scrollOffset = 0;
	
	private int lineLimit = 0;
	
	private int lineSpacing = 1;
		
	private Image image = null;
	
	public WrappedTextPanel(){
		super();
	}
	
	public WrappedTextPanel(DisplayHost host, String text, int x, int y, boolean wrapWords)
	{
		super();
		this.host = host;
		bounds[0] = x;
		bounds[1] = y;
		// Text must be applied first, since calculateBounds sizes the width from the whole text
		// and the height from the line count. It is applied unwrapped, as the panel has no width
		// yet to wrap against; wrapping applies from the next setText.
		wordWrap = false;
		applyText(text, false);
		calculateBounds();
		wordWrap = wrapWords;
	}
	
	public WrappedTextPanel(DisplayHost host, String text, int x, int y, int w, int h)
	{
		this(host, text, x, y, false);
		// The explicit width and height replace the size calculateBounds just derived. Flag 2
		// makes drawContent fill the background.
		setWidth(w);
		setHeight(h);
		setFlag(2, true);
	}

	public ColorScheme getTheme()
	{
		if ( theme == null )
			theme = ColorScheme.getScheme( 1 );
		
		return theme;
	}
	
	public void setLineLimit( int limit )
	{
		// Does nothing when the limit is unchanged. A positive limit sets the height to that many
		// lines regardless of the text.
		if ( lineLimit != limit )
		{
			lineLimit = limit;
			calculateBounds();
			updateLines();
		}
	}
	
	public int getVisibleLineCount()
	{	
		// Allows two pixels per line gap. For example, a height of 40 with a 12-pixel font gives
		// 40 / 14 = 2 lines, capped at the line count.
		int count = getBounds()[3] / (getFont().getHeight() + 2);
		
		return count > getLineCount() ? getLineCount() : count;
	}
	
	public int getScrollOffset(){
		return this.scrollOffset;
	}
	
	public int getLineCount(){
		// Without wrapped lines the text counts as a single line.
		return lines !=null ? lines.size() : 1;
	}
	
	public boolean isSelectable( int direction )
	{
		return false;
	}
	
	public String getText()
	{
		return this.text;
	}
	
	public void setText( String text, boolean updateObserver )
	{
		applyText( text, updateObserver );
	}
	
	private void updateLines()
	{
		// Any rewrap returns to the first line.
		scrollOffset = 0;
		
		if ( wordWrap )
		{
			final int MAX_LINE_LENGTH = 10;
			boolean spaceDetected = false;

			// Text without a space or newline is not wrapped and lines is left as it was. Drawing
			// falls back to one line when lines is empty.
			if ( text.indexOf( "\n" ) >= 0 )
				spaceDetected = true;
			if ( text.indexOf( " " ) >= 0 )
				spaceDetected = true;

			if ( spaceDetected && wordWrap )
			{
				if ( lines == null )
					lines = new Vector( MAX_LINE_LENGTH * 2 );

				lines.removeAllElements();

				int borderWidth = 0;
				if ( bordered )
					borderWidth = this.borderWidth * 2;

				// The wrap width excludes border and padding on both sides. For example, width
				// 100, border 2 and padding 3 give 100 - (4 + 6) = 90.
				wrapText( text, super.getBounds()[2] - (borderWidth + padding * 2), lines, getFont() );				
			}  
		}       		
	}
	
	/**
	 * Null is ignored, and equal text does nothing, not even notify the host. Empty text clears
	 * lines and returns before wrapping or notifying.
	 */
	public void applyText( String text, boolean updateObserver )
	{
		if (text == null)
			return;
		
		if ( !this.text.equals( text ) )
		{
			this.text = text;

			if (lines != null)
				lines.removeAllElements();
			
			if (AppUtil.isEmpty(this.text))
				return;
				
			updateLines();

			if ( updateObserver )
				host.showScreen(this);
		}
	}
	
	/**
	 * Wraps text to the specified width. Each line is represented by a two element 
	 * array containing the text positions (start, end) respectively in the output
	 * vector.
	 * @param input     text to be wrapped
	 * @param maxWidth  width to wrap text to
	 * @param output    vector to store the wrapped text
	 * @param font      font used to measure the text
	 * @return number of lines in the output vector
	 */
	public static int wrapText(String input, int maxWidth, 
							    Vector output, Font font ){

			final char SPACE = ' ';
			final char LINEFEED = '\n';
			// Holds only the characters of the line being measured; it is refilled after each
			// wrap.
			char[] rawText = new char[input.length()];
			int nChars = 0;
			// pos[0] is the start index of the line being built.
			int[] pos = new int[2];
			output.removeAllElements();
			int inputLen = input.length();
			for(int i=0; i < inputLen; i++){
				char ch = input.charAt(i);
				rawText[nChars++] = ch;
				boolean wrapLine = false;
				// End indexes are exclusive, so text.substring(start, end) gives the line without
				// its break character.
				if(font.charsWidth(rawText, 0, nChars) > maxWidth ||
				   ch == LINEFEED){ 
					wrapLine = true;
				}
				if(wrapLine){
					//wrap the line at closest space.
					int[] segment = new int[2];
					if(ch == SPACE || ch == LINEFEED){
						//current character is a space or line feed, so no need to look back.
						segment[0] = pos[0];
						segment[1] = i;
						pos[0] = i+1;
						nChars = 0; //new character array
					}else{
						//go back to the nearest space.
						int ep = findSpace(input, pos[0], i-1);
						if(ep >= 0){
							segment[0] = pos[0];
							segment[1] = ep;
							pos[0] = ep+1; //start from next character.
							nChars = 0;
							int k=0;
							for(int j=ep+1; j <= i; j++){
								rawText[k++] = input.charAt(j);
							}
							nChars = k;
						}else{
							//a single word contains more characters than 
							//the screen width. Since char wrapping is not allowed 
							//we won't allow it: no segment is added here, and the
							//word is measured on, so the next break (or the end)
							//ends its line.
							continue;
						}
					}
					output.addElement(segment);
				}
			}
			// Whatever is still buffered becomes the last line, ending at the end of input.
			if(nChars > 0){
				int[] segment = new int[2];
				segment[0] = pos[0];
				segment[1] = input.length();
				output.addElement(segment);
			}
			return output.size();
	}
	
	public void setScrollOffset(int startLine){
		this.scrollOffset = startLine;
	}
	
	/**
	 * Searches backwards, both ends inclusive, for a space only; newlines are not matched. Returns
	 * -1 when there is none.
	 */
	private static int findSpace(String str, int startPos, int endPos){
		final char SPACE = ' ';
		for(int i=endPos; i >= startPos; i--){
			if(str.charAt(i) == SPACE){
				return i;
			}
		}
		return -1;
	}

	public boolean hasScrollIndicator()
	{
		if ( getScrollIndicatorFlags() > 0 )
			return true;
		
		return false;
	}
	
	/**
	 * Bit 1 means there are lines above, bit 2 lines below. A panel shorter than two font heights
	 * gets neither. For example, 5 lines with 2 visible at offset 3 shows the last line, so bit 2
	 * is cleared and the result is 1.
	 */
	public int getScrollIndicatorFlags()
	{
		int flags = 0;
		
		if ( bounds[3] < (getFont().getHeight() * 2) )
			return 0;
		
		if ( getLineCount() > getVisibleLineCount() )
		{
			if (getLineCount() > getVisibleLineCount())
				flags |= 2;
			
			if (scrollOffset > 0)
				flags |= 1;
			
			// if we are on the last line disable bottom indicator
			if ((scrollOffset + getVisibleLineCount()) == getLineCount())
				flags ^= 2;
		}
		
		return flags;
	}
	
	public void drawContent( Graphics g )
	{
		ColorScheme theme = getTheme();
				
		g.setFont( getFont() );
		
		int bw = 0;
		
		if (bordered)
		{
			bw = borderWidth;
			
			// draw border
			int bwOffset = 0;
			int boundsOffset = 1;

			g.setColor( this.borderColor );
			g.setStrokeStyle( Graphics.SOLID );
			
			for (int b=0; b < borderWidth; b++)
			{
				// Each pass draws one rectangle inset by another pixel on every side, so the
				// border grows inward.
				g.drawRect( 
						bounds[0] + bwOffset, 
						bounds[1] + bwOffset, 
						bounds[2] - boundsOffset - bwOffset,  
						bounds[3] - boundsOffset - bwOffset);
				bwOffset++;
				boundsOffset++;
			}
			
			// draw highlight lines
			g.setColor(Theme.highlight);
			// Marks each corner with a short diagonal in the highlight color.
			g.drawLine(bounds[0], bounds[1], bounds[0]+1, bounds[1]+1);
			g.drawLine(bounds[0]+bounds[2]-1, bounds[1], bounds[0]+bounds[2], bounds[1]+1);
			g.drawLine(bounds[0], bounds[1]+bounds[3]-1, bounds[0]+1, bounds[1]+bounds[3]);
			g.drawLine(bounds[0]+bounds[2]-1, bounds[1]+bounds[3]-1, bounds[0]+bounds[2], bounds[1]+bounds[3]);
		}
		
		// background
		if ( hasFlag(2) )
		{
			if ( isSelected() )
				g.setColor(this.selectedBackground);
			else 
				g.setColor(theme.getColor(4));

			g.fillRect( bounds[0] + bw, bounds[1] + bw, bounds[2] - bw * 2, bounds[3] - bw * 2 );
		}		
		else if ( image != null )
		{
			// draw image background

			final int WIDTH = bounds[2];
			final int HEIGHT = bounds[3];

			int oldClipX = g.getClipX();
			int oldClipY = g.getClipY();
			int oldClipWidth = g.getClipWidth();
			int oldClipHeight = g.getClipHeight();

			// Clips to the panel while the image is drawn, then restores the caller's clip.
			g.setClip( bounds[0], bounds[1], WIDTH, HEIGHT );
		  
			int x = bounds[0], y = bounds[1];

			x = (WIDTH - image.getWidth()) / 2; 
			y = (HEIGHT - image.getHeight()) / 2; 
				      
			if (x < 0) x = 0;
			if (y < 0) y = 0;

			g.drawImage(image, bounds[0], bounds[1], Graphics.TOP | Graphics.LEFT);

			g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );                                   
		}
		
		final int START_X = bounds[0] + bw;
		final int START_Y = bounds[1] + bw;
		final int HEIGHT = bounds[3] - bw * 2;
		final int WIDTH = bounds[2] - bw * 2;
		
		int x = 0, y = 0;			
		
		int width = getFont().stringWidth( text );
		int height = getFont().getHeight();
		
		x = 0;
		// Unwrapped text is centered vertically. Alignment 0 centers it horizontally; any other
		// value starts it after the padding.
		y = START_Y + (HEIGHT - height) / 2 ;
		
		// alignment 0 centers the text
		if ( alignment == 0 )
			x = START_X + (WIDTH - width) / 2;
		else
			x = START_X + padding;

		if ( isSelected() )
			g.setColor(selectedTextColor);
		else
			g.setColor(theme.getColor(4));
		
		// draw the text ...
		if (wordWrap && lines != null && lines.size() > 0)
		{
			int tx = START_X + padding;
			int ty = START_Y + verticalPadding;
			
			int startLine = scrollOffset;
			// Draws only the visible window starting at scrollOffset, clamped to the last line.
			int endLine = startLine + getVisibleLineCount();
			
			if (endLine > getLineCount())
				endLine = getLineCount();
			
			// adjust start
			if (lines.size() == 1)
				ty += (HEIGHT - (getFont().getHeight() - lineSpacing)) / 2;
						
			for (int i=startLine; i < endLine; i++) 
			{
 	         	int[] range = (int[]) lines.elementAt( i );

	         	if ( alignment == 0 )
	 				tx = START_X + (WIDTH - getFont().stringWidth( text.substring(range[0], range[1])) ) / 2;
	 			
	 			g.drawString( text.substring(range[0], range[1]), tx, ty, Graphics.TOP | Graphics.LEFT );
	 			ty += getFont().getHeight() + lineSpacing;
	
	 		}             					
		}
		else
			g.drawString( text, x, y + 2, Graphics.TOP | Graphics.LEFT );
 		
	}
	
	/**
	 * The width fits the whole text on one line plus padding and borders, even when wrapped. The
	 * height is borders plus vertical padding plus the larger of the line block and the image,
	 * rounded up to even. For example, a 12-pixel font, spacing 1, 3 lines, vertical padding 2 and
	 * no border give 4 + 39 = 43, stored as 44.
	 */
	public int[] calculateBounds()
	{
		Font font = getFont();

		int width = font.stringWidth( this.text );
		int textHeight = getFont().getHeight();
		int imageHeight = image != null ? image.getHeight() : 0;

		int borderWidth = 0;
		if ( bordered )
			borderWidth = this.borderWidth;

		bounds[2] = borderWidth * 2 + (width + padding * 2);
		bounds[3] = borderWidth * 2 + verticalPadding * 2;
		
		int lineHeight = 0;
		int linesLength = 1;
		int lineCount = 1;
		
		if (lines != null)
			lineCount = getLineCount();
		
		// A positive lineLimit replaces the actual line count.
		linesLength = lineLimit > 0 ? lineLimit : lineCount;
		
		for (int i=0; i < linesLength; i++)
			lineHeight += textHeight + lineSpacing;
		
		if (lineHeight > imageHeight)					
			bounds[3] += lineHeight;
		else
			bounds[3] += imageHeight;

		while (bounds[3] % 2 != 0)
			bounds[3]++;
		
		return bounds;
	}	

}
