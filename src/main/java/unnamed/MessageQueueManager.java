package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Moves and expires timed messages. The queue is static and exists only once this class has been
 * constructed.
 */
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
            // current is overwritten for each item, so after the loop it refers to the last one
            // visited, not the head.
            messages.current = (TimedMessage)messages.items.elementAt(i);

            MessageQueue messageQueue = messages;

            if (messageQueue.current == null)
                continue;

            messageQueue.current.position.x += messageQueue.current.velocity.x;
            messageQueue.current.position.y += messageQueue.current.velocity.y;

            long time = System.currentTimeMillis();
            // Time left is counted down by the real milliseconds since this message's last update.
            messageQueue.current.remainingMs -= (int)(time - messageQueue.current.lastUpdate);
            messageQueue.current.lastUpdate = time;

            if (messageQueue.current.remainingMs <= 0)
            {
                // The expired message is removed, and i steps back so the next one is not skipped.
                messageQueue.items.removeElementAt(i--);
                if (messageQueue.items.size() <= 0)
                    messageQueue.current = null;
                else
                    messageQueue.current = (TimedMessage)messageQueue.items.elementAt(0);
            }
        }
    }

    public static void drawMessages(Graphics graphics)
    {
        for (int i = 0; i < messages.items.size(); i++)
        {
            messages.current = (TimedMessage)messages.items.elementAt(i);

            MessageQueue messageQueue = messages;
            Graphics g1 = graphics;

            if (messageQueue.current == null)
            {
                continue;
            }
            if (messageQueue.font == null)
            {
                System.out.println("Warning!!! MessageFont is not set in MessageQueue.java");
                continue;
            }

            // Positions are kept in thousandths of a pixel. A stored x of 120000 draws at x = 120.
            messageQueue.font.drawString(messageQueue.current.text, g1, messageQueue.current.position.x / 1000, messageQueue.current.position.y / 1000);
        }
    }
}
