package unnamed;

/**
 * Whole-degree trigonometry. Results are rounded to five decimals, so the right angles the run
 * turns by give exact 0, 1 and -1, and direction vectors built from them compare equal.
 */
final class AngleUtil
{
    static float cos(int degrees)
    {
        return round(Math.cos(Math.toRadians(degrees)));
    }

    static float sin(int degrees)
    {
        return round(Math.sin(Math.toRadians(degrees)));
    }

    private static float round(double value)
    {
        // The value is rounded half up at the fifth decimal. cos(90) is about 6e-17 and becomes 0.
        return (float) (Math.floor(value * 100000 + 0.5) / 100000);
    }

    /** The same angle in 0..359. */
    static int normalizeAngle(int degrees)
    {
        // Java's % keeps the sign: -90 % 360 is -90, which becomes 270.
        degrees %= 360;
        return degrees < 0 ? degrees + 360 : degrees;
    }

    /** percent of value, truncated: scale(240, 2.5f) is 6. */
    static int scale(int value, float percent)
    {
        return (int) (value * percent / 100);
    }
}
