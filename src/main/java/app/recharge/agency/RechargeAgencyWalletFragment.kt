/*
 * Shows an agency's wallet screen: a recent-activity list, a legal agreement toggle, action
 * buttons and pull-to-refresh. onCreateView inflates the binding, and onViewCreated wires clicks,
 * the list, the agreement text and keyboard insets. It then starts collectors on the view
 * lifecycle scope and asks the activity-scoped view model to load the wallet and refresh agencies.
 * onDestroyView cancels the load job and drops the binding, so the binding is non-null only
 * between these two callbacks.
 */
package app.recharge.agency

import com.solvifen.app.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.bridge.SettingsCallback
import app.core.refresh.DividerItemDecoration
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.entertainment.room.ViewActionHandler
import app.legal.LegalDocType
import app.legal.LegalLinks
import app.legal.text.LegalTextContent
import com.solvifen.app.core.ui.legal.LegalAgreementView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RechargeAgencyWalletFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the `!!` reads below throw if they run
     * outside that window.
     */
    var binding: RechargeAgencyWalletBinding? = null
    var refreshController: PullRefreshController? = null
    /**
     * Holds the convert-state collector; it is cancelled before a relaunch and on view
     * destruction, so at most one runs.
     */
    var loadJob: Job? = null
    var pendingLoadEvent: Long? = null
    /**
     * Scoped to the activity, so the state is shared with other fragments there and outlives this
     * fragment's view.
     */
    val viewModel by activityViewModels<RechargeAgencyViewModel>()
    /**
     * Assigned in onViewCreated; reading it earlier throws.
     */
    lateinit var recentActivityAdapter: LedgerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        val binding2 = RechargeAgencyWalletBinding.inflate(inflater, container, false)
        this.binding = binding2
        return binding2.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.refreshController = null
        val job = this.loadJob
        // Stops the convert-state collection together with the view it updates.
        if (job != null) job.cancel(null)
        this.loadJob = null
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sp = this.binding!!
        // The integer picks the action each control triggers; ids 0 to 3 go to the two link texts
        // and two buttons.
        sp.primaryLinkText.setOnClickListener(AgencyClickListener(this, 0))
        sp.primaryButton.setOnClickListener(AgencyClickListener(this, 2))
        sp.secondaryButton.setOnClickListener(AgencyClickListener(this, 3))

        val transactionAdapter = LedgerAdapter(ViewActionHandler(this, 27), 0)
        this.recentActivityAdapter = transactionAdapter

        val recyclerView = sp.recentActivityList
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val decoration = DividerItemDecoration(
            requireContext(),
            resources.getDimension(R.dimen.dp_72),
            resources.getDimension(R.dimen.dp_16),
        )
        sp.recentActivityList.addItemDecoration(decoration)
        sp.recentActivityList.adapter = this.recentActivityAdapter
        // Clips the list's drawing to the container's outline, so rows stay inside its shape.
        sp.recentActivityContainer.clipToOutline = true
        // Turns off nested scroll dispatch, so the list does not scroll on its own inside the
        // screen.
        sp.recentActivityList.isNestedScrollingEnabled = false
        sp.secondaryLinkText.setOnClickListener(AgencyClickListener(this, 1))
        val context = requireContext()
        val agreementView: LegalAgreementView = sp.legalAgreement
        val localizedQuestion = getString(R.string.gift_upgrade_confirm_question)
        // Arguments run: question, terms title, joining word, agency title, the two URLs, then
        // three accessibility descriptions for the toggle.
        agreementView.setContent(LegalTextContent(
            localizedQuestion,
            LegalLinks.getTitle(context, LegalDocType.TERMS),
            getString(R.string.gift_upgrade_confirm_and),
            LegalLinks.getTitle(context, LegalDocType.AGENCY),
            LegalLinks.getUrl(context, LegalDocType.TERMS),
            LegalLinks.getUrl(context, LegalDocType.AGENCY),
            getString(R.string.legal_agreement_toggle_content_description),
            getString(R.string.legal_agreement_toggle_checked_content_description),
            getString(R.string.legal_agreement_toggle_unchecked_content_description)
        ))
        agreementView.onLinkTapped = SettingsCallback(this, 4, context)::invoke
        // The third lambda forces a wallet reload; `== true` treats a null result from the scroll
        // check as false.
        this.refreshController = setupPullRefreshDefault(
            sp.pullRefreshLayout,
            sp.refreshIndicatorContainer,
            sp.contentContainer,
            { SheetScrollAction(this, 0)() == true },
            { },
            { viewModel.loadWallet(true) }
        )
        val legalAgreementContainer = sp.bottomContainer
        // Captured once so each inset pass adds the keyboard height to the original value instead
        // of stacking. Example: base 16px with a 300px keyboard gives 316px, and closing the
        // keyboard restores 16px.
        val initialBottomPadding = legalAgreementContainer.paddingBottom
        // Keep the bottom container above the keyboard.
        ViewCompat.setOnApplyWindowInsetsListener(legalAgreementContainer) { view2, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.ime())
            view2.setPadding(
                view2.paddingLeft,
                view2.paddingTop,
                view2.paddingRight,
                inset.bottom + initialBottomPadding)
            // Returning the insets unconsumed leaves them for child views.
            insets
        }
        // Makes the listener run now rather than only at the next inset change.
        ViewCompat.requestApplyInsets(legalAgreementContainer)
        val lifecycleScope = viewLifecycleOwner.lifecycleScope
        // Coroutines on this scope end when the view is destroyed.
        lifecycleScope.launch { AgencyStateCollector() }
        val eventsScope = viewLifecycleOwner.lifecycleScope
        eventsScope.launch { RecentActivityCollector() }
        val statsScope = viewLifecycleOwner.lifecycleScope
        statsScope.launch { StatsCollector() }
        // Each finished load hides the pull-to-refresh indicator and toasts a silent error.
        val messageScope = viewLifecycleOwner.lifecycleScope
        messageScope.launch {
            viewModel.events.collectLatest(ShowMessageContinuation(this@RechargeAgencyWalletFragment, null) as suspend (RechargeAgencyWalletLoadEvent) -> Unit)
        }

        // Initial loads are not forced, unlike pull-to-refresh, which passes true.
        viewModel.loadWallet(false)
        viewModel.refreshAgencies(false)

        val refreshJob = this.loadJob
        // Cancels a previous collector so only one convert-state collection is active.
        if (refreshJob != null) refreshJob.cancel(null)

        val refreshScope = viewLifecycleOwner.lifecycleScope
        this.loadJob = refreshScope.launch { collectConvertState() }
    }

    /**
     * Returns true when the toggle is checked. Otherwise it shows a dialog whose only button just
     * dismisses it, and returns false. Needs the view to exist.
     */
    fun checkAgreementAccepted(): Boolean {
        val sp = this.binding!!
        if (sp.legalAgreement.isChecked) return true
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setMessage(R.string.agency_binding_need_read_agency)
        builder.setPositiveButton(R.string.agency_binding_confirm, null).show()
        return false
    }

    /**
     * An inactive agency yields one line in place of both wallet-activation lines, and
     * frozen-wallet lines are added in either case. Example: agency active, diamond wallet
     * inactive, fud frozen text set gives two newline-joined lines. If nothing applies, the result
     * is an empty string.
     */
    fun buildErrorMessage(state: Ready): String {
        val helper = buildList {
            if (!state.agencyActive) {
                add(getString(R.string.agency_binding_agency_link_inactive))
            } else {
                if (!state.diamondWalletActive) {
                    add(getString(R.string.agency_binding_agency_wallet_not_activated))
                }
                if (!state.fudWalletActive) {
                    add(getString(R.string.agency_binding_agency_partner_wallet_not_activated))
                }
            }
            if (state.diamondFrozenText != null) {
                add(getString(R.string.agency_binding_agency_wallet_frozen, state.diamondFrozenText))
            }
            if (state.fudFrozenText != null) {
                add(getString(R.string.agency_binding_agency_partner_wallet_frozen, state.fudFrozenText))
            }
        }
        return helper.joinToString("\n")
    }
}
