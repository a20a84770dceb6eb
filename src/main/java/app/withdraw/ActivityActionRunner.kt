package app.withdraw

import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity

/**
 * Selects one activity action by kind: 0 and 1 map to fixed calls, any other value falls back to
 * b().
 */
internal class ActivityActionRunner(private val activity: FinancialWithdrawHistoryActivity, private val kind: Int) : Function0<Any?> {
    override operator fun invoke(): Any? =
        when (kind) {
            0 -> activity.a()
            1 -> activity.d()
            else -> activity.b()
        }
}
