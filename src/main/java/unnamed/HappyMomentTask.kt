package unnamed

import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The happy moment: after delayMillis it shows the interstitial and ends the pending state.
 * requestCode and completion keep the caller's form; -1 and null ask for neither.
 */
class HappyMomentTask(
    private val delayMillis: Long,
    private val manager: InterstitialAdManager,
    private val activity: AppCompatActivity,
    @Suppress("UNUSED_PARAMETER") requestCode: Int,
    private val onAdClosed: (() -> Unit)?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // delay is cancellable: if the scope is cancelled here, no ad is shown and pending stays
        // true.
        delay(delayMillis)
        manager.showAd(activity, onAdClosed, false, true)
        // Cleared only after showAd returns, so pending covers the whole wait and the show.
        manager.state.pending = false
    }
}
