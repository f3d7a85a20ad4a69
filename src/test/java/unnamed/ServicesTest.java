package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import analytics.Tracker;

import com.renderedideas.platform.GameMIDlet;

/** The game's side of the ad poster and of analytics. */
public class ServicesTest extends PhoneTest
{
    @Test
    public void aJumpWhileThePosterIsIdleLoadsAnAdThatShowsWhenThePosterDrops() throws Exception
    {
        GameplayScreen run = run();
        track(RunTest.FLOOR, RunTest.FLOOR, RunTest.FLOOR, RunTest.FLOOR, RunTest.FLOOR, RunTest.FLOOR);
        // A fresh run starts with the poster hidden.
        assertTrue(run.bonusItem.hidden);
        run.player.jump();
        // Polls at most 100 times for the ad to load.
        for (int i = 0; i < 100 && run.bonusItem.hidden; i++)
            GameMIDlet.instance.wait(20);
        assertEquals("the ad is loaded", 1, run.bonusItem.animation.state);
        frames(30);
        run.player.turnRight();
        frames(6);
        assertTrue("a bump drops the poster", run.bonusItem.active);
        GameMIDlet.instance.wait(700);
        frames(40);
        Game.instance.render(screen.getGraphics());
        // Samples the screen centre at the poster's height.
        assertEquals("the placeholder ad on screen", 0xf0f0f0, pixel(Game.screenWidth / 2, run.bonusItem.position.y));
    }

    @Test
    public void leavingARunSendsThePlayTimeEvent()
    {
        final Vector events = new Vector();
        Tracker tracker = GameMIDlet.tracker;
        // Records each event as "page action" instead of sending it.
        GameMIDlet.tracker = new Tracker()
        {
            public void track(AnalyticsEvent event)
            {
                events.addElement(event.page + " " + event.action);
            }
        };
        try
        {
            run();
            GameManager.navigate(302);
        }
        finally
        {
            // The original tracker is put back even if the run fails, because the tracker field is
            // static and shared with later tests.
            GameMIDlet.tracker = tracker;
        }
        assertTrue(events.contains("/GamePlayView gameplayTimeSeconds"));
    }
}
