/*
 * Interface through which a consent update reports its ConsentResult.
 */
package unnamed;

public interface Callback {
    void onConsentUpdate(ConsentResult consentResult);
}
