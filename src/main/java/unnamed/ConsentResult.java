package unnamed;

/**
 * What a consent update that failed reports.
 */
public final class ConsentResult {
    /**
     * The failure text the consent update gave.
     */
    public final String message;

    public ConsentResult(String message) {
        this.message = message;
    }
}
