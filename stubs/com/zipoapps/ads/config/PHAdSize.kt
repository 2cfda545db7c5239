// Stand-in for the premium library's banner size: a size type with a width and height in pixels.
package com.zipoapps.ads.config

import android.content.Context
import unnamed.AdMobAdSize

data class PHAdSize(val sizeType: SizeType, val width: Int = 0, val height: Int = 0) {
    enum class SizeType { BANNER, MEDIUM_RECTANGLE, INTERSTITIAL, ADAPTIVE_ANCHORED }

    fun asAdSize(context: Context): AdMobAdSize? = if (width > 0) AdMobAdSize(width, height) else null
}
