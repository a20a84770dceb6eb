/*
 * Serves as a two-mode callback on a CardGameTable: kind 0 casts the argument to an Int and
 * returns the host's profile for it, and any other kind treats it as a CardGameSnapshot and
 * resyncs the table from its seats. The sync rebuilds extras as a userId-to-seat map, asks the
 * host to load names for human seats whose profile name is blank, and passes avatar sources to the
 * view cache. It then redraws the bubble view, and on the first snapshot marks the table ready.
 */
package app.games.room

import app.bots.BotProfiles
import app.url.ResourceImage
import app.url.Url
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

final class CardGameSeatSyncAction(
    val owner: CardGameTable,

    val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val host = owner.host
        when (kind) {
            0 -> {
                val integer = p1 as Int
                return host.profileById(integer)
            }

            else -> {
                val snapshot = p1 as CardGameSnapshot
                val seats = snapshot.seats
                owner.extras = seats.mapNotNull { seat ->
                    seat.userId?.let {
                        // Seats without a userId are dropped; if two seats share a userId, toMap
                        // keeps the later one.
                        Pair(it.toInt(), seat.seat)
                    }
                }.toMap()
                val shown = owner.profilePager
                // Human seats whose profile has no name yet
                val missingName = seats.mapNotNull {
                    val uid = it.userId?.toInt()
                    if (uid != null && !it.isBot && shown.profileFor(it).name.isBlank()) uid else null
                }
                if (missingName.isNotEmpty()) host.loadMissingNames(missingName)
                val bug = owner.viewCache
                bug?.let {
                    // Empty seats map to null and are filtered out; bots use a bundled avatar
                    // resource, and humans use their avatarKey with any leading "url:" removed.
                    it.loadUncachedAvatars(seats.map { s ->
                        when {
                            s.userId == null -> null
                            s.isBot -> ResourceImage(BotProfiles.forIndex(s.botProfileIndex).avatarRes)
                            else -> shown.profileFor(s).avatarKey?.let { u -> Url(u.removePrefix("url:")) }
                        }
                    }.filterNotNull())
                }
                owner.bubbleView?.invalidate()
                // The ready flag makes this block run only once per table, so the seat presenter
                // is hidden and visibility updated just after the first sync.
                if (!owner.ready) {
                    owner.ready = true
                    owner.seatPresenter?.hide()
                    owner.updateVisibility()
                }
                return Unit
            }
        }
    }
}
