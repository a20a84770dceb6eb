package app.voice.room

import android.view.View
import android.widget.TextView
import app.image.AvatarImages
import app.util3.AppUtils
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.SeatUserDto
import com.solvifen.app.feature.voice.VoiceSeatView

/**
 * The room's seat views by seat id (seat 1 is the host seat, which VoiceSeatRenderer binds itself) and what the seat
 * renderer keeps between renders: the room owner ([currentUserId]) and the owner's seat user as last seen
 * ([ownerCache], dropped when the owner changes). [updateSeats] binds each seat view from the room's seat list; a seat
 * id the list lacks is hidden.
 */
class VoiceSeatStore(private val seatViews: Map<Int, VoiceSeatView>) {
    var displayController: VoiceSeatDisplayController? = null
    var currentUserId: Int? = null
    var ownerCache: SeatUserDto? = null
    private var seats: List<SeatInfoDto> = emptyList()

    fun getSeatView(seatId: Int): VoiceSeatView? = seatViews[seatId]

    /**
     * Binds the seats from [seats]; [hostLabel] shows the owner's name (from [ownerCache] while the owner is off the
     * list). With [animate] (the seat controller's updates after a seat action), a seat whose user changed fades its avatar in.
     */
    fun updateSeats(seats: List<SeatInfoDto>, hostLabel: TextView, animate: Boolean = true) {
        val previous = this.seats.associate { it.seat_id to it.user?.user_id }
        this.seats = seats
        val owner = currentUserId
        seats.firstOrNull { it.occupied && it.user != null && it.user.user_id == owner }?.let { ownerCache = it.user }
        hostLabel.text = ownerCache?.nick_name ?: hostLabel.text
        val byId = seats.associateBy { it.seat_id }
        for ((seatId, view) in seatViews) {
            if (seatId == 1) continue
            val seat = byId[seatId]
            if (seat == null) {
                view.visibility = View.GONE
                continue
            }
            view.visibility = View.VISIBLE
            val user = if (seat.occupied) seat.user else null
            view.setSeatNumber(seatId)
            if (user != null) view.labelView.text = user.nick_name
            view.setSeatMuted(seat.is_mute)
            AvatarImages.load(view.avatarView.avatarImageView, user?.head_image)
            if (user == null || user.is_mysterious_in_room) view.avatarView.setFrameUrl(null)
            if (animate && previous[seatId] != user?.user_id && user != null) {
                view.avatarView.alpha = 0f
                view.avatarView.animate().alpha(1f).setDuration(200L).start()
            }
        }
        refreshBadges()
    }

    /**
     * The seat [seatId] of the last list as the seat taps read it (VoiceSeatController, SeatActionDispatcher): a banned
     * seat is locked and a seat of type 1 takes requests, as SeatListRenderer's seat items have it; null for a seat the
     * list lacks.
     */
    fun findSeatInfo(seatId: Int): SeatItem? {
        val seat = seats.firstOrNull { it.seat_id == seatId } ?: return null
        val user = if (seat.occupied) seat.user else null
        val mysterious = user?.is_mysterious_in_room == true
        return SeatItem(
            seatId, user?.nick_name?.takeIf { it.isNotBlank() } ?: seatId.toString(), seat.occupied, seat.is_ban, seat.is_mute,
            seat.seat_type == 1, user?.user_id, user?.head_image?.let { AppUtils.normalizeMediaUrl(it) },
            if (mysterious) null else user?.avatar_frame_img, mysterious, user != null && user.user_id == currentUserId,
            seat.gift_earnings, user?.vip_name_color, if (mysterious) null else user?.name_style,
        )
    }

    /**
     * Forgets the seat list and empties the seat views (avatar, frame, background image), so the next [updateSeats]
     * binds every seat afresh (the seat surface changed: LantaRenModeController's onSeatSurfaceChanged).
     */
    fun clear() {
        seats = emptyList()
        for (view in seatViews.values) {
            view.clearSeatImage()
            AvatarImages.reset(view.avatarView.avatarImageView)
            view.avatarView.setFrameUrl(null)
        }
    }

    /** Re-applies each seat's badges: the owner's crown and the star display's ribbon. */
    fun refreshBadges() {
        val byId = seats.associateBy { it.seat_id }
        for ((seatId, view) in seatViews) {
            if (seatId == 1) continue
            val user = byId[seatId]?.takeIf { it.occupied }?.user
            view.setIsRoomOwner(user != null && user.user_id == currentUserId)
            displayController?.bind(view, user?.user_id)
        }
    }
}
