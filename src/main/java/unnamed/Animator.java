package unnamed;

import com.renderedideas.platform.Bitmap;

/**
 * Plays frame animations by time. frames[animation][frame] are the images and
 * frameDurations[animation][frame] how long each shows, in milliseconds. A new Animator plays
 * animation 0, looping.
 */
public final class Animator
{
    public Bitmap[][] frames = new Bitmap[0][];
    public int[][] frameDurations = new int[0][];
    public int state;
    public int frame;

    private final GameObject owner;
    private int loopsLeft = -1;
    private boolean finished;
    private long frameStart = System.currentTimeMillis();

    Animator(GameObject owner)
    {
        this.owner = owner;
    }

    /** Adds an animation after the others; every frame shows for frameMs. */
    void addAnimation(Bitmap[] animationFrames, int frameMs)
    {
        int count = frames.length;
        Bitmap[][] moreFrames = new Bitmap[count + 1][];
        int[][] moreDurations = new int[count + 1][];
        // The arrays are replaced, not grown. Code that held the old arrays does not see the new
        // animation.
        System.arraycopy(frames, 0, moreFrames, 0, count);
        System.arraycopy(frameDurations, 0, moreDurations, 0, count);
        moreFrames[count] = animationFrames;
        moreDurations[count] = new int[animationFrames.length];
        for (int i = 0; i < animationFrames.length; i++)
            moreDurations[count][i] = frameMs;
        frames = moreFrames;
        frameDurations = moreDurations;
    }

    /** Plays animation from its first frame, loops times (-1: for ever). */
    void setState(int animation, boolean flag, int loops)
    {
        state = animation;
        frame = 0;
        loopsLeft = loops;
        finished = false;
        frameStart = System.currentTimeMillis();
    }

    void update()
    {
        long now = System.currentTimeMillis();
        // The loop catches up every frame the elapsed time covers. An animation with no frames
        // never moves.
        while (!finished && frames[state].length > 0 && now - frameStart >= frameDurations[state][frame])
        {
            // A step of at least 1 ms lets a 0 ms frame end the loop once frameStart passes now.
            frameStart += Math.max(1, frameDurations[state][frame]);
            if (frame + 1 < frames[state].length)
                frame++;
            else if (loopsLeft < 0 || --loopsLeft > 0)
                frame = 0;
            else
            {
                // A finished animation stays on its last frame until setState.
                finished = true;
                if (owner != null)
                    owner.onAnimationComplete(state);
            }
        }
    }

    int getWidth()
    {
        // The current animation must have at least one frame.
        return frames[state][frame].getWidth();
    }

    int getHeight()
    {
        return frames[state][frame].getHeight();
    }
}
