package unnamed;

/**
 * One event for the analytics service: the page it happened on, what happened, a label and a
 * value (either may be null).
 */
public final class AnalyticsEvent
{
    public final String page;
    public final String action;
    public final String label;
    public final String value;

    public AnalyticsEvent(String page, String action, String label, String value)
    {
        // The four strings are kept as given, nulls included, and never change.
        this.page = page;
        this.action = action;
        this.label = label;
        this.value = value;
    }
}
