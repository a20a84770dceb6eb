package com.solvifen.app.feature.dynamic.notices

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.adapter2.CompositeAdapter
import app.core.refresh.BaseActivity
import app.dispatch4.MultiTypeDispatcher
import app.globalrank.async.TabSelectionHandler
import app.profile.ui.ClickDispatcher
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solvifen.app.R
import kotlinx.coroutines.launch
import section.NoticeTab
import section.NoticeTabType
import section.loadNoticesSuspend

/**
 * The moments notices: one page per notice category in a pager under tabs, each page a pull-to-refresh
 * list of notices that loads page by page (section.loadNoticesSuspend) and opens the post's comments or
 * the actor's profile on a tap (section.NoticeClickListener). Opened from the moments feed's notices
 * entry and from a tapped "moment_notices" notification; it takes no extras.
 */
class MomentNoticesActivity : BaseActivity() {

    /** The moments repository (MultiTypeDispatcher kind 24 holds the moments API). */
    lateinit var repo: MultiTypeDispatcher

    /** Set once the first page of any tab has loaded, so the first-load hook runs once. */
    var initialized: Boolean = false

    /** One state per category, in the pager's order. */
    val tabStates: List<NoticeTab> by lazy { NoticeTabType.values().map { NoticeTab(this, it) } }

    lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_moment_notices)
        repo = MultiTypeDispatcher(this, 24)
        findViewById<android.view.View>(R.id.notices_back).setOnClickListener(ClickDispatcher(this, 23))
        pager = findViewById(R.id.notices_pager)
        // CompositeAdapter kind 3 binds each tab's page (section.TabViewHolder) and starts the shown
        // page's first load.
        pager.adapter = CompositeAdapter(this, 3)
        val tabs = findViewById<TabLayout>(R.id.notices_tabs)
        TabLayoutMediator(tabs, pager) { tab, position -> tab.setText(tabStates[position].tab.titleRes) }.attach()
        tabs.addOnTabSelectedListener(TabSelectionHandler(this, 1))
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val tab = tabStates.getOrNull(position) ?: return
                // A page that has not loaded yet loads when it is first shown.
                if (!tab.loaded) loadNotices(tab, true, false)
            }
        })
    }

    /**
     * Loads a tab's next page, or its first page again when [clear] is set; [userTriggered] marks a
     * pull-to-refresh, whose indicator the load ends. A load already running for the tab is left to finish,
     * except that a clearing load replaces it.
     */
    fun loadNotices(tab: NoticeTab, clear: Boolean, userTriggered: Boolean) {
        val running = tab.pagingState
        if (running != null && running.isActive) {
            if (!clear) return
            running.cancel()
        }
        val page = if (clear) 1 else tab.page
        tab.pagingState = lifecycleScope.launch { loadNoticesSuspend(this@MomentNoticesActivity, page, tab, clear, userTriggered) }
    }

    companion object {
        /** Shows a tab's rows, or its empty view once it has loaded with none. */
        @JvmStatic
        fun populateTab(tab: NoticeTab) {
            tab.adapterHelper.submitList(ArrayList(tab.items))
            val holder = tab.tabHolder ?: return
            holder.emptyView.visibility = if (tab.loaded && tab.items.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            holder.footerText.visibility = if (tab.loaded && !tab.hasMore && tab.items.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        }
    }
}
