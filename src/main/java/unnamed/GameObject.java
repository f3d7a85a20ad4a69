package unnamed;

/**
 * Something on screen with a position, a velocity and an animation.
 */
public class GameObject
{
    public Point position;
    public Point velocity;
    public Animator animator;

    /** Called by the animator when an animation that does not loop for ever has played out. */
    public void onAnimationComplete(int animation)
    {
    }
}
