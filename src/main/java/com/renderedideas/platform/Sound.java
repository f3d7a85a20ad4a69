/*
 * Wraps one MIDP Player for a WAV resource, created and realized up front. If any set-up step
 * fails the player is left null. Each later call then throws inside its own catch-all, so the
 * sound stays silent.
 */
package com.renderedideas.platform;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One sound from the program's resources, played through javax.microedition.media. A phone that
 * can't play it goes on silently.
 */
public class Sound
{
    private Player player;

    /** loops: how many times it plays, -1 for ever. */
    public Sound(int volume, String path, int loops)
    {
        try
        {
            // The type is always audio/x-wav; a missing resource gives a null stream and
            // createPlayer fails into the catch.
            player = Manager.createPlayer(getClass().getResourceAsStream(path.startsWith("/") ? path : "/" + path), "audio/x-wav");
            player.realize();
            player.setLoopCount(loops);
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            // Phones without a VolumeControl play at their default level; setLevel takes 0 to 100.
            if (control != null)
                control.setLevel(volume);
        }
        catch (Throwable e)
        {
            System.out.println("Sound: can't play " + path + ": " + e);
            player = null;
        }
    }

    public void play()
    {
        try
        {
            player.stop();
            // Rewinding before start makes play restart from the beginning even if it was already
            // playing.
            player.setMediaTime(0);
            player.start();
        }
        catch (Throwable e)
        {
        }
    }

    public void pause()
    {
        try
        {
            player.stop();
        }
        catch (Throwable e)
        {
        }
    }

    public void resume()
    {
        try
        {
            player.start();
        }
        catch (Throwable e)
        {
        }
    }

    public void stop()
    {
        try
        {
            player.stop();
            player.setMediaTime(0);
        }
        catch (Throwable e)
        {
        }
    }

    public void dispose()
    {
        try
        {
            player.close();
        }
        catch (Throwable e)
        {
        }
        player = null;
    }
}
