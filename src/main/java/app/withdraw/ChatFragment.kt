/*
 * Runs a four-step transfer flow in a bottom sheet, switching steps through the flipper's
 * displayed child: 0 picks the recipient type, 1 searches recipients, 2 takes the amount and 3
 * shows the result. The selected type, the chosen recipient and the amount are kept in the
 * activity-scoped WalletViewModel. Row clicks and list clicks move the flow forward, and the back
 * button steps backward. Flow collectors launched in the view lifecycle refresh the confirm
 * button, the progress indicator and the step when the view models emit.
 */
package app.withdraw

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.agency.EditTextClickAction
import app.broker.agency.EditorActionHandler
import app.core.refresh.setKeyboardVisible
import app.room.ui.LantaRenItemBinder
import app.ui.binding.MultiLayoutBinding
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util4.ImageLoader
import app.recharge.agency.AgencyItem
import app.voice.room.BottomSheetShowListener
import app.wallet2.PhaseTimer
import com.solvifen.app.R
import java.util.Locale
import kotlinx.coroutines.launch
import app.ui.back.SheetBackCallback

class ChatFragment : AppBottomSheetFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. The collectors below run in the view
     * lifecycle scope, so they end before the binding is cleared.
     */
    internal var binding: MultiLayoutBinding? = null
    // The wallet screen holds the transfer state (the balance limit, the reset before the sheet opens).
    internal val viewModel by activityViewModels<WalletViewModel>()
    internal val targetViewModel by viewModels<WithdrawViewModel>()
    /**
     * Both adapters are fields, so they outlive each view and are swapped onto targetList by mode
     * in showTypePicker.
     */
    private val userAdapter = TransferTargetAdapter<FinancialUserItem>(LantaRenItemBinder(this, 14))
    internal val peerAdapter = TransferTargetAdapter<AgencyItem>(LantaRenItemBinder(this, 15))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return MultiLayoutBinding.inflate(inflater, container, false).also {
            binding = it
        }.view
    }

    override fun onDestroyView() {
        // The adapters outlive the view, so targetList is detached from its adapter before the
        // binding is dropped.
        binding!!.targetList.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PhaseTimer.log("fud_transfer.sheet.open", null)

        binding!!.iconD.setOnClickListener { dismiss() }
        // Goes back one step, for example from 2 to 1. showStep hides this button on steps 0 and
        // 3, so it can't reach step -1.
        binding!!.iconC.setOnClickListener { showStep(binding!!.flipper.displayedChild - 1) }

        // Back press on the sheet is routed through the close/back buttons
        val sheetDialog = dialog
        val owner = viewLifecycleOwner
        val backButton = binding!!.iconC
        val closeButton = binding!!.iconD
        (sheetDialog as? ComponentDialog)?.let {
            // The callback is registered with the view lifecycle owner, so it is removed when the
            // view is destroyed.
            it.onBackPressedDispatcher.addCallback(owner, SheetBackCallback(0, closeButton, backButton))
        }

        binding!!.rowD.setOnClickListener {
            viewModel.mode = UserType.User
            // The mode is set before showTypePicker runs, because both the picker and the search
            // listener choose their behaviour from it.
            showTypePicker()
        }
        binding!!.rowC.setOnClickListener {
            viewModel.mode = UserType.Agency
            showTypePicker()
        }

        val sheetWindow = dialog?.window
        binding!!.searchInput.setOnEditorActionListener(EditorActionHandler(sheetWindow, 15))
        binding!!.searchInput.doAfterTextChanged {
            val query = it?.toString().orEmpty()
            // Cancelling the previous job means only the latest query's search is still running,
            // so a slow earlier search can't finish last.
            viewModel.userSearchJob?.cancel()
            viewModel.userSearchJob = viewLifecycleOwner.lifecycleScope.launch {
                // The mode is read when the job starts, so a query stays tied to the type that was
                // active when it was typed.
                if (viewModel.mode == UserType.User) viewModel.searchUsers(query) else viewModel.searchAgencies(query)
            }
        }

        userAdapter.onItemClick = { user ->
            viewModel.selectedAccount = user
            showTarget()
        }
        peerAdapter.onItemClick = { peer ->
            viewModel.selectedAgency = peer
            showTarget()
        }

        // Reopens the search step with the current mode and leaves the mode as it is.
        binding!!.rowB.setOnClickListener { showTypePicker() }
        binding!!.amountInput.doAfterTextChanged {
            // Each edit stores the raw text in the view model first, so updateConfirmButton reads
            // the amount it just parsed.
            viewModel.setAmount(it?.toString().orEmpty())
            updateConfirmButton()
        }
        binding!!.amountBox.setOnClickListener(EditTextClickAction(binding!!.amountInput, 2))

        // The quick-amount chips go through setAmountText, so they use the same listener path as
        // typing.
        binding!!.textB.setOnClickListener { setAmountText(binding!!.textB.text.toString()) }
        binding!!.textD.setOnClickListener { setAmountText(binding!!.textD.text.toString()) }
        binding!!.textC.setOnClickListener { setAmountText(binding!!.textC.text.toString()) }
        binding!!.textE.setOnClickListener { setAmountText(binding!!.textE.text.toString()) }

        binding!!.userBadge.setOnClickListener { viewModel.requestTransfer() }
        binding!!.iconB.visibility = View.GONE
        // Starts on the type picker, which shows the close button and one active pill.
        showStep(0)

        viewLifecycleOwner.lifecycleScope.launch {
            targetViewModel.balanceFlow.collect {
                updateConfirmButton()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.resultFlow.collect { result ->
                binding?.progress?.visibility = if (result is WithdrawEffect.DisableButtonEffect) View.VISIBLE else View.GONE
            }
        }

        // The agency search results and the result step are rendered by their helpers; the user
        // search's results fill the user list.
        viewLifecycleOwner.lifecycleScope.launch { StateObserver(this@ChatFragment)() }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectionFlow.collect { state ->
                @Suppress("UNCHECKED_CAST")
                if (state is ItemsLoaded) userAdapter.replaceItems(state.items as List<FinancialUserItem>)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch { runSessionSync() }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.resultFlow.collect {
                // A BalanceEffect moves the sheet to the result step. This is a separate collector
                // on the same flow as the progress collector.
                if (it is WithdrawEffect.BalanceEffect) showStep(3)
            }
        }
    }

    override fun getTheme() = R.style.T_DarkStyle

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.T_DarkStyle).apply {
            setOnShowListener(BottomSheetShowListener(20))
        }
    }

    fun showTarget() {
        // Returns without changing the view if nothing has been selected for the current mode.
        val mode = viewModel.mode
        val targetId: String?
        val targetName: String?
        val targetAvatar: String?
        if (mode == UserType.User) {
            val player = viewModel.selectedAccount ?: return
            targetId = ImageLoader.firstNonBlank(player.id.toString(), null, player.displayId)
            targetName = player.nickName?.takeUnless { it.isBlank() }
                ?: getString(R.string.fud_transfer_player)
            targetAvatar = player.avatar
        } else {
            val peer = viewModel.selectedAgency ?: return
            targetId = peer.code
            targetName = peer.name
            targetAvatar = peer.avatarUrl
        }
        binding!!.textG.text = targetName
        if (mode == UserType.User) {
            // For users the ID goes into the badge and textF is hidden. For agencies the code is
            // shown in textF and the badge is cleared.
            binding!!.textF.visibility = View.GONE
            binding!!.targetIdBadge.setId(targetId, null)
        } else {
            binding!!.textF.visibility = View.VISIBLE
            binding!!.textF.text = targetId
            binding!!.targetIdBadge.setId(null, null)
        }
        if (!targetAvatar.isNullOrBlank()) {
            ImageLoader.loadImage(binding!!.iconA, targetAvatar, R.drawable.ic_avatar_placeholder)
        } else {
            binding!!.iconA.setImageDrawable(null)
        }
        // The amount is cleared here so an amount entered for an earlier recipient is not carried
        // over to the new one.
        binding!!.amountInput.text?.clear()
        viewModel.setAmount("")
        binding!!.textH.text = getString(
            R.string.fud_transfer_available,
            String.format(Locale.US, "%.2f FUD", viewModel.maxCents / 100.0)
        )
        updateConfirmButton()
        showStep(2)
        PhaseTimer.log("fud_transfer.target.pick", "mode=$mode,targetId=$targetId")
    }

    fun showTypePicker() {
        val mode = viewModel.mode
        PhaseTimer.log("fud_transfer.type.pick", "mode=$mode")
        val hintRes = if (mode == UserType.User) {
            R.string.withdraw_input_hint_withdraw_to_user
        } else {
            R.string.withdraw_input_hint_withdraw_to_id
        }
        binding!!.searchInput.hint = getString(hintRes)
        // Clearing non-empty text goes through the search listener, which then searches again with
        // an empty query in the current mode.
        binding!!.searchInput.text?.clear()
        binding!!.targetList.adapter = if (mode == UserType.User) userAdapter else peerAdapter
        // A new layout manager is set each time the adapter is swapped.
        binding!!.targetList.layoutManager = LinearLayoutManager(requireContext())
        showStep(1)
    }

    fun setAmountText(text: String) {
        // setText triggers the amount listener, which updates the view model and the confirm
        // button. The cursor is then moved to the end.
        binding!!.amountInput.setText(text)
        binding!!.amountInput.setSelection(text.length)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The keyboard is hidden before the dismiss is passed on, while the dialog window still
        // exists.
        hideKeyboard()
        PhaseTimer.log(
            "fud_transfer.sheet.dismiss",
            "mode=${viewModel.mode},hasTarget=${viewModel.selectedAccount != null || viewModel.selectedAgency != null},amountCents=${viewModel.amountCents}",
        )
        super.onDismiss(dialog)
    }

    fun hideKeyboard() {
        val window = dialog?.window
        // Without a dialog window the binding root serves as the anchor view
        val decorView: View = window?.decorView ?: binding?.root ?: return
        // If there is neither a window nor a binding, the method returns before this call.
        setKeyboardVisible(window, decorView, false)
        binding?.searchInput?.clearFocus()
        binding?.amountInput?.clearFocus()
    }

    fun showStep(step: Int) {
        // Every step change first hides the keyboard and clears focus from both inputs.
        hideKeyboard()
        binding!!.flipper.displayedChild = step
        // Steps 0 and 3 show only the close button. Steps 1 and 2 show only the back button.
        val isPicker = step == 0 || step == 3
        binding!!.iconD.visibility = if (isPicker) View.VISIBLE else View.GONE
        binding!!.iconC.visibility = if (isPicker) View.GONE else View.VISIBLE
        listOf(binding!!.viewC, binding!!.layoutA, binding!!.stepView, binding!!.layoutB)
            .forEachIndexed { index, view ->
                view.setBackgroundResource(
                    if (index <= step) {
                        // Pills up to and including the step are active, so step 2 makes the first
                        // three active and the last one inactive.
                        R.drawable.fud_transfer_pill_active
                    } else {
                        R.drawable.fud_transfer_pill_inactive
                    }
                )
            }
        // Logged as a 1-based step number.
        PhaseTimer.log("fud_transfer.step.show", "step=${step + 1}")
    }

    fun updateConfirmButton() {
        val ready = viewModel.canWithdraw
        binding!!.userBadge.isEnabled = ready
        // When the transfer can't proceed, the confirm control is dimmed to 0.55 alpha and
        // disabled.
        binding!!.userBadge.alpha = if (ready) 1f else 0.55f
        // An amount above the limit, for example 6000 cents against a maxCents of 5000, activates
        // amountBox and shows the available line in the warning colour.
        val insufficient = viewModel.amountCents > viewModel.maxCents
        binding!!.amountBox.isActivated = insufficient
        binding!!.textH.setTextColor(
            requireContext().getColor(
                if (insufficient) R.color.colorWarning else R.color.colorTextSecondary
            )
        )
        val amount = viewModel.amountCents
        // A positive amount such as 1250 cents becomes "12.50 FUD" in the confirm text. A zero or
        // negative amount shows the input hint instead.
        val label = if (amount > 0L) {
            getString(
                R.string.fud_transfer_confirm,
                String.format(Locale.US, "%.2f FUD", amount / 100.0)
            )
        } else {
            getString(R.string.fud_transfer_input_hint)
        }
        binding!!.confirmButton.text = label
    }
}
