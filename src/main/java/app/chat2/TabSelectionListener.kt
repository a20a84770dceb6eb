/*
 * Implements TabLayout's selection listener with all three callbacks doing nothing, so it can be
 * passed where a listener is required without reacting to tab changes.
 */
package app.chat2

internal class TabSelectionListener : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) = Unit
    override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) = Unit
    override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?) = Unit
}
