package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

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
        delay(delayMillis)
        manager.showAd(activity, onAdClosed, false, true)
        manager.state.pending = false
    }
}

object CoroutineLauncher {
    /**
     * Launches block in scope; bit 1 of defaults leaves the context to the scope.
     */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, defaults: Int): Job =
        scope.launch(if (defaults and 1 != 0 || context == null) EmptyCoroutineContext else context, block = block)
}

object LifecycleScopeProvider {
    @JvmStatic
    fun get(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope
}
