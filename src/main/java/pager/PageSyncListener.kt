package pager

import com.google.android.material.tabs.TabLayout

/**
 * Keeps a TabLayout on the page a pager shows, as the page listener WalletActivity gives its
 * WalletPagesLayout (kind 28): the tab at the new page's index is selected unless it already is.
 */
class PageSyncListener(private val tabs: TabLayout, private val kind: Int) : (Int) -> Unit {
    override fun invoke(page: Int) {
        when (kind) {
            28 -> {
                val tab = tabs.getTabAt(page)
                if (tab != null && !tab.isSelected) tab.select()
            }
            else -> throw IllegalArgumentException("PageSyncListener kind $kind")
        }
    }
}
