/*
 * Turns one server snapshot into the renderer's table model in a single pass. It finds the
 * viewer's wire seat and rotates every wire seat index so that the viewer sits at Seat.S. It then
 * builds per-seat pods, card counts and points, followed by the turn clock, score minis and trick
 * lists. Score lists indexed by wire seat are mapped back through the inverse rotation, so each
 * total lands on the right on-screen seat. The object keeps no state, and each call works only
 * from its arguments.
 */
package app.cardgame.core

import app.cards.CardParser
import app.layout.Seat
import com.solvifen.app.feature.games.core.snapshot.CardGameClock
import com.solvifen.app.feature.games.core.snapshot.CardGameClockSeat
import com.solvifen.app.feature.games.core.snapshot.CardGameSeat
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import com.solvifen.app.feature.games.core.snapshot.CardGameTableCard

/**
 * Maps a [CardGameSnapshot] into a viewer-relative [CardTableModel]: wire seat
 * indices are rotated so that the viewer's own seat is always [Seat.S].
 */
object CardTableMapper {

    /** On-screen seat order; the index is the wire seat's offset from the viewer. */
    val seatOrder = listOf(Seat.S, Seat.E, Seat.N, Seat.W)

    /** The viewer's wire seat, or 0 when the viewer is not seated. */
    fun viewerSeat(s: CardGameSnapshot): Int = if (isViewerSeated(s)) s.viewer.seat!! else 0

    /** Wire seat index → viewer-relative [Seat]. */
    fun relativeSeat(wireSeat: Int, viewerSeat: Int): Seat =
        seatOrder[((wireSeat - viewerSeat) % 4 + 4) % 4]

    /**
     * Both conditions must hold: a "seat" scope with no seat index counts as unseated, and
     * viewerSeat then falls back to 0.
     */
    fun isViewerSeated(s: CardGameSnapshot): Boolean =
        s.viewer.scope == "seat" && s.viewer.seat != null

    fun buildTableModel(
        s: CardGameSnapshot,
        profile: (CardGameSeat) -> CardSeatProfile,
        countdownName: String?,
    ): CardTableModel {
        // For a spectator vs is 0, so the table is drawn from wire seat 0's point of view.
        val vs = viewerSeat(s)
        val waiting = s.status == "waiting"
        val preGame = waiting || s.status == "partner_selection"
        val seated = isViewerSeated(s)
        val teamGroups = s.teams.orEmpty()
        // Is -1 when vs is in no team group.
        val myTeamIdx = teamGroups.indexOfFirst { vs in it }
        val partnership = s.config?.mode == "partnership" && teamGroups.size == 2
        val playAction = s.findAction("play")
        // Card strings the parser rejects are dropped, so legal holds only parsed codes; with no
        // play action it is empty.
        val legal = playAction?.cards.orEmpty().mapNotNullTo(mutableSetOf()) { CardParser.parseCard(it)?.code }
        // A matching turn seat alone doesn't make it the viewer's turn; a play or pass action must
        // also be on offer.
        val myTurn = seated && s.game?.turnSeat == vs && (playAction != null || s.findAction("pass") != null)

        val hand = s.game?.handCards.orEmpty()
            .mapNotNull { c -> CardParser.parseCard(c.card)?.let { CardFace(it, doubled = c.doubled) } }
        val viewerPlayer = s.game?.findPlayerBySeat(vs)
        // Only shown when the viewer is seated with an empty hand, as that many face-down cards.
        val handFaceDown = viewerPlayer?.cardCount ?: 0

        val pods = LinkedHashMap<Seat, CardPodModel>()
        val cards = LinkedHashMap<Seat, Int>()
        val points = LinkedHashMap<Seat, Int?>()
        for (ss in s.seats) {
            // Example: with the viewer at wire seat 3, wire seat 1 gives ((1-3)%4+4)%4 = 2, which
            // is Seat.N; the +4 keeps Kotlin's negative remainder in range.
            val rel = relativeSeat(ss.seat, vs)
            val player = s.game?.findPlayerBySeat(ss.seat)
            // Counts and points are recorded before the vacant check, so seatCards covers empty
            // seats too, while pods does not.
            cards[rel] = player?.cardCount ?: 0
            if (player != null) points[rel] = player.score
            if (ss.userId == null) continue // vacant pod: not modelled
            val isViewer = seated && ss.seat == vs
            val prof = profile(ss)
            // The viewer's own cards come from hand, so their pod reports 0.
            val cardCount = if (isViewer || player == null) 0 else player.cardCount
            val side = when {
                !partnership || waiting -> TeamSide.NONE
                // A seat is unaligned only when it has no team field and appears in no group.
                ss.team == null && teamGroups.none { ss.seat in it } -> TeamSide.NONE
                teamGroups.indexOfFirst { ss.seat in it } == myTeamIdx -> TeamSide.US
                else -> TeamSide.THEM
            }
            // Before play starts the seat's own leader flag is used; once play begins, leadership
            // follows the current trick's leader seat.
            val leader = if (preGame) ss.isCaptain else s.game?.trick?.leaderSeat == ss.seat
            // isBot is checked first, so a bot seat shows BOT whatever its presence string says;
            // unknown strings fall through to PRESENT.
            val presence = when {
                ss.isBot -> PresenceStatus.BOT
                ss.presence == "bot" -> PresenceStatus.BOT
                ss.presence == "away" -> PresenceStatus.AWAY
                ss.presence == "left" -> PresenceStatus.OFFLINE
                else -> PresenceStatus.PRESENT
            }
            // Branch order matters: waiting overrides everything, then the first finisher (finish rank 1), then the
            // viewer's own pod, so a viewer never shows the reserved state.
            val status = when {
                waiting -> if (ss.ready) CanvasDrawer else ArchiveViewModel
                player?.finishRank == 1 -> CardRow
                isViewer -> if (ss.presence != "away") LantaRenFragment else DisplayMode
                // ReservedState needs a grace deadline, so a seat that left without one falls
                // through to the later branches.
                ss.presence == "left" && ss.graceUntilMs != null -> ReservedState(ss.graceUntilMs!!)
                ss.presence != "away" -> null
                else -> DisplayMode
            }
            // countdownName replaces the viewer's profile name only while waiting.
            pods[rel] = CardPodModel(
                rel,
                ss.seat,
                if (waiting && isViewer && countdownName != null) countdownName else prof.name,
                prof.avatarKey,
                side,
                player?.score,
                cardCount,
                leader,
                presence,
                status,
                emptyList(),
                isViewer,
                null,
            )
        }

        // A turn clock with no deadline yields no turn. The start is derived backwards: a deadline
        // of 60000 with a 15 s timeout gives a start of 45000.
        val turn = s.clock?.turnSeat()?.let { t ->
            val deadline = t.deadlineAtMs ?: return@let null
            CardTurn(
                seat = relativeSeat(t.seat, vs),
                startedServerMs = deadline - t.timeoutSeconds * 1_000L,
                deadlineServerMs = deadline,
            )
        }

        // Each on-screen seat is mapped back to its wire seat. In a two-team partnership with two
        // team totals, it shows its team's total; otherwise it shows its own seat score, or 0 when
        // the list is too short. Without scores the map is empty.
        val minis = s.game?.scores?.let { su ->
            Seat.entries.associate { rel ->
                val ab = offsetSeat(rel, vs)
                val g = teamGroups.indexOfFirst { ab in it }
                rel to if (partnership && g >= 0 && su.teams.size == 2) {
                    su.teams[g]
                } else {
                    su.seats.getOrNull(ab) ?: 0
                }
            }
        } ?: emptyMap()

        val match = s.match
        // Example: match 2, session abc and no game give "2:abc:-1"; a missing match uses 0.
        val roundKey = "${match?.matchNo ?: 0}:${s.sessionId}:${s.game?.roundIndex ?: -1}"

        return CardTableModel(
            sessionId = s.sessionId,
            revision = s.revision,
            roundKey = roundKey,
            trickIndex = s.game?.trick?.index ?: 0,
            spectator = !seated,
            pods = pods,
            hand = hand,
            handFaceDown = if (seated && hand.isEmpty()) handFaceDown else 0,
            legal = legal,
            myTurn = myTurn,
            canPass = s.findAction("pass") != null,
            opensAtServerMs = s.clock?.opensAtMs ?: 0L,
            trick = trickCards(vs, s.game?.trick?.cards.orEmpty()),
            lastTrick = trickCards(vs, s.game?.lastTrick?.cards.orEmpty()),
            lastTrickWinner = s.game?.lastTrick?.winnerSeat?.let { relativeSeat(it, vs) },
            points = points,
            turn = turn,
            chip = null,
            minis = minis,
            miniCenter = "",
            watermark = "",
            seatCards = cards,
            lobby = false,
            dealer = (s.game?.dealerSeat ?: s.game?.trick?.leaderSeat)?.let { relativeSeat(it, vs) },
        )
    }

    /** Only a clock in the "turn" state has an active seat: the first of its turn list. */
    internal fun CardGameClock.turnSeat(): CardGameClockSeat? {
        if (kind != "turn") return null
        return seats.firstOrNull()
    }

    /** Inverse of [relativeSeat]: viewer-relative seat → wire seat index. */
    fun offsetSeat(rel: Seat, vs: Int): Int =
        (seatOrder.indexOf(rel) + vs) % 4

    /**
     * Cards that fail to parse are skipped, so the result can be shorter than the input.
     */
    fun trickCards(vs: Int, list: List<CardGameTableCard>): List<ItemContent> =
        list.mapNotNull { c ->
            CardParser.parseCard(c.card)?.let { ItemContent(relativeSeat(c.seat, vs), it, c.doubled) }
        }
}
