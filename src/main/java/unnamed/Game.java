/*
 * Keeps the one active BaseScreen in a static field and forwards every frame, lifecycle call and
 * input event to it, printing a message instead when no screen is set. The constructor registers
 * itself as the static instance, sets the frame rate, loads the click sound, and reads or seeds
 * the stored top name and score. initialize must run after the constructor because it reads that
 * instance; it then either starts the store or shows the first dialog. On devices without touch,
 * keys steer a drawn pointer that update moves and render paints over the screen. Pointer presses
 * feed a touch code that is hashed into a stored UUID.
 */
package unnamed;

import com.renderedideas.platform.Bitmap;
import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.SoundLoader;
import com.renderedideas.platform.Storage;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class Game {

    /**
     * Set once a UUID exists in storage or has just been generated; while it is false, every press
     * is appended to touchCode.
     */
    private boolean uuidSaved;
    private String touchCode;
    private String uuid;
    public String topName;
    /**
     * Held as a float but read from storage with Integer.parseInt, so the stored text must be a
     * whole number or the constructor throws NumberFormatException; a first run stores "0".
     */
    public float topScore;
    public static boolean paused;

    public static BaseScreen currentScreen;

    public static Game instance;
    /**
     * Both sizes are read once, when this class first loads, so GameMIDlet.instance must already
     * exist by then; pointer clamping uses these bounds.
     */
    public static final int screenHeight;
    public static final int screenWidth;

    /**
     * Pixels the pointer moves per update along the pressed direction.
     */
    private Point pointerSpeed;
    /**
     * True from any key press until the next key release; the pointer only moves while it is set.
     */
    private boolean keysHeld;
    public boolean pointerEnabled;
    private Bitmap pointerImage;
    public Point pointerPos;
    /**
     * Per-update pointer movement; keyDown sets one axis at a time and keyUp zeroes both.
     */
    private Point pointerVelocity;

    static {
        GameMIDlet midlet = GameMIDlet.instance;
        screenHeight = midlet.getHeight();
        screenWidth = midlet.getWidth();
    }

    public Game() {
        pointerSpeed = new Point(3, 3);
        keysHeld = false;
        pointerEnabled = false;
        instance = this;
        paused = false;

        AppUtils.setFps(30);
        AppUtils.setMaxFps(30);
        SoundLoader.load("/audio/click.wav");
        AppUtils.initSave();
        topName = Storage.get("topName");
        if (topName == null) {
            topName = "Player";
            Storage.save("topName", topName);
        }
        String score = Storage.get("topScore");
        if (score == null) {
            Storage.save("topScore", "0");
            topScore = 0;
        } else {
            topScore = Integer.parseInt(score);
        }

        // A stored UUID means presses are not recorded into touchCode on this run.
        if (Storage.get("UUID") != null) uuidSaved = true;
    }

    public final void update() {
        try {
            if (currentScreen == null) {
                System.out.println("Game.update:->currentCanvas null");
                return;
            }

            // The screen updates before the pointer moves, so it sees the pointer position from
            // the previous update.
            currentScreen.update();
            if (!GameManager.touchSupported && pointerEnabled && keysHeld) {
                pointerPos.x += pointerVelocity.x;
                pointerPos.y += pointerVelocity.y;
                // The position is clamped to the inclusive range from 0 to the screen size; with a
                // 240 px width, x = 239 plus a speed of 3 gives 242, which is pulled back to 240.
                if (pointerPos.x > screenWidth) {
                    pointerPos.x = screenWidth;
                } else if (pointerPos.x < 0) {
                    pointerPos.x = 0;
                }
                if (pointerPos.y > screenHeight) {
                    pointerPos.y = screenHeight;
                } else if (pointerPos.y < 0) {
                    pointerPos.y = 0;
                }
            }
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so one failing frame does not stop the game
            // loop.
            ex.printStackTrace();
        }
    }

    public final void render(Graphics g) {
        try {
            if (currentScreen == null) {
                System.out.println("Game.paint:->currentCanvas null");
                return;
            }

            currentScreen.render(g);

            // The pointer is drawn after the screen so it stays on top.
            if (!GameManager.touchSupported && pointerEnabled) {
                Bitmap.drawBitmap(g, pointerImage, pointerPos.x, pointerPos.y);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void pause() {
        if (currentScreen != null) {
            currentScreen.onPause();
        } else {
            System.out.println("Game.pause:->currentCanvas null");
        }
    }

    public static void resume() {
        if (currentScreen != null) {
            currentScreen.onResume();
        } else {
            System.out.println("Game.resume:->currentCanvas null");
        }
    }

    public final void keyDown(int keyCode) {
        if (currentScreen != null) {
            // The screen always receives the key first; the pointer handling below runs only
            // without touch support.
            currentScreen.onCommandId(keyCode);
            if (GameManager.touchSupported) {
                return;
            }

            // Set for any key, not only the directional codes handled below.
            keysHeld = true;
            switch (keyCode) {
                // Each direction sets one axis and zeroes the other, so the pointer moves only
                // straight horizontally or vertically: 116 moves it left, 114 up, 117 right and
                // 115 down.
                case 116:
                    pointerVelocity.x = -pointerSpeed.x;
                    pointerVelocity.y = 0;
                    return;

                case 114:
                    pointerVelocity.x = 0;
                    pointerVelocity.y = -pointerSpeed.y;
                    return;

                case 117:
                    pointerVelocity.x = pointerSpeed.x;
                    pointerVelocity.y = 0;
                    return;

                case 115:
                    pointerVelocity.x = 0;
                    pointerVelocity.y = pointerSpeed.y;
                    return;

                case 103:
                    // Acts as a press at the pointer's current position, which also feeds the
                    // touch code.
                    pointerDown(pointerPos.x, pointerPos.y);
                    return;
            }
        } else {
            System.out.println("Game.keyPressed:->currentCanvas null");
        }
    }

    public final void keyUp(int keyCode) {
        if (currentScreen != null) {
            currentScreen.onKeyReleased(keyCode);
            if (GameManager.touchSupported) {
                return;
            }

            // Any release stops the pointer, even if another direction key is still held.
            keysHeld = false;
            pointerVelocity.x = 0;
            pointerVelocity.y = 0;
        } else {
            System.out.println("Game.keyReleased:->currentCanvas null");
        }
    }

    public static void keyRepeat(int keyCode) {
        if (currentScreen != null) {
            return;
        } else {
            System.out.println("Game.keyRepeated:->currentCanvas null");
        }
    }

    public static void pointerDrag(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerDragged(x, y);
        } else {
            System.out.println("Game.pointerDragged:->currentCanvas null");
        }
    }

    public final void pointerDown(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerPressed(x, y);
        } else {
            System.out.println("Game.pointerPressed:->currentCanvas null");
        }

        // Runs after the screen has handled the press, whether or not a screen exists.
        if (!uuidSaved) {
            recordTouchCode(x, y);
        }
    }

    public final void recordTouchCode(int x, int y) {
        if (!uuidSaved) {
            // Appends the x and y digits with no separator, so (12, 345) and (123, 45) add the
            // same text.
            touchCode = (new StringBuffer()).append(touchCode).append(x).append(y).toString();
        }

        // Because && binds tighter than ||, uuidOverride alone triggers hashing and saving on any
        // call; otherwise the code is hashed once, after it grows past 13 characters.
        if (GameManager.uuidOverride || touchCode.length() > 13 && !uuidSaved) {
            uuid = AppUtils.hashUuid(touchCode);
            uuidSaved = true;
            Storage.save("UUID", uuid);
            System.out.println((new StringBuffer()).append("SAVING UUID :  ").append(uuid).toString());
        }
    }

    public static void pointerUp(int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerReleased();
        } else {
            System.out.println("Game.pointerReleased:->currentCanvas null");
        }
    }

    public static void handleSwipe(int keyCode) {
        if (currentScreen != null) {
            currentScreen.onSwipe(keyCode);
        } else {
            System.out.println("Game.handleSwipe:->currentCanvas null");
        }
    }

    public static void onBackKey() {
        if (currentScreen != null) {
            currentScreen.onBackPressed();
        } else {
            System.out.println("Game.onBackKey:->currentCanvas null");
        }
    }

    public static void onAccelerometer(double roll, double x, double y, double z, double pitch) {
        if (currentScreen != null) {
            currentScreen.onTilt(roll, pitch);
        } else {
            System.out.println("Game.onBackKey:->currentCanvas null");
        }
    }

    public static void onMessage(String body) {
        if (currentScreen != null) {
            currentScreen.onText(body);
        } else {
            System.out.println("Game.onBackKey:->currentCanvas null");
        }
    }

    public static void onCommand(Command cmd) {
        if (currentScreen != null) {
            currentScreen.onSoftKey(cmd);
        } else {
            System.out.println("Game.commandAction:->currentCanvas null");
        }
    }

    public static void initialize() {
        if (!GameMIDlet.instance.isTouchSupported()) {
            instance.pointerImage = new Bitmap("images/gui/pointer.png");
            // Centers the pointer image on the screen; a 240×320 screen with a 16×16 image gives
            // (112, 152).
            instance.pointerPos = new Point((screenWidth / 2) - (instance.pointerImage).getWidth() / 2, (screenHeight / 2) - (instance.pointerImage).getHeight() / 2);
            instance.pointerVelocity = new Point(0, 0);
        }
        // With in-app purchase enabled, the store setup is started and no screen is set here.
        if (GameMIDlet.iap) {
            GameManager.initStore();
        } else {
            currentScreen = new DialogScreen(101);
        }
    }
}
