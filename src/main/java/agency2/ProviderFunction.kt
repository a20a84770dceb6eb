package agency2

import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity

/** Returns one of three values supplied by [activity], chosen by [kind]. */
internal class ProviderFunction(private val activity: DordeMexEntryActivity, private val kind: Int) : () -> Any? {

    /**
     * Kind 0 reads viewModelStore, kind 1 defaultViewModelCreationExtras, and every other kind defaultViewModelProviderFactory.
     */
    override fun invoke() = when (kind) {
        0 -> activity.viewModelStore
        1 -> activity.defaultViewModelCreationExtras
        else -> activity.defaultViewModelProviderFactory
    }
}
