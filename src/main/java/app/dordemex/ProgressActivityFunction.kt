/*
 * Function that returns one of the activity's view-model parts, picked by identifier.
 */
package app.dordemex

import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity

internal class ProgressActivityFunction(
    private val identifier: Int,
    private val activity: DordeMexMemberProgressActivity,
) : () -> Any? {
    override fun invoke(): Any {
        // An identifier of 0 gives the factory, 1 gives the store, and any other value gives the
        // creation extras.
        return when (identifier) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
