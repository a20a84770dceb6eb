package app.chat2

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.ime.ImeUtils
import app.inputpanel.InputPanelController
import app.inputpanel.InputPanelDeps
import app.voice.VoicePlaybackController
import app.voice.VoicePlaybackDeps
import app.session2.UserSession2
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.launch

/**
 * The kinds of [ChatActionProvider] that another version of the chat screen built (15-17, 21-23, 25, 27; kind 24, the
 * send button's, and 26, the recorder's start, stand in ChatActionProvider): they read a
 * conversation-info call, a read-receipt reporter, a voice playback controller, a panel controller, a keyboard
 * helper's deps that the chat screen here does not have. No file constructs these kinds.
 * Kept out of the build, under its own name so the two never meet.
 */
class ChatActionProvider2(val activity: ChatMessagesActivity, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            15 -> activity.conversationInfo()
            16 -> {
                val reporter = activity.readReceiptReporter
                val deps = reporter.deps
                // A mark-read request is skipped while inactive, while one is already in flight,
                // or while the user is scrolled away from the bottom.
                if (deps.isActive.get()) {
                    val jobRef = deps.markReadJob
                    if (jobRef.get() == null && deps.isAtBottom.invoke()) {
                        val userId = UserSession2.getUserId(deps.context)
                        if (userId != null) {
                            val lastId = Hd.o.M0(deps.messageSource.snapshot.messageIds) as Long?
                            if (lastId != null && lastId > 0L) {
                                val lastReadRef = deps.lastReadMessageId
                                if (lastId != lastReadRef.get()) {
                                    // New-message counters are cleared and the last-read id is
                                    // stored before the request starts, so another call arriving
                                    // meanwhile sees the updated id and launches nothing.
                                    deps.newMessageCount.set(0)
                                    deps.hasNewMessages.set(false)
                                    lastReadRef.set(lastId)
                                    jobRef.set(deps.scope.launch { reporter.markRead(userId, lastId) })
                                }
                            }
                        }
                    }
                }
                Unit
            }
            17 -> VoicePlaybackController(
                VoicePlaybackDeps(
                    activity.lifecycleScope,
                    StatelessChatCallback(3),
                    ChatMessagesCallback2(activity, 15),
                    activity::mediaPlayer,
                    activity::playingMessageId,
                    activity::playbackTickerJob,
                )
            )
            21 -> { activity.panelController.hidePanels(); Unit }
            22 -> {
                // Hides the soft keyboard if it is showing; returns whether it was.
                val helper = activity.keyboardHelper
                val deps = helper.deps
                val decorView = deps.window.decorView
                val insets = ViewCompat.getRootWindowInsets(decorView)
                // Checks IME visibility through the root window insets; without insets the
                // keyboard counts as hidden and false is returned.
                if (insets != null && insets.isVisible(WindowInsetsCompat.Type.ime())) {
                    val view = deps.focusedViewProvider.invoke()
                    if (view != null) {
                        ImeUtils.setKeyboardVisible(helper.deps.window, view, false)
                        view.clearFocus()
                    } else {
                        // With no focused view, the input field is used as the token for hiding
                        // the keyboard.
                        val input = deps.inputProvider.invoke()
                        if (input != null) {
                            ImeUtils.setKeyboardVisible(helper.deps.window, input, false)
                            input.clearFocus()
                        }
                    }
                    true
                } else {
                    false
                }
            }
            23 -> { activity.panelController.showPanel(0); Unit }
            25 -> { activity.openImagePicker(); Unit }
            27 -> InputPanelController(
                InputPanelDeps(
                    ChatPanelCallback(activity, 17),
                    ChatPanelCallback(activity, 18),
                    ChatPanelCallback(activity, 19),
                    ChatPanelCallback(activity, 20),
                    StatelessChatCallback(9),
                    ChatPanelHandler(activity, 4),
                    ChatPanelCallback(activity, 22),
                )
            )
            else -> null
        }
    }
}
