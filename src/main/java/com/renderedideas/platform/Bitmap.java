/*
 * Wraps a resource image for the screens: the public constructor loads it by path, and the static
 * helpers draw it anchored at its top-left corner or fill a rectangle in an RGB colour.
 */
package com.renderedideas.platform;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image loaded from the program's resources, and the drawing calls the screens use.
 */
public class Bitmap
{
    final Image image;

    public Bitmap(String path)
    {
        // A path without a leading slash gets one, since resources load from the root: "menu.png"
        // becomes "/menu.png".
        this(load(path.startsWith("/") ? path : "/" + path));
    }

    Bitmap(Image image)
    {
        this.image = image;
    }

    static Image load(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (IOException e)
        {
            throw new RuntimeException("missing image " + path);
        }
    }

    public int getWidth()
    {
        return image.getWidth();
    }

    public int getHeight()
    {
        return image.getHeight();
    }

    public static void drawBitmap(Graphics g, Bitmap bitmap, int x, int y)
    {
        g.drawImage(bitmap.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void fillRect(Graphics g, int x, int y, int width, int height, int r, int green, int b)
    {
        g.setColor(r, green, b);
        g.fillRect(x, y, width, height);
    }
}
