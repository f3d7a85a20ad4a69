package unnamed;

/**
 * Mutable 2D integer point.
 */
public final class Point
{
    /**
     * The fields are public and mutable, so holders change them in place.
     */
    public int x;
    public int y;

    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
