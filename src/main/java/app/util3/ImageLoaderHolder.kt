/*
 * Holds a shared, thread-visible image loader slot and a companion object of stateless helpers.
 * The helpers cover zipping a file tree, combining coroutine contexts, looking up report reasons,
 * turning HTTP error bodies into GameException, building unit-sized Path shapes, ASCII case work,
 * bounds checks and a tagged Parcel writer. Each tagged Parcel write calls beginParcelHeader,
 * writes its payload and then calls finishParcelHeader to back-fill the payload length.
 * buildChatMessage merges a sender profile cache, room roles and the current user's stored bubble
 * settings into one LantaRenChatItem. On the instance side, subclasses supply avatar, name and
 * user id, and may override title, subtitle and level, which have empty defaults.
 */
package app.util3

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Path
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.sqlite.SQLiteConnection
import app.agency.DateFormats
import app.cardgame3.GameException
import app.bootstrap.ChatSyncer
import app.callbacks2.Badge
import app.callbacks2.SystemInboxActivity
import app.callbacks2.NotificationCard
import app.callbacks2.NotificationTone
import app.callbacks2.Row
import app.callbacks2.Text
import androidx.room.util.TableInfo
import coil.ImageLoader
import app.session2.UserSession
import app.settings.ui.PasswordInput
import app.text.NicknameFormatter
import app.lantaren.chat.FloorIncrementOperator
import app.lantaren.chat.GiftChatPayload
import app.lantaren.chat.IdGenerator
import app.lantaren.chat.LantaRenChatItem
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.NameStyleDto
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Base for items that expose a user identity; its companion helpers do not read or write instance
 * state.
 */
abstract class ImageLoaderHolder {
    companion object {
        /**
         * Volatile so a loader assigned on one thread is seen by readers on others; it stays null
         * until some caller assigns it.
         */
        @Volatile
        var imageLoader: ImageLoader? = null

        /**
         * Recursive walk: a file becomes one entry named parentName, and a directory becomes an
         * entry ending in '/' followed by its children named parentName + "/" + child name.
         */
        @Throws(IOException::class)
        fun addFileToZip(
            file: File,
            parentName: String,
            zipOutputStream: ZipOutputStream
        ) {
            // Hidden files and hidden directories, with everything under them, are left out of the
            // archive.
            if (file.isHidden) {
                return
            }
            if (!file.isDirectory) {
                val fileInputStream = FileInputStream(file)
                zipOutputStream.putNextEntry(ZipEntry(parentName))
                // Copies in 1 KB chunks until read returns a negative count at end of stream; a
                // zero-length file yields an entry with no data.
                val bArr = ByteArray(1024)
                while (true) {
                    val read: Int = fileInputStream.read(bArr)
                    if (read < 0) {
                        break
                    }
                    zipOutputStream.write(bArr, 0, read)
                }
                fileInputStream.close()
                return
            }
            // The trailing slash marks the entry as a directory, and no slash is doubled if
            // parentName already ends with one.
            zipOutputStream.putNextEntry(ZipEntry(if (parentName.endsWith("/")) parentName else "$parentName/"))
            zipOutputStream.closeEntry()
            // listFiles can return null, for example when the directory cannot be read; that case
            // writes only the directory entry.
            val listFiles = file.listFiles()
            if (listFiles != null) {
                for (file2 in listFiles) {
                    val sb2 = StringBuilder()
                    sb2.append(parentName)
                    sb2.append("/")
                    sb2.append(file2.name)
                    addFileToZip(file2, sb2.toString(), zipOutputStream)
                }
            }
        }

        /**
         * Folds the receiver's elements onto element, so element comes first and any element in
         * context with the same key replaces it, following CoroutineContext.plus semantics. An
         * empty context returns element unchanged.
         */
        fun plusContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
            return if (context === EmptyCoroutineContext) element else context.fold(element as CoroutineContext) { acc, item ->
                acc.plus(item)
            }
        }

        /**
         * Matching ignores surrounding spaces and case under the root locale, so " Spam " resolves
         * to the spam string. Null and blank input return null, and any other unknown code falls
         * back to one fixed string resource.
         */
        fun getReportReasonText(context: Context, str: String?): String? {
            val lowerCase2: String? = if (str != null) {
                str.trim().lowercase(Locale.ROOT)
            } else null
            val intValue: Int = when (lowerCase2) {
                null -> return null
                "abusive_language" -> R.string.report_reason_abusive_language
                "cheating" -> R.string.report_reason_cheating
                "harassment" -> R.string.report_reason_harassment
                "hate" -> R.string.report_reason_hate
                "illegal" -> R.string.report_reason_illegal
                "impersonation" -> R.string.report_reason_impersonation
                "inappropriate_profile" -> R.string.report_reason_inappropriate_profile
                "multiple_accounts" -> R.string.report_reason_multiple_accounts
                "payment_abuse" -> R.string.report_reason_payment_abuse
                "promotion" -> R.string.report_reason_promotion
                "scam" -> R.string.report_reason_scam
                "sexual" -> R.string.report_reason_sexual
                "spam" -> R.string.report_reason_spam
                "underage" -> R.string.report_reason_underage
                "violence" -> R.string.report_reason_violence
                "" -> return null
                else -> 2131886213
            }
            return context.getString(intValue)
        }

        /**
         * Yields null whenever the throwable is not an HttpException, the body cannot be read or
         * is blank, or the body is not a JSON object. A GameException passes through unchanged.
         */
        fun parseApiError(th: Throwable): GameException? {
            if (th is GameException) {
                return th
            }
            val httpException = th as? HttpException ?: return null
            // runCatching turns any failure while reading the error body into null rather than
            // letting it escape.
            val message: String? = runCatching { httpException.response()?.errorBody()?.string() }.getOrNull()
            if (message == null || message.isBlank()) {
                return null
            }
            val jSONObject: JSONObject = runCatching { JSONObject(message) }.getOrNull() ?: return null
            // A nested "detail" object is used when present; otherwise the top-level object is
            // read directly.
            val json: JSONObject = jSONObject.optJSONObject("detail") ?: jSONObject
            // The code comes from "code" in the chosen object. Failing that, it falls back to a
            // top-level "detail" that is a non-blank string, so {"detail":"busy"} gives code
            // "busy" with no opening time.
            val str: String = json.optString("code").takeIf { !it.isBlank() }
                ?: jSONObject.optString("detail").takeIf { jSONObject.opt("detail") is String && !it.isBlank() }
                ?: return null
            val obj: String = str.trim()
            if (json.has("revision") && !json.isNull("revision")) {
                json.optLong("revision")
            }
            // The HTTP status, the trimmed code and an optional "opens_at_ms" long are passed on;
            // a missing or JSON-null opens_at_ms becomes null.
            return GameException(
                httpException.code(),
                obj,
                if (json.has("opens_at_ms") && !json.isNull("opens_at_ms")) json.optLong("opens_at_ms") else null
            )
        }

        /**
         * Values are read as x,y pairs. The first pair starts the path, each later pair adds a
         * straight edge, and close joins back to the start. At least one pair is needed, and the
         * count must be even.
         */
        fun createPolygonFromPoints(vararg floatArray: Float): Path {
            val path: Path = Path()
            path.moveTo(floatArray[0], floatArray[1])
            for (i in 2 until floatArray.size step 2) {
                path.lineTo(floatArray[i], floatArray[i + 1])
            }
            path.close()
            return path
        }

        /**
         * Returns the element only when its own key matches, otherwise null.
         */
        fun getContextElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            return if (element.key == key) element else null
        }

        /**
         * Removing the element's own key leaves an empty context; any other key leaves the element
         * as is.
         */
        fun minusContextKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            return if (element.key == key) EmptyCoroutineContext else element
        }

        /**
         * Maps each thread-safety mode to the matching stdlib lazy; SYNCHRONIZED uses the default
         * overload, which has the same behaviour.
         */
        fun createLazy(
            mode: LazyThreadSafetyMode,
            initializer: () -> Any?
        ): Lazy<Any?> {
            return when (mode) {
                LazyThreadSafetyMode.SYNCHRONIZED -> lazy(initializer)
                LazyThreadSafetyMode.PUBLICATION -> lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
                LazyThreadSafetyMode.NONE -> lazy(LazyThreadSafetyMode.NONE, initializer)
            }
        }

        /**
         * Wraps key in double quotes and percent-encodes only LF, CR and the quote itself, so a"b
         * becomes "a%22b". All other characters, including backslashes, are copied unchanged.
         */
        fun appendQuotedString(key: String, builder: StringBuilder) {
            builder.append('"')
            for (i in 0 until key.length) {
                val charAt = key[i]
                when (charAt) {
                    '\n' -> builder.append("%0A")
                    '\r' -> builder.append("%0D")
                    '"' -> builder.append("%22")
                    else -> builder.append(charAt)
                }
            }
            builder.append('"')
        }

        /**
         * The first proof ordinal needs a code of at least 4 characters, the second a non-blank
         * current password, and any other ordinal throws. The new password must then be at least 6
         * characters after trimming and equal the confirmation; "  abc  " fails with a trimmed
         * length of 3.
         */
        fun isValidInput(passwordInput: PasswordInput): Boolean {
            when (passwordInput.proof.ordinal) {
                0 -> if (passwordInput.code.length < 4) return false
                1 -> if (passwordInput.currentPassword.isBlank()) return false
                else -> throw NoWhenBranchMatchedException()
            }
            val password = passwordInput.newPassword
            return password.trim().length >= 6 && password.length > 0 && password == passwordInput.confirmPassword
        }

        /**
         * Sends a relative "path" extra and always hides the native header, unlike the overload
         * below that takes a full "url" and a header flag.
         */
        fun createWebIntent(context: Context, title: String, path: String): Intent {
            val intent: Intent = Intent(context, H5WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("path", path)
            intent.putExtra("show_native_header", false)
            return intent
        }

        fun createWebIntentWithHeader(context: Context, title: String, url: String, showHeader: Boolean): Intent {
            val intent: Intent = Intent(context, H5WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("show_native_header", showHeader)
            return intent
        }

        /**
         * Vertices lie on a circle of radius 0.5 around the origin. They start at -0.5 on the y
         * axis, the top on a y-down canvas, and step evenly clockwise. For sides = 3 the angles
         * are -90°, 30° and 150°. A sides value of zero or less gives an empty path.
         */
        fun createPolygonPath(sides: Int): Path {
            val path: Path = Path()
            for (i in 0 until sides) {
                val radians = -1.5707963267948966 + i * 6.283185307179586 / sides.toDouble()
                val x = (Math.cos(radians) * 0.5).toFloat()
                val y = (Math.sin(radians) * 0.5).toFloat()
                if (i == 0) {
                    path.moveTo(x, y)
                } else {
                    path.lineTo(x, y)
                }
            }
            path.close()
            return path
        }

        /**
         * Reads groups of four values (cx, cy, rx, ry) and adds one clockwise ellipse per group. A
         * size that is not a multiple of four makes the last group index past the end and throw.
         */
        fun createOvalsPath(vararg ovals: Float): Path {
            val path: Path = Path()
            for (i2 in ovals.indices step 4) {
                val rx = ovals[i2 + 2]
                val ry = ovals[i2 + 3]
                val cx = ovals[i2]
                val cy = ovals[i2 + 1]
                path.addOval(cx - rx, cy - ry, cx + rx, cy + ry, Path.Direction.CW)
            }
            return path
        }

        /**
         * Draws 2 × points vertices that alternate between radius 0.5 (even index, the tips) and
         * innerRatio, each step being half the tip spacing. For points = 5 there are 10 vertices
         * 36° apart, starting at the top.
         */
        fun createStarPath(innerRatio: Float, points: Int): Path {
            val path: Path = Path()
            val total = points * 2
            for (i in 0 until total) {
                val r = if (i % 2 == 0) 0.5f else innerRatio
                val angle = -1.5707963267948966 + i * 3.141592653589793 / points.toDouble()
                val x = (Math.cos(angle) * r).toFloat()
                val y = (Math.sin(angle) * r).toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            return path
        }

        fun buildChatMessage(
            context: Context,
            fromUserId: Int,
            currentUserId: Int,
            roomOwnerUserId: Int?,
            roomModeratorUserIds: Set<Int>,
            text: String?,
            senderProfileImage: String?,
            fallbackName: String?,
            fallbackHeadImage: String?,
            userCache: AudienceUserProfileDto?,
            senderNickname: String?,
            giftCount: Int,
            giftName: String?,
            giftLevel: Int?,
            hideIdentity: Boolean
        ): LantaRenChatItem {
            // A sender counts as the current user only with a positive id that equals
            // currentUserId, so ids of 0 or below never match.
            val isCurrentUser: Boolean = fromUserId > 0 && fromUserId == currentUserId
            // Hiding identity drops the cached profile entirely, so every cache-derived field
            // below falls back to null, 0 or false.
            val cache: AudienceUserProfileDto? = if (hideIdentity) null else userCache
            // Nickname order: hidden identity uses text. Otherwise the cache nick_name is used,
            // and without one the current user gets fallbackName while anyone else gets text.
            val displayNickName: String? = if (hideIdentity) text else if (cache == null || cache.nick_name == null) if (isCurrentUser) fallbackName else text else cache.nick_name
            val formattedPrefix: String? = if (displayNickName != null) NicknameFormatter.decodeText(displayNickName) else null
            // An explicit senderProfileImage always wins. Otherwise the normalized cache
            // head_image is used, and without one the current user gets fallbackHeadImage while
            // others get null.
            val displayHead: String? = if (hideIdentity) senderProfileImage else if (senderProfileImage != null) senderProfileImage else {
                val h: String? = if (cache != null) cache.head_image else null
                val normalized: String? = if (h != null) AppUtils.normalizeMediaUrl(h) else null
                if (normalized == null) if (isCurrentUser) fallbackHeadImage else null else normalized
            }

            // Room owner/moderator flags
            val isRoomOwner: Boolean = fromUserId > 0 && roomOwnerUserId != null && fromUserId == roomOwnerUserId
            // The owner is never also flagged as a moderator, because the owner id is excluded
            // before the moderator set is checked.
            val isRoomModerator: Boolean = fromUserId > 0 && (roomOwnerUserId == null || fromUserId != roomOwnerUserId) && roomModeratorUserIds.contains(fromUserId)
            val isGlobalAdmin: Boolean = cache != null && cache.is_admin
            val userLevel: Int = if (cache != null) cache.user_level else 0
            val receiverLevel: Int = if (cache != null) cache.receiver_level else 0
            val sex: Int = if (cache != null) cache.sex else 0
            val birthday: String? = cache?.birthday
            val vipBadge: String? = cache?.vip_icon
            val nobleLevel: Int = cache?.noble_level ?: 0
            val vipNameColor: String? = cache?.vip_name_color
            val nameStyle: NameStyleDto? = cache?.name_style
            val dailyTopRank: Int = cache?.daily_top_rank ?: 0
            // The item is anonymous when identity is hidden here or when the cached profile marks
            // the sender mysterious in the room.
            val isAnonymous: Boolean = hideIdentity || cache?.is_mysterious_in_room == true

            val prefs = UserSession.instance
            // Bubble image, text colour, cap insets and corner images come from the current user's
            // stored profile prefs. Other senders get null URLs and zero caps. A stored text
            // colour that is blank after trimming becomes null.
            val chatBubbleUrl: String? = if (isCurrentUser) AppUtils.normalizeMediaUrl(prefs.getProfilePrefs(context).getString("chat_bubble_img", null)) else null
            val chatBubbleTextColor: String? = if (isCurrentUser) prefs.getProfilePrefs(context).getString("chat_bubble_text_color", null)?.let { raw -> raw.trim() }?.takeIf { it.isNotBlank() } else null
            val chatBubbleCapLeft: Int = if (isCurrentUser) prefs.getProfilePrefs(context).getInt("chat_bubble_cap_left", 0) else 0
            val chatBubbleCapTop: Int = if (isCurrentUser) prefs.getProfilePrefs(context).getInt("chat_bubble_cap_top", 0) else 0
            val chatBubbleCapRight: Int = if (isCurrentUser) prefs.getProfilePrefs(context).getInt("chat_bubble_cap_right", 0) else 0
            val chatBubbleCapBottom: Int = if (isCurrentUser) prefs.getProfilePrefs(context).getInt("chat_bubble_cap_bottom", 0) else 0
            val chatBubbleCornerTlUrl: String? = if (isCurrentUser) AppUtils.normalizeMediaUrl(prefs.getProfilePrefs(context).getString("chat_bubble_corner_tl", null)) else null
            val chatBubbleCornerTrUrl: String? = if (isCurrentUser) AppUtils.normalizeMediaUrl(prefs.getProfilePrefs(context).getString("chat_bubble_corner_tr", null)) else null
            val chatBubbleCornerBlUrl: String? = if (isCurrentUser) AppUtils.normalizeMediaUrl(prefs.getProfilePrefs(context).getString("chat_bubble_corner_bl", null)) else null
            val chatBubbleCornerBrUrl: String? = if (isCurrentUser) AppUtils.normalizeMediaUrl(prefs.getProfilePrefs(context).getString("chat_bubble_corner_br", null)) else null

            val currentTimeMillis = System.currentTimeMillis()
            // The id is produced atomically from the shared counter, with an operator built from
            // the current time. createdAtMillis below reads the clock again, so the two times can
            // differ slightly.
            val id = IdGenerator.idCounter.updateAndGet(FloorIncrementOperator(currentTimeMillis))
            // Non-positive sender ids produce no server id.
            val serverId: Int? = if (fromUserId > 0) fromUserId else null
            val createdAtMillis = System.currentTimeMillis()
            // The gift name goes through the same decoder as the nickname, while senderNickname is
            // passed on as given.
            val giftPayload = GiftChatPayload(giftCount, senderNickname, NicknameFormatter.decodeText(giftName), giftLevel)

            // The remaining constructor parameters keep their defaults.
            return LantaRenChatItem(
                id,
                serverId,
                formattedPrefix,
                displayHead,
                "",
                false,
                isCurrentUser,
                createdAtMillis,
                isAnonymous,
                isRoomOwner,
                isRoomModerator,
                isGlobalAdmin,
                userLevel,
                receiverLevel,
                sex,
                birthday,
                vipBadge,
                nobleLevel,
                dailyTopRank,
                vipNameColor,
                nameStyle,
                chatBubbleUrl,
                chatBubbleTextColor,
                chatBubbleCapLeft,
                chatBubbleCapTop,
                chatBubbleCapRight,
                chatBubbleCapBottom,
                chatBubbleCornerTlUrl,
                chatBubbleCornerTrUrl,
                chatBubbleCornerBlUrl,
                chatBubbleCornerBrUrl,
                clientMsgId = null,
                gift = giftPayload,
                luckyWin = null
            )
        }

        /**
         * Scans for the first 'A'–'Z' and only then copies the chars, so a string without
         * uppercase ASCII is returned as the same instance. Flipping bit 0x20 turns 'A' (65) into
         * 'a' (97). Characters outside ASCII are left as they are.
         */
        fun toLowerCaseAscii(name: String): String {
            val length = name.length
            var i = 0
            while (i < length) {
                val charAt = name[i]
                if (charAt >= 'A' && charAt <= 'Z') {
                    val chars = name.toCharArray()
                    while (i < length) {
                        val c = chars[i]
                        if (c >= 'A' && c <= 'Z') {
                            chars[i] = (c.code xor 0x20).toChar()
                        }
                        i++
                    }
                    return String(chars)
                }
                i++
            }
            return name
        }

        /**
         * Mirror of toLowerCaseAscii: only 'a'–'z' are flipped with 0x20, and the input instance
         * is returned when nothing changes.
         */
        fun toUpperCaseAscii(s: String): String {
            val length = s.length
            var i = 0
            while (i < length) {
                val charAt = s[i]
                if (charAt >= 'a' && charAt <= 'z') {
                    val chars = s.toCharArray()
                    while (i < length) {
                        val c = chars[i]
                        if (c >= 'a' && c <= 'z') {
                            chars[i] = (c.code xor 0x20).toChar()
                        }
                        i++
                    }
                    return String(chars)
                }
                i++
            }
            return s
        }

        /**
         * Passes silently when 0 <= index < size. A negative index is reported first. A
         * non-negative index with a negative size throws IllegalArgumentException. checkIndex(5,
         * 3) reports "index (5) must be less than size (3)".
         */
        fun checkIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = "index ($index) must be less than size ($size)"
            } else {
                message = "index ($index) must not be negative"
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Valid when 0 <= start <= end <= size. The message blames start first, then end, and only
         * then their order, so (2, 1, 5) reports that end is less than start.
         */
        fun checkRangeBounds(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start !in 0..size) outOfBoundsMessage(
                        start,
                        size,
                        "start index"
                    )
                    else if (end !in 0..size) outOfBoundsMessage(end, size, "end index")
                    else "end index ($end) must not be less than start index ($start)"
                )
            }
        }

        /**
         * Throws instead of returning when the index is non-negative but size is negative.
         */
        fun outOfBoundsMessage(index: Int, size: Int, indexDesc: String): String = when {
            index < 0 -> "$indexDesc ($index) must not be negative"
            size < 0 -> throw IllegalArgumentException("negative size: $size")
            else -> "$indexDesc ($index) must not be greater than size ($size)"
        }

        /**
         * Writes the tag with its upper 16 bits all set, then a zero placeholder for the length.
         * It returns the position just after the placeholder, which must be handed to
         * finishParcelHeader.
         */
        fun beginParcelHeader(parcel: Parcel, tag: Int): Int {
            parcel.writeInt(tag or 0xffff0000.toInt())
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        /**
         * Null values are skipped entirely, so no header is written and the field is absent from
         * the parcel.
         */
        fun writeParcelableField(parcel: Parcel, tag: Int, value: Parcelable?, flags: Int) {
            if (value == null) return
            val start = beginParcelHeader(parcel, tag)
            value.writeToParcel(parcel, flags)
            finishParcelHeader(parcel, start)
        }

        fun writeStringField(parcel: Parcel, tag: Int, value: String?) {
            if (value == null) return
            val start = beginParcelHeader(parcel, tag)
            parcel.writeString(value)
            finishParcelHeader(parcel, start)
        }

        /**
         * Writes the element count, then for each slot a 0 when null, or a length int followed by
         * the item's bytes. The length is first written as 1 and then overwritten with the real
         * content size.
         */
        fun writeParcelableArrayField(
            parcel: Parcel,
            tag: Int,
            value: Array<out Parcelable?>?,
            flags: Int
        ) {
            if (value == null) return
            val start = beginParcelHeader(parcel, tag)
            parcel.writeInt(value.size)
            for (item in value) {
                if (item == null) {
                    parcel.writeInt(0)
                } else {
                    val sizePos = parcel.dataPosition()
                    parcel.writeInt(1)
                    val contentStart = parcel.dataPosition()
                    item.writeToParcel(parcel, flags)
                    val contentEnd = parcel.dataPosition()
                    // Steps back to the placeholder, stores the item's byte count, then returns to
                    // the end so later writes append.
                    parcel.setDataPosition(sizePos)
                    parcel.writeInt(contentEnd - contentStart)
                    parcel.setDataPosition(contentEnd)
                }
            }
            finishParcelHeader(parcel, start)
        }

        /**
         * Same layout as writeParcelableArrayField, but each item is always written with flags 0.
         */
        fun <T : Parcelable?> writeParcelableListField(parcel: Parcel, tag: Int, value: List<T>?) {
            if (value == null) return
            val start = beginParcelHeader(parcel, tag)
            val size = value.size
            parcel.writeInt(size)
            for (i in 0 until size) {
                val item = value[i]
                if (item == null) {
                    parcel.writeInt(0)
                } else {
                    val sizePos = parcel.dataPosition()
                    parcel.writeInt(1)
                    val contentStart = parcel.dataPosition()
                    item.writeToParcel(parcel, 0)
                    val contentEnd = parcel.dataPosition()
                    parcel.setDataPosition(sizePos)
                    parcel.writeInt(contentEnd - contentStart)
                    parcel.setDataPosition(contentEnd)
                }
            }
            finishParcelHeader(parcel, start)
        }

        fun writeBundleField(parcel: Parcel, tag: Int, value: Bundle?) {
            if (value == null) return
            val start = beginParcelHeader(parcel, tag)
            parcel.writeBundle(value)
            finishParcelHeader(parcel, start)
        }

        /**
         * start - 4 is the placeholder written by beginParcelHeader. If a 12-byte payload sits
         * between start and end, 12 is written there and the position is restored to end.
         */
        fun finishParcelHeader(parcel: Parcel, start: Int) {
            val end = parcel.dataPosition()
            parcel.setDataPosition(start - 4)
            parcel.writeInt(end - start)
            parcel.setDataPosition(end)
        }

        /**
         * Packs tag into the low 16 bits and value into the high 16 with no length word. Only the
         * low 16 bits of value survive the shift, and a tag wider than 16 bits would mix with the
         * value.
         */
        fun writeCompactInt(parcel: Parcel, tag: Int, value: Int) {
            parcel.writeInt(tag or (value shl 16))
        }

        /**
         * Identical characters are skipped. Otherwise both are folded with 0x20 and must be the
         * same letter: after subtracting 97, the result must be below 26 as an unsigned char and
         * equal for both. '@' becomes 96, so it gives 0xFFFF and fails.
         */
        fun equalsIgnoreCaseAscii(a: String, b: String): Boolean {
            if (a === b) return true
            val len = a.length
            if (len != b.length) return false
            for (i in 0 until len) {
                val ca: Char = a[i]
                val cb: Char = b[i]
                if (ca == cb) continue
                val la = ca.code or 0x20
                val lb = cb.code or 0x20
                val diff = (la + (-97))
                if (diff.toChar() >= '\u001a' || diff.toChar() != ((lb + (-97))).toChar()) return false
            }
            return true
        }

        /**
         * True for every byte from -64 to 127, so only bytes 0x80–0xBF (UTF-8 continuation bytes)
         * give false.
         */
        fun isAsciiLeadByte(b: Byte): Boolean {
            return b.toInt() > -65
        }

        /**
         * Empty and single-element lists use the shared immutable forms. Larger lists are copied
         * first, so later changes to the argument do not show through.
         */
        fun toUnmodifiableList(list: ArrayList<Any?>): List<Any?> {
            val size = list.size
            return if (size == 0) emptyList() else if (size == 1) java.util.Collections.singletonList(list.first()) else java.util.Collections.unmodifiableList(
                ArrayList(list)
            )
        }

        /**
         * Larger maps are copied into a LinkedHashMap, which keeps the source map's iteration
         * order.
         */
        fun toUnmodifiableMap(map: Map<Any?, Any?>): Map<Any?, Any?> {
            val size = map.size
            return if (size == 0) emptyMap() else if (size == 1) java.util.Collections.singletonMap(
                map.entries.first().key, map.entries.first().value
            ) else java.util.Collections.unmodifiableMap(LinkedHashMap(map))
        }

        /**
         * Reads the table's schema through the connection; the result depends on what the database
         * holds at call time.
         */
        fun readTableSchema(db: SQLiteConnection, tableName: String): TableInfo = TableInfo.read(db, tableName)
    }

    // A merged base: the gift targets (ChatItem, CallItem) give the peer below; the title, subtitle and
    // level of another subclass have no subclass here, so they are open.
    open fun getTitle(): String = ""

    /**
     * Empty by default; subclasses override it when they have a subtitle to show.
     */
    open fun getSubtitle(): String = ""

    /**
     * Zero by default when a subclass supplies no level.
     */
    open fun getLevel(): Int = 0

    /**
     * May be null when the subclass has no avatar URL.
     */
    abstract fun avatarUrl(): String?

    abstract fun displayName(): String?

    abstract fun userId(): Int
}
