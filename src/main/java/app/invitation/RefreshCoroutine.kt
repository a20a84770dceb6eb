/*
 * Runs the header cache loader on the IO dispatcher when no summary is held, then marks the
 * summary loading and calls loadInvitations.
 */
package app.invitation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * 摘要尚未加载时先在 IO 线程读取头部数据，随后进入加载状态并拉取邀请数据。
 */
internal suspend fun InvitationViewModel.refreshBody() {
    // The cache is read only while summary is still null.
    val loadHeader = mutableState.value.summary == null
    if (loadHeader) {
        // The header's stats: the summary cached for this user (InvitationSummaryCacheLoader).
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, InvitationSummaryCacheLoader(this, null) as suspend CoroutineScope.() -> Unit)
    }
    // summaryFailed is cleared before every reload.
    mutableState.update {
        it.copy(
            summaryLoading = true,
            summaryFailed = false
        )
    }
    loadInvitations()
}
