package s5;

/**
 * analytics.EventLogger under the name its callers import.
 */
public class AnalyticsTracker extends analytics.EventLogger {
}
