/*
 * A callable that dispatches on kind: 0 reports whether the scroll view can scroll upward, 1
 * reloads data, 2 builds a SpecialIdApiHolder, and any other value builds a ProfileRepository.
 */
package specialid

import androidx.core.widget.NestedScrollView
import app.badge.ProfileRepository
import com.solvifen.app.feature.profile.specialid.SpecialIdManageActivity

class ManageActivityAction(
    val activity: SpecialIdManageActivity,
    val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> (activity.binding.scrollView as NestedScrollView).canScrollVertically(-1)
        1 -> {
            activity.reloadData()
            Unit
        }
        2 -> SpecialIdApiHolder(activity)
        else -> ProfileRepository(activity)
    }
}
