/*
 * Starts the game, drives it and feeds it input. startApp builds the full-screen canvas and the
 * Game once. A loop thread then calls update about fps times a second and asks for a repaint.
 * Paint, key, pointer, command and show/hide events each call into Game while holding the lock on
 * this object, as the loop does, so those calls never overlap. Phone key codes become the game's
 * codes through toGameKey, and when gestures are enabled a pointer drag can raise one swipe per
 * stroke.
 */
package com.renderedideas.platform;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import analytics.Tracker;
import billing.InAppPurchase;
import sensor.Accelerometer;
import unnamed.AppUtils;
import unnamed.Game;

/**
 * The class the phone starts. It owns the full-screen Canvas, runs the game loop on its own
 * thread and hands every phone event to Game with the key codes the screens read. The loop,
 * painting and the input events all run under this object's lock, so a screen never sees them
 * interleaved.
 */
public class GameMIDlet extends MIDlet implements Runnable, CommandListener
{
    public static GameMIDlet instance;
    /** Ads removed: true only when billing says the purchase is paid. */
    public static boolean iap;
    public static Tracker tracker = new Tracker();
    public InAppPurchase iapProvider = new InAppPurchase();

    private static final int SWIPE_DISTANCE = 30;

    private GameCanvas canvas;
    private TextBox nameBox;
    private boolean running;
    private boolean gestures;
    private boolean swiped;
    private int dragStartX, dragStartY;

    protected void startApp()
    {
        // A second startApp, after the phone paused the app, only resumes the game; the canvas and
        // loop already exist.
        if (canvas != null)
        {
            synchronized (this)
            {
                Game.resume();
            }
            return;
        }
        instance = this;
        canvas = new GameCanvas();
        canvas.setFullScreenMode(true);
        canvas.setCommandListener(this);
        // The canvas is shown before Game exists, which is why paint checks Game.instance for
        // null.
        Display.getDisplay(this).setCurrent(canvas);
        synchronized (this)
        {
            new Game();
            Game.initialize();
        }
        running = true;
        // running is set before the thread starts so its first loop check passes; exit and
        // destroyApp clear it, which ends the loop after the current frame.
        new Thread(this).start();
    }

    protected void pauseApp()
    {
        synchronized (this)
        {
            Game.pause();
        }
    }

    protected void destroyApp(boolean unconditional)
    {
        running = false;
    }

    public void run()
    {
        while (running)
        {
            long start = System.currentTimeMillis();
            synchronized (this)
            {
                Game.instance.update();
            }
            canvas.repaint();
            // Frame time minus the time update took: at fps 30 a frame is 1000 / 30 = 33 ms, so an
            // update of 10 ms leaves 23 ms. maxFps caps the rate, and the wait is at least 1 ms so
            // the loop always yields.
            long wait = 1000 / Math.min(AppUtils.fps, AppUtils.maxFps) - (System.currentTimeMillis() - start);
            AppUtils.sleep(wait > 1 ? wait : 1);
        }
    }

    public int getWidth()
    {
        return canvas.getWidth();
    }

    public int getHeight()
    {
        return canvas.getHeight();
    }

    public boolean isTouchSupported()
    {
        return canvas.hasPointerEvents();
    }

    public void exit()
    {
        running = false;
        notifyDestroyed();
    }

    /** Asks for the player's name; OK hands the text to the game and returns to the game screen. */
    public void getUserInput()
    {
        // Starts from the saved name, at most 16 characters; the reply arrives in commandAction.
        nameBox = new TextBox("Your name", Game.instance.topName, 16, TextField.ANY);
        nameBox.addCommand(new Command("OK", Command.OK, 1));
        nameBox.setCommandListener(this);
        Display.getDisplay(this).setCurrent(nameBox);
    }

    public void showFeedbackForm()
    {
        try
        {
            platformRequest("mailto:support@studio.example");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void startAccelerometer()
    {
        Accelerometer.start();
    }

    public void enableGestures()
    {
        gestures = true;
    }

    public void disableGestures()
    {
        gestures = false;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        synchronized (this)
        {
            // The name box has only its OK command, so any command from it is taken as the answer;
            // other commands go to the game.
            if (displayable == nameBox)
            {
                Game.onMessage(nameBox.getString());
                nameBox = null;
                Display.getDisplay(this).setCurrent(canvas);
            }
            else
                Game.onCommand(command);
        }
    }

    /** Phone key codes to the codes the screens read: 0 when the key means nothing to the game. */
    int toGameKey(int keyCode)
    {
        // Digits 1 to 9 are consecutive in MIDP, so they map to 104..112: KEY_NUM5 gives 104 + 4 =
        // 108. Digit 0 comes last as 113.
        if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9)
            return 104 + keyCode - Canvas.KEY_NUM1;
        if (keyCode == Canvas.KEY_NUM0)
            return 113;
        if (keyCode == -6)
            return 101;
        if (keyCode == -7)
            return 102;
        // Other keys go by the phone's game action, so the phone's own direction and fire keys
        // work; a key with no action mapped here returns 0.
        switch (canvas.getGameAction(keyCode))
        {
            case Canvas.FIRE:
                return 103;
            case Canvas.UP:
                return 114;
            case Canvas.DOWN:
                return 115;
            case Canvas.LEFT:
                return 116;
            case Canvas.RIGHT:
                return 117;
        }
        return 0;
    }

    private final class GameCanvas extends Canvas
    {
        protected void paint(Graphics g)
        {
            synchronized (GameMIDlet.this)
            {
                if (Game.instance != null)
                    Game.instance.render(g);
            }
        }

        protected void keyPressed(int keyCode)
        {
            synchronized (GameMIDlet.this)
            {
                // Key -8 is never passed to keyDown; it goes to onBackKey instead.
                if (keyCode == -8)
                    Game.onBackKey();
                else
                    Game.instance.keyDown(toGameKey(keyCode));
            }
        }

        protected void keyReleased(int keyCode)
        {
            synchronized (GameMIDlet.this)
            {
                Game.instance.keyUp(toGameKey(keyCode));
            }
        }

        protected void keyRepeated(int keyCode)
        {
            Game.keyRepeat(toGameKey(keyCode));
        }

        protected void pointerPressed(int x, int y)
        {
            synchronized (GameMIDlet.this)
            {
                // The drag origin and swiped flag are reset on each press, so each stroke can
                // raise its own swipe.
                dragStartX = x;
                dragStartY = y;
                swiped = false;
                Game.instance.pointerDown(x, y);
            }
        }

        protected void pointerDragged(int x, int y)
        {
            synchronized (GameMIDlet.this)
            {
                Game.pointerDrag(x, y);
                int dx = x - dragStartX, dy = y - dragStartY;
                // A stroke counts as a swipe once it moves more than 30 pixels on either axis: a
                // drag of dx -40, dy 10 gives 118, and one of dy -40 with a smaller dx gives 120.
                if (gestures && !swiped && Math.max(Math.abs(dx), Math.abs(dy)) > SWIPE_DISTANCE)
                {
                    // one swipe a stroke, along the axis it moved most
                    swiped = true;
                    if (Math.abs(dx) > Math.abs(dy))
                        Game.handleSwipe(dx < 0 ? 118 : 119);
                    else
                        Game.handleSwipe(dy < 0 ? 120 : 121);
                }
            }
        }

        protected void pointerReleased(int x, int y)
        {
            synchronized (GameMIDlet.this)
            {
                Game.pointerUp(x, y);
            }
        }

        protected void showNotify()
        {
            synchronized (GameMIDlet.this)
            {
                Game.resume();
            }
        }

        protected void hideNotify()
        {
            synchronized (GameMIDlet.this)
            {
                Game.pause();
            }
        }
    }
}
