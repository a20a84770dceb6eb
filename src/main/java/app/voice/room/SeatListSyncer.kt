package app.voice.room

import com.solvifen.app.core.network.model.SeatInfoDto

/** What follows a new seat list beside the seat views themselves (VoiceSeatController's onSeatsChanged): the seats' ripples. */
fun interface SeatListSyncer {
    fun sync(seats: List<SeatInfoDto>)
}
