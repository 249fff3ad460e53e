import javax.microedition.lcdui.Graphics;

/**
 * One table row of up to seven cells, painted left to right, each as wide as its style's width.
 */
public class CellRow {
	private ScrollList table=null;
	public int defaultFillColor = ScrollList.colorOffWhite;
	public int defaultTextColor = ScrollList.colorOffWhite;
	/**
	 * The capacity is fixed, so an eighth addCell goes past the end of the array.
	 */
	private TextStyle cells[] = new TextStyle[7];
	private int cellCount=0;

	public CellRow(ScrollList table){
		setTable(table);
	}
	public void setTable(ScrollList table){
		this.table=table;
	}
	public void paint(Graphics g, int x, int y){
		int rowHeight=getRowHeight();

		for (int i=0; i < cellCount; i++)
		{
			// -1 means the cell uses the row's default colour.
			if (cells[i].fillColor == -1){
				g.setColor(defaultFillColor);
			}else{
				g.setColor(cells[i].fillColor);
			}
			//this only paints the backdrop
			g.fillRect(x, y, cells[i].width, rowHeight);

			if (cells[i].textColor == -1){
				g.setColor(defaultTextColor);
			}else{
				g.setColor(cells[i].textColor);
			}


			g.setFont(cells[i].font);
			int x1=x;
			// flagUp indents the text by 1 pixel. flagDown centres it: width 40 and text width 20
			// give x1 += 10.
			if ((cells[i].flags & ScrollList.flagUp) > 0) {
				x1++;
			}
			else
			{
				if ((cells[i].flags & ScrollList.flagDown) > 0) {
					int textWidth = Theme.getPlainFont().stringWidth(cells[i].label);
					x1 += (cells[i].width - textWidth) / 2;
				}
			}
			int y1=y + (getRowHeight() - cells[i].font.getHeight()) / 2;
			g.drawString(cells[i].label,x1,y1 + 1,g.TOP|g.LEFT);
			// A cell whose bottomLine equals lineBottom gets a black line along the bottom.
			if ((cells[i].bottomLine != ScrollList.lineNone) && (cells[i].bottomLine == ScrollList.lineBottom)){
				g.setColor(ScrollList.colorBlack);
				g.drawLine(x,y + getRowHeight() - 1, x + cells[i].getWidth() - 1, y + getRowHeight() - 1);
			}
			x+=cells[i].width;
			// The divider is drawn at x - 1 after the advance, on the cell's last pixel column.
			if ((cells[i].divider != ScrollList.lineNone) && (cells[i].divider == ScrollList.lineDivider))
			{
				g.setColor(ScrollList.colorBlack);
				g.drawLine(x - 1,y + 2, x - 1,y + getRowHeight() - 3);
			}

		}

	}
	public int getRowHeight() {
		return table.itemSize;
	}
	public TextStyle getCell(int index)
	{
		return cells[index];
	}
	public TextStyle addCell(String label)
	{
		// Cell objects are reused when present, so their earlier style fields carry over.
		if (cells[cellCount]==null) cells[cellCount]=new TextStyle();
		TextStyle rv = cells[cellCount];
		rv.label=label;
		this.cellCount++;
		return rv;
	}
	public TextStyle addStyledCell(String label, int fillColor, int textColor, int flags, int bottomLine, int divider, int width)
	{
		TextStyle rv = addCell(label);
		rv.fillColor=fillColor;
		rv.textColor=textColor;
		rv.bottomLine=bottomLine;
		rv.divider=divider;
		rv.flags=flags;
		if (width > 0)
			rv.setWidth(width);
		return rv;
	}
}
