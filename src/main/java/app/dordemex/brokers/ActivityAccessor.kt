package app.dordemex.brokers

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity

// Returns one of three values read from the activity, chosen by [kind].
internal class ActivityAccessor(private val activity: DordeMexAddBrokerActivity, private val kind: Int) : () -> Any? {
    /**
     * Any kind other than 0 or 1, including negative values, reads defaultViewModelCreationExtras.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
