package unnamed;

import java.util.TimerTask;

/**
 * Timer task that plays the revive sound when it fires. The runner argument is ignored.
 */
final class ScreenChangeTask extends TimerTask{
    ScreenChangeTask(Runner runner){}

    public void run()
    {
        ScreenNavigator.play(SoundIds.SFX_REVIVE);
    }
}
