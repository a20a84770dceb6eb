/*
 * Shows one broker's details and a dialog listing its members. onCreate sets up the header,
 * pull-to-refresh and a filter row whose tap asks the view model to open the dialog. While the
 * activity is started, it collects both the dialog flag and the state flow. It then passes the
 * broker id from the intent to the view model and loads. The dialog reads the latest state's
 * content, and dismissing it calls dismissMemberDialog on the view model.
 */
package com.solvifen.app.feature.dordemex.ui.brokers

import app.agency.archive.EarningsCallback
import app.agency.StatusBarController
import app.agency.applyBottomPadding
import app.agency.bindRow
import app.agency.createPullRefresh
import app.agency.setupHeader
import app.agency.PortalColor
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.agency.DateFormats
import app.dordemex.brokers.DordeMexBrokerDetailUi
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dordemex.brokers.DordeMexBrokerDetailRepository
import com.solvifen.app.R
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.ui.binding.ListBinding
import kotlinx.coroutines.launch

class DordeMexBrokerDetailActivity : BaseActivity() {

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes.
     */
    val viewModel: DordeMexBrokerDetailRepository by viewModels()

    lateinit var binding: ListBinding
    lateinit var statusBarController: StatusBarController
    var refreshController: PullRefreshController? = null
    /** The failure count whose offline banner was last shown (EarningsCallback 6 shows it once per new count). */
    var scratchInt = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)
        setupHeader(binding.chipView, this, getString(R.string.team_details_my), null)
        applyBottomPadding(binding.scrollView)

        statusBarController = StatusBarController(binding.dataHolder)
        refreshController = createPullRefresh(
            binding.refreshLayout, binding.scrollView, binding.sideLayout, binding.dualView.root,
            viewModel::refresh,
        )

        bindRow(binding.filterView, R.drawable.ic_broker, PortalColor.PURPLE,
            getString(R.string.broker_participating), getString(R.string.filter))
        // The tap only asks the view model, and the dialog appears when memberDialog emits true.
        binding.filterView.root.setOnClickListener { viewModel.showMemberDialog() }

        lifecycleScope.launch {
            // The block is cancelled on stop and restarted on start. memberDialog is collected in
            // its own child coroutine because the stateFlow collect below suspends and would block
            // it.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each state is rendered by EarningsCallback 6 (refresh indicator, state views,
                // broker detail).
                launch { viewModel.memberDialog.collect { open -> if (open) showMemberDialog() } }
                viewModel.stateFlow.collect(EarningsCallback(this@DordeMexBrokerDetailActivity, 6))
            }
        }

        // Must be set before load(), and a missing extra gives id 0.
        viewModel.brokerId = intent.getIntExtra("broker_id", 0)
        viewModel.load()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart follows onStop only, so data is reloaded when the user returns.
        viewModel.refresh()
    }

    override fun onDestroy() {
        // Cancels any pending hide before the reference is dropped.
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }

    /** The broker's loaded members (name, id and gold), one a line; closing it clears the view model's flag. */
    private fun showMemberDialog() {
        // A null content gives an empty message and " (0)" in the title. With three members and
        // membersTotal 3, the title is the label plus " (3)" above three lines.
        val detail = viewModel.stateFlow.value.content as DordeMexBrokerDetailUi?
        val lines = detail?.members.orEmpty().joinToString("\n") { m ->
            getString(R.string.id_value, DateFormats.wrapInIsolate(m.displayId)) + "  " + m.name + "  " + DateFormats.formatAmount(m.gold)
        }
        // Each line joins the wrapped id, the name and the formatted gold with two spaces between
        // them.
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.members_label) + " (" + (detail?.membersTotal ?: 0) + ")")
            .setMessage(lines)
            .setPositiveButton(R.string.confirm, null)
            .setOnDismissListener { viewModel.dismissMemberDialog() }
            .show()
    }
}
