/*
 * Uses repeatOnLifecycle to start the SupportChatStartLambda block each time the activity reaches
 * STARTED and to cancel it when the activity drops below STARTED.
 */
package app.support.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import com.solvifen.app.feature.support.SupportChatActivity

private suspend fun SupportChatActivity.chatLifecycleCollector() {
    repeatOnLifecycle(
        Lifecycle.State.STARTED,

        SupportChatStartLambda(this, null) as suspend CoroutineScope.() -> Unit
    )
}
