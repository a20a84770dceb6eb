/*
 * Creates, on demand and by `kind`, either a chat screen deps holder or a media picker wrapped in
 * `MediaTypeChecker`. Each named parameter is wired to a small callback object bound to the
 * activity and a kind or mode number. Kind 1 only redraws through the activity, and kind 4 hands
 * an instance of this class with kind 1 to the picker as its commit callback. Every invoke builds
 * new objects, and unknown kinds yield null.
 */
package app.chat2

import androidx.lifecycle.lifecycleScope

import app.chat.c2c.ChatScreenDeps
import app.chat.c2c.ChatScreenDepsHolder
import app.chat.media2.MediaTypeChecker
import app.chat.media2.启动文件选择器实现
import app.voice.room.CallbackInvoker
import app.voice.room.MultiCaseInvoker
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * The kinds of [ChatMessagesSupplier] that another version of the chat screen built (0, 1, 4): they pass that
 * version's named arguments to deps classes that stand here with other parameters, and call activity members
 * (renderBlocks) the chat screen does not have. No file constructs these kinds. Kept out of the build, under its
 * own name so the two never meet.
 */
class ChatMessagesSupplier2(
    val activity:   ChatMessagesActivity,
    val kind: Int,
) : () -> Any? {
    /**
     * Written as an expression body: each arm's value is the result directly.
     */
    override fun invoke(): Any? = when (kind) {
        // Three of these are `ChatMessagesCallback2` modes 26, 27 and 28. As shown there, they run
        // `onMessagesLoaded`, `replaceMessageId` and `toChatItem`, each with casts to those
        // argument types.
        0  -> ChatScreenDepsHolder(ChatScreenDeps(
            sheetHost        = activity,
            scope            = activity.lifecycleScope,
            waveformProvider = ChatMessagesProvider(activity, 29),
            api              = activity.chatApi,
            chatDb           = ChatDatabase.getDatabase(activity),
            onOpenSettings   = ChatActivityAction(activity, 1),
            onOpenReview     = ChatActivityAction(activity, 2),
            onOpenWritePost  = ChatActivityAction(activity, 3),
            onOpenStory      = ChatActivityAction(activity, 4),
            onOpenSoulmate   = ChatActivityAction(activity, 5),
            onOpenMailbox    = ChatActivityAction(activity, 6),
            onScrollToBottom = ChatMessagesCallback2(activity, 26),
            getTopTime       = ChatMessagesCallback2(activity, 27),
            getBottomTime    = ChatMessagesCallback2(activity, 28),
            findMsgIndex     = ResultMapper(activity, 7),
            onContentLoaded  = ChatMessageHandler(activity, 13),
            getLastMessage   = ResultMapper(activity, 8),
            onMessageClick   = ChatActivityAction(activity, 0),
        ))
        // Kind 1 returns `Unit` after `renderBlocks`. It is the `onCommitChatMessagesUI` callback
        // that kind 4 passes on.
        1  -> { activity.renderBlocks(); Unit }
        // Hint, loading-row and finalize callbacks come from `ChatMessagesCallback2` modes 11 to
        // 14. Those modes cast their arguments to a dto with an index, a list with an index, an id
        // pair, and an id with a `ChatItem`.
        4  -> MediaTypeChecker(启动文件选择器实现(context = activity, scope = activity.lifecycleScope, contentResolver = activity.contentResolver, getCachedAlbumUri = ChatActivityProvider(activity, 25), apiProvider = activity.chatApi, dbProvider = ChatDatabase.getDatabase(activity), onSystemHintCallback = ChatMessagesCallback2(activity, 11), onSelfUiHintCallback = ChatMessagesCallback2(activity, 12), onShowLoadingRowCallback = ChatMessagesCallback2(activity, 13), onPurgeLoadingRowMsgIdCallback = ResultMapper(activity, 1), onBubbleLoadingRowMsgIdCallback = ChatMessageHandler(activity, 8), onBubbleBuildUiCallbackCallback = ResultMapper(activity, 2), onCommitChatMessagesUI = ChatMessagesSupplier2(activity, 1), onBubbleFinalizeUiCallback = ChatMessagesCallback2(activity, 14), onFileUploadedClearLoadingMsgIdCallback = ChatMessageHandler(activity, 9), onUploadFailedClearLoadingMsgIdCallback = ChatMessageHandler(activity, 7), onSaveMessagesCallback = ChatActivityProvider(activity, 26), onSaveMessagesIncCallback = ChatActivityProvider(activity, 27), onScrollToBottomCallback = ChatActivityProvider(activity, 28), onUpdateChatStateCallback = ChatActivityProvider(activity, 29), chatMediaUploader = ChatMediaUploader(activity, null, 1), uploadScope = CallbackInvoker(activity, 1), onUploaderDestroyJobCallback = MultiCaseInvoker(activity, 3)))
        else -> null
    }
}
