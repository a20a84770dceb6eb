/*
 * Holds the views of one seat-request row and fills them from a SeatRequestItem through three
 * independent bind methods. bindLastSeen turns the request timestamp into a "now", minutes or
 * hours label. bindPosition numbers the row from one and gives only the first row the crown
 * styling. bindActions sets the status icons and button states, sends accept and reject clicks
 * back to the owning SeatListAdapter through dispatchSeatAction, and fades in a seat-assigned
 * message for Seated items. bindActions reads nameText's current text, so the name should already
 * be bound when it runs.
 */
package app.voice.room

import com.solvifen.app.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.voice.seat.ApprovedStatus
import app.voice.seat.NoneStatus
import app.voice.seat.PendingStatus
import app.voice.seat.SeatRequestItem
import app.voice.seat.Seated
import com.solvifen.app.feature.user.UserBadgesRowView
import java.util.Locale

class SeatViewHolder(
    val adapter: SeatListAdapter,
    view: View,
) : RecyclerView.ViewHolder(view) {
    val positionBackground: View = view.findViewById(R.id.position_background)
    val positionText: TextView = view.findViewById(R.id.position_text)
    val positionContainer: View = view.findViewById(R.id.position_container)
    val avatarImage: ImageView = view.findViewById(R.id.avatar_frame)
    val nameText: TextView = view.findViewById(R.id.name_text)
    val badgesRow: UserBadgesRowView = view.findViewById(R.id.badges_container)
    val statusText: TextView = view.findViewById(R.id.status_text)
    val lastSeenText: TextView = view.findViewById(R.id.inactive_time_text)
    val acceptButton: View = view.findViewById(R.id.accept_button)
    val pendingIcon: View = view.findViewById(R.id.hourglass_icon)
    val approvedIcon: View = view.findViewById(R.id.check_icon)
    val rejectButton: View = view.findViewById(R.id.reject_button)
    val blockedIcon: View = view.findViewById(R.id.red_x_icon)
    val friendIcon: View = view.findViewById(R.id.person_check_icon)
    val messageText: TextView = view.findViewById(R.id.message_text)
    /**
     * Read once at construction, so it holds the name colour from the layout before any bind has
     * changed it.
     */
    val defaultTextColor: Int = nameText.currentTextColor

    fun bindLastSeen(item: SeatRequestItem) {
        val lastActivity = item.requestedAtMs
        val timeSince = when {
            // A zero or negative timestamp counts as unknown, and the label is then hidden with
            // GONE.
            lastActivity <= 0 -> null
            else -> {
                // A negative difference, as when the device clock is behind the request time, is
                // clamped to zero before integer division into whole minutes, so 150,000 ms gives
                // 2.
                val timeDiff = System.currentTimeMillis() - lastActivity
                (timeDiff.coerceAtLeast(0)) / 60_000
            }
        }

        val lastSeenTextView = lastSeenText
        lastSeenTextView.visibility = if (timeSince != null) View.VISIBLE else View.GONE

        if (timeSince != null) {
            val resources = itemView.resources
            // Worked cases: 0 minutes shows the now label, 45 shows the minutes plural for 45, and
            // 130 shows 130 / 60 = 2 hours because the division truncates.
            val timeDisplay = when {
                timeSince < 1 -> resources.getString(R.string.now_label)
                timeSince < 60 -> resources.getQuantityString(
                    R.plurals.minutes_duration_label,
                    timeSince.toInt(),
                    timeSince.toString()
                )
                else -> {
                    val hours = timeSince / 60
                    resources.getQuantityString(
                        R.plurals.hours_duration_label,
                        hours.toInt(),
                        hours.toString()
                    )
                }
            }
            lastSeenTextView.text = timeDisplay
        }
    }

    fun bindPosition(position: Int) {
        // Adapter positions start at zero but are shown from one, and Locale.US keeps the digits
        // ASCII whatever the device locale is.
        val idx = position + 1
        positionText.text = String.format(Locale.US, "%d", idx)

        // Only adapter position 0 (shown as 1) shows the container and the crown background, and
        // every other row hides the container and uses the wave drawable.
        val isVip = idx == 1
        positionContainer.visibility = if (isVip) View.VISIBLE else View.GONE
        val bgRes = if (isVip) {
            R.drawable.ic_owner_crown
        } else {
            R.drawable.ic_speaker_wave
        }
        positionBackground.setBackgroundResource(bgRes)
    }

    fun bindActions(item: SeatRequestItem, canManageSeats: Boolean) {
        val state = item.state
        val isNone = state == NoneStatus
        val isApproved = state == ApprovedStatus
        // INVISIBLE keeps each icon's layout space while hiding it. The pending icon is hidden
        // only for ApprovedStatus, the blocked icon only for PendingStatus, and the friend icon is
        // shown only for PendingStatus.
        pendingIcon.visibility = if (isApproved) View.INVISIBLE else View.VISIBLE
        approvedIcon.visibility = if (state == ApprovedStatus) View.VISIBLE else View.GONE
        blockedIcon.visibility = if (state == PendingStatus) View.INVISIBLE else View.VISIBLE
        friendIcon.visibility = if (state == PendingStatus) View.VISIBLE else View.GONE

        // Accept depends only on NoneStatus and ignores canManageSeats. Reject needs
        // canManageSeats plus either NoneStatus or PendingStatus.
        acceptButton.isEnabled = isNone
        val rejectEnabled = canManageSeats && (isNone || state == PendingStatus)
        rejectButton.isEnabled = rejectEnabled
        // The listeners are replaced on every bind, so a recycled holder dispatches for the item
        // it currently shows.
        acceptButton.setOnClickListener { adapter.dispatchSeatAction(item, isAccept = true) }
        rejectButton.setOnClickListener { adapter.dispatchSeatAction(item, isAccept = false) }

        if (state is Seated) {
            messageText.text = itemView.resources.getString(
                R.string.status_seat_assigned_with_id,
                nameText.text,
                state.seatId.toString()
            )
            messageText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_seat_checkmark, 0, 0, 0)
            // The fade runs only when the message was not already visible, so rebinding a row that
            // is already seated does not replay it.
            if (messageText.visibility != View.VISIBLE) {
                messageText.alpha = 0f
                messageText.visibility = View.VISIBLE
                messageText.animate().alpha(1f).setDuration(180).start()
            }
        } else {
            // Cancelling any running fade first stops a pending animation from working on a row
            // now bound to an item that is not seated.
            messageText.animate().cancel()
            messageText.visibility = View.GONE
        }
    }
}
