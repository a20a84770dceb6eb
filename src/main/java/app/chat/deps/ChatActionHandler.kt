/*
 * Lets one class stand in for many one-argument callbacks on ChatScreenDeps. The kind fixed at
 * construction picks the target member, and invoke casts the untyped argument to that member's
 * parameter type before passing it on.
 */
package app.chat.deps

import android.view.View
import app.chat.message.ChatRowItem
import app.chat.message.ImageMessage
import app.chat.message.RoomInviteMessage
import app.chat.message.SharedPostMessage
import app.chat.message.VoiceMessage
import androidx.activity.OnBackPressedCallback

/**
 * Single-argument action that forwards its argument to the callback of [viewModel]
 * selected by [kind]; unknown kinds open the user's home page.
 */
class ChatActionHandler(val viewModel: ChatScreenDeps, val kind: Int) : Function1<Any?, Unit> {

    /**
     * Each cast below is checked at run time, so an argument of the wrong type, or null for a
     * non-null type, fails in invoke before reaching the callback.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (kind) {
            // Kinds 0 and 5 write the value through set rather than invoking a callback.
            0 -> run { viewModel.userNearBottom.set((p1 as Boolean)) }
            // Kind 1 and the else branch do the same thing, so kind 20 with argument 5 behaves
            // exactly like kind 1 with 5.
            1 -> run { viewModel.startUserHome.invoke((p1 as Int)) }
            2 -> run { viewModel.addOnBackPressedCallback.invoke((p1 as OnBackPressedCallback)) }
            3 -> run { viewModel.setMediaPanelVisible.invoke((p1 as Boolean)) }
            4 -> run { viewModel.showKeyboard.invoke((p1 as View)) }
            5 -> run { viewModel.initialScrollBudget.set((p1 as Int)) }
            6 -> run { viewModel.insertEmoji.invoke((p1 as String)) }
            7 -> run { viewModel.pickImageLaunch.invoke((p1 as String)) }
            8 -> run { viewModel.pickBurnImageLaunch.invoke((p1 as String)) }
            9 -> run { viewModel.retrySendMessage.invoke((p1 as ChatRowItem)) }
            // Only this branch casts to a nullable type, so kind 10 is the only kind that accepts
            // a null argument.
            10 -> run { viewModel.schedulePersistScrollPosition.invoke((p1 as Long?)) }
            11 -> run { viewModel.togglePlayVoice.invoke((p1 as VoiceMessage)) }
            12 -> run { viewModel.showImagePreview.invoke((p1 as ImageMessage)) }
            13 -> run { viewModel.onRoomInviteJoin.invoke((p1 as RoomInviteMessage)) }
            14 -> run { viewModel.onSharedPostOpen.invoke((p1 as SharedPostMessage)) }
            15 -> run { viewModel.discardFailedMessage.invoke((p1 as ChatRowItem)) }
            16 -> run { viewModel.deleteMessageForMe.invoke((p1 as ChatRowItem)) }
            17 -> run { viewModel.deleteMessageForEveryone.invoke((p1 as ChatRowItem)) }
            18 -> run { viewModel.reportMessage.invoke((p1 as ChatRowItem)) }
            19 -> run { viewModel.saveImageToGallery.invoke((p1 as ImageMessage)) }
            else -> run { viewModel.startUserHome.invoke((p1 as Int)) }
        }
    }
}
