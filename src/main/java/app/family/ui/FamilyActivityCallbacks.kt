/*
 * One object serves as three FamilyActivity callbacks. An OK result that carries
 * create_family_changed reloads the family data. Window insets push the header down by the status
 * bar height and raise the badge by a fifth of the navigation bar height. Tab positions map to
 * label strings.
 */
package app.family.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solvifen.app.feature.family.ui.FamilyActivity

// Result, insets and tab label callbacks for FamilyActivity.

class FamilyActivityCallbacks(val value: FamilyActivity) : ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener, TabLayoutMediator.TabConfigurationStrategy {
    override fun onActivityResult(result: ActivityResult) {
        // -1 is Activity.RESULT_OK, so a cancelled result causes no reload, and neither does a
        // result without the flag.
        if (result.resultCode == -1) {
            val data = result.data
            if (data != null && data.getBooleanExtra("create_family_changed", false)) {
                value.loadFamilyData(false)
            }
        }
    }
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Type 1: status bars, type 2: navigation bars.
        val statusInsets = insets.getInsets(1)
        val navInsets = insets.getInsets(2)
        // lastUserId keeps the header's top padding from before any insets and is stored on the
        // first pass. Later passes add the inset to that base instead of stacking: with a base of
        // 16 and an inset of 24, every pass gives 40 rather than 64 on the second.
        var headerPaddingTop = value.lastUserId ?: run {
            value.lastUserId = (value.binding.headerBinding as View).getPaddingTop()
            (value.binding.headerBinding as View).getPaddingTop()
        }
        (value.binding.headerBinding as View).setPadding((value.binding.headerBinding as View).getPaddingLeft(), headerPaddingTop + statusInsets.top, (value.binding.headerBinding as View).getPaddingRight(), (value.binding.headerBinding as View).getPaddingBottom())
        val lp = (value.binding.badgeView as View).getLayoutParams()
        if (lp is ViewGroup.MarginLayoutParams) {
            // lastFamilyId plays the same role for the badge's bottom margin, so repeated inset
            // passes do not keep raising it.
            val originalBottom = value.lastFamilyId ?: run { value.lastFamilyId = lp.bottomMargin; lp.bottomMargin }
            // toInt truncates, so a 48 px navigation bar adds 9 rather than 9.6.
            val extraBottom = (navInsets.bottom * 0.2f).toInt()
            lp.bottomMargin = originalBottom + extraBottom
            (value.binding.badgeView as View).setLayoutParams(lp)
        }
        return insets
    }
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val ctx: Context = value
        val label = when (position) {
            // Positions 0 and 1 get their own labels, and every other position gets the third.
            0 -> ctx.getString(2131887139)
            1 -> ctx.getString(2131887141)
            else -> ctx.getString(2131887140)
        }
        tab.text = label
    }
}
