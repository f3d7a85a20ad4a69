/*
 * Stand-in for the Mobile 3D Graphics API (JSR-184), which no registry serves. Transform is the
 * one part that does real work: a 4x4 row-major matrix, because the game reads node positions
 * back out of transforms.
 */
package javax.microedition.m3g;

public class Transform
{
    private final float[] m = new float[16];

    public Transform()
    {
        setIdentity();
    }

    public Transform(Transform transform)
    {
        set(transform);
    }

    public void setIdentity()
    {
        for (int i = 0; i < 16; i++)
            m[i] = (i % 5 == 0) ? 1.0f : 0.0f;
    }

    public void set(Transform transform)
    {
        System.arraycopy(transform.m, 0, m, 0, 16);
    }

    public void set(float[] matrix)
    {
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix)
    {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    public void postMultiply(Transform transform)
    {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                for (int k = 0; k < 4; k++)
                    r[row * 4 + col] += m[row * 4 + k] * transform.m[k * 4 + col];
        set(r);
    }

    /** Rotates by angle degrees about the axis (ax, ay, az), as JSR-184 defines it. */
    public void postRotate(float angle, float ax, float ay, float az)
    {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis leaves the matrix unchanged here; JSR-184 throws IllegalArgumentException
        // when the angle is nonzero.
        if (angle == 0.0f || length == 0.0f)
            return;
        ax /= length;
        ay /= length;
        az /= length;
        double radians = Math.toRadians(angle);
        float c = (float) Math.cos(radians), s = (float) Math.sin(radians), t = 1.0f - c;
        Transform r = new Transform();
        r.set(new float[] {
                t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
                t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
                t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0,
                0, 0, 0, 1 });
        postMultiply(r);
    }
}
