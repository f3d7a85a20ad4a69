/* Stand-in for the Mobile 3D Graphics API (JSR-184): the vertices of a mesh; nothing is drawn. */
package javax.microedition.m3g;

public class VertexBuffer
{
    public void setPositions(VertexArray positions, float scale, float[] bias)
    {
    }

    public void setDefaultColor(int argb)
    {
    }
}
