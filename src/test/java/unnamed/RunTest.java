/*
 * Tests a run of the game through its shared static state: each test starts a run, lays track
 * rows, steps frames and then reads the Runner, Level and GameplayScreen fields. Lanes, obstacles,
 * gems, gaps, walls, junctions and turns are covered, and the runner is driven through key,
 * pointer and accelerometer events. runFor measures progress by how much nearer a track node has
 * come. timers finds the java.util.Timer threads that a death leaves behind. Some tests also sleep
 * in real time so that timed stagger and camera shake effects can end.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.m3g.Transform;

import org.junit.Test;

import sensor.Accelerometer;

/** The run: the moving track, gems, hazards and obstacles, turns, and the controls. */
public class RunTest extends PhoneTest
{
    /**
     * The plain track row, used as filler around the rows a test varies; it is shared, so no test
     * may write into it.
     */
    static final int[] FLOOR = { 1, 1, 1, 0, 0 };

    /** Updates until the runner has gone distance units on, or is down. */
    static void runFor(float distance)
    {
        // Node 2 is the mark. Distance is how much nearer it has come, so if it is replaced
        // mid-run the count goes on from the old node.
        SceneNode mark = Level.scene.getNode(2);
        float start = ahead(mark);
        // The loop ends after at most 200 frames, or as soon as the runner dies or is stunned, so
        // a test never hangs and then asserts what happened.
        for (int i = 0; i < 200 && start - ahead(mark) < distance && !Runner.gameOver && !Runner.stunned; i++)
            frames(1);
    }

    /** The timer threads now running. */
    static Vector timers()
    {
        // The threads come from the set of live threads, so a timer that has finished is no longer
        // listed; callers diff two calls with removeAll.
        Vector timers = new Vector();
        for (Object thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getName().equals("java.util.TimerThread"))
                timers.addElement(thread);
        return timers;
    }

    @Test
    public void theTrackComesTowardTheRunnerFasterAndFaster() throws Exception
    {
        GameManager.navigate(306);
        Game.instance.render(screen.getGraphics());
        assertEquals("the loading bar's frame", 0xffffff, pixel(160, 210));
        frames(3);
        assertEquals(101, state());
        track(FLOOR, FLOOR, FLOOR, FLOOR);
        SceneNode junction = Level.scene.getNode(2);
        float before = ahead(junction), speed = Runner.speed;
        frames(10);
        // After ten frames the node must be nearer by ten times the speed read after those frames,
        // within 0.01, so the small speed rise in that span must stay inside the tolerance.
        assertEquals(before - 10 * Runner.speed, ahead(junction), 0.01f);
        assertTrue(Runner.distance > 0 && Runner.speed > speed);
    }

    @Test
    public void gemsAreCollectedInTheirLaneOnly()
    {
        GameplayScreen run = run();
        track(FLOOR, new int[] { 1, 1, 1, 0, 202 }, new int[] { 1, 1, 1, 0, 201 }, FLOOR);
        // Resetting the count makes it cover this stretch of track only.
        Runner.collected = 0;
        runFor(12);
        assertEquals("the middle lane's three, not the left lane's", 3, Runner.collected);
        // With the combo preset this high, the next gem must lift the multiplier to 2 and queue
        // the 2x message.
        Runner.comboCount = 300;
        track(FLOOR, new int[] { 1, 1, 1, 0, 202 }, FLOOR);
        runFor(6);
        assertEquals(2, Runner.multiplier);
        assertEquals("Score, Multiplier, 2x", 3, MessageQueueManager.messages.items.size());
        // A message that the next update must drop; the head entry Score must stay put.
        MessageQueueManager.messages.enqueue("gone", 0, new Point(0, 0), new Point(0, 0));
        MessageQueueManager.updateMessages();
        assertEquals("the expired message goes, not the head", 3, MessageQueueManager.messages.items.size());
        assertEquals("Score", ((TimedMessage) MessageQueueManager.messages.items.elementAt(0)).text);
    }

    @Test
    public void obstaclesMustBeJumpedOrSlidUnder()
    {
        GameplayScreen run = run();
        track(FLOOR, new int[] { 1, 1, 1, 101, 0 }, FLOOR, FLOOR);
        runFor(12);
        assertTrue("a low obstacle stuns a runner who stays down", Runner.stunned);
        // A stunned run is not reused: each case starts from a fresh run.
        run = run();
        track(FLOOR, new int[] { 1, 1, 1, 101, 0 }, FLOOR, FLOOR);
        // Jumping after 2.5 units times the jump to clear the obstacle.
        runFor(2.5f);
        run.player.jump();
        runFor(9);
        assertFalse(Runner.stunned);
        // This row is laid onto the same run without a reset.
        track(FLOOR, new int[] { 1, 1, 1, 103, 0 }, FLOOR, FLOOR);
        run.player.jump();
        runFor(12);
        assertTrue("a jump doesn't clear a high one", Runner.stunned);
        run = run();
        track(FLOOR, new int[] { 1, 1, 1, 103, 0 }, FLOOR, FLOOR);
        runFor(3);
        run.player.slide();
        runFor(9);
        assertFalse(Runner.stunned);
    }

    @Test
    public void gapsAndWallsKillUnlessAvoided()
    {
        int[] gap = { 0, 0, 1, 0, 0 };
        GameplayScreen run = run();
        track(FLOOR, gap, FLOOR, FLOOR);
        runFor(12);
        assertTrue("running into a gap", Runner.gameOver);
        run = run();
        // The extra leading FLOOR moves the gap one row later, which is why the jump waits for 4.5
        // units.
        track(FLOOR, FLOOR, gap, FLOOR, FLOOR);
        runFor(4.5f);
        run.player.jump();
        runFor(11);
        assertFalse("jumping over it", Runner.gameOver);
        run = run();
        track(FLOOR, new int[] { 1, 7, 1, 0, 0 }, FLOOR);
        runFor(8);
        assertTrue("a wall on the right half blocks the middle lane", Runner.gameOver);
        run = run();
        // Moving the runner to the left lane takes it off the wall's right half.
        run.player.position.x = LEFT;
        track(FLOOR, new int[] { 1, 7, 1, 0, 0 }, FLOOR);
        runFor(8);
        assertFalse(Runner.gameOver);
    }

    @Test
    public void steeringOffOpenEdgesKillsAndBumpingWallsStaggersThenStumbles() throws Exception
    {
        // Timer threads that already exist are snapshotted so that only the ones this death starts
        // are counted.
        Vector before = timers();
        GameplayScreen run = run();
        // Puts the runner past the open edge at once.
        run.player.position.x = 300;
        track(new int[] { 1, 0, 0, 0, 0 }, FLOOR);
        frames(1);
        Vector started = timers();
        started.removeAll(before);
        assertEquals("past an open edge with a drop beside it: one death, one timer", 1, started.size());
        ((Thread) started.elementAt(0)).join(2000);
        assertFalse("whose thread ends once it has fired", ((Thread) started.elementAt(0)).isAlive());
        run = run();
        track(new int[] { 1, 1, 0, 0, 0 }, FLOOR);
        run.player.turnLeft();
        frames(6);
        assertTrue(Runner.gameOver);
        run = run();
        track(FLOOR, FLOOR, FLOOR);
        run.player.turnRight();
        frames(6);
        assertEquals("stagger", 3, run.player.animator.state);
        assertTrue("the poster drops", run.bonusItem.active);
        // The stagger ends on real time, so the test sleeps instead of stepping frames.
        Thread.sleep(700);
        frames(1);
        assertEquals("the stagger ends", 0, run.player.animator.state);
        run.player.turnLeft();
        frames(8);
        assertTrue("a second bump while the poster is down", Runner.stunned);
    }

    @Test
    public void turningAtAJunctionTurnsTheRunAndTheTrackGoesOnThatWay() throws Exception
    {
        GameplayScreen run = run();
        track(FLOOR, FLOOR, new int[] { 4, 1, 1, 0, 0 });
        SceneNode junction = Level.scene.getNode(2);
        run.player.turnLeft();
        // The junction is still too far away, so the turn becomes a lane change.
        assertTrue("too far: a lane change", run.player.changingLane);
        run = run();
        track(FLOOR, FLOOR, new int[] { 4, 1, 1, 0, 0 });
        junction = Level.scene.getNode(2);
        // Steps until the junction is within 5 units, for at most 100 frames.
        for (int i = 0; i < 100 && ahead(junction) > 5; i++)
            frames(1);
        run.beginTween(500, 2.0f);
        run.player.turnLeft();
        // A left turn makes +x the up vector, and the track is rebuilt, so node 2 becomes a new
        // node.
        assertArrayEquals(new float[] { 1, 0, 0 }, Runner.upVector, 0);
        assertNotSame(junction, Level.scene.getNode(2));
        frames(20);
        assertFalse(Runner.gameOver);
        // Sleeps the same 500 passed to beginTween so that the shake is over.
        Thread.sleep(500);
        frames(1);
        float[] camera = new float[16];
        ((Transform) field(GameplayScreen.class, null, "cameraTransform")).get(camera);
        // Entries 2 and 10 are column 2 of rows 0 and 2. The check needs that column to have swung
        // from z to -x.
        assertTrue("the shake's end keeps the camera's turn to +x", camera[2] < -0.5f && Math.abs(camera[10]) < 0.01f);
        SceneNode next = Level.scene.getNode(2);
        assertTrue("the new corridor lies ahead along x", ahead(next) > 6 && Math.abs(Scene.getZ(next.transform)) < 0.01f);
        run.player.turnRight();
        assertTrue("no junction near: a lane change", run.player.changingLane);
    }

    @Test
    public void aWrongTurnNoTurnOrAJumpAcrossAJunctionKills()
    {
        // A junction row that allows only a right turn.
        int[][] rightOnly = { FLOOR, FLOOR, { 3, 1, 1, 0, 0 } };
        GameplayScreen run = run();
        track(rightOnly);
        for (int i = 0; i < 100 && ahead(Level.scene.getNode(2)) > 5; i++)
            frames(1);
        run.player.turnLeft();
        assertTrue(Runner.gameOver);
        run = run();
        track(rightOnly);
        runFor(10);
        assertTrue(Runner.gameOver);
        run = run();
        track(rightOnly);
        // Stops 2.5 units short so that the jump carries the runner over the junction.
        for (int i = 0; i < 100 && ahead(Level.scene.getNode(2)) > 2.5f; i++)
            frames(1);
        run.player.jump();
        for (int i = 0; i < 40; i++)
            frames(1);
        assertTrue(Runner.gameOver);
    }

    @Test
    public void keysSwipesTiltAndThePauseButtonControlTheRunner() throws Exception
    {
        GameplayScreen run = run();
        track(FLOOR, FLOOR, FLOOR, FLOOR);
        // Controls are sent to the canvas by handler name, as the phone would deliver them.
        canvas("keyPressed", '2');
        assertEquals("2 jumps", 1, run.player.animator.state);
        run = run();
        track(FLOOR, FLOOR, FLOOR, FLOOR);
        canvas("pointerPressed", 160, 200);
        canvas("pointerDragged", 160, 120);
        assertEquals("a swipe down-to-up jumps", 1, run.player.animator.state);
        canvas("pointerReleased", 160, 120);
        run = run();
        // The code -2 is the down key; no track is laid here.
        canvas("keyPressed", -2);
        assertEquals("down slides", 2, run.player.animator.state);
        run = run();
        track(FLOOR, FLOOR, FLOOR, FLOOR);
        canvas("keyPressed", '4');
        assertTrue("4 changes lane", run.player.changingLane && run.player.velocity.x < 0);
        run = run();
        // Roll 0.5; the accelerometer passes it on only if the run has started it.
        Accelerometer.reading(0.5, 0, 0, 0, 1);
        frames(1);
        assertTrue("tilt steers", run.player.position.x < MIDDLE);
        // Records x before the key is held, so steering right shows as a rise.
        int x = run.player.position.x;
        canvas("keyPressed", '9');
        frames(1);
        canvas("keyReleased", '9');
        assertTrue("holding 9 steers right", run.player.velocity.x == 0 && run.player.position.x > x);
        // Taps the pause button in the bottom-right corner.
        tap(310, 230);
        assertEquals("the pause button", 103, state());
    }
}
