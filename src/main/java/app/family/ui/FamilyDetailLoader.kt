package app.family.ui

import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Loads the data for the family detail screen.
 *
 * Two requests are started in parallel via `async`; meanwhile the current
 * user's family state is fetched. The two results and the outcome of the
 * state request are returned together.
 */
internal class FamilyDetailLoader(private val activity: FamilyDetailActivity) {

    /**
     * Members and family info run at the same time in scope. A failure of the state request is
     * caught in the Result instead of being thrown. Failures of the two async tasks are thrown
     * from await.
     */
    suspend operator fun invoke(scope: CoroutineScope): Triple<Any?, Any?, Result<FamilyMyStateResponseDto?>> {
        val membersDeferred = scope.async(block = FamilyMembersFetch(activity, null))
        val familyDeferred = scope.async(block = FamilyInfoFetch(activity, null))
        val myFamilyState = runCatching { activity.viewModel.fetchMyState() }

        return Triple(
            membersDeferred.await(),
            familyDeferred.await(),
            myFamilyState,
        )
    }
}
