/*
 * Carries an ad load's outcome as Success with a value or Failure with an exception; each accessor
 * returns null for the other case, and AdLoadListener's hooks do nothing unless overridden.
 */
package unnamed

sealed class AdResult<out T> {
    data class Success<out T>(val value: T) : AdResult<T>()
    data class Failure(val exception: Exception) : AdResult<Nothing>()

    fun isSuccess(): Boolean = this is Success

    fun getOrNull(): T? = (this as? Success)?.value

    fun exceptionOrNull(): Exception? = (this as? Failure)?.exception
}

open class AdLoadListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: AdLoadError) {}
}

data class AdLoadError(val code: Int, val message: String, val domain: String, val cause: AdLoadError?)
