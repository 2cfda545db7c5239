// Stand-in for AppLovin MAX's ad formats and the listener types its banner view takes.
package com.applovin.mediation

enum class MaxAdFormat { BANNER, MREC }

interface MaxAdViewAdListener {
    fun onAdLoaded()

    fun onAdLoadFailed(adUnitId: String, code: Int, message: String)
}

fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(adUnitId: String, revenue: Double)
}
