/*
 * Restyles the user home header when the app bar collapses past a threshold. Only index 0 has
 * behaviour, and it requires the activity to be a UserHomeActivity. The collapsed flag lives in
 * the activity, so the icon tint, the icon backgrounds, the status bar appearance and the likes
 * text change only when the flag flips, not on every offset.
 */
package app.profile.ui

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.core.refresh.BaseActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.google.android.material.appbar.AppBarLayout

internal class AppBarOffsetListener(
    private val activity: BaseActivity,
    private val index: Int
) : AppBarLayout.OnOffsetChangedListener {
    public override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // Index 0 drives the user home header (the family detail header of another version stands in
        // AppBarOffsetListener2).
        when (index) {
            0 -> {
                val report = UserHomeActivity.DEFAULT_INT
                val scrollRange = appBarLayout.totalScrollRange
                // A zero scroll range would divide by zero below, so the bar is left as it is.
                if (scrollRange <= 0) return

                // The offset runs from 0 down to minus the range, so a range of 400 at offset -300
                // gives 0.75, which counts as collapsed because it is at least 0.7.
                val offsetProgress = ((-offset).toFloat() / scrollRange.toFloat())

                val isAttached = offsetProgress >= 0.7f
                val activity = this.activity as UserHomeActivity
                if (isAttached != activity.isAttached) {
                    activity.isAttached = isAttached
                    val colorRes = if (isAttached) 2131100962 else 2131101059
                    val colorStateList = ContextCompat.getColorStateList(activity, colorRes)

                    val backgroundRes = if (isAttached) 2131231661 else 2131231660

                    val binding = activity.binding
                    val view1 = binding.avatarView
                    val view2 = binding.tabTitleView as ImageView
                    val views = arrayOf(view1, view2)
                    val viewsList = views.asList()
                    for (view in viewsList) {
                        view.setImageTintList(colorStateList)
                        view.setBackgroundResource(backgroundRes)
                    }
                    val contentView: View? = activity.findViewById(android.R.id.content)
                    if (contentView != null) {
                        val controller = WindowCompat.getInsetsController(activity.window, contentView)
                        // The status bar gets the light-appearance setting only while the bar is
                        // collapsed.
                        controller.isAppearanceLightStatusBars = isAttached
                    }
                    val visibility = if (isAttached) View.VISIBLE else View.GONE
                    activity.binding.likesText.visibility = visibility
                }
            }
        }
    }
}
