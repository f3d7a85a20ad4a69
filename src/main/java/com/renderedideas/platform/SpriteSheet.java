package com.renderedideas.platform;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One frame of an animation, cut from a strip of square frames laid side by side.
 */
public class SpriteSheet extends Bitmap
{
    private SpriteSheet(Image image)
    {
        super(image);
    }

    /** The frames of the strip path + ".png", left to right; each is as wide as the strip is high. */
    public static SpriteSheet[] loadAll(String path)
    {
        Image strip = load((path.startsWith("/") ? path : "/" + path) + ".png");
        int size = strip.getHeight();
        // There is always at least one frame. A 128x32 strip gives 4 frames of 32x32; a strip
        // narrower than it is high gives 1.
        SpriteSheet[] frames = new SpriteSheet[Math.max(1, strip.getWidth() / size)];
        for (int i = 0; i < frames.length; i++)
            frames[i] = new SpriteSheet(Image.createImage(strip, i * size, 0, Math.min(size, strip.getWidth()), size, Sprite.TRANS_NONE));
        return frames;
    }
}
