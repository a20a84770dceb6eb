package app.vip.center

import com.solvifen.app.feature.vip.ui.VipCenterActivity

class VipCenterGetterLambda(
    private val activity: VipCenterActivity,
    private val invokeMode: Int,
) : Function0<Any?> {
    /**
     * Mode 0 gives the factory, 1 the store, any other the creation extras (the three producers of `by viewModels()`).
     */
    override fun invoke(): Any? = when (invokeMode) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
