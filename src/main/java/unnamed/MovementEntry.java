package unnamed;

/**
 * An obstacle: the piece it is (owner), its kind, the node it stands on (target), and the far edge
 * of its hit window along the run (threshold).
 */
public final class MovementEntry
{
   Scene owner;
   SceneNode target;
   int kind;
   int toFrame;
   float threshold;

   MovementEntry(Scene owner, int kind, int toFrame, SceneNode target, float threshold)
   {
      this.owner = owner;
      this.kind = kind;
      this.toFrame = toFrame;
      this.target = target;
      this.threshold = threshold;
   }
}
