package app.mirolix

import com.solvifen.app.feature.host.ui.AgencyRankActivity

/**
 * Kind 0 gives the factory, 1 the store, any other the creation extras (the three producers of `by viewModels()`).
 */
class RankActivityAccessor(val activity: AgencyRankActivity, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (this.kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
