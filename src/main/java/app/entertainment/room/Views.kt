/*
 * Groups a card view and a RecyclerView as one value.
 */
package app.entertainment.room

import android.view.View
import androidx.recyclerview.widget.RecyclerView

data class Views(
    val card: View,
    val recycler: RecyclerView
)
