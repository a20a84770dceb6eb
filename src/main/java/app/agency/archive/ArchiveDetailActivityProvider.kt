/*
 * Lazily supplies one view model lookup from the detail activity, picked by the constructor's
 * index. Each invoke reads the activity's current value and keeps none of it.
 */
package app.agency.archive

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity

class ArchiveDetailActivityProvider(
    private val activity: DordeMexArchiveDetailActivity,
    private val index: Int,
) : () -> Any? {
    /**
     * Same mapping as ArchiveActivityProvider: 0 factory, 1 store, else creation extras.
     */
    override fun invoke(): Any? = when (index) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
