package unnamed;

public final class AnalyticsEvents {
    private AnalyticsEvents() {
    }

    /**
     * Where a premium offering was opened from.
     */
    public enum EventType {
        /**
         * The only source; a locked preference is logged as PREFERENCE_ plus its key, e.g.
         * PREFERENCE_dark_theme.
         */
        PREFERENCE
    }
}
