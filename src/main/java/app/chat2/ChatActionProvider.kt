package app.chat2

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ime.ImeUtils
import app.inputpanel.InputPanelController
import app.inputpanel.InputPanelDeps
import app.network.ApiClient
import app.network.C2CChatApi
import app.network.MiroLixApi
import app.network.UploadApi
import app.network.LantaRenApi
import app.keyboard.KeyboardDeps
import app.keyboard.KeyboardHelper
import app.upload2.Deps
import app.upload2.MediaUploadService
import app.voice.VoicePlaybackController
import app.voice.VoicePlaybackDeps
import app.voice.VoiceRecordingController
import app.voice.VoiceRecordingDeps
import app.session2.UserSession2
import chat.paidmessage.PaidMessageGuard
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each kind maps to one lazily built dependency or one action on the activity; kinds that only act
 * return Unit so every branch yields a value.
 */
class ChatActionProvider(val activity: ChatMessagesActivity, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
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
            8 -> ApiClient.retrofit(activity).create(C2CChatApi::class.java)
            9 -> PaidMessageGuard(
                activity,
                activity.lifecycleScope,
                activity.chatApi,
                ChatActivityListener(activity, 14),
                ChatActivityListener(activity, 15),
            )
            10 -> ApiClient.retrofit(activity).create(UploadApi::class.java)
            11 -> ApiClient.retrofit(activity).create(MiroLixApi::class.java)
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
            // An empty list always counts as at the bottom, so read receipts and new-message
            // handling are not held back.
            14 -> {
                // True when the list is empty or scrolled to within the last few items.
                var atBottom = true
                val count = activity.messageAdapter.itemCount
                if (count > 0) {
                    val manager = activity.recyclerView.layoutManager as? LinearLayoutManager
                    if (manager == null) {
                        // Without a LinearLayoutManager the only test is whether the list can
                        // still scroll down.
                        atBottom = !activity.recyclerView.canScrollVertically(1)
                    } else {
                        val lastPosition = manager.findLastVisibleItemPosition()
                        // Being up to four items short of the end still counts as the bottom; with
                        // 20 items, a last visible position of 16 or more passes. An unknown
                        // position of -1 counts as at the bottom too.
                        if (lastPosition != -1 && lastPosition < count - 4) {
                            // Even above that threshold, a list that cannot scroll further down
                            // still counts as at the bottom.
                            if (activity.recyclerView.canScrollVertically(1)) {
                                atBottom = false
                            }
                        }
                    }
                }
                atBottom
            }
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
                    ChatMessagesCallback(activity, 15),
                    activity::mediaPlayer,
                    activity::playingMessageId,
                    activity::playbackTickerJob,
                )
            )
            18 -> MediaUploadService(Deps(uploadApi = activity.uploadApi, cacheDir = activity.cacheDir, contentResolver = activity.contentResolver))
            19 -> { activity.showEmojiPanel(); Unit }
            20 -> { activity.showMediaPanel(); Unit }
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
            24 -> {
                // Whitespace-only input is trimmed to empty and never sent.
                val text = activity.etInput.text?.toString()?.trim() ?: ""
                if (text.length != 0) {
                    // The input is cleared right after the request is handed to the guard,
                    // whatever the guard later decides.
                    activity.paidMessageGuard.requestSend(1, ChatInputAction(chatActivity = activity, text = text, replyIdx = 0), ChatInputAction(chatActivity = activity, text = text, replyIdx = 1))
                    activity.etInput.setText("")
                    activity.etInput.requestFocus()
                }
                Unit
            }
            25 -> { activity.openImagePicker(); Unit }
            26 -> {
                val recorder = activity.voiceRecordingController
                val deps = recorder.deps
                // 0 equals PackageManager.PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(deps.activity, "android.permission.RECORD_AUDIO") == 0) {
                    deps.voiceCancelMode.set(false)
                    recorder.updateRecordingUi()
                    // 0 equals View.VISIBLE.
                    deps.recordingOverlay.invoke().visibility = 0
                    // Starting the recorder runs on the IO dispatcher while the UI updates above
                    // stay on the calling thread.
                    deps.scope.launch(Dispatchers.IO) { recorder.startRecorder() }
                } else {
                    // Without permission the recording flag and pressed button are reset before
                    // asking, so no half-started recording state is left behind.
                    deps.isRecording.set(false)
                    deps.holdToTalkButton.invoke().isPressed = false
                    deps.requestPermission.invoke()
                }
                Unit
            }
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
            28 -> { activity.voiceRecordingController.stopRecording(); Unit }
            else -> { activity.voiceRecordingController.updateRecordingUi(); Unit }
        }
    }
}
