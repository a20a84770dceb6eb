/*
 * Opens the activity's country picker for the stored text view on each click; both action branches
 * make the same call.
 */
package app.onboarding

import android.view.View
import android.widget.TextView
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity

class FieldHintClickListener(
    val activity: CompleteProfileActivity,
    val view: TextView,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.openCountryPicker(view)
            }
            else -> {
                activity.openCountryPicker(view)
            }
        }
    }
}
