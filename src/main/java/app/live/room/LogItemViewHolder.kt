/*
 * Caches the five child views of one log row when the holder is created, so an adapter can bind
 * the icon, message, cover image and time without repeated view lookups.
 */
package app.live.room

import com.solvifen.app.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class LogItemViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {
    val rowView: View = itemView.findViewById(R.id.log_row)
    val iconView: ImageView = itemView.findViewById(R.id.icon_log)
    val messageText: TextView = itemView.findViewById(R.id.text_message)
    val coverView: ImageView = itemView.findViewById(R.id.img_cover)
    val timeText: TextView = itemView.findViewById(R.id.text_timestamp)
}
