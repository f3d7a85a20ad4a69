/* Stand-in for the Mobile 3D Graphics API (JSR-184): the triangles of a mesh; nothing is drawn. */
package javax.microedition.m3g;

public abstract class IndexBuffer
{
}
