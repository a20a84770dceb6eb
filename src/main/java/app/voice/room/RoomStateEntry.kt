package app.voice.room

import com.solvifen.app.core.network.model.LantaRenStateDto

/** Cached room state together with the time it was fetched. */
data class RoomStateEntry(
    val state: LantaRenStateDto,
    val fetchedAtMs: Long) {

    /**
     * The name is shortened to Entry in logs, but the state is still printed in full.
     */
    override fun toString(): String = "Entry(state=$state, fetchedAtMs=$fetchedAtMs)"
}
