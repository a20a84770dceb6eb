package app.withdraw

// Falls back to an empty list when the request fails.
internal suspend fun WithdrawHistoryViewModel.getMethods() =
    runCatching { repository.verifyAccount(null).items }.getOrDefault(emptyList())
