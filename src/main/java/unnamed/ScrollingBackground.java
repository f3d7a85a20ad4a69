package unnamed;

import com.renderedideas.platform.Bitmap;

/**
 * The tiles that scroll on both sides of the track, the horizon and the sky above it.
 */
final class ScrollingBackground
{
    Bitmap tileImage = new Bitmap("/images/gameplay/tile.png");
    Bitmap horizonImage = new Bitmap("/images/gameplay/horizon.png");
    float scrollX, scrollY;
    /** Where the horizon is drawn; altSkyHeight while sliding, when the camera is low. */
    int skyHeight = Game.screenHeight * 32 / 100 - horizonImage.getHeight();
    /**
     * 4% lower: 9 pixels more on a 240-pixel screen.
     */
    int altSkyHeight = skyHeight + Game.screenHeight * 4 / 100;

    void reset()
    {
        scrollX = 0;
        scrollY = 0;
    }
}
