/*
 * Wires a table screen's views inside root: a list fed by the adapter from table, three header
 * labels and widths taken from its columns, a placeholder with icon, message and action view, and
 * a loading footer. bind() configures the list and header and can be called again, because it
 * swaps any earlier scroll listener for a fresh one of kind 0, which calls onSortClick when a
 * downward scroll nears the list's end. The visibility setters then switch between placeholder and
 * list, and show or hide the action view and the footer independently.
 */
package app.logtable

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.refresh.DividerItemDecoration
import app.voice.room.SeatApplyClickListener

class LogTableViewHolder(val root: View, val table: AdapterBinding, val onSortClick: () -> Unit, val onFilterClick: () -> Unit) {
    val recyclerView: RecyclerView = root.findViewById(2131364069)
    val placeholderView: View = root.findViewById(2131362709)
    val iconView: ImageView = root.findViewById(2131362708)
    val messageView: TextView = root.findViewById(2131362710)
    val actionView: View = root.findViewById(2131362704)
    val loadingView: View = root.findViewById(2131363578)
    val titleView: TextView = root.findViewById(2131363025)
    val noteView: TextView = root.findViewById(2131363024)
    val valueView: TextView = root.findViewById(2131363023)
    /**
     * Kept so the next bind() can remove this exact listener before adding a new one.
     */
    var scrollListener: TableScrollListener? = null

    fun setBottomPadding(bottom: Int) {
        recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, bottom)
    }

    fun bind() {
        val ctx = root.context
        val layoutManager = LinearLayoutManager(ctx)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = table.adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Repeated bind() calls would otherwise stack one divider decoration per call.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(DividerItemDecoration(ctx, ctx.resources.getDimension(2131165579)))
        }

        val columns = table.columns
        titleView.text = ctx.getString(columns.start)
        // A null middle label leaves the note view blank instead of failing the string lookup.
        val note = columns.mid?.let { ctx.getString(it) } ?: ""
        noteView.text = note
        valueView.text = ctx.getString(columns.end)
        noteView.layoutParams.width = ctx.resources.getDimensionPixelSize(columns.midWidth)
        valueView.layoutParams.width = ctx.resources.getDimensionPixelSize(2131165576)
        iconView.setImageResource(2131232324)
        val action = SeatApplyClickListener(this, 14)
        actionView.setOnClickListener(action)
        // Removing the previous listener first means one scroll triggers onSortClick once, not
        // once per earlier bind().
        val oldListener = scrollListener
        if (oldListener != null) {
            recyclerView.removeOnScrollListener(oldListener)
        }
        // Kind 0 fires onSortClick on a downward scroll once the last visible position reaches
        // itemCount - 3, e.g. position 17 of 20 items.
        val newListener = TableScrollListener(this, 0)
        scrollListener = newListener
        recyclerView.addOnScrollListener(newListener)
    }

    fun canScrollUp(): Boolean {
        // A hidden list reports false even if its content could scroll, so only a visible list
        // counts.
        return recyclerView.visibility == View.VISIBLE && recyclerView.canScrollVertically(-1)
    }

    fun setHeaderVisible(visible: Boolean) {
        actionView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMessage(message: CharSequence?) {
        val ctx = root.context
        // A null message falls back to the table's empty-state string.
        val msg = message ?: ctx.getString(table.emptyStringRes)
        messageView.text = msg
    }

    /**
     * Placeholder and list are kept mutually exclusive: exactly one of them is visible after each
     * call.
     */
    fun setPlaceholderVisible(visible: Boolean) {
        placeholderView.visibility = if (visible) View.VISIBLE else View.GONE
        recyclerView.visibility = if (!visible) View.VISIBLE else View.GONE
    }

    fun setFooterVisible(visible: Boolean) {
        loadingView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
