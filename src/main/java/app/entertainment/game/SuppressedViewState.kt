/*
 * Pairs a view with a visibility value and an alpha value.
 */
package app.entertainment.game

import android.view.View

internal data class SuppressedViewState(
    val view: View,
    val visibility: Int,
    val alpha: Float
)
