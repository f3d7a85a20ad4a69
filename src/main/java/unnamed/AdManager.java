package unnamed;

import ads.AdNetwork;

import com.renderedideas.platform.Bitmap;

/**
 * The ad poster of the run. After the runner bumps a wall it drops from the top of the screen,
 * and while it is on screen a second bump stumbles the runner. Animation 0 is "no ad" (idle);
 * once an ad has loaded, animation 1 shows it.
 */
public final class AdManager
{
    boolean active;
    /** True while there is no ad image to show. */
    boolean hidden;
    /** Updates left before it starts to fall. */
    int delay;
    boolean loading;
    Point position = new Point(Game.screenWidth / 2, 0);
    /**
     * The poster falls screenHeight / 60 pixels an update: 5 on a 320-pixel screen.
     */
    Point velocity = new Point(0, Game.screenHeight / 60);
    Animator animation;

    AdManager()
    {
        unloadAll();
    }

    /** Shows the poster again from the top of the screen. */
    void reset()
    {
        active = true;
        // 30 updates is one second at 30 fps.
        delay = 30;
        position.x = Game.screenWidth / 2;
        position.y = 0;
    }

    /** Drops the ad it holds: back to idle, nothing to show. */
    void unloadAll()
    {
        // Animation 0 has no frames, so Animator.update never advances it.
        animation = new Animator(null);
        animation.addAnimation(new Bitmap[0], 0);
        hidden = true;
    }

    /** Asks the ad network for an ad and shows it; throws when there is none. */
    static void load(AdManager owner, AdRequest request)
    {
        // If the request throws, loading stays true until onLoadFailed clears it.
        owner.loading = true;
        Bitmap ad = AdNetwork.request(request.name);
        if (ad == null)
            throw new IllegalStateException("no ad for " + request.name);
        Animator shown = new Animator(null);
        shown.addAnimation(new Bitmap[0], 0);
        // The ad is one frame of 1000 ms, looped for ever by the setState below.
        shown.addAnimation(new Bitmap[] { ad }, 1000);
        shown.setState(1, false, -1);
        owner.animation = shown;
        owner.hidden = false;
        owner.loading = false;
    }

    static void onLoadFailed(AdManager owner)
    {
        owner.hidden = true;
        owner.loading = false;
    }
}
