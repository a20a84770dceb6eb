package app.chat2

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.chat4.ChatSendDeps
import app.chat4.MessageSender
import app.voice.room.LantaRenEntry
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity

// 按 kind 分发到 ChatMessagesActivity 的各项无参操作
class StringCallback(
    val activity: ChatMessagesActivity,
    val kind: Int,
) : () -> Any? {
    /**
     * Each kind either runs an action and returns Unit, or returns a value or a newly built
     * object. Kinds 10–13, 15, 16 and 24–26 are read back as lazy providers by kind 14 and by the
     * else branch, so renumbering a kind breaks those wirings. The other version's kinds, the sync
     * context among them, stand in the kept-out StringCallback2; any other kind returns null.
     */
    override fun invoke(): Any? {
        return when (kind) {
            1 -> {
                activity.finish()
            }
            // Every call builds a fresh sender with its own dependency bundle. Nothing is cached
            // here.
            4 -> ChatSendDeps(
                activity,
                activity.userId,
                activity.lifecycleScope,
                ChatDatabase.getDatabase(activity),
                activity.chatApi,
                ChatMessagesProvider(activity, 5),
                ChatMessagesProvider(activity, 6),
                ChatMessagesProvider(activity, 7),
                activity::outboxFlushJob,
                ChatMessagesProvider(activity, 8),
                ChatMessagesCallback(activity, 19),
                ChatMessagesCallback(activity, 20),
                ChatMessagesCallback(activity, 21),
                ResultMapper(activity, 4),
                ChatMessagesProvider(activity, 11),
            ).let { MessageSender(it) }
            5 -> {
                val roomId = activity.roomId
                // 如果有有效的房间ID，尝试回到语音房
                if (roomId > 0) {
                    val isValid = LantaRenEntry.isRestorableFor(roomId, null)
                    if (isValid) {
                        // 创建返回语音房的Intent
                        val restorePassword = activity.restorePassword
                        // A null or blank password takes the plain restore path.
                        val returnIntent = if (restorePassword != null && !restorePassword.isBlank()) {
                            // 密码房间
                            LantaRenEntry.createPasswordRestoreIntent(activity, roomId, activity.restorePassword.orEmpty())
                        } else {
                            // 普通房间
                            LantaRenEntry.createRestoreIntent(activity, roomId)
                        }
                        // These two flags bring an existing voice room screen to the front instead
                        // of stacking another copy. This screen is finished whether or not a room
                        // was restored.
                        returnIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        returnIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        activity.startActivity(returnIntent)
                    }
                }
                // 关闭当前页面
                activity.finish()
            }
            6 -> {
                activity.loadMessages()
            }
            9 -> {
                activity.clearUnread()
            }
            10 -> activity.recyclerView
            11 -> activity.chatAdapter
            12 -> activity.btnNewMessages
            15 -> activity.profileHeader
            16 -> activity.getLocalMessages()
            17 -> activity.messages
            18 -> activity.messageIds
            19 -> activity.pendingIds
            20 -> activity.pendingUpdates
            22 -> {
                activity.renderMessages()
            }
            23 -> activity.userId
            24 -> activity.messageIds
            25 -> activity.refreshHeader()
            else -> null
        }
    }
}
