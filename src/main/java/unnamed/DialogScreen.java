/*
 * Shows a fixed list of text lines, chosen by id, centred over the menu background image. It moves
 * on at the first tap or at command 101, 102 or 103. Moving on plays the click and then, by id,
 * loads the saved settings and opens the main menu, quits, or returns to the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renderedideas.platform.Bitmap;
import com.renderedideas.platform.GameMIDlet;

/**
 * A few lines of text over the menu background; a tap, fire or a soft key moves on. 101 is the
 * start-up notice, 102 the goodbye before quitting, 303 the help and 305 the top score.
 */
final class DialogScreen extends BaseScreen
{
    private final int id;
    private final Bitmap background = new Bitmap("/images/menu/menu_screen.png");

    DialogScreen(int id)
    {
        this.id = id;
    }

    String[] lines()
    {
        switch (id)
        {
            case 101:
                return new String[] { "This free version", "shows ads and needs", "an internet connection.", "", "Tap to continue" };
            case 102:
                return new String[] { "Thanks for playing!", "", "Tap to quit" };
            case 303:
                return new String[] { "Swipe or press 4/6 to turn,", "2 to jump, 8 to slide.", "Tilt, or hold 7/9, to steer.",
                        "Collect gems, avoid gaps,", "walls and obstacles." };
            default:
                // Every other id, 305 among them, shows the top name and the score cut to a whole
                // number.
                return new String[] { "Top score", Game.instance.topName, String.valueOf((int) Game.instance.topScore) };
        }
    }

    private void moveOn()
    {
        GameManager.playClick();
        if (id == 101)
            GameManager.initStore();
        else if (id == 102)
            GameMIDlet.instance.exit();
        else
            GameManager.navigate(302);
    }

    public void update()
    {
    }

    public void render(Graphics g)
    {
        Bitmap.drawBitmap(g, background, Game.screenWidth / 2 - background.getWidth() / 2, Game.screenHeight / 2 - background.getHeight() / 2);
        String[] lines = lines();
        int lineHeight = GameManager.font.getHeight();
        // Starts half the block's height above the centre so the lines sit centred: 5 lines of 20
        // pixels on a 320-pixel screen start at y = 110.
        int y = Game.screenHeight / 2 - lines.length * lineHeight / 2;
        // Each line is centred by its own width.
        for (int i = 0; i < lines.length; i++)
            GameManager.font.drawString(lines[i], g, Game.screenWidth / 2 - GameManager.font.stringWidth(lines[i]) / 2, y + i * lineHeight);
    }

    public void onCommandId(int cmdId)
    {
        if (cmdId == 101 || cmdId == 102 || cmdId == 103)
            moveOn();
    }

    public void onKeyReleased(int keyCode)
    {
    }

    public void onSwipe(int swipeCode)
    {
    }

    public void onPointerPressed(int x, int y)
    {
        // The tap is handled on press; release and drag do nothing here.
        moveOn();
    }

    public void onPointerReleased()
    {
    }

    public void onPointerDragged(int x, int y)
    {
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    public void onTilt(double azimuth, double pitch)
    {
    }

    public void unload()
    {
    }

    public void onText(String text)
    {
    }

    public void onBackPressed()
    {
    }
}
