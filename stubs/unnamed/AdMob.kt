// Stand-in for AdMob's banner view, ad size, ad request and the listeners they take: a load shows a
// plain placeholder banner on the main looper, or fails for a blank ad unit id.
package unnamed

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.TextView

class AdMobAdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdMobAdSize(320, 50)
    }
}

class AdMobAdRequest(val builder: Builder) {
    class Builder
}

abstract class AdMobAdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(code: Int, message: String) {}
}

fun interface AdMobOnPaidEventListener {
    fun onPaidEvent(valueMicros: Long)
}

class AdMobBannerView(context: Context) : TextView(context) {
    var adSize: AdMobAdSize = AdMobAdSize.BANNER
    var adUnitId: String = ""
    var adListener: AdMobAdListener? = null
    var onPaidEventListener: AdMobOnPaidEventListener? = null

    fun loadAd(request: AdMobAdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isBlank()) {
                adListener?.onAdFailedToLoad(1, "Ad unit id is blank")
            } else {
                text = "Ad ${adSize.width}x${adSize.height}"
                setBackgroundColor(Color.LTGRAY)
                adListener?.onAdLoaded()
            }
        }
    }

    fun destroy() {
        adListener = null
        onPaidEventListener = null
    }

    // The placeholder earns nothing when it is shown.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onPaidEventListener?.onPaidEvent(0)
    }
}
