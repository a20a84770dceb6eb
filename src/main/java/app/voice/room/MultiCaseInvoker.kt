/*
 * Turns one four-argument call into one of two screen actions, and the action is fixed by caseId
 * when the invoker is built. Each call casts its untyped arguments and passes them on. Case 2
 * starts a profile-relations load in the owning activity's lifecycle scope. Every other caseId
 * starts a VoiceMessageSender in the scope of the message-send dependencies. Both cases return
 * Unit right after launching, so the work finishes later and its outcome is not part of the return
 * value.
 */
package app.voice.room

import androidx.lifecycle.lifecycleScope
import app.chat.media.VoiceMessageSender
import app.profile.relations.FragmentIntConsumer
import app.profile.relations.PageFragment
import app.profile.relations.UiMarker
import app.profile.relations.loadProfileRelations
import app.session2.UserSession2
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.io.File
import kotlinx.coroutines.launch

/**
 * Runs the action chosen by caseId. target and the four arguments must have the types
 * each case casts to, or a ClassCastException is thrown.
 */
internal class MultiCaseInvoker(
    private val target: Any,
    private val caseId: Int,
) : Function4<Any?, Any?, Any?, Any?, Any> {
    /**
     * Case 2 joins the room a relations row's user is in, and any other caseId sends a voice
     * message.
     */
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any {
        return when (caseId) {
    2 -> {
        // arg1 and arg4 are cast to non-null Int, so a null there throws, while the nickname and
        // head image may be null.
        val count = arg1 as Int
        val nickName = arg2 as String?
        val headImage = arg3 as String?
        val userId = arg4 as Int
        val owner = target as PageFragment
        // If the fragment has no activity, or the activity is not a UiMarker, nothing happens. A
        // UiMarker that is not a ProfileRelationsActivity still throws at the cast below.
        val marker = owner.activity as? UiMarker
        marker?.let {
            val consumer = FragmentIntConsumer(owner, 1)
            val activityRef = it as ProfileRelationsActivity
            // A count of zero or below skips the load, and so does having no signed-in user id.
            if (count > 0) {
                UserSession2.getUserId(activityRef)?.let { currentUserId ->
                    activityRef.lifecycleScope.launch {
                        activityRef.loadProfileRelations(
                            userId,
                            consumer,
                            currentUserId,
                            nickName,
                            headImage
                        )
                    }
                }
            }
        }
        Unit
    }
    else -> {
        val messageId = arg1 as Long
        val durationMs = arg2 as Int
        val file = arg3 as File
        val targetUserId = arg4 as Long
        val owner = target as ChatMessagesActivity
        val messageSendDeps = owner.messageSendDeps
        val deps = messageSendDeps.deps
        val scope = deps.scope
        scope.launch {
            // The unpacked arguments are reordered for the constructor: duration, target user,
            // message id, file, then the whole deps object, whose scope was read above only to
            // launch this.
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
