// Stand-in for the premium library's banner size: a size type with a width and height in pixels.
package com.zipoapps.ads.config

import android.content.Context
import com.google.android.gms.ads.AdSize

data class PHAdSize(val sizeType: SizeType, val width: Int = 0, val height: Int = 0) {
    enum class SizeType { BANNER, MEDIUM_RECTANGLE, INTERSTITIAL, ADAPTIVE_ANCHORED }

    fun asAdSize(context: Context): AdSize? = if (width > 0) AdSize(width, height) else null
}
