/*
 * Maps a fixed integer kind to one job for ChatMessagesActivity: some kinds run an activity action
 * and return Unit, some read an activity field, and some build a dependency such as a Retrofit
 * service, the keyboard helper, the paid-message guard, the voice controller or the media upload
 * service. Callers hold an instance with a fixed kind and call it like a function, casting the
 * Any? result themselves. Kinds 15 to 17, 21 to 23, 25 and 27, and anything above 33 or below 0,
 * all fall into the else branch, which refreshes the voice card.
 */
package app.chat2

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.ApiClient
import app.network.C2CChatApi
import app.network.MiroLixApi
import app.network.UploadApi
import app.network.LantaRenApi
import app.keyboard.KeyboardDeps
import app.keyboard.KeyboardHelper
import app.upload2.Deps
import app.upload2.MediaUploadService
import app.voice.VoiceRecordingController
import app.voice.VoiceRecordingDeps
import app.session2.UserSession2
import chat.paidmessage.PaidMessageGuard
import com.solvifen.app.feature.main.ChatMessagesActivity

class ChatActionProvider(val activity: ChatMessagesActivity, val kind: Int) : () -> Any? {
    /**
     * Nothing is cached here, so each call to a building kind (7 to 13 and 18) constructs a new
     * object.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // Action branches yield Unit so that every branch returns a value.
            0 -> { activity.refreshMessages(); Unit }
            1 -> activity.peerUserId
            2 -> activity.peerNickName
            3 -> activity.peerAvatarUrl
            4 -> { activity.scrollToBottom(); Unit }
            5 -> { activity.showEmojiPanel(); Unit }
            6 -> { activity.showMediaPanel(); Unit }
            7 -> {
                val window = activity.window
                // The numeric arguments to ChatMessagesSupplier pick which activity action each
                // slot runs, so their order must match the KeyboardDeps parameter order.
                KeyboardHelper(
                    KeyboardDeps(
                        activity,
                        window,
                        activity::isEmojiMode,
                        activity::isMediaPanelVisible,
                        ChatMessagesSupplier(activity, 7),
                        ChatMessagesSupplier(activity, 8),
                        ChatMessagesSupplier(activity, 9),
                        ChatMessagesSupplier(activity, 10),
                        ChatMessagesSupplier(activity, 11),
                        ChatMessagesSupplier(activity, 13),
                    )
                )
            }
            // Each of kinds 8, 10, 11 and 13 calls ApiClient.retrofit(activity) again and creates
            // a new service from it.
            8 -> ApiClient.retrofit(activity).create(C2CChatApi::class.java)
            // activity.chatApi is read when this branch runs, so it must be usable before the
            // guard is built; the guard also gets ChatMessagesProvider kinds 14 and 15.
            9 -> PaidMessageGuard(
                activity,
                activity.lifecycleScope,
                activity.chatApi,
                ChatMessagesProvider(activity, 14),
                ChatMessagesProvider(activity, 15),
            )
            10 -> ApiClient.retrofit(activity).create(UploadApi::class.java)
            11 -> ApiClient.retrofit(activity).create(MiroLixApi::class.java)
            // Property references pass the activity's recording state itself rather than its
            // current values, so the controller and the activity share it; kind 26, for example,
            // writes through deps.voiceCancelMode and deps.isRecording.
            12 -> VoiceRecordingController(
                VoiceRecordingDeps(
                    activity,
                    ChatMessagesSupplier(activity, 20),
                    activity.lifecycleScope,
                    ChatMessagesSupplier(activity, 22),
                    ChatMessagesCallback(activity, 17),
                    activity::isRecording,
                    activity::voiceCancelMode,
                    activity::voiceDownRawY,
                    activity::pendingStartRecording,
                    activity::voiceRecorder,
                    activity::voiceFile,
                    activity::voiceStartElapsedMs,
                    activity::voiceTimerRunnable,
                    activity::maxDurationRunnable,
                    ChatMessagesSupplier(activity, 23),
                    ChatMessagesSupplier(activity, 24),
                    ChatMessagesSupplier(activity, 25),
                    ChatMessagesSupplier(activity, 26),
                    ChatMessagesSupplier(activity, 27),
                    ChatMessagesSupplier(activity, 28),
                    ChatMessagesSupplier(activity, 29),
                )
            )
            13 -> ApiClient.retrofit(activity).create(LantaRenApi::class.java)
            14 -> {
                // True when the list is empty or scrolled to within the last few items.
                var atBottom = true
                val count = activity.messageAdapter.itemCount
                // With 20 items, if the last visible position is 14 (below 20 - 4 = 16) and the
                // list can still scroll down, atBottom becomes false; at position 16 it stays
                // true.
                if (count > 0) {
                    val manager = activity.recyclerView.layoutManager as? LinearLayoutManager
                    if (manager == null) {
                        // Without a LinearLayoutManager, only a list that cannot scroll down any
                        // further counts as at the bottom.
                        atBottom = !activity.recyclerView.canScrollVertically(1)
                    } else {
                        val lastPosition = manager.findLastVisibleItemPosition()
                        // A position of -1 means nothing is laid out yet, and the list is then
                        // still treated as at the bottom.
                        if (lastPosition != -1 && lastPosition < count - 4) {
                            if (activity.recyclerView.canScrollVertically(1)) {
                                atBottom = false
                            }
                        }
                    }
                }
                atBottom
            }
            18 -> MediaUploadService(Deps(uploadApi = activity.uploadApi, cacheDir = activity.cacheDir, contentResolver = activity.contentResolver))
            19 -> { activity.showEmojiPanel(); Unit }
            20 -> { activity.showMediaPanel(); Unit }
            24 -> {
                // Whitespace-only input is trimmed to empty and never sent. The input is cleared right after the
                // request is handed to the guard, whatever the guard later decides.
                val text = activity.etInput.text?.toString()?.trim() ?: ""
                if (text.isNotEmpty()) {
                    // text is captured as a val, so clearing etInput on the next line does not
                    // change what either ChatInputAction (mode 0 or 1) sends later.
                    activity.paidMessageGuard.gateMessage(1, { ChatInputAction(activity, text, 0)() }, { ChatInputAction(activity, text, 1)() })
                    activity.etInput.setText("")
                    activity.etInput.requestFocus()
                }
                Unit
            }
            26 -> {
                val recorder = activity.voiceRecordingController
                val deps = recorder.deps
                // 0 is PackageManager.PERMISSION_GRANTED; when it is granted, cancel mode is reset
                // and the card and overlay are shown before recording starts.
                if (androidx.core.content.ContextCompat.checkSelfPermission(deps.context, "android.permission.RECORD_AUDIO") == 0) {
                    deps.voiceCancelMode.set(false)
                    recorder.updateVoiceCard()
                    (deps.voiceOverlayView.invoke() as android.view.View).visibility = View.VISIBLE
                    // Recording starts in the deps scope on Dispatchers.IO, off the main thread.
                    deps.scope.launch(kotlinx.coroutines.Dispatchers.IO) { app.voice.StartRecordingContinuation(recorder).start() }
                } else {
                    // Without the permission, the recording flag and pressed state are cleared
                    // before the microphone request, so the UI does not stay in recording mode.
                    deps.isRecording.set(false)
                    (deps.holdToTalk.invoke() as android.view.View).isPressed = false
                    deps.askForMicrophone.invoke()
                }
                Unit
            }
            28 -> { activity.voiceRecordingController.stopRecording(); Unit }
            // The text send's deps (ChatMessagesActivity.chatDepsHolder): own avatar, time order, the wallet when
            // diamonds run short, the rows and the pending temp ids.
            29 -> UserSession2.avatarUrl(activity)
            // sortBy sorts the list in place and is stable, so messages with equal createdAt keep
            // their current order.
            30 -> { activity.messages.sortBy { it.createdAt }; Unit }
            31 -> ChatMessagesProvider(activity, 15).invoke()
            // Kinds 32 and 33 return the activity's own collections, so changes the caller makes
            // are seen by the activity.
            32 -> activity.messages
            33 -> activity.pendingOutgoingTempIds
            else -> { activity.voiceRecordingController.updateVoiceCard(); Unit }
        }
    }
}
