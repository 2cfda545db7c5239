// Stand-in for the premium library's preference, locked while the user has not paid: its clicks go
// through CallbackBridge, and its own click listener is kept in Q.
package com.zipoapps.premiumhelper.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import unnamed.CallbackBridge;
import unnamed.InterstitialAdManager;

public class PremiumPreference extends Preference {
    public String m;
    public Preference.OnPreferenceClickListener Q;

    public PremiumPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        m = getKey();
        super.setOnPreferenceClickListener(new CallbackBridge(this, context));
    }

    public boolean C() {
        return !InterstitialAdManager.Companion.getInstance().getPurchased();
    }

    @Override
    public void setKey(String key) {
        super.setKey(key);
        m = key;
    }

    @Override
    public void setOnPreferenceClickListener(Preference.OnPreferenceClickListener listener) {
        Q = listener;
    }
}
