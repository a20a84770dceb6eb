package app.dispatch3

import app.anim.NoteViewAction
import app.chat.ConversationsFragment
import app.dailytasks.ClaimTaskBlock
import app.dailytasks.DailyTasksManager
import app.dailytasks.TaskButtonState
import app.media.MediaPicker
import app.nav.MainIntents
import app.overlay.OverlayController
import app.ui.click.ConversationActionClick
import app.ui.click.DialogDismissClick
import app.core.refresh.BaseActivity
import app.ui.dialog.DialogLifecycleObserver
import app.ui.window.WindowStyles
import app.lantaren.ClaimBonusBlock
import app.lantaren.DialogShowListener
import app.lantaren.chat.ChatItemComparator
import app.lantaren.chat.ChatItemKind
import app.lantaren.chat.LantaRenChatItem
import app.lantaren.counter.SeatCountEvent
import app.lantaren.session.RoomCallbacks
import app.gift.socket.RoomEventHandler
import app.lantaren.session.TimerTick

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog

import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.LanreRelStateDto
import com.solvifen.app.feature.dailytasks.data.DailyBonusDto
import com.solvifen.app.feature.dailytasks.data.DailyTaskDto
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView


import java.util.Locale


import kotlinx.coroutines.launch

/**
 * One deferred action whose behavior is chosen by kind; first and second are the two captured
 * values, cast per kind inside invoke, so a mismatched pair fails with a ClassCastException only
 * when invoked.
 */
class DispatchAction : () -> Any?, Runnable {
    val kind: Int
    val first: Any?
    val second: Any?

    constructor(controller: OverlayController, view: View, group: ViewGroup) {
        // This constructor always builds kind 9, which attaches the view to the group; the
        // controller argument is not stored.
        this.kind = 9
        this.first = view
        this.second = group
    }

    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /** Posted to the UI thread (runOnUiThread) the action runs as invoke() does. */
    override fun run() {
        invoke()
    }

    /**
     * Returns Unit for every kind except 12, which returns the matcher result, and 7, which
     * returns a Boolean.
     */
    override fun invoke(): Any? {
        return when (kind) {
            27 -> {
                val lantaRenChatView: LantaRenChatView = (first as RoomEventHandler).deps.chatView()
                var listOf: List<LantaRenChatItem> = listOf(second as LantaRenChatItem)
                val localBlocked = lantaRenChatView.hiddenSenderIds
                if (!localBlocked.isEmpty()) {
                    val destination3 = ArrayList<LantaRenChatItem>()
                    for (msg in listOf) {
                        val senderId = msg.senderId
                        // Only plain user chat from hidden senders is dropped; system, own, gift,
                        // notice and typed rows always show.
                        val drop = !localBlocked.isEmpty() && !msg.isSystem && !msg.isSelf && msg.gift == null &&
                            msg.notice == null && msg.kind == ChatItemKind.NONE && senderId != null &&
                            localBlocked.contains(senderId)
                        if (!drop) {
                            destination3.add(msg)
                        }
                    }
                    listOf = destination3
                }
                // Items are ordered before merging so insertion by server sequence sees them in
                // order.
                val sorted = listOf.sortedWith(ChatItemComparator())
                if (!sorted.isEmpty()) {
                    for (msg2 in sorted) {
                        // A server sequence of 0 or below means unconfirmed and is not used for
                        // matching.
                        val serverSeqKey = if (msg2.serverSeq > 0L) msg2.serverSeq else null
                        val messageList = lantaRenChatView.rows
                        val bySeq = if (serverSeqKey != null) messageList.indexOfFirst { it.serverSeq == serverSeqKey } else -1
                        val uniqueId = msg2.uniqueId
                        var byUniqueId = -1
                        if (uniqueId != null) {
                            val trimmedUniqueId = uniqueId.trim()
                            if (trimmedUniqueId.length > 0) {
                                byUniqueId = messageList.indexOfFirst { it.uniqueId == trimmedUniqueId }
                            }
                        }
                        // A sequence match wins over a unique-id match; unique ids are compared
                        // after trimming, and blank ids never match.
                        val index2 = if (bySeq >= 0) bySeq else if (byUniqueId >= 0) byUniqueId else -1
                        val incomingServerSeq = msg2.serverSeq
                        if (index2 >= 0) {
                            val existing = messageList[index2]
                            val existingId = existing.uniqueId
                            // a row already confirmed by the server is not replaced by an unconfirmed copy
                            if (existingId != null && existingId == uniqueId && existing.serverSeq > 0L && incomingServerSeq <= 0L) {
                                continue
                            }
                            messageList[index2] = msg2
                            continue
                        }
                        var idx3 = messageList.indexOfFirst {
                            // A new row goes before the first row with a higher valid sequence;
                            // rows with no sequence or one of 1000000000000 or more are skipped,
                            // and with no such row it is appended.
                            1L <= it.serverSeq && it.serverSeq < 1000000000000L && it.serverSeq > incomingServerSeq
                        }
                        if (idx3 < 0) {
                            idx3 = messageList.size
                        }
                        messageList.add(idx3, msg2)
                    }
                    lantaRenChatView.notifyRowsChanged()
                    lantaRenChatView.scrollToBottom(true)
                    // Any merged row makes the list non-empty, so the empty placeholder is hidden.
                    lantaRenChatView.emptyView.setVisibility(8)
                }
                Unit
            }
            19 -> {
                (first as RoomCallbacks).onCountText(
                    String.format(Locale.US, "%d", (second as SeatCountEvent).count)
                )
                Unit
            }
            0 -> {
                val bubble = first as LantaRenBubbleView
                bubble.setEnabled(true)
                bubble.setAlpha(1.0f)
                bubble.setScaleX(1.0f)
                bubble.setScaleY(1.0f)
                val baseActivity = second as BaseActivity
                LantaRenBubbleOverlay.hide(baseActivity)
                val viewGroup = baseActivity.findViewById<ViewGroup>(android.R.id.content)
                if (viewGroup != null) {
                    // An earlier note is removed first so repeated calls never stack two notes.
                    val findViewWithTag = viewGroup.findViewWithTag<View>("voice_room_bubble_left_note")
                    if (findViewWithTag != null) {
                        viewGroup.removeView(findViewWithTag)
                    }
                    val density = baseActivity.getResources().getDisplayMetrics().density
                    val tv = TextView(baseActivity)
                    tv.setTag("voice_room_bubble_left_note")
                    tv.setText(baseActivity.getString(2131890203))
                    tv.setTextColor(-1)
                    tv.setTextSize(2, 13.0f)
                    tv.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1))
                    tv.setGravity(17)
                    // Dp to pixels rounded to nearest: 16 dp at density 2.75 gives 44 px.
                    val padPx = ((16.0f * density) + 0.5f).toInt()
                    tv.setPadding(padPx, 0, padPx, 0)
                    tv.setCompoundDrawablePadding(((6.0f * density) + 0.5f).toInt())
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(baseActivity.getDrawable(2131232594), null, null, null)
                    val gd = GradientDrawable()
                    gd.setColor(-350876628)
                    val radiusPx = 10.0f * density
                    gd.setCornerRadius(radiusPx)
                    tv.setBackground(gd)
                    tv.setElevation(radiusPx)
                    tv.setOutlineProvider(null)
                    tv.setAccessibilityLiveRegion(1)
                    // The note starts transparent and fades in over 180 ms.
                    tv.setAlpha(0.0f)
                    val layout = FrameLayout.LayoutParams(-2, ((40.0f * density) + 0.5f).toInt(), 81)
                    layout.bottomMargin = ((96.0f * density) + 0.5f).toInt()
                    viewGroup.addView(tv, layout)
                    tv.animate().alpha(1.0f).setDuration(180L).withEndAction(NoteViewAction(tv, 2)).start()
                }
                Unit
            }
            5 -> {
                val launcher = (first as MediaPicker).launcher as ActivityResultLauncher<PickVisualMediaRequest>
                val config = second as ActivityResultContracts.PickVisualMedia.VisualMediaType
                launcher.launch(PickVisualMediaRequest(config))
                Unit
            }
            25 -> {
                val timer = (first as RoomEventHandler).timer
                (timer.handler as Handler).removeCallbacks(timer.tick as TimerTick)
                timer.reset()
                (second as () -> Any?).invoke()
                Unit
            }
            13 -> {
                val fragment = first as ConversationsFragment
                val context = fragment.context
                if (context != null) {
                    val owner = fragment.viewLifecycleOwnerLiveData.value
                    // The dialog is built only while the fragment has a view lifecycle, and the
                    // observer ties it to that lifecycle.
                    if (owner != null) {
                        val dialogView = LayoutInflater.from(context).inflate(2131558608, null, false)
                        dialogView.findViewById<TextView>(2131365488).setText(context.getString(2131886516))
                        dialogView.findViewById<TextView>(2131365255).setText(context.getString(2131886517))
                        val dialog = AlertDialog.Builder(context).setView(dialogView).setCancelable(true).create()
                        val window = dialog.getWindow()
                        if (window != null) {
                            WindowStyles.setBackground(0, window)
                        }
                        dialog.setOnShowListener(DialogShowListener(dialog, 11))
                        dialogView.findViewById<View>(2131362078).setOnClickListener(DialogDismissClick(dialog, 13))
                        val confirmView = dialogView.findViewById<View>(2131362106)
                        val chat = second as C2CConversationSummaryDto
                        confirmView.setOnClickListener(ConversationActionClick(dialog, fragment, chat, 21))
                        owner.lifecycle.addObserver(DialogLifecycleObserver(dialog, 1))
                        dialog.show()
                    }
                }
                Unit
            }
            9 -> {
                OverlayController.attach(first as View, second as ViewGroup)
                Unit
            }
            1 -> {
                val task = first as DailyTaskDto
                // Unknown states fall back to GO, so an unrecognized state opens the main screen.
                val buttonState = when (task.state) {
                    "claimed" -> TaskButtonState.DONE
                    "claimable" -> TaskButtonState.CLAIM
                    "locked" -> TaskButtonState.LOCKED
                    else -> TaskButtonState.GO
                }
                val activity3 = second as DailyTasksActivity
                when (buttonState) {
                    TaskButtonState.GO -> {
                        val intent = MainIntents.build(activity3, true, false, 22)
                        intent.addFlags(603979776)
                        activity3.startActivity(intent)
                    }
                    TaskButtonState.CLAIM -> {
                        val taskId = task.id
                        // The claim key is prefixed with "task:" to keep task claims apart from
                        // the "bonus" claim.
                        DailyTasksManager.claim(activity3, "task:" + taskId, ClaimTaskBlock(taskId, 0, null))
                    }
                    else -> {
                    }
                }
                Unit
            }
            2 -> {
                val bonusState = (first as DailyBonusDto).state
                val buttonState = when (bonusState) {
                    "claimed" -> TaskButtonState.DONE
                    "claimable" -> TaskButtonState.CLAIM
                    "locked" -> TaskButtonState.LOCKED
                    else -> TaskButtonState.GO
                }
                // The bonus is claimed only when claimable; every other state does nothing.
                if (buttonState == TaskButtonState.CLAIM) {
                    DailyTasksManager.claim(second as DailyTasksActivity, "bonus", ClaimBonusBlock(1, 1, null))
                }
                Unit
            }
            else -> {
                (first as RoomEventHandler).deps.battleController.applyState(second as LanreRelStateDto)
                Unit
            }
        }
    }
}
