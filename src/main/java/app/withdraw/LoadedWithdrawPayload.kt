/*
 * Bundles everything one withdraw load produces: wallet balance, settings, saved accounts,
 * countries, methods, per-method country configs and past withdrawals, all passed around as a
 * single value with data-class equality.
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
 * methodCountryConfigs is an ArrayList while the other lists are read-only List, so holders can
 * change that one list in place.
 */
internal data class LoadedWithdrawPayload(
    val balance: FinancialWalletBalanceDto,
    val settings: WithdrawSettingsDto,
    val accounts: List<WithdrawAccountDto>,
    val countries: List<WithdrawCountryDto>,
    val methods: List<WithdrawMethodDto>,
    val methodCountryConfigs: ArrayList<WithdrawMethodCountryDto>,
    val withdrawals: List<WithdrawalDto>
)
