/*
 * A Runnable GameObject whose run returns at once, doing no work.
 */
package unnamed;

public class UpdateThread extends GameObject implements Runnable
{
    private boolean isRunning = false;

    UpdateThread() {
    }

    public void run()
    {
    }
}
