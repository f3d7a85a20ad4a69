/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184): the renderer is not rebuilt, so binding,
 * lights and render calls are accepted and draw nothing.
 */
package javax.microedition.m3g;

public class Graphics3D
{
    private static Graphics3D instance;

    public static Graphics3D getInstance()
    {
        if (instance == null)
            instance = new Graphics3D();
        return instance;
    }

    public int addLight(Light light, Transform transform)
    {
        // Always 0 here; JSR-184 returns the added light's index.
        return 0;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints)
    {
    }

    public void setViewport(int x, int y, int width, int height)
    {
    }

    public void setCamera(Camera camera, Transform transform)
    {
    }

    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform)
    {
    }

    public void releaseTarget()
    {
    }
}
