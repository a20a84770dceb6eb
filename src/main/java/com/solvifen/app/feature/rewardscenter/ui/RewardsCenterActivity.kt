/*
 * Hosts the rewards center: a pager with one RewardsAdapter list per RewardsTab, linked tab header
 * rows, two count badges and pull-to-refresh over data held by RewardsViewModel. The starting tab
 * and filter come from saved state, otherwise from the intent and ALL, and they are written back
 * in onSaveInstanceState. Each list adapter is built with callback objects that name openReward,
 * promptUse, openManagement and selectFilter. Those methods open the detail sheet, the use prompt,
 * a voucher action screen or regroup the rewards list. The view model is refreshed once in
 * onCreate, then on every later resume and on every new intent.
 */
package com.solvifen.app.feature.rewardscenter.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.common.ActivityInsetsListener
import app.helpers.AppHelpers
import app.reward.upload.DialogClickListener
import app.reward.upload.LoadedRewardsState
import app.voucher.MediaTypes
import app.voucher.bannerUrl
import app.voucher.groupRewards
import com.solvifen.app.R
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import com.solvifen.app.core.network.model.RewardsMineResponseDto
import app.callbacks2.LambdaDispatcher
import app.callbacks2.RecordMapper
import kotlinx.coroutines.launch
import app.voucher.ManageAction
import app.voucher.RewardCard
import app.voucher.RewardFilter
import app.voucher.RewardsTab
import app.media.VoiceMediaHelper
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.reward.upload.PrizeDetailFragment
import app.mirolix.RewardsCallbackAdapter
import app.reward.upload.RewardsAdapter
import app.reward.upload.RewardsCenterInvoker
import app.reward.upload.RewardsCenterClickListener
import app.reward.upload.RewardsStartedCollector
import app.reward.upload.RewardsViewModel
import app.reward.upload.RowViews
import app.reward.upload.TabAdapter
import app.reward.upload.TabSelectionListener
import app.voice2.LazyValueSupplier
import com.solvifen.app.databinding.ActivityRewardsCenterBinding

class RewardsCenterActivity : BaseActivity() {
    internal val viewModel: RewardsViewModel by viewModels()

    internal lateinit var binding: ActivityRewardsCenterBinding
    internal lateinit var pagerAdapter: TabAdapter
    /**
     * Nullable so onDestroy can cancel its pending hide and then drop the reference.
     */
    private var refreshController: PullRefreshController? = null
    var currentTab: RewardsTab = RewardsTab.REWARDS
    internal var currentFilter: RewardFilter = RewardFilter.ALL
    private var lastRewardId: Int? = null
    /**
     * Stays false until the first onResume, which only flips it, so the refresh started in
     * onCreate is not repeated by the resume that follows it.
     */
    private var skipFirstResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRewardsCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A saved name that matches no entry makes valueOf throw; runCatching turns that into
        // null, so for example a saved "FOO" falls back to the tab read from the intent.
        currentTab = savedInstanceState?.getString("tab")
            ?.let { runCatching { RewardsTab.valueOf(it) }.getOrNull() }
            ?: VoiceMediaHelper.readRewardsTab(intent)
        currentFilter = savedInstanceState?.getString("filter")
            ?.let { runCatching { RewardFilter.valueOf(it) }.getOrNull() }
            ?: RewardFilter.ALL

        binding.avatarView.setOnClickListener(RewardsCenterClickListener(this, 0))
        binding.footerView.setOnClickListener(RewardsCenterClickListener(this, 1))
        binding.headerButton.setOnClickListener(RewardsCenterClickListener(this, 2))
        binding.retryButton.setOnClickListener(RewardsCenterClickListener(this, 2))

        // Для каждой вкладки — свой адаптер списка
        pagerAdapter = TabAdapter(
            RewardsTab.entries.associateWithTo(LinkedHashMap()) {
                RewardsAdapter(
                    clock = LazyValueSupplier(23),
                    onVoucherTap = RewardsCallbackAdapter(1, this, RewardsCenterActivity::class.java, "openReward", "openReward(Lapp/voucher/RewardCard;)V", 0, 25),
                    onPrizeTap = RewardsCallbackAdapter(1, this, RewardsCenterActivity::class.java, "promptUse", "promptUse(Lapp/voucher/RewardCard;)V", 0, 26),
                    onHelpTap = RewardsCallbackAdapter(1, this, RewardsCenterActivity::class.java, "openReward", "openReward(Lapp/voucher/RewardCard;)V", 0, 25),
                    onActionTap = RewardsCallbackAdapter(1, this, RewardsCenterActivity::class.java, "openManagement", "openManagement(Lapp/voucher/ManageAction;)V", 0, 27),
                )
            },
            dataSource = RewardsCallbackAdapter(1, this, RewardsCenterActivity::class.java, "selectFilter", "selectFilter(Lapp/voucher/RewardFilter;)V", 0, 28),
        )
        binding.tabPager.adapter = pagerAdapter
        // With the limit at entries.size - 1, every tab page stays alive beside the visible one,
        // so switching tabs does not rebuild the lists.
        binding.tabPager.offscreenPageLimit = RewardsTab.entries.size - 1
        // false jumps straight to the restored tab without a scroll animation.
        binding.tabPager.setCurrentItem(currentTab.ordinal, false)
        // Заголовки вкладок связаны со страницами пейджера
        TabSelectionListener(
            binding.tabPager,
            listOf(
                RowViews(
                    binding.detailsRow,
                    binding.header,
                    binding.adSlot,
                ),
                RowViews(binding.headerRow, binding.actionsDivider, binding.empty),
            ),
            LambdaDispatcher(this, 11),
        )

        // The returned controller is kept only so onDestroy can cancel its pending hide.
        refreshController = setupPullRefreshDefault(
            binding.refreshLayout,
            binding.pageContainer,
            binding.scrollView,
            RewardsCenterInvoker(this, 1) as () -> Boolean,
            RecordMapper(27) as (Int) -> Unit,
            RewardsCenterInvoker(this, 2) as () -> Unit,
        )
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 13))
        // With null, both counts fall back to 0, so both badges start hidden until real data is
        // bound.
        bindBadgeCounts(null)
        // Launched in lifecycleScope, so the collection is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { RewardsStartedCollector(this@RewardsCenterActivity).invoke() }
        viewModel.refresh(false)
    }

    // Счётчики новых наград и новых записей управления, больше 99 — «99+»
    fun bindBadgeCounts(menu: RewardsMineResponseDto?) {
        val newCount = menu?.rewards_new ?: 0
        binding.caption.apply {
            isVisible = newCount > 0
            // For example 150 shows "99+", 7 shows "7", and 0 leaves the badge hidden.
            text = if (newCount > 99) "99+" else newCount.toString()
        }

        val managementCount = menu?.management_new ?: 0
        binding.title.apply {
            isVisible = managementCount > 0
            text = when {
                managementCount > 99 -> "99+"
                else -> managementCount.toString()
            }
        }
    }

    internal fun openReward(card: RewardCard) {
        // Runs before the duplicate check, so a repeated tap still reports the card's new items
        // even when no second sheet is shown.
        viewModel.openNewItems(card)
        // A sheet already shown under this tag blocks a second one, for example on a quick double
        // tap.
        if (supportFragmentManager.findFragmentByTag("reward_detail") != null) return
        val inboxId = card.firstItem.id
        PrizeDetailFragment().apply {
            // The sheet receives only the id of the card's first item, under "inbox_id".
            arguments = Bundle().apply { putInt("inbox_id", inboxId) }
        }.show(supportFragmentManager, "reward_detail")
    }

    /** A reward tile's tap: the prompt to use the reward, whose confirm uses it (DialogClickListener 0, UseRewardAction). */
    internal fun promptUse(card: RewardCard) {
        // Only the card's first item is named in the prompt and passed to the confirm listener.
        val reward = card.firstItem
        val name = AppHelpers.getRewardDisplayName(this, reward)
        AlertDialog.Builder(this)
            .setTitle(R.string.rewards_use_title)
            .setMessage(getString(R.string.rewards_use_message, name))
            .setNegativeButton(R.string.popup_btn_cancel, null)
            .setPositiveButton(R.string.rewards_use_confirm, DialogClickListener(this, reward, name, 0))
            .show()
    }

    /** A management (voucher) row's button: the screen of its voucher action. */
    internal fun openManagement(row: ManageAction) {
        val view = this
        val item = row.item
        // A new voucher is marked opened locally and the list is refreshed before the
        // server call, so the "new" badge disappears even while its opened mark is still
        // running.
        if (item.is_new) {
            viewModel.openedKeys.add(item.kind to item.ref_id)
            viewModel.applyOpenedState()
            // Launched in viewModelScope rather than the activity's scope, so the server mark is
            // not cancelled if the activity is recreated.
            viewModel.viewModelScope.launch {
                viewModel.repository.markOpened(item.ref_id, item.kind)
            }
        }

        // A null meta becomes an empty map, so every lookup below yields null and its default
        // applies.
        val meta = item.meta ?: emptyMap()
        // action: 0 special id, 1 and 2 decoration claim, 3 custom reward request, 4 home banner, 5 nothing
        when (row.action.ordinal) {
            0 -> {
                // A numeric license_id wins over ref_id; when the result is 0 or negative, the
                // screen opens without a preselected id.
                val licenseId = meta.toIntOrNull("license_id") ?: item.ref_id
                val intent = Intent(view, SpecialIdActivity::class.java)
                if (licenseId > 0) {
                    intent.putExtra("preselect_license_id", licenseId)
                }
                view.startActivity(intent)
            }

            1, 2 -> {
                // purchase_id falls back to ref_id, kind to 1, and days and room_id to 0 when
                // missing or not numeric.
                val requestId = meta.toIntOrNull("purchase_id") ?: item.ref_id
                val kind = meta.toIntOrNull("kind") ?: 1
                val days = meta.toIntOrNull("days") ?: 0
                val roomId = meta.toIntOrNull("room_id") ?: 0
                view.startActivity(
                    Intent(view, CustomBgClaimActivity::class.java)
                        .putExtra("purchase_id", requestId)
                        .putExtra("room_id", roomId)
                        .putExtra("kind", kind)
                        .putExtra("days", days),
                )
            }

            3 -> {
                val requestId = item.ref_id
                val title = AppHelpers.getVoucherDisplayName(view, item)
                val assetType = item.asset_type
                // Custom asset types go to the request form, and every other type goes to the
                // upload screen.
                if (MediaTypes.isCustomAsset(assetType)) {
                    // A review_reason that is not a String becomes a null extra.
                    val rejectReason = meta["review_reason"] as? String
                    view.startActivity(
                        Intent(view, CustomRequestFormActivity::class.java)
                            .putExtra("request_id", requestId)
                            .putExtra("title", title)
                            .putExtra("asset_type", assetType)
                            .putExtra("deadline_at", item.deadline_at)
                            .putExtra("reason", rejectReason),
                    )
                } else {
                    // A blank asset_type is replaced by item.kind, so an empty "" type sends the
                    // kind instead.
                    val uploadAssetType = assetType.takeIf { it.isNotBlank() } ?: item.kind
                    val previewUrl = item.preview_image
                    val rejectReason = meta["review_reason"] as? String
                    view.startActivity(
                        Intent(view, CustomRewardUploadActivity::class.java)
                            .putExtra("request_id", requestId)
                            .putExtra("title", title)
                            .putExtra("asset_type", uploadAssetType)
                            .putExtra("preview", previewUrl)
                            .putExtra("deadline_at", item.deadline_at)
                            .putExtra("reason", rejectReason),
                    )
                }
            }

            4 -> {
                // When bannerUrl gives null for the item, nothing is opened.
                bannerUrl(item)?.let { previewUrl ->
                    view.startActivity(
                        Intent(view, HomeBannerPreviewActivity::class.java)
                            .putExtra("home_banner_preview_url", previewUrl),
                    )
                }
            }

            // Action 5 has no screen, but a new item has already been marked opened above.
            5 -> Unit

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /** A filter chip of the rewards tab: the chips and the rewards list follow the filter. */
    internal fun selectFilter(filter: RewardFilter) {
        val kind = filter
        val activity = this
        // The filter is stored before the state check, so even when no rewards are loaded yet it
        // is kept and saved in onSaveInstanceState.
        activity.currentFilter = kind
        val rewards = (activity.viewModel.uiState.value as? LoadedRewardsState)?.mine
            ?: return

        // The chips are rebuilt from the filters that the loaded rewards allow, with the chosen
        // one marked.
        activity.pagerAdapter.submitRewards(
            RewardFilter.availableFilters(rewards.rewards),
            kind,
        )
        // Only the REWARDS tab is regrouped under the filter; the other tabs keep their rows.
        activity.pagerAdapter.updateTabRows(
            RewardsTab.REWARDS,
            groupRewards(rewards.rewards, kind),
            false,
            RewardsCenterInvoker(activity, 0),
        )
    }

    override fun onResume() {
        super.onResume()
        if (!skipFirstResume) { skipFirstResume = true; return }
        // Every resume after the first refreshes, so changes made on screens opened from here show
        // up on return.
        viewModel.refresh( true)
    }

    override fun onDestroy() {
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of intent see the new tab request.
        setIntent(intent)
        val tab = VoiceMediaHelper.readRewardsTab(intent)
        // Moves the pager to the requested tab without animation and then reloads the data.
        binding.tabPager.setCurrentItem(tab.ordinal, false)
        viewModel.refresh( true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved by enum name so onCreate can parse it back with valueOf.
        outState.putString("tab", currentTab.name)
        outState.putString("filter", currentFilter.name)
    }

    companion object {
        /** The rewards tab's page (RewardsTab.REWARDS). */
        const val DEFAULT_TAB_INDEX: Int = 0

        /**
         * Only Number values convert, with fractions truncated, so 12.7 gives 12; a String such as
         * "12" gives null and the caller's default applies.
         */
        private fun Map<*, *>.toIntOrNull(key: String): Int? = when (val value = this[key]) {
            is Number -> value.toInt()
            else -> null
        }
    }
}
