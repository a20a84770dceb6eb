package app.chat2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.chat.message.ProfileHeader
import app.chat3.MessageMapperDependencies
import app.chat3.MessagePayloadParser
import app.cytenia.C2CMessageStore
import app.cytenia.C2CMessageSyncContext
import app.chat.scroll.ChatScrollController
import app.chat.scroll.ChatScrollDeps
import com.solvifen.app.R
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.text.BreakIterator

/**
 * The kinds of [StringCallback] that another version of the chat screen built (0, 2, 3, 7, 8, 13, 14, 21, 26 and
 * the sync context of any other kind): a listener registry, an input controller's deps, a cover refresher, an
 * invite controller's room banner, a load-state manager, a scroll controller and a message store by that
 * version's deps, none of which the chat screen here has. No file constructs these kinds (the activity builds
 * kind 4 only). Kept out of the build, under its own name so the two never meet.
 */
class StringCallback2(
    val activity: ChatMessagesActivity,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val messageHandler = ChatHandlers(activity, 10)
                val supplier = ChatListeners(activity, 6)
                activity.listenerRegistry.register(supplier, messageHandler)
                Unit
            }
            2 -> {
                // 删除选中内容，或按字符边界删除光标前的一个字符
                val editText = activity.getInputController().deps.editTextProvider()
                val editable = editText.text
                if (editable != null) {
                    // A field with no cursor reports -1. Clamping to 0 keeps delete() and
                    // setSelection() from getting a negative index.
                    val selectionStart = editText.selectionStart.coerceAtLeast(0)
                    val selectionEnd = editText.selectionEnd.coerceAtLeast(0)
                    if (selectionStart != selectionEnd) {
                        val min = minOf(selectionStart, selectionEnd)
                        editable.delete(min, maxOf(selectionStart, selectionEnd))
                        // After a range delete, the cursor collapses to where the range began.
                        editText.setSelection(min)
                    } else if (selectionStart != 0) {
                        val breakIterator = BreakIterator.getCharacterInstance()
                        breakIterator.setText(editable.toString())
                        // preceding() gives the start of the character before the cursor, so a
                        // surrogate pair is deleted as one unit. For example, with the cursor at 2
                        // after an emoji stored as two UTF-16 units, it returns 0 and range 0..2
                        // is removed. It returns -1 (BreakIterator.DONE) when no boundary
                        // precedes, and then exactly one code unit is removed.
                        var preceding = breakIterator.preceding(selectionStart)
                        if (preceding == -1) {
                            preceding = selectionStart - 1
                        }
                        val deleteStart = preceding.coerceAtLeast(0)
                        editable.delete(deleteStart, selectionStart)
                        editText.setSelection(deleteStart)
                    }
                }
                Unit
            }
            3 -> {
                activity.coverRefresher.refreshCoverIfNeeded()
                Unit
            }
            7 -> {
                // 查找搜索输入框
                val searchInput = activity.findViewById<View>(R.id.search_edit_text)
                
                // 查找语音房通知横幅
                val lantaRenBanner = activity.findViewById<TextView>(R.id.voice_room_banner)
                
                // 查找长按指引下拉横幅
                val longPressGuideDropdown = activity.findViewById<ImageView>(R.id.long_press_guide_dropdown)
                
                val inviteController = activity.inviteController
                
                // 添加房间信息
                inviteController.loadRoomInfo(lantaRenBanner, longPressGuideDropdown, searchInput)
                
                // 设置点击事件
                searchInput.setOnClickListener {
                    inviteController.toggleLongPressGuide(searchInput)
                }
                Unit
            }
            8 -> {
                // The placeholder header is built only when none exists and the user id is
                // positive. The peer profile load still runs on every call.
                if (activity.profileHeader == null && activity.userId > 0) {
                    val nickname = activity.userNickname.orEmpty()
                    activity.profileHeader = ProfileHeader(
                        activity.userId,
                        nickname,
                        null,
                        null,
                        "",
                        0,
                        null,
                        0,
                        0,
                        false,
                        null,
                        0,
                        false,
                        0,
                        emptyList<Any?>(),
                    )
                }
                activity.loadStateManager.loadPeerProfile()
                Unit
            }
            13 -> Hd.o.g1(activity.messages)
            // The controller gets providers and property references rather than values. It
            // therefore reads the current list, adapter and header at call time, and can write the
            // scroll flags back on the activity.
            14 -> ChatScrollController(
                ChatScrollDeps(
                    context = activity,
                    lifecycleScope = activity.lifecycleScope,
                    currentUserId = activity.userId,
                    recyclerView = StringCallback(activity, 10),
                    chatAdapter = StringCallback(activity, 11),
                    btnNewMessages = StringCallback(activity, 12),
                    messagesSnapshot = StringCallback2(activity, 13),
                    profileHeader = StringCallback(activity, 15),
                    pendingScrollToBottom = activity::pendingScrollToBottom,
                    initialScrollBudget = activity::initialScrollBudget,
                    hasRestoredScroll = activity::hasRestoredScroll,
                    shouldRestoreScrollOnOpen = activity::shouldRestoreScrollOnOpen,
                    userNearBottom = activity::userNearBottom,
                    hasInitialMessages = activity::hasInitialMessages,
                    hasPerformedInitialOpenScroll = activity::hasPerformedInitialOpenScroll,
                    unseenNewMessages = activity::unseenNewMessages,
                    scrollPersistJob = activity::scrollPersistJob,
                    getScrollKey = StringCallback(activity, 16),
                )
            )
            21 -> MessagePayloadParser(
                MessageMapperDependencies(
                    ChatProviders(activity, 0),
                    ChatProviders(activity, 2),
                    ChatProviders(activity, 3),
                    ChatMessagesCallback2(activity, 18),
                    ChatProviders(activity, 4),
                )
            )
            26 -> activity.getScrollController().handleNewMessage()
            else -> C2CMessageSyncContext(
                C2CMessageStore(
                    activity,
                    activity.userId,
                    activity.lifecycleScope,
                    ChatDatabase.getDatabase(activity),
                    activity::realtimeJob,
                    StringCallback(activity, 24),
                    ChatSyncCallbacks(activity, 2),
                    ChatSyncCallbacks(activity, 3),
                    ChatSyncCallbacks(activity, 4),
                    ChatMessagesCallback2(activity, 1),
                    ChatHandlers(activity, 1),
                    ChatSyncCallbacks(activity, 5),
                    ChatMessagesCallback2(activity, 2),
                    ChatHandlers(activity, 2),
                    ChatHandlers(activity, 3),
                    ChatRefs(activity, 6),
                    StringCallback(activity, 25),
                    StringCallback2(activity, 26),
                    ChatSyncCallbacks(activity, 1),
                    ChatMessagesCallback2(activity, 0),
                    ChatHandlers(activity, 0),
                )
            )
        }
    }
}
