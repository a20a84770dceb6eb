/*
 * Groups the context, coroutine scope, profile repository, avatar reference and two message
 * suppliers into one value object, so they can be handed around together.
 */
package app.chat5

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.chat2.ChatActivityFieldRef
import app.chat2.ChatMessagesSupplier
import app.badge.ProfileRepository

data class ChatListDeps(
    val context: Context,
    val scope: LifecycleCoroutineScope,
    val profileRepository: ProfileRepository,
    val myAvatarUrl: ChatActivityFieldRef,
    val localMessages: ChatMessagesSupplier,
    val renderMessages: ChatMessagesSupplier
) {
    /**
     * Labels the output "Deps" rather than the class name, listing every property.
     */
    override fun toString(): String =
        "Deps(context=$context, scope=$scope, profileRepository=$profileRepository, myAvatarUrl=$myAvatarUrl, " +
            "localMessages=$localMessages, renderMessages=$renderMessages)"
}
