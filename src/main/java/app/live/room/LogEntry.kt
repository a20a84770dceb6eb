/*
 * A log row wrapping one room log record with its timestamp.
 */
package app.live.room

import com.solvifen.app.core.network.model.RoomLogItemDto
import java.time.Instant

data class LogEntry(
    val item: RoomLogItemDto,
    val at: Instant
) : LogRow {
    override fun toString(): String = "Entry(item=$item, at=$at)"
}
