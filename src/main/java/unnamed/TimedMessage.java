package unnamed;

/**
 * One floating message: its text, where it is and how it moves (thousandths of a pixel), and how
 * long it has left.
 */
final class TimedMessage
{
    String text;
    Point position;
    Point velocity;
    /**
     * Counts down from seconds × 1000.
     */
    int remainingMs;
    /**
     * In System.currentTimeMillis() time.
     */
    long lastUpdate;
}
