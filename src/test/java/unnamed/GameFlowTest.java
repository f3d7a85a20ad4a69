/*
 * Drives GameplayScreen through whole situations with the PhoneTest helpers: track lays chosen
 * segments ahead of the runner, frames steps render and update, tap and key inject input, and
 * state reads the screen's state code. fall builds a run whose second segment is a gap and steps
 * until the runner stops running, which most tests use to reach save-me or game over. The tests
 * vary the coin balance set before a fall to get one or the other.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.Storage;

/** Pause and the countdown, death, save-me, game over, and what the game keeps between starts. */
public class GameFlowTest extends PhoneTest
{
    /**
     * GAP is one segment with floor and side type 0, walls on, no obstacle and no gem.
     */
    static final int[] FLOOR = RunTest.FLOOR, GAP = { 0, 0, 1, 0, 0 };

    /** Runs into a gap, then updates until the save-me offer or game over shows. */
    static GameplayScreen fall() throws Exception
    {
        GameplayScreen run = run();
        track(FLOOR, GAP, FLOOR);
        Runner.collected = 0;
        // The 200-frame cap ends the wait if the runner never falls; otherwise the loop stops on
        // the first frame where the state is no longer 101.
        for (int i = 0; i < 200 && state() == 101; i++)
            frames(1);
        return run;
    }

    @Test
    public void pauseResumesAfterACountdownRestartsOrQuits() throws Exception
    {
        run();
        track(FLOOR, FLOOR, FLOOR, FLOOR);
        key(102);
        assertEquals(103, state());
        float distance = Runner.distance;
        // The resume tap starts a countdown: four frames leave the distance unchanged, and the
        // fifth moves the runner.
        tap(150, 60);
        frames(4);
        assertEquals("frozen during 3-2-1", distance, Runner.distance, 0);
        frames(1);
        assertTrue(Runner.distance > distance);
        // Back toggles: it pauses a running game, and pressed again it puts the state straight
        // back to 101.
        Game.onBackKey();
        assertEquals(103, state());
        Game.onBackKey();
        assertEquals(101, state());
        canvas("hideNotify");
        assertEquals("the app going to the background pauses", 103, state());
        // On the pause screen this tap restarts, and two frames later a fresh run is going with a
        // distance below 2.
        tap(150, 125);
        frames(2);
        assertEquals(101, state());
        assertTrue("a new run", Runner.distance < 2);
        key(102);
        // This tap on the pause screen quits to the main menu.
        tap(150, 190);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void withEnoughCoinsATapOnSaveMeRevivesWhereTheRunDied() throws Exception
    {
        GameManager.coins = 1000;
        GameplayScreen run = fall();
        assertEquals(105, state());
        float distance = Runner.distance;
        // The revive takes 200 of the 1000 coins, doubles reviveCost to 400 and keeps the distance
        // where the run died.
        tap(160, 120);
        assertEquals(101, state());
        assertEquals(800, GameManager.coins);
        assertEquals("the next one costs double", 400, field(GameplayScreen.class, run, "reviveCost"));
        assertEquals(distance, Runner.distance, 0);
        frames(30);
        assertFalse("back on safe ground", Runner.gameOver);
        // With 200 coins, the amount the first revive took, the next fall ends in game over and no
        // offer is made.
        GameManager.coins = 200;
        fall();
        assertEquals("it takes more coins than the cost", 102, state());
    }

    @Test
    public void aReviveAfterAStumbleDropsTheObstacleAndSaveMeRunsOut() throws Exception
    {
        GameManager.coins = 1000;
        GameplayScreen run = run();
        // Segment 1 holds obstacle 101, which stuns the runner; the object is kept so the test can
        // check that the revive removes it.
        track(FLOOR, new int[] { 1, 1, 1, 101, 0 }, FLOOR, FLOOR);
        Object obstacle = Level.obstacles.elementAt(0);
        for (int i = 0; i < 100 && !Runner.stunned; i++)
            frames(1);
        // wait releases the MIDlet's lock for 1.1 s of real time, so the game loop may run
        // meanwhile; the next frame then shows save-me.
        GameMIDlet.instance.wait(1100);
        frames(1);
        assertEquals(105, state());
        tap(160, 120);
        assertFalse(Level.obstacles.contains(obstacle));
        frames(4);
        assertFalse(Runner.stunned);
        fall();
        // Fifty frames with no tap let the save-me offer run out.
        frames(50);
        assertEquals("no tap: game over", 102, state());
    }

    @Test
    public void gameOverKeepsTheTopScoreAsksTheNameAndOffersShareRestartRankAndQuit() throws Exception
    {
        // A top score of 0 makes this run the new best, and 0 coins leave no save-me offer.
        Game.instance.topName = "Player";
        Game.instance.topScore = 0;
        GameManager.coins = 0;
        fall();
        assertEquals(102, state());
        assertEquals((int) Runner.distance + "", Storage.get("topScore"));
        TextBox name = (TextBox) field(GameMIDlet.class, GameMIDlet.instance, "nameBox");
        // Confirming the name box with OK stores its text as topName.
        name.setString("Ann");
        GameMIDlet.instance.commandAction(new Command("OK", Command.OK, 1), name);
        assertEquals("Ann", Storage.get("topName"));
        tap(150, 70);
        assertNotNull("change name asks again", field(GameMIDlet.class, GameMIDlet.instance, "nameBox"));
        // The share tap asks the phone to open a score-feed URL that carries the stored top score.
        tap(280, 130);
        assertTrue(requested("templerush3d_score_feed.php?score=" + Storage.get("topScore")));
        // Restart shows loading state 104; later, the tap at (40, 130) opens dialog 305 and the
        // tap at (200, 180) quits to the menu.
        tap(110, 180);
        assertEquals(104, state());
        fall();
        tap(40, 130);
        assertEquals(305, field(DialogScreen.class, Game.currentScreen, "id"));
        fall();
        tap(200, 180);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void theSettingsAndTouchIdAreKeptAcrossARestart() throws Exception
    {
        // a new install
        Storage.store.closeRecordStore();
        // Deleting the record store acts as a fresh install, so the new Game falls back to the
        // default name.
        RecordStore.deleteRecordStore("runner");
        menu();
        new Game();
        GameManager.initStore();
        assertEquals("Player", Game.instance.topName);
        // Five taps at (1, 1) to (5, 5) make the game store a touch id; the expected value is
        // hashUuid of a fixed string, and a later tap must not change it.
        for (int i = 1; i <= 5; i++)
            tap(i, i);
        String touchId = AppUtils.hashUuid("null1122334455");
        assertEquals(touchId, Storage.get("UUID"));
        tap(11, 12);
        assertEquals("stored once", touchId, Storage.get("UUID"));
        GameManager.coins = 7;
        fall();
        GameMIDlet.instance.commandAction(new Command("OK", Command.OK, 1), (TextBox) field(GameMIDlet.class, GameMIDlet.instance, "nameBox"));
        // The score saved by this run, along with the coins, the tutorial flag and the touch id,
        // is read back after a second new Game and initStore.
        int score = (int) Game.instance.topScore;
        menu();
        // Opens settings and flips the tutorial flag, so its stored value can be checked after the
        // restart.
        tap(MenuTest.X, MenuTest.FOURTH);
        frames(1);
        tap(MenuTest.X, MenuTest.THIRD);
        boolean tutorial = GameManager.tutorialOn;
        // Navigating to 304 leaves the menu, which is when the tutorial flag is written to
        // storage.
        GameManager.navigate(304);
        // the game starts again
        new Game();
        GameManager.initStore();
        assertEquals(score, (int) Game.instance.topScore);
        assertEquals(7, GameManager.coins);
        assertEquals(tutorial, GameManager.tutorialOn);
        assertEquals(touchId, Storage.get("UUID"));
    }
}
