package app.voice.room

import he.r_2

// 完了を待ってから常に true を返す。
private suspend fun conditionCheckCoroutine(task: r_2): Boolean {
    // Suspends until r returns; a thrown exception propagates instead of producing false.
    task.r()
    return true
}
