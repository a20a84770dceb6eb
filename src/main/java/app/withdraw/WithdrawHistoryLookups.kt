package app.withdraw

/**
 * Holds the country and method lists together for the withdraw history view.
 */
internal data class WithdrawHistoryLookups(
    val countries: List<HistoryCountryItemDto>,
    val methods: List<HistoryMethodItemDto>,
)
