/*
 * Keeps one banner ad view loaded ahead of time in a MutableStateFlow so that an adaptive anchored
 * request can be served without waiting for a fresh load. getBanner takes the cached container
 * when its size matches, otherwise it calls getBannerFromProvider, which starts a preload and
 * suspends on bannerState until a result appears. After handing out a result, getBanner empties
 * the cache and starts the next preload at the same size. Other size types, or disabled caching,
 * skip the cache and call loadBanner directly, which turns the AdMob or AppLovin load callbacks
 * into one suspending call.
 */
package unnamed

import android.app.Application
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zipoapps.ads.config.PHAdSize
import com.zipoapps.ads.config.PHAdSize.SizeType
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.Configuration.AdsProvider

class BannerViewCache(
    val adsProvider: AdsProvider,
    val application: Application,
    val adUnitId: String
) {
    companion object {
        /**
         * Only size types in this list take the cache path in getBanner.
         */
        val adaptiveSizeTypes = listOf(
            SizeType.ADAPTIVE_ANCHORED
        )

        fun sizesMatch(size1: PHAdSize, size2: PHAdSize?): Boolean {
            // Sizes match when width and height each differ by less than 3, so 320 against 322
            // matches and 320 against 323 does not; a null second size never matches.
            return size2 != null && abs(size1.width - size2.width) < 3 && abs(size1.height - size2.height) < 3
        }

        /**
         * Held in the companion, so every instance shares it and a new instance's init preloads at
         * the last requested width, which is 0 before any adaptive request.
         */
        var cachedWidth: Int = 0
    }

    data class AdResultContainer(
        val result: AdResult<View>,
        val size: PHAdSize?
    )

    /**
     * Holds at most one loaded or failed result with its size; null means nothing is ready, and
     * the first { it != null } calls suspend until a value is set.
     */
    val bannerState = MutableStateFlow<AdResultContainer?>(null)
    /**
     * Set before the launch and cleared only after loadBanner returns, so preload calls made in
     * between do nothing.
     */
    var isPreloading: Boolean = false
    /**
     * Cleared after the first getBanner call; while true, a size mismatch also logs the theme
     * attribute hint.
     */
    var isFirstLoad: Boolean = true

    init {
        val phAds = InterstitialAdManager.getInstance()
        if (phAds.configuration.get(Configuration.BANNER_CACHE_ENABLED)) {
            preloadNextBanner(PHAdSize(SizeType.ADAPTIVE_ANCHORED, cachedWidth))
        }
    }

    suspend fun getBanner(
        adUnitId: String,
        phAdSize: PHAdSize,
        adListener: AdLoadListener
    ): AdResult<View> {
        val adResult =
            if (
                //Is ad size adaptive only and is caching enabled
                phAdSize.sizeType in adaptiveSizeTypes && InterstitialAdManager.getInstance()
                    .configuration.get(Configuration.BANNER_CACHE_ENABLED)
            ) {
                cachedWidth = phAdSize.width

                // preloadNextBanner stores even a failure under the requested size, so a failed
                // preload can match here and be returned as a failure.
                val preloadedBanner = bannerState.value?.takeIf {
                    sizesMatch(phAdSize, it.size)
                }
                if (preloadedBanner != null) {
                    //Got preloaded result
                    preloadedBanner
                } else {
                    //Preloaded result not found. Make a new one and wait
                    log.debug("Preloaded result not found. waiting")
                    getBannerFromProvider(phAdSize)
                }
            } else {
                log.debug("getBanner()-> SizeType is not ADAPTIVE_ANCHORED or caching is  disabled")
                // Returns early, so the listener swap, the cache clear and the next preload below
                // do not happen on this path.
                return loadBanner(adUnitId, phAdSize, adListener)
            }

        if (adResult.result.isSuccess()) {
            val view = adResult.result.getOrNull()!!

            when (adsProvider) {
                // Replaces the listener set during loading so that later events reach the caller's
                // adListener; the cast assumes loadBanner built the view for the same provider.
                AdsProvider.ADMOB -> (view as AdView).adListener =
                    AdMobCachedBannerListener(adListener)

                AdsProvider.APPLOVIN -> (view as MaxAdView).setListener(AppLovinCachedBannerListener(adListener))
            }
            adListener.onAdLoaded()
        } else {
            val errorMessage = adResult.result.exceptionOrNull()?.message ?: ""
            // Error code 1 and an empty domain; the message is empty when the exception has none.
            adListener.onAdFailedToLoad(AdLoadError(1, errorMessage, "", null))
        }
        // Emptied so the same view is never handed out twice. The preload that follows does
        // nothing if another preload is still running.
        bannerState.value = null
        preloadNextBanner(phAdSize)
        isFirstLoad = false
        return adResult.result
    }

    suspend fun getBannerFromProvider(phAdSize: PHAdSize): AdResultContainer {
        var adResult: AdResultContainer? = null
        var attemptCount = 0

        // Any cached container reaching this point did not match the size, so its view is
        // destroyed before a new load.
        destroyBanner(bannerState.value)
        bannerState.value = null
        do {
            // The check comes before the increment, so two attempts run and the third check breaks
            // with attemptCount at 3.
            if (attemptCount++ >= 2) {
                //Timeout or fail
                break
            }
            //Make new ad in background
            preloadNextBanner(phAdSize)

            // On timeout, waitForBanner stores a failure container, so the first call below
            // returns at once.
            waitForBanner(10000)
            bannerState.first { it != null }

            log.debug("Wait is complete. Banner result is ready")
            val bannerResult = bannerState.value
            // A failure or a timeout ends the loop at once with a generic failure; only a size
            // mismatch leads to another attempt.
            adResult = if (bannerResult != null && bannerResult.result is AdResult.Success) {
                if (sizesMatch(phAdSize, bannerResult.size)) {
                    // Stored with the requested size, not the received one, so later sizesMatch
                    // checks against this request pass.
                    AdResultContainer(bannerResult.result, phAdSize)
                } else {
                    log.error("Banner size differs from requested. Requested:[$phAdSize] Received:[${bannerResult.size}]")
                    if (isFirstLoad) {
                        log.error("Please update 'ph_standard_banner_side_margin' attribute in SplashScreen theme")
                    }
                    //Clear set preloaded item because it has a wrong size
                    destroyBanner(bannerResult)
                    bannerState.value = null
                    null
                }
            } else {
                AdResultContainer(AdResult.Failure(IOException("Can't load banner")), null)
            }
        } while (adResult == null)

        // Reached only when both attempts returned a banner of the wrong size.
        if (adResult == null) {
            return AdResultContainer(
                AdResult.Failure(
                    IOException(
                        "Failed to load banner with attempts: $attemptCount"
                    )
                ),
                null
            )
        }
        return adResult
    }

    suspend fun loadBanner(
        adUnitId: String,
        phAdSize: PHAdSize,
        adListener: AdLoadListener
    ): AdResult<View> {
        log.debug("loadBanner()-> Loading banner with width: ${phAdSize.width}")
        return when (adsProvider) {
            AdsProvider.ADMOB -> {
                // Suspends until the load listener resumes the continuation. A setup exception
                // resumes it with a Failure, but only while the continuation is still active.
                suspendCancellableCoroutine { continuation ->
                    val context = application
                    try {
                        val adView = AdView(context)
                        // Falls back to the standard banner size when asAdSize returns null.
                        adView.adSize = phAdSize.asAdSize(context) ?: AdSize.BANNER
                        adView.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply { gravity = Gravity.CENTER }
                        adView.adUnitId = adUnitId
                        adView.onPaidEventListener = AdMobPaidEventListener(adView)
                        adView.adListener = AdMobBannerLoadListener(adListener, continuation, context, adView)
                        adView.loadAd(AdRequest.Builder().build())
                    } catch (e: Exception) {
                        if (continuation.isActive) continuation.resume(AdResult.Failure(e))
                    }
                }
            }

            AdsProvider.APPLOVIN -> {
                suspendCancellableCoroutine { continuation ->
                    val context = application
                    try {
                        // Every size type other than the three listed, including
                        // ADAPTIVE_ANCHORED, uses the BANNER format.
                        val adFormat = (when (phAdSize.sizeType) {
                            SizeType.BANNER -> MaxAdFormat.BANNER
                            SizeType.MEDIUM_RECTANGLE,
                            SizeType.INTERSTITIAL -> MaxAdFormat.MREC

                            else -> MaxAdFormat.BANNER
                        })

                        val adView = MaxAdView(adUnitId, adFormat, context).apply {
                            setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                            setRevenueListener(AppLovinRevenueListener)

                            // Full parent width; the height is 250dp for MREC formats and 50dp
                            // otherwise, matching the format chosen above.
                            layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                when (phAdSize.sizeType) {
                                    SizeType.MEDIUM_RECTANGLE,
                                    SizeType.INTERSTITIAL -> {
                                        AppLovinSdkUtils.dpToPx(context, 250)
                                    }

                                    else -> {
                                        AppLovinSdkUtils.dpToPx(context, 50)
                                    }
                                }
                            )
                            setListener(AppLovinBannerLoadListener(continuation, adListener, this, context))
                            id = ViewCompat.generateViewId()
                            loadAd()
                        }
                    } catch (e: Exception) {
                        if (continuation.isActive) {
                            continuation.resume(AdResult.Failure(e))
                        }
                    }
                }
            }
        }
    }

    // A loaded banner dropped from the cache is destroyed so it stops refreshing and frees its resources.
    private fun destroyBanner(container: AdResultContainer?) {
        when (val view = container?.result?.getOrNull()) {
            is AdView -> view.destroy()
            is MaxAdView -> view.destroy()
        }
    }

    fun preloadNextBanner(phAdSize: PHAdSize) {
        //Call only if not in progress
        if (isPreloading) return

        isPreloading = true

        // A new scope is created on each call and not kept, so nothing in this class cancels the
        // load.
        CoroutineScope(Dispatchers.Main).launch {
            val adResult = loadBanner(
                adUnitId, phAdSize,
                object : AdLoadListener() {
                    override fun onAdFailedToLoad(error: AdLoadError) {
                        log.error("onAdFailedToLoad()-> called. Error: $error")
                    }
                }
            )

            log.debug(
                "preloadNextBanner()-> Banner load finished with success: ${adResult.isSuccess()} Error: ${adResult.exceptionOrNull()}"
            )

            // Published with the requested size even when the load failed, which waiting
            // collectors then read.
            bannerState.value = AdResultContainer(adResult, phAdSize)
            isPreloading = false
        }
    }

    /**
     * Returns true if any result appears within the given number of milliseconds. Otherwise it
     * stores a failure container, so that code still waiting on bannerState resumes, and returns
     * false.
     */
    suspend fun waitForBanner(timeout: Long): Boolean {
        return withTimeoutOrNull(timeout) {
            bannerState.first { it != null }
            true
        } ?: run {
            log.error("Can't load banner. Timeout reached")
            bannerState.value =
                AdResultContainer(
                    AdResult.Failure(IOException("Can't load banner. Timeout reached")),
                    null
                )
            false
        }
    }

    val log by TimberLoggerProperty(BannerViewCache::class.java.simpleName)
}
