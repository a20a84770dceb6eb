package app.mirolix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.network.model.MiroLixHistoryItemDto

/**
 * The list of the host centre's paged screens (MiroLixArchiveActivity, HostEarningsActivity): rows of a title and a
 * detail, then a footer that shows a next page loading or, after a failed page, retries it. [onRetry] reloads the
 * page, [onLoadMore] asks for the next one when the footer shows, [onItemClick] opens an archive row; the earnings
 * page hands its empty-state and supporters actions last: an [Row.emptyAction] row runs [onEmptyAction], a
 * [Row.supporters] row opens the supporters.
 */
class MiroLixAdapter(
    val onRetry: () -> Unit,
    val onLoadMore: () -> Unit,
    val onItemClick: (MiroLixHistoryItemDto) -> Unit = {},
    val onEmptyAction: () -> Unit = {},
    val onSupporters: () -> Unit = {},
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A row: its two lines and, for an archive row, the item it opens; a [retry] row reloads the page. */
    data class Row(
        val title: String,
        val detail: String,
        val item: MiroLixHistoryItemDto? = null,
        val retry: Boolean = false,
        val supporters: Boolean = false,
        val emptyAction: Boolean = false,
    )

    private var rows: List<Row> = emptyList()

    /** null: no footer; false: a next page is loading; true: the next page failed (tap to retry). */
    private var footerFailed: Boolean? = null

    fun submit(rows: List<Row>, footerFailed: Boolean?) {
        this.rows = rows
        this.footerFailed = footerFailed
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size + if (footerFailed != null) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < rows.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_host_list_row else R.layout.item_host_list_footer
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position < rows.size) {
            val row = rows[position]
            view.findViewById<TextView>(R.id.host_row_title).text = row.title
            val detail = view.findViewById<TextView>(R.id.host_row_detail)
            detail.text = row.detail
            detail.visibility = if (row.detail.isEmpty()) View.GONE else View.VISIBLE
            val item = row.item
            view.setOnClickListener(
                when {
                    item != null -> View.OnClickListener { onItemClick(item) }
                    row.retry -> View.OnClickListener { onRetry() }
                    row.supporters -> View.OnClickListener { onSupporters() }
                    row.emptyAction -> View.OnClickListener { onEmptyAction() }
                    else -> null
                }
            )
            return
        }
        val failed = footerFailed == true
        view.findViewById<TextView>(R.id.host_row_title).setText(if (failed) R.string.retry else R.string.host_center_loading)
        view.setOnClickListener(if (failed) View.OnClickListener { onLoadMore() } else null)
        // Reaching the loading footer asks for the next page, after this layout pass (the answer resubmits the list).
        if (!failed) view.post { onLoadMore() }
    }
}
