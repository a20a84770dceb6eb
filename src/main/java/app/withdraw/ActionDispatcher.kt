/*
 * Routes each value from a collected flow to one handler chosen by kind, casting target and value
 * to the types that handler expects, so a wrong pairing throws ClassCastException. Kind 0
 * refreshes the PIN sheet and ignores the value; 1 applies a provision reply to a peer registry; 2
 * records a departed participant and refreshes its slot; 3 reloads the support chat; 4 applies a
 * message deletion; any other kind tracks the socket client's online state.
 */
package app.withdraw

import chat.ChatEventHandler
import com.solvifen.app.feature.support.SupportChatActivity
import events.MessageDeletedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import network.ProvisionReply
import participants.ParticipantLeft
import participants.ParticipantObserverSlot
import participants.ParticipantState
import presence.PeerRegistry
import socket.SocketClient

class ActionDispatcher(
    val target: Any,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> (target as PinResetFragment).refreshSecurityState()
            1 -> {
                val reply = value as ProvisionReply
                (target as PeerRegistry).applyStatus(reply)
            }
            2 -> {
                val fact = value as ParticipantLeft
                val observer = target as ParticipantObserverSlot
                observer.observed = fact
                observer.refresh(fact.session.attachId, ParticipantState.GENERAL)
            }
            3 -> {
                val fragment = target as SupportChatActivity
                // Reloads only a screen that has already loaded once.
                if (fragment.hasLoaded) {
                    fragment.load()
                }
            }
            4 -> handleDelete(
                store = target as ChatEventHandler,
                event = value as MessageDeletedEvent,
            )
            else -> pushPresence(value as ProvisionReply, target as SocketClient)
        }
    }
}

// A deletion for everyone replaces the message; any other deletion removes it locally.
private fun handleDelete(store: ChatEventHandler, event: MessageDeletedEvent) {
    val controller = store.controller
    // Deletions from other conversations are ignored.
    if (event.conversationId != controller.conversationId) return
    val messageId = event.messageId
    val message = controller.screen.state.messages.firstOrNull { it.id == messageId }
    val scope = controller.scope
    // Takes this branch only when no matching message is already marked deleted, including when it
    // is not on screen.
    if (event.scope == "everyone" && (message == null || !message.isDeleted)) {
        val dto = event.message
        if (dto != null) {
            // The event's copy replaces the shown message and is marked unread.
            controller.onUpdateDto(dto.copy(isRead = false))
        } else if (message != null) {
            controller.onUpdateMessage(message)
        }
        scope.launch(Dispatchers.IO) { store.deleteForEveryone(dto) }
    } else {
        controller.onRemoveMessage(messageId)
        scope.launch(Dispatchers.IO) { store.deleteForMe(event) }
    }
    // Runs on both branches, right after the local change and without waiting for the IO work.
    controller.onMessagesChanged()
}

// Reconnects once when the network comes back online.
private fun pushPresence(reply: ProvisionReply, client: SocketClient) {
    // Read before the write below, so a reconnect happens only when going from offline to online,
    // not on repeated ONLINE replies.
    val wasOnline = client.isOnline
    if (reply == ProvisionReply.ONLINE) {
        client.isOnline = true
        if (!wasOnline) {
            // A failed reconnect is swallowed and the client stays marked online; replies other
            // than the three listed leave the flag unchanged.
            runCatching { client.reconnect() }
        }
    } else if (reply == ProvisionReply.OFFLINE || reply == ProvisionReply.LIMITED) {
        client.isOnline = false
    }
}
