/*
 * Feeds RoomSeqTracker.handleUpdate JSON envelopes and checks the outcome. ApplyRoomState carries
 * the state of the room_state change, Rejected drops a stale or stateless update, and Empty asks
 * for a reload. Each test uses its own room id (101, 102, 103), keeping its seq history apart from
 * the others.
 */
package app.voice.state

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Room updates from the socket: applied in seq order, stale ones dropped, a gap asks for a reload. */
@RunWith(RobolectricTestRunner::class)
class RoomSeqTrackerTest {
    /**
     * Builds {"seq":n,"full":f,"changes":[…]} with one change. That change is a room_state whose
     * title is "t<seq>", or, when title is null, a seats change carrying no state.
     */
    private fun envelope(seq: Long, full: Boolean = false, title: String? = "t$seq") = JSONObject(
        """{"seq":$seq,"full":$full,"changes":[""" +
            (if (title != null) """{"kind":"room_state","state":{"title":"$title"}}""" else """{"kind":"seats"}""") +
            "]}"
    )

    @Test
    fun updatesApplyInOrderAndStaleOnesAreDropped() {
        val first = RoomSeqTracker.handleUpdate(101, envelope(1))
        assertEquals("t1", (first as ApplyRoomState).state.getString("title"))
        // The same seq a second time is stale.
        assertSame(RoomDeltaOutcome.Rejected, RoomSeqTracker.handleUpdate(101, envelope(1)))
        assertEquals("t2", (RoomSeqTracker.handleUpdate(101, envelope(2)) as ApplyRoomState).state.getString("title"))
    }

    @Test
    fun aGapAsksForReloadUnlessTheEnvelopeIsFull() {
        RoomSeqTracker.handleUpdate(102, envelope(1))
        // Going from 1 to 3 skips 2, so the tracker asks for a reload instead of applying.
        assertSame(RoomDeltaOutcome.Empty, RoomSeqTracker.handleUpdate(102, envelope(3)))
        // the gap's seq was recorded: the next one in order applies, an older one is stale
        assertSame(RoomDeltaOutcome.Rejected, RoomSeqTracker.handleUpdate(102, envelope(2)))
        // A full envelope applies despite the gap from 3 to 7.
        assertEquals("t7", (RoomSeqTracker.handleUpdate(102, envelope(7, full = true)) as ApplyRoomState).state.getString("title"))
    }

    @Test
    fun noEnvelopeOrAResyncReloadsAndAnUpdateWithoutRoomStateStillAdvances() {
        assertSame(RoomDeltaOutcome.Empty, RoomSeqTracker.handleUpdate(103, null))
        // A resync envelope also gives Empty, whatever its seq.
        assertSame(RoomDeltaOutcome.Empty, RoomSeqTracker.handleUpdate(103, JSONObject("""{"seq":4,"resync":true}""")))
        assertSame(RoomDeltaOutcome.Rejected, RoomSeqTracker.handleUpdate(103, envelope(5, title = null)))
        // Seq 6 applies because the rejected seq 5 was still recorded as the last one seen, so 6
        // follows it in order.
        assertEquals("t6", (RoomSeqTracker.handleUpdate(103, envelope(6)) as ApplyRoomState).state.getString("title"))
    }
}
