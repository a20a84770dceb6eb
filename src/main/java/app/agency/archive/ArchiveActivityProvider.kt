package app.agency.archive

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity

class ArchiveActivityProvider(
    private val activity: DordeMexArchiveActivity,
    private val index: Int,
) : () -> Any? {
    /**
     * Index 0 gives the view model factory, 1 the store; any other index the creation extras.
     */
    override fun invoke(): Any? = when (index) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
