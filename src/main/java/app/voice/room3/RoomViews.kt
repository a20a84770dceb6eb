/*
 * Groups the room screen's emoji, mic, playback, chat and badge views with the seat-requests
 * bubble so they travel as one value.
 */
package app.voice.room3

import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import com.solvifen.app.feature.voice.seats.VoiceSeatRequestsBubbleView

 data class RoomViews(
        val emojiView: ImageView,
        val micView: ImageView,
        val seatRequestsBubble: VoiceSeatRequestsBubbleView,
        val roomPlaybackView: ImageView,
        val chatText: TextView,
        val chatView: LantaRenChatView,
        val c2cBadgeView: TextView,
    )
