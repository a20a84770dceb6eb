/*
 * Holds helpers for a voice-room app: building and reading activity intents, mapping network
 * results to display models, finding a language by tag and deleting emoji spans around a cursor in
 * an editor. The suspend members call ApiClient's service for a room's star display state and map
 * the replies into LantaRenDisplayState or a JoinResult. The class also serves as a subtitle
 * parser factory, where supportsFormat, create and getCueReplacementBehavior must agree on one
 * MIME type set. It also acts as an executor provider, a list pool factory and a lifecycle and
 * speech-recognition listener, and it points MediaExtractor or MediaMetadataRetriever at an
 * AssetFileDescriptor region. The only shared state is the nullable companion instance field.
 */
package app.media

import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.text.Editable
import android.text.Selection
import android.view.inputmethod.InputConnection
import androidx.emoji2.text.EmojiSpan
import androidx.media3.common.Format
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.dvb.DvbParser
import androidx.media3.extractor.text.pgs.PgsParser
import androidx.media3.extractor.text.ssa.SsaParser
import androidx.media3.extractor.text.subrip.SubripParser
import androidx.media3.extractor.text.ttml.TtmlParser
import androidx.media3.extractor.text.tx3g.Tx3gParser
import androidx.media3.extractor.text.webvtt.Mp4WebvttParser
import androidx.media3.extractor.text.webvtt.WebvttParser
import app.language.AppLanguage
import app.network.ApiClient
import app.state.DoneState
import app.state.JoinNotAllowed
import app.state.JoinResult
import app.voice.NamedThreadFactory
import app.voice.display.DrateToResult
import app.voice.display.DrateToResultUser
import app.voice.display.LantaRenDisplayState
import app.voice.display.VoiceSeatEarningsModel
import app.voucher.RewardsTab
import com.solvifen.app.core.network.model.UpdateLantaRenDisplayRequestDto
import com.solvifen.app.core.network.model.DrateToResultUserDto
import com.solvifen.app.core.network.model.LantaRenDisplayStateDto
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.util.pool.FactoryPools
import com.solvifen.app.ui.MainActivity
import com.tencent.aai.listener.AudioRecognizeStateListener
import com.tencent.aai.model.AudioRecognizeRequest
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import javax.inject.Provider

/** Stateless helpers: subtitle parser factory, media source setup, intents and voice display mapping. */
open class VoiceMediaHelper : Provider<Any>, Lifecycle, SubtitleParser.Factory, AudioRecognizeStateListener,
    FactoryPools.Factory<Any> {

    companion object {
        @JvmField
        var instance: VoiceMediaHelper? = null

        /** Reads the "tab" extra; unknown or missing values fall back to [RewardsTab.REWARDS]. */
        @JvmStatic
        fun readRewardsTab(intent: Intent?): RewardsTab {
            val tabName = intent?.getStringExtra("tab")
            if (tabName != null) {
                // valueOf matches enum names exactly and case-sensitively, so "REWARDS" resolves
                // while "rewards" throws, is turned into null by runCatching and falls back below.
                val tab = runCatching { RewardsTab.valueOf(tabName) }.getOrNull()
                if (tab != null) {
                    return tab
                }
            }
            return RewardsTab.REWARDS
        }

        @JvmStatic
        fun createMainIntent(
            context: Context, forceHomeTabOnce: Boolean,
            openChatTabOnce: Boolean, flags: Int,
        ): Intent {
            // Defers non-critical work only when bit 4 is clear, so flags = 0 gives true and flags
            // = 4 gives false.
            val deferNonCriticalWork = (flags and 4) == 0
            // Bit 0x10 overrides the caller's choice: flags = 0x14 gives false for both the chat
            // tab and the deferral, whatever openChatTabOnce was.
            val openChatTab = if ((flags and 0x10) != 0) false else openChatTabOnce
            return Intent(context, MainActivity::class.java).apply {
                // The edit-profile extra is written as false on every intent built here.
                putExtra("extra_open_edit_profile", false)
                putExtra("extra_defer_non_critical_work_once", deferNonCriticalWork)
                putExtra("extra_force_home_tab_once", forceHomeTabOnce)
                putExtra("extra_open_chat_tab_once", openChatTab)
            }
        }

        /**
         * A null nick name becomes an empty string and a null or blank head image becomes null;
         * the other fields are copied as they are.
         */
        @JvmStatic
        fun DrateToResultUserDto.toWinnerModel(): DrateToResultUser = DrateToResultUser(
            userId = user_id,
            nickName = nick_name.orEmpty(),
            headImage = head_image?.takeIf { it.isNotBlank() },
            amount = amount,
            isMysteriousInRoom = is_mysterious_in_room,
            rank = rank,
        )

        /** Normalizes the name (first comma item, first '-' part, lower case) and looks it up by code. */
        @JvmStatic
        fun findLanguageByTag(name: String?): AppLanguage? {
            // Example: " en_US,fr " becomes "en-US,fr", then "en-US", then "en"; a null or
            // blank name gives an empty string and so null.
            val normalizedName = name.orEmpty().trim()
                .replace('_', '-')
                .substringBefore(',')
                .substringBefore('-')
                .lowercase(Locale.ROOT)
            return when {
                // Codes are compared for exact equality after lower-casing, and the first entry
                // with that code wins.
                normalizedName.isEmpty() -> null
                else -> AppLanguage.entries.firstOrNull { it.code == normalizedName }
            }
        }

        /**
         * Deletes the text around a collapsed selection, widened to whole spans of the marker type;
         * returns false when nothing was deleted.
         */
        @JvmStatic
        fun deleteSpansAround(
            connection: InputConnection,
            text: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean,
        ): Boolean {
            // Returns false without touching the connection when the text is null or either length
            // is negative.
            if (text == null || beforeLength < 0 || afterLength < 0) return false
            val start = Selection.getSelectionStart(text)
            val end = Selection.getSelectionEnd(text)
            // Only a collapsed cursor is handled, so a missing selection or a selected range gives
            // false.
            if (start == -1 || end == -1 || start != end) return false
            var from: Int
            var to: Int
            // In code-point mode each surrogate pair counts as one unit, so beforeLength = 1 steps
            // over a whole emoji rather than half of it.
            if (inCodePoints) {
                // Walk back by code points; a broken surrogate pair gives -1.
                from = -1
                var remaining = java.lang.Math.max(beforeLength, 0)
                if (start >= 0 && text.length >= start && remaining >= 0) {
                    var index = start
                    var afterLowSurrogate = false
                    while (true) {
                        // Example: in "a😀" with the cursor at 3 and beforeLength = 1, index 2
                        // holds a low surrogate and index 1 a high one, so remaining reaches 0 and
                        // from becomes 1.
                        if (remaining == 0) {
                            from = index
                            break
                        }
                        index -= 1
                        // Running off the start clamps from to 0 when more code points were asked
                        // for than exist, unless the walk stopped halfway through a pair.
                        if (index < 0) {
                            if (!afterLowSurrogate) from = 0
                            break
                        }
                        val c = text[index]
                        if (afterLowSurrogate) {
                            // A low surrogate without a high surrogate before it leaves from at
                            // -1.
                            if (!Character.isHighSurrogate(c)) break
                            remaining -= 1
                            afterLowSurrogate = false
                        } else if (!Character.isSurrogate(c)) {
                            remaining -= 1
                        } else if (Character.isHighSurrogate(c)) {
                            // A high surrogate met directly while walking backward has no low
                            // surrogate after it, so from stays -1.
                            break
                        } else {
                            afterLowSurrogate = true
                        }
                    }
                }
                // Walk forward by code points; a broken surrogate pair gives -1.
                to = -1
                var remainingAfter = java.lang.Math.max(afterLength, 0)
                val textLength = text.length
                if (end >= 0 && textLength >= end && remainingAfter >= 0) {
                    var index = end
                    var afterHighSurrogate = false
                    while (true) {
                        if (remainingAfter == 0) {
                            to = index
                            break
                        }
                        // Running off the end clamps to to the text length, unless a high
                        // surrogate was just passed without its low half.
                        if (index >= textLength) {
                            if (!afterHighSurrogate) to = textLength
                            break
                        }
                        val c = text[index]
                        if (afterHighSurrogate) {
                            // A high surrogate not followed by a low one leaves to at -1.
                            if (!Character.isLowSurrogate(c)) break
                            remainingAfter -= 1
                            index += 1
                            afterHighSurrogate = false
                        } else if (!Character.isSurrogate(c)) {
                            remainingAfter -= 1
                            index += 1
                        } else if (Character.isLowSurrogate(c)) {
                            // A low surrogate met without a preceding high one breaks the forward
                            // walk with -1.
                            break
                        } else {
                            index += 1
                            afterHighSurrogate = true
                        }
                    }
                }
                // If either walk failed, nothing is deleted and the connection is never opened for
                // editing.
                if (from == -1 || to == -1) return false
            } else {
                // In char-unit mode the range is only clamped: cursor 2, beforeLength 5,
                // afterLength 3 and text length 4 give from 0 and to 4.
                from = java.lang.Math.max(start - beforeLength, 0)
                to = java.lang.Math.min(end + afterLength, text.length)
            }
            val spans = text.getSpans(from, to, EmojiSpan::class.java)
            // Only EmojiSpan marks trigger a deletion, so a range holding plain text alone returns
            // false.
            if (spans == null || spans.size <= 0) return false
            for (span in spans) {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)
                // The range widens to cover every found span in full: cursor 2 inside a span over
                // 0..4 with beforeLength 1 gives 1..2, which widens to 0..4.
                from = java.lang.Math.min(spanStart, from)
                to = java.lang.Math.max(spanEnd, to)
            }
            // Span bounds are clamped to the text again before deleting.
            val deleteStart = java.lang.Math.max(from, 0)
            val deleteEnd = java.lang.Math.min(to, text.length)
            // The delete is made on the Editable directly, bracketed by a batch edit so the editor
            // sees it as one change.
            connection.beginBatchEdit()
            text.delete(deleteStart, deleteEnd)
            connection.endBatchEdit()
            return true
        }
    }

    fun CharSequence?.isEmptyText(): Boolean = false

    /**
     * Errors from the service call are not caught here and reach the caller.
     */
    suspend fun getLantaRenDisplayState(roomId: Int): LantaRenDisplayState {
        val resp: LantaRenDisplayStateDto = ApiClient.service().getRoomDisplay(roomId)
        return LantaRenDisplayState(
            roomId = resp.room_id,
            isStarDisplayed = resp.is_star_displayed,
            seats = resp.seats.map {
                // Each seat is mapped by position: seat id, user id, gift earnings, then
                // the_gift_earnings.
                VoiceSeatEarningsModel(
                    it.seat_id,
                    it.user_id,
                    it.gift_earnings,
                    it.the_gift_earnings,
                )
            },
            version = resp.version,
            topUserId = resp.top_user_id,
        )
    }

    suspend fun toggleStarDisplay(
        roomId: Int, seatId: Int, isStarDisplayed: Boolean,
    ): JoinResult {
        // Only the HTTP error type retrofit2.HttpException is caught; other exceptions propagate.
        val resp = try {
            ApiClient.service().updateRoomDisplay(
                roomId,
                UpdateLantaRenDisplayRequestDto(isStarDisplayed),
                seatId,
            )
        } catch (e: retrofit2.HttpException) {
            // HTTP 409 is reported as its own outcome; other HTTP errors propagate.
            if (e.code() != 409) throw e
            return JoinNotAllowed
        }
        // A reply whose ok flag is false throws IllegalStateException instead of returning a
        // result.
        check(resp.ok) { "display toggle refused" }
        // A result is only built when its winner has a positive user id.
        val result = resp.result?.let { dto ->
            dto.winner?.toWinnerModel()?.takeIf { it.userId > 0 }?.let { winnerModel ->
                DrateToResult(
                    roomId = dto.room_id,
                    winner = winnerModel,
                    runnersUp = dto.runners_up.map { it.toWinnerModel() }.toList(),
                    endedAt = dto.ended_at,
                )
            }
        }
        // enabled takes the server's is_star_displayed value, not the requested isStarDisplayed;
        // result is null when the reply has no result, no winner or a winner id of 0 or less.
        return DoneState(
            enabled = resp.is_star_displayed,
            result = result,
        )
    }

    /**
     * Each call creates and returns a new executor; none is shared between callers.
     */
    override fun get(): Any {
        // A single thread keeps submitted work in order; the executor is checked non-null before
        // it is returned.
        val e = Executors.newSingleThreadExecutor(NamedThreadFactory(3))
        checkNotNull(e)
        return e
    }

    fun b(target: androidx.fragment.app.FragmentActivity) {
    }

    override fun supportsFormat(format: Format): Boolean {
        // A null sampleMimeType matches none of the types and gives false.
        val m = format.sampleMimeType
        // These eight MIME types are the same set that create(format) and
        // getCueReplacementBehavior(format) accept; adding one means updating all three.
        return m == "text/x-ssa" || m == "text/vtt" || m == "application/x-mp4-vtt" || m == "application/x-subrip" || m == "application/x-quicktime-tx3g" || m == "application/pgs" || m == "application/dvbsubs" || m == "application/ttml+xml"
    }

    /**
     * addListener stores nothing, so there is nothing here to remove.
     */
    override fun removeListener(listener: LifecycleListener) {
    }

    /**
     * Builds the parser for the format's MIME type; unsupported types throw, so supportsFormat(format) should
     * be checked first.
     */
    override fun create(format: Format): SubtitleParser {
        // A null MIME type falls through to the else branch and throws with "null" in its message.
        val m = format.sampleMimeType
        // format.initializationData is passed only to the parsers that take it (SSA, tx3g, DVB).
        val i = format.initializationData
        return when (m) {
            "text/x-ssa" -> SsaParser(i)
            "text/vtt" -> WebvttParser()
            "application/x-mp4-vtt" -> Mp4WebvttParser()
            "application/x-subrip" -> SubripParser()
            "application/x-quicktime-tx3g" -> Tx3gParser(i)
            "application/pgs" -> PgsParser()
            "application/dvbsubs" -> DvbParser(i)
            "application/ttml+xml" -> TtmlParser()
            else -> throw IllegalArgumentException("Unsupported MIME type: $m")
        }
    }

    /**
     * Returns 1 or 2 per MIME type; unknown types throw like create(format).
     */
    override fun getCueReplacementBehavior(format: Format): Int {
        val m = format.sampleMimeType
        // SSA, WebVTT, SubRip and TTML get 1; MP4 WebVTT, tx3g, PGS and DVB get 2.
        return when (m) {
            "text/x-ssa" -> 1
            "text/vtt" -> 1
            "application/x-mp4-vtt" -> 2
            "application/x-subrip" -> 1
            "application/x-quicktime-tx3g" -> 2
            "application/pgs" -> 2
            "application/dvbsubs" -> 2
            "application/ttml+xml" -> 1
            else -> throw IllegalArgumentException("Unsupported MIME type: $m")
        }
    }

    /**
     * The recognizer's recording and volume callbacks in this class take no action.
     */
    override fun onStartRecord(recognizeRequest: AudioRecognizeRequest?) {
    }

    override fun onNextAudioData(audioDatas: ShortArray?, readBufferSize: Int) {
    }

    override fun onStopRecord(recognizeRequest: AudioRecognizeRequest?) {
    }

    override fun onVoiceDb(db: Float) {
    }

    override fun onVoiceVolume(request: AudioRecognizeRequest?, voiceSize: Int) {
    }

    /**
     * Each call supplies a new empty list for the pool.
     */
    override fun create(): Any = ArrayList<Any?>()

    override fun addListener(listener: LifecycleListener) {
        // The listener is started at once and not kept, so it gets no later lifecycle callbacks.
        listener.onStart()
    }

    override fun onSilentDetectTimeOut() {
    }

    @Throws(IOException::class)
    fun initializeExtractor(extractor: MediaExtractor, source: Any?) {
        // The source must be an AssetFileDescriptor, and other values make the cast throw. The
        // offset and length limit reading to the asset's own region of a file that may hold other
        // data.
        val fd = source as AssetFileDescriptor
        extractor.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
    }

    fun initializeRetriever(retriever: MediaMetadataRetriever, source: Any?) {
        // Uses the same cast and the same region limit as initializeExtractor, applied to a
        // metadata retriever.
        val fd = source as AssetFileDescriptor
        retriever.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
    }
}
