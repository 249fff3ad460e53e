/*
 * Draws one row: an optional horizontal percentage bar at the right edge, with the percentage text
 * and a label to its left, and the inherited text at the left. setSegment stores a percentage, a
 * fill colour and a border colour per segment, plus one shared label. draw reads only segment 0
 * and that label. Positions come from the inherited bounds array of x, y, width and height.
 */
import javax.microedition.lcdui.Graphics;

public class PercentBar extends TextArea {
	private Theme theme = null;
	
	/**
	 * Each row holds percentage, fill colour and border colour in that order; segmentCount counts
	 * the rows started through setSegment.
	 */
	private int [][] segments = new int[2][3];
	private int segmentCount  = 0;
	private String label = null;
	
	public boolean barVisible = true;
	
	public void setSegment(int index, String label, int percentage, int fillColor, int borderColor) {
		// An uncounted index first makes addSegment place a fresh row at segmentCount, then the
		// values are written at index. The label is shared, so the last call sets it for every
		// segment.
		if (index >= segmentCount) {
			addSegment(percentage, fillColor);
		}
		
		segments[index][0] = percentage;
		segments[index][1] = fillColor;
		segments[index][2] = borderColor;
		
		this.label = label;
	}
	
	private void addSegment(int percentage, int fillColor) {
		segments[segmentCount] = new int[3];
		segmentCount++;
	}
	
	public PercentBar(Host host, String label, int x, int y) {
		super(host, label, x, y, false);
		setBorderVisible(false);
		alignment = 1;
	}
	
	/**
	 * Fetches Theme.getTheme(4) once and caches it; draw uses its colour 4 for the text when the
	 * widget is not visible.
	 */
	public Theme getStyle() {
		if (theme == null) theme = Theme.getTheme(4);
		return theme;
	}
	
	public void draw(Graphics g) {
		Theme style = getStyle();
		
		// draw border
		int borderOffset = 0;
		if (border.isVisible()) {
			borderOffset = border.getThickness();
			border.draw(g, bounds[0], bounds[1], bounds[2], bounds[3]);
		}
		
		if (getTransparent() == 0) {
		   // draw background
		   g.setColor(backgroundColor);
		   g.fillRect(bounds[0]+borderOffset, 
				      bounds[1]+borderOffset, 
		              bounds[2]-borderOffset*2, 
		              bounds[3]-borderOffset*2);
		}
		
		int TEXT_HEIGHT = 1;

		g.setColor(13029326);
		g.drawLine(bounds[0]+borderOffset+1, bounds[1]+bounds[3]-borderOffset, bounds[0]+bounds[2]-borderOffset-2, bounds[1]+bounds[3]-borderOffset);
		
		// The bar takes a quarter of the width less 3: for width 120, 120*25/100 - 3 = 27.
		int barWidth = bounds[2]*25/100 - 3;

		// percentage bar at the right edge
		if (segments[0][0] >= 1 && segments[0][0] <= 100 && barVisible) {		
			// Leaves 3 px above and below the bar, plus TEXT_HEIGHT.
			int barHeight = bounds[3]-6-TEXT_HEIGHT;
			int barX = bounds[0] + bounds[2] - barWidth;
			int barY = bounds[1] + 3;
			g.setColor(segments[0][2]);
			// The track is barWidth - 3 wide in the border colour. The fill drawn over it is
			// barWidth * percentage / 100, so 50 percent of 27 gives 13 px.
			g.fillRect(barX, barY, barWidth - 3, barHeight);		
			g.setColor(segments[0][1]);
			g.fillRect(barX, barY, barWidth * segments[0][0]/100, barHeight);

		}
		
		// Starts at the bar's left edge. Each string drawn after this moves it further left, so
		// the strings line up leftwards from the bar.
		int labelAreaRight = bounds[0] + bounds[2] - barWidth; 

		int labelAreaTop = bounds[1]+borderOffset;
		
		int height = bounds[3]-borderOffset*2-TEXT_HEIGHT;
		
		int textHeight = Theme.getPlainFont().getHeight();
		
		// percentage text left of the bar
		if (segments[0][0] > 0 && segments[0][0] <= 100) {
		   String percent = ""+segments[0][0]+"%";
		   // Shifts left by the text width plus a 5 px gap.
		   labelAreaRight -= Theme.getPlainFont().stringWidth(percent)+5;
		   int yOffset = labelAreaTop + (height - textHeight)/2;
		   g.setColor(ScrollList.colorBlack);
		   g.setFont(Theme.getPlainFont());
		   g.drawString(percent, labelAreaRight, yOffset, Graphics.LEFT | Graphics.TOP);
		}
		
		g.setColor(foregroundColor);
	    g.setFont(font);
		
		// segment label left of the percentage text
		if (label != null) {
			// The label ends 8 px before wherever the percentage text starts.
			int labelAreaLeft = labelAreaRight - (Theme.getPlainFont().stringWidth(label)+8);
			int yOffset = labelAreaTop + (height - textHeight)/2;			
			g.setColor(ScrollList.colorBlack);
			g.setFont(Theme.getPlainFont());
			g.drawString(label, labelAreaLeft, yOffset, Graphics.LEFT | Graphics.TOP);
		}
		
		// Restores the widget's own colour and font after the plain-font drawing above.
		g.setColor(foregroundColor);
	    g.setFont(font);
		
		int x = bounds[0]+borderOffset;
		int y = bounds[1]+borderOffset;
		int height2 = bounds[3]-borderOffset*2-TEXT_HEIGHT;
		int width   = bounds[2]-borderOffset*2;
		
		textHeight = getFont().getHeight();
		int textWidth = getFont().stringWidth(text);
		
		int textY = y + (height2 - textHeight)/2;
		int textX;
		// Alignment 0 centres the text; any other value indents by paddingX. The constructor sets
		// 1.
		if (alignment == 0) {
			textX = x + (width - textWidth)/2;
		} else {
			textX = x + paddingX;
		}
		
		if (isVisible()) {
			g.setColor(foregroundColor);
		} else {
			g.setColor(style.getColor(4));
		}

		// Draws only the stored lines from scrollOffset through the visible count. Each entry
		// holds start and end indices into text, and rows are one font height plus 2 apart.
		if (wrap && lines != null && lines.size() > 0)  {
			int xx = x + paddingX;
			int yy = y + paddingY;
			int startLine = this.scrollOffset;
			int endLine = startLine + getVisibleLines();
			if (endLine > getLineCount()) endLine = getLineCount();
			
			int[] textIndex;
			for (int i=startLine;i<endLine;i++) {
				textIndex = (int[])lines.elementAt(i);

			    if (alignment == 0) {
				    xx = x + (width - getFont().stringWidth(text.substring(textIndex[0], textIndex[1])))/2;
			    }
				g.drawString(text.substring(textIndex[0], textIndex[1]), xx, yy, Graphics.LEFT | Graphics.TOP);
				yy += getFont().getHeight() + 2;
			}
		} else {
			// Single-line text is drawn 1 px below its centred y.
			g.drawString(text, textX, textY+1, Graphics.LEFT | Graphics.TOP);
		}

	}
}
