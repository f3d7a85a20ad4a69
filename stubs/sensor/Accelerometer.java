/*
 * Stand-in for the phone's accelerometer, a device the emulator doesn't have. Once started, it
 * hands each reading it is given to the game, as the real sensor's listener would.
 */
package sensor;

import unnamed.Game;

public final class Accelerometer
{
    private static boolean started;

    public static void start()
    {
        started = true;
    }

    /** One reading: roll and pitch in degrees, and the acceleration along x, y and z. */
    public static void reading(double roll, double x, double y, double z, double pitch)
    {
        if (started)
            Game.onAccelerometer(roll, x, y, z, pitch);
    }
}
