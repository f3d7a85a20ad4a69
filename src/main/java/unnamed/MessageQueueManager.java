/*
 * Keeps one static MessageQueue of TimedMessage items; the constructor must run first, since both
 * static methods read messages.items and messages is null until then. updateMessages moves each
 * message by its velocity, counts remainingMs down by wall-clock time since lastUpdate and removes
 * expired ones, and drawMessages prints each text at its position divided by 1000.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageQueueManager
{
    public static MessageQueue messages;

    public  MessageQueueManager()
    {
        messages = new MessageQueue();
    }

    public static void updateMessages()
    {
        for (int i = 0; i < messages.items.size(); i++)
        {
            messages.current = (TimedMessage)messages.items.elementAt(i);

            if (messages.current == null)
                continue;

            messages.current.position.x += messages.current.velocity.x;
            messages.current.position.y += messages.current.velocity.y;

            long time = System.currentTimeMillis();
            // Elapsed time is real milliseconds rather than frames, so lifetimes hold at any frame
            // rate.
            messages.current.remainingMs -= (int)(time - messages.current.lastUpdate);
            messages.current.lastUpdate = time;

            if (messages.current.remainingMs <= 0)
            {
                // The expired message is removed, and i steps back so the next one is not skipped.
                messages.items.removeElementAt(i--);
                if (messages.items.size() <= 0)
                    messages.current = null;
                else
                    messages.current = (TimedMessage)messages.items.elementAt(0);
            }
        }
    }

    public static void drawMessages(Graphics graphics)
    {
        for (int i = 0; i < messages.items.size(); i++)
        {
            messages.current = (TimedMessage)messages.items.elementAt(i);

            if (messages.current == null)
            {
                continue;
            }
            if (messages.font == null)
            {
                System.out.println("Warning!!! MessageFont is not set in MessageQueue.java");
                continue;
            }

            // Positions are in thousandths of a pixel: x 12500 draws at 12.
            messages.font.drawString(messages.current.text, graphics, messages.current.position.x / 1000, messages.current.position.y / 1000);
        }
    }
}
