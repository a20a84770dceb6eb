package app.withdraw

// Falls back to an empty list when the request fails.
internal suspend fun WithdrawHistoryViewModel.getCountriesUnwrapped() =
    runCatching { repository.api.getWithdrawCountries().items }.getOrDefault(emptyList())
