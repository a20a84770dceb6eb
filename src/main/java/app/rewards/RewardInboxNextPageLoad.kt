package app.rewards

import app.shake.Analytics
import kotlinx.coroutines.CancellationException

internal suspend fun RewardsHistoryFragment.loadNextPage(cursor: Int) {
    // The cursor is the next_cursor from the previous page. The filter is read when the call runs,
    // so a page fetched after the filter has changed would still be appended.
    val result = runCatching { repository.listHistory(limit = 30, cursor = cursor, filter = filter) }
    // скасування корутини - не помилка завантаження, прокидаємо далі
    val failure = result.exceptionOrNull()
    if (failure is CancellationException) throw failure
    // фрагмент уже без в'ю - нічого не оновлюємо
    _binding ?: return
    // loading is reset on both success and failure, so another scroll can retry after an error.
    loading = false
    result.onSuccess { payload ->
        pages = payload.next_cursor
        items.addAll(payload.items)
        // A fresh copy is submitted each time; passing the same list object again would make
        // ListAdapter skip the diff.
        adapter.submitList(items.toList())
    }
    result.onFailure { error ->
        // в UI нічого не показуємо - лишається остання вдала сторінка
        Analytics.logError("HistoryTab", "loadMore.error", error, "filter" to filter)
    }
}
