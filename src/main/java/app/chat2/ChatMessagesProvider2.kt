/*
 * Builds one object or runs one action for the chat screen each time it is invoked, chosen by
 * `kind`. Most kinds bundle the activity, its `lifecycleScope`, repositories and small
 * kind-numbered callback objects into a deps holder. Kinds 11 and 13 call straight into the
 * activity. Nothing is cached, so every invoke constructs new instances, and an unknown kind
 * returns null.
 */
package app.chat2

import androidx.lifecycle.lifecycleScope
import app.badge.ProfileRepository
import app.chat5.ChatListDeps
import app.chat5.ChatListDepsHolder
import app.chat5.MessageDeps
import app.chat5.MessageDepsHolder
import app.chat5.MessageScreenDeps
import app.chat5.MessageScreenDepsHolder
import app.network.LantaRenApi
import app.voice.deps.LantaRenDeps
import app.voice.deps.LantaRenInviteController
import com.solvifen.app.core.chatdb.ChatDatabase
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * The kinds of [ChatMessagesProvider] that another version of the chat screen built (1, 9, 11, 13, 18, 25): message,
 * screen and chat-list deps of app.chat5, input binding, an adapter builder and a voice-room invite controller,
 * which the chat screen here does not have. No file constructs these kinds. Kept out of the build, under its own
 * name so the two never meet.
 */
class ChatMessagesProvider2(val activity: ChatMessagesActivity, val kind: Int) : () -> Any? {
    /**
     * The return type is `Any?`, so callers must cast the result to the holder or controller they
     * expect.
     */
    override fun invoke(): Any? {
        when (kind) {
            // Peer avatar and name are passed as reference objects built from property names, not
            // as values read here.
            1 -> { 
                val scope = activity.lifecycleScope
                val listener = ChatMessagesListener(activity, 23)
                val r2 = ChatPeerPropertyRef(0, 29, ChatMessagesActivity::class.java, activity, "peerAvatar", "getPeerAvatar()Ljava/lang/String;")
                val r3 = ChatPeerPropertyRef(0, 28, ChatMessagesActivity::class.java, activity, "peerName", "getPeerName()Ljava/lang/String;")
                val db = ChatDatabase.getInstance(activity)
                // The repository comes from `profileRepository.value`. The cast throws if that
                // value is not a `ProfileRepository`.
                val repo = activity.profileRepository.value as ProfileRepository
                val refs = ChatRefs(activity, 5)
                // The name reference (`r3`) is passed before the avatar reference (`r2`), which is
                // the reverse of the order they were created in.
                return MessageDepsHolder(MessageDeps(activity, scope, listener, r3, r2, db, repo, refs)) 
            }
            9 -> { 
                val scope2 = activity.lifecycleScope
                // Screen deps take providers of kinds 16, 17 and 19 of `ChatMessagesProvider`,
                // plus mode 22 of `ChatMessagesCallback2`, which styles the name view.
                return MessageScreenDepsHolder(MessageScreenDeps(scope2, ChatMessagesProvider(activity, 16), activity.profileRepository.value as ProfileRepository, ChatActivityFieldRef(0, 0, ChatMessagesActivity::class.java, activity, "peerProfileHeader", "getPeerProfileHeader()Lcom/solvifen/app/feature/main/c2c/C2CChatListItem\$ProfileHeader;"), ChatMessagesProvider(activity, 17), ChatMessagesProvider(activity, 19), ChatMessagesCallback2(activity, 22))) 
            }
            11 -> { 
                // Only an action: binds the input and returns `Unit`.
                activity.bindInput()
                return Unit
            }
            13 -> { 
                // Each call builds a fresh adapter; the same instance is never handed out twice.
                return activity.buildAdapter()
            }
            18 -> { 
                // List deps carry the `myAvatarUrl` field reference and suppliers 18 and 19.
                val chatDeps = ChatListDepsHolder(ChatListDeps(activity, activity.lifecycleScope, activity.profileRepository.value as ProfileRepository, ChatActivityFieldRef(0, 4, ChatMessagesActivity::class.java, activity, "myAvatarUrl", "getMyAvatarUrl()Ljava/lang/String;"), ChatMessagesSupplier(activity, 18), ChatMessagesSupplier(activity, 19)))
                return chatDeps 
            }
            25 -> { 
                // The API is cast from `lantaRenApi.value`. Mode 16 of `ChatMessagesCallback2` is
                // the error path: it shows `ApiErrorDialogs` for a status and code.
                val invite = LantaRenInviteController(LantaRenDeps(activity, activity.lifecycleScope, activity.lantaRenApi.value as LantaRenApi, ChatMessagesSupplier(activity, 14), ChatActivityFieldRef(0, 1, ChatMessagesActivity::class.java, activity, "peerCurrentRoomId", "getPeerCurrentRoomId()I"), ChatActivityFieldRef(0, 2, ChatMessagesActivity::class.java, activity, "peerCurrentRoomHasPassword", "getPeerCurrentRoomHasPassword()Z"), ChatMessagesSupplier(activity, 15), ChatMessageHandler(activity, 11), ChatMessagesCallback2(activity, 16), ChatMessagesSupplier(activity, 16), ChatMessagesSupplier(activity, 17)))
                return invite 
            }
            else -> return null
        }
    }
}
