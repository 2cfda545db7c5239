// Stand-in for AppLovin MAX's banner view: a load shows a plain placeholder banner on the main
// looper, or fails for a blank ad unit id.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;

public class MaxAdView extends TextView {
    public final String adUnitId;
    public final MaxAdFormat adFormat;
    public final HashMap<String, String> extraParameters = new HashMap<String, String>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    /**
     * Only records the pair in a map that this stub never reads, whereas AppLovin MAX passes extra
     * parameters on to the banner's ad requests.
     */
    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public MaxAdViewAdListener getListener() {
        return listener;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.trim().isEmpty()) {
                listener.onAdLoadFailed(adUnitId, -1, "Ad unit id is blank");
            } else {
                setText("Ad " + adFormat);
                setBackgroundColor(Color.LTGRAY);
                listener.onAdLoaded();
            }
        });
    }

    /**
     * Only drops both listeners, whereas AppLovin MAX's destroy also releases the ad view and
     * stops its loading.
     */
    public void destroy() {
        listener = null;
        revenueListener = null;
    }

    // The placeholder earns nothing when it is shown.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(adUnitId, 0.0);
        }
    }
}
