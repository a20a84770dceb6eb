/*
 * Supplies the ranking screen's tab titles and keeps its root view below the top system inset.
 * Positions 0 and 1 get fixed titles, and any other position gets the region title. On each insets
 * pass, the root's first-seen top padding, cached on the activity, is added to the current top
 * inset.
 */
package app.family.ui

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyRankActivity

class FamilyRankInsetsListener(private val activity: FamilyRankActivity) : TabLayoutMediator.TabConfigurationStrategy, OnApplyWindowInsetsListener {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val context = activity
        tab.setText(
            when (position) {
                0 -> context.getString(R.string.tab_family)
                1 -> context.getString(R.string.tab_agent)
                else -> context.getString(R.string.tab_region)
            }
        )
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val root = activity.binding.root
        val topInset = insets.getInsets(1).top
        // The original top padding is cached once so the inset is not added again on every pass.
        val basePadding = activity.pendingRank ?: run {
            val current = activity.binding.root.paddingTop
            activity.pendingRank = current
            current
        }
        // Example: a cached 8 with inset 24 gives 32, and a later pass with inset 30 gives 38, not
        // 62.
        root.setPadding(
            activity.binding.root.paddingLeft,
            basePadding + topInset,
            activity.binding.root.paddingRight,
            activity.binding.root.paddingBottom
        )
        // The insets are returned as received rather than consumed.
        return insets
    }
}
