/*
 * Turns the touch phone into one without pointer events, by reflection on the emulated device and
 * through GameManager.touchSupported, so the game shows a virtual pointer. Held keys move that
 * pointer, and the fire key clicks where it stands. The finally block restores both flags and
 * pointerEnabled for the other tests.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;

/** The virtual pointer of a phone without touch. */
public class NoTouchTest extends PhoneTest
{
    @Test
    public void arrowKeysMoveThePointerAndFireClicksWhereItIs() throws Exception
    {
        Field touch = DeviceImpl.class.getDeclaredField("hasPointerEvents");
        touch.setAccessible(true);
        touch.setBoolean(DeviceFactory.getDevice(), false);
        GameManager.touchSupported = false;
        try
        {
            Game.initialize();
            key(103);
            frames(2);
            assertTrue(Game.instance.pointerEnabled);
            Game.instance.keyDown(114);
            frames(10);
            Game.instance.keyUp(114);
            Game.instance.keyDown(117);
            frames(15);
            Game.instance.keyUp(117);
            frames(5);
            // Holding 114 for ten frames and 117 for fifteen leaves the pointer 45 pixels right of
            // the centre and 30 above it, near the Play button at (220, 82).
            assertEquals(Game.screenWidth / 2 + 45, Game.instance.pointerPos.x);
            assertEquals(Game.screenHeight / 2 - 30, Game.instance.pointerPos.y);
            Game.instance.keyDown(103);
            frames(1);
            assertNull("fire on Play starts the intro", MainMenuScreen.menuMusic);
        }
        finally
        {
            touch.setBoolean(DeviceFactory.getDevice(), true);
            GameManager.touchSupported = true;
            Game.instance.pointerEnabled = false;
        }
    }
}
