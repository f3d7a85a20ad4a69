package unnamed;

/**
 * Plain data for a movement from one frame to another on a target node, with a duration.
 */
public final class MovementEntry
{
   Scene owner;
   SceneNode target;
   int fromFrame;
   int toFrame;
   float duration;

   MovementEntry(Scene owner, int fromFrame, int toFrame, SceneNode target, float duration)
   {
      this.owner = owner;
      this.fromFrame = fromFrame;
      this.toFrame = toFrame;
      this.target = target;
      this.duration = duration;
   }
}
