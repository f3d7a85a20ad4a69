package unnamed;

import com.renderedideas.platform.GameMIDlet;

/**
 * Runs an ad load off the calling thread.
 */
final class ReportTask implements Runnable {

    private final AdRequest report;
    private final AdManager owner;

    ReportTask(AdManager owner, AdRequest report) {
        this.owner = owner;
        this.report = report;
    }

    public final void run() {
        try {
            AdManager.load(owner, report);
        } catch (Exception ex) {
            if (report != null) {
                GameMIDlet.tracker.track(new AnalyticsEvent("/GameplayAdView", "Exception", report.name, null));
            }
            ex.printStackTrace();
            AdManager.onLoadFailed(owner);
        }
    }
}
