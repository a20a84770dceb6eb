package app.withdraw

import com.solvifen.app.core.network.model.FinancialWalletBalanceDto
import com.solvifen.app.core.network.model.WithdrawSettingsDto

/**
 * Snapshot of all loaded withdraw data; refreshTick keeps two loads with equal data distinct, so
 * observers see each one.
 */
internal data class ReadyState(
    val balance: FinancialWalletBalanceDto,
    val settings: WithdrawSettingsDto,
    val accounts: List<WithdrawAccountDto>,
    val countries: List<WithdrawCountryOptionDto>,
    val methods: List<WithdrawPaymentMethodOptionDto>,
    val methodCountryConfigs: List<WithdrawMethodCountryConfigDto>,
    val withdrawals: List<WithdrawDetailDto>,
    val refreshTick: Long
) : WithdrawLoadState()
