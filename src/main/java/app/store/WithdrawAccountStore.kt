package app.store

import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import com.solvifen.app.core.network.model.WithdrawCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodDto
import com.solvifen.app.core.network.model.WithdrawMethodFieldDto

/**
 * Where the withdraw account sheet (WithdrawAccountDialog) loads its choices: the countries, a
 * country's methods and a method's fields; and where it saves the account.
 */
interface WithdrawAccountStore {
    suspend fun loadCountries(): List<WithdrawCountryDto>

    suspend fun loadMethods(countryCode: String): List<WithdrawMethodDto>

    suspend fun loadMethodFields(methodId: Int): List<WithdrawMethodFieldDto>

    /** Creates the account (accountId null) or updates it; returns the saved account's id. */
    suspend fun saveAccount(accountId: Int?, request: WithdrawAccountCreateRequestDto): String
}
