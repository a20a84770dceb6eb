/*
 * Click handler for FamilyMembersActivity: action 0 closes the screen, and any other value opens
 * FamilyRequestsActivity for the current familyId through resultLauncher.
 */
package app.family.ui

import android.content.Intent
import android.view.View
import com.solvifen.app.feature.family.ui.FamilyMembersActivity
import com.solvifen.app.feature.family.ui.FamilyRequestsActivity

class FamilyMembersClickListener(val activity: FamilyMembersActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()
            else -> activity.resultLauncher.launch(Intent(activity, FamilyRequestsActivity::class.java).putExtra("family_id", activity.familyId), null)
        }
    }
}
