package unnamed;

import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.Sound;
import com.renderedideas.platform.SoundLoader;
import com.renderedideas.platform.Storage;

/**
 * Settings that last between runs and the moves from screen to screen.
 */
final class GameManager
{
    static BitmapFont font = new BitmapFont("/fonts/font_menu");
    static int coins;
    static boolean soundOn = true;
    static boolean tutorialOn = true;
    /** True where the phone has touch: the virtual pointer is then off. */
    static boolean touchSupported = GameMIDlet.instance.isTouchSupported();
    static boolean uuidOverride;
    static boolean reviveDisabled;
    /** The music of the run, made when the run starts; muted while sound is off. */
    static Sound gameplayMusic;

    /** Loads the saved coins and tutorial flag, then shows the main menu. */
    static void initStore()
    {
        String saved = Storage.get("totalCoins");
        coins = saved == null ? 0 : Integer.parseInt(saved);
        saved = Storage.get("showTutorial");
        // The tutorial is on when nothing is saved. Any saved value other than "true" turns it
        // off.
        tutorialOn = saved == null || saved.equals("true");
        navigate(302);
    }

    /** Unloads the screen on show and makes the one with this id. */
    static void navigate(int id)
    {
        if (Game.currentScreen != null)
            Game.currentScreen.unload();
        switch (id)
        {
            case 302:
                Game.currentScreen = new MainMenuScreen();
                break;
            case 304:
                Game.currentScreen = new CreditsScreen();
                break;
            case 306:
                // With sound off the music still plays, at volume 0. It loops for ever.
                gameplayMusic = new Sound(soundOn ? 100 : 0, "/sounds/gameplay", -1);
                gameplayMusic.play();
                Game.currentScreen = new GameplayScreen();
                break;
            default:
                Game.currentScreen = new DialogScreen(id);
        }
    }

    static void playClick()
    {
        // click stays null until SoundLoader.load has run.
        if (soundOn && SoundLoader.click != null)
            SoundLoader.click.play();
    }
}
