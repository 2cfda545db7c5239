/*
 * Boolean flags by key; absent keys read false, and the default enables the banner cache.
 */
package unnamed

class Configuration(private val values: Map<String, Boolean> = mapOf(BANNER_CACHE_ENABLED to true)) {
    enum class AdsProvider { ADMOB, APPLOVIN }

    fun get(key: String): Boolean = values[key] ?: false

    companion object {
        const val BANNER_CACHE_ENABLED = "banner_cache_enabled"
    }
}
