/*
 * Caches the views of a simple message row, looked up once at creation, for callers to fill; it
 * has no bind logic of its own.
 */
package app.chat.message

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

internal class SimpleMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The inflated root must be a LinearLayout, otherwise construction throws ClassCastException.
     */
    val container: LinearLayout = itemView as LinearLayout
    val leftIcon: ImageView = itemView.findViewById(R.id.left_icon)
    val rightIcon: ImageView = itemView.findViewById(R.id.right_icon)
    val topDivider: View = itemView.findViewById(R.id.top_divider)
    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    val titleText: TextView = itemView.findViewById(R.id.tv_content)
}
