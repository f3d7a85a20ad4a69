/*
 * Runs one play session of a 3D runner as a screen driven by a state code: loading (104), running
 * (101), paused (103), game over (102) and a paid revive prompt (105). The host calls update each
 * frame to advance the current state and render to draw it. The input handlers for commands, keys,
 * pointer, swipes, tilt and back act only in the states they check. The first load builds the M3G
 * camera and light, the level, background, HUD, runner and bonus item. A restart returns to state
 * 104 with wasRestarted set and only resets those objects. Turns, camera moves and shakes are
 * requested through startRotation, setCameraPath and beginTween, then stepped frame by frame in
 * update, while coins, best score and name are kept in Storage.
 */
package unnamed;

import com.renderedideas.platform.Bitmap;
import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.Storage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Transform;

/**
 * Mixes per-session objects with static fields (instance, state, level, cameraTransform,
 * fontGameplay) so that other code can reach the active session; unload nulls them again.
 */
public final class GameplayScreen extends BaseScreen {
    
    /**
     * Set at the start of the first load and cleared in unload; render reaches the runner through
     * it.
     */
    public static GameplayScreen instance;
    
    // 104 loading, 101 running, 103 paused, 102 game over, 105 save-me prompt
    private static int state;
    /**
     * Obtained during the first load, before state first becomes 101, which is the only state
     * whose render branch uses it.
     */
    private Graphics3D graphics3D = null;
    private Light light;
    private MessageQueueManager effects;
    /**
     * Static so that the level can be reached without this screen; cleared in unload.
     */
    public static Level level;
    private ScrollingBackground background;
    private GameImages hud;
    Runner player;
    AdManager bonusItem;
    
    private Camera camera = null;
    /**
     * Shared with the Scene helpers and rebuilt from cameraPosition and cameraTarget after each
     * turn step, each path step and at the end of a shake.
     */
    private static Transform cameraTransform;
    
    /**
     * Eye position, starting at (0, 3, 0); stepCameraPath changes only its x and y.
     */
    private float[] cameraPosition;
    /**
     * Look-at point, which the turn code keeps on a circle of radius turnRadius in the x-z plane.
     */
    private float[] cameraTarget;
    /**
     * Degrees of turn not yet applied; it shrinks on each step until it reaches 0 on the last one.
     */
    private int pendingRotation;
    /**
     * Frames left in the current turn; startRotation always sets it to 3.
     */
    private int rotationSteps;
    /**
     * Scale for the level push during a turn, taken from the pivot node's x or z offset.
     */
    private float turnSpeed;
    /**
     * Eye-to-target distance in the ground plane; 6.25 matches the target set in resetState.
     */
    private float turnRadius;
    /**
     * Camera heading in degrees, normalized after each turn step.
     */
    private int cameraAngle;
    
    /**
     * Destination of a camera move; only elements 0 and 1 are read.
     */
    private float[] cameraPath;
    /**
     * Frames left in the move; each frame covers 1/pathStepsLeft of the remaining gap.
     */
    private int pathStepsLeft;
    
    private boolean isTweening;
    private int tweenDuration;
    private long tweenStartTime;
    /**
     * True when the next shake frame applies a new offset, false when it undoes the previous one.
     */
    private boolean tweenToggle;
    private float tweenFrom;
    /**
     * Offset applied on the last applying frame, kept so that the following frame can undo exactly
     * that amount.
     */
    private float tweenCurrent;
    
    /**
     * Left edge of the progress fill, 1% of the screen inside the white frame that render draws at
     * 10%.
     */
    private Point loadingBarPosition;
    /**
     * Full length of the loading frame (80% of the screen width, computed in integers);
     * loadingBarWidth is a percentage of it.
     */
    private float screenScale;
    /**
     * Raised in steps as loading phases finish; on a 320-pixel-wide screen screenScale is 256, so
     * 50% gives 128 pixels.
     */
    private float loadingBarWidth;
    
    /**
     * Loaded on first draw of the pause state and dropped when that state is left by restart,
     * revive prompt or game over.
     */
    private Bitmap pauseImage;
    private Bitmap gameOverImage;
    /**
     * Loaded when the revive prompt opens and cleared when it is accepted or times out.
     */
    private Bitmap saveMeImage;
    
    private Point pauseButtonPosition;
    private Point resumeButtonPosition;
    private Point menuRestartButtonPosition;
    private Point menuQuitButtonPosition;
    /**
     * Size shared by the resume, restart and quit buttons of the pause menu.
     */
    private int menuButtonWidth;
    private int menuButtonHeight;
    
    private Point changeNameButtonPosition;
    private Point nameTextPosition;
    private Point coinTextPosition;
    private int changeNameButtonWidth;
    private int changeNameButtonHeight;
    private Point scoreTextPosition;

    private Point gameOverRestartButtonPosition;
    private Point gameOverQuitButtonPosition;
    private int gameOverButtonWidth;
    private int gameOverButtonHeight;
    /**
     * The rank and share buttons both use rankButtonWidth as width and facebookButtonHeight as
     * height.
     */
    private Point rankButtonPosition;
    private Point facebookButtonPosition;
    private int rankButtonWidth;
    private int facebookButtonHeight;
     
    /**
     * Countdown after a resume or revive; while it is above zero, update freezes gameplay, input
     * is ignored and render shows the number.
     */
    private int pauseFrames;
    public static BitmapFont fontGameplay;
    /**
     * Coins charged for the next revive; it starts at 200 and doubles after each revive while
     * below 3200.
     */
    private int reviveCost;
    /**
     * Timer of the revive prompt, running from 0 to 100 in steps of 2, so the prompt lasts 50
     * updates.
     */
    private int reviveAnimationFrame;

    /**
     * Set when the app is paused during loading, so that loading ends in the paused state instead
     * of running.
     */
    public boolean pendingPause = false;

    /**
     * Session start; unload uses it to report whole seconds played.
     */
    private long startTime;
    /**
     * Tells the loading state to reset existing objects instead of creating them.
     */
    private boolean wasRestarted;
    
    /**
     * Only cheap setup happens here, and the heavy loading waits for update so the loading bar can
     * be drawn first. On a 320x240 screen the bar starts at (35, 210).
     */
    GameplayScreen() {
        loadingBarPosition = new Point(11 * Game.screenWidth / 100, (int) (87.5f * Game.screenHeight) / 100);
        screenScale = 80 * Game.screenWidth / 100;
        state = 104;
        wasRestarted = false;
        resetState();
        startTime = System.currentTimeMillis();
    }
    
    /**
     * Resets the camera vectors, turn and tween state, pause countdown and revive cost.
     */
    private void resetState() {
        // Eye 3 units up, looking down the negative z axis at a point 6.25 units away.
        cameraPosition = Scene.makeVector(0.0f, 3.0f, 0.0f);
        cameraTarget = Scene.makeVector(0.0f, 0.0f, -6.25f);
        rotationSteps = 0;
        // cameraTarget above is (cos, 0, -sin) of angle 90, times turnRadius
        cameraAngle = 90;
        isTweening = false;
        pauseFrames = 0;
        reviveCost = 200;
        // On devices without touch the on-screen pointer is off during play; pauseGame and
        // onPlayerDied turn it on for the menus.
        if (!GameMIDlet.instance.isTouchSupported()) {
            Game.instance.pointerEnabled = false;
        }
    }
    
    /**
     * Advances one frame of the current state; loading, running and the revive prompt do work,
     * while pause and game over only wait for input.
     */
    public final void update() {
        int i;

        if (state == 104) {
            // let the loading screen show for one frame before loading starts
            if (!Game.paused) {
                Game.paused = true;
                return;
            }
            // The first load creates every object, and a restart takes the else branch, which only
            // resets them.
            if (!wasRestarted) {
                try {
                    // Set before the level, runner and other objects are built.
                    instance = this;
                    try {
                        // initialize the graphics 3D engine and setup the camera node
                        loadingBarWidth = 12 * screenScale / 100.0f;
                        graphics3D = Graphics3D.getInstance();
                        cameraTransform = new Transform();
                        camera = new Camera(); 
                        Scene.setCameraTransform(cameraTransform, cameraPosition, cameraTarget);
                        // 70 degree field of view, 4:3 aspect, near plane 0.5 and far plane 30
                        // units.
                        camera.setPerspective(70.0f, 4.0f / 3.0f, 0.5f, 30.0f);
                        
                        // A single white ambient light lights every mesh evenly.
                        light = new Light();
                        light.setMode(Light.AMBIENT);
                        light.setColor(0xffffff);
                        light.setIntensity(10.0f);
                        graphics3D.addLight(light, null);
                        
                        loadingBarWidth = 32 * screenScale / 100.0f;
                    } 
                    catch (Exception e) {
                        // A failed 3D setup only shows this message, and the loading steps below
                        // still run.
                        AppUtils.showError("An error has occurred. Please restart your phone to play this game.");
                    }
                    // Enables the tilt input that arrives in onTilt and the gestures that arrive
                    // in onSwipe.
                    GameMIDlet.instance.startAccelerometer();
                    GameMIDlet.instance.enableGestures();
                    fontGameplay = new BitmapFont("/fonts/font_gameplay");
                    effects = new MessageQueueManager();
                    level = new Level();
                    loadingBarWidth = 50 * screenScale / 100.0f;
                    background = new ScrollingBackground();
                    loadingBarWidth = 62 * screenScale / 100.0f;
                    hud = new GameImages();
                    loadingBarWidth = 82 * screenScale / 100.0f;
                    player = new Runner();
                    // An out-of-memory error while loading the effect sounds is swallowed, and the
                    // game runs without them.
                    try {
                        if (AppUtils.isSoundSupported() && GameManager.soundOn) {
                            ScreenNavigator.stop(SoundIds.SFX_BGM);
                            ScreenNavigator.load(SoundIds.SFX_JUMP, 100, "/sounds/jump.wav", 1);
                            ScreenNavigator.load(SoundIds.SFX_COINS, 100, "/sounds/coins.wav", 1);
                            ScreenNavigator.load(SoundIds.SFX_CRASH, 100, "/sounds/crash.wav", 1);
                        }
                    }
                    catch (OutOfMemoryError e) {} 
                    
                    loadingBarWidth = 90 * screenScale / 100.0f;
                    bonusItem = new AdManager();
                    loadingBarWidth = 97 * screenScale / 100.0f;
                    
                    // Bottom-right corner, where render draws the pause icon, so the tap test
                    // matches the drawing.
                    pauseButtonPosition = new Point(Game.screenWidth - hud.pauseImage.getWidth(), 
									Game.screenHeight - hud.pauseImage.getHeight());
                    // The menu and game over buttons use fixed pixel positions, unlike the HUD,
                    // which is placed relative to the screen size.
                    resumeButtonPosition = new Point(85, 43);
                    menuRestartButtonPosition = new Point(85, 107);
                    menuQuitButtonPosition = new Point(85, 171);
                    menuButtonWidth = 143;
                    menuButtonHeight = 36;
                    changeNameButtonPosition = new Point(105, 50);
                    nameTextPosition = new Point(Game.screenWidth / 2, 59);
                    changeNameButtonWidth = 101;
                    changeNameButtonHeight = 43;
                    scoreTextPosition = new Point(Game.screenWidth / 2, 139);
                    gameOverRestartButtonPosition = new Point(77, 170);
                    gameOverQuitButtonPosition = new Point(168, 170);
                    gameOverButtonWidth = 75;
                    gameOverButtonHeight = 23;
                    coinTextPosition = new Point(65, 212);
                    rankButtonPosition = new Point(17, 115);
                    facebookButtonPosition = new Point(252, 112);
                    rankButtonWidth = 54;
                    facebookButtonHeight = 43;

                    // A pause that arrived during loading takes effect here instead of starting
                    // the run.
                    if (pendingPause)
                        pauseGame();
                    else
                    	state = 101;

                    // Clears the flag set on the first loading frame.
                    Game.paused = false;
                }
                catch (Exception e) {
                  e.printStackTrace();
                }
            }
            else {
                // Restart path: music plays again unless the app was paused in the meantime.
                if (GameManager.gameplayMusic != null && !pendingPause) {
                    GameManager.gameplayMusic.play();
                }
                // Rebuilding the camera from the reset vectors removes any turn, path move or
                // shake left from the previous run.
                resetState();
                cameraTransform.setIdentity();
                Scene.setCameraTransform(cameraTransform, cameraPosition, cameraTarget);
                // showGameOver loads the image again if the new run ends.
                gameOverImage = null;
                loadingBarWidth = 12 * screenScale / 100.0f;
                loadingBarWidth = 32 * screenScale / 100.0f;
                level.reset();
                loadingBarWidth = 50 * screenScale / 100.0f;
                background.reset();
                loadingBarWidth = 62 * screenScale / 100.0f;
                player.reset();
                loadingBarWidth = 82 * screenScale / 100.0f;
                bonusItem.reset();
                loadingBarWidth = 97 * screenScale / 100.0f;
                // Stops the death sound that may still be playing from the previous run.
                ScreenNavigator.stop(SoundIds.SFX_DEAD);
                if (pendingPause)
                    pauseGame();
                else
                    state = 101;
                Game.paused = false;
            }
            
            // Runs at the end of both the first load and a restart.
            bonusItem.unloadAll();
            // Cleared because the pending pause has already been applied above.
            pendingPause = false;
            return;
        }
        else if (state == 101) {
            // Starting from 4, the first frame drops to 3 without sleeping and the next three
            // frames each sleep 800 ms, so 3, 2 and 1 are each shown for about that long.
            if (pauseFrames > 0) {
                pauseFrames--;
                if (pauseFrames != 3)
                    AppUtils.sleep(800);
                return;
            }
            // Ages the on-screen messages before the world advances.
            MessageQueueManager.updateMessages();

            // scroll the background tiles
            if (!Runner.stunned) {
                background.scrollY += 3.0f;
                background.scrollY %= background.tileImage.getHeight();
                background.scrollX += 1.0f;
                background.scrollX %= background.tileImage.getWidth();
            }
            level.update();

            player.update();

            // let an active bonus item drop down and off the screen
            if (bonusItem.active) {
                // delay counts frames before the item starts to fall.
                bonusItem.delay--;
                if (bonusItem.delay < 0) {
                    bonusItem.position.y += bonusItem.velocity.y;
                    // A hidden item is released once its y passes the screen bottom, and a visible
                    // one only once its center is a quarter of its height further down.
                    if (bonusItem.hidden) {
                        if (bonusItem.position.y > Game.screenHeight)
                            bonusItem.active = false;
                    }
                    else if (bonusItem.position.y > Game.screenHeight + bonusItem.animation.getHeight() / 4)
                        bonusItem.active = false;
                }
                // An exception from the animation is swallowed and the frame goes on.
                try {
                    bonusItem.animation.update();
                }
                catch (Exception e) {}
            }

            // steer the camera in smooth increments
            if (rotationSteps > 0) {
                // spread the remaining rotation evenly over the steps left
                i = pendingRotation / rotationSteps;
                // Integer division leaves the remainder for the last step: 90 over 3 steps gives
                // 30, 30, 30, while 91 gives 30, 30, 31.
                cameraAngle += i;
                cameraAngle = AngleUtil.normalizeAngle(cameraAngle);
                
                // subtract from the pending rotation and set the new camera target
                pendingRotation -= i;
                // Keeps the target on the turn circle; at 90 degrees it is (0, 0, -6.25), the same
                // point resetState sets.
                cameraTarget = Scene.makeVector(turnRadius * AngleUtil.cos(cameraAngle), 0.0f, -turnRadius * AngleUtil.sin(cameraAngle));
                
                // shift the level opposite to the camera's turn to keep things consistent
                float[] push = Scene.makeVector( AngleUtil.cos(AngleUtil.normalizeAngle(cameraAngle - i)) -
                		AngleUtil.cos(cameraAngle), 0.0f, AngleUtil.sin(cameraAngle) -
                		AngleUtil.sin(AngleUtil.normalizeAngle(cameraAngle - i)));
                // Before scaling, push is the negative of the change in the unit heading (cos, 0,
                // -sin) over this step; multiplying by -turnSpeed makes it that change scaled by
                // turnSpeed.
                push[0] *= -turnSpeed;
                push[1] *= -turnSpeed;
                push[2] *= -turnSpeed;

                // Halves one component only: x when Runner.upVector[2] is 0, otherwise z.
                if (Runner.upVector[2] == 0)
                    push[0] /= 2;
                else
                    push[2] /= 2;

                Level.applyPush(push);
                
                // update the camera transform
                Scene.setCameraTransform(cameraTransform, cameraPosition, cameraTarget);
                
                // When this reaches 0 the last step has divided by 1, so pendingRotation has been
                // applied in full.
                rotationSteps--;
            }
            // Runs every running frame after any turn step, so a path move and a turn can overlap.
            stepCameraPath();

            // The tween shakes the camera. Odd frames rotate by an offset that falls linearly from
            // 2.0 to 0 over 500 ms, and even frames undo it. When time runs out, the camera is
            // rebuilt from its position and target, which removes any leftover drift and keeps a
            // turn or camera move made during the shake.
            if (isTweening) {
                i = (int) (System.currentTimeMillis() - tweenStartTime);
                if (i < tweenDuration) {
                    // offset the camera by an amount that decays over the tween duration
                    if (tweenToggle) {
                        tweenToggle = false;
                        
                        // At 250 ms of 500 the offset is 2.0 + 0.5 × (0 − 2.0) = 1.0.
                        tweenCurrent = tweenFrom + (((float) i / tweenDuration) * (0.0f - tweenFrom));
                        Scene.rotate(cameraTransform, 0, tweenCurrent, tweenCurrent);
                    }
                    // undo the offset on the following frame
                    else {
                        tweenToggle = true;
                        
                        Scene.rotate(cameraTransform, 0, -tweenCurrent, -tweenCurrent);
                    }
                }
                else {
                    isTweening = false;
                    Scene.setCameraTransform(cameraTransform, cameraPosition, cameraTarget);
                }
            }
            return;
        }
        else if (state == 105) {
            // If the player does not tap within 50 updates, the prompt ends in game over.
            reviveAnimationFrame += 2;
            if (reviveAnimationFrame >= 100)
                showGameOver();
        }
    }
    
    /**
     * Draws the current state; the revive prompt reuses the running branch by switching the state
     * briefly.
     */
    public final void render(Graphics graphics) {
        if (state == 104) {
            // clear the screen and print the loading bar
            Bitmap.fillRect(graphics, 0, 0, Game.screenWidth, Game.screenHeight,
                    0,
                    0,
                    0);
            
            // White frame at 10% from the left and 80% wide; the black fill drawn inside it grows
            // with loadingBarWidth.
            Bitmap.fillRect(graphics, 10 * Game.screenWidth / 100, 87 * Game.screenHeight / 100, 80 * Game.screenWidth / 100, 
                    (int) (2.7f * Game.screenHeight) / 100,
                    255,
                    255,
                    255);
            Bitmap.fillRect(graphics, 
                    loadingBarPosition.x, 
                    loadingBarPosition.y, 
                    (int) loadingBarWidth,
                    (int) (1.5 * Game.screenHeight) / 100, 
                    0,
                    0,
                    0);
        }
        else if (state == 101) {
            // draw the scrolling background tiles on both sides
            for (int row = 0; row < 9; row++) {
                // Nine rows of four tiles on each side start at 32% of the screen height; the left
                // strip moves left by scrollX and the right strip moves right, so they drift
                // apart.
                for (int column = 0; column < 4; column++) {
                    Bitmap.drawBitmap(graphics, background.tileImage,
                            column * background.tileImage.getWidth() - (int) background.scrollX,
                            Game.screenHeight * 32 / 100 + (int) background.scrollY + background.tileImage.getHeight() * row);
                    Bitmap.drawBitmap(graphics, background.tileImage,
                            Game.screenWidth - 4 * background.tileImage.getWidth() + column * background.tileImage.getWidth() + (int) background.scrollX,
                            Game.screenHeight * 32 / 100 + (int) background.scrollY + background.tileImage.getHeight() * row);
                }
            }
            // In runner animation state 2 the sky fill uses a different height.
            if (instance.player.animator.state == 2) {
                Bitmap.fillRect(graphics, 0, 0, Game.screenWidth, background.altSkyHeight, 51, 83, 85);
            }
            else {
                Bitmap.fillRect(graphics, 0, 0, Game.screenWidth, background.skyHeight, 51, 83, 85);
            }
            // The horizon is drawn at the normal sky edge, and drawn again at the alternate edge
            // in animation state 2.
            Bitmap.drawBitmap(graphics, background.horizonImage, 0, background.skyHeight);
            if (instance.player.animator.state == 2) {
                Bitmap.drawBitmap(graphics, background.horizonImage, 0, background.altSkyHeight);
            }
            
            // bind the graphics 3D object to a graphics object, set the viewport and active camera, etc
            graphics3D.bindTarget(graphics, false, 0);
            graphics3D.setViewport(0, 0, Game.screenWidth, Game.screenHeight);
            graphics3D.setCamera(camera, cameraTransform);
            
            // draw the scenery nodes, plus a mirrored copy when mirroring is on
            for (int i = 0; i < 7; i++) {
                SceneNode node;
                // Nodes whose appearanceIndex is -1 are not drawn.
                if ((node = Level.scene.nodes[i]).appearanceIndex != -1) {
                    graphics3D.render(node.owner.vertexBuffer, node.owner.indexBuffer,
                            node.owner.appearances[node.appearanceIndex], node.transform);
                    if (level.mirrored) {
                        // The copy is moved by twice the node's distance from the axis along
                        // Level.direction; x = 3 with direction x = 1 moves it by -6, to -3.
                        Transform transform = new Transform(node.transform);
                        Scene.translate(transform,
                                -2.0f * Math.abs(Scene.getX(transform)) * Level.direction[0], 0.0f,
                                -2.0f * Math.abs(Scene.getZ(transform)) * Level.direction[2]);
                        graphics3D.render(node.owner.vertexBuffer, node.owner.indexBuffer,
                                node.owner.appearances[node.appearanceIndex], transform);
                    }
                }
            }
            
            // Releasing the target lets the 2D horizon be painted over the scenery before the
            // obstacles are rendered in a second 3D pass.
            graphics3D.releaseTarget();
            
            Bitmap.drawBitmap(graphics, background.horizonImage,
                    Game.screenWidth / 2 - background.horizonImage.getWidth() / 2, 50);
            
            graphics3D.bindTarget(graphics, false, 0);
            graphics3D.setViewport(0, 0, Game.screenWidth, Game.screenHeight);
            graphics3D.setCamera(camera, cameraTransform);
            
            // call the obstacle rendering method on the Level module, passing it the active graphics 3D instance
            level.render(graphics3D);
            
            graphics3D.releaseTarget();
            
            // draw the player animation
            player.render(graphics);
            
            // draw the bonus item while the player runs (animations 0 and 1)
            if (!bonusItem.hidden && bonusItem.active) {
                int animation = instance.player.animator.state;
                // The item is also not drawn once the run is over.
                if ((animation == 0 || animation == 1) && !Runner.gameOver) {
                    Bitmap.drawBitmap(graphics,
                            bonusItem.animation.frames[bonusItem.animation.state][bonusItem.animation.frame],
                            bonusItem.position.x - bonusItem.animation.getWidth() / 2,
                            bonusItem.position.y - bonusItem.animation.getHeight() / 2);
                }
            }
            
            // draw the HUD
            Bitmap.drawBitmap(graphics, hud.rightPanelImage, Game.screenWidth - hud.rightPanelImage.getWidth(), 0);
            Bitmap.drawBitmap(graphics, hud.leftPanelImage, 0, 0);
            Bitmap.drawBitmap(graphics, hud.pauseImage, Game.screenWidth - hud.pauseImage.getWidth(),
                    Game.screenHeight - hud.pauseImage.getHeight());
            // Combo meter: a 3-pixel bar growing upward from y 179, 90 pixels tall at comboCount
            // 300; a count of 150 gives 45 pixels, starting at y 134.
            Bitmap.fillRect(graphics, 26, 179 - 90 * Runner.comboCount / 300, 3, 90 * Runner.comboCount / 300, 255, 255, 68);
            // Distance and coin count are right-aligned at 3% and 12% of the screen height.
            GameManager.font.drawString(String.valueOf((int) Runner.distance), graphics,
                    Game.screenWidth - GameManager.font.stringWidth(String.valueOf((int) Runner.distance)),
                    Game.screenHeight * 3 / 100);
            GameManager.font.drawString(String.valueOf(Runner.collected), graphics,
                    Game.screenWidth - GameManager.font.stringWidth(String.valueOf(Runner.collected)),
                    Game.screenHeight * 12 / 100);
            
            MessageQueueManager.drawMessages(graphics);
            
            // Shows the resume countdown over the frozen game.
            if (pauseFrames > 0) {
                fontGameplay.drawString(String.valueOf(pauseFrames), graphics, Game.screenWidth / 2, Game.screenHeight / 4);
            }
        }
        else if (state == 103) {
            if (pauseImage == null) 
                pauseImage = new Bitmap("/images/gameplay/pause_screen.png");

            Bitmap.drawBitmap(graphics, pauseImage, Game.screenWidth / 2 - pauseImage.getWidth() / 2, 
                    Game.screenHeight / 2 - pauseImage.getHeight() / 2);
        }
        else if (state == 102) {
            // gameOverImage is loaded by showGameOver, the same method that enters this state.
            Bitmap.drawBitmap(graphics, gameOverImage, Game.screenWidth / 2 - gameOverImage.getWidth() / 2, 
                    Game.screenHeight / 2 - gameOverImage.getHeight() / 2);
            
            String text = Game.instance.topName + "";
            GameManager.font.drawString(text, graphics, nameTextPosition.x - 
            		GameManager.font.stringWidth(text) / 2, 
                        nameTextPosition.y - GameManager.font.getHeight() / 2);
            
            // The score shown is the run distance truncated to an int.
            text = (int) Runner.distance + "";
            GameManager.font.drawString(text, graphics, scoreTextPosition.x - 
            		GameManager.font.stringWidth(text) / 2, scoreTextPosition.y - GameManager.font.getHeight() / 2);
                        
            GameManager.font.drawString(GameManager.coins + "", graphics, coinTextPosition.x, 
            		coinTextPosition.y - GameManager.font.getHeight() / 2);
        }
        else if (state == 105) {
            // draw gameplay screen
            state = 101;
            // Drawing the running view first shows the prompt over the frozen game; the state is
            // set back right after.
            render(graphics);
            state = 105;
            
            // draw text and counter
            Bitmap.drawBitmap(graphics, saveMeImage, Game.screenWidth / 2 - saveMeImage.getWidth() / 2, Game.screenHeight / 2 - 
            		saveMeImage.getHeight() / 2);
            // Current revive price, drawn near the center of the screen.
            GameManager.font.drawString(String.valueOf(reviveCost), graphics, 45 * Game.screenWidth / 100, 50 * Game.screenHeight / 100);
            // White timer frame 80% of the prompt width; the black bar inside grows with
            // reviveAnimationFrame, so 50 fills half the inner width.
            Bitmap.fillRect(graphics, Game.screenWidth / 2 - saveMeImage.getWidth() * 40 / 100, 
                Game.screenHeight / 2 + saveMeImage.getHeight() * 30 / 100, 
                saveMeImage.getWidth() * 80 / 100, 5, 255, 255, 255);
            Bitmap.fillRect(graphics, Game.screenWidth / 2 - saveMeImage.getWidth() * 40 / 100 + 1, 
                Game.screenHeight / 2 + saveMeImage.getHeight() * 30 / 100 + 1, 
                (saveMeImage.getWidth() * 80 / 100 - 2) * reviveAnimationFrame / 100, 3, 0, 0, 
                0);
        }
    }
    
    /**
     * Commands are ignored outside the running state and during the resume countdown.
     */
    public final void onCommandId(int command) {
        if (state == 101) {
            if (pauseFrames > 0)
                return;
            
            if (state == 101) {
                // movement and steering commands
                if (command == 117 || command == 109) {
                    player.turnRight();
                }
                else if (command == 116 || command == 107) {
                    player.turnLeft();
                }
                else if (command == 114 || command == 105) {
                    player.jump();
                }
                else if (command == 115 || command == 111) {
                    player.slide();
                }
                else if (command == 110) {
                    // Commands 110 and 112 steer while held. onKeyReleased with the same ids sets
                    // steering back to 0.
                    player.steer(0.15f);
                }
                else if (command == 112) {
                    player.steer(-0.15f);
                }
            }
            
            // pause command
            if (command == 102) {
                pauseGame();
            }
        }
    }
    
    public final void onKeyReleased(int id) {
        if (state == 101) {
            if (id == 110) {
                player.steer(0.0f);
            }
            else if (id == 112) {
                player.steer(0.0f);
            }
        }
    }
    
    /**
     * These hit tests use strict bounds, so a tap exactly on a button edge misses.
     */
    public final void onPointerPressed(int x, int y) {
        if (state == 101) {
            // The pause button does nothing while the runner is stunned or after the run has
            // ended.
            if (x > pauseButtonPosition.x && x < pauseButtonPosition.x + hud.pauseImage.getWidth()
                && y > pauseButtonPosition.y && y < pauseButtonPosition.y + hud.pauseImage.getHeight()
                && !Runner.gameOver && !Runner.stunned)
                pauseGame();
        }
        else if (state == 103) {
            if (x > resumeButtonPosition.x && x < resumeButtonPosition.x + menuButtonWidth
                && y > resumeButtonPosition.y && y < resumeButtonPosition.y + menuButtonHeight) {
                resumeGame();
            }
            else if (x > menuRestartButtonPosition.x && x < menuRestartButtonPosition.x + menuButtonWidth
                     && y > menuRestartButtonPosition.y && y < menuRestartButtonPosition.y + menuButtonHeight) {
                // The pause image is released because restart leaves the paused state.
                pauseImage = null;
                restartGame();
            }
            else if (x > menuQuitButtonPosition.x && x < menuQuitButtonPosition.x + menuButtonWidth
                     && y > menuQuitButtonPosition.y && y < menuQuitButtonPosition.y + menuButtonHeight) {
                quitGame();
            }
        }
        else if (state == 102) {
            if (x > changeNameButtonPosition.x && x < changeNameButtonPosition.x + changeNameButtonWidth
                && y > changeNameButtonPosition.y && y < changeNameButtonPosition.y + changeNameButtonHeight) {
            	System.out.println(" tap to change");
                // Asks the platform for a new player name.
                GameMIDlet.instance.getUserInput();
            }
            else if (x > gameOverRestartButtonPosition.x && x < gameOverRestartButtonPosition.x + gameOverButtonWidth
                     && y > gameOverRestartButtonPosition.y && y <gameOverRestartButtonPosition.y + gameOverButtonHeight) {
            	System.out.println(" Restart");
                restartGame();
            }
            else if (x > gameOverQuitButtonPosition.x && x < gameOverQuitButtonPosition.x + gameOverButtonWidth
                     && y > gameOverQuitButtonPosition.y && y < gameOverQuitButtonPosition.y + gameOverButtonHeight) {
                quitGame();
            }
            else if (x > rankButtonPosition.x && x < rankButtonPosition.x + rankButtonWidth
                     && y > rankButtonPosition.y && y < rankButtonPosition.y + facebookButtonHeight) {
            	System.out.println(" show rank");
                GameManager.navigate(305);
            }
            else if (x > facebookButtonPosition.x && x < facebookButtonPosition.x + rankButtonWidth
                     && y > facebookButtonPosition.y && y < facebookButtonPosition.y + facebookButtonHeight) {
                System.out.println(" post on fb");
                String s;
                float score;
                // Shares the stored best score, trimmed and parsed, or 0 when none is saved.
                if ((s = Storage.get("topScore")) != null)
                    score = Float.parseFloat(s.trim());
                else
                    score = 0.0f;                

                AppUtils.postToFacebook((int) score, "http://www.studio.example/fbPost/templerush3d_score_feed.php");
            }
        }
        else if (state == 105) {
            // Unlike the other hit tests, this one uses inclusive bounds and accepts a tap
            // anywhere on the prompt image.
            if (x >= Game.screenWidth / 2 - saveMeImage.getWidth() / 2 && x <= Game.screenWidth / 2 + saveMeImage.getWidth() / 2
                    && y >= Game.screenHeight / 2 - saveMeImage.getHeight() / 2 && y <= Game.screenHeight / 2 + saveMeImage.getHeight() / 2) {
                // after the user taps the save me dialog box,
                // reconstruct the current level so that it is safe to continue
                
                ScreenNavigator.play(SoundIds.SFX_REVIVE);
                // If the run had ended, the level is rebuilt around the runner. Otherwise only the
                // first obstacle is removed.
                if (Runner.gameOver) {
                    // resetState sets reviveCost back to 200, so the raised price is saved here
                    // and restored after the call.
                    int cost = reviveCost;
                    
                    // reset the camera path to avoid accidentally going too far to the left or right
                    resetState();
                    reviveCost = cost;
                    cameraTransform.setIdentity();
                    Scene.setCameraTransform(cameraTransform, cameraPosition, cameraTarget);
                    
                    // save the index of the current segment.
                    // and reset the obstacles so that they are randomly rearranged
                    int segmentIndex = level.generator.currentSegment.index;
                    level.reset();
                    
                    // reset runner stats and returns to exactly the same position as before
                    int savedCollected = Runner.collected;
                    int savedMultiplier = Runner.multiplier;
                    float savedDistance = Runner.distance;
                    float savedSpeed = Runner.speed;
                    int savedCombo = Runner.comboCount;
                    // Runner.reset would clear these values, so they are saved before and written
                    // back after, and the revived run keeps its coins, multiplier, distance, speed
                    // and combo.
                    player.reset();
                    Runner.collected = savedCollected;
                    Runner.multiplier = savedMultiplier;
                    Runner.distance = savedDistance;
                    Runner.speed = savedSpeed;
                    Runner.comboCount = savedCombo;
                    
                    // step back to a predefined number of segments
                    // to avoid an instant collision illusion
                    for (segmentIndex -= 7; level.generator.currentSegment.index < segmentIndex; )
                        level.generator.advance();
                    
                    // finally, arrange the remaining segments so that 
                    // the turning lane is at the current position
                    while (!player.isClear())
                        level.generator.advance();
                } 
                else if (Level.obstacles.size() > 0)
                    Level.obstacles.removeElementAt(0);
                
                // add a delay in starting the run sequence
                // to allow the player to prepare
                pauseFrames = 4;
                
                // Clears the stun, end, lane change and turn flags and puts the runner back in the
                // center, on the ground, in the run animation.
                Runner.stunned = false;
                Runner.gameOver = false;
                player.changingLane = false;
                player.position.x = Game.screenWidth / 2;
                Runner.turning = false;
                player.returnToRun();
                // Advances any pending camera path by one step before play resumes.
                stepCameraPath();
                player.position.y = player.groundY;
                bonusItem.active = false;
                
                // add some invulnerability time so the collision triggered
                // right after a 'save me' is ignored
                player.invulnerable = 100;
                player.animator.setState(0, false, -1);
                
                // subtract coins based on the saved revive cost
                GameManager.coins -= reviveCost;
                // The reduced coin total is saved right after the charge.
                Storage.save("totalCoins", GameManager.coins + "");

                // The price doubles per revive: 200, 400, 800, 1600, 3200, and then it stays at
                // 3200.
                if (reviveCost < 3200)
                    reviveCost <<= 1;
                
                saveMeImage = null;
                
                state = 101;
            }
        }
    }
    
    public final void onPointerReleased() {}
    
    public final void onPointerDragged(int x, int y) {
    }
    
    /**
     * Back pauses a run, resumes from pause and quits from game over; it does nothing while
     * loading or during the revive prompt.
     */
    public final void onBackPressed() {
        if (state == 101)
            pauseGame();
        else if (state == 103)
            resumeGame();
        else if (state == 102)
            quitGame();
    }
    
    public final void onSwipe(int id) {
        // Swipes turn, jump and slide. They are ignored during the countdown
        // and outside running.
        if (pauseFrames > 0)
            return;
        
        if (state != 101)
            return;
        
        if (id == 118) {
            player.turnLeft();
        }
        else if (id == 119) {
            player.turnRight();
        }
        else if (id == 120) {
            player.jump();
        }
        else if (id == 121) {
            player.slide();
        }
    }
    
    /**
     * Music is paused in each of the five states. During loading the pause is only recorded and is
     * applied when loading ends.
     */
    public final void onPause() {
        if (state == 104) {
            if (GameManager.gameplayMusic != null)
                GameManager.gameplayMusic.pause();

            pendingPause = true;
            return;
        } 
        else if (state == 101) {
            pauseGame();
            if (GameManager.gameplayMusic != null)
                GameManager.gameplayMusic.pause();
        } 
        else if (state == 103 || state == 102 || state == 105) {
            if (GameManager.gameplayMusic != null) {
                GameManager.gameplayMusic.pause();
            }
        }
    }
    
    /**
     * Resuming during loading cancels a recorded pause, so loading ends in the running state.
     */
    public final void onResume() {
        if (GameManager.gameplayMusic != null)
            GameManager.gameplayMusic.resume();
        if (state == 104)
            pendingPause = false;
    }
    
    /**
     * Reports play time, frees sounds and gestures, and drops references to the session's objects.
     */
    public final void unload() {
        int timeSpentSeconds;

        // Measured from the constructor, so time spent paused is included.
        timeSpentSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // The report is skipped when GameMIDlet.iap is set, and tracking errors are ignored.
        if (!GameMIDlet.iap) 
        {
            try {
                GameMIDlet.tracker.track(new AnalyticsEvent("/GamePlayView", "gameplayTimeSeconds", timeSpentSeconds + "", null));
            } catch (Exception ex) {}
        }
        // gameplayMusic is used here without a null check, unlike the other handlers.
        GameManager.gameplayMusic.dispose();

        ScreenNavigator.unloadAll();
        ScreenNavigator.clear();
        GameMIDlet.instance.disableGestures();
        
        // Static references are cleared as well, since they would otherwise outlive this screen.
        instance = null;
        graphics3D = null;
        light = null;
        level = null;
        background = null;
        hud = null;
        player = null;
        bonusItem = null;
        camera = null;
        cameraTransform = null;
        loadingBarPosition = null;
        pauseImage = null;
        gameOverImage = null;
        saveMeImage = null;
        changeNameButtonPosition = null;
        pauseButtonPosition = null;
        resumeButtonPosition = null;
        menuRestartButtonPosition = null;
        menuQuitButtonPosition = null;
        nameTextPosition = null;
        coinTextPosition = null;
        scoreTextPosition = null;
        gameOverRestartButtonPosition = null;
        gameOverQuitButtonPosition = null;
        rankButtonPosition = null;
        facebookButtonPosition = null;
        fontGameplay = null;
    }
    
    /**
     * Steering is the tilt as a fraction of its range, so a value of 3 on a range of 10 steers by
     * 0.3.
     */
    public final void onTilt(double value, double range) {
        if (state == 101)
            player.steer((float)(value / range));
    }
    
    /**
     * An empty or unchanged name is ignored; a new name is saved together with the current run's
     * distance as the top score.
     */
    public final void onText(String text) {
        String s;

        if (!(s = text.trim()).equalsIgnoreCase("") && !s.equalsIgnoreCase(Game.instance.topName)) {
            Game.instance.topName = s;
            Game.instance.topScore = Runner.distance;
            Storage.save("topName", Game.instance.topName);
            Storage.save("topScore", (int) Game.instance.topScore + "");
        }
    }
    
    /**
     * Queues a turn of relativeAngle degrees, applied over three frames by update. turnSpeed is
     * the pivot's distance along z or x, chosen by Runner.upVector.
     */
    final void startRotation(int relativeAngle, int steps, float[] direction, SceneNode rotationPivot) {
        pendingRotation = relativeAngle;
        rotationSteps = 3;
        if (Runner.upVector[2] != 0.0f)
            turnSpeed = Math.abs(Scene.getZ(rotationPivot.transform));
        else
            turnSpeed = Math.abs(Scene.getX(rotationPivot.transform));
        turnRadius = 6.25f;
    }
    
    /**
     * Starts a camera move toward the first two values of path over pathLength frames; a length of
     * 0 or less leaves the camera where it is.
     */
    final void setCameraPath(float[] path, int pathLength) {
        cameraPath = path;
        pathStepsLeft = pathLength;
    }
    
    /**
     * Each call moves x and y by 1/pathStepsLeft of the remaining gap, so they reach the target on
     * the last step: from 0 toward 4 over 4 steps gives 1, 2, 3, 4.
     */
    private void stepCameraPath() {
        if (pathStepsLeft <= 0)
            return;
        
        float x = cameraPosition[0] - (cameraPosition[0] - cameraPath[0]) / pathStepsLeft;
        float y = cameraPosition[1] - (cameraPosition[1] - cameraPath[1]) / pathStepsLeft;
        pathStepsLeft--;
        
        cameraPosition[0] = x;
        cameraPosition[1] = y;
        Scene.setCameraTransform(cameraTransform, cameraPosition, cameraTarget);
    }

    public final void beginTween(int duration, float strength) {
        // Starting a tween during another one first rebuilds the camera without its shake, so
        // offsets do not stack. The arguments are not used: duration is always 500 ms and
        // strength 2.0.
        if (isTweening) {
            Scene.setCameraTransform(cameraTransform, cameraPosition, cameraTarget);
        }
        
        isTweening = true;
        tweenDuration = 500;
        tweenStartTime = System.currentTimeMillis();
        tweenFrom = 2.00f;

        // The first frame of the shake applies an offset, and the next frame undoes it.
        tweenToggle = true;
    }
    
    /**
     * Returns to loading with wasRestarted set, so the next update resets the existing objects
     * instead of creating new ones.
     */
    private void restartGame() {
        // Empties the progress bar for the restart.
        loadingBarWidth = 0 * screenScale / 100.0f;
        state = 104;
        wasRestarted = true;
        if (!GameMIDlet.instance.isTouchSupported()) {
            Game.instance.pointerEnabled = false;
        }
    }
    
    /**
     * With revive turned off the run restarts at once. Otherwise the run's coins are banked and
     * the revive prompt opens only when the bank exceeds reviveCost; if it does not, the game over
     * screen is shown.
     */
    public final void onPlayerDied() {
        if (GameManager.reviveDisabled) {
            restartGame();
        } 
        else {
            GameManager.coins += Runner.collected;
            Storage.save("totalCoins", GameManager.coins + "");
            // Zeroed after banking, so the later showGameOver adds nothing twice.
            Runner.collected = 0;
            
            if (!GameMIDlet.instance.isTouchSupported()) {
                Game.instance.pointerEnabled = true;
                Game.instance.pointerPos.x = 50 * Game.screenWidth / 100;
                Game.instance.pointerPos.y = Game.screenHeight / 2;
            }
            // The comparison is strict, so with 200 coins and a cost of 200 the prompt is skipped.
            if (GameManager.coins > reviveCost) {
                state = 105;
                pauseImage = null;
                saveMeImage = new Bitmap("/images/gameplay/saveme.png");
                reviveAnimationFrame = 0;
            } 
            else
                showGameOver();
        }
    }
    
    /**
     * Banks any coins not yet added, stores a new best distance, and asks for a name while it is
     * still the default Player.
     */
    private void showGameOver() {
        state = 102;
        saveMeImage = null;
        GameManager.coins += Runner.collected;
        Storage.save("totalCoins", GameManager.coins + "");
        if (Runner.distance > Game.instance.topScore) {
            Storage.save("topScore", (int) Runner.distance + "");
            Game.instance.topScore = Runner.distance;
        }
        if (Game.instance.topName.equalsIgnoreCase("Player")) {
            GameMIDlet.instance.getUserInput();
        }
        pauseImage = null;
        gameOverImage = new Bitmap("images/gameplay/game_over.png");
    }
    
    /**
     * Besides entering the pause state, this pauses the coin sound and, on devices without touch,
     * turns on the pointer at the screen center.
     */
    private static void pauseGame() {
    	System.out.println(" pause");
        state = 103;
        ScreenNavigator.pause(SoundIds.SFX_COINS);
        if (!GameMIDlet.instance.isTouchSupported()) {
            Game.instance.pointerEnabled = true;
            Game.instance.pointerPos.x = 50 * Game.screenWidth / 100;
            Game.instance.pointerPos.y = Game.screenHeight / 2;
        }
    }
    
    /**
     * Goes back to running through the four-frame countdown in update and hides the pointer again.
     */
    private void resumeGame() {
        pauseFrames = 4;
        state = 101;
        Game.instance.pointerEnabled = false;
        pauseImage = null;
    }
    
    /**
     * Leaves gameplay through GameManager.navigate with id 302; unload runs separately.
     */
    private static void quitGame() {
    	System.out.println(" Quit");
        GameManager.navigate(302);
    }
}
