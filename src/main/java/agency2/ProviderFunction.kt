package agency2

import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity

/** Returns one of three values supplied by [activity], chosen by [kind]. */
internal class ProviderFunction(private val activity: DordeMexEntryActivity, private val kind: Int) : () -> Any? {

    /**
     * Kind 0 reads defaultViewModelProviderFactory, kind 1 viewModelStore, and every other kind defaultViewModelCreationExtras.
     */
    override fun invoke() = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
