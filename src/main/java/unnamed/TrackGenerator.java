package unnamed;

import java.util.Random;

/**
 * Chooses what each new segment of the track is: plain floor (some with gems), a gap, a hole, a
 * half wall, open edges, an obstacle to jump over or slide under, and a junction at the end of
 * every corridor. A hazard is always followed by plain floor, and a corridor starts and ends with
 * it.
 */
final class TrackGenerator
{
    /**
     * The obstacle kinds that are jumped over.
     */
    private static final int[] JUMP_OVER = { 101, 102, 105, 106 };

    /** The segment the runner is on; index counts segments from 0 at reset(). */
    TimedEntry currentSegment = new TimedEntry();
    private final Level level;
    private final Random random = new Random();
    private int laid;
    private int corridorLeft;
    private int calm;

    TrackGenerator(Level level)
    {
        this.level = level;
    }

    void reset()
    {
        laid = 0;
        currentSegment.index = 0;
        newCorridor();
    }

    /** A corridor starts with a few plain segments, time to see what comes. */
    void newCorridor()
    {
        // 12 to 19 segments before the junction.
        corridorLeft = 12 + random.nextInt(8);
        calm = 6;
    }

    /** Moves the track on by one segment, as if the runner had run it. */
    void advance()
    {
        float[] heading = level.heading;
        // The world moves back by one segment along the heading instead of the runner moving
        // forward.
        Level.applyPush(Scene.makeVector(-heading[0] * Level.SEGMENT, 0.0f, -heading[2] * Level.SEGMENT));
        level.fill();
    }

    void layNext()
    {
        int index = laid++;
        // The test comes before the decrement, so a corridor of 12 lays 12 segments and then the
        // junction as the 13th.
        if (corridorLeft-- == 0)
        {
            // 2 turns left only, 3 right only, 4 either way
            level.lay(index, 2 + random.nextInt(3), 1, true, 0, 0);
            newCorridor();
            return;
        }
        // The last two segments before a junction are always plain, and so is the first after it.
        // calm may go below zero here; newCorridor resets it.
        if (calm > 0 || corridorLeft < 2)
        {
            calm--;
            // Half the plain segments carry gems, kind 201 to 203.
            level.lay(index, 1, 1, true, 0, random.nextInt(2) == 0 ? 201 + random.nextInt(3) : 0);
            return;
        }
        // Three plain segments follow every hazard.
        calm = 3;
        int floor = 1, side = 1, obstacle = 0;
        boolean walls = true;
        // Six cases, each equally likely. The default covers two of them, the obstacles 103 or
        // 104.
        switch (random.nextInt(6))
        {
            case 0:
                floor = side = 0;
                break;
            case 1:
                floor = side = 5;
                break;
            case 2:
                side = 7 + random.nextInt(2);
                break;
            case 3:
                walls = false;
                break;
            case 4:
                obstacle = JUMP_OVER[random.nextInt(JUMP_OVER.length)];
                break;
            default:
                obstacle = 103 + random.nextInt(2);
        }
        level.lay(index, floor, side, walls, obstacle, 0);
    }
}
