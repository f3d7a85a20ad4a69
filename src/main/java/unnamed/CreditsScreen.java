/*
 * Scrolling credits screen: two text lists and a logo drift upward from the bottom edge and wrap
 * back once far enough above the top, while a finger drag nudges the offset and halts the
 * automatic drift. render and update share the isLoading flag: the first render paints only a wait
 * message and clears it, and update does nothing until then, so the credits font is built one
 * frame later. The back button, the back key or command ids 101, 102 and 103 leave through
 * GameManager.navigate(302). The static menu track owned by MainMenuScreen is paused and resumed
 * from here too.
 */
package unnamed;

import com.renderedideas.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

final class CreditsScreen extends BaseScreen
{
    /**
     * Top y of row 0 of both text lists and of the logo; it starts at the screen height so
     * everything begins just below the visible area, then falls as it scrolls.
     */
    private int scrollY = 0;
    /**
     * Anchor y for drag scrolling; it moves only when a drag stops getting longer, see
     * onPointerDragged.
     */
    private int lastTouchY;
    /**
     * Pixels scrollY drops per update while no drag is active.
     */
    private int scrollSpeed = 2;
    /**
     * True from a press until release, or until a drag leaves the screen; while set, update skips
     * the automatic drift.
     */
    private boolean isDragging = false;
    /**
     * Largest distance from lastTouchY seen in the current drag stretch; reset to 0 whenever the
     * anchor moves.
     */
    private int dragDistance = 0;
    /**
     * Written only by render, holding the y of the last credit row drawn.
     */
    private int lineY;
    private Bitmap backButton;
    /**
     * One-slot array; render draws entry 0 centred at scrollY.
     */
    private Bitmap[] logoImages = new Bitmap[1];
    private BitmapFont creditsFont;
    private BitmapFont font;
    private Point backButtonPos;
    private Bitmap background;
    /**
     * Each row holds one string in slot 0; render places row i at scrollY plus i steps of 1.5
     * creditsFont heights, so blank rows act as vertical gaps. The row count also feeds the wrap
     * limit in update.
     */
    private String[][] creditsLines =
    {
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Temple Rush 3D"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Copyright 2014"
        },
        {
            "Example Studio"
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Info and Support"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Privacy Policy"
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Disclaimer"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Credits"
        },
        {
            ""
        },
        {
            "Project Lead"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Programmer"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Artist"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Level Designer"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Quality Assurance"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Like us on Facebook:"
        },
        {
            "facebook.com/ExampleStudio"
        },
        {
            ""
        },
        {
            "Thanks for playing"
        }
    };
    /**
     * Drawn with GameManager.font in a second pass from the same scrollY with the same 1.5-height
     * step, so row i here lands at the same y as row i of creditsLines when the two fonts have
     * equal height.
     */
    private String[][] aboutLines =
    {
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Version 1.1.0"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "www.studio.example"
        },
        {
            "support@studio.example"
        },
        {
            ""
        },
        {
            ""
        },
        {
            "studio.example/privacy"
        },
        {
            ""
        },
        {
            ""
        },
        {
            "This software is provided"
        },
        {
            "without warranty of any"
        },
        {
            "kind. Developer will not"
        },
        {
            "be liable to any damages"
        },
        {
            "or loss relating to your"
        },
        {
            "use of this software.Visit"
        },
        {
            "www.studio.example"
        },
        {
            "for more details."
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Alex Carter"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Alex Carter"
        },
        {
            "Sam Rivera"
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Chris Page"
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Jordan Blake"
        },
        {
            ""
        },
        {
            ""
        },
        {
            ""
        },
        {
            "Jordan Blake"
        }
    };
    /**
     * Cleared by render after the first wait frame; update stays idle until then.
     */
    private boolean isLoading = true;

    public CreditsScreen()
    {
        font = GameManager.font;
        scrollY =  Game.screenHeight;
        background = new Bitmap("/images/gui/defaultMenuBg.png");
        logoImages[0] = new Bitmap("images/company_logo.png");
        backButton = new Bitmap("images/gui/back.png");
        // Bottom-left corner, flush with the bottom edge; onPointerPressed tests a box twice this
        // size from the same corner.
        backButtonPos = new Point(0, Game.screenHeight - backButton.getHeight());
    }

    public void update()
    {
        if (isLoading)
            return;

        // Created on the first update after the wait frame has been drawn, so its loading happens
        // while the wait message is on screen.
        if (creditsFont == null)
            creditsFont = new BitmapFont("fonts/fonts");
        if (!isDragging)
            scrollY -= scrollSpeed;

        // Wrap limit is 70% of the credit rows plus all about rows, in units of one creditsFont
        // height. With 66 and 51 rows that is 66*70/100 = 46 (integer division) plus 51 = 97
        // heights, so with a height of 20 the column restarts from the bottom once scrollY reaches
        // -1940.
        if (scrollY <= - ((creditsLines.length*70/100 + aboutLines.length) * creditsFont.getHeight()))
             scrollY = Game.screenHeight;
    }

    public void render(Graphics g){
        Bitmap.drawBitmap(g, background, 0, 0);

        if (isLoading)
        {
            // First frame only: the wait text is centred, then isLoading is cleared so update
            // begins loading and scrolling on later calls.
            font.drawString("Please wait", g, Game.screenWidth/2-font.stringWidth("Please wait")/2, Game.screenHeight/2);
            isLoading = false;
            return;
        }

        //any other images should be drawn after background
        Bitmap.drawBitmap(g,logoImages[0],50*Game.screenWidth/100- logoImages[0].getWidth()/2, scrollY);

        // The logo just above is drawn at scrollY as well, so it moves together with row 0.
        for (int i=0; i<creditsLines.length; i++)
        {
            // Row step uses integer math: a height of 15 gives 15*3/2 = 22 px, so row 10 sits 220
            // px below scrollY.
            lineY = i * (creditsFont.getHeight()*3/2) + scrollY;
            // Centred by subtracting half the measured string width from the screen's midpoint.
            creditsFont.drawString(creditsLines[i][0], g, (50*Game.screenWidth/100) - creditsFont.stringWidth(creditsLines[i][0])/2, lineY);
        }

        for (int i=0; i<aboutLines.length; i++)
        {
            int y = i * (font.getHeight()*3/2) + scrollY;
            font.drawString(aboutLines[i][0], g, (50*Game.screenWidth/100) - font.stringWidth(aboutLines[i][0])/2, y);
        }
        // Drawn last at a fixed spot so the button stays on top of the moving text.
        Bitmap.drawBitmap(g,backButton,backButtonPos.x, backButtonPos.y);
    }

    public void onCommandId(int cmdId)
    {
        // Any of these three ids leaves the screen; every other id is ignored.
        if (cmdId == 102 || cmdId == 101 || cmdId == 103)
            returnToMenu();
    }

    public void onKeyReleased(int keyCode){}

    public void onBackPressed()
    {
        GameManager.playClick();
        returnToMenu();
    }

    public void onSwipe(int swipeCode){}

    public void onPause()
    {
        // menuMusic is static on MainMenuScreen and can be null, because that screen disposes it
        // and sets it to null when play is chosen.
        if (MainMenuScreen.menuMusic !=null)
            MainMenuScreen.menuMusic.pause();
    }

    public void onResume()
    {
        if (MainMenuScreen.menuMusic !=null)
            MainMenuScreen.menuMusic.resume();
    }

    public void unload()
    {
        // Drops the image, position and font references; the string tables and GameManager.font
        // are left alone.
        logoImages[0]=null;
        backButton=null;
        background=null;
        backButtonPos=null;
        background=null;
        creditsFont=null;
    }

    public void onTilt(double azimuth, double pitch){}

    public void onPointerPressed(int x, int y)
    {
        // Hit box is twice the back button's width and height, anchored at the bottom-left corner,
        // with strict bounds so x of 0 or y equal to the screen height miss. A hit still falls
        // through to start a drag below.
        if (x > 0 && x < backButton.getWidth()<<1 && y > Game.screenHeight-(backButton.getHeight()<<1) && y < Game.screenHeight)
        {
            returnToMenu();
        }

        // Every press starts a new drag stretch anchored at this y.
        lastTouchY = y;
        isDragging = true;
        dragDistance = 0;
    }

    public void onPointerReleased()
    {
        isDragging = false;
    }

    public void onPointerDragged(int x, int y)
    {
        // A finger past either vertical edge is clamped 2 px inside it and ends the drag, so the
        // automatic drift resumes even before release.
        if (y > Game.screenHeight)
        {
            y = Game.screenHeight - 2;
            isDragging = false;
        }
        if (y <=0)
        {
           y = 2;
           isDragging = false;
        }

        // Step is the distance from the anchor divided by twice the font height, with integer
        // division: with height 15 the divisor is 30, so a finger 90 px below the anchor adds 3
        // and one 20 px away adds 0.
        scrollY += (y - lastTouchY)/(font.getHeight()<<1);

        // While the distance from the anchor keeps growing the anchor stays put, so each event
        // adds a step based on the whole distance; once it stops growing the anchor jumps to the
        // finger. With divisor 30: anchor 100, events at 160 and 220 add 2 and 4, and an event at
        // 210 (distance 110, below 120) still adds 3 before re-anchoring at 210.
        if (Math.abs(y - lastTouchY) > dragDistance)
            dragDistance = Math.abs(y - lastTouchY);
        else
        {
            lastTouchY = y;
            dragDistance = 0;
        }
    }

    /**
     * Plays the click sound, then hands off to GameManager.navigate(302); static because it
     * touches no screen state.
     */
    private static void returnToMenu()
    {
        GameManager.playClick();
        GameManager.navigate(302);
    }

    public void onText(String text){}

}
