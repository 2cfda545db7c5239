// Stand-in for the premium library's ad and billing manager: billing answers unpaid, and the
// interstitial, always ready, is a plain placeholder.
package unnamed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

class InterstitialAdManager private constructor() {
    class State {
        var pending = false
    }

    val state = State()
    val configuration = Configuration()

    /** Billing answers unpaid; only a test's own call sets this. */
    var purchased = false
    var premiumOfferingSource: String? = null

    fun isAdReady() = true

    fun showAd(activity: Activity, onAdClosed: (() -> Unit)?, delayed: Boolean, respectCapping: Boolean) {
        Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(TextView(activity).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
            })
            setOnDismissListener { onAdClosed?.invoke() }
            show()
        }
    }

    companion object {
        private val manager = InterstitialAdManager()

        fun getInstance() = manager

        @JvmStatic
        fun showPremiumOffering(manager: InterstitialAdManager, source: String) {
            manager.premiumOfferingSource = source
        }
    }
}
