package app.voice.room

import kotlinx.coroutines.CompletableDeferred

// 完了を待ってから常に true を返す。
private suspend fun conditionCheckCoroutine(task: CompletableDeferred<Any?>): Boolean {
    // Suspends until await returns; a thrown exception propagates instead of producing false.
    task.await()
    return true
}
