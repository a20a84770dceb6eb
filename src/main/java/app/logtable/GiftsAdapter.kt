/*
 * Shows log rows or gift summaries in one list, chosen by viewType. Creation and binding read the
 * current viewType on each call: 0 binds LogRow items into LogViewHolder, and any other value
 * binds GiftSummaryModel items into ProfileHolder. The diff callback is fixed at construction from
 * the initial value: GiftsPalette for 1, RecordDiffCallback otherwise. Items must match the mode,
 * or the casts in the bind methods fail. resId is read as a dimension for the log divider width,
 * or inflated as the gift cell layout.
 */
package app.logtable

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.badge.GiftSummaryModel
import app.profile.ui.GiftsPalette
import app.profile.ui.ProfileHolder
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.solvifen.app.R

class GiftsAdapter(
    val resId: Int = 2131165577,
    var viewType: Int = 0
) : ListAdapter<Any, RecyclerView.ViewHolder>(
    when (viewType) {
        VIEW_TYPE_GIFTS -> GiftsPalette
        else -> RecordDiffCallback.INSTANCE
    } as DiffUtil.ItemCallback<Any>
) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            VIEW_TYPE_PORTFOLIO -> bindPortfolio(holder as LogViewHolder, position)
            else -> bindGifts(holder as ProfileHolder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The framework's viewType argument is ignored, so every holder follows this.viewType.
        return when (this.viewType) {
            VIEW_TYPE_PORTFOLIO -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(2131558811, parent, false)
                val dividerMargin = parent.context.resources.getDimensionPixelSize(resId)
                LogViewHolder(view, dividerMargin)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(resId, parent, false)
                ProfileHolder(view)
            }
        }
    }

    private fun bindGifts(holder: ProfileHolder, position: Int) {
        val item = getItem(position) as GiftSummaryModel
        // If normalizing gives null, the raw icon string is loaded.
        val iconUrl = item.icon.let { AppUtils.normalizeMediaUrl(it) ?: it }
        val iv = holder.icon
        Glide.with(iv.context).load(iconUrl)
            .placeholder(R.drawable.icons8_invalid_name_94).error(R.drawable.icons8_invalid_name_94)
            .into(iv)
        holder.title.text = item.name
        holder.subtitle.text = holder.itemView.context.getString(R.string.gift_count_fmt, item.count.toString())
    }

    private fun bindPortfolio(holder: LogViewHolder, position: Int) {
        val row = getItem(position) as LogRow

        holder.titleView.text = row.title

        holder.subtitleView.apply {
            text = row.subtitle
            visibility = if (row.subtitle.isBlank()) View.GONE else View.VISIBLE
            textDirection = View.TEXT_DIRECTION_LTR
        }

        val midText = row.mid
        holder.midView.apply {
            text = midText.orEmpty()
            // The divider and mid hide only for a null mid. An empty string still shows them, with
            // INVISIBLE keeping their space.
            holder.divider.visibility = if (midText == null) View.INVISIBLE else View.VISIBLE
            visibility = if (midText == null) View.INVISIBLE else View.VISIBLE
            // An icon of 0 means no end drawable, so a row without one clears a drawable left by a
            // recycled row.
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, row.midIcon, 0)
            textDirection = View.TEXT_DIRECTION_LTR
        }

        holder.amountView.apply {
            text = row.amount
            // A null amountColor restores the color the holder captured from its layout, so a
            // recycled holder does not keep a previous row's color.
            setTextColor(row.amountColor ?: holder.defaultAmountColor)
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, row.amountIcon, 0)
            textDirection = View.TEXT_DIRECTION_LTR
        }

        holder.amountNoteView.apply {
            text = row.amountNote ?: ""
            visibility = if (row.amountNote.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        holder.itemView.apply {
            // A null listener clears the one from a recycled row. Clearing it does not reset
            // clickability, so the next line sets that explicitly.
            setOnClickListener(row.onClick?.let { onClick -> View.OnClickListener { onClick() } })
            isClickable = row.onClick != null
        }
    }

    companion object {
        private const val VIEW_TYPE_PORTFOLIO = 0
        private const val VIEW_TYPE_GIFTS = 1
    }
}
