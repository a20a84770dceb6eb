package app.broker.agency

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity

/** Zero-argument lambda; [kind] selects which value of [activity] it returns. */
class PeriodActivityAccessor(private val activity: DordeMexBrokerPeriodActivity, private val kind: Int) : () -> Any? {
    /**
     * Any kind other than 0 or 1 gives the creation extras.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras }
}
