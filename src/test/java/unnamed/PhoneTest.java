package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.renderedideas.platform.GameMIDlet;

/**
 * Base of the tests. The real MIDlet is started once, in MicroEmulator's headless 320x240 touch
 * phone, and each test runs holding the MIDlet's lock: the game loop waits, and the test steps the
 * game and renders its frames itself.
 */
public abstract class PhoneTest
{
    static final int LEFT = 130, MIDDLE = 160, RIGHT = 185;
    static Image screen;
    /** Platform requests (URLs the game asked the phone to open). */
    static final Vector requests = new Vector();

    /**
     * The game loop waits on the MIDlet's lock, so only the test advances the game.
     */
    @Rule
    public final TestRule holdTheLoop = new TestRule()
    {
        public Statement apply(final Statement test, Description description)
        {
            return new Statement()
            {
                public void evaluate() throws Throwable
                {
                    synchronized (phone())
                    {
                        test.evaluate();
                    }
                }
            };
        }
    };

    /**
     * Synchronized, so only one emulator is started, by whichever test comes first.
     */
    static synchronized GameMIDlet phone() throws InterruptedException
    {
        if (GameMIDlet.instance == null)
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "320", "240",
                            "com.renderedideas.platform.GameMIDlet" });
                }
            }).start();
            // Waits up to 20 s (1000 × 20 ms) for the MIDlet to show its first display.
            for (int i = 0; i < 1000 && (GameMIDlet.instance == null || Display.getDisplay(GameMIDlet.instance).getCurrent() == null); i++)
                Thread.sleep(20);
            while (Game.currentScreen == null)
                Thread.sleep(20);
            // An off-screen frame of the phone's size for render().
            screen = Image.createImage(320, 240);
            // The emulator reports the URLs the game asks it to open as messages, and these are
            // collected here.
            Message.addListener(new MessageListener()
            {
                public void showMessage(int level, String title, String text, Throwable throwable)
                {
                    requests.addElement(text);
                }
            });
        }
        return GameMIDlet.instance;
    }

    /** Draws and then updates the game, frames times, as the phone's loop does. */
    static void frames(int frames)
    {
        for (int i = 0; i < frames; i++)
        {
            // Draw, then update, in the same order as the phone's loop.
            Game.instance.render(screen.getGraphics());
            Game.instance.update();
        }
    }

    /** The colour of a pixel of the last frame drawn. */
    static int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, leaving 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    static void tap(int x, int y)
    {
        Game.instance.pointerDown(x, y);
        Game.pointerUp(x, y);
    }

    static void key(int gameKey)
    {
        Game.instance.keyDown(gameKey);
        Game.instance.keyUp(gameKey);
    }

    /** A phone event on the game's canvas (keyPressed, pointerDragged, hideNotify, ...), as the emulator delivers it. */
    static void canvas(String event, int... args) throws Exception
    {
        Object canvas = field(GameMIDlet.class, GameMIDlet.instance, "canvas");
        Method method = null;
        // Searches up from the canvas class for a method with this name and argument count.
        for (Class c = canvas.getClass(); method == null; c = c.getSuperclass())
            for (Method candidate : c.getDeclaredMethods())
                if (candidate.getName().equals(event) && candidate.getParameterTypes().length == args.length)
                    method = candidate;
        method.setAccessible(true);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            values[i] = args[i];
        method.invoke(canvas, values);
    }

    static MainMenuScreen menu()
    {
        // 302 opens the main menu; two frames let it settle.
        GameManager.navigate(302);
        frames(2);
        return (MainMenuScreen) Game.currentScreen;
    }

    /** A new run, loaded and running. */
    static GameplayScreen run()
    {
        // 306 starts a new run; three frames get it through loading.
        GameManager.navigate(306);
        frames(3);
        return (GameplayScreen) Game.currentScreen;
    }

    /** 104 loading, 101 running, 103 paused, 102 game over, 105 save-me. */
    static int state() throws Exception
    {
        // The state is a static field, so the target is null.
        return ((Integer) field(GameplayScreen.class, null, "state")).intValue();
    }

    /** A private field of the game's. */
    static Object field(Class type, Object target, String name) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Waits up to two seconds, without the lock, for the phone to be asked to open url. */
    static boolean requested(String url) throws InterruptedException
    {
        // The check comes first, then wait(20), which releases the lock so the game thread can
        // make the request. 100 × 20 ms gives two seconds.
        for (int i = 0; i < 100; i++, GameMIDlet.instance.wait(20))
            for (int j = 0; j < requests.size(); j++)
                if (((String) requests.elementAt(j)).indexOf(url) >= 0)
                    return true;
        return false;
    }

    /**
     * Lays a new track from the runner on: these segments, each {floor type, side type, walls
     * (1 or 0), obstacle kind, gem lane}, then what the generator lays.
     */
    static Level track(int[]... segments)
    {
        Level level = GameplayScreen.level;
        level.reset();
        // The track is cleared to start at the origin.
        level.clear(Scene.makeVector(0, 0, 0));
        for (int i = 0; i < segments.length; i++)
            level.lay(i, segments[i][0], segments[i][1], segments[i][2] == 1, segments[i][3], segments[i][4]);
        // After the given segments, the generator fills the rest.
        level.fill();
        return level;
    }

    /** How far ahead of the runner node is, along the run. */
    static float ahead(SceneNode node)
    {
        // The position in x and z projected on the run's direction.
        return Scene.getX(node.transform) * Runner.upVector[0] + Scene.getZ(node.transform) * Runner.upVector[2];
    }
}
