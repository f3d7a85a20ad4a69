/*
 * Contract that every screen fills in: per-frame update and render, input callbacks for keys,
 * command ids, swipes, pointer and tilt, lifecycle hooks for pause, resume and unload, and text
 * and back events. Only onSoftKey has a body, an empty default, so subclasses must implement all
 * the rest.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen
{
    public abstract void update();

    public abstract void render(Graphics g);

    public abstract void onCommandId(int cmdId);

    public void onSoftKey(Command cmdId)
    {
    }

    public abstract void onKeyReleased(int keyCode);

    public abstract void onSwipe(int swipeCode);

    public abstract void onPointerPressed(int x, int y);

    public abstract void onPointerReleased();

    public abstract void onPointerDragged(int x, int y);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onTilt(double azimuth, double pitch);

    public abstract void unload();

    public abstract void onText(String text);

    public abstract void onBackPressed();
}
