/*
 * Drives the player of an endless runner. Each update compares scene node positions against the
 * running direction upVector to find obstacle hits, gem pickups, junctions and missing ground,
 * then moves a 2D sprite position. Input methods only set velocities, flags and animator states;
 * update applies them, treating animator state 0 as running, 1 as jumping, 2 as sliding and 3 as
 * staggering. Many fields are static and shared with other screens, so reset must precede each
 * run. Hazards call die, which schedules a screen change; obstacles call stumble, which reports
 * the death after one second.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

import com.renderedideas.platform.Bitmap;
import com.renderedideas.platform.SpriteSheet;

public final class Runner extends GameObject {

    // Run speed, increased every update to make the run faster over time.
    public static float speed = 0.24f;

    // Invulnerable countdown; obstacle collisions are skipped while it is positive.
    public int invulnerable;

    public static float[] upVector; // Running direction
    /**
     * Degrees, kept normalized by AngleUtil; each turn adds or subtracts 90, and the new upVector
     * is (cos, 0, -sin) of it.
     */
    private static int heading;
    public static int collected; // Total number of gems collected

    static boolean gameOver; // Game over
    static boolean turning; // Jumped at a junction; landing ends the game
    boolean changingLane;
    public static boolean stunned; // Is bonked against obstacle
    /**
     * Pixels moved per update while changing lane; a 240 px screen gives 7 (240 * 3 / 100 = 7.2,
     * truncated).
     */
    private int laneStep;
    /**
     * Added to the vertical velocity every jump update; 0.75% of the screen height, so with a
     * 400 px screen a jump starting at -24 px rises for 8 updates and lands on the 17th.
     */
    private int gravity = AngleUtil.scale(Game.screenHeight, 0.75F);
    private int slideTimer = 0;
    /**
     * Set when slide is requested mid-jump and consumed on landing, so the slide starts as soon as
     * the runner touches the ground.
     */
    private boolean slideQueued = false;
    /**
     * Time in milliseconds of the last stumble; update reports the death once more than 1000 ms
     * have passed.
     */
    private long stunStart = 0;
    // Centers the Runner horizontally, 78% down the screen.
    // The runner steps 3% of the screen width whenever moving to
    // another lane. Centers and initialize the GameObjects.
    public static float distance; // Distance covered (score)
    public static int comboCount; // Current streak by gem collecting
    public static int multiplier; // Score multiplier
    private int comboTimer; // Updates left in the current streak
    final int groundY; // Position Y when on the floor

    Runner() {
        // Integer arithmetic: a 320 px screen gives 249.
        groundY = Game.screenHeight * 78 / 100;
        laneStep = (int) (Game.screenWidth * 3.0f / 100);
        slideTimer = 0;
        slideQueued = false;
        stunStart = 0;

        position = new Point(Game.screenWidth / 2, groundY);
        velocity = new Point(0, 0);
        animator = new Animator(this);
        animator.addAnimation(SpriteSheet.loadAll("/player/run"), 120);
        animator.addAnimation(SpriteSheet.loadAll("/player/jump"), 500);
        animator.addAnimation(SpriteSheet.loadAll("/player/slide"), 200);
        animator.addAnimation(SpriteSheet.loadAll("/player/stagger"), 250);
        // Overrides two stagger frame durations that addAnimation filled with 250.
        animator.frameDurations[3][2] = 40;
        animator.frameDurations[3][3] = 30;

        // The constructor and restarts share the same per-run setup.
        reset();
    }

    /**
     * Restores the per-run fields, including the statics read elsewhere, to their starting values
     * and puts the sprite back at the screen center on the ground line.
     */
    final void reset() {
        gameOver = false;
        turning = false;
        changingLane = false;
        heading = 90;
        collected = 0;
        comboCount = 0;
        multiplier = 1;
        slideTimer = 0;
        slideQueued = false;
        stunStart = 0;
        position.x = Game.screenWidth / 2;
        position.y = groundY;
        velocity.x = 0;
        velocity.y = 0;

        animator.setState(0, false, -1);

        stunned = false;
        distance = 0;
        comboTimer = 0;
        // Starts facing -Z; heading 90 maps to this vector via (cos, 0, -sin).
        upVector = Scene.makeVector(0.0f, 0.0f, -1.0f);
    }

    /**
     * Updates the GameObject logic.
     */
    public final void update() {
        //Streak countdown
        if (comboTimer > 0) {
            // Each pickup sets comboTimer to 5, so the coin sound keeps playing while gems arrive
            // less than 5 updates apart and stops when the gap grows longer.
            comboTimer--;
            if (comboTimer == 0) {
                ScreenNavigator.stop(SoundIds.SFX_COINS);
            }
        }
        // While stunned, nothing else in update runs, so distance, movement and animation freeze
        // until the death is reported.
        if (stunned) {
            if (System.currentTimeMillis() - stunStart > 1000) {
                GameplayScreen.instance.onPlayerDied();
            }
            return;
        } else if (invulnerable > 0) {
            invulnerable--;
        } else {
            //Check obstacle collisions.
            for (int i = 0; i < Level.obstacles.size(); ++i) {
                MovementEntry mov = (MovementEntry) Level.obstacles.elementAt(i);
                SceneNode obj = mov.target;
                float z = Math.abs(Scene.getZ(obj.transform));
                float x = Math.abs(Scene.getX(obj.transform));
                // Uses the absolute world offsets of the obstacle; it is tested only when one of
                // them is at most 0.1, that is, when it lies on one of the two ground axes.
                if (!(Math.abs(x) > 0.1f) || !(Math.abs(z) > 0.1f)) {
                    // Hit window along the travel axis: between threshold and threshold minus the
                    // owner's length in size[2].
                    if ((upVector[2] != 0.0f) && z < mov.threshold && z > (mov.threshold - mov.owner.size[2]) || (upVector[0] != 0.0f) && x < mov.threshold && x > (mov.threshold - mov.owner.size[2])) {
                        // The hit window requires the distance to lie strictly between threshold
                        // minus size[2] and threshold; for example, threshold 5 and size[2] 2 give
                        // 3 to 5. On a 320 px screen the jump line is 211, so a jumping runner at
                        // y 200 clears a jump-only kind, while one at y 215, or any runner not
                        // jumping, hits it.
                        boolean hit;
                        // These kinds are cleared only while jumping and above 66% of the
                        // screen height.
                        if (mov.kind == 101 || mov.kind == 102 || mov.kind == 105 || mov.kind == 106) {
                            // Cleared only by jumping high enough.
                            hit = animator.state != 1 || position.y >= Game.screenHeight * 66 / 100;
                        } else {
                            // 103 and 104 are cleared by sliding, the rest always hit.
                            hit = (mov.kind != 103 && mov.kind != 104) || animator.state != 2;
                        }
                        if (hit) {
                            stumble();
                            // At most one stumble per update; the remaining obstacles are skipped.
                            break;
                        }
                    }
                }
            }
        }

        //Collect gems.
        if (animator.state != 1 || position.y >= Game.screenHeight * 66 / 100) {
            // Gems are collected unless the runner is in the upper part of a jump, using the same
            // 66% line as obstacles, so a high jump passes over them.
            int l = Level.collectibles.size();
            for (int i = 0; i < l; ++i) {
                AppUtils gem = (AppUtils) Level.collectibles.elementAt(i);
                if (!gem.taken) {
                    int laneType;
                    // The screen x picks the lane: on a 240 px screen, x up to 108 is 201, x from
                    // 132 up is 203, and anything between is 202.
                    if (position.x <= Game.screenWidth*45/100) {
                        laneType = 201;
                    } else if (position.x >= Game.screenWidth*55/100) {
                        laneType = 203;
                    } else {
                        laneType = 202;
                    }
                    if (laneType == gem.laneType) {
                        // The gem's normal must equal upVector exactly, so gems on a path leg
                        // facing another way are never taken.
                        if ((upVector[0] == gem.normal[0]) && (upVector[2] == gem.normal[2])) {
                            SceneNode collectible = gem.node;
                            float z = Math.abs(Scene.getZ(collectible.transform));
                            float x = Math.abs(Scene.getX(collectible.transform));
                            // Uses the same hit window as obstacles, taken from the gem's
                            // threshold and its owner's size[2].
                            if ((((upVector[2] != 0.0f) && z < gem.getThreshold()) && z > (gem.getThreshold() - gem.owner.size[2]))
                                    || ((upVector[0] != 0.0f) && x < gem.getThreshold()) && x > (gem.getThreshold() - gem.owner.size[2])) {
                                gem.taken = true;
                                collected++;

                                comboCount++;
                                // When the count passes 300 it restarts from 0 and the multiplier
                                // rises by one, up to 4; comboCount is cleared only here and in
                                // reset, not when comboTimer runs out.
                                if (comboCount > 300) {
                                    comboCount = 0;
                                    if(multiplier < 4)
                                        multiplier++;
                                    String score = "Score";
                                    // Three floating lines start at one third of the screen
                                    // height, 1.25 and 2.5 font heights apart, each centered and
                                    // given an upward velocity of 350.
                                    MessageQueueManager.messages.enqueue(score, 2, new Point(Game.screenWidth/2 - GameplayScreen.fontGameplay.stringWidth(score) / 2, Game.screenHeight / 3), new Point(0, -350));

                                    String multiplierText = "Multiplier";
                                    MessageQueueManager.messages.enqueue(multiplierText, 2, new Point(Game.screenWidth/2 - GameplayScreen.fontGameplay.stringWidth(multiplierText) / 2, Game.screenHeight / 3 + GameplayScreen.fontGameplay.getHeight()*125/100), new Point(0, -350));

                                    score = multiplier+"x";
                                    MessageQueueManager.messages.enqueue(score, 2, new Point(Game.screenWidth/2 - GameplayScreen.fontGameplay.stringWidth(score) / 2, Game.screenHeight / 3 + GameplayScreen.fontGameplay.getHeight()*250/100), new Point(0, -350));
                                }

                                // The streak sound starts only at the start of a streak, not
                                // on every gem.
                                if (comboTimer == 0 && !gameOver) {
                                    ScreenNavigator.play(SoundIds.SFX_COINS);
                                }
                                comboTimer = 5;
                            }
                        }
                    }
                }
            }
        }

        // At the start this adds 0.24 * 4 * 1 = 0.96 per update. Speed then grows by 0.0000037 per
        // update until it reaches 0.4, which takes about 43,000 updates, roughly 24 minutes at 30
        // updates per second.
        distance += speed * 4 * multiplier;
        if (speed < 0.4f) {
            speed += 0.0000037f;
        }

        // After die, the gameplay checks stop. The sprite sinks 5% of the screen height per
        // update, and once position.y minus the sprite height reaches the screen bottom, the phone
        // vibrates and the death is reported.
        if (gameOver) {
            //Sink into the floor.
            position.y += Game.screenHeight*5/100;
            if (position.y - animator.getHeight() >= Game.screenHeight) {
                AppUtils.vibrate(2000);
                GameplayScreen.instance.onPlayerDied();
            }
        } else {
            if (animator.state == 0) {
                //Steer.
                if (changingLane) {
                    // A lane change moves x by velocity.x, which turnLeft or turnRight set to
                    // minus or plus laneStep, until x crosses 40% or 60% of the width.
                    position.x += velocity.x;
                    if (position.x < Game.screenWidth*40/100) {
                        SceneNode sides = Level.scene.getNode(1);
                        // Without the side node the runner dies; with the bonus item active it
                        // stumbles; otherwise it staggers back to 42% or 55% of the width and the
                        // bonus item is reset.
                        if (!sides.isEnabled) {
                            die();
                        } else if (GameplayScreen.instance.bonusItem.active) {
                            stumble();
                        } else {
                            animator.setState(3, false, 1);
                            position.x = Game.screenWidth * 42 / 100;
                            GameplayScreen.instance.beginTween(500, 2.0F);
                            GameplayScreen.instance.bonusItem.reset();
                            // Clearing the flag re-enables steer, jump and slide, which are
                            // ignored during a lane change.
                            changingLane = false;
                        }
                    } else if (position.x > Game.screenWidth*60/100) {
                        SceneNode sides = Level.scene.getNode(1);
                        if (!sides.isEnabled) {
                            die();
                        } else if (GameplayScreen.instance.bonusItem.active) {
                            stumble();
                        } else {
                            animator.setState(3, false, 1);
                            position.x = Game.screenWidth * 55 / 100;
                            GameplayScreen.instance.beginTween(500, 2.0F);
                            GameplayScreen.instance.bonusItem.reset();
                            changingLane = false;
                        }
                    }
                } else {
                    // The steering velocity is applied only when no lane change is under way, so x
                    // never moves twice in one update.
                    clampLane();
                }
                checkHazards();
            } else if (animator.state == 2) {
                //Slide.
                slideTimer++;
                // A slide lasts 24 updates, which is 0.8 s at 30 updates per second.
                if (slideTimer >= 24) {
                    finishSlide();
                }
                clampLane();
                checkHazards();
            } else if (animator.state == 1) {
                // Position moves before gravity is added, so the first jump update moves by the
                // full initial velocity.
                position.y += velocity.y;
                velocity.y += gravity;

                if (position.y >= groundY) {
                    // Hazards are checked at the landing point before the snap to the ground; a
                    // jump that passed over a junction ends the game here.
                    checkHazards();
                    if (turning) {
                        die();
                    }
                    if (!gameOver) {
                        position.y = groundY;
                        animator.setState(0, false, -1);
                        if (slideQueued) {
                            slideQueued = false;
                            slide();
                        }
                    }
                }
                clampLane();

                SceneNode junction = Level.scene.getNode(2);
                float z = Scene.getZ(junction.transform);
                float x = Scene.getX(junction.transform);
                // Being within 1.8 units of the junction while airborne marks the jump as a turn;
                // only reset clears turning, and while it is set turnLeft and turnRight do
                // nothing.
                if ((upVector[2] != 0.0f) && Math.abs(z) < 1.8f || (upVector[0] != 0.0f) && Math.abs(x) < 1.8f) {
                    turning = true;
                }
            }
        }

        // Runs after all state changes, so a newly set animation state advances in this same
        // update.
        animator.update();
    }

    /**
     * Applies velocity.x, then enforces the lane bounds. Without the side node, leaving 20% to 80%
     * of the width kills; with it, a step outside 40% to 60% is undone, which keeps x between 96
     * and 144 on a 240 px screen.
     */
    private void clampLane() {
        position.x += velocity.x;
        SceneNode sides = Level.scene.getNode(1);
        if (!sides.isEnabled) {
            if (position.x < Game.screenWidth*20/100 || position.x > Game.screenWidth*80/100) {
                die();
            }
        } else {
            if (position.x < Game.screenWidth*40/100 || position.x > Game.screenWidth*60/100) {
                position.x -= velocity.x;
            }
        }
    }

    /**
     * Ends the run on unsafe ground, measuring distance along the travel axis by weighting node
     * offsets with upVector. A junction closer than 1.8 always kills, so running or sliding into
     * it without turning ends the game. If the ground node is 1.5 or more away, types 0 and 5
     * kill. Otherwise node 1 decides: type 0 kills, 7 kills right of 45% of the width, 8 kills
     * left of 55%, and 5 kills when closer than 2.5.
     */
    private void checkHazards() {
        SceneNode junction = Level.scene.getNode(2);
        float z = Scene.getZ(junction.transform);
        float x = Scene.getX(junction.transform);

        if ((upVector[2] != 0.0f) && Math.abs(z) < 1.8f || (upVector[0] != 0.0f) && Math.abs(x) < 1.8f) {
            die();
        }

        SceneNode ground = Level.scene.getNode(0);

        z = Scene.getZ(ground.transform);
        x = Scene.getX(ground.transform);

        if (Math.abs(z * upVector[2]) + Math.abs(x * upVector[0]) >= 1.5f) {
            if (ground.typeId == 0 || ground.typeId == 5) {
                die();
            }

        } else {

            SceneNode surroundings = Level.scene.getNode(1);

            if (surroundings.typeId == 0) {
                die();
            } else if ((surroundings.typeId == 7) && position.x > Game.screenWidth*45/100) {
                die();
            } else if ((surroundings.typeId == 8 && position.x < Game.screenWidth*55/100)) {
                die();
            } else if (surroundings.typeId == 5) {
                if (Math.abs(Scene.getZ(surroundings.transform) * upVector[2]) + Math.abs(Scene.getX(surroundings.transform) * upVector[0]) < 2.5f) {
                    die();
                }
            }
        }
    }

    /**
     * Applies the same tests as checkHazards with no side effects, returning false wherever
     * checkHazards would call die, so the two must change together.
     */
    final boolean isClear() {
        SceneNode junction = Level.scene.getNode(2);
        float z = Scene.getZ(junction.transform);
        float x = Scene.getX(junction.transform);

        if ((upVector[2] != 0.0f) && Math.abs(z) < 1.8f || (upVector[0] != 0.0f) && Math.abs(x) < 1.8f) {
            return false;
        }
        SceneNode ground = Level.scene.getNode(0);

        if (Math.abs(Scene.getZ(ground.transform) * upVector[2]) + Math.abs(Scene.getX(ground.transform) * upVector[0]) >= 1.5f) {
            if (ground.typeId == 0 || ground.typeId == 5) {
                return false;
            }
        } else {

            SceneNode surroundings = Level.scene.getNode(1);

            if (surroundings.typeId == 0) {
                return false;
            } else if (surroundings.typeId == 7 && position.x > Game.screenWidth*45/100) {
                return false;
            } else if (surroundings.typeId == 8 && position.x < Game.screenWidth*55/100) {
                return false;
            } else if (surroundings.typeId == 5) {
                if (Math.abs(Scene.getZ(surroundings.transform) * upVector[2]) + Math.abs(Scene.getX(surroundings.transform) * upVector[0]) < 2.5f) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns to running on the ground line with the camera restored; it differs from returnToRun
     * only in the last setCameraPath argument.
     */
    private void finishSlide() {
        slideTimer = 0;
        animator.setState(0, false, -1);
        GameplayScreen.instance.setCameraPath(Scene.makeVector(0.0f, 3.0f, 0.0f), 2);
        position.y = groundY;
    }

    /**
     * Same as finishSlide apart from passing 1 to setCameraPath.
     */
    final void returnToRun() {
        slideTimer = 0;
        animator.setState(0, false, -1);
        GameplayScreen.instance.setCameraPath(Scene.makeVector(0.0f, 3.0f, 0.0f), 1);
        position.y = groundY;
    }

    /**
     * Render the Runner animation. Flash when invulnerable.
     * @param g Graphics object.
     */
    public final void render(Graphics g) {
        // Hidden while stunned. While invulnerable it is drawn only when the countdown modulo 4 is
        // 0 or 1, so it shows for two updates and hides for two. The sprite is drawn centered on
        // position.
        if ((!stunned) && (invulnerable <= 0 || invulnerable % 4 < 2)) {
            Bitmap.drawBitmap(g, animator.frames[animator.state][animator.frame],
                    (position.x - animator.getWidth() / 2),
                    (position.y - animator.getHeight() / 2));
        }
    }

    /**
     * Resets state to run when the stagger animation (3) ends.
     * @param animation Index of the finished animation.
     */
    public final void onAnimationComplete(int animation) {
        if (animation == 3) {
            animator.setState(0, false, -1);
        }
    }

    /**
     * Turn counter-clockwise at a nearby junction, adjusting heading and direction.
     * Without a junction in reach, start moving to the left lane.
     */
    final void turnLeft() {
        if (gameOver || turning) {
            return;
        }

        //Find the nearest junction.
        SceneNode junction = Level.getNearestNode();
        // A junction already turned at counts as none, so each junction allows a single turn.
        if (junction != null && junction.turnTaken) {
            junction = null;
        }

        float z = 0.0f;
        float x = 0.0f;

        if (junction != null) {
            z = Math.abs(Scene.getZ(junction.transform));
            x = Math.abs(Scene.getX(junction.transform));
        }

        // With no junction, or one more than 6 units away along the travel axis, the input becomes
        // a lane change, which is ignored while sliding or jumping.
        if (((junction == null) || ((upVector[2] != 0.0f) && (z > 6.0f))) || ((upVector[0] != 0.0f) && (x > 6.0f))) {
            //Change lane instead.
            if (animator.state == 2 || animator.state == 1) {
                return;
            }

            velocity.x = -laneStep;
            changingLane = true;
            return;
        }

        //Turn at the junction.
        if (junction.typeId == 3 || junction.typeId == 11) {
            // A left turn at junction types 3 or 11 ends the game.
            die();
        }
        junction.turnTaken = true;

        // From the starting heading of 90, a left turn gives 0, so the new upVector is (1, 0, 0).
        heading -= 90;
        //Normalize angle.
        heading = AngleUtil.normalizeAngle(heading);

        //Convert angles to a vector rotated around the Y-axis.
        float dir[] = Scene.makeVector(AngleUtil.cos(heading), 0.0f, -AngleUtil.sin(heading));

        //Start the rotation.
        GameplayScreen.instance.startRotation(-90, 3, upVector, junction);
        // startRotation receives the old upVector, so this assignment must come after it.
        upVector = dir;

        // A pending flip is applied only on left turns, and turnRight clears it. Each of the first
        // seven nodes is moved by minus twice its absolute offset along Level.direction and spun
        // 180 degrees, then the direction and the level angle are reversed.
        if (GameplayScreen.level.flipRequested) {
            GameplayScreen.level.flipRequested = false;
            //Mirror the first scene nodes and reverse the level direction.
            for (int i = 0; i < 7; ++i) {
                SceneNode node = Level.scene.nodes[i];
                Scene.translate(node.transform, -2.0f * Math.abs(Scene.getX(node.transform)) * Level.direction[0], 0.0f, -2.0f * Math.abs(Scene.getZ(node.transform)) * Level.direction[2]);
                Scene.rotate(node.transform, 0.0f, 180.0f, 0.0f);
            }
            Level.direction[0] = -Level.direction[0];
            Level.direction[2] = -Level.direction[2];

            GameplayScreen.level.angle += 180;
            GameplayScreen.level.angle = AngleUtil.normalizeAngle(GameplayScreen.level.angle);
        }
        // refresh is skipped when die has just set gameOver at a forbidden junction.
        if (!gameOver) {
            GameplayScreen.level.refresh();
        }
    }

    /**
     * Turn clockwise at a nearby junction, adjusting heading and direction.
     * Without a junction in reach, start moving to the right lane.
     */
    final void turnRight() {
        if (gameOver || turning) {
            return;
        }

        //Find the nearest junction.
        SceneNode junction = Level.getNearestNode();
        if (junction != null && junction.turnTaken) {
            junction = null;
        }
        float z = 0.0f;
        float x = 0.0f;

        if (junction != null) {
            z = Math.abs(Scene.getZ(junction.transform));
            x = Math.abs(Scene.getX(junction.transform));
        }
        if (((junction == null) || ((upVector[2] != 0.0f) && (z > 6.0f))) || ((upVector[0] != 0.0f) && (x > 6.0f))) {
            //Change lane instead.
            if (animator.state == 2 || animator.state == 1) {
                return;
            }

            velocity.x = laneStep;
            changingLane = true;
            return;
        }

        //Turn at the junction.
        if (junction.typeId == 2 || junction.typeId == 10) {
            die();
        }
        junction.turnTaken = true;

        // From the starting heading of 90, a right turn gives 180, so upVector becomes (-1, 0, 0).
        heading += 90;
        //Normalize angle.
        heading = AngleUtil.normalizeAngle(heading);

        //Convert angles to a vector rotated around the Y-axis.
        float dir[] = Scene.makeVector(AngleUtil.cos(heading), 0.0f, -AngleUtil.sin(heading));

        //Start the rotation.
        GameplayScreen.instance.startRotation(90, 3, upVector, junction);
        upVector = dir;

        // Any pending flip is dropped on right turns.
        GameplayScreen.level.flipRequested = false;
        if (!gameOver) {
            GameplayScreen.level.refresh();
        }
    }

    /**
     * Jump upwards unless already jumping, changing lane or dead.
     */
    final void jump() {
        if (stunned) {
            return;
        }
        if (animator.state == 1) {
            return;
        } else if (changingLane || gameOver) {
            return;
        }

        // A jump out of a slide first ends the slide, which restores the ground line and the
        // camera.
        if (animator.state == 2) {
            finishSlide();
        }

        // The initial upward velocity is 6% of the screen height; a 320 px screen gives -19.
        velocity.y = -(Game.screenHeight * 6) / 100;
        animator.setState(1, false, 1);

        AdManager poster = GameplayScreen.instance.bonusItem;
        // Starts a poster ad load on a new thread when none is loading and the poster animation is
        // in state 0; ReportTask handles any failure.
        if (!poster.loading && poster.animation.state == 0) {
            new Thread(new ReportTask(poster, new AdRequest("GameplayPoster"))).start();
        }
        ScreenNavigator.play(SoundIds.SFX_JUMP);
    }

    final void slide() {
        if (stunned) {
            return;
        }

        if (animator.state == 2) {
            return;
        } else if (changingLane) {
            return;
        }

        //Queue the slide until landing.
        if (animator.state == 1) {
            slideQueued = true;
            return;
        }

        animator.setState(2, false, -1);
        GameplayScreen.instance.setCameraPath(Scene.makeVector(0.0f, 0.5f, 0.0f), 3);
        // finishSlide and returnToRun put y back at groundY.
        position.y = Game.screenHeight * 55 / 100;
    }

    /**
     * Only the first call has any effect. It flags the game over, plays the death sound, stops the
     * coin sound and, on a new Timer, schedules a ScreenChangeTask 800 ms later that receives that
     * timer.
     */
    private void die() {
        if (gameOver) {
            return;
        }
        gameOver = true;
        ScreenNavigator.play(SoundIds.SFX_DEAD);
        Timer timer = new Timer();
        timer.schedule(new ScreenChangeTask(timer), 800L);
        ScreenNavigator.stop(SoundIds.SFX_COINS);
    }

    /**
     * Sets the horizontal velocity unless changing lane.
     * @param dt Steering amount.
     */
    public final void steer(float dt) {
        if (changingLane) {
            return;
        }
        // Scales dt by 20% of the width with the sign flipped, truncated toward zero: dt 0.1 on a
        // 240 px screen gives -4.
        velocity.x = (int) (-dt * (Game.screenWidth * 20) / 100.0f);
    }

    /**
     * Starts the one-second wait in update. Setting position.y to 9999 puts the sprite far below
     * the screen, the bonus item is deactivated, and the coin sound is replaced by the crash
     * sound.
     */
    private void stumble() {
        stunned = true;
        position.y = 9999;
        GameplayScreen.instance.bonusItem.active = false;
        GameplayScreen.instance.beginTween(500, 2.0F);
        stunStart = System.currentTimeMillis();
        ScreenNavigator.stop(SoundIds.SFX_COINS);
        ScreenNavigator.play(SoundIds.SFX_CRASH);
    }
}
