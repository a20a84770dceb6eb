/*
 * Acts as a Function0 whose kind picks the result. 0 checks whether the scroll view can scroll up,
 * 1 starts a license load, 2 builds an API holder and any other value builds a profile repository.
 */
package specialid

import android.widget.ScrollView

import androidx.lifecycle.lifecycleScope

import app.badge.ProfileRepository

import com.solvifen.app.feature.profile.specialid.SpecialIdActivity

import kotlinx.coroutines.launch

class SpecialIdDispatch(
	val activity: SpecialIdActivity,
	val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> (activity.binding.scrollView as ScrollView).canScrollVertically(-1)
            1 -> {
                // The id is incremented before use, so each load gets a fresh id that is passed to
                // loadLicenses.
                val requestId = ++activity.requestId
                activity.lifecycleScope.launch {
                    activity.loadLicenses(requestId)
                }
                Unit
            }
            2 -> SpecialIdApiHolder(activity)
            else -> ProfileRepository(activity)
        }
    }
}
