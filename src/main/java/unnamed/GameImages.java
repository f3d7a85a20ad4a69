package unnamed;

import com.renderedideas.platform.Bitmap;

/**
 * Loads the gameplay header and pause images when created.
 */
public final class GameImages
{
    Bitmap header1Image, header2Image, pauseImage;

    GameImages()
    {
        //loading header image
        header1Image = new Bitmap("images/gameplay/header1.png");
        header2Image = new Bitmap("images/gameplay/header2.png");
        pauseImage = new Bitmap("images/gameplay/pause.png");
    }
}
