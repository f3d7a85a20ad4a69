/*
 * Runs an ad load for its AdManager on whatever thread starts it. A failure is sent as an
 * analytics event when a request exists, printed, and reported back to the owner through
 * onLoadFailed.
 */
package unnamed;

import com.renderedideas.platform.GameMIDlet;

final class ReportTask implements Runnable {

    private final AdRequest request;
    private final AdManager owner;

    ReportTask(AdManager owner, AdRequest request) {
        this.owner = owner;
        this.request = request;
    }

    public final void run() {
        try {
            AdManager.load(owner, request);
        } catch (Exception ex) {
            if (request != null) {
                GameMIDlet.tracker.track(new AnalyticsEvent("/GameplayAdView", "Exception", request.name, null));
            }
            ex.printStackTrace();
            AdManager.onLoadFailed(owner);
        }
    }
}
