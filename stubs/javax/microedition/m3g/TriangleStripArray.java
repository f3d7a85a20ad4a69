/* Stand-in for the Mobile 3D Graphics API (JSR-184): triangle strips over a vertex buffer; nothing is drawn. */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer
{
    public TriangleStripArray(int firstIndex, int[] stripLengths)
    {
    }
}
