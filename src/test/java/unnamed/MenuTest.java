/*
 * Steps the menus the way a user would: taps at the button centres listed below, frames between
 * steps, and reflection to read private fields such as a dialog's id, the settings mode or the
 * credits scroll. Each test starts from the main menu, except the first, which starts at
 * Game.initialize and goes through the start-up dialog. Dialog ids are their own numbering, apart
 * from the gameplay state codes.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.Storage;

/** The start-up dialog, the main menu and what it opens, and the settings. */
public class MenuTest extends PhoneTest
{
    // button centres on the 320x240 menu, top to bottom
    static final int X = 220, FIRST = 82, SECOND = 110, THIRD = 138, FOURTH = 166, FIFTH = 194, SIXTH = 222;

    @Test
    public void startUpDialogLeadsToTheMenuAndPlayRunsTheIntroIntoTheRun() throws Exception
    {
        Game.initialize();
        // The start-up dialog has id 101, and a tap at (10, 10) dismisses it.
        assertEquals(101, field(DialogScreen.class, Game.currentScreen, "id"));
        tap(10, 10);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
        frames(2);
        // Play ends the menu music at once but first runs an intro on the menu screen itself.
        tap(X, FIRST);
        frames(1);
        assertNull("Play ends the menu music", MainMenuScreen.menuMusic);
        MainMenuScreen menu = (MainMenuScreen) Game.currentScreen;
        int frames = 0;
        // Counts frames until monsterStarted, with a cap of 200; needing more than five means the
        // player's part of the intro comes first.
        while (frames < 200 && !((Boolean) field(MainMenuScreen.class, menu, "monsterStarted")).booleanValue())
        {
            frames(1);
            frames++;
        }
        assertTrue("the player runs in first", frames > 5);
        // The menu hands over to the run by itself, within 300 frames.
        for (int i = 0; i < 300 && Game.currentScreen == menu; i++)
            frames(1);
        assertTrue(Game.currentScreen instanceof GameplayScreen);
    }

    @Test
    public void scoreShowsTheTopNameAndScore() throws Exception
    {
        Game.instance.topName = "Ann";
        Game.instance.topScore = 1234;
        menu();
        tap(X, SECOND);
        frames(1);
        String[] lines = ((DialogScreen) Game.currentScreen).lines();
        assertEquals("Ann", lines[1]);
        assertEquals("1234", lines[2]);
        tap(10, 10);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void aboutScrollsTheCreditsByDragAndBackReturns() throws Exception
    {
        menu();
        tap(X, THIRD);
        frames(1);
        CreditsScreen credits = (CreditsScreen) Game.currentScreen;
        frames(3);
        // A scrollY below the screen height after three frames is taken to mean the text has
        // scrolled up.
        int scrolled = ((Integer) field(CreditsScreen.class, credits, "scrollY")).intValue();
        assertTrue("the text scrolls up by itself", scrolled < Game.screenHeight);
        // A drag of 100 pixels downward must raise scrollY.
        Game.instance.pointerDown(160, 60);
        Game.pointerDrag(160, 160);
        frames(1);
        assertTrue("a drag down moves the text down", ((Integer) field(CreditsScreen.class, credits, "scrollY")).intValue() > scrolled);
        Game.onBackKey();
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
        // Screen 304 is then opened directly, and its back button at (10, 230) must also lead to
        // the menu.
        GameManager.navigate(304);
        frames(2);
        tap(10, 230);
        assertTrue("the back button returns too", Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void quitAsksFirstWhileAdsAreOnAndATapEndsTheGame() throws Exception
    {
        menu();
        tap(X, FIFTH);
        frames(1);
        // Quit first shows confirmation dialog 102; the tap confirms it and clears the MIDlet's
        // running flag.
        assertEquals(102, field(DialogScreen.class, Game.currentScreen, "id"));
        tap(10, 10);
        assertEquals("a tap ends the game", Boolean.FALSE, field(GameMIDlet.class, GameMIDlet.instance, "running"));
    }

    @Test
    public void settingsToggleSoundAndTutorialAndOpenHelpAndFeedback() throws Exception
    {
        MainMenuScreen menu = menu();
        tap(X, FOURTH);
        frames(1);
        boolean sound = GameManager.soundOn, tutorial = GameManager.tutorialOn;
        // In settings the rows change meaning: the second toggles sound, the third the tutorial,
        // the fourth asks the phone to open the feedback mail link, the first leaves, and the
        // fifth is Back.
        tap(X, SECOND);
        assertEquals(!sound, GameManager.soundOn);
        tap(X, SECOND);
        assertEquals(sound, GameManager.soundOn);
        tap(X, THIRD);
        frames(1);
        assertEquals(!tutorial, GameManager.tutorialOn);
        tap(X, FOURTH);
        assertTrue(requested("mailto:support@studio.example"));
        tap(X, FIRST);
        frames(1);
        // The tutorial flag is stored as the text true or false once the settings are left by the
        // first row, which opens dialog 303.
        assertEquals("leaving the menu saves the tutorial flag", "" + !tutorial, Storage.get("showTutorial"));
        assertEquals(303, field(DialogScreen.class, Game.currentScreen, "id"));
        tap(10, 10);
        menu = (MainMenuScreen) Game.currentScreen;
        frames(2);
        tap(X, FOURTH);
        frames(1);
        tap(X, FIFTH);
        frames(1);
        // After Back, settingsMode must be 0.
        assertEquals("Back leaves the settings", 0, field(MainMenuScreen.class, menu, "settingsMode"));
    }

    @Test
    public void removeAdsAsksAndTheUnpaidPurchaseChangesNothing() throws Exception
    {
        menu();
        tap(X, SIXTH);
        // The purchase question is answered from another thread. That thread polls every 20 ms,
        // for up to about 4 s, until a Form is current, then sends Yes through a fresh AppUtils,
        // while the test thread renders the frame and then joins it.
        Thread answer = new Thread()
        {
            public void run()
            {
                try
                {
                    for (int i = 0; i < 200 && !(javax.microedition.lcdui.Display.getDisplay(GameMIDlet.instance).getCurrent() instanceof javax.microedition.lcdui.Form); i++)
                        Thread.sleep(20);
                    new AppUtils(null, null, 0, null).commandAction(new javax.microedition.lcdui.Command("Yes", javax.microedition.lcdui.Command.OK, 1), null);
                }
                catch (InterruptedException e)
                {
                }
            }
        };
        answer.start();
        frames(1);
        answer.join();
        // Saying Yes without payment leaves iap false, and the remove-ads prompt is still offered.
        assertFalse(GameMIDlet.iap);
        tap(X, SIXTH);
        assertTrue("the button is still there", ((Boolean) field(MainMenuScreen.class, Game.currentScreen, "showRemoveAdsPrompt")).booleanValue());
    }
}
