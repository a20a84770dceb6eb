/*
 * Collects the rewards center's flows into its views, choosing the handling by kind. Kind 0
 * receives screen states: it sets badge counts and the loading and error views, keeps the reward
 * filter valid, and rebuilds the rows of every RewardsTab page, sorting vouchers into three headed
 * sections for the non-rewards tabs. Any other kind receives one-shot RewardsUiEvent values and
 * turns them into toasts, a tab switch, or a confirm dialog whose positive button opens the voice
 * room sheet through DialogClickListener action 3.
 */
package app.reward.upload

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.voucher.ManageAction
import app.voucher.RewardFilter
import app.voucher.CUSTOM_ASSET_TYPES
import app.voucher.bannerUrl
import app.voucher.groupRewards
import app.voucher.toPhase
import app.voucher.RewardSection
import app.voucher.RewardsTab
import app.voucher.HeaderItem
import app.voucher.VoucherAction
import app.voucher.VoucherPhase
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import kotlinx.coroutines.flow.FlowCollector

data class RewardsCenterFlowCollector(
    private val activity: RewardsCenterActivity,
    private val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val item = value as RewardItem
                val a = activity
                RewardsCenterActivity.DEFAULT_TAB_INDEX.let {
                    // Only LoadedRewardsState carries data; for loading or error states data is
                    // null and bindBadgeCounts receives null.
                    val data = (item as? LoadedRewardsState)?.mine
                    a.bindBadgeCounts(data)
                    // emptyState is shown only for LoadingRewardsState.
                    a.binding.emptyState.visibility = if (item is LoadingRewardsState) View.VISIBLE else View.GONE
                    val isError = item is ErrorEvent
                    a.binding.errorState.visibility = if (isError) View.VISIBLE else View.GONE
                    if (isError) {
                        val err = item as ErrorEvent
                        // An error's message is shown in voiceRipple, and the retry button appears
                        // only when the error is retryable.
                        a.binding.voiceRipple.setText(err.message)
                        a.binding.retryButton.visibility = if (err.isRetryable) View.VISIBLE else View.GONE
                    }
                    val rewards = data?.rewards ?: emptyList()
                    // With no data, rewards is empty, so the available filters come from an empty
                    // list.
                    val available = RewardFilter.availableFilters(rewards)
                    // Fall back to ALL when the selected filter no longer has rewards
                    if (data != null) {
                        // The filter is reset only when data is present, so during loading or an
                        // error the earlier filter survives; for example, a selected filter absent
                        // from the new available list becomes RewardFilter.ALL.
                        val cur = a.currentFilter
                        a.currentFilter =
                            if (available.contains(cur)) cur else RewardFilter.ALL
                    }
                    // Submitted after the fallback, so the pager gets the corrected filter.
                    a.pagerAdapter.submitRewards(available, a.currentFilter)
                    // Every tab is rebuilt on each emission; without data each tab gets empty
                    // rows.
                    for (tab in RewardsTab.entries) {
                        val rows: List<Any> = when {
                            data == null -> emptyList()
                            // The REWARDS tab groups rewards under the current filter; any other
                            // tab lists management vouchers.
                            tab == RewardsTab.REWARDS ->
                                groupRewards(data.rewards, a.currentFilter)
                            else -> {
                                val assetKinds = CUSTOM_ASSET_TYPES
                                val actions = data.management.map { dto ->
                                    val phase = dto.toPhase()
                                    // A voucher can be acted on only in SETUP or REUPLOAD.
                                    val canAct = phase == VoucherPhase.SETUP ||
                                            phase == VoucherPhase.REUPLOAD
                                    // The action is mapped by kind: for example, a custom_gift in
                                    // IN_REVIEW with a banner url gives PREVIEW_BANNER, the same
                                    // voucher in EXPIRED gives NONE, and any unlisted kind gives
                                    // NONE.
                                    val voucherAction = when (dto.kind) {
                                        "custom_bg" ->
                                            if (canAct) VoucherAction.UPLOAD_BACKGROUND
                                            else if (phase == VoucherPhase.IN_REVIEW ||
                                                phase == VoucherPhase.DONE
                                            ) VoucherAction.OPEN_BACKGROUND
                                            else VoucherAction.NONE
                                        "special_id" ->
                                            if (canAct) VoucherAction.PICK_ID
                                            else VoucherAction.NONE
                                        "custom_gift" ->
                                            if (canAct) VoucherAction.UPLOAD_PICTURE
                                            else if (bannerUrl(dto) != null &&
                                                phase != VoucherPhase.EXPIRED &&
                                                phase != VoucherPhase.REJECTED
                                            ) VoucherAction.PREVIEW_BANNER
                                            else VoucherAction.NONE
                                        else -> VoucherAction.NONE
                                    }
                                    ManageAction(dto, phase, voucherAction)
                                }
                                // To set up: oldest created_at first, with ties broken by sortRank
                                // with the custom asset types and then by ref_id.
                                val setUp = actions
                                    .filter { it.phase == VoucherPhase.SETUP || it.phase == VoucherPhase.REUPLOAD }
                                    .sortedWith(compareBy({ it.item.created_at }, { it.item.sortRank(assetKinds) }, { it.item.ref_id }))
                                val inProgress = actions
                                    .filter { it.phase == VoucherPhase.IN_REVIEW || it.phase == VoucherPhase.PREPARING }
                                    .sortedWith { a2, b ->
                                        val byRank = a2.item.progressRank().compareTo(b.item.progressRank())
                                        if (byRank != 0) byRank else b.item.created_at.compareTo(a2.item.created_at)
                                    }
                                // Finished: newest created_at first, then higher ref_id first.
                                val finished = actions
                                    .filter { it.phase == VoucherPhase.DONE || it.phase == VoucherPhase.REJECTED || it.phase == VoucherPhase.EXPIRED }
                                    .sortedWith { a2, b ->
                                        val byTime = b.item.created_at.compareTo(a2.item.created_at)
                                        if (byTime != 0) byTime else b.item.ref_id.compareTo(a2.item.ref_id)
                                    }
                                // Headers are added only for non-empty sections, in the order to
                                // set up, in progress, finished; with two finished vouchers and
                                // nothing else, the rows are HeaderItem(FINISHED) and the two
                                // vouchers. A voucher whose phase matches none of the three
                                // filters is left out.
                                buildList {
                                    if (setUp.isNotEmpty()) {
                                        add(HeaderItem(RewardSection.TO_SET_UP))
                                        addAll(setUp)
                                    }
                                    if (inProgress.isNotEmpty()) {
                                        add(HeaderItem(RewardSection.IN_PROGRESS))
                                        addAll(inProgress)
                                    }
                                    if (finished.isNotEmpty()) {
                                        add(HeaderItem(RewardSection.FINISHED))
                                        addAll(finished)
                                    }
                                }
                            }
                        }
                        // The empty flag is true only for loaded data with no rows, so loading
                        // never shows an empty page; RewardsCenterInvoker action 0 scrolls the
                        // rewards list to the top.
                        a.pagerAdapter.updateTabRows(
                            tab,
                            rows,
                            data != null && rows.isEmpty(),
                            RewardsCenterInvoker(a, 0)
                        )
                    }
                }
            }
            else -> {
                // Any kind other than 0 expects a RewardsUiEvent; a value of another type throws
                // ClassCastException.
                val event = value as RewardsUiEvent
                val a = activity
                RewardsCenterActivity.DEFAULT_TAB_INDEX.let {
                    when (event) {
                        is ToastEvent ->
                            Toast.makeText(a, event.message, Toast.LENGTH_LONG).show()
                        is UseSucceededEvent -> {
                            val name = event.displayName
                            // Using a reward that goes to management also switches the pager to
                            // page 1 with a smooth scroll.
                            if (event.toManagement) {
                                Toast.makeText(
                                    a,
                                    a.getString(2131889236, name),
                                    Toast.LENGTH_LONG
                                ).show()
                                a.binding.tabPager.setCurrentItem(1, true)
                            } else {
                                Toast.makeText(
                                    a,
                                    a.getString(2131889154, name),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                        is ForwardSucceeded -> {
                            // The message resource depends on toManagement and is formatted with
                            // the display name and the target.
                            val resId = if (event.toManagement)
                                2131889223
                            else
                                2131889144
                            Toast.makeText(
                                a,
                                a.getString(resId, event.displayName, event.target),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        // Shows a confirm dialog; the positive button runs DialogClickListener
                        // action 3 (the create-room sheet) and the negative button only dismisses.
                        LoadStatusAction -> AlertDialog.Builder(a)
                            .setTitle(2131889240)
                            .setMessage(2131889237)
                            .setNegativeButton(2131889239, null)
                            .setPositiveButton(2131889238, DialogClickListener(a, null, "", 3))
                            .show()
                    }
                }
            }
        }
    }
}
