/*
 * Looks up the typing row's TextView once, so the typingText id must exist in the layout.
 */
package app.support.chat

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.solvifen.app.R

class TypingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.typingText)
}
