package app.mirolix

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.refresh.PullRefreshController
import com.solvifen.app.R
import com.solvifen.app.feature.host.ui.HostEarningsActivity
import files.WithdrawSelectionBinding
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Index 0 gives the factory, 1 the store, any other the creation extras (the three producers of `by viewModels()`).
 * Built over the page's binding (index -1), it is the earnings page's controller: back, pull refresh and the list,
 * the date filter that [setup] returns, and [render] shows the view model's state.
 */
internal class EarningsAccessor(private val activity: HostEarningsActivity, private val index: Int) : () -> Any? {
        override fun invoke() = when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }

    private var binding: WithdrawSelectionBinding? = null
    private var calendarTitleRes = 0
    private var adapter: MiroLixAdapter? = null
    private var pullRefresh: PullRefreshController? = null

    constructor(
        activity: HostEarningsActivity,
        root: WithdrawSelectionBinding,
        calendarTitleRes: Int,
        adapter: MiroLixAdapter,
        refreshPage: () -> Unit,
        loadMorePage: () -> Unit,
    ) : this(activity, -1) {
        binding = root
        this.calendarTitleRes = calendarTitleRes
        this.adapter = adapter
        root.pageTitle.setText(R.string.host_center_agency_earnings)
        root.pageBack.setOnClickListener { activity.finish() }
        val list = root.pageList
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        // The controller reports the pull offset through its last callback; this page has nothing to move with it.
        pullRefresh = common.setupPullRefresh(
            root.pageRefresh, root.pageRefreshContent, root.pageRefreshDots, refreshPage,
            { list.canScrollVertically(-1) }, {},
        )
        // Scrolling to the end of the list asks for the next page.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMorePage()
            }
        })
    }

    /** The range filter of the page: [today] bounds the calendar, [onReload] reloads the range shown, [onRange] picks one. */
    fun setup(today: () -> LocalDate, onReload: () -> Unit, onRange: (HostRange) -> Unit): EarningsDateFilter {
        val view = binding!!.root.findViewById<TextView>(R.id.host_list_range)
        return EarningsDateFilter(activity, view, calendarTitleRes, today, onReload, onRange)
    }

    /**
     * Summary (with its top supporters) for a positive total and history when items stand; with none, loading, then
     * failure (tap to retry), then the empty range, today's with its supporters button.
     */
    fun render(state: HostEarningsState) {
        if (!state.loading) pullRefresh?.scheduleHide()
        val rows = ArrayList<MiroLixAdapter.Row>()
        val summary = state.summary
        when {
            state.items.isNotEmpty() -> {
                // The summary and the top supporters stand only for a positive total.
                if (summary != null && summary.total > 0) {
                    rows += MiroLixAdapter.Row(
                        activity.getString(R.string.host_center_earnings_range_caption, state.range.from.toString(), state.range.to.toString()),
                        summary.total.toString(),
                    )
                    // The top supporters of the range; the row opens all of them.
                    if (summary.supporters.isNotEmpty()) {
                        rows += MiroLixAdapter.Row(
                            activity.getString(R.string.host_center_supporters_action),
                            summary.supporters.take(3).joinToString(" · ") { it.name ?: it.userId.toString() },
                            supporters = true,
                        )
                    }
                }
                rows += MiroLixAdapter.Row(activity.getString(R.string.host_center_earnings_history), "")
                val zone = ZoneId.systemDefault()
                state.items.forEach { item ->
                    val day = Instant.ofEpochSecond(item.createdAt).atZone(zone).toLocalDate()
                    rows += MiroLixAdapter.Row(item.fromUserName ?: item.kind, "+${item.amount} · $day")
                }
            }
            state.loading -> rows += MiroLixAdapter.Row(activity.getString(R.string.host_center_loading), "")
            state.failed -> rows += MiroLixAdapter.Row(activity.getString(R.string.retry), "", retry = true)
            else -> {
                rows += MiroLixAdapter.Row(
                    activity.getString(
                        if (state.range.kind == DateRangePreset.TODAY) R.string.host_center_earnings_empty_today
                        else R.string.host_center_earnings_empty_range
                    ),
                    activity.getString(R.string.host_center_earnings_empty_sub),
                )
                // The call to action appears only for the TODAY range: its supporters.
                if (state.range.kind == DateRangePreset.TODAY) {
                    rows += MiroLixAdapter.Row(activity.getString(R.string.host_center_supporters_action), "", emptyAction = true)
                }
            }
        }
        // A next page loading shows the spinner footer before a failed one.
        val footer = when {
            state.items.isEmpty() -> null
            state.loadingMore -> false
            state.moreFailed -> true
            state.hasMore -> false
            else -> null
        }
        adapter?.submit(rows, footer)
    }
}
