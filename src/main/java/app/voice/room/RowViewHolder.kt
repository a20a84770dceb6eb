/*
 * Holds one list row's title and badge views, looked up once when the holder is built so that
 * binding needs no further view searches.
 */
package app.voice.room

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

internal class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        val titleView: TextView = view.findViewById(R.id.tvItemTitle)
        @JvmField
        val badgeView: View =
            view.findViewById(R.id.transportStatusText)
}
