package app.support.chat

import android.view.View
import android.widget.TextView
import app.core.recycler.BaseViewHolder
import com.solvifen.app.R

/**
 * Holder for the typing indicator row; the layout must contain typingText.
 */
class TypingViewHolder(view: View) : BaseViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.typingText)
}
