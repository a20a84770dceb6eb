/*
 * Runs an invitation screen driven by InvitationViewModel state. onCreate inflates the binding and
 * wires click, scroll, inset and pull-to-refresh handlers. It launches InvitationLifecycleStarter
 * in lifecycleScope and asks the view model to refresh once per view-model lifetime. maybeLoadMore
 * pages whichever tab is current, and pullToRefresh reloads only when the summary is missing or
 * failed. copyToClipboard shows subtitleText as a short toast whose hide is the shared
 * hideRunnable, which onDestroy also clears.
 */
package com.solvifen.app.feature.invitation.ui

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.callbacks2.RecordMapper
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.invitation.InvitationUiState
import app.invitation.InvitationActivityAction
import app.invitation.InvitationActivityRunnable
import app.invitation.InvitationLifecycleStarter
import app.invitation.InvitationClickListener
import app.invitation.InvitationItemDiffCallback
import app.invitation.InvitationScrollListener
import app.invitation.InvitationSourceFunction
import app.invitation.InvitationTab
import app.invitation.InvitationViewModel
import app.logtable.ClickDispatcher
import app.profile.ui.InvitationAdapter
import com.solvifen.app.databinding.ActivityInvitationBinding
import app.ui.follow.InsetPaddingListener
import com.solvifen.app.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** 靠 bodyLayout/listLayout 可见性切换 */
class InvitationActivity : BaseActivity() {
    val viewModel: InvitationViewModel by viewModels()
    /**
     * Invitees adapter; retryFlow below is built the same way with the EARNINGS diff callback and
     * argument 1.
     */
    val hideFlow = InvitationAdapter(InvitationItemDiffCallback.INVITEES, 2)
    val retryFlow = InvitationAdapter(InvitationItemDiffCallback.EARNINGS, 1)
    lateinit var binding: ActivityInvitationBinding
    var inviteCode: String? = null
    var inviteLink: String? = null
    var pullRefresh: PullRefreshController? = null
    /**
     * Posted on subtitleText by copyToClipboard and removed both on each new copy and in
     * onDestroy.
     */
    internal val hideRunnable = InvitationActivityRunnable(this, 0)
    var animator: ObjectAnimator? = null
    var loadJob: Job? = null
    var pendingState: InvitationUiState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInvitationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The container's starting top padding is captured here, before any insets arrive, and
        // passed with INVITATION_INSET to the listener.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.frameContainer,
            InsetPaddingListener(binding.frameContainer.getPaddingTop(), INVITATION_INSET)
        )
        binding.overlayFrame.setClipToOutline(true)
        // All seven views share one listener class; each is told apart only by the index from 0 to
        // 6.
        binding.avatarImage.setOnClickListener(InvitationClickListener(this, 0))
        binding.badgeImage.setOnClickListener(InvitationClickListener(this, 1))
        binding.secondaryLayout.setOnClickListener(InvitationClickListener(this, 2))
        binding.nameText.setOnClickListener(InvitationClickListener(this, 3))
        binding.extraLayout.setOnClickListener(InvitationClickListener(this, 4))
        binding.titleText.setOnClickListener(InvitationClickListener(this, 5))
        binding.statsLayout.setOnClickListener(InvitationClickListener(this, 6))
        binding.frameBadge.labelText.setText(R.string.invite_ending_soon)
        binding.userBadge.labelText.setText(R.string.invite_live_title)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        (binding.recyclerView.getItemAnimator() as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding.scrollView.setOnScrollChangeListener(InvitationScrollListener(this))
        // pullToRefresh is passed as a function reference, so the controller calls back into the
        // activity.
        pullRefresh = setupPullRefreshDefault(
            binding.pullRefreshLayout,
            binding.topFrame,
            binding.liveBadge.indicatorView,
            InvitationActivityAction(this, 0) as () -> Boolean,
            RecordMapper(15) as (Int) -> Unit,
            this::pullToRefresh
        )

        lifecycleScope.launch { InvitationLifecycleStarter(this@InvitationActivity).start() }

        // 只在首次进入时触发加载
        val vm = viewModel
        // The flag lives in the view model, which outlives activity recreation, so a rotated
        // activity skips this refresh.
        if (vm.hasPendingRetry) return
        vm.hasPendingRetry = true
        vm.refresh()
    }

    /** 列表可见且滚动接近底部时加载下一页 */
    fun maybeLoadMore() {
        if (binding.listLayout.getVisibility() != View.VISIBLE) return
        val content = binding.scrollView.getChildAt(0) ?: return
        // Example: content 2000 px at density 3 gives 2000 - 240*3 = 1280. A scrollY of 600 plus a
        // height of 700 is 1300, which reaches the threshold and loads.
        val threshold = content.getHeight() - (LOAD_MORE_THRESHOLD * resources.displayMetrics.density)
        val visibleBottom = binding.scrollView.getScrollY() + binding.scrollView.getHeight()
        if (visibleBottom < threshold) return
        val vm = viewModel
        // Only the current tab's hasMore is checked, and both loads pass false, false.
        when (vm.state.value.tab) {
            InvitationTab.FRIENDS -> if (vm.state.value.friends.hasMore) vm.loadFriendsTab(false, false)
            InvitationTab.EARNINGS -> if (vm.state.value.earnings.hasMore) vm.loadOtherTab(false, false)
        }
    }

    /** 禁用时按钮半透明 */
    fun setActionsEnabled(enabled: Boolean) {
        binding.statsLayout.setEnabled(enabled)
        // A disabled state only dims these views; statsLayout alone stops taking clicks.
        binding.iconImage.setAlpha(if (enabled) 1f else 0.7f)
        binding.actionRow.setAlpha(if (enabled) 1f else 0.7f)
    }

    /** 复制到剪贴板并短暂显示提示 */
    fun copyToClipboard(key: Int, intent: String?) {
        // Null or blank text returns before the clipboard or the toast is touched.
        if (intent.isNullOrBlank()) return
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("invite", intent))
        val q = binding.subtitleText
        // Dropping the pending hide and the running animation lets a repeated copy restart the
        // full hold instead of hiding mid-display.
        q.removeCallbacks(hideRunnable)
        q.setText(key)
        q.animate().cancel()
        // The entry offset applies only when hidden. At density 3 the text starts 24 px lower and
        // at alpha 0. If it is already shown, it animates from where it is.
        if (q.getVisibility() != View.VISIBLE) {
            q.setAlpha(0f)
            val density = resources.displayMetrics.density
            q.setTranslationY(TOAST_ENTER_TRANSLATION_DP * density)
            q.setVisibility(View.VISIBLE)
        }
        q.animate().alpha(1f).translationY(0f).setDuration(TOAST_ANIMATIONDURATIONCYCLELIST).setInterpolator(DecelerateInterpolator()).start()
        // The hide fires 1600 ms after the 180 ms fade-in starts.
        q.postDelayed(hideRunnable, TOAST_HOLD_MS)
    }

    /** 隐藏列表, 显示空状态; 有 job 时显示可点击的 countText */
    fun showEmptyState(setSymbol: Int, getSymbol: Int, proxyUrl: Int, job: (() -> Unit)?) {
        binding.listLayout.setVisibility(View.GONE)
        binding.bodyLayout.setVisibility(View.VISIBLE)
        binding.dividerView.setImageResource(setSymbol)
        binding.emptyTitle.setText(getSymbol)
        binding.emptyMessage.setText(proxyUrl)
        // countText is shown and clickable only when a job is given; otherwise its listener is
        // cleared.
        binding.countText.setVisibility(if (job != null) View.VISIBLE else View.GONE)
        binding.countText.setOnClickListener(if (job != null) ClickDispatcher(11, job) else null)
    }

    fun pullToRefresh() {
        val value = viewModel.state.value
        // A loaded summary makes the pull gesture a no-op.
        if (value.summary == null || value.summaryFailed) {
            viewModel.refresh()
        }
    }

    override fun onDestroy() {
        // Stops the animator, the queued toast hide and the refresh controller's hide before the
        // views go away.
        animator?.cancel()
        binding.subtitleText.removeCallbacks(hideRunnable)
        pullRefresh?.cancelHide()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * In dp; maybeLoadMore converts it with the display density.
         */
        const val LOAD_MORE_THRESHOLD = 240
        const val TOAST_HOLD_MS = 1_600L
        const val TOAST_ANIMATIONDURATIONCYCLELIST = 180L
        const val TOAST_ENTER_TRANSLATION_DP = 8f
        const val INVITATION_INSET = 25
    }
}
