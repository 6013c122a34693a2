package analytics;

/**
 * analytics.EventLogger under the name its callers import.
 */
public class AnalyticsHelper extends analytics.EventLogger {
}
