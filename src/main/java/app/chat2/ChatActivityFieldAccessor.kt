/*
 * Reads or writes one property of a ChatMessagesActivity, chosen by an integer index fixed at
 * construction, so callers can reach a property without naming it. get maps each index to its
 * property with a when expression. set follows the same index numbering and casts the untyped
 * value to that property's type before assigning it.
 */
package app.chat2

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.ui.accessibility.AccessibleRecyclerView
import com.solvifen.app.core.ui.accessibility.AccessibleTouchTextView
import com.solvifen.app.feature.main.ChatMessagesActivity

class ChatActivityFieldAccessor(
    private val fieldIndex: Int,
    private val receiver: ChatMessagesActivity,
) {
    /**
     * Any index outside 0 to 28, negatives included, reads titleText rather than failing.
     */
    fun get(): Any? = when (fieldIndex) {
        0 -> receiver.placeholderText
        1 -> receiver.voiceRecording
        2 -> receiver.voiceLocked
        3 -> receiver.voiceDragOffset
        4 -> receiver.panelOpen
        5 -> receiver.pendingAction
        6 -> receiver.inputRootView
        7 -> receiver.inputFieldContainer
        8 -> receiver.etInput
        9 -> receiver.holdToTalk
        10 -> receiver.btnSend
        11 -> receiver.btnMic
        12 -> receiver.btnEmoji
        13 -> receiver.btnMedia
        14 -> receiver.mediaPanelView
        15 -> receiver.emojiPanelView
        16 -> receiver.emojiGrid
        17 -> receiver.emojiCategories
        18 -> receiver.voiceOverlayView
        19 -> receiver.voiceCardView
        20 -> receiver.tvVoiceTimer
        21 -> receiver.tvVoiceHint
        22 -> receiver.ivVoiceArrow
        23 -> receiver.conversationKey
        24 -> receiver.recyclerView
        25 -> receiver.btnNewMessages
        26 -> receiver.newMessagesHint
        27 -> receiver.deferredScope
        28 -> receiver.subtitleText
        else -> receiver.titleText
    }

    /**
     * A value of the wrong type throws ClassCastException at its cast; null is accepted only where
     * the cast target is nullable.
     */
    fun set(value: Any?) {
        when (fieldIndex) {
            1 -> receiver.voiceRecording = value as Boolean?
            2 -> receiver.voiceLocked = value as Boolean?
            3 -> receiver.voiceDragOffset = (value as Number).toFloat()
            4 -> receiver.panelOpen = value as Boolean?
            5 -> receiver.pendingAction = value as Runnable?
            6 -> receiver.inputRootView = value as View
            7 -> receiver.inputFieldContainer = value as View
            8 -> receiver.etInput = value as EditText
            9 -> receiver.holdToTalk = value as AccessibleTouchTextView
            10 -> receiver.btnSend = value as ImageButton
            11 -> receiver.btnMic = value as ImageButton
            12 -> receiver.btnEmoji = value as ImageButton
            13 -> receiver.btnMedia = value as ImageButton
            14 -> receiver.mediaPanelView = value as View
            15 -> receiver.emojiPanelView = value as View
            16 -> receiver.emojiGrid = value as RecyclerView
            17 -> receiver.emojiCategories = value as RecyclerView
            18 -> receiver.voiceOverlayView = value as View
            19 -> receiver.voiceCardView = value as View
            20 -> receiver.tvVoiceTimer = value as TextView
            21 -> receiver.tvVoiceHint = value as TextView
            22 -> receiver.ivVoiceArrow = value as ImageView
            // Only the casts written with a question mark here and above accept null; for every
            // other index, null throws at the cast.
            23 -> receiver.conversationKey = value as String?
            24 -> receiver.recyclerView = value as AccessibleRecyclerView
            25 -> receiver.btnNewMessages = value as TextView
            26 -> receiver.newMessagesHint = value as TextView?
            27 -> receiver.deferredScope = value as kotlinx.coroutines.Job?
            28 -> receiver.subtitleText = value as String?
            else -> receiver.titleText = value as String
        }
    }
}
