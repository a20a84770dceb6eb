/*
 * Picks one of the activity's view-model objects by kind: 0 the default factory, 1 the store,
 * anything else the default creation extras.
 */
package app.levels2

import com.solvifen.app.feature.levels.ui.LevelsActivity

internal class LevelsActivityProvider(
    private val activity: LevelsActivity,
    private val kind: Int,
) {
    operator fun invoke(): Any? =
        when (kind) {
            0 -> activity.defaultViewModelProviderFactory

            1 -> activity.viewModelStore

            else -> activity.defaultViewModelCreationExtras
        }
}
