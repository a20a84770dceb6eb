package app.chat2

import android.content.Intent
import android.util.TypedValue
import androidx.lifecycle.lifecycleScope
import app.badge.ProfileRepository
import app.chat5.ChatListDeps
import app.chat5.ChatListDepsHolder
import app.chat5.MessageDeps
import app.chat5.MessageDepsHolder
import app.chat5.MessageScreenDeps
import app.chat5.MessageScreenDepsHolder
import app.network.LantaRenApi
import app.session2.UserSession2
import app.voice.deps.LantaRenDeps
import app.voice.deps.LantaRenInviteController
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.wallet.WalletActivity

/**
 * Each kind selects one lazily built value or action; unknown kinds fall back to the root view, so
 * a mistyped kind fails silently rather than throwing.
 */
class ChatMessagesProvider(val activity: ChatMessagesActivity, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return activity.composer
            1 -> { 
                val scope = activity.lifecycleScope
                val listener = ChatMessagesListener(activity, 23)
                val r2 = ChatPeerPropertyRef(0, 29, ChatMessagesActivity::class.java, activity, "peerAvatar", "getPeerAvatar()Ljava/lang/String;")
                val r3 = ChatPeerPropertyRef(0, 28, ChatMessagesActivity::class.java, activity, "peerName", "getPeerName()Ljava/lang/String;")
                val db = ChatDatabase.getInstance(activity)
                val repo = activity.profileRepository.value as ProfileRepository
                val refs = ChatRefs(activity, 5)
                // Both property refs read the activity live, so later peer name or avatar changes
                // reach the message deps without rebuilding them.
                return MessageDepsHolder(MessageDeps(activity, scope, listener, r3, r2, db, repo, refs)) 
            }
            2 -> return activity.messageRecycler
            3 -> { 
                val uid = UserSession2.getUserId(activity)
                // A missing user id becomes 0, so callers always get an Int and must treat 0 as
                // "not signed in".
                return uid ?: 0
            }
            4 -> { 
                val name = activity.peerNickname
                // Blank or whitespace-only nicknames count as empty and pick the string without a
                // name argument.
                val safeName = name?.let { it.trim().toString() } ?: ""
                return if (safeName.isEmpty()) activity.getString(2131886261) 
                else activity.getString(2131886262, safeName)
            }
            5 -> return activity.messageList
            6 -> return activity.pendingOutgoingTempIds
            7 -> return activity.messageRecycler
            8 -> { 
                activity.reloadMessages()
                return Unit
            }
            9 -> { 
                val scope2 = activity.lifecycleScope
                // Nested providers and callbacks are built per call, so every invocation of kind 9
                // yields a fresh holder.
                return MessageScreenDepsHolder(MessageScreenDeps(scope2, ChatMessagesProvider(activity, 16), activity.profileRepository.value as ProfileRepository, ChatActivityFieldRef(0, 0, ChatMessagesActivity::class.java, activity, "peerProfileHeader", "getPeerProfileHeader()Lcom/solvifen/app/feature/main/c2c/C2CChatListItem\$ProfileHeader;"), ChatMessagesProvider(activity, 17), ChatMessagesProvider(activity, 19), ChatMessagesCallback(activity, 22))) 
            }
            10 -> { 
                // Converts 72dp to pixels for the current display, for example 216 at density 3.
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, activity.resources.displayMetrics)
            }
            11 -> { 
                activity.bindInput()
                return Unit
            }
            12 -> return activity.loadingView
            13 -> { 
                return activity.buildAdapter()
            }
            14 -> return activity.rootView
            15 -> { 
                // A failed wallet launch is swallowed so the caller always receives Unit.
                runCatching {
                    activity.startActivity(
                        Intent(
                            activity,
                            WalletActivity::class.java,
                        ),
                    )
                }
                return Unit
            }
            16 -> return activity.rootView
            17 -> return activity.errorView
            18 -> { 
                val chatDeps = ChatListDepsHolder(ChatListDeps(activity, activity.lifecycleScope, activity.profileRepository.value as ProfileRepository, ChatActivityFieldRef(0, 4, ChatMessagesActivity::class.java, activity, "myAvatarUrl", "getMyAvatarUrl()Ljava/lang/String;"), ChatMessagesSupplier(activity, 18), ChatMessagesSupplier(activity, 19)))
                return chatDeps 
            }
            19 -> { 
                activity.reloadMessages()
                return Unit
            }
            20 -> return activity.rootView
            21 -> { 
                activity.bindInput()
                return Unit
            }
            22 -> return activity.messageRecycler
            23 -> return activity.messageList
            24 -> return activity.pendingOutgoingTempIds
            25 -> { 
                // Room id and password flag are read through refs at use time, so the controller
                // sees the peer's current room.
                val invite = LantaRenInviteController(LantaRenDeps(activity, activity.lifecycleScope, activity.lantaRenApi.value as LantaRenApi, ChatMessagesSupplier(activity, 14), ChatActivityFieldRef(0, 1, ChatMessagesActivity::class.java, activity, "peerCurrentRoomId", "getPeerCurrentRoomId()I"), ChatActivityFieldRef(0, 2, ChatMessagesActivity::class.java, activity, "peerCurrentRoomHasPassword", "getPeerCurrentRoomHasPassword()Z"), ChatMessagesSupplier(activity, 15), ChatMessageHandler(activity, 11), ChatMessagesCallback(activity, 16), ChatMessagesSupplier(activity, 16), ChatMessagesSupplier(activity, 17)))
                return invite 
            }
            26 -> { 
                activity.showInviteSheet()
                return Unit
            }
            27 -> { 
                activity.checkUnread()
                return Unit
            }
            28 -> { 
                activity.reloadMessages()
                return Unit
            }
            else -> return activity.rootView
        }
    }
}
