/*
 * A mutable two-component float vector; difference and normalized build new vectors, leaving their
 * arguments unchanged.
 */
package unnamed;

public final class Vector2 {

    public float x;
    public float y;



    Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }



    Vector2() {
        x = 1.0f;
        y = 1.0f;
    }

    private Vector2(Vector2 v) {
        x = v.x;
        y = v.y;
    }

    public static Vector2 difference(Vector2 u, Vector2 v) {
        return new Vector2(u.x - v.x, u.y - v.y);
    }

    /**
     * A zero vector is returned as a copy to avoid dividing by zero; (3, 4) has length 5 and
     * becomes (0.6, 0.8).
     */
    public static Vector2 normalized(Vector2 u) {
        Vector2 r = new Vector2(u);
        if (!(r.x == 0.0f && r.y == 0.0f)) {
            float l = 1.0f / (float) Math.sqrt(r.x * r.x + r.y * r.y);
            r.x *= l;
            r.y *= l;
        }
        return r;
    }
}
