/* Stand-in for the Mobile 3D Graphics API (JSR-184): a light that keeps nothing, since nothing is drawn. */
package javax.microedition.m3g;

public class Light
{
    public static final int AMBIENT = 128;

    /**
     * Ignored here; a JSR-184 Light keeps its mode.
     */
    public void setMode(int mode)
    {
    }

    public void setColor(int rgb)
    {
    }

    public void setIntensity(float intensity)
    {
    }
}
