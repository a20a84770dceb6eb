package app.reward.upload

import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity

internal class RewardsProvider(
    private val activity: RewardsCenterActivity,
    private val tab: Int,
) : kotlin.jvm.functions.Function0<Any> {
    /**
     * Tab 0 gives the factory, 1 the store, any other the creation extras (the three producers of `by viewModels()`).
     */
    override fun invoke(): Any {
        return when (tab) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
