// Stand-in for AdMob's banner view, ad size, ad request and the listeners they take: a load shows a
// plain placeholder banner on the main looper, or fails for a blank ad unit id.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.TextView

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

class AdRequest(val builder: Builder) {
    class Builder {
        fun build() = AdRequest(this)
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(code: Int, message: String) {}
}

fun interface OnPaidEventListener {
    fun onPaidEvent(valueMicros: Long)
}

class AdView(context: Context) : TextView(context) {
    /**
     * Reassigning is allowed here, unlike AdMob, where setting the size or ad unit id twice
     * throws.
     */
    var adSize: AdSize = AdSize.BANNER
    var adUnitId: String = ""
    var adListener: AdListener? = null
    var onPaidEventListener: OnPaidEventListener? = null

    fun loadAd(request: AdRequest) {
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
