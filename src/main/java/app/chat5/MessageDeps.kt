/*
 * Bundles the context, lifecycle scope, peer accessors, chat database, profile repository and
 * string lookup into one data class that is passed as a unit to code needing them.
 */
package app.chat5

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.chat2.ChatActivityFieldAccessor
import app.chat2.ChatRefs
import app.chat2.StringCallback
import com.solvifen.app.core.chatdb.ChatDatabase
import app.badge.ProfileRepository

data class MessageDeps(
    val context: Context,
    val lifecycleScope: LifecycleCoroutineScope,
    val peerUserId: StringCallback,
    val peerName: ChatActivityFieldAccessor,
    val peerAvatar: ChatActivityFieldAccessor,
    val chatDb: ChatDatabase,
    val profileRepository: ProfileRepository,
    val getString: ChatRefs
) {
    /**
     * Prints every property under the label "Deps" instead of the class name.
     */
    override fun toString(): String =
        "Deps(context=$context, lifecycleScope=$lifecycleScope, peerUserId=$peerUserId, peerName=$peerName, " +
            "peerAvatar=$peerAvatar, chatDb=$chatDb, profileRepository=$profileRepository, getString=$getString)"
}
