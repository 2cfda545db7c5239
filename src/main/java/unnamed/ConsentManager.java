/*
 * request sets inProgress and hands ConsentService a new, empty ConsentStatus together with this
 * manager, wrapped in a CallbackBridge. applyStatus keeps whatever status it is given as
 * appliedStatus, and onRequestFinished only writes a debug line under TAG.
 */
package unnamed;

import android.app.Activity;

import timber.log.Timber;

/**
 * Asks the consent service for the user's consent and applies what it answers.
 */
public final class ConsentManager {
    public static final String TAG = "ConsentManager";

    public static final class ConsentStatus {
        public ConsentInfo consentInfo;
    }

    public static final class ConsentInfo {
        public final String message;
        public final ConsentResult result;

        public ConsentInfo(String message, ConsentResult result) {
            this.message = message;
            this.result = result;
        }
    }

    public boolean inProgress = false;
    public ConsentStatus appliedStatus = null;

    public void request(Activity activity) {
        inProgress = true;
        ConsentService.requestUpdate(activity, new CallbackBridge(new ConsentStatus(), this));
    }

    /**
     * Overwrites any earlier status; a null argument is stored as given.
     */
    public void applyStatus(ConsentStatus consentStatus) {
        appliedStatus = consentStatus;
    }

    public void onRequestFinished() {
        Timber.tag(TAG).d("Consent request finished");
    }
}
