package app.dordemex.brokers

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity

/**
 * Returns one of the members screen's view-model pieces on demand, chosen by kind. Kind 0 gives
 * the default factory and kind 1 gives the store.
 */
class BrokerActivityThunk(

    val activity: DordeMexMembersOfBrokerActivity,

    val kind: Int,

) : () -> Any {



    /**
     * Any kind other than 0 or 1 gives the creation extras.
     */
    override fun invoke(): Any = when (kind) {

        0 -> activity.defaultViewModelProviderFactory

        1 -> activity.viewModelStore

        else -> activity.defaultViewModelCreationExtras

    }

}
