/*
 * Provides tab titles for a TabLayoutMediator and pads the activity's top bar below the status
 * bar. Inset handling adds the status bar height to a top padding cached on the activity, so
 * repeated inset dispatches do not stack.
 */
package app.caldelia

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.solvifen.app.feature.caldelia.ui.CaldeLiaActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class CaldeLiaActivityInsetsListener(private val activity: CaldeLiaActivity) :
    TabLayoutMediator.TabConfigurationStrategy, OnApplyWindowInsetsListener {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(
            when (position) {
                0 -> activity.getString(2131888371)
                1 -> activity.getString(2131888370)
                2 -> activity.getString(2131888369)
                3 -> activity.getString(2131888374)
                4 -> activity.getString(2131888372)
                else -> activity.getString(2131888373)
            }
        )
    }

    // Pushes the top bar below the status bar, keeping its original top padding
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        // The first call caches the bar's own top padding; with a base of 8 and a 24 px status
        // bar, every later dispatch still sets 32 rather than 56, then 80.
        val base = activity.basePaddingTop ?: run {
            val p = (activity.binding.topBar as LinearLayout).paddingTop
            activity.basePaddingTop = p
            p
        }
        val bar = activity.binding.topBar as LinearLayout
        bar.setPadding(bar.paddingLeft, base + bars, bar.paddingRight, bar.paddingBottom)
        return insets
    }
}
