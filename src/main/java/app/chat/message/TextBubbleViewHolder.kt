/*
 * Caches one text bubble's content view and caps its width at 80% of the screen, e.g. 864 px on a
 * 1080 px display.
 */
package app.chat.message

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

class TextBubbleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById<TextView>(R.id.tvContent).apply {
        maxWidth = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
    }
}
