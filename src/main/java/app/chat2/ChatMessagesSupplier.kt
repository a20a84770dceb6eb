package app.chat2

import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import app.callbacks2.RecordMapper
import app.chat.c2c.ChatScreenDeps
import app.chat.c2c.ChatScreenDepsHolder
import app.chat.media.ImageMessageHelper
import app.chat.media.MessageSendDeps
import app.chat.media.MessageSendDepsHolder
import app.chat.media.VoiceSendDeps
import app.chat.media2.MediaTypeChecker
import app.chat.media2.启动文件选择器实现
import app.voice.room.CallbackInvoker
import app.voice.room.MultiCaseInvoker
import app.voice2.LazyValueSupplier
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity

import java.io.File

/** Supplies a view, helper or action of [ChatMessagesActivity], chosen by [值布局编号]. */
class ChatMessagesSupplier(
    val activity:   ChatMessagesActivity,
    val 值布局编号: Int,
) : () -> Any? {
    /**
     * Each branch builds a fresh object on every call; nothing is cached, so callers that need one
     * shared instance must hold on to the result themselves.
     */
    override fun invoke(): Any? = when (值布局编号) {
        // Only activity and its members are captured here; the callbacks are created now but the
        // activity state they read is resolved when they run.
        0  -> ChatScreenDepsHolder(ChatScreenDeps(
            sheetHost        = activity,
            scope            = activity.lifecycleScope,
            waveformProvider = ChatMessagesProvider(目标Activity = activity, 提供器类型 = 29),
            api              = activity.chatApi,
            chatDb           = ChatDatabase.getDatabase(activity),
            onOpenSettings   = ChatActivityAction(活动 = activity, 操作 = 1),
            onOpenReview     = ChatActivityAction(活动 = activity, 操作 = 2),
            onOpenWritePost  = ChatActivityAction(活动 = activity, 操作 = 3),
            onOpenStory      = ChatActivityAction(活动 = activity, 操作 = 4),
            onOpenSoulmate   = ChatActivityAction(活动 = activity, 操作 = 5),
            onOpenMailbox    = ChatActivityAction(活动 = activity, 操作 = 6),
            onScrollToBottom = ChatMessagesCallback(activity, 动作分发值 = 26),
            getTopTime       = ChatMessagesCallback(activity, 动作分发值 = 27),
            getBottomTime    = ChatMessagesCallback(activity, 动作分发值 = 28),
            findMsgIndex     = ResultMapper(转换源 = activity, 转换类型 = 7),
            onContentLoaded  = ChatMessageHandler(目标Activity = activity, 事件类型 = 13),
            getLastMessage   = ResultMapper(转换源 = activity, 转换类型 = 8),
            onMessageClick   = ChatActivityAction(活动 = activity, 操作 = 0),
        ))
        // Side-effect branches return Unit rather than a value, so callers must not expect a view
        // from indices 1, 5, 6, 19 and 22.
        1  -> { activity.renderBlocks(); Unit }
        2  -> activity.chatPanel
        3  -> activity.chatSystemBar
        // Its onCommitChatMessagesUI is another supplier with index 1, so that callback runs
        // renderBlocks on the same activity when invoked.
        4  -> MediaTypeChecker(启动文件选择器实现(context = activity, scope = activity.lifecycleScope, contentResolver = activity.contentResolver, getCachedAlbumUri = ChatActivityProvider(活动 = activity, 操作 = 25), apiProvider = activity.chatApi, dbProvider = ChatDatabase.getDatabase(activity), onSystemHintCallback = ChatMessagesCallback(activity, 动作分发值 = 11), onSelfUiHintCallback = ChatMessagesCallback(activity, 动作分发值 = 12), onShowLoadingRowCallback = ChatMessagesCallback(activity, 动作分发值 = 13), onPurgeLoadingRowMsgIdCallback = ResultMapper(转换源 = activity, 转换类型 = 1), onBubbleLoadingRowMsgIdCallback = ChatMessageHandler(目标Activity = activity, 事件类型 = 8), onBubbleBuildUiCallbackCallback = ResultMapper(转换源 = activity, 转换类型 = 2), onCommitChatMessagesUI = ChatMessagesSupplier(activity, 1), onBubbleFinalizeUiCallback = ChatMessagesCallback(activity, 动作分发值 = 14), onFileUploadedClearLoadingMsgIdCallback = ChatMessageHandler(目标Activity = activity, 事件类型 = 9), onUploadFailedClearLoadingMsgIdCallback = ChatMessageHandler(目标Activity = activity, 事件类型 = 7), onSaveMessagesCallback = ChatActivityProvider(活动 = activity, 操作 = 26), onSaveMessagesIncCallback = ChatActivityProvider(活动 = activity, 操作 = 27), onScrollToBottomCallback = ChatActivityProvider(活动 = activity, 操作 = 28), onUpdateChatStateCallback = ChatActivityProvider(活动 = activity, 操作 = 29), chatMediaUploader = ChatMediaUploader(activity, null, 1), uploadScope = CallbackInvoker(activity = activity, 动作分发值 = 1), onUploaderDestroyJobCallback = MultiCaseInvoker(origin = activity, 操作类型 = 3)))
        5  -> { activity.refreshChat(); Unit }
        // The file name carries the current millis so repeated captures get distinct files. If the
        // external cache dir is unavailable, the internal cache dir is used. Any failure in making
        // the URI or launching resets cameraImageUri to null, so later reads never see a URI whose
        // capture never started.
        6  -> { try { val dir = activity.externalCacheDir ?: activity.cacheDir; val file = File(dir, "c2c_camera_${System.currentTimeMillis()}.jpg").also { val parent = it.parentFile; if (parent != null && !parent.exists()) parent.mkdirs() }; val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file); activity.cameraImageUri = uri; activity.cameraLauncher.launch(uri, null) } catch (e: Exception) { activity.cameraImageUri = null }; Unit }
        // Views that are not bound yet yield null instead of throwing.
        7  -> try { activity.inputContainer } catch (e: UninitializedPropertyAccessException) { null }
        // Returns null instead of throwing when sendButton is not bound yet.
        8  -> try { activity.sendButton } catch (e: UninitializedPropertyAccessException) { null }
        // Returns null instead of throwing when attachmentPanel is not bound yet.
        9  -> try { activity.attachmentPanel } catch (e: UninitializedPropertyAccessException) { null }
        // Throws UninitializedPropertyAccessException if etInput is not bound yet; use index 11
        // where null is acceptable.
        10 -> activity.etInput
        // Same property as index 10, but an unbound etInput yields null here, whereas index 10
        // lets the exception propagate.
        11 -> try { activity.etInput } catch (e: UninitializedPropertyAccessException) { null }
        // Uses upload scope index 0, while the voice deps under index 21 use index 1, so image and
        // voice uploads get different scope objects.
        12 -> ImageMessageHelper(发送依赖 = MessageSendDeps(context = activity, contentResolver = activity.contentResolver, scope = activity.lifecycleScope, onAddLocalTextMessage = ChatMessagesProvider(目标Activity = activity, 提供器类型 = 20), apiProvider = activity.chatApi, dbProvider = ChatDatabase.getDatabase(activity), getCurrentUserId = ChatMessagesProvider(目标Activity = activity, 提供器类型 = 22), getConversationId = ChatMessagesProvider(目标Activity = activity, 提供器类型 = 23), getUserName = ChatMessagesProvider(目标Activity = activity, 提供器类型 = 24), getOtherUserId = ChatMessagesProvider(目标Activity = activity, 提供器类型 = 26), getOtherUserName = ChatMessagesProvider(目标Activity = activity, 提供器类型 = 27), getOtherUserAvatarUrl = ChatMessagesProvider(目标Activity = activity, 提供器类型 = 28), chatMediaUploader = ChatMediaUploader(activity, null, 0), uploadScope = FileUploadCoroutine(activity, null, 0), onSystemHintCallback = ChatMessagesCallback(activity, 动作分发值 = 23), onSelfUiHintCallback = ChatMessagesCallback(activity, 动作分发值 = 24), onShowLoadingRowCallback = ChatMessagesCallback(activity, 动作分发值 = 25), onBubbleBuildUiCallbackCallback = ChatMessageHandler(目标Activity = activity, 事件类型 = 12), onPurgeLoadingRowMsgIdCallback = ResultMapper(转换源 = activity, 转换类型 = 5), onBubbleLoadingRowMsgIdCallback = ResultMapper(转换源 = activity, 转换类型 = 6), onBubbleFinalizeUiCallback = ChatMessagesProvider(目标Activity = activity, 提供器类型 = 21)))
        // May be null when no view in the activity holds focus.
        13 -> activity.currentFocus
        14 -> activity.rootView
        15 -> activity.supportFragmentManager
        16 -> activity.composerBar
        17 -> activity.replyBar
        // Same property as index 2.
        18 -> activity.chatPanel
        // Same effect as index 5; both only call refreshChat.
        19 -> { activity.refreshChat(); Unit }
        // The internal cache dir, not the external one that index 6 prefers.
        20 -> activity.cacheDir
        21 -> MessageSendDepsHolder(发送依赖 = VoiceSendDeps(context = activity, scope = activity.lifecycleScope, currentUserId = ChatActivityProvider(活动 = activity, 操作 = 15), api = activity.chatApi, db = ChatDatabase.getDatabase(activity), conversationId = ChatActivityProvider(活动 = activity, 操作 = 18), currentUserName = ChatActivityProvider(活动 = activity, 操作 = 19), otherUserId = ChatActivityProvider(活动 = activity, 操作 = 20), otherUserName = ChatActivityProvider(活动 = activity, 操作 = 21), otherUserAvatar = ChatActivityProvider(活动 = activity, 操作 = 22), getSendingMessageTime = ChatActivityProvider(活动 = activity, 操作 = 23), uploadScope = FileUploadCoroutine(activity, null, 1), onRemoveSystemTipsCallback = ChatMessagesCallback(activity, 动作分发值 = 8), onShowTipsCallback = ChatMessagesCallback(activity, 动作分发值 = 9), onClearTipsCallback = ChatMessagesCallback(activity, 动作分发值 = 10), onStampCommitsCallback = ChatMessageHandler(目标Activity = activity, 事件类型 = 6), onMergeLoadingRowCallback = RecordMapper(微信风格录音器 = activity), onUpdateRowUiCallback = ResultMapper(转换源 = activity, 转换类型 = 0), onCommitUi = ChatActivityProvider(活动 = activity, 操作 = 17)))
        // Each call registers a new pair on signalSource, so calling this index twice registers
        // the handler twice.
        22 -> { activity.signalSource.register(LazyValueSupplier(27), ChatMessageHandler(目标Activity = activity, 事件类型 = 14)); Unit }
        23 -> activity.holdToTalk
        24 -> activity.voiceOverlayView
        // Whether the voice card view has been bound.
        25 -> try { activity.voiceCardView; true } catch (e: UninitializedPropertyAccessException) { false }
        // Throws if voiceCardView is not bound yet; check with index 25 first.
        26 -> activity.voiceCardView
        27 -> activity.tvVoiceTimer
        28 -> activity.tvVoiceHint
        else -> activity.ivVoiceArrow
    }
}
