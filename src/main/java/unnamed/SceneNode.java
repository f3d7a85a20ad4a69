package unnamed;

import javax.microedition.m3g.Transform;

/**
 * Scene graph node. New nodes start enabled, with no turn taken at them.
 */
public class SceneNode
{
    Scene owner;
    int sortKey;
    int typeId;
    Transform transform;
    AppUtils[] children;
    boolean turnTaken;
    boolean isEnabled;
    MovementEntry obstacle;
    /** Which of owner's appearances draws the node; -1 draws nothing. */
    int appearanceIndex;

    SceneNode(Scene owner, Transform transform, int sortKey, int typeId)
    {
        this.owner = owner;
        this.transform = transform;
        this.sortKey = sortKey;
        this.typeId = typeId;
        this.turnTaken = false;
        this.isEnabled = true;
    }

    public SceneNode() {

    }
}
