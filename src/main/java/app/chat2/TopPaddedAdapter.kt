/*
 * Supplies a RecyclerView section of zero or one placeholder row, switched by isShown. Each bind
 * reapplies the top padding in pixels and then hands the row, wrapped as a RowView, to binder.
 */
package app.chat2

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.audience.RecyclerItemHolder
import kotlin.jvm.functions.Function1

// 至多一行的占位列表，顶部内边距按 dp 换算
class TopPaddedAdapter(val topPaddingDp: Float, val binder: Function1<Any?, Any?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nothing here notifies the adapter when this changes, so the row count updates only after the
     * caller notifies.
     */
    var isShown: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val createPlaceholder = HomeRoomCache2.createPlaceholder(parent.context, topPaddingDp)
        return RecyclerItemHolder(createPlaceholder.root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        val density = itemView.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 12dp at density 2.75 gives
        // 33.5, so the padding is 33.
        val targetTop = (topPaddingDp * density + 0.5f).toInt()
        if (itemView.paddingTop != targetTop) itemView.setPadding(itemView.paddingLeft, targetTop, itemView.paddingRight, itemView.paddingBottom)
        // The placeholder root must be a LinearLayout, or this cast throws ClassCastException.
        binder.invoke(RowView(itemView as LinearLayout))
    }

    override fun getItemCount(): Int {
        return if (isShown) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return 2002
    }
}
