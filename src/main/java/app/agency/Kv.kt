/*
 * A key-value display row; by default it has a gray, bold value and no icon.
 */
package app.agency

import com.solvifen.app.R

data class Kv(
    val key: String,
    val value: CharSequence,
    val valueColor: Int = R.color.color_gray_700,
    val icon: Int? = null,
    val bold: Boolean = true
)
