/*
 * Holds two untyped values and casts them to whatever the invoked callback needs: an event relay,
 * a consent-result handler, or a preference-click handler. Because the casts depend on the
 * callback, an instance works only with the callback that matches the objects it was built with,
 * and any other call throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.preference.Preference;

import com.zipoapps.premiumhelper.ui.preferences.PremiumPreference;

import timber.log.Timber;

public final class CallbackBridge implements com.applovin.exoplayer2.l.p.a, Callback, Preference.OnPreferenceClickListener {
    public final Object first;
    public final Object second;

    public CallbackBridge(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override // com.applovin.exoplayer2.l.p.a
    public final void invoke(Object event) {
        com.applovin.exoplayer2.a.a.s((com.applovin.exoplayer2.a.b.a) this.first, (com.applovin.exoplayer2.c.e) this.second,
                (com.applovin.exoplayer2.a.b) event);
    }

    @Override // unnamed.Callback
    public final void onConsentUpdate(ConsentResult consentResult) {
        ConsentManager.ConsentStatus consentStatus = (ConsentManager.ConsentStatus) this.first;
        ConsentManager consentManager = (ConsentManager) this.second;
        Timber.tag(ConsentManager.TAG).d(consentResult.message);
        // Stores the message and the full result together in the status before the manager applies
        // it.
        consentStatus.consentInfo = new ConsentManager.ConsentInfo(consentResult.message, consentResult);
        consentManager.applyStatus(consentStatus);
        // onRequestFinished runs before inProgress is cleared, so the flag still reads true during
        // that call.
        consentManager.onRequestFinished();
        consentManager.inProgress = false;
    }

    // Consumes the click when C() is true, else forwards it to the preference's own listener.
    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(final Preference preference) {
        boolean handled;
        PremiumPreference premiumPreference = (PremiumPreference) this.first;
        final Context context = (Context) this.second;
        if (premiumPreference.C()) {
            // Only an Activity context shows the offering, tagged with the preference event type,
            // an underscore and the preference's m value, but the click is consumed either way.
            if (context instanceof Activity) {
                InterstitialAdManager.showPremiumOffering(InterstitialAdManager.Companion.getInstance(),
                        AnalyticsEvents.EventType.PREFERENCE + "_" + premiumPreference.m);
            }
            handled = true;
        } else {
            Preference.OnPreferenceClickListener listener = premiumPreference.Q;
            // With no listener set, the click counts as unhandled.
            handled = listener != null && listener.onPreferenceClick(preference);
        }
        return handled;
    }
}
