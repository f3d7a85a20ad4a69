/* Stand-in for the Mobile 3D Graphics API (JSR-184): vertex data of a mesh; nothing is drawn. */
package javax.microedition.m3g;

public class VertexArray
{
    public VertexArray(int numVertices, int numComponents, int componentSize)
    {
    }

    public void set(int firstVertex, int numVertices, short[] values)
    {
    }
}
