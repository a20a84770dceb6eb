/*
 * Routes TabLayout callbacks for several screens through one listener, choosing the behaviour by
 * an integer kind and casting owner to the matching screen type. Owner and kind must agree, or the
 * cast throws ClassCastException. Selection usually updates the owner's current-tab state first,
 * then switches views or starts loading from it. A kind with no branch in a callback does nothing
 * there. Unselect restyles only the wallet tab, and reselect repeats the rank tab load, scrolls
 * the chat list to the top or logs a wallet event.
 */
package app.globalrank.async

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import app.chat2.ChatListFragment
import app.chat2.ChatListTab
import app.wallet2.AppLog
import walletui.WalletTab
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyActivity
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.WalletPagesLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

/**
 * Owner stays typed as Any and is cast inside each branch that needs it.
 */
internal class TabSelectionHandler(private val owner: Any, private val kind: Int) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        when (kind) {
            // GlobalRankActivity
            0 -> {
                // A tab without a String tag falls back to "wealth". entryTab is assigned before
                // the following calls and before the launched coroutine reads it.
                val tabName = tab.tag as? String ?: "wealth"
                val activity = owner as GlobalRankActivity
                activity.entryTab = tabName
                activity.applyTabUiTheme()
                activity.resetAllWindows()
                activity.startTabsLoadOnce()
                // The retry coroutine runs on the screen scope and turns loading off only if a
                // cached ranking for the new tab could be shown.
                activity.screenScope.launch { GlobalRankRetryCoroutine(activity).run() }
            }
            // MomentNoticesActivity (no-op)
            1 -> {}
            // ChatListFragment
            2 -> {
                // Position 1 is the calls tab; every other position maps to messages.
                val type = if (tab.position == 1) ChatListTab.CALLS else ChatListTab.MESSAGES
                val frag = owner as ChatListFragment
                // When the fragment reports isCallsTab, the handler returns before currentTab or
                // any visibility changes.
                if (frag.isCallsTab) return
                frag.currentTab = type
                val showMessages = type == ChatListTab.MESSAGES
                frag.recyclerView.visibility = if (showMessages) View.VISIBLE else View.GONE
                frag.callHistoryRecycler.visibility = if (showMessages) View.GONE else View.VISIBLE
                if (showMessages) {
                    // With a pending refresh, the flag passed to showEmptyState is whether the
                    // message list is empty; without one it is always false.
                    if (frag.hasPendingRefresh) {
                        val adapter = frag.adapter
                        val empty = adapter.currentList.isEmpty()
                        frag.showEmptyState(R.string.chat_empty_message, empty, true)
                    } else {
                        frag.showEmptyState(R.string.chat_empty_message, false, true)
                    }
                } else {
                    val hasShown = frag.hasShownGreeting
                    // Before the greeting has been shown, the empty state is reset with resource 0
                    // and call history is loaded. Afterwards the flag reflects the call list.
                    if (!hasShown) {
                        frag.showEmptyState(0, false, false)
                        frag.loadCallHistory()
                    } else if (frag.currentTab == ChatListTab.CALLS && hasShown) {
                        // A null call history adapter counts as zero items, so the
                        // empty-call-history flag is then true.
                        val count = frag.callHistoryAdapter?.itemCount ?: 0
                        frag.showEmptyState(R.string.chat_empty_call_history, count == 0, true)
                    }
                }
            }
            // FamilyActivity
            4 -> {
                val activity = owner as FamilyActivity
                val binding = activity.binding
                // Position 1 gets the purple accent and every other position pink. statusView must
                // be a TabLayout for the cast below.
                val color = if (tab.position != 1) {
                    activity.getColor(R.color.accent_pink)
                } else {
                    activity.getColor(R.color.accent_purple)
                }
                (binding.statusView as TabLayout).setSelectedTabIndicatorColor(color)
            }
            // WalletActivity
            6 -> {
                // The custom tab view, when present, is styled as selected; missing child views
                // are skipped by the safe calls.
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
                val previous = activity.recentMode
                // Position 1 selects FINANCIAL and any other DIAMONDS. previous is read first so
                // the log records both ends of the switch.
                activity.recentMode = if (tab.position != 1) {
                    WalletTab.DIAMONDS
                } else {
                    WalletTab.FINANCIAL
                }
                // begin and end share the key tab.switch.render and bracket the page switch, tab
                // UI update and optional load.
                AppLog.begin("tab.switch.render", "from=" + previous.name + ",to=" + activity.recentMode.name)
                val binding = activity.binding
                val isFinancial = activity.recentMode == WalletTab.FINANCIAL
                (binding.pages as WalletPagesLayout).showPage(if (isFinancial) 1 else 0)
                activity.updateTabUi(activity.recentMode)
                // Every selection of the financial tab triggers loadRecentFud again.
                if (activity.recentMode == WalletTab.FINANCIAL) {
                    activity.loadRecentFud()
                }
                AppLog.end("tab.switch.render", null)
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
                        // Unselected wallet tabs get the tertiary colour and normal weight. The
                        // indicator becomes INVISIBLE, so it keeps its layout space, with alpha
                        // left at 1.
                        setTextColor(context.getColor(R.color.text_tertiary))
                        setTypeface(null, Typeface.NORMAL)
                    }
                    tabView.findViewById<View>(R.id.vRechargeTabIndicator)?.apply {
                        alpha = 1f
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
                // Reselecting the rank tab repeats the whole selection sequence but launches the
                // dismiss coroutine, which likewise clears loading only on a cache hit.
                val tabName = tab.tag as? String ?: "wealth"
                val activity = owner as GlobalRankActivity
                activity.entryTab = tabName
                activity.applyTabUiTheme()
                activity.resetAllWindows()
                activity.startTabsLoadOnce()
                activity.screenScope.launch { GlobalRankDismissCoroutine(activity).run() }
            }
            // ChatListFragment
            2 -> {
                val frag = owner as ChatListFragment
                // Scrolls whichever list getActiveRecycler returns back to its first item.
                frag.getActiveRecycler().smoothScrollToPosition(0)
            }
            // FamilyActivity / FamilyRankActivity (no-op)
            4, 5 -> {}
            // WalletActivity
            6 -> {
                // Owner is cast here too, so kind 6 requires a WalletActivity owner.
                AppLog.event("tab.reselected", "tab=" + ((owner as WalletActivity).recentMode).name)
            }
        }
    }

    private fun skipTab(tab: TabLayout.Tab?) {}

    private fun skipTabEvent(tab: TabLayout.Tab?) {}
}
