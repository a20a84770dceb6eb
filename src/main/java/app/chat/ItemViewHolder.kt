/*
 * Holds one list row's views, each looked up by id once when the holder is built, along with the
 * GiftSelectHandler that the row's clicks are handed to.
 */
package app.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(
    view: View,
    @JvmField val onClick: GiftSelectHandler,
) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup runs in the constructor, so the row view must contain all six ids or
     * construction fails here rather than at first use.
     */
    @JvmField val avatarImage: ImageView = view.findViewById(2131363219)
    @JvmField val nameText: TextView = view.findViewById(2131365169)
    @JvmField val subtitleText: TextView = view.findViewById(2131365170)
    @JvmField val leftIcon: ImageView = view.findViewById(2131363164)
    @JvmField val rightIcon: ImageView = view.findViewById(2131363165)
    @JvmField val divider: View = view.findViewById(2131365659)
}
