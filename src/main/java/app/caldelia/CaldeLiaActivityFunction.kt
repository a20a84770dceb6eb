/*
 * Supplies one view-model piece of the activity, chosen by functionId: 0 gives the default
 * factory, 1 the view-model store, and any other value the default creation extras.
 */
package app.caldelia

import com.solvifen.app.feature.caldelia.ui.CaldeLiaActivity
import kotlin.jvm.internal.Lambda

internal class CaldeLiaActivityFunction(
    private val activity: CaldeLiaActivity,
    private val functionId: Int
) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        return when (functionId) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
