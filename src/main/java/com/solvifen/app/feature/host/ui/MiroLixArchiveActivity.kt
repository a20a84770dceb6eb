/*
 * Shows a paged archive list for the host id passed in the intent, with rendering delegated to an
 * ArchiveAccessor built around the binding and adapter. The view model drives loading; state
 * emissions are rendered and every event shows a fixed refresh-failed toast.
 */
package com.solvifen.app.feature.host.ui

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.mirolix.MiroLixAdapter
import app.entertainment.room.ViewActionHandler
import app.mirolix.MiroLixHistoryViewModel
import kotlinx.coroutines.launch
import files.WithdrawSelectionBinding
import app.mirolix.ArchiveAccessor
import app.core.refresh.BaseActivity
import com.solvifen.app.R

class MiroLixArchiveActivity : BaseActivity() {

    internal val viewModel: MiroLixHistoryViewModel by viewModels()

    lateinit var b: WithdrawSelectionBinding
    internal lateinit var c: ArchiveAccessor

    val hostId: Int by lazy { intent.getIntExtra("host_id", 0) }

    /**
     * Built at construction; the lambdas reach viewModel only when invoked, after onCreate.
     */
    val adapter = MiroLixAdapter(
        onRetry = { viewModel.refresh() },
        onLoadMore = { viewModel.loadNextPage(true) },
        onItemClick = { item -> ViewActionHandler(this, 21).invoke(item) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = WithdrawSelectionBinding.inflate(layoutInflater).also { setContentView(it.root) }

        // Must exist before the state collector starts, since each emission calls its render.
        c = ArchiveAccessor(this, b, 2131887259, adapter, viewModel::refresh) { finish() }

        // Load only when no load has been started yet
        if (viewModel.loadJob == null) viewModel.refresh()

        lifecycleScope.launch {
            viewModel.stateFlow.collect { c.render(it) }
        }
        lifecycleScope.launch {
            viewModel.eventFlow.collect {
                Toast.makeText(this@MiroLixArchiveActivity, R.string.host_center_refresh_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun isSwipeEnabled() = false

    override fun onContentReady() {
        // Restarts the load when content becomes ready while the state is still loading.
        if (viewModel.stateFlow.value.loading) viewModel.refresh()
    }

}
