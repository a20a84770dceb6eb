/*
 * Routes ChatListFragment callbacks by mode. Mode 0 turns a QuickEntry key into its badge count.
 * Mode 1 opens that entry's screen. Mode 2 opens a one-to-one chat for a conversation summary, and
 * mode 3 pushes the empty-state icon down by an offset. Any other mode opens the peer's user home
 * from a call history item. Each mode casts p1 to its own type, so an argument of the wrong kind
 * throws ClassCastException. Modes 1 and 2 look for a LantaRenChatSheet as the parent fragment or
 * the activity, and when one is found they launch from it after dismissing it.
 */
package app.chat2

import android.content.Intent
import app.profile.ui.ViewUtils
import app.session2.UserSession2
import app.lantaren.chat2.LantaRenChatSheet
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.CallHistoryItemDto
import com.solvifen.app.feature.eventpromo.EventPromoActivity
import com.solvifen.app.feature.friends.FriendRequestsActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlin.jvm.functions.Function1
import com.solvifen.app.feature.inboxsystem.SystemNotificationsActivity
import com.solvifen.app.feature.support.SupportChatActivity

// 聊天列表页的回调集合，getAuthFailureMessage 决定执行哪个分支
class ChatHomeFunction(val fragment: ChatListFragment, val getAuthFailureMessage: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (getAuthFailureMessage) {
            0 -> {
                val entry = p1 as QuickEntry
                // An unknown key gets a badge count of 0, and this mode is the only one that
                // returns a value other than Unit.
                when (entry.key) {
                    "friend_requests" -> fragment.friendRequestCount
                    "event_promo" -> fragment.eventUnreadCount
                    "online_chat" -> fragment.onlineChatCount
                    "system_notifications" -> fragment.systemUnreadCount
                    else -> 0
                }
            }

            1 -> {
                val entry = p1 as QuickEntry
                // 处于语音房聊天面板内时，先关闭面板再跳转
                val sheet = fragment.parentFragment as? LantaRenChatSheet
                    ?: fragment.activity as? LantaRenChatSheet
                val key = entry.key
                if (sheet != null) {
                    val context = sheet.requireContext()
                    // An unknown key returns before safeDismiss, so the sheet stays open when
                    // there is nowhere to go.
                    val intent = when (key) {
                        "friend_requests" -> Intent(context, FriendRequestsActivity::class.java)
                        "event_promo" -> Intent(context, EventPromoActivity::class.java)
                        "online_chat" -> Intent(context, SupportChatActivity::class.java)
                        "system_notifications" -> Intent(context, SystemNotificationsActivity::class.java)
                        else -> return Unit
                    }
                    sheet.safeDismiss()
                    sheet.startActivity(intent)
                } else {
                    // Outside the sheet an unknown key matches no branch and the tap does nothing.
                    when (key) {
                        "friend_requests" -> fragment.startActivity(Intent(fragment.requireContext(), FriendRequestsActivity::class.java))
                        "event_promo" -> fragment.startActivity(Intent(fragment.requireContext(), EventPromoActivity::class.java))
                        "online_chat" -> fragment.startActivity(Intent(fragment.requireContext(), SupportChatActivity::class.java))
                        "system_notifications" -> fragment.startActivity(Intent(fragment.requireContext(), SystemNotificationsActivity::class.java))
                    }
                }
                Unit
            }

            2 -> {
                val convo = p1 as C2CConversationSummaryDto
                val sheet = fragment.parentFragment as? LantaRenChatSheet
                    ?: fragment.activity as? LantaRenChatSheet
                if (sheet != null) {
                    val context = sheet.requireContext()
                    val lantaRenActivity = sheet.activity as? LantaRenActivity
                    // 在语音房内打开私聊时附带当前房间信息
                    val roomId = if (lantaRenActivity != null) {
                        val id = lantaRenActivity.currentRoomId
                        if (id > 0) id else null
                    } else null
                    val roomName = lantaRenActivity?.let {
                        val id = it.currentRoomId
                        if (id > 0) it.roomName else null
                    }
                    sheet.safeDismiss()
                    // A null or negative unread_count is clamped to 0, so -3 is passed as 0.
                    sheet.startActivity(ChatStateStore.createChatIntent(context, convo.peer_user_id, convo.peer_nick_name, convo.peer_head_image, maxOf(convo.unread_count ?: 0, 0), roomId, roomName))
                } else {
                    val context = fragment.requireContext()
                    // Outside the sheet the chat opens only when an access token is stored;
                    // otherwise the tap does nothing, and the sheet path makes no such check.
                    if (UserSession2.getAccessToken(context) != null) {
                        fragment.startActivity(ChatStateStore.createChatIntent(context, convo.peer_user_id, convo.peer_nick_name, convo.peer_head_image, maxOf(convo.unread_count ?: 0, 0)))
                    }
                }
                Unit
            }

            3 -> {
                val offset = p1 as Int
                val emptyView = fragment.emptyIcon
                if (emptyView != null) {
                    // 记住初始顶部内边距，之后在其基础上叠加偏移
                    val baseTop = fragment.emptyStateBasePaddingTop ?: emptyView.paddingTop.also { fragment.emptyStateBasePaddingTop = it }
                    val targetTop = baseTop + maxOf(offset, 0)
                    // Calling setPadding asks for a new layout, so it is skipped when the padding
                    // already matches.
                    if (emptyView.paddingTop != targetTop) emptyView.setPadding(emptyView.paddingLeft, targetTop, emptyView.paddingRight, emptyView.paddingBottom)
                }
                Unit
            }

            else -> {
                val item = p1 as CallHistoryItemDto
                val peer = item.peer
                // A null peer or a user_id of 0 or below is ignored, and runCatching swallows any
                // failure from building or starting the intent, including requireContext on a
                // detached fragment.
                if (peer != null) {
                    val userId = peer.user_id
                    if (userId > 0) {
                        runCatching {
                            fragment.startActivity(ViewUtils.newUserHomeIntent(fragment.requireContext(), userId))
                        }
                    }
                }
                Unit
            }
        }
    }
}
