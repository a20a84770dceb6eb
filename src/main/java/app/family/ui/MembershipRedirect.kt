/*
 * Checks the user's own family state and decides whether the detail page stays open. An active
 * member of another family is sent to that family's page unless forceExactFamily is set. A
 * non-active state is cached and the general family screen opened, and a failed fetch disables the
 * secondary toolbar button and opens that screen too.
 */
package app.family.ui

import app.layout.segment.familyDetailIntent
import app.ui.window.AgencyRowBinder
import app.util5.PathParser
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import kotlinx.coroutines.CoroutineScope

internal class MembershipRedirect(
    private val activity: FamilyDetailActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val state = runCatching { activity.viewModel.fetchMyState() }.getOrNull()
        when {
            // A family_id of zero or less counts as no family, so no redirect happens for it.
            state != null && !activity.forceExactFamily && state.membership_state.startsWith("active_") && state.family_id > 0 && state.family_id != activity.familyId -> {
                activity.startActivity(familyDetailIntent(activity, state.family_id))
                activity.finish()
            }

            state != null && !state.membership_state.startsWith("active_") -> {
                PathParser.cacheFamilyState(activity, state)
                activity.startActivity(AgencyRowBinder.createFamilyIntent(activity))
                activity.finish()
            }

            // An active state not redirected above stays on this page.
            state != null -> Unit

            else -> {
                // Reached on a failed fetch. The activity
                // still closes.
                activity.binding.toolbar.secondaryActionButton.isEnabled = false
                activity.startActivity(AgencyRowBinder.createFamilyIntent(activity))
                activity.finish()
            }
        }
    }
}
