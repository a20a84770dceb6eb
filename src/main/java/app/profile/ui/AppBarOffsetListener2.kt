package app.profile.ui

import android.widget.LinearLayout
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import app.core.refresh.BaseActivity
import com.google.android.material.appbar.AppBarLayout

/**
 * The family detail header of another version that shared [AppBarOffsetListener]'s index (any index but 0): its
 * binding's `titleText`, `badgeImage`, `nameRow`, `sheetBinding`, `loadingBar`, `countText`, `emptyFrame` stand in no
 * binding of this tree, and FamilyDetailActivity fades its own header. Nothing builds it; kept out of the build, under
 * its own name so the two never meet.
 */
internal class AppBarOffsetListener2(
    private val activity: BaseActivity,
    private val index: Int
) : AppBarLayout.OnOffsetChangedListener {
    public override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        when (index) {
            else -> {
                val report = UserHomeActivity.DEFAULT_INT
                val scrollRange = appBarLayout.totalScrollRange
                if (scrollRange <= 0) return

                val progress = (-offset).toFloat() / scrollRange.toFloat()
                // Title fades in over the last 35% of the collapse: progress 0.65 gives 0, 0.825
                // gives 0.5, 1.0 gives 1.
                val fadeIn = ((progress - 0.65f) / 0.35f).coerceIn(0.0f, 1.0f)

                val activity = this.activity as FamilyDetailActivity
                val binding = activity.binding

                binding.titleText.setAlpha(fadeIn)
                activity.binding.badgeImage.setAlpha(fadeIn)

                // Header content fades linearly over the full collapse, e.g. progress 0.25 gives
                // alpha 0.75; clamping keeps alpha within 0 to 1.
                val fadeOut = 1.0f - (progress.coerceIn(0.0f, 1.0f))

                activity.binding.avatarFrame.setAlpha(fadeOut)
                activity.binding.statusText.setAlpha(fadeOut)
                activity.binding.nameRow.setAlpha(fadeOut)
                (activity.binding.sheetBinding.bubbleView as LinearLayout).setAlpha(fadeOut)
                activity.binding.loadingBar.setAlpha(fadeOut)
                activity.binding.countText.setAlpha(fadeOut)
                activity.binding.emptyFrame.setAlpha(fadeOut)
            }
        }
    }
}
