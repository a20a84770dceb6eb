package app.reward.upload

import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity

internal class RewardsProvider(
    private val activity: RewardsCenterActivity,
    private val tab: Int,
) : kotlin.jvm.functions.Function0<Any> {
    /**
     * Tab 0 and 1 have their own builders; every other value goes to b().
     */
    override fun invoke(): Any {
        return when (tab) {
            0 -> activity.a()
            1 -> activity.d()
            else -> activity.b()
        }
    }
}
