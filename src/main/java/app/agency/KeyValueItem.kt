package app.agency

import androidx.annotation.ColorRes
import com.solvifen.app.R

/**
 * One key/value line of an agency details card (bindRowList): the label, its value, the value's colour resource and
 * whether the value is bold.
 */
data class KeyValueItem(
    val key: String,
    val value: String,
    @ColorRes val valueColor: Int = R.color.text_primary,
    val bold: Boolean = false,
)
