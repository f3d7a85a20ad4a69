/* Stand-in for the Mobile 3D Graphics API (JSR-184): a camera that keeps nothing, since nothing is drawn. */
package javax.microedition.m3g;

public class Camera
{
    /**
     * Stores nothing here; a JSR-184 Camera keeps these parameters.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far)
    {
    }
}
