package app.voice.room

import app.chat.media.VoiceMessageSender
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.io.File
import kotlinx.coroutines.launch

/**
 * Runs one of four actions chosen by caseId. target and the four arguments must have the types
 * each case casts to, or a ClassCastException is thrown.
 */
internal class MultiCaseInvoker(
    private val target: Any,
    private val caseId: Int,
) : Function4<Any?, Any?, Any?, Any?, Any> {
    /**
     * Case 0 wires the music bubble, case 1 builds a cursor, case 2 loads profile relations, and
     * any other caseId sends a voice message.
     */
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any {
        return when (caseId) {
    else -> {
        val messageId = arg1 as Long
        val durationMs = arg2 as Int
        val file = arg3 as File
        val targetUserId = arg4 as Long
        val owner = target as ChatMessagesActivity
        val messageSendDeps = owner.messageSendDeps
        val deps = messageSendDeps.deps
        val scope = deps.scope
        // The send runs in the deps scope, not the activity lifecycle scope, so its lifetime
        // follows that scope.
        scope.launch {
            VoiceMessageSender(
                durationMs,
                targetUserId,
                messageId,
                file,
                messageSendDeps
            ).send()
        }
        Unit
    }
}
    }
}
