/*
 * Stores and rebuilds the home screen's data: the user's own room, a short list of recent rooms,
 * banners, live room lists and conversation rows. Parse functions turn cached or server JSON into
 * DTOs, and matching serializers write them back in the same key layout, so a saved value reads
 * back through its parser. The recent-room list is read, changed and rewritten inside cacheLock.
 * Conversation lists are kept in roomSorter order after pin changes and after merging a server
 * page, and messageTimeMillis puts second and millisecond timestamps on one scale for every time
 * comparison.
 */
package app.chat2

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.errors2.CacheFile
import app.errors2.CacheStore
import com.solvifen.app.R
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.VoiceBannerDto
import com.solvifen.app.core.network.model.LantaRenDto
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.floor
import org.json.JSONArray
import org.json.JSONObject

object HomeRoomCache2 {
    /**
     * Pinned rows come first, and among them the larger pinned_at comes first; then rows go newest
     * message first. For example, a pin at 200 sorts above a pin at 100, and both sort above any
     * unpinned row, however recent its message.
     */
    @JvmField
    val roomSorter: Comparator<C2CConversationSummaryDto> =
        compareByDescending<C2CConversationSummaryDto> { it.isPinned() }
            .thenByDescending { it.pinned_at ?: 0L }
            .thenByDescending { messageTimeMillis(it) }

    /**
     * Guards the read-modify-write in addRecentRoom, so two concurrent adds cannot both read the
     * old list and have one overwrite the other's entry.
     */
    @JvmField
    val cacheLock = Any()

    /**
     * Set by saveBannerCache before it calls CacheStore.migrate for the banner entry, so later
     * saves in the same process skip that call.
     */
    @Volatile
    @JvmField
    var roomCacheMigrated = false

    @Volatile
    @JvmField
    var secondaryCacheMigrated = false

    /**
     * Gives three outcomes: MyRoomNotLoaded when nothing is stored or the text is not a JSON
     * object; ActionCallbackNone when room_id is missing or not positive, since optInt yields 0;
     * otherwise an OwnedRoom built from the stored fields, with null as its fourth argument.
     */
    @JvmStatic
    fun readMyRoom(context: Context, userId: Int): ActionCallback {
        val raw = CacheStore.entry(context, "home_rooms_mine_$userId").read()
        if (raw != null) {
            val item = runCatching { JSONObject(raw) }.getOrNull()
            if (item != null) {
                val roomId = item.optInt("room_id")
                if (roomId <= 0) return ActionCallbackNone
                return OwnedRoom(
                    roomId,
                    item.optString("title"),
                    item.optString("cover"),
                    null,
                    item.optBoolean("locked"),
                )
            }
        }
        return MyRoomNotLoaded
    }

    /**
     * Room ids that are not positive are ignored, since parseRecentRooms would drop them anyway.
     * For example, a stored list [5, 3, 9] with room 3 added becomes [3, 5, 9].
     */
    @JvmStatic
    fun addRecentRoom(context: Context, userId: Int, room: RecentRoom) {
        if (room.roomId <= 0) return
        val cache = recentCache(context, userId)
        synchronized(cacheLock) {
            val rooms = parseRecentRooms(cache.read())
            // Newest first, without duplicates, at most 7 entries.
            cache.write(serializeRecentRooms((listOf(room) + rooms.filter { it.roomId != room.roomId }).take(7)))
        }
    }

    /**
     * A null social value maps to 0, so null and 0 share one cache entry.
     */
    @JvmStatic
    fun socialCacheKey(roomFeed: RoomFeed, social: Int?): String =
        "home_rooms_social_${roomFeed.id}_${social ?: 0}"

    @JvmStatic
    fun recentCache(context: Context, userId: Int): CacheFile =
        CacheStore.entry(context, "home_rooms_recent_$userId")

    /**
     * A null follow or party id becomes 0 in the key, and NEWEST uses one fixed key whatever ids
     * are passed.
     */
    @JvmStatic
    fun tabCache(context: Context, tab: HomeTab, followId: Int?, partyId: Int?): CacheFile =
        CacheStore.entry(
            context,
            when (tab) {
                HomeTab.FOLLOW -> "home_rooms_follow_${followId ?: 0}"
                HomeTab.PARTY -> "home_rooms_party_${partyId ?: 0}"
                HomeTab.NEWEST -> "home_rooms_newest"
            }
        )

    /**
     * From API 28 the exact weight is used. Older versions always return the default bold face, so
     * a weight of 400 still comes out bold there.
     */
    @JvmStatic
    fun typefaceOfWeight(weight: Int): Typeface =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(Typeface.DEFAULT, weight, false)
        } else {
            Typeface.defaultFromStyle(Typeface.BOLD)
        }

    /**
     * Every row whose peer matches gets pinnedAt when pinning or 0 when unpinning, and the list is
     * then re-sorted so the row moves to its new place. A pinnedAt of 0 or less leaves the row
     * unpinned even when pinned is true.
     */
    @JvmStatic
    fun List<C2CConversationSummaryDto>.withPinState(
        peerUserId: Int,
        pinned: Boolean,
        pinnedAt: Long,
    ): List<C2CConversationSummaryDto> =
        map { if (it.peer_user_id == peerUserId) it.copy(pinned_at = if (pinned) pinnedAt else 0L) else it }
            .sortedWith(roomSorter)

    @JvmStatic
    fun saveMyRoom(context: Context, userId: Int, state: ActionCallback) {
        val json = when (state) {
            // NotLoaded is never written, so a later read still reports not loaded. None is stored
            // as room_id 0, which readMyRoom reads back as ActionCallbackNone.
            ActionCallbackNone -> JSONObject().put("room_id", 0)
            is OwnedRoom -> JSONObject()
                .put("room_id", state.roomId)
                .put("title", state.title)
                .put("cover", state.cover)
                .put("locked", state.locked)
            else -> return
        }
        // Overwrites the same per-user entry that readMyRoom reads.
        CacheStore.entry(context, "home_rooms_mine_$userId").write(json.toString())
    }

    /**
     * Compares only the listed fields. Two rooms that differ only in watch_number,
     * current_audience, classified_id, nick_name, head_image or receiver_level count as equal.
     */
    @JvmStatic
    fun LantaRenDto.lantaRenCacheEquals(other: LantaRenDto): Boolean =
        room_id == other.room_id && title == other.title && live_image == other.live_image &&
            live_image_thumb == other.live_image_thumb && user_id == other.user_id &&
            has_password == other.has_password && video_classified_title == other.video_classified_title &&
            user_label_name == other.user_label_name && user_label_color == other.user_label_color &&
            user_label_text_color == other.user_label_text_color && created_at == other.created_at

    /**
     * isNull is true both for a missing key and for a JSON null, so both give null. A value getInt
     * cannot convert, such as "abc", is caught and also gives null, while a numeric string such as
     * "12" is converted.
     */
    @JvmStatic
    fun JSONObject.intOrNull(key: String): Int? {
        if (isNull(key)) return null
        return try {
            getInt(key)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun regionCountriesKey(feedUserId: Int?): String =
        "home_region_countries_${feedUserId ?: 0}"

    // Timestamps below 10^10 are in seconds and get scaled to milliseconds.
    @JvmStatic
    fun messageTimeMillis(dto: C2CConversationSummaryDto): Long {
        val at = dto.last_message_at ?: 0L
        return if (at < 10_000_000_000L) at * 1000L else at
    }

    // Box blur with a radius of 2 along rows (horizontal) or columns.
    @JvmStatic
    fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        val radius = 2
        for (line in 0 until lines) {
            var ta = 0; var tr = 0; var tg = 0; var tb = 0
            // The first window reaches past the edge, and pixelAt repeats the edge pixel there.
            // For example, channel values 10, 20, 30 at indices 0 to 2 give 10+10+10+20+30 = 80,
            // and 80/5 = 16 is written for x = 0.
            for (i in -radius..radius) {
                val c = pixelAt(length, line, w, i, horizontal, src)
                ta += c ushr 24; tr += (c shr 16) and 0xFF; tg += (c shr 8) and 0xFF; tb += c and 0xFF
            }
            val div = radius * 2 + 1
            for (x in 0 until length) {
                // Both directions index src and dst as rows of width w: row y, column x is at y *
                // w + x.
                dst[if (horizontal) line * w + x else x * w + line] =
                    ((ta / div) shl 24) or ((tr / div) shl 16) or ((tg / div) shl 8) or (tb / div)
                // After writing x, the pixel at x-2 leaves the sum and the pixel at x+3 enters it,
                // so the sum covers the window of x+1 on the next step.
                val oc = pixelAt(length, line, w, x - radius, horizontal, src)
                val ic = pixelAt(length, line, w, x + radius + 1, horizontal, src)
                // Alpha uses ushr so that a high alpha byte does not sign-extend into a negative
                // value.
                ta += (ic ushr 24) - (oc ushr 24)
                tr += ((ic shr 16) and 0xFF) - ((oc shr 16) and 0xFF)
                tg += ((ic shr 8) and 0xFF) - ((oc shr 8) and 0xFF)
                tb += (ic and 0xFF) - (oc and 0xFF)
            }
        }
    }

    /**
     * Offsets outside 0..length-1 are clamped to the nearest edge. In horizontal mode line is a
     * row and offset a column, otherwise the reverse.
     */
    @JvmStatic
    fun pixelAt(length: Int, line: Int, w: Int, offset: Int, horizontal: Boolean, src: IntArray): Int {
        val idx = offset.coerceIn(0, length - 1)
        if (horizontal) {
            return src[line * w + idx]
        }
        return src[idx * w + line]
    }

    // Message time of the oldest server row, used as the lower bound of the range the server page covers.
    @JvmStatic
    fun oldestTimestamp(rows: ArrayList<C2CConversationSummaryDto>, cursor: Long?, hasMore: Boolean): Long {
        if (!hasMore) return Long.MIN_VALUE
        return rows.filterNot { cursor == null && it.isPinned() }
            .map { messageTimeMillis(it) }
            .minOrNull()
            ?: cursor
            ?: Long.MAX_VALUE
    }

    /**
     * The value is cut down, not rounded, to one decimal, and a zero decimal is dropped. For
     * example, 1.25 gives 12 and "1.2", 3.0 gives "3", and 150.7 gives 1507 and "150", because
     * from 100 units up no decimal is shown.
     */
    @JvmStatic
    fun formatScaled(suffix: String, units: Double): String {
        val oneDecimal = floor(units * 10).toLong()
        val compact = when {
            oneDecimal >= 1000 -> (oneDecimal / 10).toString()
            oneDecimal % 10L != 0L -> String.format(Locale.US, "%d.%d", oneDecimal / 10, oneDecimal % 10)
            else -> (oneDecimal / 10).toString()
        }
        return "$compact$suffix"
    }

    /**
     * Entries that are not objects are skipped. Missing numbers become 0, and a blank or missing
     * url becomes null.
     */
    @JvmStatic
    fun JSONArray.parseBanners(): ArrayList<VoiceBannerDto> = ArrayList<VoiceBannerDto>(length()).apply {
        repeat(length()) { index ->
            val item = optJSONObject(index) ?: return@repeat
            add(
                VoiceBannerDto(
                    id = item.optInt("id"),
                    title = item.optString("title"),
                    image = item.optString("image"),
                    url = item.optString("url").takeIf { it.isNotBlank() },
                    type = item.optInt("type"),
                    show_id = item.optInt("show_id"),
                    image_width = item.optInt("image_width"),
                    image_height = item.optInt("image_height"),
                )
            )
        }
    }

    /**
     * Null, blank or invalid JSON gives an empty list. Entries without a positive room_id are
     * dropped, the result is capped at 7, and audience is always null because it is not stored.
     */
    @JvmStatic
    fun parseRecentRooms(raw: String?): List<RecentRoom> {
        if (raw == null || raw.isBlank()) return emptyList()
        val array = runCatching { JSONArray(raw) }.getOrNull() ?: return emptyList()
        val rooms = ArrayList<RecentRoom>(array.length())
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val roomId = item.optInt("room_id")
            if (roomId <= 0) continue
            rooms.add(
                RecentRoom(
                    roomId,
                    item.optString("title"),
                    item.optString("cover"),
                    item.optInt("owner_id"),
                    item.optString("owner_name"),
                    item.optString("owner_avatar"),
                    item.optBoolean("has_password"),
                    null,
                )
            )
        }
        return rooms.take(7)
    }

    /**
     * Unlike parseRecentRooms, room ids are not filtered. Blank optional strings become null, and
     * created_at is null only when the key is absent.
     */
    @JvmStatic
    fun parseLiveRooms(array: JSONArray): ArrayList<LantaRenDto> = ArrayList<LantaRenDto>(array.length()).apply {
        repeat(array.length()) { index ->
            val item = array.optJSONObject(index) ?: return@repeat
            val roomId = item.optInt("room_id")
            add(
                LantaRenDto(
                    room_id = roomId,
                    title = item.optString("title"),
                    watch_number = item.optInt("watch_number"),
                    current_audience = item.optInt("current_audience"),
                    classified_id = item.optInt("classified_id"),
                    live_image = item.optString("live_image"),
                    live_image_thumb = item.optString("live_image_thumb").takeIf { it.isNotBlank() },
                    user_id = item.optInt("user_id"),
                    nick_name = item.optString("nick_name"),
                    head_image = item.optString("head_image"),
                    receiver_level = item.optInt("receiver_level"),
                    has_password = item.optBoolean("has_password"),
                    video_classified_title = item.optString("video_classified_title").takeIf { it.isNotBlank() },
                    user_label_name = item.optString("user_label_name").takeIf { it.isNotBlank() },
                    user_label_color = item.optString("user_label_color").takeIf { it.isNotBlank() },
                    user_label_text_color = item.optString("user_label_text_color").takeIf { it.isNotBlank() },
                    created_at = if (item.has("created_at")) item.optLong("created_at") else null,
                )
            )
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 at density 2.625
     * gives 26.25 + 0.5, which truncates to 26.
     */
    @JvmStatic
    fun dp(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * ts is in seconds and now in milliseconds. A future ts is clamped to a difference of 0, and
     * minutes are at least 1, so it reads as one minute ago. For example, 90 minutes gives 1 hour,
     * and 30 hours gives 1 day. The count is used both to pick the plural and as its format
     * argument.
     */
    @JvmStatic
    fun formatRelativeTime(resources: Resources, ts: Long, now: Long): String {
        val diff = (now - ts * 1000).coerceAtLeast(0)
        val (pluralId, amount) = when {
            diff < 3_600_000 -> R.plurals.live_video_minutes_ago to (diff / 60_000).coerceAtLeast(1)
            diff < 86_400_000 -> R.plurals.live_video_hours_ago to diff / 3_600_000
            else -> R.plurals.live_video_days_ago to diff / 86_400_000
        }
        val count = amount.toInt()
        return resources.getQuantityString(pluralId, count, count.toString())
    }

    /**
     * Writes the fields parseRecentRooms reads. Audience is not written, so it does not survive a
     * round trip.
     */
    @JvmStatic
    fun serializeRecentRooms(rooms: List<RecentRoom>): String {
        val array = JSONArray()
        for (room in rooms) {
            array.put(
                JSONObject()
                    .put("room_id", room.roomId)
                    .put("title", room.title)
                    .put("cover", room.cover)
                    .put("owner_id", room.ownerId)
                    .put("owner_name", room.ownerName)
                    .put("owner_avatar", room.ownerAvatar)
                    .put("has_password", room.hasPassword)
            )
        }
        return array.toString()
    }

    /**
     * Mirrors parseLiveRooms. org.json drops a key when put is given null, so null strings are
     * left out and read back as null through the blank check. created_at is written only when
     * present, so its key check on reading stays false.
     */
    @JvmStatic
    fun List<LantaRenDto>.toJsonArray(): JSONArray = JSONArray().apply {
        forEach { room ->
            put(
                JSONObject()
                    .put("room_id", room.room_id)
                    .put("title", room.title)
                    .put("watch_number", room.watch_number)
                    .put("current_audience", room.current_audience)
                    .put("classified_id", room.classified_id)
                    .put("live_image", room.live_image)
                    .put("live_image_thumb", room.live_image_thumb)
                    .put("user_id", room.user_id)
                    .put("nick_name", room.nick_name)
                    .put("head_image", room.head_image)
                    .put("receiver_level", room.receiver_level)
                    .put("has_password", room.has_password)
                    .put("video_classified_title", room.video_classified_title)
                    .put("user_label_name", room.user_label_name)
                    .put("user_label_color", room.user_label_color)
                    .put("user_label_text_color", room.user_label_text_color)
                    .apply { room.created_at?.let { put("created_at", it) } }
            )
        }
    }

    /**
     * A room row's category badge: shown with [title] (the room's classified title) when it is not
     * blank, hidden otherwise. Returns the title shown, which the holder keeps as [previous]; an
     * unchanged title leaves the views alone.
     */
    @JvmStatic
    fun bindCategory(badge: android.view.View, icon: android.widget.ImageView, text: android.widget.TextView, title: String?, previous: Any?): Any? {
        val shown = title?.trim()?.takeIf { it.isNotEmpty() }
        // After trimming, " A " and "A" compare equal, so padding alone does not cause a rebind.
        if (shown == previous) return shown
        badge.visibility = if (shown == null) android.view.View.GONE else android.view.View.VISIBLE
        icon.visibility = badge.visibility
        text.text = shown.orEmpty()
        return shown
    }

    /**
     * Negative counts show as 0. For example, 999 gives "999", 1500 gives "1.5K" and 2_340_000
     * gives "2.3M". 999_999 gives "999K", because formatScaled drops the decimal from 100 units
     * up.
     */
    @JvmStatic
    fun formatAudience(audience: Int): String {
        val safe = audience.coerceAtLeast(0)
        return when {
            safe < 1000 -> safe.toString()
            safe < 1_000_000 -> formatScaled("K", safe / 1_000.0)
            else -> formatScaled("M", safe / 1_000_000.0)
        }
    }

    /**
     * Null or non-positive times give an empty string. Times within the past minute show the
     * just-now text, while future times fall through to a date. The same calendar day in the
     * device time zone shows HH:mm, and any other day shows dd.MM.yyyy.
     */
    @JvmStatic
    fun formatMessageTime(context: Context, at: Long?): String {
        if (at == null || at <= 0L) return ""
        val millis = if (at < 10_000_000_000L) at * 1000 else at
        val now = System.currentTimeMillis()
        val delta = now - millis
        if (delta in 0L until 60_000L) return context.getString(R.string.right_menu_just_now)
        val then = Calendar.getInstance()
        then.timeInMillis = millis
        val today = Calendar.getInstance()
        today.timeInMillis = now
        return if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
            then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
        ) {
            SimpleDateFormat("HH:mm", Locale.US).format(Date(millis))
        } else {
            SimpleDateFormat("dd.MM.yyyy", Locale.US).format(Date(millis))
        }
    }

    /**
     * Returns null when there is no entry, the schema is not 2, the timestamp is missing or 0, the
     * entry is older than five minutes, the banners array is missing, or parsing throws. A
     * timestamp in the future gives a negative age and still passes.
     */
    @JvmStatic
    fun loadBanermentCache(context: Context): ArrayList<VoiceBannerDto>? =
        CacheStore.entry(context, "home_banner_cache").read()
            ?.let { raw ->
                try {
                    JSONObject(raw).takeIf {
                        it.optInt("schema", 0) == 2 && it.optLong("cached_at_ms", 0L) > 0L &&
                            System.currentTimeMillis() - it.optLong("cached_at_ms", 0L) <= 5 * 60 * 1000L
                    }?.optJSONArray("banners")?.parseBanners()
                } catch (e: Exception) {
                    null
                }
            }

    /**
     * A null or non-positive pinned_at counts as unpinned.
     */
    @JvmStatic
    fun C2CConversationSummaryDto.isPinned(): Boolean = (pinned_at ?: 0L) > 0L

    /**
     * The order of rooms is kept. Rooms with no live match are unchanged, so audience keeps its
     * earlier value. If live holds one room id twice, associateBy keeps the later entry.
     */
    @JvmStatic
    fun mergeLiveInfo(rooms: List<RecentRoom>, live: List<LantaRenDto>): ArrayList<RecentRoom> {
        val liveById = live.associateBy { it.room_id }
        val merged = ArrayList<RecentRoom>(rooms.size)
        for (room in rooms) {
            val dto = liveById[room.roomId]
            merged.add(
                if (dto == null) {
                    room
                } else {
                    room.copy(
                        title = dto.title,
                        cover = dto.live_image,
                        ownerId = dto.user_id,
                        ownerName = dto.nick_name,
                        ownerAvatar = dto.head_image,
                        hasPassword = dto.has_password,
                        audience = dto.current_audience.coerceAtLeast(0),
                    )
                }
            )
        }
        return merged
    }

    // Merges a server page into the local list: local rows inside the range the page covers are dropped
    // unless they are pending locally, and newer local message data is kept on server rows.
    @JvmStatic
    fun mergeConversations(
        current: List<C2CConversationSummaryDto>,
        serverRows: ArrayList<C2CConversationSummaryDto>,
        cursor: Long?,
        hasMore: Boolean,
        pendingPeers: Set<Int>,
        serverRowPeers: Set<Int>,
    ): List<C2CConversationSummaryDto> {
        val firstPage = cursor == null
        val upperBound = cursor ?: Long.MAX_VALUE
        val lowerBound = oldestTimestamp(serverRows, cursor, hasMore)
        val currentByPeer = current.associateBy { it.peer_user_id }
        val serverPeers = serverRows.map { it.peer_user_id }.toSet()
        // Local rows whose peer appears in the server page are always replaced by the server row.
        val kept = current.mapNotNull { row ->
            if (row.peer_user_id in serverPeers) return@mapNotNull null
            // On the first page, a pinned local row the server did not return loses its pin.
            val dto = if (firstPage && row.isPinned()) row.copy(pinned_at = 0L) else row
            val at = messageTimeMillis(dto)
            // The lower bound is strict, and the upper bound only applies after the first page, so
            // on the first page every local row newer than the oldest server row counts as
            // covered.
            val coveredByServer = at > lowerBound && (firstPage || at < upperBound)
            val pendingLocal = dto.peer_user_id in pendingPeers && dto.peer_user_id !in serverRowPeers
            if (coveredByServer && !pendingLocal) null else dto
        }
        // A server row takes the local last-message fields and unread count only when the local
        // message is newer and the peer is not in serverRowPeers.
        val updated = serverRows.map { row ->
            val local = currentByPeer[row.peer_user_id]
            if (local != null && row.peer_user_id !in serverRowPeers &&
                messageTimeMillis(local) > messageTimeMillis(row)
            ) {
                row.copy(
                    last_message_preview = local.last_message_preview,
                    last_message_kind = local.last_message_kind,
                    last_message_type = local.last_message_type,
                    last_message_at = local.last_message_at,
                    unread_count = local.unread_count,
                )
            } else {
                row
            }
        }
        return (updated + kept).sortedWith(roomSorter)
    }

    /**
     * Lowercases the text, decomposes it with NFD and drops non-spacing marks and tatweel. It
     * folds the listed alef forms to bare alef, alef maqsura to yeh and teh marbuta to heh. Runs
     * of whitespace become one space, leading whitespace is skipped because the builder is still
     * empty, and trim removes a trailing space.
     */
    @JvmStatic
    fun normalizeArabic(text: String): String {
        val withoutMarks = Normalizer.normalize(text.lowercase(Locale.ROOT), Normalizer.Form.NFD)
        return buildString(withoutMarks.length) {
            for (ch in withoutMarks) {
                if (Character.getType(ch) == Character.NON_SPACING_MARK.toInt() || ch == 'ـ') continue
                when (ch) {
                    'أ', 'إ', 'آ', 'ٱ' -> append('ا')
                    'ى' -> append('ي')
                    'ة' -> append('ه')
                    else -> when {
                        ch.isWhitespace() -> if (isNotEmpty() && last() != ' ') append(' ')
                        else -> append(ch)
                    }
                }
            }
        }.trim()
    }

    @JvmStatic
    fun saveBannerCache(context: Context, banners: List<VoiceBannerDto>) {
        // The migrate call happens before the first write in the process.
        if (!roomCacheMigrated) {
            roomCacheMigrated = true
            CacheStore.migrate(context, "home_banner_cache")
        }
        val cache = CacheStore.entry(context, "home_banner_cache")
        val root = JSONObject()
        // schema 2 and cached_at_ms are the two values loadBanermentCache checks before it accepts
        // the entry.
        root.put("schema", 2)
        root.put("cached_at_ms", System.currentTimeMillis())
        val array = JSONArray()
        for (banner in banners) {
            val item = JSONObject()
            item.put("id", banner.id)
            item.put("title", banner.title)
            item.put("image", banner.image)
            // A null url leaves the key out, and parseBanners reads it back as null.
            item.put("url", banner.url)
            item.put("type", banner.type)
            item.put("show_id", banner.show_id)
            item.put("image_width", banner.image_width)
            item.put("image_height", banner.image_height)
            array.put(item)
        }
        root.put("banners", array)
        cache.write(root.toString())
    }
}
