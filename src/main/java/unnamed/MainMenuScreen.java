/*
 * Main menu with two pages sharing six button slots, chosen by settingsMode: a main page (play,
 * score, about, more, quit, remove ads) and a settings page (help, sound, tutorial, feedback,
 * back). Pointer and back handlers mostly just store an action code in pendingAction, and update
 * carries it out on its next call and resets it to -1. As in CreditsScreen, the first render
 * paints a wait message and clears needsInit, after which update loads every button image, slot
 * position, sprite sheet and the shared static menu track once. Choosing play runs a short intro
 * where the player sprite and then the monster walk off the right edge before navigating to id
 * 306.
 */
package unnamed;

import com.renderedideas.platform.Bitmap;
import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.Sound;
import com.renderedideas.platform.SpriteSheet;
import com.renderedideas.platform.Storage;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends BaseScreen
{
    /**
     * While set, update skips loading and pending actions; render clears it after drawing the wait
     * frame.
     */
    private boolean needsInit = true;
    private Bitmap backgroundImage, playImage, scoreImage, aboutImage, moreImage, quitImage, removeAdsImage, soundOnImage, soundOffImage, tutorialOnImage, helpImage, feedbackImage, backImage, tutorialOffImage;
    private Vector2 playButtonPos, scoreButtonPos, aboutButtonPos, moreButtonPos, quitButtonPos, removeAdsButtonPos;
    private Point backgroundPos, buttonSize;
    /**
     * Vertical gap between slots, 20% of the play image's height.
     */
    private int buttonSpacing;

    /**
     * 0 shows the main page and 1 the settings page; render and onPointerPressed read the same six
     * slots differently per mode.
     */
    private int settingsMode = 0;
    /**
     * Action code written by input handlers and consumed by update; -1 means nothing pending.
     */
    private int pendingAction = -1;

    private Animator playerAnimation, monsterAnimation;

    /**
     * True once play is chosen; from then on input is ignored and render draws only the intro
     * sprites.
     */
    private boolean isAnimating;
    /**
     * Per-update step in pixels for the intro walk, derived from the screen width through
     * AngleUtil.scale.
     */
    private int playerSpeed = AngleUtil.scale(Game.screenWidth, 3.0f);
    private int monsterSpeed = AngleUtil.scale(Game.screenWidth, 2.5f);
    private Vector2 playerPos, playerTarget;
    private Vector2 monsterPos, monsterTarget;
    /**
     * Set when the player first reaches its waypoint; only after that does the monster move and
     * get drawn.
     */
    private boolean monsterStarted;
    /**
     * Static so CreditsScreen can pause and resume the same track; null until first loaded and
     * null again after play is chosen.
     */
    public static Sound menuMusic;
    /**
     * Set by a remove-ads tap; update shows the confirm prompt on its next call and clears it.
     */
    private boolean showRemoveAdsPrompt;

    MainMenuScreen()
    {
        // Start points and waypoints are percentages of the screen: on 240 x 320 the player starts
        // at (4, 144) and heads for (72, 182), while the monster starts at (0, 112) and heads for
        // (72, 144).
        playerPos = new Vector2(2 * Game.screenWidth / 100, 45 * Game.screenHeight / 100);
        playerTarget = new Vector2(30 * Game.screenWidth / 100, 57 * Game.screenHeight / 100);//(screen width / 100)*(relative no. of pixels to target)

        monsterPos = new Vector2(0, 35 * Game.screenHeight / 100);
        monsterTarget = new Vector2(30 * Game.screenWidth / 100, 45 * Game.screenHeight / 100);//(screen width / 100)*(relative no. of pixels to target)
        monsterStarted = false;
        // Only the background is loaded here, so the wait frame can be drawn before the heavier
        // loading in update.
        backgroundImage = new Bitmap("images/menu/menu_screen.png");
    }

    public void update()
    {
        if (showRemoveAdsPrompt)
        {
            // Cleared before asking so the prompt appears once per tap; the purchase starts only
            // when confirm returns true. This check runs even while needsInit is set.
            showRemoveAdsPrompt = false;
            if (AppUtils.confirm("Remove Ads", "Would you like to buy Ad-free version of this game? Ad-free version does not require internet connection to start.") == true)
            {
                GameMIDlet.instance.iapProvider.purchase();
            }
        }

        // wait until the "Please wait" frame has been drawn
        if (needsInit)
        {
            return;
        }
        //initialization to be done only once.
        if (playImage == null)
        {
            // A null playImage is what triggers this block, which after construction means the
            // first update past the wait frame.
            playImage = new Bitmap("images/menu/play.png");
            scoreImage = new Bitmap("images/menu/score.png");
            aboutImage = new Bitmap("images/menu/about.png");
            moreImage = new Bitmap("images/menu/more.png");
            quitImage = new Bitmap("images/menu/quit.png");
            removeAdsImage = new Bitmap("/images/menu/removeAds.png");
            soundOnImage = new Bitmap("images/menu/sound_on.png");
            soundOffImage = new Bitmap("images/menu/sound_off.png");
            tutorialOnImage = new Bitmap("images/menu/tutorial_on.png");
            tutorialOffImage = new Bitmap("images/menu/tutorial_off.png");
            helpImage = new Bitmap("images/menu/help.png");
            feedbackImage = new Bitmap("images/menu/feedback.png");
            backImage = new Bitmap("images/menu/back.png");

            // With a 40 px tall button the gap is 8 px, so the six slots start at y 70, 118, 166,
            // 214, 262 and 310, all at x 150; these are fixed pixels, not scaled to the screen.
            buttonSpacing = 20 * playImage.getHeight() / 100;

            playButtonPos = new Vector2(150, 70);
            scoreButtonPos = new Vector2(playButtonPos.x, playButtonPos.y + playImage.getHeight() + buttonSpacing);
            aboutButtonPos = new Vector2(playButtonPos.x, scoreButtonPos.y + playImage.getHeight() + buttonSpacing);
            moreButtonPos = new Vector2(playButtonPos.x, aboutButtonPos.y + playImage.getHeight() + buttonSpacing);
            quitButtonPos = new Vector2(playButtonPos.x, moreButtonPos.y + playImage.getHeight() + buttonSpacing);
            removeAdsButtonPos= new Vector2(playButtonPos.x, quitButtonPos.y + playImage.getHeight() + buttonSpacing);

            // Every slot is hit-tested with the play image's size, so all buttons count as that
            // size.
            buttonSize = new Point (playImage.getWidth(), playImage.getHeight());

            // Centres the background; the wait frame drew it at 0, 0 because this position was not
            // yet known.
            backgroundPos = new Point ((Game.screenWidth / 2) - backgroundImage.getWidth() / 2, (Game.screenHeight / 2) - backgroundImage.getHeight() / 2);

            playerAnimation = new Animator(null);
            SpriteSheet[] playerAnim = SpriteSheet.loadAll("/images/menu/sprites/player");
            playerAnimation.addAnimation(playerAnim, 600);

            monsterAnimation = new Animator(null);
            SpriteSheet[] monsterAnim = SpriteSheet.loadAll("/images/menu/sprites/monster");
            monsterAnimation.addAnimation(monsterAnim, 500);
            //play background menu music
            if (menuMusic == null)
                menuMusic = new Sound(100, "/sounds/menu", -1);
            // The track is created only when none exists yet, but play is called either way.
            menuMusic.play();

            // Without touch input the game's own pointer is switched on and placed at the screen
            // centre.
            if (!GameMIDlet.instance.isTouchSupported())
            {
                Game.instance.pointerEnabled = true;
                Game.instance.pointerPos.x = Game.screenWidth * 50 /100;
                Game.instance.pointerPos.y = Game.screenHeight/2;
            }
        }

        // actions requested by the pointer and back handlers
        switch (pendingAction)
        {
            // Play starts the intro and swaps the menu track for SFX_BGM through ScreenNavigator;
            // menuMusic becomes null, so the null checks elsewhere skip it.
            case 101:
                isAnimating = true;
                pendingAction = -1;
                menuMusic.stop();
                menuMusic.dispose();
                menuMusic = null;
                ScreenNavigator.stopAll();
                ScreenNavigator.play(SoundIds.SFX_BGM);
                break;
            // Codes 102, 103 and 106 hand off to GameManager.navigate with ids 305, 304 and 303.
            case 102:
                GameManager.navigate(305);
                pendingAction = -1;
                break;
            case 103:
                GameManager.navigate(304);
                pendingAction = -1;
                break;
            // Code 104 opens the settings page and 110 returns to the main page; both only switch
            // settingsMode.
            case 104:
                settingsMode = 1;
                pendingAction = -1;
                break;
             // Quit, from the quit slot or from back on the main page: shows DialogScreen(102)
             // unless GameMIDlet.iap is set, in which case the app exits at once.
             case 105:
                 if (!GameMIDlet.iap) //dont show Ad immediately if ads were removed.
                    Game.currentScreen = new DialogScreen(102);
                 else
                    GameMIDlet.instance.exit();
                 pendingAction = -1;
                break;
             case 106:
                 GameManager.navigate(303);
                 pendingAction = -1;
                break;
            case 110:
                settingsMode = 0;
                pendingAction = -1;
                break;
             // Code 108, set by the tutorial toggle, needs no work here and is just cleared.
             case 108:
                 pendingAction = -1;
                break;
            case 109:
                pendingAction = -1;
                break;
        }

        if (isAnimating)
        {
            playerAnimation.update();
            // Moves one fixed step along the unit vector toward the target, so the speed is the
            // same in any direction.
            Vector2 diffVector = Vector2.difference(playerTarget,playerPos);
            Vector2 directionVector = Vector2.normalized(diffVector);
            playerPos.x += directionVector.x * playerSpeed;
            playerPos.y += directionVector.y * playerSpeed;
            // Only x is compared: once the player is within one step of its waypoint horizontally,
            // it is retargeted to twice the screen width, past the right edge, and the monster
            // starts.
            if (Math.abs(playerTarget.x - playerPos.x) <= playerSpeed)
            {
                playerTarget = new Vector2(Game.screenWidth<<1, 70 * Game.screenHeight / 100);
                monsterStarted = true;
            }
            if (monsterStarted)
            {
                monsterAnimation.update();
                Vector2 monsterDiff = Vector2.difference(monsterTarget, monsterPos);
                Vector2 monsterDirection = Vector2.normalized(monsterDiff);
                monsterPos.x += monsterDirection.x * monsterSpeed;
                monsterPos.y += monsterDirection.y * monsterSpeed;
                if (Math.abs(monsterTarget.x - monsterPos.x) <= monsterSpeed)
                {
                     monsterTarget = new Vector2(Game.screenWidth<<1, 68 * Game.screenHeight / 100);
                }
            }
           // The intro ends once the monster passes 1.5 screen widths, for example x 360 on a 240
           // wide screen.
           if (monsterPos.x > Game.screenWidth * 3 / 2)
                GameManager.navigate(306);
        }
    }

    public void render(Graphics graphics)
    {
        // First frame: background at 0, 0 and centred wait text, after which update may start
        // loading.
        if (needsInit)
        {
            Bitmap.drawBitmap(graphics, backgroundImage, 0, 0);
            GameManager.font.drawString("Please wait", graphics, Game.screenWidth/2-GameManager.font.stringWidth("Please wait")/2, Game.screenHeight/2);
            needsInit = false;
            return;
        }
        Bitmap.drawBitmap(graphics, backgroundImage, backgroundPos.x, backgroundPos.y);

        // During the intro no buttons are drawn; each animator's current image is picked by its
        // state and frame indexes.
        if (isAnimating)
        {
            Bitmap.drawBitmap(graphics,
                    playerAnimation.frames[playerAnimation.state][playerAnimation.frame],
                    (int)playerPos.x, (int)playerPos.y);
            if (monsterStarted)
            Bitmap.drawBitmap(graphics,
                    monsterAnimation.frames[monsterAnimation.state][monsterAnimation.frame],
                    (int)monsterPos.x, (int)monsterPos.y);

            return;
        }

        if (settingsMode == 0)
        {
            Bitmap.drawBitmap(graphics, playImage, (int)playButtonPos.x, (int)playButtonPos.y);
            Bitmap.drawBitmap(graphics, scoreImage, (int)scoreButtonPos.x, (int)scoreButtonPos.y);
            Bitmap.drawBitmap(graphics, aboutImage, (int)aboutButtonPos.x, (int)aboutButtonPos.y);
            Bitmap.drawBitmap(graphics, moreImage, (int)moreButtonPos.x, (int)moreButtonPos.y);
            Bitmap.drawBitmap(graphics, quitImage, (int)quitButtonPos.x, (int)quitButtonPos.y);
            // Remove ads is shown only when an in-app purchase provider exists and GameMIDlet.iap
            // is false; onPointerPressed checks the same pair.
            if (GameMIDlet.instance.iapProvider != null && GameMIDlet.iap == false)
                Bitmap.drawBitmap(graphics, removeAdsImage, (int)removeAdsButtonPos.x, (int)removeAdsButtonPos.y);
        } else
        {
            // The settings page reuses the first five slots: help, sound, tutorial, feedback and
            // back.
            Bitmap.drawBitmap(graphics, helpImage, (int)playButtonPos.x, (int)playButtonPos.y);

            // The sound and tutorial icons mirror the current GameManager flags.
            if (GameManager.soundOn)
                Bitmap.drawBitmap(graphics, soundOnImage, (int)scoreButtonPos.x, (int)scoreButtonPos.y);
            else
                Bitmap.drawBitmap(graphics, soundOffImage, (int)scoreButtonPos.x, (int)scoreButtonPos.y);

            if (GameManager.tutorialOn)
                Bitmap.drawBitmap(graphics, tutorialOnImage, (int)aboutButtonPos.x, (int)aboutButtonPos.y);
            else
                Bitmap.drawBitmap(graphics, tutorialOffImage, (int)aboutButtonPos.x, (int)aboutButtonPos.y);

            Bitmap.drawBitmap(graphics, feedbackImage, (int)moreButtonPos.x, (int)moreButtonPos.y);
            Bitmap.drawBitmap(graphics, backImage, (int)quitButtonPos.x, (int)quitButtonPos.y);
        }
    }

    public void onCommandId(int id){}

    public void onKeyReleased(int keyCode){}

    public void onSwipe(int swipeCode){}

    public void onPointerPressed(int x, int y){
        // No input is taken during the intro.
        if (isAnimating)
            return;
        if (monsterAnimation == null)//to make sure intro animation is loaded
            return;//to avoid the game from crashing if screen is tapped before instances are loaded

        // Hit tests use strict bounds, so a tap exactly on a button's edge misses; slots are
        // tested top to bottom and the first match wins.
        if (x > playButtonPos.x && x < playButtonPos.x + buttonSize.x && y > playButtonPos.y && y < playButtonPos.y + buttonSize.y)
        {
            GameManager.playClick();
            // Settings page: help, through code 106; main page: play, through 101.
            if (settingsMode != 0)
            {
                pendingAction = 106;
                return;
            }

            pendingAction = 101;
        } else if (x > scoreButtonPos.x && x < scoreButtonPos.x + buttonSize.x && y > scoreButtonPos.y && y < scoreButtonPos.y + buttonSize.y)
        {
            //sound
            GameManager.playClick();
            // The sound toggle takes effect at once rather than through pendingAction, and the
            // menu track is paused or resumed to match.
            if (settingsMode != 0)
            {
                GameManager.soundOn = !GameManager.soundOn;
                if (GameManager.soundOn == false)
                {
                    if (menuMusic != null)
                        menuMusic.pause();
                }
                else
                {
                    if (menuMusic != null)
                        menuMusic.resume();
                }
                return;
            }

            pendingAction = 102;
        } else if (x > aboutButtonPos.x && x < aboutButtonPos.x + buttonSize.x && y > aboutButtonPos.y && y < aboutButtonPos.y + buttonSize.y)
        {
            GameManager.playClick();
            if (settingsMode != 0)
            {
                // The tutorial flag is flipped here; code 108 only makes update clear it.
                pendingAction = 108;
                GameManager.tutorialOn  = !GameManager.tutorialOn ;
                return;
            }

            pendingAction = 103;
        } else if (x > moreButtonPos.x && x < moreButtonPos.x + buttonSize.x && y > moreButtonPos.y && y < moreButtonPos.y + buttonSize.y)
        {
            //feedback
            GameManager.playClick();
            if (settingsMode != 0)
            {
                // Feedback opens straight from the handler.
                GameMIDlet.instance.showFeedbackForm();
                return;
            }

             pendingAction = 104;
        } else if (x > quitButtonPos.x && x < quitButtonPos.x + buttonSize.x && y > quitButtonPos.y && y < quitButtonPos.y + buttonSize.y)
        {
            GameManager.playClick();
            if (settingsMode != 0)
            {
                // Back on the settings page (110); quit on the main page (105).
                pendingAction = 110;
                return;
            }
            pendingAction = 105;
        }
        else if (x > removeAdsButtonPos.x && x < removeAdsButtonPos.x + buttonSize.x && y > removeAdsButtonPos.y && y < removeAdsButtonPos.y + buttonSize.y)
        {
            // Acts only while the button is drawn: the click plays on either page, but the prompt
            // flag is raised only on the main page.
            if (GameMIDlet.instance.iapProvider != null && GameMIDlet.iap == false)
            {
                GameManager.playClick();
                if (settingsMode == 0)
                    showRemoveAdsPrompt = true;
            }
        }

    }
    public void onPointerReleased(){}

    public void onPointerDragged(int x, int y){}
    public void onBackPressed()
    {
        // Back is ignored during the intro; otherwise it quits from the main page or leaves the
        // settings page.
        if (isAnimating)
            return;
        GameManager.playClick();
        if (settingsMode == 0)
            pendingAction = 105;
        else
            pendingAction = 110;
    }
    public void onPause()
    {
        // menuMusic is null after play is chosen, hence the check.
        if (menuMusic !=null)
            menuMusic.pause();
    }

    public void onResume()
    {
        if (menuMusic !=null)
            menuMusic.resume();
    }

    public void unload()
    {
        // Drops image, position and animation references.
        backgroundImage=null;
        quitImage=null;
        moreImage=null;
        aboutImage=null;
        scoreImage=null;
        playImage=null;
        tutorialOffImage=null;
        backImage=null;
        feedbackImage=null;
        helpImage=null;
        tutorialOnImage=null;
        soundOffImage=null;
        soundOnImage=null;

        backgroundPos=null;
        buttonSize=null;

        quitButtonPos=null;
        moreButtonPos=null;
        aboutButtonPos=null;
        scoreButtonPos=null;
        playButtonPos=null;

        monsterAnimation=null;
        playerAnimation=null;
        playerPos=null;
        playerTarget=null;
        monsterTarget=null;
        monsterPos=null;

        // Stores the tutorial flag as the string "true" or "false" under the key "showTutorial".
        Storage.save("showTutorial", "" + GameManager.tutorialOn);
    }

    public void onTilt(double x, double y){}

    public void onText(String text){}

}
