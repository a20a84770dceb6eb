/*
 * Collects flow values and handles them in one of three ways chosen by `kind`, casting `target` to
 * the type that branch needs. Kind 0 copies a matching user's balance into a `ValnoToSendDialog`
 * and reformats its label. Kind 1 forwards each value into a channel. Any other kind treats values
 * as chat message events: it filters them by peer, drops duplicates, merges or inserts the
 * message, persists it in the background and updates scrolling, the new-message indicator and read
 * state. If `kind` and `target` don't match, the cast throws `ClassCastException` on the first
 * emit.
 */
package app.valnoto

import app.chat.message.GiftEventMessage
import app.realtime.C2CMessageEvent
import app.cytenia.C2CMessageInsertTask
import app.cytenia.C2CMessageSyncContext
import app.helpers.AppHelpers
import app.session2.BalanceEvent
import analytics2.NumberFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import java.text.DecimalFormatSymbols
import java.util.Locale

internal class MessageRefreshAction(
    private val target: Any,
    private val userId: Int,
    private val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // A null value returns without doing anything. A non-null value that is not a
                // `BalanceEvent` throws here.
                val e = value as BalanceEvent? ?: return
                // Only events for the constructor's `userId` are applied. Events for other users
                // are ignored.
                if (e.userId != userId) return
                (target as ValnoToSendDialog).balance = e.balance
                // US symbols keep the formatting independent of the device locale.
                val symbols = DecimalFormatSymbols(Locale.US)
                target.balanceValue.text =
                    AppHelpers.normalizeArabicDigits(
                        NumberFormatter.createDecimalFormat(
                            symbols,
                            '.',
                            "#,###",
                            symbols
                        ).format(target.balance)
                    )
            }
            1 -> {
                // Forward the value tagged with its source index, then give other producers a turn
                @Suppress("UNCHECKED_CAST")
                val channel = target as SendChannel<IndexedValue<Any?>>
                // The constructor's `userId` becomes the index, so the consumer can tell which
                // producer sent the value.
                channel.send(IndexedValue(userId, value))
                yield()
            }
            else -> {
                val event = value as C2CMessageEvent
                val ctx = target as C2CMessageSyncContext
                val deps = ctx.deps
                // Events from any conversation other than this peer's are ignored.
                if (event.peerUserId != deps.peerUserId) return
                val dto = event.message
                // A message counts as a duplicate if it is in the seen-ID set or already in the
                // local list. A redelivered message therefore stops here.
                if (deps.seenServerMessageIds.contains(dto.message_id) || deps.localMessages.any { it.id == dto.message_id }) return
                // Scroll position is read before the list changes, so the decision reflects where
                // the user was before the new message arrived.
                val nearBottom = deps.userNearBottom() || deps.isAtBottom()
                when {
                    // Reconciliation is attempted only for the current user's own messages. If it
                    // returns false, the message falls through and is inserted as a new item.
                    dto.from_user_id == userId && deps.reconcileSelfOutgoingMessage(dto.message_id, dto) -> {
                        deps.seenServerMessageIds.add(dto.message_id)
                        if (nearBottom) deps.requestScrollToBottom()
                        deps.renderMessages()
                    }
                    else -> {
                        val item = deps.mapDtoToItem(dto)
                        deps.localMessages.add(item)
                        deps.sortLocalMessages()
                        // The ID is recorded after the insert, so later redeliveries hit the
                        // duplicate check above.
                        deps.seenServerMessageIds.add(dto.message_id)
                        if (item is GiftEventMessage) deps.onLiveGiftEvent(item)
                        // Persistence runs on IO in `deps.scope` and is not awaited, so rendering
                        // goes ahead without waiting for it.
                        deps.scope.launch(Dispatchers.IO) { C2CMessageInsertTask(dto, ctx)() }
                        when {
                            // Near the bottom, the view scrolls. Otherwise only a peer's message
                            // shows the indicator, and the user's own message does neither.
                            nearBottom -> deps.requestScrollToBottom()
                            dto.from_user_id != userId -> deps.showNewMessagesIndicator()
                        }
                        deps.renderMessages()
                        // Only peer messages schedule a read mark, with a 250 ms delay.
                        if (dto.from_user_id != userId) deps.scheduleMarkConversationRead(userId, 250L)
                    }
                }
            }
        }
    }
}
