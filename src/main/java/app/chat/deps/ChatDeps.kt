/*
 * Bundles the chat screen's activity, its adapter and about twenty callbacks into one value. The
 * callbacks cover scroll position, paging, playback, previews, invites, and failed or removable
 * messages. Small function objects such as ChatEventHandler and ChatToggleHandler hold a single
 * ChatDeps and call back into the screen through it. Nothing here holds state of its own; every
 * behaviour lives in the lambdas the screen supplies.
 */
package app.chat.deps

import app.chat.message.AgencyInviteMessage
import app.chat.message.ChatAdapter
import app.chat.message.ChatRowItem
import app.chat.message.CpRequestMessage
import app.chat.message.ImageMessage
import app.chat.message.RoomInviteMessage
import app.chat.message.SharedPostMessage
import app.chat.message.VoiceMessage
import com.solvifen.app.feature.main.ChatMessagesActivity

/**
 * As a data class, equals and hashCode take in all 21 properties, lambdas included, so equality
 * depends on how each supplied function object defines equals.
 */
data class ChatDeps(
    val activity: ChatMessagesActivity,
    val chatAdapter: ChatAdapter,
    val isNearBottom: () -> Boolean,
    val setUserNearBottom: (Boolean) -> Unit,
    val setInitialScrollBudget: (Int) -> Unit,
    val hideNewMessagesIndicator: () -> Unit,
    val maybeLoadOlderMessages: () -> Unit,
    val schedulePersistScrollPosition: (Long?) -> Unit,
    val togglePlayVoice: (VoiceMessage) -> Unit,
    val showImagePreview: (ImageMessage) -> Unit,
    val onRoomInviteJoin: (RoomInviteMessage) -> Unit,
    val onSharedPostOpen: (SharedPostMessage) -> Unit,
    val onCpRequestRespond: (CpRequestMessage, Boolean) -> Unit,
    val onAgencyInviteRespond: (AgencyInviteMessage, Boolean) -> Unit,
    val retrySendMessage: (ChatRowItem) -> Unit,
    val discardFailedMessage: (ChatRowItem) -> Unit,
    val deleteMessageForMe: (ChatRowItem) -> Unit,
    val deleteMessageForEveryone: (ChatRowItem) -> Unit,
    val reportMessage: (ChatRowItem) -> Unit,
    val saveImageToGallery: (ImageMessage) -> Unit,
    val onAvatarClick: (Int) -> Unit,
) {
    /**
     * Prints every property in declaration order under the prefix "Deps" instead of the class
     * name; each lambda appears as its own toString output.
     */
    override fun toString(): String =
        "Deps(activity=" + activity + ", chatAdapter=" + chatAdapter + ", isNearBottom=" + isNearBottom +
            ", setUserNearBottom=" + setUserNearBottom + ", setInitialScrollBudget=" + setInitialScrollBudget +
            ", hideNewMessagesIndicator=" + hideNewMessagesIndicator + ", maybeLoadOlderMessages=" + maybeLoadOlderMessages +
            ", schedulePersistScrollPosition=" + schedulePersistScrollPosition + ", togglePlayVoice=" + togglePlayVoice +
            ", showImagePreview=" + showImagePreview + ", onRoomInviteJoin=" + onRoomInviteJoin +
            ", onSharedPostOpen=" + onSharedPostOpen + ", onCpRequestRespond=" + onCpRequestRespond +
            ", onAgencyInviteRespond=" + onAgencyInviteRespond + ", retrySendMessage=" + retrySendMessage +
            ", discardFailedMessage=" + discardFailedMessage + ", deleteMessageForMe=" + deleteMessageForMe +
            ", deleteMessageForEveryone=" + deleteMessageForEveryone + ", reportMessage=" + reportMessage +
            ", saveImageToGallery=" + saveImageToGallery + ", onAvatarClick=" + onAvatarClick + ")"
}
