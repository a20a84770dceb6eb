/*
 * Holder for a title row, looking up its one TextView once when built.
 */
package app.chat

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField val titleView: TextView = view.findViewById(2131365468)
}
