/*
 * Returns the portal activity's view model factory for kind 0, its view model store for 1 and its
 * default creation extras for any other kind, all typed as Any.
 */
package app.agency.portal

import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity

// Producers handed to the activity's lazily created view model.
internal class PortalActivityProvider(
    private val activity: DordeMexPortalActivity,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
