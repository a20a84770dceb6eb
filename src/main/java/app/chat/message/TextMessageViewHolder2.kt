/*
 * Holds the single text view of a plain text row, looked up once per holder.
 */
package app.chat.message

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class TextMessageViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById(2131365434)
}
