/*
 * Robolectric tests of BannerViewCache for both ad providers. Each cache is built through
 * newCache, which sets the static cachedWidth first, and banners are fetched through getBanner,
 * which launches the suspending call on the main dispatcher and then idles the looper so that it
 * finishes. One listener per test instance counts loads and keeps the latest error, so its counts
 * add up over every fetch in a test.
 */
package unnamed

import android.os.Looper
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdView
import com.zipoapps.ads.config.PHAdSize
import com.zipoapps.ads.config.PHAdSize.SizeType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.Configuration.AdsProvider

/** The banner cache's jobs; the coroutines run on the paused main looper, which the tests drive. */
@RunWith(RobolectricTestRunner::class)
class BannerViewCacheTest {
    private val listener = object : AdLoadListener() {
        var loaded = 0
        var error: AdLoadError? = null

        override fun onAdLoaded() {
            loaded++
        }

        override fun onAdFailedToLoad(error: AdLoadError) {
            this.error = error
        }
    }

    /**
     * cachedWidth is static, so it is set before each construction; it is the width the cache
     * preloads for, which the tests below rely on.
     */
    private fun newCache(provider: AdsProvider, adUnitId: String, width: Int): BannerViewCache {
        BannerViewCache.cachedWidth = width
        return BannerViewCache(provider, RuntimeEnvironment.getApplication(), adUnitId)
    }

    private fun getBanner(cache: BannerViewCache, size: PHAdSize): AdResult<View> {
        var result: AdResult<View>? = null
        // If the coroutine has not finished after idling, result is still null and the !! fails
        // the test.
        CoroutineScope(Dispatchers.Main).launch { result = cache.getBanner(cache.adUnitId, size, listener) }
        shadowOf(Looper.getMainLooper()).idle()
        return result!!
    }

    @Test
    fun handsOutPreloadedBannerAndRefillsForBothProviders() {
        for (provider in AdsProvider.values()) {
            val cache = newCache(provider, "unit", 360)
            // Lets the preload started by the constructor finish.
            shadowOf(Looper.getMainLooper()).idle()
            val preloaded = cache.bannerState.value!!.result.getOrNull()!!

            val result = getBanner(cache, PHAdSize(SizeType.ADAPTIVE_ANCHORED, 360))

            // The caller gets the very view that was preloaded.
            assertSame(preloaded, result.getOrNull())
            when (provider) {
                // Once handed out, the view's listener is the cached-banner listener that passes
                // later events on to the caller.
                AdsProvider.ADMOB -> assertEquals(AdMobCachedBannerListener::class.java, (preloaded as AdView).adListener!!.javaClass)
                AdsProvider.APPLOVIN -> assertEquals(AppLovinCachedBannerListener::class.java, (preloaded as MaxAdView).listener.javaClass)
            }
            // The cache now holds a different banner, the refill.
            assertNotSame(preloaded, cache.bannerState.value!!.result.getOrNull())
        }
        // Two loads in all, one for each provider's hand-out.
        assertEquals(2, listener.loaded)
    }

    @Test
    fun preloadAtAnotherWidthIsDroppedAndRetried() {
        val cache = newCache(AdsProvider.ADMOB, "unit", 300)

        // A 360 request against a 300 preload ends in a new banner at the requested width.
        val result = getBanner(cache, PHAdSize(SizeType.ADAPTIVE_ANCHORED, 360))

        assertEquals(360, (result.getOrNull() as AdView).adSize.width)
        // One load is reported to the caller, for the banner it got.
        assertEquals(1, listener.loaded)
    }

    @Test
    fun nonAdaptiveSizeLoadsDirectlyAndLeavesCache() {
        val cache = newCache(AdsProvider.APPLOVIN, "unit", 360)
        shadowOf(Looper.getMainLooper()).idle()
        val cached = cache.bannerState.value

        // A medium rectangle is not adaptive, so it is loaded on its own as an MREC.
        val result = getBanner(cache, PHAdSize(SizeType.MEDIUM_RECTANGLE))

        assertEquals(MaxAdFormat.MREC, (result.getOrNull() as MaxAdView).adFormat)
        assertEquals(1, listener.loaded)
        // The cached state object is left untouched.
        assertSame(cached, cache.bannerState.value)
    }

    @Test
    fun blankAdUnitIdFails() {
        val cache = newCache(AdsProvider.ADMOB, "", 360)

        // Through the cache, AdMob reports code 1 for the blank unit id.
        val cached = getBanner(cache, PHAdSize(SizeType.ADAPTIVE_ANCHORED, 360))
        assertTrue(cached.exceptionOrNull() != null)
        assertEquals(1, listener.error!!.code)

        // A plain banner size bypasses the cache, and AppLovin reports -1.
        val direct = getBanner(newCache(AdsProvider.APPLOVIN, "", 360), PHAdSize(SizeType.BANNER))
        assertTrue(direct.exceptionOrNull() != null)
        // error holds only the latest failure, so the second fetch overwrote the first.
        assertEquals(-1, listener.error!!.code)
        // Neither failure counts as a load.
        assertEquals(0, listener.loaded)
    }
}
