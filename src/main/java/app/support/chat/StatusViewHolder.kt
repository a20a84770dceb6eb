/*
 * Looks up the status row's TextView once, so the statusText id must exist in the layout.
 */
package app.support.chat

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.solvifen.app.R

class StatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.statusText)
}
