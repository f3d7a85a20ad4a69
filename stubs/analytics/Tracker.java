/*
 * Stand-in for the analytics service: instead of sending an event, it writes it on one line.
 */
package analytics;

import unnamed.AnalyticsEvent;

public class Tracker
{
    public void track(AnalyticsEvent event)
    {
        System.out.println("analytics: " + event.page + " " + event.action + " " + event.label + " " + event.value);
    }
}
