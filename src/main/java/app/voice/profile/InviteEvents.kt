package app.voice.profile

import app.voice.room.LantaRenActionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide invite bookkeeping and event distribution for the profile card.
 */
object InviteEvents {
    /** The invite key of the card currently showing its own outcome, if any. */
    @JvmField
    @Volatile
    var currentKey: InviteKey? = null

    /** The host the voice-room surface binds while it is alive. */
    @JvmField
    @Volatile
    var reporter: LantaRenActionHandler? = null

    /**
     * One state per id; getOrPut keeps concurrent first callers on the same flow.
     */
    val channels = ConcurrentHashMap<Int, MutableStateFlow<InviteEvent?>>()

    /**
     * Sent invites whose message this client has NOT yet seen an outcome for,
     * keyed by room + target.
     */
    val sentInvites = ConcurrentHashMap<InviteKey, SentInvite>()

    /**
     * tryEmit never suspends: with no collectors the event is dropped, and once 64 are buffered
     * behind a slow collector further events are lost.
     */
    val mutableEvents = MutableSharedFlow<InviteEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<InviteEvent> = mutableEvents

    /**
     * Eight buffered entries before tryEmit starts returning false and dropping entries.
     */
    val mutableUnheardDeclines = MutableSharedFlow<UnheardDecline>(extraBufferCapacity = 8)

    /** Answers to tracked invites that arrived while another card (or none) was showing. */
    val unheardDeclines: SharedFlow<UnheardDecline> = mutableUnheardDeclines

    fun setReporter(host: LantaRenActionHandler?) {
        reporter = host
    }

    /**
     * Drops the tracked invite an event answers, then publishes the event.
     * Events with a non-positive channel are ignored.
     */
    fun onEvent(event: InviteEvent) {
        // A zero or negative channel means the event has no addressable card, so nothing is
        // removed or published.
        val target = event.channel()
        if (target <= 0) return

        when (event) {
            is InviteAcceptEvent -> {
                val key = InviteKey(event.roomId, event.targetName)
                // Removing first and testing the result means a repeated answer for the same key
                // finds nothing and emits only once.
                val tracked = sentInvites.remove(key)
                if (tracked != null && currentKey != key) mutableUnheardDeclines.tryEmit(UnheardDecline(event.roomId, tracked.targetName))
            }
            is InviteDeclineEvent -> sentInvites.remove(InviteKey(event.roomId, event.targetName))
            is InviteCancelEvent -> sentInvites.remove(InviteKey(event.roomId, event.targetName))
            else -> Unit
        }

        // Published after the bookkeeping, so a collector reacting to the event already sees the
        // invite untracked.
        mutableEvents.tryEmit(event)
    }

    /** Read-only state for the given id, created empty on first use. */
    fun channelFor(userId: Int): StateFlow<InviteEvent?> =
        channels.getOrPut(userId) { MutableStateFlow(null) }.asStateFlow()
}
