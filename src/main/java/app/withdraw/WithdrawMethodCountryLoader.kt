/*
 * Loads the countries for a withdraw method and keeps only items whose isEnabled equals 1. Any
 * exception thrown while loading yields an empty list.
 */
package app.withdraw

import com.solvifen.app.core.network.model.WithdrawMethodCountryDto

internal class WithdrawMethodCountryLoader(private val viewModel: WithdrawViewModel, private val methodId: Int) {
    suspend operator fun invoke(): List<WithdrawMethodCountryDto> {
        return runCatching {
            viewModel.repository.api.getWithdrawMethodCountries(methodId).items.filter { it.isEnabled == 1 }
        }.getOrDefault(emptyList())
    }
}
