/*
 * Loads the two gameplay header panel images and the pause image once, at construction, into
 * package-visible fields for other code to draw.
 */
package unnamed;

import com.renderedideas.platform.Bitmap;

public final class GameImages
{
    Bitmap leftPanelImage, rightPanelImage, pauseImage;

    GameImages()
    {
        //loading header image
        leftPanelImage = new Bitmap("images/gameplay/header1.png");
        rightPanelImage = new Bitmap("images/gameplay/header2.png");
        pauseImage = new Bitmap("images/gameplay/pause.png");
    }
}
