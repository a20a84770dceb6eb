package common

import android.graphics.Typeface

/**
 * Shared text face of the home screen's segmented tabs (HomeScopeSwitchView): the system sans
 * serif at medium weight, created once.
 */
object TimelineState {
    @JvmField
    val typeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
}
