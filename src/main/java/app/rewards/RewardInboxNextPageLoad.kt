package app.rewards

import app.shake.Analytics
import kotlinx.coroutines.CancellationException

internal suspend fun RewardsHistoryFragment.loadNextPage(cursor: Int) {
    // The cursor is the next_cursor from the previous page. The filter is read when the call runs,
    // so a page fetched after the filter has changed would still be appended.
    val result = runCatching { lazyFilter.value.listHistory(limit = 30, cursor = cursor, filter = filter) }
    // скасування корутини - не помилка завантаження, прокидаємо далі
    val failure = result.exceptionOrNull()
    if (failure is CancellationException) throw failure
    // фрагмент уже без в'ю - нічого не оновлюємо
    binding ?: return
    // isLoading is reset on both success and failure, so another scroll can retry after an error.
    isLoading = false
    result.onSuccess { payload ->
        nextPageCursor = payload.next_cursor
        itemList.addAll(payload.items)
        // A fresh copy is submitted each time; passing the same list object again would make
        // ListAdapter skip the diff.
        adapter.submitList(itemList.toList())
    }
    result.onFailure { error ->
        // в UI нічого не показуємо - лишається остання вдала сторінка
        Analytics.logError("HistoryTab", "loadMore.error", error, "filter" to filter)
    }
}
