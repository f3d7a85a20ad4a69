package com.renderedideas.platform;

/**
 * Loads the click that the menus play ahead of time, so a tap sounds at once.
 */
public final class SoundLoader
{
    public static Sound click;

    public static void load(String path)
    {
        // Full volume, played once a tap.
        click = new Sound(100, path, 1);
    }
}
