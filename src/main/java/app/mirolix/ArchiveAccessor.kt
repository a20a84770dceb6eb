package app.mirolix

import androidx.recyclerview.widget.LinearLayoutManager
import app.core.refresh.PullRefreshController
import com.solvifen.app.R
import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity
import files.WithdrawSelectionBinding

/**
 * Index 0 gives the factory, 1 the store, any other the creation extras (the three producers of `by viewModels()`).
 * Built over the page's binding (index -1), it is the archive page's controller: title, back, pull refresh and the
 * list, and [render] shows the view model's state.
 */
internal class ArchiveAccessor(private val activity: MiroLixArchiveActivity, private val index: Int) : () -> Any? {
        override fun invoke() = when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }

    private var adapter: MiroLixAdapter? = null
    private var pullRefresh: PullRefreshController? = null

    constructor(
        activity: MiroLixArchiveActivity,
        binding: WithdrawSelectionBinding,
        titleRes: Int,
        adapter: MiroLixAdapter,
        refresh: () -> Unit,
        onBack: () -> Unit,
    ) : this(activity, -1) {
        this.adapter = adapter
        binding.pageTitle.setText(titleRes)
        binding.pageBack.setOnClickListener { onBack() }
        val list = binding.pageList
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        // The controller reports the pull offset through its last callback; this page has nothing to move with it.
        pullRefresh = common.setupPullRefresh(
            binding.pageRefresh, binding.pageRefreshContent, binding.pageRefreshDots, refresh,
            { list.canScrollVertically(-1) }, {},
        )
    }

    /** Items first; with none, loading, then failure (tap to retry), then the empty archive. */
    fun render(state: HostArchiveState) {
        if (!state.loading) pullRefresh?.scheduleHide()
        val rows = when {
            state.items.isNotEmpty() -> state.items.map { item ->
                MiroLixAdapter.Row(
                    item.agencyName ?: item.agentCode ?: item.periodKey,
                    listOfNotNull(item.startDate, item.endDate).joinToString(" – "),
                    item,
                )
            }
            state.loading -> listOf(MiroLixAdapter.Row(activity.getString(R.string.host_center_loading), ""))
            state.failed -> listOf(MiroLixAdapter.Row(activity.getString(R.string.retry), "", retry = true))
            else -> listOf(
                MiroLixAdapter.Row(
                    activity.getString(R.string.host_center_empty_archive_title),
                    activity.getString(R.string.host_center_empty_archive),
                )
            )
        }
        // A failed page shows the retry footer even while more pages are known.
        val footer = when {
            state.items.isEmpty() -> null
            state.moreFailed -> true
            state.loadingMore || state.hasMore -> false
            else -> null
        }
        adapter?.submit(rows, footer)
    }
}
