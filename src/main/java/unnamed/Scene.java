package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * A piece of 3D content: its geometry (a flat box top in one colour), its size
 * (width, height, and [2] its depth along the run), and the nodes it holds. Also the helpers the
 * game uses on transforms.
 */
public final class Scene
{
    VertexBuffer vertexBuffer;
    IndexBuffer indexBuffer;
    Appearance[] appearances;
    float[] size;
    SceneNode[] nodes = new SceneNode[0];

    Scene(float width, float height, float depth, int color)
    {
        size = makeVector(width, height, depth);
        // The vertices are in hundredths (scale 0.01 below): width 2 gives w = 100, so x = ±1,
        // half the width each side; the top sits at the full height. Values above 327 (width or
        // depth above 655) overflow a short.
        short w = (short) (width * 50), h = (short) (height * 100), d = (short) (depth * 50);
        VertexArray positions = new VertexArray(4, 3, 2);
        // The four corners of the top, ordered for a strip: near left, near right, far left, far
        // right.
        positions.set(0, 4, new short[] { (short) -w, h, (short) -d, w, h, (short) -d, (short) -w, h, d, w, h, d });
        vertexBuffer = new VertexBuffer();
        vertexBuffer.setPositions(positions, 0.01f, null);
        vertexBuffer.setDefaultColor(color);
        // One strip of four vertices from index 0 makes two triangles.
        indexBuffer = new TriangleStripArray(0, new int[] { 4 });
        appearances = new Appearance[] { new Appearance() };
    }

    SceneNode getNode(int i)
    {
        return nodes[i];
    }

    static float[] makeVector(float x, float y, float z)
    {
        return new float[] { x, y, z };
    }

    /** The x of the transform's translation. */
    static float getX(Transform t)
    {
        // Transform.get fills the matrix row by row, so the translation is in elements 3, 7 and
        // 11.
        float[] m = new float[16];
        t.get(m);
        return m[3];
    }

    /** The z of the transform's translation. */
    static float getZ(Transform t)
    {
        float[] m = new float[16];
        t.get(m);
        return m[11];
    }

    /** Moves the transform by (x, y, z) in world space. */
    static void translate(Transform t, float x, float y, float z)
    {
        float[] m = new float[16];
        t.get(m);
        // The translation is changed directly, so the move is in world axes whatever the rotation.
        m[3] += x;
        m[7] += y;
        m[11] += z;
        t.set(m);
    }

    /** Rotates the transform by x, y and z degrees about each axis in turn. */
    static void rotate(Transform t, float x, float y, float z)
    {
        // Each rotation is post-multiplied, so a vertex is turned about z first, then y, then x.
        t.postRotate(x, 1, 0, 0);
        t.postRotate(y, 0, 1, 0);
        t.postRotate(z, 0, 0, 1);
    }

    /** Places a camera at position looking at target, with y up. */
    static void setCameraTransform(Transform t, float[] position, float[] target)
    {
        // The camera looks down its own -z, so its z axis points from the target back to the
        // camera.
        float[] back = unit(position[0] - target[0], position[1] - target[1], position[2] - target[2]);
        // World up (0, 1, 0) crossed with back. This is zero when looking straight up or down.
        float[] right = unit(back[2], 0, -back[0]);
        // Back crossed with right, so up is at right angles to both.
        float[] up = makeVector(back[1] * right[2] - back[2] * right[1], back[2] * right[0] - back[0] * right[2], back[0] * right[1] - back[1] * right[0]);
        // The columns are the camera's x, y and z axes, then its position.
        t.set(new float[] {
                right[0], up[0], back[0], position[0],
                right[1], up[1], back[1], position[1],
                right[2], up[2], back[2], position[2],
                0, 0, 0, 1 });
    }

    private static float[] unit(float x, float y, float z)
    {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        // A zero vector is returned as it is, so there is no division by zero.
        return length == 0 ? makeVector(x, y, z) : makeVector(x / length, y / length, z / length);
    }
}
