/*
 * Invoking it returns one of the activity's view model hooks, chosen by kind: 0 gives the default
 * provider factory and 1 gives the view model store.
 */
package app.broker.agency

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity

class ActivityValueLambda(private val activity: DordeMexBrokerMembersActivity, private val kind: Int) : () -> Any? {
    /**
     * Any kind other than 0 or 1 gives the creation extras.
     */
    override operator fun invoke(): Any? = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
