package app.settings.ui

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/**
 * One VIP privacy row: its container, switch and texts, and the hint shown while it is locked.
 */
data class PrivacyRow(
    val key: PrivacyKey,
    val container: LinearLayout,
    val toggle: SwitchCompat,
    val subtitleView: TextView,
    val titleView: TextView,
    val labelRes: Int,
)
