/*
 * Stand-in for the phone's in-app billing service, which is not rebuilt here. Every purchase
 * answers unpaid: GameMIDlet.iap stays false and the ads stay on.
 */
package billing;

public class InAppPurchase
{
    /** Asks the store to buy the ad-free version; the answer is always unpaid. */
    public boolean purchase()
    {
        System.out.println("billing: purchase answered unpaid");
        return false;
    }
}
