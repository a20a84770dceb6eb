/*
 * A list item pairing a kicked-user record with its kick start and end instants and whether the
 * kick is active.
 */
package app.live.room

import com.solvifen.app.core.network.model.KickedUserSummaryDto
import java.time.Instant

data class KickedCard(
    val item: KickedUserSummaryDto,
    val kickedAt: Instant,
    val until: Instant,
    val active: Boolean
) : ListItem {
    override fun toString(): String =
        "Card(item=$item, kickedAt=$kickedAt, until=$until, active=$active)"
}
