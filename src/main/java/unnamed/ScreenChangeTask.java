package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that plays the revive sound when it fires, then ends its timer's thread.
 */
final class ScreenChangeTask extends TimerTask{
    private final Timer timer;

    ScreenChangeTask(Timer timer){
        this.timer = timer;
    }

    public void run()
    {
        ScreenNavigator.play(SoundIds.SFX_REVIVE);
        timer.cancel();
    }
}
