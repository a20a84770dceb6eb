/*
 * Shows the supporters list as two kinds of rows: a SupporterItem is inflated from its own layout,
 * and every other row state is drawn in a padded plain TextView. getItemViewType splits on
 * SupporterItem, onCreateViewHolder builds the matching view, and onBindViewHolder fills it. The
 * same TextView can be recycled from one text row kind to another, so each bind resets its
 * gravity, click listener and top icon.
 */
package app.mirolix

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.agency.DateFormats as AmountFormats
import app.image.ImageLoader
import com.solvifen.app.R

/**
 * The supporters list of HostSupportersActivity (its `paginator`): the rows EarningsCallback's kind 18
 * builds from the supporters state (skeleton, error, empty, range caption, supporters, note). The error row
 * retries through [onRetry].
 */
class SupportersAdapter(private val onRetry: () -> Unit) :
    ListAdapter<Any, SupportersAdapter.Holder>(RowDiffCallback.KEY_DIFF) {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Rows are stored as Any items, so any ListState kind can be mixed into one list.
     */
    fun submit(rows: List<ListState>) = submitList(rows)

    /**
     * Only SupporterItem gets its own layout; every other row, including an unknown kind, becomes
     * a text row.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is SupporterItem) TYPE_SUPPORTER else TYPE_TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        if (viewType == TYPE_SUPPORTER) {
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_host_supporter, parent, false))
        } else {
            // Converts 16dp to pixels; at density 2.0 this gives 32 px at the sides and 16 px at
            // the top and bottom.
            val pad = (16 * parent.resources.displayMetrics.density).toInt()
            Holder(TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(pad, pad / 2, pad, pad / 2)
            })
        }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = getItem(position)
        // Supporter rows return early, so the resets below touch only text views.
        if (row is SupporterItem) return bindSupporter(holder.itemView, row)
        val text = holder.itemView as TextView
        val context = text.context
        // A recycled view may still be centered or hold the retry listener from an error row.
        text.gravity = Gravity.START
        text.setOnClickListener(null)
        text.text = when (row) {
            is CaptionRangeKey -> row.start + "\n" + row.end
            is NoteItem -> row.text
            is EmptyStateRow -> {
                text.gravity = Gravity.CENTER
                text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, row.icon, 0, 0)
                row.title + "\n" + row.body
            }
            is ErrorState2 -> {
                text.gravity = Gravity.CENTER
                text.setOnClickListener { onRetry() }
                context.getString(R.string.host_supporters_load_failed)
            }
            else -> {
                text.gravity = Gravity.CENTER
                context.getString(R.string.host_supporters_loading)
            }
        }
        // Clears a top icon that an empty-state row may have left on this recycled view.
        if (row !is EmptyStateRow) text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    }

    private fun bindSupporter(view: View, row: SupporterItem) {
        val supporter = row.supporter
        view.findViewById<TextView>(R.id.supporterRank).text = supporter.rank.toString()
        ImageLoader.load(view.findViewById<ImageView>(R.id.supporterAvatar), supporter.avatar, R.drawable.bg_avatar_placeholder)
        // When the name is null, the user id is shown instead.
        view.findViewById<TextView>(R.id.supporterName).text = supporter.name ?: supporter.userId.toString()
        view.findViewById<TextView>(R.id.supporterAmount).text =
            view.context.getString(R.string.host_supporters_amount, AmountFormats.formatAmount(supporter.amount), row.sharePercent)
        // toInt truncates, so a fraction of 0.257 gives a progress of 25.
        view.findViewById<ProgressBar>(R.id.supporterShare).progress = (row.fraction * 100).toInt()
    }

    private companion object {
        const val TYPE_TEXT = 0
        const val TYPE_SUPPORTER = 1
    }
}
