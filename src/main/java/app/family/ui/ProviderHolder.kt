package app.family.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import androidx.cardview.widget.CardView
import app.callbacks.StartCodeReader
import app.core.HandlerPoster
import app.datastore.StoreFactory
import app.dispatch.ByteReader
import app.dispatch.PacketTemplates
import app.dispatch.TimeAdjuster
import app.files.FileProducer
import app.handlers.FallbackHandler
import javax.inject.Provider
import app.joincode.JoinCodeListener
import app.lambdas.DefaultsFactory
import app.seek.SeekResult
import app.seek.SeekableSource
import app.seek.StreamInput
import app.settings.StoreSerializer
import app.stream.PesTimestamp
import app.voice.LantaRenNavigator
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.family.ui.FamilyRoomsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

// Holds two values whose meaning depends on the constructor used.
class ProviderHolder : JoinCodeListener, Provider<Any>, SeekableSource {

    @JvmField
    var first: Any? = null

    @JvmField
    val second: Any?

    // Constructors and Initializers
    constructor() {
        val handler = Handler(Looper.getMainLooper())
        second = handler
        first = HandlerPoster(handler, 19)
    }

    constructor(first: Any?, second: Any?) {
        this.first = first
        this.second = second
    }

    constructor(timeAdjuster: TimeAdjuster) {
        first = timeAdjuster
        second = ByteReader()
    }

    constructor(animation: Animation) {
        first = animation
        second = null
    }

    constructor(animator: Animator) {
        first = null
        second = AnimatorSet()
        (second as AnimatorSet).play(animator)
    }

    constructor(card: CardView) {
        second = card
    }

    override fun onReset() {
        val em = PacketTemplates.PACKET_TEMPLATE
        (second as ByteReader).reset(em.size, em)
    }

    /**
     * Scans at most 20000 bytes from the current input position for pack start codes (442) and
     * returns where to read next relative to the target time.
     */
    override fun searchSeekPosition(
        input: StreamInput,
        targetTimeUs: Long,
    ): SeekResult {
        val initialPos: Long = input.position
        // Clamped to the bytes left before the input limit, so near the end of the stream fewer
        // than 20000 bytes are read.
        val bytesToSearch = minOf(20000.toLong(), input.limit - initialPos).toInt()
        val board = second as ByteReader

        board.ensureCapacity(bytesToSearch)
        input.readFully(board.data, 0, bytesToSearch, false)

        var lastPacketEnd = -1
        var lastScrPosition = -1
        // This sentinel means no pack timestamp has been seen yet; the same value marks an absent
        // timestamp from parseTimestamp and an unknown time in SeekResult.
        var lastScrTime = -9223372036854775807L

        while (board.bytesLeft() >= 4) {
            // Not a pack start code, so step one byte and try the next alignment.
            if (StartCodeReader.readStartCode(board.position, board.data) != 442) {
                board.skipBytes(1)
            } else {
                board.skipBytes(4)

                val pesTimestamp = PesTimestamp.parseTimestamp(board)
                if (pesTimestamp != -9223372036854775807L) {
                    val timeForUnit = (first as TimeAdjuster).adjustTimestamp(pesTimestamp)

                    // The first pack already lies past the target, so the range can only be
                    // narrowed to earlier data; otherwise seek back to the last pack that was
                    // still before it.
                    if (timeForUnit > targetTimeUs) {
                        if (lastScrTime == -9223372036854775807L)
                            return SeekResult(timeForUnit, initialPos, -1)
                        return SeekResult(-9223372036854775807L, initialPos + lastScrPosition, 0)
                    }

                    // Within 100000 microseconds (0.1 s) of the target counts as close enough, so
                    // seeking stops at this pack.
                    if (timeForUnit + 100000L > targetTimeUs) {
                        return SeekResult(-9223372036854775807L, initialPos + board.position, 0)
                    }

                    lastScrPosition = board.position
                    lastScrTime = timeForUnit
                }

                // Skip the pack header, an optional system header and the packets that follow.
                val previousLimit = board.limit

                // Too few bytes remain for the rest of the pack header, so jump to the end of the
                // buffered data.
                if (board.bytesLeft() < 10) {
                    board.setPosition(previousLimit)
                } else {
                    board.skipBytes(9)

                    // Only the low three bits carry the stuffing length, so it ranges from 0 to 7.
                    val stuffingLength = board.readUnsignedByte() and 7
                    if (board.bytesLeft() < stuffingLength) {
                        board.setPosition(previousLimit)
                    } else {
                        board.skipBytes(stuffingLength)

                        if (board.bytesLeft() >= 4) {
                            val data = board.data
                            // Start code 443 marks an optional system header, whose length follows
                            // as a 16-bit value.
                            if (StartCodeReader.readStartCode(board.position, data) == 443) {
                                board.skipBytes(4)
                                val systemHeaderLength = board.readUnsignedShort()
                                if (board.bytesLeft() < systemHeaderLength) {
                                    board.setPosition(previousLimit)
                                    lastPacketEnd = board.position
                                    continue
                                }
                                board.skipBytes(systemHeaderLength)
                            }

                            while (board.bytesLeft() >= 4) {
                                val packetStartCode =
                                    StartCodeReader.readStartCode(board.position, board.data)
                                // Only PES-style start codes (prefix 0x000001) other than a pack
                                // start (442) or end code (441) are skipped; anything else ends
                                // this pack.
                                if (packetStartCode != 442 &&
                                    packetStartCode != 441 &&
                                    packetStartCode ushr 8 == 1
                                ) {
                                    board.skipBytes(4)
                                    if (board.bytesLeft() < 2) {
                                        board.setPosition(previousLimit)
                                        break
                                    }
                                    // Capped at the buffer limit, so a packet length reaching past
                                    // the read data does not move the position beyond it.
                                    board.setPosition(
                                        minOf(
                                            previousLimit,
                                            board.position + board.readUnsignedShort(),
                                        ),
                                    )
                                } else {
                                    break
                                }
                            }
                        } else {
                            board.setPosition(previousLimit)
                        }
                    }
                }
                lastPacketEnd = board.position
            }
        }

        // No pack timestamp was found, so there is no result; otherwise the target is later than
        // everything scanned and reading resumes after the last complete pack.
        return if (lastScrTime == -9223372036854775807L) {
            SeekResult.NONE
        } else {
            SeekResult(lastScrTime, initialPos + lastPacketEnd, -2)
        }
    }

    /**
     * Only valid for the CardView constructor; adds the given insets to the card's content
     * padding.
     */
    fun setCardPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val card = second as CardView
        card.mShadowBounds.set(left, top, right, bottom)
        val rect = card.mContentPadding
        CardView.a(card, left + rect.left, top + rect.top, right + rect.right, bottom + rect.bottom)
    }

    /**
     * Only valid for the constructor given two Provider2 instances, one supplying a Context and
     * one a CoroutineContext.
     */
    override fun get(): Any {
        val context = (first as Provider<*>).get() as Context
        val blockingDispatcher = (second as Provider<*>).get() as CoroutineContext
        return StoreFactory.create(
            StoreSerializer,
            FallbackHandler(DefaultsFactory(10), 9),
            CoroutineScope(blockingDispatcher),
            FileProducer(context, 7),
        )
    }

    override fun onCancel() {}

    /**
     * Only valid when built with the activity as first and the room as second; opens that room
     * with the entered code.
     */
    override fun onCodeEntered(code: String) {
        val roomId = (second as LantaRenDto).room_id
        LantaRenNavigator.enterRoom(first as FamilyRoomsActivity, roomId, code)
    }
}
