import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws a line of text centred on x, with its top at y.
final class TextDrawer
{
	static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private TextDrawer(){}

	static void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		drawText(g, text, x, y, anchor, g.getColor(), font);
	}

	static void drawText(Graphics g, String text, int x, int y, int anchor, int color, Font textFont)
	{
		g.setColor(color);
		g.setFont(textFont);
		g.drawString(text, x - textFont.stringWidth(text) / 2, y, anchor);
	}
}
