/*
 * Bundles the withdraw screen's data into one WithdrawLoadState: wallet balance, settings,
 * accounts, countries, methods, per-country method configs and past withdrawals.
 */
package app.withdraw

import com.solvifen.app.core.network.model.FinancialWalletBalanceDto
import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.core.network.model.WithdrawCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodDto
import com.solvifen.app.core.network.model.WithdrawSettingsDto
import com.solvifen.app.core.network.model.WithdrawalDto

/**
 * Data-class equality compares every field, so a differing refreshTick makes two otherwise
 * identical loads unequal.
 */
internal data class ReadyState(
    val balance: FinancialWalletBalanceDto,
    val settings: WithdrawSettingsDto,
    val accounts: List<WithdrawAccountDto>,
    val countries: List<WithdrawCountryDto>,
    val methods: List<WithdrawMethodDto>,
    val methodCountryConfigs: List<WithdrawMethodCountryDto>,
    val withdrawals: List<WithdrawalDto>,
    val refreshTick: Long
) : WithdrawLoadState()
