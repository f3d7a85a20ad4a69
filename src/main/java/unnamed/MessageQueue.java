package unnamed;

import java.util.Vector;

/**
 * The messages that float over the run, in the order they were queued. Positions and velocities
 * are kept in thousandths of a pixel.
 */
public final class MessageQueue
{
    Vector items = new Vector();
    TimedMessage current;
    BitmapFont font = GameplayScreen.fontGameplay;

    /** Shows text for seconds at position (pixels), moving by velocity (thousandths of a pixel) each update. */
    void enqueue(String text, int seconds, Point position, Point velocity)
    {
        TimedMessage message = new TimedMessage();
        message.text = text;
        // Positions are kept in thousandths of a pixel, so (12, 40) is stored as (12000, 40000);
        // velocity is taken as already in thousandths.
        message.position = new Point(position.x * 1000, position.y * 1000);
        message.velocity = new Point(velocity.x, velocity.y);
        // For example, 3 seconds gives 3000 ms.
        message.remainingMs = seconds * 1000;
        // The start time for the first elapsed-time step.
        message.lastUpdate = System.currentTimeMillis();
        items.addElement(message);
    }
}
