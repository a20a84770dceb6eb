/*
 * Receives OkHttp WebSocket callbacks for two sockets, chosen by kind: the chat socket when kind
 * is 0 and the presence socket otherwise. Each callback first checks its connectionId against the
 * matching socket holder. Messages and opens use isCurrent. Close and failure use
 * compareAndAdvance, so a callback that fails the check does nothing. Chat frames are routed by
 * their "type" field into ChatRealtime counters and channels or into BalanceManager. Presence
 * frames rebuild PresenceManager.presenceState. Opening resets the retry state and starts a
 * heartbeat, while closing or failing clears the connecting flags and may schedule a reconnect
 * through the matching manager.
 */
package app.realtime

import android.content.Context
import android.os.SystemClock
import app.session2.BalanceManager
import app.session2.SessionInitializer
import app.session2.UserSession2
import kotlin.math.max
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

// kind 0 serves the chat socket, any other value the presence socket.
internal class RealtimeSocketListener(
    private val connectionId: Long,
    private val context: Context,
    private val accountId: Int?,
    private val token: String?,
    private val kind: Int,
) : WebSocketListener() {
    /**
     * The presence socket keeps the base listener behaviour here. The chat socket answers the
     * peer's close with the same code and reason, which finishes the closing handshake so that
     * onClosed follows.
     */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        if (kind != 0) {
            super.onClosing(webSocket, code, reason)
            return
        }
        webSocket.close(code, reason)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        if (kind != 0) {
            // A false result from compareAndAdvance means this callback does not belong to the
            // tracked presence connection, so no shared state is touched.
            if (!PresenceManager.socketHolder.compareAndAdvance(connectionId)) return
            PresenceManager.connecting.set(false)
            // A 4401 close for the same session this socket was opened with goes to
            // blocked-account handling and returns before any reconnect can be scheduled.
            if (code == 4401 && UserSession2.matchesSession(context, accountId, token)) {
                SessionInitializer.handleBlockedAccount(context, reason, SessionInitializer.getLoginErrorMessage(context, reason))
                return
            }
            // Only going-away, server-error, restart and try-again-later closes reconnect, with a
            // delay from resolveCloseDelay. Unlike the chat branch, this reconnect does not check
            // the session, and any other code, including a normal 1000 close, leaves presence
            // down.
            if (code == 1001 || code == 1011 || code == 1012 || code == 1013) {
                PresenceManager.scheduleReconnect(context, accountId, token, resolveCloseDelay(code))
            }
            return
        }
        // The chat close clears the opening, connected and reconnecting state before deciding
        // anything else, so a later connect attempt is not blocked by stale flags.
        if (!ChatRealtime.socketHolder.compareAndAdvance(connectionId)) return
        ChatRealtime.socketOpening.set(false)
        ChatRealtime.connectedFlag.value = false
        ChatRealtime.reconnecting.set(false)
        val safeContext = context.applicationContext
        val sameSession = UserSession2.matchesSession(safeContext, accountId, token)
        if (code == 4401 && sameSession) {
            SessionInitializer.handleBlockedAccount(safeContext, reason, SessionInitializer.getLoginErrorMessage(safeContext, reason))
            return
        }
        // The chat socket reconnects only while the stored session still matches the account and
        // token it was opened with, so a logout or account switch stops the retries.
        if (sameSession && (code == 1001 || code == 1011 || code == 1012 || code == 1013)) {
            ChatRealtime.scheduleReconnect(context.applicationContext, resolveCloseDelay(code))
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // The handshake response, when there is one, is closed so its body is released. A failure
        // while closing it is swallowed.
        if (response != null) {
            runCatching { response.close() }
        }
        // A presence failure always schedules a reconnect with a null delay once the holder check
        // passes. A chat failure does the same only when the session still matches.
        if (kind != 0) {
            if (PresenceManager.socketHolder.compareAndAdvance(connectionId)) {
                PresenceManager.connecting.set(false)
                PresenceManager.scheduleReconnect(context, accountId, token, null)
            }
            return
        }
        if (!ChatRealtime.socketHolder.compareAndAdvance(connectionId)) return
        ChatRealtime.socketOpening.set(false)
        ChatRealtime.connectedFlag.value = false
        if (UserSession2.matchesSession(context.applicationContext, accountId, token)) {
            ChatRealtime.scheduleReconnect(context.applicationContext, null)
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        if (kind != 0) {
            // Frames from a connection that is no longer current are dropped. isCurrent is used
            // here instead of compareAndAdvance, so receiving a message does not end the
            // connection's turn.
            if (!PresenceManager.socketHolder.isCurrent(connectionId)) return
            try {
                val obj = JSONObject(text)
                val eventType = obj.optString("type")
                // A snapshot merges into the existing map rather than replacing it. For example,
                // if the map holds users 5 and 9 and the items list only user 5, then user 9 keeps
                // its old entry.
                if (eventType == "presence.snapshot") {
                    val payload = obj.optJSONObject("payload")
                    if (payload != null) {
                        val items = payload.optJSONArray("items") ?: JSONArray()
                        // A missing server_now becomes 0 and is stored unchanged in every presence
                        // record built from this frame.
                        val serverNow = payload.optInt("server_now", 0)
                        val presenceMap = PresenceManager.presenceState.value.toMutableMap()
                        for (index in 0 until items.length()) {
                            val item = items.optJSONObject(index) ?: continue
                            val userId = item.optInt("user_id", 0)
                            // Items with a missing or non-positive user_id are skipped instead of
                            // being stored under key 0.
                            if (userId > 0) {
                                val isOnline = item.optBoolean("is_online", false)
                                val lastSeen = item.optNullableInt("last_seen")
                                presenceMap[userId] = UserPresence(userId, isOnline, lastSeen, serverNow)
                            }
                        }
                        // A new map is assigned instead of mutating the current value, so readers
                        // of presenceState see one whole replacement.
                        PresenceManager.presenceState.value = presenceMap
                    }
                } else if (eventType == "presence.update") {
                    val payload = obj.optJSONObject("payload")
                    if (payload != null) {
                        val userId = payload.optInt("user_id", 0)
                        if (userId > 0) {
                            val isOnline = payload.optBoolean("is_online", false)
                            val serverNow = payload.optInt("server_now", 0)
                            val lastSeen = payload.optNullableInt("last_seen")
                            val presence = UserPresence(userId, isOnline, lastSeen, serverNow)
                            val presenceMap = PresenceManager.presenceState.value.toMutableMap()
                            presenceMap[userId] = presence
                            PresenceManager.presenceState.value = presenceMap
                            // Only single updates go to outgoingFlow, and only after the state map
                            // holds them. Snapshots update the state without emitting.
                            PresenceManager.outgoingFlow.tryEmit(presence)
                        }
                    }
                }
            } catch (e: Exception) {
                // Malformed frames are ignored.
            }
            return
        }
        if (!ChatRealtime.socketHolder.isCurrent(connectionId)) return
        try {
            val obj = JSONObject(text)
            val eventType = obj.optString("type")
            // Pong frames only answer the heartbeat and change no state.
            if (eventType == "chat.pong") return
            if (eventType == "friend_request.unread") {
                ChatRealtime.setActiveCount(obj.optInt("count", 0))
                return
            }
            if (eventType == "support.message" || eventType == "support.status") {
                // When parseEvent returns null, neither the queued count nor the event channel is
                // touched.
                val event = ChatRealtime.parseEvent(obj, eventType)
                if (event != null) {
                    ChatRealtime.setQueuedCount(event.unreadCount)
                    ChatRealtime.eventChannel.tryEmit(event)
                }
                return
            }
            if (eventType == "inbox.system_new") {
                val eventKey = obj.optString("event_key", "")
                val inboxEvent = SystemInboxEvent(
                    itemId = obj.optLong("item_id", 0L),
                    eventKey = eventKey,
                    isPromo = obj.optBoolean("is_promo", eventKey.startsWith("admin."))
                )
                // The increment reads and writes a counter, so it holds stateLock to avoid losing
                // updates when other code changes the same counts.
                synchronized(ChatRealtime.stateLock) {
                    if (inboxEvent.isPromo) {
                        ChatRealtime.setSendingCount(ChatRealtime.sendingCount.value + 1)
                    } else {
                        ChatRealtime.setPendingCount(ChatRealtime.pendingCount.value + 1)
                    }
                }
                ChatRealtime.ackChannel.tryEmit(inboxEvent)
                return
            }
            if (eventType == "profile.badge") {
                val visitors = ChatRealtime.optLongOrNull(obj, "unseen_visitors")
                val fans = ChatRealtime.optLongOrNull(obj, "unseen_fans")
                val rewardsChanged = (ChatRealtime.optLongOrNull(obj, "rewards_changed") ?: 0L) > 0
                val payload = ProfileBadgeCounts(visitors, fans, rewardsChanged)
                // Nothing is emitted when the frame carries no usable badge data. For example,
                // both counts absent and rewards_changed equal to 0 are dropped, but unseen_fans
                // equal to 0 alone is still emitted because it is present.
                if (visitors != null || fans != null || rewardsChanged) {
                    ChatRealtime.statusChannel.tryEmit(payload)
                }
                return
            }
            if (eventType == "moments.notice") {
                ChatRealtime.sessionChannel.tryEmit(Unit)
                return
            }

            if (eventType == "family.join_requests.unread") {
                val familyId = obj.optInt("family_id", 0)
                // Negative counts are clamped to 0, and frames without a positive family_id are
                // ignored.
                val count = obj.optInt("count", 0).coerceAtLeast(0)
                if (familyId > 0) {
                    ChatRealtime.presenceChannel.tryEmit(FamilyJoinRequestsUnread(familyId, count))
                }
                return
            }

            if (eventType == "wallet.balance_updated") {
                val bal = obj.optJSONObject("balance")
                // A missing balance object gives userId 0 and all amounts null. The call still
                // goes to resolveBalance, which decides what to do with those values.
                val userId = bal?.optInt("user_id", 0) ?: 0
                val diamonds = bal?.optNullableInt("diamonds")
                val ticket = bal?.optNullableInt("ticket")
                val silverCoin = bal?.optNullableInt("silver_coin")
                BalanceManager.resolveBalance(
                    context = context.applicationContext,
                    userId = userId,
                    diamonds = diamonds,
                    ticket = ticket,
                    silverCoin = silverCoin,
                    source = "chat_realtime",
                    persist = true,
                )
                return
            }

            if (eventType == "c2c.conversation_deleted") {
                val peerUserId = obj.optInt("peer_user_id", 0)
                // Only a positive peer id is emitted, so a missing field, which reads as 0, is
                // dropped.
                if (peerUserId > 0) {
                    ChatRealtime.typingChannel.tryEmit(peerUserId)
                }
                return
            }
            if (eventType == "c2c.message_deleted") {
                val peerUserId = obj.optInt("peer_user_id", 0)
                val messageId = obj.optLong("message_id", 0L)
                val deleteScope = obj.optString("scope", "")
                // The updated message is optional. A parse failure yields null instead of dropping
                // the whole deletion event.
                val updatedMessage = obj.optJSONObject("message")?.let { json ->
                    runCatching { ChatRealtime.lazyApi.value.fromJson(json.toString()) }.getOrNull()
                }
                // Both ids must be positive. The peer is marked seen before the deletion event is
                // emitted.
                if (peerUserId > 0 && messageId > 0L) {
                    LastSeenTracker.markSeen(peerUserId)
                    ChatRealtime.notificationChannel.tryEmit(
                        C2CMessageDeletedEvent(
                            peer_user_id = peerUserId,
                            message_id = messageId,
                            scope = deleteScope,
                            message = updatedMessage,
                        )
                    )
                }
                return
            }
            if (eventType == "c2c.conversation_read" || eventType == "c2c.conversation_delivered") {
                val peerUserId = obj.optInt("peer_user_id", 0)
                val conversationId = obj.optInt("conversation_id", 0)
                // Read receipts take last_read_message_id and delivery receipts take
                // last_delivered_message_id. Both are emitted on the same channel, with the event
                // type distinguishing them.
                val seenMessageId = if (eventType == "c2c.conversation_read") {
                    obj.optLong("last_read_message_id", 0L)
                } else {
                    obj.optLong("last_delivered_message_id", 0L)
                }
                if (peerUserId > 0 && seenMessageId > 0L) {
                    ChatRealtime.readReceiptChannel.tryEmit(C2CReceiptEvent(eventType, peerUserId, conversationId, seenMessageId))
                }
                return
            }
            if (eventType.startsWith("call.")) {
                val callPayload = obj.optJSONObject("call")
                val sessionView = callPayload?.let {
                    runCatching { ChatRealtime.lazyStore.value.fromJson(it.toString()) }.getOrNull()
                }
                // Any call event whose call object is missing or fails to parse is dropped
                // entirely, including its balance side effects.
                if (sessionView != null) {
                    if (eventType == "call.billing_tick") {
                        val viewerUserId = UserSession2.getUserId(context.applicationContext) ?: 0
                        // The payer_ and earner_ field names are preferred, and the caller_ and
                        // callee_ names are used only when those are absent or null.
                        val payerBalanceAfter = obj.optNullableInt("payer_balance_after") ?: obj.optNullableInt("caller_balance_after")
                        val earnerTicketAfter = obj.optNullableInt("earner_ticket_after") ?: obj.optNullableInt("callee_ticket_after")
                        val payerUserId = sessionView.payer_user_id
                        // The payer check runs first. For example, if the viewer is the payer but
                        // the frame has no payer balance, control falls to the earner check, which
                        // updates tickets only when the viewer is also the earner and a ticket
                        // value exists.
                        if (viewerUserId > 0 && payerUserId != null && viewerUserId == payerUserId && payerBalanceAfter != null) {
                            BalanceManager.resolveBalance(
                                context = context.applicationContext,
                                userId = viewerUserId,
                                diamonds = payerBalanceAfter,
                                ticket = null,
                                silverCoin = null,
                                source = "call_billing_tick",
                                persist = true,
                            )
                        } else if (viewerUserId > 0) {
                            val earnerUserId = sessionView.earner_user_id
                            if (earnerUserId != null && viewerUserId == earnerUserId && earnerTicketAfter != null) {
                                BalanceManager.resolveBalance(
                                    context = context.applicationContext,
                                    userId = viewerUserId,
                                    diamonds = null,
                                    ticket = earnerTicketAfter,
                                    silverCoin = null,
                                    source = "call_billing_tick",
                                    persist = true,
                                )
                            }
                        }
                    }
                    // sent_at becomes null when the field is missing or explicitly null, instead
                    // of optLong's 0.
                    val sentAt = obj.takeIf { it.has("sent_at") && !it.isNull("sent_at") }?.optLong("sent_at")
                    val billedMinutes = obj.optNullableInt("billed_minutes")
                    val chargedDiamonds = obj.optNullableInt("charged_diamonds")
                    val callerBalanceAfter = obj.optNullableInt("payer_balance_after") ?: obj.optNullableInt("caller_balance_after")
                    val earnerBalanceAfter = obj.optNullableInt("earner_ticket_after") ?: obj.optNullableInt("callee_ticket_after")
                    val graceSeconds = obj.optNullableInt("grace_seconds")
                    val giftSenderUserId = obj.optNullableInt("sender_user_id")
                    val giftTargetUserId = obj.optNullableInt("target_user_id")
                    val giftQuantity = obj.optNullableInt("quantity")
                    val gift = obj.optJSONObject("gift")?.let { json ->
                        runCatching { ChatRealtime.lazyGift.value.fromJson(json.toString()) }.getOrNull()
                    }
                    // Every parsed call event is emitted here, billing ticks included, after any
                    // balance update above.
                    ChatRealtime.pingChannel.tryEmit(
                        CallRealtimeEvent(
                            type = eventType,
                            call = sessionView,
                            sent_at = sentAt,
                            billed_minutes = billedMinutes,
                            charged_diamonds = chargedDiamonds,
                            caller_balance_after = callerBalanceAfter,
                            callee_ticket_after = earnerBalanceAfter,
                            grace_seconds = graceSeconds,
                            sender_user_id = giftSenderUserId,
                            target_user_id = giftTargetUserId,
                            quantity = giftQuantity,
                            gift = gift,
                        )
                    )
                }
                return
            }
            // Every type not handled above is parsed as a generic event. Frames that fail to
            // parse, or that are anything but c2c.message, are ignored.
            val event = ChatRealtime.lazyRepo.value.fromJson(text) ?: return
            if (event.type != "c2c.message") return
            val selfMessage = event.message.is_self
            // The override suppresses unread handling for one peer only while it is nonzero. For
            // example, with unreadOverride equal to 42, messages from peer 42 skip the unread emit
            // and the counter changes, but are still delivered below.
            val hasOverride = event.peer_user_id == ChatRealtime.unreadOverride && ChatRealtime.unreadOverride != 0
            if (!selfMessage && !hasOverride) {
                ChatRealtime.maybeEmitUnread(context.applicationContext, event.peer_user_id)
            }
            if (!selfMessage && !hasOverride) {
                synchronized(ChatRealtime.stateLock) {
                    // The unread count is never allowed below 0. The total is recomputed from all
                    // five counters and falls back to 0 if the sum goes negative, for example
                    // after an Int overflow.
                    ChatRealtime.unreadCount.value = max(0, ChatRealtime.unreadCount.value + 1)
                    ChatRealtime.totalCount.value =
                        (ChatRealtime.unreadCount.value + ChatRealtime.activeCount.value + ChatRealtime.pendingCount.value + ChatRealtime.sendingCount.value + ChatRealtime.queuedCount.value)
                            .takeIf { it >= 0 } ?: 0
                    // The update time uses the monotonic elapsedRealtime clock, so changes to the
                    // wall clock do not affect it.
                    ChatRealtime.lastUpdateAt = SystemClock.elapsedRealtime()
                }
            }
            // Messages are emitted even when they are the user's own or are suppressed by the
            // override; only the counting above is skipped.
            ChatRealtime.messageChannel.tryEmit(
                C2CMessageEvent(
                    peer_user_id = event.peer_user_id,
                    message = event.message,
                    peer_nick_name = event.peer_nick_name,
                    peer_head_image = event.peer_head_image,
                )
            )
        } catch (e: Exception) {
            // Malformed frames are ignored.
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // The handshake response is closed at once because this listener does not read it after
        // the upgrade.
        runCatching { response.close() }
        if (kind != 0) {
            if (!PresenceManager.socketHolder.isCurrent(connectionId)) return
            PresenceManager.attempts = 0
            PresenceManager.connecting.set(false)
            PresenceManager.reconnecting.set(false)
            PresenceManager.setActiveSocket(webSocket)
            // The heartbeat gets a liveness check tied to this connectionId and a ping sender
            // bound to this socket, so a replaced connection's heartbeat can see that it is no
            // longer current.
            launchHeartbeat(
                PresenceManager.scope,
                { PresenceManager.socketHolder.isCurrent(connectionId) },
                { PresenceManager.sendPing(webSocket) },
            )
            return
        }
        if (!ChatRealtime.socketHolder.isCurrent(connectionId)) return
        // This must be computed before started is set and the attempt count is reset, otherwise
        // every open after the first would look like a first connect, or every open would look
        // like a reconnect.
        val wasReconnect = ChatRealtime.started || ChatRealtime.reconnectAttempts > 0
        ChatRealtime.reconnectAttempts = 0
        ChatRealtime.socketOpening.set(false)
        ChatRealtime.openCount += 1L
        ChatRealtime.connectedFlag.value = true
        ChatRealtime.reconnecting.set(false)
        ChatRealtime.started = true
        launchHeartbeat(
            ChatRealtime.realtimeScope,
            { ChatRealtime.socketHolder.isCurrent(connectionId) },
            { ChatRealtime.sendPing(webSocket) },
        )
        // After a reconnect, state missed while disconnected is reloaded. Each refresh is wrapped
        // separately, so a failure in the first does not skip the count refresh.
        if (wasReconnect) {
            ChatRealtime.realtimeScope.launch {
                runCatching { ChatRealtime.refreshFromApi(context) }
                runCatching {
                    ChatRealtime.refreshMessagingCounts(context, emitUnread = false)
                }
            }
        }
    }
}

// Returns null when the key is missing or explicitly null.
private fun JSONObject.optNullableInt(key: String): Int? =
    if (has(key) && !isNull(key)) optInt(key) else null
