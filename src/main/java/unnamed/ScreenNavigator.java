/*
 * Keeps a static table from integer sound id to a loaded Sound. load fills it; play, stop and
 * pause look the id up and do nothing when it was never loaded. stopAll and unloadAll act on every
 * sound in the table, while clear only empties it, so sounds that must be freed need unloadAll
 * before clear.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import com.renderedideas.platform.Sound;

/**
 * The sound effects of the run, by id (SoundIds). An id that was never loaded plays nothing.
 */
final class ScreenNavigator
{
    private static final Hashtable sounds = new Hashtable();

    static void load(int id, int volume, String path, int loops)
    {
        // Loading an id a second time replaces its entry, and the old Sound can no longer be
        // reached through the table.
        sounds.put(new Integer(id), new Sound(volume, path, loops));
    }

    static void play(int id)
    {
        Sound sound = (Sound) sounds.get(new Integer(id));
        if (sound != null)
            sound.play();
    }

    static void stop(int id)
    {
        Sound sound = (Sound) sounds.get(new Integer(id));
        if (sound != null)
            sound.stop();
    }

    static void pause(int id)
    {
        Sound sound = (Sound) sounds.get(new Integer(id));
        if (sound != null)
            sound.pause();
    }

    static void stopAll()
    {
        for (Enumeration e = sounds.elements(); e.hasMoreElements(); )
            ((Sound) e.nextElement()).stop();
    }

    static void unloadAll()
    {
        for (Enumeration e = sounds.elements(); e.hasMoreElements(); )
            ((Sound) e.nextElement()).dispose();
    }

    static void clear()
    {
        sounds.clear();
    }
}
