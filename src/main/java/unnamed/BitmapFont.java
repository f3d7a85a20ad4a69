package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text in the game's fonts. The glyph art of the fonts is not shipped, so the text is drawn in
 * the phone's own bold font, in white, whichever font path is named.
 */
public final class BitmapFont
{
    /**
     * The text is drawn, measured and sized with this one font, so layout matches what is drawn.
     */
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    BitmapFont(String path)
    {
    }

    /** Draws text with its top-left corner at (x, y). */
    void drawString(String text, Graphics g, int x, int y)
    {
        g.setFont(font);
        // Leaves g set to this font and to white.
        g.setColor(0xffffff);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    int stringWidth(String text)
    {
        return font.stringWidth(text);
    }

    int getHeight()
    {
        return font.getHeight();
    }
}
