package app.support.chat

import android.view.View
import android.widget.TextView
import app.core.recycler.BaseViewHolder
import com.solvifen.app.R

/**
 * Holder for status rows; the layout must contain statusText.
 */
class StatusViewHolder(view: View) : BaseViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.statusText)
}
