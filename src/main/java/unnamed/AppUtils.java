/*
 * Collects phone services behind static methods: frame-rate settings read by the loop, opening the
 * save store, a blocking yes/no dialog, an error alert, a sound-support check, vibration, and
 * handing a URL to the phone. An instance holds one gem's state for Level. A bare instance also
 * serves as the dialog's command listener, recording the answer in the shared answer field.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.Storage;

/**
 * Phone services for the game (frame rate, saving, dialogs, sound, vibration, sharing) as
 * statics; an instance is one gem of the track, and also answers the yes/no dialog.
 */
public final class AppUtils implements CommandListener
{
    public static int fps = 30;
    public static int maxFps = 30;
    /**
     * Set by commandAction and read by confirm, both under the lock on the MIDlet instance; null
     * means no answer yet.
     */
    private static Boolean answer;

    // the gem
    boolean taken;
    /** 201 left, 202 middle, 203 right lane. */
    int laneType;
    /** The run direction the gem faces. */
    float[] normal;
    SceneNode node;
    Scene owner;

    AppUtils(Scene owner, SceneNode node, int laneType, float[] normal)
    {
        this.owner = owner;
        this.node = node;
        this.laneType = laneType;
        this.normal = normal;
    }

    /** The far edge of the gem's pick-up window along the run; the window is owner.size[2] deep. */
    float getThreshold()
    {
        return owner.size[2] / 2;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        synchronized (GameMIDlet.instance)
        {
            // Any command other than OK counts as no, so the No command gives FALSE.
            answer = command.getCommandType() == Command.OK ? Boolean.TRUE : Boolean.FALSE;
            GameMIDlet.instance.notifyAll();
        }
    }

    static void setFps(int framesPerSecond)
    {
        fps = framesPerSecond;
    }

    static void setMaxFps(int framesPerSecond)
    {
        maxFps = framesPerSecond;
    }

    static void initSave()
    {
        try
        {
            // Passing true creates the store on first run; a failure only prints and leaves store
            // as it was.
            Storage.store = RecordStore.openRecordStore("runner", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    static String hashUuid(String touchCode)
    {
        // The string's hashCode in hex: "abc" hashes to 96354, which gives "17862"; a negative
        // hash gives eight hex digits.
        return Integer.toHexString(touchCode.hashCode());
    }

    /** Asks a yes/no question and waits for the answer. */
    static boolean confirm(String title, String text)
    {
        Display display = Display.getDisplay(GameMIDlet.instance);
        Displayable previous = display.getCurrent();
        Form form = new Form(title);
        form.append(text);
        form.addCommand(new Command("Yes", Command.OK, 1));
        form.addCommand(new Command("No", Command.CANCEL, 1));
        form.setCommandListener(new AppUtils(null, null, 0, null));
        synchronized (GameMIDlet.instance)
        {
            answer = null;
            display.setCurrent(form);
            // wait releases the lock so the event thread can run commandAction and notify; the
            // loop guards against waking with no answer yet.
            while (answer == null)
            {
                try
                {
                    GameMIDlet.instance.wait();
                }
                catch (InterruptedException e)
                {
                    // An interrupt leaves answer null, which confirm returns as false.
                    break;
                }
            }
        }
        // The screen shown before the dialog comes back whatever the answer.
        display.setCurrent(previous);
        return answer == Boolean.TRUE;
    }

    static void showError(String text)
    {
        Display display = Display.getDisplay(GameMIDlet.instance);
        display.setCurrent(new Alert("Error", text, null, AlertType.ERROR), display.getCurrent());
    }

    static boolean isSoundSupported()
    {
        // Null lists the types of every protocol; WAV is the one Sound plays.
        String[] types = Manager.getSupportedContentTypes(null);
        for (int i = 0; i < types.length; i++)
            if (types[i].equals("audio/x-wav"))
                return true;
        return false;
    }

    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }

    static void vibrate(int ms)
    {
        Display.getDisplay(GameMIDlet.instance).vibrate(ms);
    }

    /** Opens the sharing page of url for score. */
    static void postToFacebook(int score, String url)
    {
        try
        {
            GameMIDlet.instance.platformRequest(url + "?score=" + score);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
