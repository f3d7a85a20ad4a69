package unnamed;

/**
 * What the game asks the ad network for: the name of the ad place.
 */
final class AdRequest
{
    final String name;

    AdRequest(String name)
    {
        // The name is passed unchanged to AdNetwork.request.
        this.name = name;
    }
}
