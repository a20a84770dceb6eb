/*
 * Looks up the views of a list row once per holder: an icon, a check mark, a title, a subtitle and
 * a count.
 */
package app.chat2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)
    val checkIcon: ImageView = view.findViewById(R.id.check)
    /**
     * Taken as the check icon's direct parent, which this cast requires to be a View.
     */
    val checkContainer: View = checkIcon.parent as View
    val titleView: TextView = view.findViewById(R.id.title)
    val subtitleView: TextView = view.findViewById(R.id.subtitle)
    val countView: TextView = view.findViewById(R.id.count)
}
