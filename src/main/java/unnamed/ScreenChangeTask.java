package unnamed;

import java.util.TimerTask;

/**
 * Timer task that switches to the loading screen when it fires. The runner argument is ignored.
 */
final class ScreenChangeTask extends TimerTask{
    ScreenChangeTask(Runner runner){}

    public void run()
    {
        ScreenNavigator.show(ScreenIds.LOADING);
    }
}
