/*
 * Caches the child views of an image-style chat row once per holder, so binding code reads these
 * fields instead of searching the layout on each bind.
 */
package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class ImageMessageViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Throws ClassCastException at construction unless the inflated root is a LinearLayout.
     */
    val rootLayout = view as LinearLayout
    /**
     * A missing id gives null, and the non-null property type makes Kotlin throw right away.
     */
    val avatarView: ImageView = view.findViewById(2131363158)
    val badgeView: ImageView = view.findViewById(2131363159)
    val topDividerView: View = view.findViewById(2131362247)
    val bottomDividerView: View = view.findViewById(2131362248)
    val titleView: TextView = view.findViewById(2131365540)
    val separatorView: View = view.findViewById(2131363459)
    val timeView: TextView = view.findViewById(2131365480)
    val leftIconView: ImageView = view.findViewById(2131363368)
    val rightIconView: ImageView = view.findViewById(2131363334)
    val containerView: View = view.findViewById(2131363879)
}
