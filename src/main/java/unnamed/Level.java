package unnamed;

import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

/**
 * The endless track. The runner stays at the origin facing Runner.upVector, and the track moves
 * toward it: each update moves every node by -upVector * Runner.speed, drops the segments that
 * have been passed and has the generator lay new ones ahead, always as far as the next junction.
 * A segment is SEGMENT long; its floor and side nodes stand at its centre. Scene nodes: 0 the
 * floor of the segment the runner is on, 1 that segment's sides, 2 the next junction, 3 to 6 the
 * floors ahead.
 */
public final class Level
{
    static final float SEGMENT = 4.0f;
    /**
     * Lanes are 1.2 apart, so the three lanes make a floor 3.6 wide.
     */
    private static final float LANE = 1.2f;
    /**
     * At least 12 segments, 48 units, are kept laid.
     */
    private static final int AHEAD = 12;

    static Scene scene;
    /** The level's travel axis. */
    static float[] direction;
    /** Obstacles (MovementEntry), nearest first. */
    static Vector obstacles;
    /** Gems (AppUtils). */
    static Vector collectibles;
    /** Every node the level holds. */
    private static Vector held;

    TrackGenerator generator;
    /** Asks the next left turn to mirror the scenery; no layout of this track asks for it. */
    boolean flipRequested;
    int angle;
    /** Draw the scenery mirrored as well; this track never is. */
    boolean mirrored;

    /** The direction the track is laid in. */
    float[] heading;
    private float[] start;
    private final Vector floors = new Vector();
    private final Vector sides = new Vector();
    private final Scene wallPiece = new Scene(3 * LANE + 0.4f, 1.0f, SEGMENT, 0x5a4632);
    private final Scene lowPiece = new Scene(3 * LANE, 0.5f, 1.0f, 0x7a5c3a);
    private final Scene highPiece = new Scene(3 * LANE, 2.0f, 1.0f, 0x7a5c3a);
    private final Scene gemPiece = new Scene(0.4f, 0.6f, 0.6f, 0x33ccff);

    Level()
    {
        scene = new Scene(3 * LANE, 0.0f, SEGMENT, 0x9c7a4a);
        // The seven slots follow the node numbering in the class comment.
        scene.nodes = new SceneNode[7];
        obstacles = new Vector();
        collectibles = new Vector();
        held = new Vector();
        generator = new TrackGenerator(this);
        // reset calls generator.reset, so the generator must exist first.
        reset();
    }

    /** A new track from the start, laid along -z. */
    void reset()
    {
        heading = Scene.makeVector(0.0f, 0.0f, -1.0f);
        direction = Scene.makeVector(0.0f, 0.0f, -1.0f);
        // The first segment is centred on the origin, where the runner stands.
        clear(Scene.makeVector(0.0f, 0.0f, 0.0f));
        generator.reset();
        fill();
    }

    /** Takes up the whole track; the next segment laid is centred on start. */
    void clear(float[] start)
    {
        this.start = start;
        floors.removeAllElements();
        sides.removeAllElements();
        obstacles.removeAllElements();
        collectibles.removeAllElements();
        held.removeAllElements();
    }

    void update()
    {
        // a stunned runner has stopped running
        if (Runner.stunned)
            return;
        float[] up = Runner.upVector;
        // The track moves against the run direction by speed each update. Height never changes.
        applyPush(Scene.makeVector(-up[0] * Runner.speed, 0.0f, -up[2] * Runner.speed));
        fill();
    }

    /** After a turn: the track goes on from the junction just taken, in the runner's new direction. */
    void refresh()
    {
        // The junction is read before clear empties the track.
        SceneNode junction = scene.nodes[2];
        heading = Scene.makeVector(Runner.upVector[0], 0.0f, Runner.upVector[2]);
        direction = Scene.makeVector(heading[0], 0.0f, heading[2]);
        // The new track starts half a segment past the junction's centre. A junction at (0,0,-8)
        // with heading +x gives (2,0,-8).
        clear(Scene.makeVector(Scene.getX(junction.transform) + heading[0] * SEGMENT / 2, 0.0f,
                Scene.getZ(junction.transform) + heading[2] * SEGMENT / 2));
        generator.newCorridor();
        fill();
    }

    /** Drops what has been passed, lays on ahead, and points the scene nodes at the segments. */
    void fill()
    {
        // A floor is dropped once its centre is more than half a segment behind, that is, once it
        // is fully passed. A floor at ahead -2.1 goes; one at -2.0 stays.
        while (!floors.isEmpty() && ahead((SceneNode) floors.firstElement()) < -SEGMENT / 2)
            drop();
        // This loop needs the generator to lay a junction sooner or later; otherwise it never
        // ends.
        while (floors.size() < AHEAD || nextJunction() == null)
            generator.layNext();
        scene.nodes[0] = (SceneNode) floors.firstElement();
        scene.nodes[1] = (SceneNode) sides.firstElement();
        scene.nodes[2] = nextJunction();
        // Slots 3 to 6 take floors 1 to 4, so at least 5 floors are needed. AHEAD ensures that.
        for (int i = 3; i < 7; i++)
            scene.nodes[i] = (SceneNode) floors.elementAt(i - 2);
        generator.currentSegment.index = scene.nodes[0].sortKey;
    }

    /**
     * Lays the next segment: its floor type (1 floor, 0 gap, 5 hole, 2/3/4 junction), side type
     * (7 or 8 a half wall), whether it has walls, an obstacle kind (0 none) and a gem lane (0 none).
     */
    void lay(int index, int floorType, int sideType, boolean walls, int obstacle, int gemLane)
    {
        float[] at = start;
        if (!floors.isEmpty())
        {
            Transform last = ((SceneNode) floors.lastElement()).transform;
            // Each new floor goes one SEGMENT past the last, along heading.
            at = Scene.makeVector(Scene.getX(last) + heading[0] * SEGMENT, 0.0f, Scene.getZ(last) + heading[2] * SEGMENT);
        }
        SceneNode floor = place(scene, at, 0.0f, index, floorType);
        // Gaps (0) and holes (5) get appearance index -1; every other floor gets 0.
        floor.appearanceIndex = (floorType == 0 || floorType == 5) ? -1 : 0;
        SceneNode side = place(wallPiece, at, 0.0f, index, sideType);
        side.isEnabled = walls;
        // With walls off or sideType 0, the side gets appearance index -1.
        side.appearanceIndex = walls && sideType != 0 ? 0 : -1;
        floors.addElement(floor);
        sides.addElement(side);
        if (obstacle != 0)
        {
            // Kinds 103 and 104 use the 2.0-high piece; every other kind uses the 0.5-high one.
            Scene piece = (obstacle == 103 || obstacle == 104) ? highPiece : lowPiece;
            floor.obstacle = new MovementEntry(piece, obstacle, 0, floor, piece.size[2] / 2);
            obstacles.addElement(floor.obstacle);
        }
        if (gemLane != 0)
        {
            floor.children = new AppUtils[3];
            for (int i = 0; i < 3; i++)
            {
                // Three gems a third of a segment apart, at -4/3, 0 and 4/3 from the centre.
                float along = (i - 1) * SEGMENT / 3;
                float[] gemAt = Scene.makeVector(at[0] + heading[0] * along, 0.0f, at[2] + heading[2] * along);
                // The lateral offset is (gemLane - 202) * LANE: -1.2 for 201, 0 for 202, +1.2 for
                // 203.
                floor.children[i] = new AppUtils(gemPiece, place(gemPiece, gemAt, (gemLane - 202) * LANE, index, 0), gemLane,
                        Scene.makeVector(heading[0], 0.0f, heading[2]));
                collectibles.addElement(floor.children[i]);
            }
        }
    }

    /** A node of piece at point at, lateral units to the right of the track. */
    private SceneNode place(Scene piece, float[] at, float lateral, int index, int typeId)
    {
        Transform transform = new Transform();
        // Right of heading is (-heading[2], heading[0]). With heading (0,0,-1), lateral 1 moves x
        // by +1.
        Scene.translate(transform, at[0] - heading[2] * lateral, 0.0f, at[2] + heading[0] * lateral);
        // Pieces are built along z and are turned 90 degrees about y when the track runs along x.
        if (heading[0] != 0.0f)
            Scene.rotate(transform, 0.0f, 90.0f, 0.0f);
        SceneNode node = new SceneNode(piece, transform, index, typeId);
        // Every placed node is held, so applyPush moves it with the track.
        held.addElement(node);
        return node;
    }

    private void drop()
    {
        SceneNode floor = (SceneNode) floors.firstElement();
        // A floor, its side, its obstacle and its gems are dropped together. floors and sides stay
        // the same length.
        held.removeElement(floor);
        held.removeElement(sides.firstElement());
        floors.removeElementAt(0);
        sides.removeElementAt(0);
        if (floor.obstacle != null)
            obstacles.removeElement(floor.obstacle);
        for (int i = 0; floor.children != null && i < floor.children.length; i++)
        {
            collectibles.removeElement(floor.children[i]);
            held.removeElement(floor.children[i].node);
        }
    }

    /** The first junction that is not behind the runner, or null when none is laid yet. */
    private SceneNode nextJunction()
    {
        for (int i = 0; i < floors.size(); i++)
        {
            SceneNode floor = (SceneNode) floors.elementAt(i);
            // Types 2 to 4 are junctions. A junction exactly level with the runner still counts.
            if (floor.typeId >= 2 && floor.typeId <= 4 && ahead(floor) >= 0.0f)
                return floor;
        }
        return null;
    }

    /** How far ahead of the runner the node is, along the track. */
    float ahead(SceneNode node)
    {
        // The dot product of the node's position with heading. The runner is at the origin.
        return Scene.getX(node.transform) * heading[0] + Scene.getZ(node.transform) * heading[2];
    }

    /** Draws the obstacles and the gems not taken yet. */
    void render(Graphics3D graphics3D)
    {
        for (int i = 0; i < obstacles.size(); i++)
        {
            MovementEntry obstacle = (MovementEntry) obstacles.elementAt(i);
            // Obstacles always draw with appearance 0.
            graphics3D.render(obstacle.owner.vertexBuffer, obstacle.owner.indexBuffer, obstacle.owner.appearances[0], obstacle.target.transform);
        }
        for (int i = 0; i < collectibles.size(); i++)
        {
            AppUtils gem = (AppUtils) collectibles.elementAt(i);
            // A taken gem stays in collectibles until its segment is dropped, but is not drawn.
            if (!gem.taken)
                graphics3D.render(gem.owner.vertexBuffer, gem.owner.indexBuffer, gem.owner.appearances[0], gem.node.transform);
        }
    }

    /** Moves every node of the level by vector. */
    static void applyPush(float[] vector)
    {
        // translate adds to each node's current transform, so the pushes add up.
        for (int i = 0; i < held.size(); i++)
            Scene.translate(((SceneNode) held.elementAt(i)).transform, vector[0], vector[1], vector[2]);
    }

    /** The nearest junction ahead. */
    static SceneNode getNearestNode()
    {
        // Set by fill. It is null only until the first fill completes.
        return scene.nodes[2];
    }
}
