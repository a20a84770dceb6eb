/*
 * Shows a three-column grid of exchange rules, each with a ticket cost and a diamond gain, above a
 * footer button that sends the selected rule's id to the view model's exchangeTicket. Tapping a
 * rule stores the selection in the view model and then recomputes the footer; updateConfirmButton
 * reads everything from readOnlyState rather than from the adapter. Pull-to-refresh calls
 * refresh(false), while the first load in onCreate calls refresh(true). Two coroutines for
 * loadRules and observeEvents run in lifecycleScope and receive this activity.
 */
package com.solvifen.app.feature.ticket_exchange

import adapters.TicketExchangeRuleAdapter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.binding.ScreenBinding
import com.solvifen.app.R
import app.core.refresh.BaseActivity
import app.core.refresh.GridSpacingItemDecoration
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import common.setupPullRefresh
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.launch
import ticket.exchange.FendeViaViewModel
import com.solvifen.app.feature.ticket_exchange.history.FendeViaHistoryActivity

class FendeViaActivity : BaseActivity() {

    private lateinit var binding: ScreenBinding

    internal val viewModel: FendeViaViewModel by viewModels()
    /**
     * The selection is recorded in the view model before updateConfirmButton runs, because that
     * method resolves the chosen rule from the view model's state and not from the adapter.
     */
    internal val adapter = TicketExchangeRuleAdapter { rule ->
        viewModel.selectRule(rule)
        updateConfirmButton()
    }
    private var selectedTierId: Int? = null
    internal var ticketsLoaded = false
    internal var pendingRefresh = false
    internal var gridPagination: PullRefreshController? = null
    override fun isEdgeToEdge(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivClose.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // The footer takes the left, right and bottom system-bar insets but keeps its own top
        // padding. Because isEdgeToEdge returns true, the button would otherwise sit under the
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.footerContainer) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, view.paddingTop, systemBars.right, systemBars.bottom)
            insets
        }
        // Requests an insets pass so the listener attached just above is applied.
        ViewCompat.requestApplyInsets(binding.footerContainer)

        val ticketText = binding.tvPinTitle
        ticketText.tvTitle.setText(R.string.ticket_exchange_btn)
        ticketText.ivIcon.setImageResource(R.drawable.ic_ticket)
        ticketText.indicator.visibility = View.VISIBLE
        val emptyStateView = binding.llEmptyState
        val contentView = binding.llContent
        val controller = binding.pullRefreshController
        // The callbacks run in this order: a pull calls refresh(false), then the footer is
        // recomputed, then pendingRefresh is set to true.
        gridPagination = controller.setupPullRefresh(
            emptyStateView,
            contentView,
            { viewModel.refresh(false) },
            { updateConfirmButton() },
            { pendingRefresh = true },
            RefreshConfig(
                maxPullDistance = 48f,
                refreshingHoldDistance = 34f,
                nudgeStart = 38f,
                nudgeEnd = 38f
            )
        )

        binding.ivSecondary.isVisible = true
        binding.ivSecondary.setOnClickListener {
            startActivity(android.content.Intent(this, FendeViaHistoryActivity::class.java))
        }
        binding.llTopTabs.apply {
            layoutManager = GridLayoutManager(this@FendeViaActivity, 3)
            adapter = this@FendeViaActivity.adapter
            // With no item animator, a change of selection redraws cells without change
            // animations.
            itemAnimator = null
            addItemDecoration(
                GridSpacingItemDecoration(
                    spanCount = 3,
                    spacing = resources.getDimensionPixelSize(R.dimen.scroll_to_top_right_margin)
                )
            )
        }

        binding.btnAction.setOnClickListener {
            val selected = adapter.getSelectedRule()
            // If no rule is selected, the tap does nothing; the button is also disabled in that
            // state.
            if (selected != null) {
                viewModel.exchangeTicket(selected.id)
            }
        }

        lifecycleScope.launch { loadRules(this@FendeViaActivity) }
        lifecycleScope.launch { observeEvents(this@FendeViaActivity) }
        // Both collectors are launched before this first refresh.
        viewModel.refresh(true)
    }

    internal fun updateConfirmButton() {
        val state = viewModel.readOnlyState.value
        // If the stored id is null, or it no longer matches any rule after a reload, the result is
        // null and the footer falls back to the hint.
        val rule = state.selectedRuleId?.let { id ->
            state.rules.firstOrNull { it.id == id }
        }
        if (rule == null) {
            binding.tvCoinSubtitle.text = getString(R.string.ticket_exchange_select_hint)
            binding.btnAction.isEnabled = false
            binding.btnAction.alpha = 0.6f
            return
        }
        val hasEnoughTickets = state.ticketBalance >= rule.ticketCost
        // For example, with a balance of 50 and a cost of 100 the button is disabled, and the text
        // shows "100" and "50". It is also disabled while an exchange or a load is running, even
        // if the balance is enough.
        val enabled = hasEnoughTickets && !state.exchangeInFlight && !state.loading
        val ticketsText = formatNumber(rule.ticketCost)
        val diamondsText = formatNumber(rule.diamondsGain)
        binding.tvCoinSubtitle.text = if (enabled) {
            getString(R.string.ticket_exchange_action_enabled, ticketsText, diamondsText)
        } else {
            getString(R.string.ticket_exchange_action_disabled, ticketsText, formatNumber(state.ticketBalance))
        }
        binding.btnAction.isEnabled = enabled
        binding.btnAction.alpha = if (enabled) 1f else 0.6f
    }

    // Groups thousands with '.' (e.g. 1.234.567).
    private fun formatNumber(value: Int): String {
        // Locale.US fixes every other symbol, so the output does not depend on the device locale;
        // -1234 becomes "-1.234".
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.groupingSeparator = '.'
        return DecimalFormat("#,###", symbols).format(value)
    }

}
