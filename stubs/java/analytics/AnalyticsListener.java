package analytics;

/**
 * Stand-in for the release callback that player.ActionCallback reports to an analytics listener.
 */
public interface AnalyticsListener {
    void onPlayerReleased();
}
