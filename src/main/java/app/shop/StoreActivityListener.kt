package app.shop

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solvifen.app.R
import com.solvifen.app.feature.store.ui.StoreActivity

/**
 * The store screen's insets (the top bar goes below the status bar) and its four tab titles, in
 * the pager's page order (TabPagerAdapter: bubbles, frames, vehicles, CP).
 */
class StoreActivityListener(val activity: StoreActivity) : TabLayoutMediator.TabConfigurationStrategy, OnApplyWindowInsetsListener {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(TITLES.getOrElse(position) { TITLES.last() })
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val topBar = activity.binding.topBar
        // The bar's own top padding is kept once in lastTab, so repeated insets don't add up.
        val basePadding = activity.lastTab ?: topBar.paddingTop.also { activity.lastTab = it }
        topBar.setPadding(topBar.paddingLeft, basePadding + bars.top, topBar.paddingRight, topBar.paddingBottom)
        return insets
    }

    private companion object {
        val TITLES = intArrayOf(R.string.store_tab_bubbles, R.string.store_tab_frames, R.string.store_tab_vehicles, R.string.store_tab_cp)
    }
}
