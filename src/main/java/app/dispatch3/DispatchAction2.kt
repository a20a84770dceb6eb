/*
 * Runs one of many small UI, chat, seat, battle and reconnect tasks chosen by an integer kind,
 * with two untyped payload slots that each branch casts to the types it expects. The class is both
 * a Runnable and a Kotlin function, so one instance can be posted to a Handler or passed wherever
 * a callback is taken; run only forwards to invoke and drops its result. Most branches return
 * Unit, kind 7 returns a Boolean and kind 12 returns whatever the matcher's test gives. Any kind
 * without its own branch falls into the else branch, so a kind paired with the wrong payloads
 * fails at the first cast.
 */
package app.dispatch3

import app.chat.ChatFragment
import app.chat.ChatInputView
import app.chat.ConversationAdapter
import app.chat.ConversationEvent
import app.dynamic.notices.NoticesPageState
import app.format.BadgeFormat
import app.gift.effects.GiftEffects
import app.wallet2.AppLog
import app.overlay.OverlayController
import app.overlay.OverlayTask
import app.room.edit.RoomEditRequest
import app.room.form.RoomEditForm
import app.session2.UserSession2 as SessionStore
import app.submit.FormSubmitter
import app.text.TextMatcher
import app.ui.screen.ScreenHost
import app.ui.sheet.ActionSheet
import app.ui.sheet.ActionSheetItem
import app.lanrerel.BigGift
import app.lanrerel.GiftGroup
import app.lanrerel.GiftGroupUpdate
import app.lanrerel.GiftLanded
import app.lanrerel.Team
import app.lanrerel.LanreRelGiftInput
import app.lanrerel.LanreRelReducer
import app.lanrerel.LanreRelReduction
import app.lantaren.ContextLifecycle
import app.lantaren.LantaRenController
import app.lantaren.LantaRenListener
import app.lantaren.VoiceSeatRequestsBottomSheet
import app.lantaren.badge.RoomBoardUpdate
import app.lantaren.board.RoomBoardFragment
import app.lantaren.board.RoomBoardReloadBlock
import app.lantaren.events.BattleMessage
import app.lantaren.events.GiftMessage
import app.voice.seat.SeatRequestsBubble
import app.lantaren.seat.SeatRequestsBubbleTask
import app.lantaren.session.ConnectionState
import app.lantaren.session.ReconnectManager
import app.lantaren.session.RoomClient
import app.lantaren.session.RoomClientTask
import app.gift.socket.RoomEventHandler
import com.solvifen.app.core.network.model.LanreRelStateDto
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.deeplink.DeepLinkRouterActivity
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import com.solvifen.app.feature.search.SearchActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlin.random.Random
import kotlinx.coroutines.launch
import app.lantaren.chat.ChatItemComparator
import app.lantaren.chat.ChatItemKind
import app.lantaren.chat.LantaRenChatItem
import app.lantaren.session.TimerTick
import android.os.Handler
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import app.media.MediaPicker
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The actions of another version that shared DispatchAction's kinds (the room event pipeline's chat, gift-group, board and
 * battle steps, conversations, daily bonus, search and media picking among them). The classes and members they name stand
 * nowhere and nothing builds these kinds. Kept out of the build, under its own name so the two never meet.
 */
class DispatchAction2 : () -> Any?, Runnable {
    /**
     * Chooses the branch in invoke; first and second have no fixed type, and the casts in that
     * branch define what they must hold.
     */
    val kind: Int
    val first: Any?
    val second: Any?

    constructor(controller: OverlayController, view: View, group: ViewGroup) {
        // This constructor always builds kind 9, whose branch hands view and group to
        // OverlayController.attach.
        this.kind = 9
        this.first = view
        this.second = group
    }

    /**
     * The argument order is first, kind, second, not kind first.
     */
    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * The return value of invoke is discarded so the object can be posted as plain work.
     */
    override fun run() {
        invoke()
    }

    override fun invoke(): Any? {
        return when (kind) {
            8 -> {
                // Kind 8 calls the callback on every listener in list order; a listener that
                // throws is logged and the loop goes on, so later listeners are still called.
                val listeners = first as ArrayList<LantaRenListener>
                val callback = second as (LantaRenListener) -> Unit
                for (listener in listeners) {
                    try {
                        callback(listener)
                    } catch (e: Throwable) {
                        AppLog.e(e)
                    }
                }
                Unit
            }
            24 -> {
                // Kind 24 reports the new seat count, which may be null, and then posts task kind
                // 1 to the seat requests bubble's UI host.
                val handler = first as RoomEventHandler
                handler.deps.onSeatCountChanged(second as Int?)
                val bubble = handler.deps.seatRequestsBubble
                bubble.host.postUi(SeatRequestsBubbleTask(bubble, 1))
                Unit
            }
            28 -> {
                val handler = first as RoomEventHandler
                val vm = handler.deps.battleController
                // Kind 28 delivers a battle message only when the cooldown is not paused and
                // either has no last time or at least 5000 ms have passed. With lastAt 10000, a
                // message at 14999 is dropped and one at 15000 goes through; this branch does not
                // update lastAt itself.
                val nowMs = vm.clock()
                val cooldown = vm.cooldown
                if (!cooldown.paused) {
                    val lastAt = cooldown.lastAt as Long?
                    if (lastAt == null || nowMs - lastAt >= 5000L) {
                        handler.deps.onBattleMessage(second as BattleMessage)
                    }
                }
                Unit
            }
            22 -> {
                // Kind 22 refreshes an open board sheet and then updates the badge count from the
                // charge.
                val badge = (first as RoomEventHandler).deps.boardBadge
                val charge = second as RoomBoardUpdate
                val round = badge.currentRound()
                val boardDeps = badge.deps
                var roomBoardFragment = boardDeps.fragmentManager.findFragmentByTag("RoomBoardBottomSheet") as? RoomBoardFragment
                // The sheet is used only while it is added and its binding exists, and a reload
                // starts only when there is no earlier job or it has finished, so a burst of
                // updates does not stack reloads.
                if (roomBoardFragment != null) {
                    if (!roomBoardFragment.isAdded) {
                        roomBoardFragment = null
                    }
                    if (roomBoardFragment != null && roomBoardFragment.binding != null) {
                        val co = roomBoardFragment.reloadJob
                        if (co == null || !co.isActive) {
                            roomBoardFragment.reloadJob = roomBoardFragment.viewLifecycleOwner.lifecycleScope.launch(
                                block = RoomBoardReloadBlock(roomBoardFragment, null)
                            )
                        }
                    }
                }
                val badgeWindow = boardDeps.session.room.badgeWindow
                val nowElapsed = SystemClock.elapsedRealtime()
                val tracker = badge.tracker
                var shown: Long? = null
                // Only charges for the room's current badge window count, and within a round the
                // shown value never goes down: with lastValue 500, a charge of 450 is ignored and
                // 600 is shown. After a round change the reset to -1 lets even 300 be shown.
                if (charge.window == badgeWindow) {
                    // a new round starts counting from scratch
                    if (round != tracker.round) {
                        tracker.round = round
                        // -1 marks that the badge round has no value yet, so its first value is shown
                        // even if lower than the one before it.
                        tracker.lastValue = -1L
                        tracker.lastSeenAt = Long.MIN_VALUE
                    }
                    tracker.lastSeenAt = nowElapsed
                    val last = tracker.lastValue
                    val value = charge.value
                    if (last == -1L || value > last) {
                        tracker.lastValue = value
                        shown = value
                    }
                }
                // The badge text is written only when a value was accepted and the text view
                // exists.
                if (shown != null) {
                    val text = badge.badgeText
                    if (text != null) {
                        text.setText(BadgeFormat.format(shown))
                    }
                }
                Unit
            }
            21 -> {
                val handler = first as RoomEventHandler
                val state = second as LanreRelGiftInput
                val vm2 = handler.deps.battleController
                // Kind 21 scores a gift into the battle; with roundId 0 nothing is applied at all.
                if (vm2.roundId != 0) {
                    val reducer = vm2.reducer
                    val now = vm2.clock()
                    val preview = reducer.snapshot
                    val unitPrice = state.unitPrice
                    val batch: LanreRelReduction
                    // Scoring needs a snapshot, a positive unit price and a scoring phase at the
                    // current clock time. Otherwise a reduction holding only the current state is
                    // applied, so apply still runs with no change.
                    if (preview != null && unitPrice > 0L && LanreRelReducer.isScoring(reducer.phaseAt(now))) {
                        val messageId = state.messageId
                        val seenIds = reducer.seenIds
                        // Gift message ids are remembered in a window of the last 64; adding the
                        // 65th drops the oldest. A message with a null id is never treated as a
                        // repeat.
                        if (messageId != null && seenIds.contains(messageId)) {
                            // the same gift message was already counted
                            batch = LanreRelReduction(reducer.state)
                        } else {
                            if (messageId != null) {
                                seenIds.addLast(messageId)
                                if (seenIds.size > 64) {
                                    seenIds.removeFirst()
                                }
                            }
                            val events = ArrayList<Any>()
                            val teams = ArrayList<Team>()
                            // Receivers are deduplicated, and each must sit on a seat whose team
                            // is not NONE; every such receiver adds one GiftLanded event at the
                            // unit price.
                            for (receiverId in state.receiverIds.distinct()) {
                                val occupant = reducer.seats.firstOrNull { it.userId == receiverId }
                                var team: Team?
                                if (occupant != null) {
                                    team = Team.forSeat(occupant.seatIndex, preview.hostTeam)
                                    if (team == Team.NONE) {
                                        team = null
                                    }
                                    if (team != null) {
                                        events.add(GiftLanded(occupant.seatIndex, receiverId, team, state.unitPrice))
                                    }
                                } else {
                                    team = null
                                }
                                if (team != null) {
                                    teams.add(team)
                                }
                            }
                            // Counts scoring receivers per team. With unit price 200, quantity 3
                            // and two receivers on one team, delta is 2, giftValue 400 and
                            // pointsValue 6; a quantity of 0 is raised to 1, giving 2 points.
                            val grouped = teams.groupingBy { it }.eachCount()
                            for ((seat, delta) in grouped) {
                                val giftValue = unitPrice * delta
                                val pointsValue = state.quantity.coerceAtLeast(1) * delta
                                val pendingGroups = reducer.groupBuffer
                                // The big gift test uses only this gift's value for the team,
                                // 100000 or more, not the group's running total.
                                val isBigGift = giftValue >= 100000L
                                val groups = pendingGroups.groups
                                // gifts of the same sender, gift and team within 3 s are merged into one combo
                                val index = groups.indexOfFirst {
                                    it.team == seat && it.senderId == state.senderId && it.giftId == state.giftId &&
                                        now - it.lastAt <= 3000L && now < it.expiresAt
                                }
                                val update: GiftGroupUpdate
                                // A merge adds value and points, raises combo by one, keeps
                                // hasBigGift once set and pushes lastAt to now and expiry to now
                                // plus 3000 ms.
                                if (index >= 0) {
                                    val merged2 = groups[index]
                                    val merged = GiftGroup(
                                        merged2.id, merged2.team, merged2.senderId, merged2.senderName, merged2.senderAvatar,
                                        merged2.senderVip, merged2.giftId, merged2.giftIcon, merged2.totalValue + giftValue,
                                        merged2.totalPoints + pointsValue, merged2.combo + 1, merged2.hasBigGift || isBigGift,
                                        now, now + 3000L
                                    )
                                    groups[index] = merged
                                    update = GiftGroupUpdate(merged, isBigGift)
                                } else {
                                    // New groups take the counter's current value as id, and the
                                    // counter then moves on by one.
                                    val id = pendingGroups.nextId++
                                    val merged = GiftGroup(
                                        id, seat, state.senderId, state.senderName, state.senderAvatar, state.senderVip,
                                        state.giftId, state.giftIcon, giftValue, pointsValue, 1, isBigGift, now, now + 3000L
                                    )
                                    groups.add(merged)
                                    update = GiftGroupUpdate(merged, isBigGift)
                                }
                                // A BigGift event is added for each team whose value in this gift
                                // alone reached the threshold.
                                if (update.isBig) {
                                    events.add(BigGift(seat, update.group.id))
                                }
                            }
                            // All landed and big gift events of this message are reduced together
                            // at the same time value.
                            batch = reducer.reduce(now, events)
                        }
                    } else {
                        batch = LanreRelReduction(reducer.state)
                    }
                    vm2.apply(batch)
                }
                Unit
            }
            18 -> {
                // Kind 18 hands the search screen its argument bundle, which may be null.
                SearchActivity.applyArgs(first as SearchActivity, second as Bundle?)
                Unit
            }
            14 -> {
                // Kind 14 marks the holder's state dismissed before refreshing that holder, so the
                // refresh sees the new flag.
                val holder = (second as ConversationEvent).entry
                val g7 = first as ConversationAdapter
                g7.holderState(holder).dismissed = true
                g7.refresh(holder, false)
                Unit
            }
            // Kind 12 returns the matcher's result for the string, so the object can serve as a
            // predicate.
            12 -> (first as TextMatcher).test(second as String)
            15 -> {
                // Kind 15 hides the keyboard, shows the input and resets the panel, then posts
                // task kind 24 for the chat after 450 ms on the input view's handler.
                val chat = first as ChatFragment
                chat.hideKeyboard()
                chat.setInputVisible(true)
                chat.resetPanel()
                val input = second as ChatInputView
                input.handler.postDelayed(DispatchRunnable(chat, 24), 450L)
                Unit
            }
            10 -> {
                // Kind 10 runs task kind 0 of the overlay controller on the activity's UI thread.
                val controller = second as OverlayController
                val task = OverlayTask(controller, 0)
                (first as Activity).runOnUiThread(task)
                Unit
            }
            20 -> {
                // Kind 20 reconnects after the room socket closes; nothing happens if the client
                // is released, leaving or in the background.
                val reconnectManager = first as ReconnectManager
                val roomClient = reconnectManager.connection.client as RoomClient
                if (!roomClient.hooks.isReleased()) {
                    val hooks = roomClient.hooks
                    if (!hooks.isLeaving() && !hooks.isBackgrounded()) {
                        val roomId = reconnectManager.roomId
                        val ticket = reconnectManager.ticket
                        val connection = reconnectManager.connection
                        // With a room id or ticket of 0 or less, canRejoin is skipped and the step
                        // goes ahead; it never starts while the manager is already reconnecting.
                        if ((roomId <= 0 || ticket <= 0 || connection.canRejoin(roomId, ticket)) &&
                            reconnectManager.state != ConnectionState.RECONNECTING
                        ) {
                            // Only a positive room id is marked as joining.
                            if (roomId > 0) {
                                connection.markJoining(roomId)
                            }
                            val roomClient3 = connection.client as RoomClient
                            // Task kind 19 is posted on the client's own hooks before the
                            // reconnect is scheduled.
                            roomClient3.hooks.post(RoomClientTask(roomClient3, 19))
                            // Holds the close code; for code 1000 the delay is 0, for 1012 it is a
                            // random value from 0 to 5000 ms inclusive.
                            val num = second as Int?
                            // close code 1012 (service restart): spread reconnects over up to 5 s
                            reconnectManager.scheduleReconnect(if (num == null || num != 1012) 0L else Random.nextLong(5001L))
                        }
                    }
                }
                Unit
            }
            16 -> {
                val context = first as Context
                // Kind 16 shows a one-item action sheet whose only entry runs onConfirm; the title
                // and label come from string resources.
                val onConfirm = second as () -> Any?
                val title = context.getString(2131886915)
                val confirmLabel = context.getString(2131886911)
                ActionSheet.show(context, listOf(ActionSheetItem(confirmLabel, null, onConfirm, 2)), title, null)
                Unit
            }
            17 -> {
                val form = second as RoomEditForm
                val roomId = form.roomId
                // Kind 17 sends the notice trimmed, and a notice of only spaces is sent as null.
                val trimmed = form.notice.trim().toString()
                val notice = if (trimmed.length > 0) trimmed else null
                val categoryId = form.categoryId
                val request = RoomEditRequest(roomId, categoryId, notice)
                FormSubmitter.submit(first as ScreenHost, request)
                Unit
            }
            23 -> {
                val context2 = (first as RoomEventHandler).deps.context
                val message = second as String
                // Kind 23 shows the toast only when the owning lifecycle is at least RESUMED; when
                // no owner is found it is shown anyway.
                val owner = ContextLifecycle.findOwner(context2)
                if (owner != null) {
                    if (owner.lifecycle.currentState >= Lifecycle.State.RESUMED) {
                        Toast.makeText(context2, message, 0).show()
                    }
                } else {
                    Toast.makeText(context2, message, 0).show()
                }
                Unit
            }
            6 -> {
                // Kind 6 does nothing without the open seat requests sheet.
                val fragVM = (first as SeatRequestsBubble).host.fragmentManager
                    .findFragmentByTag("VoiceSeatRequestsBottomSheet") as? VoiceSeatRequestsBottomSheet
                if (fragVM != null) {
                    val newSeats = second as List<*>
                    // The sheet is refreshed only when the new list is not equal to the one it
                    // holds, which avoids redundant redraws.
                    if (newSeats != fragVM.freeSeats) {
                        fragVM.freeSeats = newSeats
                        fragVM.refreshUi()
                    }
                }
                Unit
            }
            11 -> {
                val pageState = first as NoticesPageState
                // Kind 11 cancels the running load, if any, before starting a new one with both
                // flags true.
                val job = pageState.loadJob
                if (job != null) {
                    job.cancel()
                }
                (second as MomentNoticesActivity).load(pageState, true, true)
                Unit
            }
            4 -> {
                // Kind 4 routes the deep link from the given bundle, which may be null.
                DeepLinkRouterActivity.route(first as DeepLinkRouterActivity, second as Bundle?)
                Unit
            }
            26 -> {
                // In kind 26 the order is reversed: first is the gift message and second the
                // handler.
                val deps = (second as RoomEventHandler).deps
                val views = deps.roomViews()
                GiftEffects.play(first as GiftMessage, deps.giftLayer, views)
                Unit
            }
            7 -> {
                // Kind 7 returns true only when a user is signed in and the room lists that id as
                // privileged; with no user it returns false.
                val userId = SessionStore.currentUserId(first as LantaRenActivity)
                if (userId != null) (second as LantaRenController).room.privilegedUserIds.contains(userId) else false
            }
            27 -> {
                // Kind 27 merges one incoming chat item into the chat view's rows.
                val lantaRenChatView: LantaRenChatView = (first as RoomEventHandler).deps.chatView()
                var listOf: List<LantaRenChatItem> = listOf(second as LantaRenChatItem)
                val localBlocked = lantaRenChatView.hiddenSenderIds
                // Items from hidden senders are dropped only when they are plain user messages;
                // system, own, gift, notice and other kinds of items are always kept.
                if (!localBlocked.isEmpty()) {
                    val destination3 = ArrayList<LantaRenChatItem>()
                    for (msg in listOf) {
                        val senderId = msg.senderId
                        val drop = !localBlocked.isEmpty() && !msg.isSystem && !msg.isSelf && msg.gift == null &&
                            msg.notice == null && msg.kind == ChatItemKind.NONE && senderId != null &&
                            localBlocked.contains(senderId)
                        if (!drop) {
                            destination3.add(msg)
                        }
                    }
                    listOf = destination3
                }
                // Items are ordered with the chat comparator before each one is merged.
                val sorted = listOf.sortedWith(ChatItemComparator())
                if (!sorted.isEmpty()) {
                    for (msg2 in sorted) {
                        // A sequence of 0 or less marks an item the server has not confirmed, so
                        // it is never matched by sequence.
                        val serverSeqKey = if (msg2.serverSeq > 0L) msg2.serverSeq else null
                        val messageList = lantaRenChatView.rows
                        val bySeq = if (serverSeqKey != null) messageList.indexOfFirst { it.serverSeq == serverSeqKey } else -1
                        // The incoming id is trimmed before matching, and a blank id matches
                        // nothing.
                        val uniqueId = msg2.uniqueId
                        var byUniqueId = -1
                        if (uniqueId != null) {
                            val trimmedUniqueId = uniqueId.trim()
                            if (trimmedUniqueId.length > 0) {
                                byUniqueId = messageList.indexOfFirst { it.uniqueId == trimmedUniqueId }
                            }
                        }
                        // A sequence match wins over an id match; with neither, the item is
                        // inserted.
                        val index2 = if (bySeq >= 0) bySeq else if (byUniqueId >= 0) byUniqueId else -1
                        val incomingServerSeq = msg2.serverSeq
                        if (index2 >= 0) {
                            val existing = messageList[index2]
                            val existingId = existing.uniqueId
                            // a row already confirmed by the server is not replaced by an unconfirmed copy
                            if (existingId != null && existingId == uniqueId && existing.serverSeq > 0L && incomingServerSeq <= 0L) {
                                continue
                            }
                            // Otherwise the matching row is replaced in place and no new row is
                            // added.
                            messageList[index2] = msg2
                            continue
                        }
                        var idx3 = messageList.indexOfFirst {
                            // A new confirmed row goes before the first row with a higher valid
                            // sequence; rows with no sequence or one of 1000000000000 or more are
                            // skipped, and with no such row, or for an unconfirmed row, it is
                            // appended.
                            incomingServerSeq > 0L && 1L <= it.serverSeq && it.serverSeq < 1000000000000L && it.serverSeq > incomingServerSeq
                        }
                        if (idx3 < 0) {
                            idx3 = messageList.size
                        }
                        // With row sequences 5, 9 and 12, an incoming 10 goes to index 2, before
                        // 12; an incoming 0 is appended at the end.
                        messageList.add(idx3, msg2)
                    }
                    // The view is notified once for the whole batch and then scrolled to the
                    // bottom.
                    lantaRenChatView.notifyRowsChanged()
                    lantaRenChatView.scrollToBottom(true)
                    lantaRenChatView.emptyView.setVisibility(8)
                }
                Unit
            }
            5 -> {
                // Kind 5 launches the media picker for the given media type.
                val launcher = (first as MediaPicker).launcher as ActivityResultLauncher<PickVisualMediaRequest>
                val config = second as ActivityResultContracts.PickVisualMedia.VisualMediaType
                launcher.launch(PickVisualMediaRequest(config))
                Unit
            }
            9 -> {
                // Kind 9 attaches the overlay view to the given group.
                OverlayController.attach(first as View, second as ViewGroup)
                Unit
            }
            25 -> {
                val timer = (first as RoomEventHandler).timer
                (timer.handler as Handler).removeCallbacks(timer.tick as TimerTick)
                timer.reset()
                (second as () -> Any?).invoke()
                Unit
            }
            else -> {
                (first as RoomEventHandler).deps.battleController.applyState(second as LanreRelStateDto)
                Unit
            }
        }
    }
}
