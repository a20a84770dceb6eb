package app.globalrank.async

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import app.anim.IndicatorUpdateListener
import app.chat2.ChatListFragment
import app.chat2.FeedFragment
import app.social.TabType
import app.wallet2.AppLog
import app.wallet.WalletMode
import com.solvifen.app.R
import com.solvifen.app.core.ui.SwooshTabLayout
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import com.solvifen.app.feature.family.ui.FamilyActivity
import com.solvifen.app.feature.family.ui.FamilyRankActivity
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.WalletPagesLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

/**
 * One listener serves several screens, and kind selects the screen. The owner must be of the type
 * that matches kind, or the casts throw.
 */
internal class TabSelectionHandler(private val owner: Any, private val kind: Int) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        when (kind) {
            // GlobalRankActivity
            0 -> {
                // A tab without a string tag falls back to the wealth rank type.
                val tabName = tab.tag as? String ?: "wealth"
                val activity = owner as GlobalRankActivity
                activity.currentRankType = tabName
                activity.applyRankType()
                // The content is reset before the cached result is shown, so a stale list never
                // stays under the new tab.
                GlobalRankActivity.resetRankContent(activity)
                activity.updateRankTabs()
                activity.uiScope.launch { GlobalRankRetryCoroutine(activity).run() }
            }
            // MomentNoticesActivity (no-op)
            1 -> {}
            // ChatListFragment
            2 -> {
                val type = if (tab.position == 1) TabType.CALLS else TabType.MESSAGES
                val frag = owner as ChatListFragment
                // While isCallsTab is set, a selection changes nothing, not even currentTab.
                if (frag.isCallsTab) return
                frag.currentTab = type
                val showMessages = type == TabType.MESSAGES
                frag.recyclerView.visibility = if (showMessages) View.VISIBLE else View.GONE
                frag.callHistoryRecycler.visibility = if (showMessages) View.GONE else View.VISIBLE
                if (showMessages) {
                    if (frag.hasPendingRefresh) {
                        val adapter = frag.adapter
                        // With a pending refresh, the empty state follows whether the message
                        // adapter holds any items.
                        val empty = adapter.d.f.isEmpty()
                        frag.showEmptyState(R.string.chat_empty_message, empty, true)
                    } else {
                        frag.showEmptyState(R.string.chat_empty_message, false, true)
                    }
                } else {
                    val hasShown = frag.hasShownGreeting
                    // The first visit to calls loads the history and hides the empty state until
                    // it arrives.
                    if (!hasShown) {
                        frag.showEmptyState(0, false, false)
                        frag.loadCallHistory()
                    } else if (frag.currentTab == TabType.CALLS && hasShown) {
                        val count = frag.callHistoryAdapter?.d() ?: 0
                        frag.showEmptyState(R.string.chat_empty_call_history, count == 0, true)
                    }
                }
            }
            // FeedFragment
            3 -> {
                val pos = tab.position
                val fragment = owner as FeedFragment
                val t = FeedFragment.tabForPosition(pos)
                fragment.selectedTab = t
                fragment.activateTab(t, false)
            }
            // FamilyActivity
            4 -> {
                val activity = owner as FamilyActivity
                val binding = activity.binding
                // Position 1 uses the purple indicator, and every other position uses pink.
                val color = if (tab.position != 1) {
                    activity.getColor(R.color.accent_pink)
                } else {
                    activity.getColor(R.color.accent_purple)
                }
                (binding.tabLayout as TabLayout).setSelectedTabIndicatorColor(color)
            }
            // FamilyRankActivity
            5 -> {
                val activity = owner as FamilyRankActivity
                val binding = activity.binding
                val color = if (tab.position != 1) {
                    activity.getColor(R.color.accent_pink)
                } else {
                    activity.getColor(R.color.accent_purple)
                }
                (binding.tabLayout as TabLayout).setSelectedTabIndicatorColor(color)
            }
            // WalletActivity
            6 -> {
                // The tab's title is set bold in the primary colour and its indicator is shown,
                // while unselect reverses both.
                tab.customView?.let { tabView ->
                    tabView.findViewById<TextView>(R.id.tvRechargeTabTitle)?.apply {
                        setTextColor(context.getColor(R.color.text_primary))
                        setTypeface(null, Typeface.BOLD)
                    }
                    tabView.findViewById<View>(R.id.vRechargeTabIndicator)?.apply {
                        alpha = 1f
                        visibility = View.VISIBLE
                    }
                }
                val activity = owner as WalletActivity
                val previous = activity.currentMode
                // Only position 1 selects financial mode, and every other position selects
                // diamonds.
                activity.currentMode = if (tab.position != 1) {
                    WalletMode.DIAMONDS
                } else {
                    WalletMode.FINANCIAL
                }
                // Begin and end bracket the page switch, mode application and optional financial
                // load under one log key.
                AppLog.begin("tab.switch.render", "from=" + previous.name + ",to=" + activity.currentMode.name)
                val binding = activity.binding
                val isFinancial = activity.currentMode == WalletMode.FINANCIAL
                (binding.pagesLayout as WalletPagesLayout).showPage(if (isFinancial) 1 else 0)
                activity.applyMode(activity.currentMode)
                if (activity.currentMode == WalletMode.FINANCIAL) {
                    // Financial data is loaded on every switch into financial mode.
                    WalletActivity.loadFinancial(activity)
                }
                AppLog.end("tab.switch.render", null)
            }
            // SwooshTabLayout
            else -> {
                val position = tab.position
                val layout = owner as SwooshTabLayout
                val target = layout.indicatorOffsetFor(position)
                val current = layout.indicatorOffset
                // Animation needs a known target, a numeric current offset and a laid-out view.
                if (target != null && !current.isNaN() && layout.isLaidOut) {
                    // A running animation is cancelled so two animators never drive the indicator
                    // at once.
                    layout.indicatorAnimator?.cancel()
                    // When already at the target, a redraw is enough.
                    if (current == target) {
                        layout.invalidate()
                    } else {
                        val interpolator = OvershootInterpolator(1.1f)
                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        animator.duration = 460L
                        // The animator runs linearly from 0 to 1, and the overshoot curve is
                        // handed to the update listener to apply.
                        animator.interpolator = LinearInterpolator()
                        animator.addUpdateListener(IndicatorUpdateListener(layout, position, target, current, interpolator))
                        animator.start()
                        layout.indicatorAnimator = animator
                    }
                } else {
                    // Not measured yet; the indicator is placed on the next layout pass.
                    layout.requestLayout()
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        when (kind) {
            // GlobalRankActivity (no-op)
            0 -> {}
            // MomentNoticesActivity (no-op)
            1 -> {}
            // ChatListFragment (no-op)
            2 -> {}
            // FeedFragment (no-op)
            3 -> {}
            // FamilyActivity / FamilyRankActivity (no-op)
            4, 5 -> {}
            // WalletActivity
            6 -> {
                tab?.customView?.let { tabView ->
                    tabView.findViewById<TextView>(R.id.tvRechargeTabTitle)?.apply {
                        setTextColor(context.getColor(R.color.text_tertiary))
                        setTypeface(null, Typeface.NORMAL)
                    }
                    tabView.findViewById<View>(R.id.vRechargeTabIndicator)?.apply {
                        alpha = 1f
                        // The indicator is made invisible rather than gone, so the tab keeps its
                        // size.
                        visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        when (kind) {
            // GlobalRankActivity
            0 -> {
                val tabName = tab.tag as? String ?: "wealth"
                val activity = owner as GlobalRankActivity
                activity.currentRankType = tabName
                activity.applyRankType()
                GlobalRankActivity.resetRankContent(activity)
                activity.updateRankTabs()
                // Reselect runs the same reset as select but uses the dismiss coroutine.
                activity.uiScope.launch { GlobalRankDismissCoroutine(activity).run() }
            }
            // MomentNoticesActivity
            1 -> {
                val activity = owner as MomentNoticesActivity
                // A position without a tab state is ignored.
                val holder = activity.tabStates.getOrNull(tab.position)
                holder?.tabHolder?.recyclerView?.p0(0)
            }
            // ChatListFragment
            2 -> {
                val frag = owner as ChatListFragment
                frag.activeRecycler.p0(0)
            }
            // FeedFragment
            3 -> {
                val pos = tab.position
                val fragment = owner as FeedFragment
                val t = FeedFragment.tabForPosition(pos)
                val holder = fragment.stateOf(t).holder
                // The list is moved back to the top and the tab is loaded again.
                holder?.recyclerView?.m0(0)
                fragment.loadTab(t, false)
            }
            // FamilyActivity / FamilyRankActivity (no-op)
            4, 5 -> {}
            // WalletActivity
            6 -> {
                AppLog.event("tab.reselected", "tab=" + ((owner as WalletActivity).currentMode).name)
            }
        }
    }

    private fun skipTab(tab: TabLayout.Tab?) {}

    private fun skipTabEvent(tab: TabLayout.Tab?) {}
}
