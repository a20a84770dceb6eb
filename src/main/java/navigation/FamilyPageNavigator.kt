package navigation

import android.content.Context
import android.content.Intent
import app.layout.segment.familyDetailIntent
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.feature.family.ui.FamilyActivity

/** Opens the family page that fits the user's membership state. */
object FamilyPageNavigator {
    /** An active member goes to their family's page; anyone else to the family hub. */
    @JvmStatic
    fun openFamilyPage(context: Context, state: FamilyMyStateResponseDto) {
        val intent = if (state.membership_state.startsWith("active_") && state.family_id > 0) {
            familyDetailIntent(context, state.family_id)
        } else {
            Intent(context, FamilyActivity::class.java)
        }
        context.startActivity(intent)
    }
}
