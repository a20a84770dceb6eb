package app.family

import com.solvifen.app.feature.family.ui.FamilyDetailActivity

/**
 * The dissolve step that FamilyDetailMenuListener's confirm button starts (DispatchClickListener kind 15): asks the
 * server to disband the family shown; once it is gone the detail screen drops its family caches and returns to the
 * family hub, else the server's refusal (or the failure) is shown as a toast and the screen stays.
 */
class FamilyConfirmAction(private val activity: FamilyDetailActivity) {

    suspend fun run() {
        val (ok, errorKey) = runCatching { activity.viewModel.api.disbandFamily(activity.familyId) }
            .getOrElse { Pair(false, it.message) }
        if (ok == true) {
            activity.clearCachesAndExit()
        } else {
            activity.showErrorToast(errorKey)
        }
    }
}
