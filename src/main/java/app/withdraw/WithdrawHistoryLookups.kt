package app.withdraw

import com.solvifen.app.core.network.model.WithdrawCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodDto

/**
 * Pairs the country and method lists so both travel together as one value.
 */
internal data class WithdrawHistoryLookups(
    val countries: List<WithdrawCountryDto>,
    val methods: List<WithdrawMethodDto>,
)
