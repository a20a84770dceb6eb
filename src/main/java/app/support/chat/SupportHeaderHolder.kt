/*
 * Holds this adapter so binding code can reach its header text provider and option callback, and
 * looks up the title and options container once per holder.
 */
package app.support.chat

import com.solvifen.app.R
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class SupportHeaderHolder(
    val adapter: SupportChatAdapter,
    view: View,
) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.headerTitle)
    val optionsContainer: LinearLayout = view.findViewById(R.id.optionsContainer)
}
