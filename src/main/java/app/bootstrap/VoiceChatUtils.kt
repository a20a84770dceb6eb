/*
 * Writes chat conversations, messages and outbox rows through a Room insert adapter, and gathers
 * many stateless helpers in its companion. HTTP error bodies flow from parseHttpException into
 * parseApiError, and describeApiError turns the resulting BanStatus into localized text;
 * parseErrorPair and parseErrorDetails read the same body shapes for the withdraw gateway. The
 * voice feature starts, updates and stops VoiceForegroundService through intents, with
 * startVoiceForegroundService checking process eligibility first and areNotificationsVisible
 * deciding whether a start counts as visible. The remaining helpers are Guava-style precondition
 * checks, byte sniffing for GIF delays and file formats, hex conversion and small view builders.
 * suppressLayoutCompat writes the tryHiddenSuppressLayout flag, clearing it at most once and never
 * setting it back.
 */
package app.bootstrap

import com.solvifen.app.R
import app.gift.send.Provider2
import B7.ForegroundStartResult
import B7.VoiceNotificationState
import ui.sheet.DialogShowHelper
import okhttp3.Protocol
import app.country.CountryPickerFragment
import app.country.CountryPickerListener
import app.search.SearchUserModel
import app.onboarding.ProfileLambda
import app.friendpicker.FriendPickerDialog
import app.friendpicker.PrivacySetting
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solvifen.app.feature.voice.VoiceForegroundService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.locale.LocaleUtil
import app.pickerstate.PickerState
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network.BanStatus
import app.withdraw.WithdrawGatewayError
import org.json.JSONArray
import org.json.JSONObject
import app.chat.model.AppForegroundTracker
import app.chat.model.ForegroundTrackerInstaller
import app.shop.UserCardMapper
import app.util3.ImageLoaderHolder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * One adapter instance serves one table, chosen by entityType: 0 for c2c_conversations, 1 for
 * c2c_messages, any other value for c2c_outbox. createQuery and bind switch on the same value, so
 * the entity passed to bind must be of the class that matches it.
 */
class VoiceChatUtils(@JvmField val entityType: Int) : androidx.room.EntityInsertAdapter<Any>() {

    /** The INSERT of the table selected by [entityType] (Room's insert adapter prepares, binds and steps it). */
    override fun createQuery(): String {
        // The column list of each INSERT fixes the 1-based parameter indexes used in bind, so
        // adding or reordering a column means changing both together. With no conflict clause, a
        // row that violates a uniqueness constraint makes the statement fail under SQLite's
        // default conflict handling.
        val sql = when (entityType) {
            0 -> "INSERT INTO `c2c_conversations` (`peer_user_id`,`conversation_id`,`peer_nick_name`,`peer_head_image`,`peer_vip_name_color`,`last_message_preview`,`last_message_kind`,`last_message_type`,`last_message_at`,`unread_count`,`pinned_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"
            1 -> "INSERT INTO `c2c_messages` (`message_id`,`peer_user_id`,`conversation_id`,`room_id`,`from_user_id`,`message_type`,`custom_type`,`text`,`metadata_json`,`created_at`,`is_self`,`is_deleted`,`deleted_text`,`withdrawn_at`,`withdrawn_by_user_id`,`chat_bubble_id`,`chat_bubble_img`,`chat_bubble_text_color`,`chat_bubble_cap_left`,`chat_bubble_cap_top`,`chat_bubble_cap_right`,`chat_bubble_cap_bottom`,`chat_bubble_corner_tl`,`chat_bubble_corner_tr`,`chat_bubble_corner_bl`,`chat_bubble_corner_br`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            else -> "INSERT INTO `c2c_outbox` (`temp_id`,`peer_user_id`,`message_type`,`text`,`metadata_json`,`client_msg_id`,`status`,`created_at`,`retry_count`) VALUES (?,?,?,?,?,?,?,?,?)"
        }
        return sql
    }

    /** Binds the entity's columns in the order of the matching INSERT statement. */
    public override fun bind(statement: androidx.sqlite.SQLiteStatement, entity: Any) {
        // The cast at the top of each branch throws ClassCastException when the entity doesn't
        // match entityType, before anything is bound.
        when (entityType) {
            0 -> {
                // Id fields held as Int are widened with toLong because SQLiteStatement only binds
                // 64-bit integers; peerNickName is bound straight as text, with no null branch.
                val conversation = entity as C2CConversationEntity
                statement.bindLong(1, conversation.peerUserId.toLong())
                statement.bindLong(2, conversation.conversationId.toLong())
                statement.bindText(3, conversation.peerNickName)
                val peerHeadImage = conversation.peerHeadImage
                // Each nullable property follows the same pattern: null binds SQL NULL at its
                // index, otherwise the value is bound with the matching type, so the column keeps
                // NULL instead of an empty string or zero.
                if (peerHeadImage == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, peerHeadImage)
                }
                val peerVipNameColor = conversation.peerVipNameColor
                if (peerVipNameColor == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, peerVipNameColor)
                }
                val lastMessagePreview = conversation.lastMessagePreview
                if (lastMessagePreview == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, lastMessagePreview)
                }
                val lastMessageKind = conversation.lastMessageKind
                if (lastMessageKind == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, lastMessageKind)
                }
                val lastMessageType = conversation.lastMessageType
                if (lastMessageType == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, lastMessageType.toLong())
                }
                val lastMessageAt = conversation.lastMessageAt
                if (lastMessageAt == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, lastMessageAt)
                }
                // unreadCount, pinnedAt and updatedAt always receive a value, never NULL.
                statement.bindLong(10, conversation.unreadCount.toLong())
                statement.bindLong(11, conversation.pinnedAt)
                statement.bindLong(12, conversation.updatedAt)
            }
            1 -> {
                // messageId is bound as a Long directly, while the other id fields are Ints
                // widened to Long.
                val message = entity as C2CMessageEntity
                statement.bindLong(1, message.messageId)
                statement.bindLong(2, message.peerUserId.toLong())
                statement.bindLong(3, message.conversationId.toLong())
                val roomId = message.roomId
                if (roomId == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, roomId.toLong())
                }
                statement.bindLong(5, message.fromUserId.toLong())
                statement.bindLong(6, message.messageType.toLong())
                val customType = message.customType
                if (customType == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, customType.toLong())
                }
                val text = message.text
                if (text == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, text)
                }
                val metadataJson = message.metadataJson
                if (metadataJson == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindText(9, metadataJson)
                }
                statement.bindLong(10, message.createdAt)
                // SQLite has no boolean type, so isSelf and isDeleted are stored as 1 for true and
                // 0 for false; readers must compare against those integers.
                statement.bindLong(11, if (message.isSelf) 1L else 0L)
                statement.bindLong(12, if (message.isDeleted) 1L else 0L)
                val deletedText = message.deletedText
                if (deletedText == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindText(13, deletedText)
                }
                val withdrawnAt = message.withdrawnAt
                if (withdrawnAt == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindLong(14, withdrawnAt)
                }
                val withdrawnByUserId = message.withdrawnByUserId
                if (withdrawnByUserId == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindLong(15, withdrawnByUserId.toLong())
                }
                val chatBubbleId = message.chatBubbleId
                if (chatBubbleId == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindLong(16, chatBubbleId.toLong())
                }
                val chatBubbleImg = message.chatBubbleImg
                if (chatBubbleImg == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindText(17, chatBubbleImg)
                }
                val chatBubbleTextColor = message.chatBubbleTextColor
                if (chatBubbleTextColor == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindText(18, chatBubbleTextColor)
                }
                // The four cap values and four corner values are bound in left, top, right, bottom
                // and then tl, tr, bl, br order to match the column list; caps are integers while
                // corners are text.
                val capLeft = message.chatBubbleCapLeft
                if (capLeft == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindLong(19, capLeft.toLong())
                }
                val capTop = message.chatBubbleCapTop
                if (capTop == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindLong(20, capTop.toLong())
                }
                val capRight = message.chatBubbleCapRight
                if (capRight == null) {
                    statement.bindNull(21)
                } else {
                    statement.bindLong(21, capRight.toLong())
                }
                val capBottom = message.chatBubbleCapBottom
                if (capBottom == null) {
                    statement.bindNull(22)
                } else {
                    statement.bindLong(22, capBottom.toLong())
                }
                val cornerTl = message.chatBubbleCornerTl
                if (cornerTl == null) {
                    statement.bindNull(23)
                } else {
                    statement.bindText(23, cornerTl)
                }
                val cornerTr = message.chatBubbleCornerTr
                if (cornerTr == null) {
                    statement.bindNull(24)
                } else {
                    statement.bindText(24, cornerTr)
                }
                val cornerBl = message.chatBubbleCornerBl
                if (cornerBl == null) {
                    statement.bindNull(25)
                } else {
                    statement.bindText(25, cornerBl)
                }
                val cornerBr = message.chatBubbleCornerBr
                if (cornerBr == null) {
                    statement.bindNull(26)
                } else {
                    statement.bindText(26, cornerBr)
                }
            }
            else -> {
                // Reached for every entityType other than 0 and 1, matching the else case of
                // createQuery.
                val outbox = entity as C2COutboxEntity
                statement.bindLong(1, outbox.tempId)
                statement.bindLong(2, outbox.peerUserId.toLong())
                statement.bindLong(3, outbox.messageType.toLong())
                val text = outbox.text
                if (text == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, text)
                }
                val metadataJson = outbox.metadataJson
                if (metadataJson == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, metadataJson)
                }
                // clientMsgId and status are bound unconditionally; tempId and createdAt are
                // already Longs and go in without widening.
                statement.bindText(6, outbox.clientMsgId)
                statement.bindLong(7, outbox.status.toLong())
                statement.bindLong(8, outbox.createdAt)
                statement.bindLong(9, outbox.retryCount.toLong())
            }
        }
    }

    companion object {
        @JvmField
        var sharedFlag: Boolean = false

        /** Cleared once the hidden suppressLayout call is found missing on pre-Q devices. */
        @JvmField
        var tryHiddenSuppressLayout: Boolean = true

        /**
         * Maps a protocol identifier to OkHttp's Protocol by exact, case-sensitive comparison;
         * "h2" becomes HTTP_2 while "h2_prior_knowledge" has its own value. Any other string,
         * including "HTTP/1.1" in upper case or an empty string, throws IOException, so callers
         * must handle that checked failure.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parseProtocol(protocol: String): Protocol {
            return if (protocol == "http/1.0") {
                Protocol.HTTP_1_0
            } else if (protocol == "http/1.1") {
                Protocol.HTTP_1_1
            } else if (protocol == "h2_prior_knowledge") {
                Protocol.H2_PRIOR_KNOWLEDGE
            } else if (protocol == "h2") {
                Protocol.HTTP_2
            } else if (protocol == "spdy/3.1") {
                Protocol.SPDY_3
            } else if (protocol == "quic") {
                Protocol.QUIC
            } else {
                throw IOException("Unexpected protocol: $protocol")
            }
        }

        /**
         * True under either definition: Character.isWhitespace covers tabs and line breaks, and
         * isSpaceChar adds Unicode space separators such as the no-break space, which isWhitespace
         * excludes.
         */
        @JvmStatic
        fun isWhitespaceOrSpace(ch: Char): Boolean {
            return Character.isWhitespace(ch) || Character.isSpaceChar(ch)
        }

        @JvmStatic
        fun optTrimmedString(obj: JSONObject, key: String): String? {
            // isNull is true both for a missing key and for an explicit JSON null, so both return
            // null here.
            if (obj.isNull(key)) return null
            // optString turns numbers and booleans into text, so a value of 42 comes back as "42";
            // "  abc  " gives "abc", and whitespace-only text collapses to null.
            return obj.optString(key).trim().takeIf { it.isNotEmpty() }
        }

        /**
         * Only retrofit2.HttpException carries an error body here; any other throwable gives null.
         * An unreadable body also gives null, and a readable one goes through parseApiError, which
         * returns null only for blank text.
         */
        @JvmStatic
        fun parseHttpException(t: Throwable): BanStatus? {
            if (t !is retrofit2.HttpException) return null
            // Reading the body can throw; the failure is swallowed so building an error report
            // never raises a second exception.
            val bodyText = try {
                t.response()?.errorBody()?.string()
            } catch (_: Exception) {
                null
            }
            return bodyText?.let { parseApiError(it) }
        }

        /**
         * Extracts `(code, message)` from an error body:
         *
         * - object `detail`: its `code` and `message`
         * - array `detail`: the first entry's `msg`, prefixed with the last segment of its `loc`
         * - string `detail`: the trimmed text
         * - otherwise the top-level `message` or `error`, else the first 400 characters of the body
         *
         * Returns `(null, null)` for a blank body.
         */
        @JvmStatic
        fun parseErrorPair(text: String): Pair<String?, String?> {
            // Blank text gives (null, null) before any parsing; bodyGuess keeps at most 400
            // characters of the trimmed text for the fallbacks below.
            if (text.isBlank()) return Pair(null, null)
            val bodyGuess = text.trim().takeIf { it.isNotBlank() }?.take(400)
            return try {
                val obj = JSONObject(text)
                // Only the type of detail picks the branch; an object detail returns its own code
                // and message even when both are blank, without falling back to message, error or
                // the body.
                when (val detail = obj.opt("detail")) {
                    is JSONObject -> {
                        val code = detail.optString("code", "").takeIf { it.isNotBlank() }
                        val message = detail.optString("message", "").takeIf { it.isNotBlank() }
                        Pair(code, message)
                    }
                    is JSONArray -> {
                        // Only the first array entry is read. For
                        // [{"loc":["body","email"],"msg":"field required"}] the non-blank loc
                        // segments are collected, the last one ("email") is kept, and the result
                        // is "email: field required". optString turns numeric segments into text,
                        // so a loc ending in an index yields that number as the prefix.
                        val first = detail.optJSONObject(0)
                        val msg = first?.optString("msg", "")?.takeIf { it.isNotBlank() }
                        val loc = first?.optJSONArray("loc")
                        val path = buildList {
                            for (i in 0 until (loc?.length() ?: 0)) {
                                val seg = if (loc != null && !loc.isNull(i)) loc.optString(i, "").takeIf { s -> s.isNotBlank() } else null
                                if (seg != null) add(seg)
                            }
                        }.lastOrNull()?.takeIf { s -> s.isNotBlank() }
                        // Without msg no text is produced even when loc has a path, so an entry
                        // with only loc yields (null, null).
                        val combined = when {
                            path != null && msg != null -> "$path: $msg"
                            msg != null -> msg
                            else -> null
                        }
                        // Array and string detail never supply a code; only an object detail can.
                        Pair(null, combined)
                    }
                    is String -> Pair(null, detail.trim().takeIf { it.isNotBlank() })
                    else -> {
                        // With detail absent or of another type, a top-level message wins over
                        // error, and only when both are blank does the truncated body become the
                        // message, so a body of {} yields the text "{}".
                        val message = obj.optString("message", "").takeIf { it.isNotBlank() }
                        if (message != null) Pair(null, message)
                        else {
                            val top = obj.optString("error", "").takeIf { it.isNotBlank() }
                            if (top != null) Pair(null, top) else Pair(null, bodyGuess)
                        }
                    }
                }
            } catch (_: Exception) {
                // Body isn't JSON: fall back to the body text.
                Pair(null, bodyGuess)
            }
        } // end fun parseErrorPair

        /**
         * Parses an error body whose `detail` is either a plain string or an object with
         * code, message and ban fields. Returns null only for a blank body; a body that
         * can't be parsed becomes the message itself.
         */
        @JvmStatic
        fun parseApiError(rawBody: String): BanStatus? {
            // Blank input is the one case that yields null; every other path builds a BanStatus,
            // so callers can tell an empty body from a body without structure.
            if (rawBody.isBlank()) return null
            return try {
                val obj = JSONObject(rawBody)
                // A string detail becomes the message untrimmed; an array, a number or no detail
                // at all puts the whole raw body into the message.
                when (val detail = obj.opt("detail")) {
                    is JSONObject -> {
                        // When message is blank the whole detail object is stringified into the
                        // message, so a code-only body still carries some text, namely the JSON
                        // itself.
                        val code = detail.optString("code").takeIf { it.isNotBlank() }
                        val message = detail.optString("message").takeIf { it.isNotBlank() }
                            ?: detail.toString()   // fallback: stringify entire object
                        // optLong and optInt return 0 for missing or non-numeric fields, and the >
                        // 0 filters turn that 0, as well as negative values, into null, so a
                        // ban_until of 0 means not set.
                        val banUntil = detail.optLong("ban_until").takeIf { it > 0 }
                        val banSeconds = detail.optLong("ban_seconds").takeIf { it > 0 }
                        val banType = detail.optInt("ban_type").takeIf { it > 0 }
                        val banId = detail.optLong("ban_id").takeIf { it > 0 }
                        val reasonCode = optTrimmedString(detail, "reason_code")
                        val reasonNote = optTrimmedString(detail, "reason_note")
                        // permanent and is_owner default to false when absent; optBoolean also
                        // accepts the strings "true" and "false".
                        val isPermanent = detail.optBoolean("permanent", false)
                        val appealUrl = optTrimmedString(detail, "appeal_url")
                        val isOwner = detail.optBoolean("is_owner", false)
                        BanStatus(
                            code,
                            message,
                            banUntil,
                            banSeconds,
                            banType,
                            banId,
                            reasonCode,
                            reasonNote,
                            isPermanent,
                            appealUrl,
                            isOwner,
                        )
                    }
                    is String -> BanStatus(detail)
                    else      -> BanStatus(rawBody)   // fallback: whole body
                }
            } catch (_: Exception) {
                // Body isn't JSON — use it as the message directly
                BanStatus(rawBody)
            }
        }

        /**
         * Builds a WithdrawGatewayError from two independent reads of the same body: code and
         * message come from parseErrorPair, and the numeric limits from the detail object parsed
         * again here. When detail isn't an object, or the body isn't JSON, every field after
         * message is null.
         */
        @JvmStatic
        fun parseErrorDetails(rawBody: String): WithdrawGatewayError {
            val (code, message) = parseErrorPair(rawBody)
            // runCatching absorbs JSON syntax errors, and optJSONObject also yields null when
            // detail is a string or an array.
            val detail = runCatching {
                JSONObject(rawBody).optJSONObject("detail")
            }.getOrNull()

            // Counts must be >= 0 and are then truncated, so attempts_left 2.9 becomes 2 and
            // seconds_left 0.5 becomes 0, while min_fud, max_fud and account_id must be strictly
            // positive; field_label follows the same null, trim and blank rules as
            // optTrimmedString.
            return WithdrawGatewayError(
                code,
                message,
                optPositiveDouble(detail, "min_fud"),
                optPositiveDouble(detail, "max_fud"),
                detail
                    ?.takeIf { !it.isNull("field_label") }
                    ?.optString("field_label", "")
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() },
                optFiniteDouble(detail, "attempts_left")?.takeIf { it >= 0.0 }?.toInt(),
                optFiniteDouble(detail, "seconds_left")?.takeIf { it >= 0.0 }?.toLong(),
                optFiniteDouble(detail, "remaining_fud")?.takeIf { it >= 0.0 },
                optPositiveDouble(detail, "account_id")?.toInt(),
            )
        }

        /** The value of [key] when present and finite, else null. */
        @JvmStatic
        fun optFiniteDouble(obj: JSONObject?, key: String): Double? {
            // A missing key and JSON null both return null. optDouble gives NaN for values it
            // can't read as a number, so strings like "abc" are rejected by the next check, while
            // numeric strings such as "12.5" parse to 12.5.
            val value = obj?.takeIf { it.has(key) && !it.isNull(key) }?.optDouble(key) ?: return null
            // abs(x) <= MAX_VALUE is false for both infinities and for NaN, so only finite numbers
            // pass.
            return value.takeIf { abs(it) <= Double.MAX_VALUE }
        }

        /**
         * Zero, negatives and everything optFiniteDouble rejects come back as null; 0.01 passes,
         * 0.0 does not.
         */
        @JvmStatic
        fun optPositiveDouble(obj: JSONObject?, key: String): Double? {
            return optFiniteDouble(obj, key)?.takeIf { it > 0.0 }
        }

        /**
         * Renders into an ARGB_8888 bitmap of [width] by [scaledHeight] of it, enlarged by
         * [scale]; the canvas is scaled so [draw] works in unscaled units.
         */
        @JvmStatic
        fun renderToBitmap(width: Float, scale: Float, draw: (Canvas) -> Unit): Bitmap {
            // Example: width 100 and scale 2 give scaledHeight 140, so the bitmap is 200 by 280
            // pixels and the canvas scale is 2 on both axes. max(1, …) keeps createBitmap from
            // receiving a zero size when a product rounds to 0.
            val w = max(1, (width * scale).roundToInt())
            val h = max(1, (scaledHeight(width) * scale).roundToInt())
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The factors use the rounded pixel sizes rather than scale itself, so drawings fill
            // the bitmap exactly even when rounding shifts a dimension by a pixel.
            canvas.scale(w / width, h / scaledHeight(width))
            draw(canvas)
            return bitmap
        }

        /**
         * Returns the raw error body text, or an empty string when there is no body or reading it
         * fails; no JSON parsing happens here.
         */
        @JvmStatic
        fun extractErrorMessage(e: retrofit2.HttpException): String {
            return try {
                val body = e.response()?.errorBody()?.string()
                body ?: ""
            } catch (_: Exception) {
                ""
            }
        }

        /**
         * Walks a GIF's block structure and collects each frame's delay, converted from
         * centiseconds to milliseconds; frames without a graphic control extension get 0.
         * Returns an empty array on parse errors.
         */
        @JvmStatic
        fun parseGifFrameDelays(bytes: ByteArray): IntArray {
            return try {
                // Header: "GIF87a" (6) + logical screen descriptor (7) = 13 bytes
                if (bytes.size < 13) return IntArray(0)
                var i = 13
                val packed = bytes[10].toInt()
                // Byte 10 is the logical screen descriptor's packed field: its high bit says a
                // global color table follows the 13-byte header, and its low three bits give the
                // table size. For packed 0xF7, sizeExp 7 gives 256 entries of 3 bytes, so the walk
                // starts at 13 + 768 = 781.
                if (packed and 0x80 != 0) {
                    val sizeExp  = packed and 0x07
                    val tableSize = 2 shl sizeExp          // 2^(sizeExp+1)
                    i = 13 + 3 * tableSize
                }
                val delays = ArrayList<Int>()
                var pendingDelay = 0
                var sawGce = false
                while (i < bytes.size) {
                    // The loop walks top-level blocks: 0x21 starts an extension and 0x2C an image;
                    // any other byte, including the trailer, ends the walk and returns the delays
                    // gathered so far.
                    when (bytes[i].toInt() and 0xFF) {
                        0x21 -> {   // GCE or other extension
                            // Only a graphic control extension (label 0xF9) sets a delay, held as
                            // pending until the next image descriptor. Its two delay bytes are
                            // little-endian, so 0x0A, 0x00 give 10 centiseconds, later recorded as
                            // 100 ms.
                            if (i + 1 < bytes.size && (bytes[i + 1].toInt() and 0xFF) == 0xF9) {
                                if (i + 5 < bytes.size) {
                                    // bytes[i+4..i+5] = delay
                                    pendingDelay = (bytes[i + 4].toInt() and 0xFF) or
                                        ((bytes[i + 5].toInt() and 0xFF) shl 8)
                                    sawGce = true
                                }
                            }
                            // Stepping over the introducer and label lands on the first sub-block
                            // length; the loop then jumps over each sub-block, including the
                            // extension's own data block, until a zero-length terminator.
                            i += 2
                            // Skip sub-blocks until terminator
                            while (i < bytes.size) {
                                val len = bytes[i].toInt() and 0xFF; i++
                                if (len == 0) break
                                i += len
                            }
                        }
                        0x2C -> {   // Image descriptor — one frame
                            // The delay is recorded before the bounds check, so an image
                            // descriptor cut off by the end of the data still counts as one frame.
                            delays.add(if (sawGce) pendingDelay * 10 else 0)
                            if (i + 9 >= bytes.size) break
                            // Skip image descriptor (10 bytes) + local color table if any
                            val localPacked = bytes[i + 9].toInt()
                            // As with the global table, the high bit of localPacked marks a local
                            // color table of 3 × 2^(n+1) bytes that has to be skipped before the
                            // image data.
                            i += 10
                            if (localPacked and 0x80 != 0) {
                                val localSize = 2 shl (localPacked and 0x07)
                                i += 3 * localSize
                            }
                            // Skip LZW minimum code size byte
                            i++
                            // Skip LZW sub-blocks
                            while (i < bytes.size) {
                                val len = bytes[i].toInt() and 0xFF; i++
                                if (len == 0) break
                                i += len
                            }
                            // Clearing both values means the next frame only gets a delay if its
                            // own control extension precedes it.
                            sawGce = false
                            pendingDelay = 0
                        }
                        else -> break
                    }
                }
                // Any throwable during the walk returns an empty array rather than the partial
                // list.
                delays.toIntArray()
            } catch (_: Throwable) {
                IntArray(0)
            }
        }

        /** Records a foreground-service start failure, leaving out ones that aren't this app's fault. */
        @JvmStatic
        fun logForegroundServiceFailure(stage: String, t: Throwable) {
            // Ignored failures still leave a Crashlytics log line naming the stage and the
            // exception class, but are not recorded as non-fatal exceptions.
            if (shouldIgnoreForegroundServiceFailure(t)) {
                runCatching {
                    logToCrashlytics("voice_fgs_denied where=$stage cause=${t::class.java.simpleName}")
                }
                return
            }

            // A CancellationException within the first causes is normal coroutine
            // cancellation, not a bug.
            var cursor: Throwable? = t
            var depth = 0
            // The walk is capped at 8 links so a cyclic or very long cause chain can't loop
            // forever; a cancellation deeper than that is still recorded. Kotlin's coroutine
            // CancellationException is this same java.util.concurrent class, so coroutine
            // cancellation matches.
            while (cursor != null && depth < 8) {
                if (cursor is CancellationException) return
                cursor = cursor.cause
                depth++
            }

            // Recording is wrapped so a Crashlytics failure can't escape from the error path.
            runCatching { FirebaseCrashlytics.getInstance().recordException(t) }
        }

        /** True for start-not-allowed errors and service-type errors raised for another package. */
        private fun shouldIgnoreForegroundServiceFailure(t: Throwable): Boolean {
            // ForegroundServiceStartNotAllowedException exists only from API 31, so the SDK check
            // runs before the type check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && t is android.app.ForegroundServiceStartNotAllowedException) return true
            // The service-type exception is matched by the suffix of its simple class name, so any
            // class whose name ends that way qualifies.
            if (!t::class.java.simpleName.endsWith("ForegroundServiceTypeException")) return false
            // A message without the ProcessRecord marker yields an empty string, and the failure
            // is treated as this app's own.
            val callerRecord = t.message?.substringAfter("callerApp=ProcessRecord{", "") ?: ""
            if (callerRecord.isEmpty()) return false
            // Example: for "callerApp=ProcessRecord{abc12 4567:com.example.other/u0a12}" the steps
            // yield "4567:com.example.other/u0a12}", then "com.example.other/u0a12}", then
            // "com.example.other"; a suffix after a second colon would be dropped by the last
            // step.
            val callerPackage = callerRecord
                .substringAfter(' ')
                .substringAfter(':')
                .substringBefore('/')
                .substringBefore(':')
            // Only a non-empty package that differs from this app's own package is ignored; a
            // failure for this app, or one whose package can't be extracted, is reported.
            return callerPackage.isNotEmpty() && callerPackage != "com.solvifen.app"
        }

        /** Keeps the digits of [code] (at most 12) as the pending invite code. */
        @JvmStatic
        fun savePendingInviteCode(context: Context, code: String) {
            // Non-digit characters anywhere in the input are dropped, not only at the ends, so "
            // AB-123 456 " becomes "123456"; more than 12 digits are cut to the first 12.
            val trimmed = code.trim()
            val digits = StringBuilder()
            for (ch in trimmed) {
                if (Character.isDigit(ch)) {
                    digits.append(ch)
                }
            }
            val inviteCode = digits.toString().take(12)
            // With no digits at all nothing is written, so an earlier stored code stays in place.
            if (inviteCode.isEmpty()) return
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a read right after this call already sees the new code.
            val preferences = context.applicationContext.getSharedPreferences("pending_invite", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putString("code", inviteCode)
            editor.apply()
        }

        /**
         * Stores the three values only when dataset_id, endpoint and access_key are all present
         * and non-null; each is converted with toString, and a partial set leaves the stored
         * preferences unchanged.
         */
        @JvmStatic
        fun saveCloudBridgeCredentials(params: HashMap<String, Any?>) {
            val store = com.facebook.FacebookSdk.getApplicationContext()
                .getSharedPreferences("com.facebook.sdk.CloudBridgeSavedCredentials", Context.MODE_PRIVATE)
            if (store == null) return

            params["dataset_id"]?.let { datasetId ->
                params["endpoint"]?.let { endpoint ->
                    params["access_key"]?.let { key ->
                        val edit = store.edit()
                        edit.putString("dataset_id", datasetId.toString())
                        edit.putString("endpoint", endpoint.toString())
                        edit.putString("access_key", key.toString())
                        edit.apply()
                        // The access key is masked in the log output, while the dataset id and
                        // endpoint are printed as given.
                        com.facebook.internal.Logger.log(
                            com.facebook.LoggingBehavior.APP_EVENTS,
                            "b4.c",
                            " \n\nSaving Cloudbridge settings from saved Prefs: \n" +
                                "================\n" +
                                " DATASETID: %s\n" +
                                " URL: %s \n" +
                                " ACCESSKEY: %s \n\n ",
                            datasetId, endpoint, "***"
                        )
                    }
                }
            }
        }

        /**
         * Null ids travel as 0 in the arguments, so the picker sees 0 wherever the caller had no
         * value; the listener and callback are set as fields on the fragment rather than put in
         * the bundle.
         */
        @JvmStatic
        fun showCountryPicker(
            activity: androidx.fragment.app.FragmentActivity,
            mode: String,
            userId: Int?,
            selectedCountryId: Int?,
            suggestedCountryId: Int?,
            listener: CountryPickerListener,
            profileCallback: ProfileLambda?,
        ) {
            val picker = CountryPickerFragment()
            picker.listener = listener
            picker.profileCallback = profileCallback
            val bundle = Bundle()
            bundle.putString("arg_mode", mode)
            bundle.putInt("arg_user_id", userId ?: 0)
            bundle.putInt("arg_selected_country_id", selectedCountryId ?: 0)
            bundle.putInt("arg_suggested_country_id", suggestedCountryId ?: 0)
            picker.arguments = bundle
            val fragmentManager = activity.supportFragmentManager
            DialogShowHelper.show(picker, fragmentManager, "GatewayCountryPickerBottomSheet")
        }

        /** Replaces the layout's content with a single image loaded from [url]. */
        @JvmStatic
        fun FrameLayout.showImage(url: String) {
            // Earlier children, including a previous image, are removed first, so repeated calls
            // leave exactly one ImageView.
            removeAllViews()
            val view = ImageView(context)
            view.scaleType = ImageView.ScaleType.FIT_CENTER
            addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            val requestManager = Glide.with(view)
            // When normalizeMediaUrl returns null the original url is loaded unchanged;
            // Glide.with(view) ties the request to the lifecycle of the view's host.
            val resolved = app.util3.AppUtils.normalizeMediaUrl(url)
            requestManager.load(resolved ?: url).into(view)
        }

        @JvmStatic
        fun showRecipientPicker(
            fragment: androidx.fragment.app.Fragment,
            itemName: String,
            count: Int,
            subtitle: String?,
            onPicked: (Any?) -> Unit,
            onComplete: (Any?) -> Unit,
        ) {
            // The parent fragment manager is used, so the dialog is shown beside the fragment
            // rather than as its child.
            val fragmentManager = fragment.parentFragmentManager
            // The picker state always uses PrivacySetting.ANYONE; the two UserCardMapper
            // instances, built with 0 and 1, are cast to the function types PickerState expects
            // for its list of label pairs and its optional string.
            val config = PickerState(
                PrivacySetting.ANYONE,
                itemName,
                subtitle,
                count,
                onPicked,
                UserCardMapper(0, fragment) as (SearchUserModel) -> List<Pair<String, String>>,
                UserCardMapper(1, fragment) as (SearchUserModel) -> String?,
                onComplete,
            )
            // Showing after state is saved would throw from the fragment transaction, and the tag
            // lookup blocks a second copy; in either case the call does nothing and neither
            // callback runs.
            if (!fragmentManager.isStateSaved && fragmentManager.findFragmentByTag("recipient_picker") == null) {
                val dialog = FriendPickerDialog()
                dialog.pickerState = config
                dialog.show(fragmentManager, "recipient_picker")
            }
        }

        /** Promotes the voice service to the foreground when the process may start one. */
        @JvmStatic
        fun startVoiceForegroundService(
            context: Context,
            roomId: Int,
            sessionGeneration: Int,
            roomTitle: String?,
        ): ForegroundStartResult {
            // Intents and checks use the application context, so the service start doesn't hold on
            // to the caller's activity.
            val applicationContext = context.applicationContext
            // The tracker is installed before resumedCount is read; install failures are
            // swallowed.
            installForegroundTracker(applicationContext)
            val sdkInt = Build.VERSION.SDK_INT
            val hasResumedActivity = AppForegroundTracker.resumedCount.get() > 0
            val importanceProvider = Provider2(applicationContext, 1)
            // Below API 31, or with at least one resumed activity, the start is allowed without
            // further checks.
            val eligible = if (sdkInt < 31 || hasResumedActivity) {
                true
            } else {
                // Otherwise the value from Provider2 is read as an importance and must be in
                // VoiceForegroundService.eligibleImportances; when it is null,
                // AppForegroundTracker.isInForeground() decides.
                val importance = importanceProvider.invoke() as Int?
                if (importance != null) {
                    VoiceForegroundService.eligibleImportances.contains(importance)
                } else {
                    AppForegroundTracker.isInForeground()
                }
            }
            // A skipped start leaves a breadcrumb with the room id and returns FAILED without
            // sending any intent.
            if (!eligible) {
                runCatching {
                    logToCrashlytics("voice_fgs_start_skipped roomId=$roomId reason=process_not_foreground_eligible")
                }
                return ForegroundStartResult.FAILED
            }
            val intent = Intent(applicationContext, VoiceForegroundService::class.java)
            // The PROMOTE action carries the room id, session generation and title; the microphone
            // flag is always true here.
            intent.action = "com.solvifen.app.voice.PROMOTE"
            intent.putExtra("extra_room_id", roomId)
            intent.putExtra("extra_session_generation", sessionGeneration)
            intent.putExtra("extra_room_title", roomTitle)
            intent.putExtra("extra_use_microphone", true)
            return try {
                // From API 26, startForegroundService is needed for a service that will call
                // startForeground; before that a plain startService is enough.
                if (sdkInt >= 26) {
                    androidx.core.content.ContextCompat.startForegroundService(applicationContext, intent)
                } else {
                    applicationContext.startService(intent)
                }
                // A successful start is still reported as STARTED_NOTIFICATION_HIDDEN when the
                // notification can't be seen, so callers can warn without treating it as a
                // failure.
                if (areNotificationsVisible(applicationContext)) {
                    ForegroundStartResult.STARTED
                } else {
                    ForegroundStartResult.STARTED_NOTIFICATION_HIDDEN
                }
            } catch (e: Throwable) {
                // Any throwable from the start, including
                // ForegroundServiceStartNotAllowedException, goes through
                // logForegroundServiceFailure and becomes FAILED.
                logForegroundServiceFailure("startForegroundService", e)
                ForegroundStartResult.FAILED
            }
        }

        /**
         * Sends STOP to the service; room and generation are added only when positive, so a null
         * or 0 sends a stop without them.
         */
        @JvmStatic
        fun stopVoiceForegroundService(context: Context, roomId: Int?, sessionGeneration: Int?) {
            val applicationContext = context.applicationContext
            val intent = Intent(applicationContext, VoiceForegroundService::class.java)
            intent.action = "com.solvifen.app.voice.STOP"
            roomId?.takeIf { it > 0 }?.let { intent.putExtra("extra_room_id", it) }
            sessionGeneration?.takeIf { it > 0 }?.let { intent.putExtra("extra_session_generation", it) }
            // startService failures are swallowed, and the untagged notification with id 42 is
            // also cancelled directly, so it is removed even when the intent never reaches the
            // service.
            runCatching { applicationContext.startService(intent) }
            runCatching { androidx.core.app.NotificationManagerCompat.from(applicationContext).cancel(null, 42) }
        }

        /** Card suit color: hearts and diamonds are red, the rest dark. */
        @JvmStatic
        fun suitColor(suit: String): Int {
            // Exact, case-sensitive match: only "H" and "D" pick the second constant, and "h", ""
            // or any other string gets the first. toInt keeps the low 32 bits of each Long
            // literal, giving an ARGB color int.
            return (if (suit != "H" && suit != "D") 4279968048L else 4291305530L).toInt()
        }

        /**
         * Stops or resumes layout passes on the group. From Q the method is public; earlier it is
         * tried as a hidden method, and the first NoSuchMethodError clears the flag for the rest
         * of the process.
         */
        @JvmStatic
        fun suppressLayoutCompat(group: ViewGroup, suppress: Boolean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                group.suppressLayout(suppress)
                return
            }
            // Once the flag is false, calls before Q do nothing, so suppress requests are silently
            // ignored on those devices.
            if (tryHiddenSuppressLayout) {
                try {
                    group.suppressLayout(suppress)
                } catch (e: NoSuchMethodError) {
                    tryHiddenSuppressLayout = false
                }
            }
        }

        /**
         * Title-cases one character. With a Turkish locale 'i' upper-cases to "İ", which differs
         * from the Locale.ROOT result "I", so the locale form is kept; 'ß' upper-cases to "SS" and
         * becomes "Ss".
         */
        @JvmStatic
        fun capitalizeChar(char: Char, locale: Locale): String {
            val string = char.toString().uppercase(locale)
            return when {
                string.length > 1 -> {
                    if (char != '\u0149') {
                        string[0] + string.substring(1).lowercase(Locale.ROOT)
                    } else {
                        string
                    }
                }
                // When the locale changes nothing, Character.toTitleCase is used, which differs
                // from upper case only for digraph characters that have a separate title-case
                // form.
                string == char.toString().uppercase(Locale.ROOT) -> Character.toTitleCase(char).toString()
                else -> string
            }
        }

        /** String resource for a known English error message from the backend, or null. */
        @JvmStatic
        fun toErrorStringRes(raw: String): Int? {
            // Matching ignores case and surrounding spaces; only the rate limit phrase is matched
            // as a substring, so "Rate limit exceeded (5/min)" maps too, while every other entry
            // must equal the whole text.
            val normalized = raw.trim().lowercase(Locale.ROOT)
            if (normalized.contains("rate limit exceeded")) return 2131889395
            // Several phrasings share one resource id, and underscore codes such as
            // "password_change_rate_limited" are matched as message text as well.
            return when (normalized) {
                "missing google token", "invalid google account",
                "invalid facebook token",
                "invalid apple account" -> 2131889392
                "this phone is already bound to your account" -> 2131889351
                "this phone is already bound to another account",
                "this phone is already bound" -> 2131889352
                "mobile is required",
                "invalid phone number",
                "please enter your phone number" -> 2131888727
                "this phone is not bound to the account",
                "phone is not bound" -> 2131889409
                "this facebook account is already linked",
                "this facebook account is already linked to another account" -> 2131889349
                "this google account is already linked",
                "this google account is already linked to another account" -> 2131889350
                "this apple account is already linked to another account" -> 2131889348
                "cannot unlink the last login method" -> 2131889454
                "password_change_rate_limited" -> 2131888690
                "password is too short" -> 2131889407
                "old_phone_not_verified" -> 2131889394
                "the password is wrong, please re-enter the password" -> 2131889396
                "too many requests. please try again later",
                "sending too fast" -> 2131889395
                else -> null
            }
        }

        @JvmStatic
        fun <A, B> pairOf(a: A, b: B): Pair<A, B> = Pair(a, b)

        /** Suspends until [lifecycle] has reached at least STARTED. */
        @JvmStatic
        suspend fun awaitStarted(lifecycle: androidx.lifecycle.Lifecycle) {
            // Returning early avoids registering an observer when the state is already STARTED or
            // RESUMED.
            if (lifecycle.currentState >= androidx.lifecycle.Lifecycle.State.STARTED) return
            var observer: androidx.lifecycle.LifecycleObserver? = null
            try {
                // A newly added observer receives events up to the current state right away, so a
                // lifecycle that reaches STARTED between the check and addObserver still resumes
                // the coroutine; isActive stops a second resume on later events such as ON_RESUME
                // and any resume after cancellation.
                suspendCancellableCoroutine<Unit> { continuation ->
                    val startedObserver = androidx.lifecycle.LifecycleEventObserver { source, _ ->
                        if (source.lifecycle.currentState >= androidx.lifecycle.Lifecycle.State.STARTED && continuation.isActive) {
                            continuation.resumeWith(Result.success(Unit))
                        }
                    }
                    observer = startedObserver
                    lifecycle.addObserver(startedObserver)
                }
            } finally {
                // The observer is removed after resuming and also on cancellation; if the
                // lifecycle is destroyed first, the coroutine stays suspended until cancelled.
                // Lifecycle registries expect these calls on the main thread.
                observer?.let { lifecycle.removeObserver(it) }
            }
        }

        /** Localized text for an API error, falling back to the server's message. */
        @JvmStatic
        fun describeApiError(context: Context, apiError: BanStatus?): String? {
            // Checks run in a fixed order and the first match wins: account status codes, voice
            // room codes, card game errors, toErrorStringRes, BffErrorTable, account limit texts,
            // then the server message.
            apiError ?: return null

            val code = apiError.code?.trim().orEmpty()
            val raw = apiError.message?.trim().orEmpty()

            // ACCOUNT_DISABLED always uses its own string; for bans, a permanent flag or a missing
            // or non-positive banUntil selects the open-ended text, otherwise the end time is
            // shown.
            if (code == "ACCOUNT_DISABLED" || code == "ACCOUNT_BANNED") {
                val baseMessage = when {
                    code == "ACCOUNT_DISABLED" -> context.getString(2131886146)
                    apiError.permanent || (apiError.banUntil ?: 0L) <= 0L -> context.getString(2131886144)
                    else -> {
                        // banUntil is in seconds and Date takes milliseconds, hence the × 1000;
                        // the time is formatted with a medium date and short time in the app's
                        // locale.
                        val banUntil = (apiError.banUntil ?: 0L) * 1000L
                        val formatted = DateFormat.getDateTimeInstance(
                            DateFormat.MEDIUM,
                            DateFormat.SHORT,
                            LocaleUtil.getAppLocale(context),
                        ).format(Date(banUntil))
                        context.getString(2131886145, formatted)
                    }
                }
                // When a localized report reason exists it goes on a second line below the ban
                // text.
                ImageLoaderHolder.getReportReasonText(context, apiError.reasonCode)?.let { localizedReason ->
                    val reasonPrefix = context.getString(2131886193, localizedReason)
                    return "$baseMessage\n$reasonPrefix"
                }
                return baseMessage
            }

            if (code == "VOICE_BATTLE_BLOCKED_BY_LUDO") return context.getString(2131889866)
            if (code == "VOICE_LUDO_BLOCKED_BY_BATTLE") return context.getString(2131890147)
            // This case accepts either the code or the message text; code checks are exact, while
            // message checks ignore case.
            if (code == "VOICE_ROOM_GAME_ALREADY_RUNNING" || raw.equals("room_has_active_game_mode", ignoreCase = true)) {
                return context.getString(2131890209)
            }
            if (raw.equals("lucky_gift_games_locked", ignoreCase = true)) {
                return context.getString(2131890042)
            }
            if (code == "VOICE_SEAT_INVITE_TARGET_IN_LUDO") return context.getString(2131890294)
            if (code == "VOICE_SEAT_INVITE_ACCEPT_BLOCKED_BY_LUDO") return context.getString(2131890288)
            if (code == "VOICE_ROOM_PASSWORD_NEW_ACCOUNT") return context.getString(2131890096)

            // raw is already trimmed; lowercasing lets codes in any case match the card game
            // table.
            val normalized = raw.trim().lowercase(Locale.ROOT)
            // Card game move errors
            val gameResId = when (normalized) {
                "advance_not_allowed", "only_session_host_can_advance" -> 2131890333
                "illegal_trex_play", "illegal_card_for_current_trick" -> 2131890336
                "not_players_turn" -> 2131890337
                "card_not_in_hand" -> 2131890335
                "pass_not_allowed_in_trick_contract", "cannot_pass_when_legal_play_exists" -> 2131890334
                else -> null
            }
            if (gameResId != null) return context.getString(gameResId)

            // toErrorStringRes lowercases on its own, while BffErrorTable receives the trimmed
            // message as is.
            val mapped = toErrorStringRes(raw)
            if (mapped != null) return context.getString(mapped)

            val bffResId = BffErrorTable.errorMessageRes(raw)
            if (bffResId != null) return context.getString(bffResId)

            // Account limit rejections sent as English-only text.
            when (raw.lowercase(Locale.ROOT)) {
                "this device has reached the maximum number of accounts." ->
                    return context.getString(2131886151)
                "verification code error" ->
                    return context.getString(2131886153)
                "too many new accounts on this network. please try again later." ->
                    return context.getString(2131886152)
            }

            // The last fallback returns the server message untrimmed; a missing or blank message
            // yields null.
            val message = apiError.message
            if (message != null && message.isNotBlank()) return message
            return null
        }

        /**
         * Builds the message for an out-of-range position. Example: index 5, size 3, desc "index"
         * gives "index (5) must not be greater than size (3)"; a negative index is reported before
         * size is checked, and a negative size throws IllegalArgumentException instead of
         * returning.
         */
        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return com.google.common.base.Strings.lenientFormat("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return com.google.common.base.Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        /**
         * Nothing is sent unless both roomId and sessionGeneration are positive. The state travels
         * as its enum name, so renaming a VoiceNotificationState constant changes what the service
         * receives; startService failures are swallowed.
         */
        @JvmStatic
        fun updateVoiceNotification(
            context: Context,
            roomId: Int,
            sessionGeneration: Int,
            state: VoiceNotificationState,
        ) {
            if (roomId > 0 && sessionGeneration > 0) {
                val applicationContext = context.applicationContext
                val intent = Intent(applicationContext, VoiceForegroundService::class.java)
                intent.action = "com.solvifen.app.voice.UPDATE_NOTIFICATION"
                intent.putExtra("extra_room_id", roomId)
                intent.putExtra("extra_session_generation", sessionGeneration)
                intent.putExtra("extra_notification_state", state.name)
                runCatching { applicationContext.startService(intent) }
            }
        }

        /** Whether notifications are enabled, the channel isn't blocked and, on API 33+, permitted. */
        @JvmStatic
        fun areNotificationsVisible(context: Context): Boolean {
            // Visible only when all three conditions hold. If areNotificationsEnabled throws, the
            // default true lets the other checks decide, and a channel that can't be read or
            // doesn't exist counts as not blocked.
            val manager = androidx.core.app.NotificationManagerCompat.from(context)
            val enabled = runCatching { manager.areNotificationsEnabled() }.getOrDefault(true)
            if (enabled) {
                val channel = runCatching { manager.getNotificationChannelCompat(VoiceForegroundService.CHANNEL_ID) }.getOrNull()
                // Importance 0 is IMPORTANCE_NONE, a channel the user blocked; a
                // checkSelfPermission result of 0 is PERMISSION_GRANTED, and from API 33 posting
                // needs that runtime permission.
                if ((channel == null || channel.importance != 0) &&
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                        androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == 0)
                ) {
                    return true
                }
            }
            return false
        }

        /** Height for [width] at a 1.4 ratio, rounded to a whole number. */
        @JvmStatic
        fun scaledHeight(width: Float): Float {
            // Adding 0.5 before floor rounds halves up: width 100 gives 140.5 and then 140, width
            // 10.3 gives 14.92 and then 14.
            return floor(width * 1.4f + 0.5f)
        }

        /**
         * The template is formatted only on failure; lenientFormat replaces %s with value, so
         * "count (%s) must be positive" with -1 gives "count (-1) must be positive".
         */
        @JvmStatic
        fun checkArgument(value: Long, template: String, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(com.google.common.base.Strings.lenientFormat(template, value))
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // Valid element indexes run from 0 to size - 1. Index 3 with size 3 gives "index (3)
            // must be less than size (3)"; a negative size with a non-negative index throws
            // IllegalArgumentException rather than IndexOutOfBoundsException.
            if (index >= 0 && index < size) return
            val message = if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                com.google.common.base.Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                com.google.common.base.Strings.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Throws NullPointerException with the given message for null; the reference is not
         * returned.
         */
        @JvmStatic
        fun checkNotNull(reference: Any?, message: String) {
            if (reference == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // Unlike checkElementIndex, index == size is allowed, because a position may sit just
            // after the last element.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // A valid range satisfies 0 <= start <= end <= size. The message blames start first,
            // then end, and only then their order: start 2, end 1, size 5 gives "end index (1)
            // must not be less than start index (2)".
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start < 0 || start > size) {
                        badPositionIndex(start, size, "start index")
                    } else if (end < 0 || end > size) {
                        badPositionIndex(end, size, "end index")
                    } else {
                        com.google.common.base.Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                    },
                )
            }
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts radixes 2 through 36, the range Character.digit supports; 1 or 37 fails with
            // the range printed as "2..36".
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }

        /** Closes [closeable], adding a close failure to [cause] as suppressed when there is one. */
        @JvmStatic
        fun closeFinally(closeable: AutoCloseable?, cause: Throwable?) {
            if (closeable != null) {
                // Without a pending cause, a close failure propagates normally; with one, it is
                // attached as suppressed so the original exception stays the one thrown. A null
                // closeable is ignored.
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    cause.addSuppressed(closeException)
                }
            }
        }

        /**
         * getColor takes a color resource id, not a color value, and throws
         * Resources.NotFoundException for an unknown id. Gravity centers the lines, while
         * textAlignment and the locale text direction set centering and direction through the
         * view's text attributes.
         */
        @JvmStatic
        fun createCenteredText(
            context: Context,
            text: String?,
            sizeSp: Float,
            colorRes: Int,
            bold: Boolean,
        ): TextView {
            val view = TextView(context)
            view.text = text
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            view.setTextColor(context.getColor(colorRes))
            if (bold) {
                view.typeface = Typeface.DEFAULT_BOLD
            }
            view.gravity = Gravity.CENTER_HORIZONTAL
            view.textAlignment = View.TEXT_ALIGNMENT_CENTER
            view.textDirection = View.TEXT_DIRECTION_LOCALE
            return view
        }

        /**
         * Full-width, wrap-height params for a LinearLayout child. The dp margin is scaled by
         * display density and truncated: 3 dp at density 2.625 is 7.875 and becomes 7 px.
         */
        @JvmStatic
        fun topMarginParams(resources: Resources, marginDp: Int): LinearLayout.LayoutParams {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp.toFloat(), resources.displayMetrics).toInt()
            return params
        }

        @JvmStatic
        fun logToCrashlytics(message: String) {
            // Empty messages are dropped and Crashlytics errors are swallowed, so callers can log
            // from any path without a try block.
            if (message.isNotEmpty()) {
                runCatching { FirebaseCrashlytics.getInstance().log(message) }
            }
        }

        /**
         * Decodes pairs of hex digits, upper or lower case, into bytes: "0aFF" gives 0x0A and
         * 0xFF, stored as -1. An odd length or a non-hex character throws
         * IllegalArgumentException; Character.digit also accepts some non-ASCII digit forms such
         * as fullwidth ones.
         */
        @JvmStatic
        fun hexToBytes(hex: String): ByteArray {
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Expected a string of even length")
            }
            val size = hex.length / 2
            val bytes = ByteArray(size)
            for (i in 0 until size) {
                val offset = i * 2
                val high = Character.digit(hex[offset], 16)
                val low = Character.digit(hex[offset + 1], 16)
                if (high == -1 || low == -1) {
                    throw IllegalArgumentException("input is not hexadecimal")
                }
                // high * 16 + low lies in 0..255; toByte stores values above 127 as negatives,
                // which bytesToHex masks back.
                bytes[i] = (high * 16 + low).toByte()
            }
            return bytes
        }

        /** Guesses a cached file's format from its first bytes. */
        @JvmStatic
        fun detectFileFormat(file: File?): String {
            // "no_cache" for a null file and "empty_cache" for one that is absent or zero-length;
            // every read error becomes "unknown".
            if (file == null) return "no_cache"
            if (!file.exists() || file.length() <= 0L) return "empty_cache"
            return try {
                FileInputStream(file).use { stream ->
                    val header = ByteArray(16)
                    // One read may return fewer than 16 bytes, so each check states the count it
                    // needs, and fewer than 4 bytes is always "unknown"; checks run in order and
                    // the first match wins.
                    val read = stream.read(header)
                    val first = header[0].toInt() and 0xff
                    when {
                        read < 4 -> "unknown"
                        // Bytes are compared as signed values, so the first PNG byte appears as
                        // -119; the mp4 check looks at bytes 4 to 7 rather than at the start.
                        read >= 8 && header[0].toInt() == -119 && header[1].toInt() == 80 &&
                            header[2].toInt() == 78 && header[3].toInt() == 71 -> "png"
                        read >= 4 && header[0].toInt() == 71 && header[1].toInt() == 73 &&
                            header[2].toInt() == 70 -> "gif"
                        read >= 8 && header[4].toInt() == 102 && header[5].toInt() == 116 &&
                            header[6].toInt() == 121 && header[7].toInt() == 112 -> "mp4"
                        read >= 2 && header[0].toInt() == 80 && header[1].toInt() == 75 -> "zip"
                        // The zlib test needs first byte 120 and a 16-bit header divisible by 31:
                        // bytes 120 and 156 give 120 × 256 + 156 = 30876 = 31 × 996, so they
                        // match.
                        read >= 2 && first == 120 &&
                            ((header[1].toInt() and 0xff) or (first shl 8)) % 31 == 0 -> "zlib"
                        else -> "unknown"
                    }
                }
            } catch (e: Exception) {
                "unknown"
            }
        }

        /**
         * Character.digit with radix 10 accepts any Unicode decimal digit, so an Arabic-Indic
         * digit also returns its value; anything else throws IllegalArgumentException.
         */
        @JvmStatic
        fun decimalDigitValue(ch: Char): Int {
            val digit = Character.digit(ch.code, 10)
            if (digit < 0) {
                throw IllegalArgumentException("Char $ch is not a decimal digit")
            }
            return digit
        }

        /**
         * Unknown states, including 0, return the four-letter string "null", not a null reference.
         */
        @JvmStatic
        fun stateName(state: Int): String {
            return when (state) {
                1 -> "UNDEFINED"
                2 -> "NORMAL"
                3 -> "PAUSE"
                4 -> "HANG_UP"
                else -> "null"
            }
        }

        @JvmStatic
        fun concat(first: String, second: String): String {
            return first + second
        }

        /**
         * Emits two lowercase hex digits per byte; masking with 0xff turns a byte of -1 into 255
         * and then "ff". hexToBytes reverses the conversion.
         */
        @JvmStatic
        fun bytesToHex(bytes: ByteArray): String {
            val builder = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                val value = b.toInt() and 0xff
                builder.append("0123456789abcdef"[value / 16])
                builder.append("0123456789abcdef"[value % 16])
            }
            return builder.toString()
        }

        /**
         * Installer failures are swallowed so starting the voice service never fails on tracker
         * setup.
         */
        @JvmStatic
        fun installForegroundTracker(context: Context) {
            runCatching { ForegroundTrackerInstaller.install(context) }
        }

        /**
         * Follows the same rules as Kotlin's Char.equals with ignoreCase: after the upper-case
         * comparison, the lower case of both upper forms is compared too, which catches characters
         * whose upper-case forms differ but fold to the same lower case.
         */
        @JvmStatic
        fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) return true
            if (!ignoreCase) return false
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            return upperFirst == upperSecond ||
                Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        /**
         * Returns the trimmed BanStatus message of an HttpException, or null. Because
         * parseApiError falls back to the raw body or to the detail JSON, the result can be JSON
         * text rather than a readable sentence.
         */
        @JvmStatic
        fun apiErrorMessage(e: Throwable): String? {
            return parseHttpException(e)?.message?.trim()?.takeIf { it.isNotBlank() }
        }

        /**
         * Foreground service type for the voice service: none before API 29, media playback
         * plus microphone for broadcasters on API 30+, otherwise media playback.
         */
        @JvmStatic
        fun getForegroundServiceType(sdkInt: Int, isBroadcaster: Boolean): Int {
            // Below Q, 0 means no type is declared. Example: sdkInt 29 with a broadcaster gets
            // media playback only, while sdkInt 30 gets microphone and media playback combined in
            // one bit mask.
            if (sdkInt < Build.VERSION_CODES.Q) return 0
            return if (isBroadcaster && sdkInt >= Build.VERSION_CODES.R) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            } else {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            }
        } // end fun getForegroundServiceType
    }
}
