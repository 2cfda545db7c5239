package unnamed

import android.content.Context
import android.view.View
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes an AdMob banner load with its result and tells the caller's listener. */
class AdMobBannerLoadListener(
    adListener: AdLoadListener,
    private val continuation: CancellableContinuation<AdResult<View>>,
    val context: Context,
    private val adView: AdView
) : AdMobCachedBannerListener(adListener) {
    /**
     * isActive guards a second resume, which throws: a banner may report loads again after the
     * first result or a cancellation.
     */
    override fun onAdLoaded() {
        if (continuation.isActive) continuation.resume(AdResult.Success(adView))
        // The caller's listener hears of the load only after the waiting coroutine has its result.
        super.onAdLoaded()
    }

    override fun onAdFailedToLoad(code: Int, message: String) {
        // Only the message reaches the IOException; the code travels to the listener inside
        // AdLoadError.
        if (continuation.isActive) continuation.resume(AdResult.Failure(IOException(message)))
        super.onAdFailedToLoad(code, message)
    }
}

/** Resumes an AppLovin banner load with its result and tells the caller's listener. */
class AppLovinBannerLoadListener(
    private val continuation: CancellableContinuation<AdResult<View>>,
    adListener: AdLoadListener,
    private val adView: MaxAdView,
    val context: Context
) : AppLovinCachedBannerListener(adListener) {
    override fun onAdLoaded() {
        if (continuation.isActive) continuation.resume(AdResult.Success(adView))
        super.onAdLoaded()
    }

    /**
     * Same guard as the AdMob listener; the ad unit id is passed to the parent but not kept in the
     * result.
     */
    override fun onAdLoadFailed(adUnitId: String, code: Int, message: String) {
        if (continuation.isActive) continuation.resume(AdResult.Failure(IOException(message)))
        super.onAdLoadFailed(adUnitId, code, message)
    }
}

/** Passes the later events of a cached AdMob banner to the listener of the caller that took it. */
open class AdMobCachedBannerListener(private val adListener: AdLoadListener) : AdListener() {
    /**
     * Once a cached banner is handed out, its later loads go to the taker's listener.
     */
    override fun onAdLoaded() = adListener.onAdLoaded()

    /**
     * domain names the provider so the two kinds of error can be told apart; cause is always null
     * here.
     */
    override fun onAdFailedToLoad(code: Int, message: String) =
        adListener.onAdFailedToLoad(AdLoadError(code, message, "AdMob", null))
}

/** Passes the later events of a cached AppLovin banner to the listener of the caller that took it. */
open class AppLovinCachedBannerListener(private val adListener: AdLoadListener) : MaxAdViewAdListener {
    override fun onAdLoaded() = adListener.onAdLoaded()

    override fun onAdLoadFailed(adUnitId: String, code: Int, message: String) =
        adListener.onAdFailedToLoad(AdLoadError(code, message, "AppLovin", null))
}

/**
 * Logs each paid event of this banner with its unit id and value in micros, both as strings.
 */
class AdMobPaidEventListener(private val adView: AdView) : OnPaidEventListener {
    override fun onPaidEvent(valueMicros: Long) {
        AnalyticsUtil.logEvent(adView.context,
            hashMapOf("AdUnitId" to adView.adUnitId, "ValueMicros" to valueMicros.toString()))
    }
}

/**
 * A single shared listener with no context, so its events log with an empty screen name.
 */
object AppLovinRevenueListener : MaxAdRevenueListener {
    override fun onAdRevenuePaid(adUnitId: String, revenue: Double) {
        AnalyticsUtil.logEvent(null, hashMapOf("AdUnitId" to adUnitId, "Revenue" to revenue.toString()))
    }
}
