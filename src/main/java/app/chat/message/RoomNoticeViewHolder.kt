/*
 * Caches the child views of a room notice row, resolving every view once when the holder is
 * created.
 */
package app.chat.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class RoomNoticeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Construction fails with ClassCastException if the root is not a LinearLayout, and with a
     * null-check exception if any id below is absent.
     */
    val rootLayout = view as LinearLayout
    val avatarView: ImageView = view.findViewById(2131363158)
    val badgeView: ImageView = view.findViewById(2131363159)
    val topDividerView: View = view.findViewById(2131362247)
    val iconView: ImageView = view.findViewById(2131363337)
    val titleView: TextView = view.findViewById(2131365127)
    val subtitleView: TextView = view.findViewById(2131364986)
    val timeView: TextView = view.findViewById(2131365319)
    val countView: TextView = view.findViewById(2131362242)
    val separatorView: View = view.findViewById(2131363459)
    val amountView: TextView = view.findViewById(2131365480)
    val statusIconView: ImageView = view.findViewById(2131363334)
    val containerView: View = view.findViewById(2131363879)
}
