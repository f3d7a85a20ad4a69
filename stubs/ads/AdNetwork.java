/*
 * Stand-in for the ad network, which is not rebuilt here: every request is answered with a blank
 * placeholder ad image shipped with the program.
 */
package ads;

import com.renderedideas.platform.Bitmap;

public final class AdNetwork
{
    public static Bitmap request(String name)
    {
        return new Bitmap("/images/ads/placeholder.png");
    }
}
