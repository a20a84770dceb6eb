/*
 * Collects unrelated static helpers in the companion of an abstract base class, whose subclasses
 * supply the SQL text, row binding, tag computation and string routines that insertRow and
 * matchesTag call. The helpers cover XOR and concatenation of byte arrays, parsing of gift and
 * team-battle JSON payloads into DTOs, URL and phone normalization, shared-preferences storage of
 * marketing attribution and voice categories, avatar sync with the image cache, chat item
 * building, HTTP cacheability and placeholder formatting. The file-level suppression of visibility
 * errors lets throwIfFailure, createFailure and checkedList reach internal kotlin.Result and Wire
 * classes. Writers and readers of the same preferences file must agree on its name and keys, so
 * captureMarketingAttribution must run before readMarketingAttribution returns anything.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util3

import com.solvifen.app.R
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.edit
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.callbacks2.Badge
import app.country.GatewayCountryModel
import app.session2.UserSession
import app.session2.UserSession2
import app.lanrerel.LanreRelGiftInput
import app.lantaren.chat.ChatMessageType
import app.lantaren.chat.LuckyWinPayload
import app.lantaren.chat.MessageStatus
import app.lantaren.chat.LantaRenChatItem
import app.text.NicknameFormatter
import coil.Coil
import com.solvifen.app.core.network.model.AttributionDto
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.CountryInfoDto
import com.solvifen.app.core.network.model.LanreRelLevelThresholdDto
import com.solvifen.app.core.network.model.LanreRelResultDto
import com.solvifen.app.core.network.model.LanreRelStateDto
import com.solvifen.app.core.network.model.LanreRelTeamResultDto
import com.solvifen.app.core.network.model.LanreRelTeamStateDto
import com.solvifen.app.core.network.model.LanreRelTopUserDto
import com.solvifen.app.core.network.model.VoiceCategoryDto
import com.solvifen.app.feature.store.ui.StoreActivity
import com.squareup.wire.internal.ImmutableList
import com.squareup.wire.internal.MutableOnWriteList
import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.experimental.xor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.FileSystem
import okio.Path
import org.json.JSONArray
import org.json.JSONObject

/**
 * Subclasses provide getSql and bindValues for insertRow, computeTag for matchesTag, and the two
 * string and byte routines; the companion's helpers need no instance.
 */
abstract class AppUtils {
    /**
     * A null row is ignored without touching the connection; otherwise the SQL from getSql is
     * prepared, bindValues fills it from the row, and one step runs it.
     */
    open fun insertRow(connection: SQLiteConnection, row: Any?) {
        if (row == null) return

        val sql = getSql()
        // use closes each statement even when binding or stepping throws, and the insert statement
        // is closed before the second statement is prepared on the same connection.
        connection.prepare(sql).use { statement ->
            bindValues(statement, row)
            statement.step()
        }

        connection.prepare("SELECT changes()").use { statement ->
            statement.step()
            statement.getLong(0)
        }
    }

    /**
     * Treats a computeTag result of exactly 0 as a match; any other value, negative or positive,
     * is a mismatch.
     */
    open fun matchesTag(data: ByteArray?, offset: Int, length: Int): Boolean =
        computeTag(data, offset, length) == 0

    abstract fun computeTag(data: ByteArray?, offset: Int, length: Int): Int

    abstract fun bindValues(statement: SQLiteStatement, row: Any)

    abstract fun getSql(): String

    abstract fun bytesToString(offset: Int, length: Int, bytes: ByteArray): String

    abstract fun writeString(text: String, bytes: ByteArray, offset: Int, length: Int): Int

    companion object {
        /** The screen on show that the app keeps track of (SupportChatActivity sets SupportChatScreen while started). */
        @Volatile var currentScreen: Any? = null

        /**
         * Volatile, so a value set on one thread is seen by readers on others; JvmField exposes it
         * to Java as a plain static field on AppUtils.
         */
        @Volatile
        @JvmField
        var sharedInstance: AppUtils? = null

        /**
         * Reads and writes through the buffers' current positions, so all three advance by bytes;
         * the check up front means no byte is written unless every buffer has room for the whole
         * count.
         */
        @JvmStatic
        fun xorBuffers(destination: ByteBuffer, src1: ByteBuffer, src2: ByteBuffer, bytes: Int) {
            // All three remaining() counts are checked before any put, so a short buffer fails as
            // a whole rather than partway through; zero bytes passes and changes nothing.
            if (bytes < 0 || src1.remaining() < bytes || src2.remaining() < bytes || destination.remaining() < bytes) {
                throw IllegalArgumentException("That combination of buffers, offsets and length to xor "
                        + "result in out-of-bond accesses.")
            }
            for (i in 0 until bytes) {
                destination.put(src1.get() xor src2.get())
            }
        }

        @JvmStatic
        fun xorByteArrays(xOffset: Int, yOffset: Int, length: Int, x: ByteArray, y: ByteArray): ByteArray {
            // x.size - length < xOffset rejects a range running past the end: with x of size 10
            // and length 4, xOffset 6 reads indices 6 to 9, while xOffset 7 throws.
            if (length < 0 || x.size - length < xOffset || y.size - length < yOffset) {
                throw IllegalArgumentException("That combination of buffers, offsets and length to xor "
                        + "result in out-of-bond accesses.")
            }
            // The result is always a new array of exactly length bytes, independent of the
            // offsets.
            val result = ByteArray(length)
            for (j in 0 until length) {
                result[j] = x[j + xOffset] xor y[j + yOffset]
            }
            return result
        }

        @JvmStatic
        fun xorSameLength(x: ByteArray, y: ByteArray): ByteArray {
            if (x.size != y.size) {
                throw IllegalArgumentException("The lengths of x and y should match.")
            }
            return xorByteArrays(0, 0, x.size, x, y)
        }

        @JvmStatic
        fun formatPhoneNumber(phone: String, providedCountryId: Int?): String {
            var number = phone.trim()

            // 如果外部传了有效的 ID，就用外部传的
            var realCountryId = if (providedCountryId != null && providedCountryId > 0) {
                providedCountryId
            } else {
                null
            }

            // 核心逻辑：如果号码不为空，且没有以 '+' 开头
            // 只有在 realCountryId 有值的情况下才去拼
            if (number.isNotEmpty() && !number.startsWith("+")) {
                if (realCountryId != null) {
                    number = "+$realCountryId $number"
                }
                // 如果 realCountryId 为 null，就直接返回原号码，不加前缀
            }

            return number
        }

        // Drawable resource for each glyph, by enum position
        @JvmStatic
        fun getGlyphIconRes(glyph: Badge): Int {
            // Selects by ordinal, so reordering or adding Badge entries changes the result;
            // ordinals 0 and 1 share one drawable, and any ordinal past 18 throws.
            return when (glyph.ordinal) {
                0, 1 -> 2131232620
                2 -> 2131232333
                3 -> 2131232344
                4 -> 2131232334
                5 -> 2131232341
                6 -> 2131232331
                7 -> 2131232329
                8 -> 2131232342
                9 -> 2131232327
                10 -> 2131232337
                11 -> 2131232338
                12 -> 2131232330
                13 -> 2131232340
                14 -> 2131232336
                15 -> 2131232328
                16 -> 2131232335
                17 -> 2131232332
                18 -> 2131232343
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun getFamilyErrorMessage(context: Context, errorCode: String?): String {
            // Null and surrounding whitespace are removed before matching, so a null or blank code
            // falls through to the generic message; matching is case-sensitive.
            val code = errorCode?.trim().orEmpty()

            val resId = when (code) {
                "invalid_params" -> R.string.family_error_invalid_params
                "name_required" -> R.string.family_error_name_required
                "family_not_available" -> R.string.family_error_family_not_available
                "family_not_found" -> R.string.family_error_family_not_found
                "family_disabled" -> R.string.family_error_family_disabled
                "family_review_pending" -> R.string.family_error_family_review_pending
                "family_earnings_disabled" -> R.string.family_error_family_earnings_disabled
                "not_member" -> R.string.family_error_not_member
                "only_leader_can_edit" -> R.string.family_error_only_leader_can_edit
                "only_leader_can_disband" -> R.string.family_error_only_leader_can_disband
                "only_leader_can_change_settings" -> R.string.family_error_only_leader_can_change_settings
                "only_leader_can_claim" -> R.string.family_error_only_leader_can_claim
                "only_leader_can_view" -> R.string.family_error_only_leader_can_view
                "operation_failed" -> R.string.family_error_operation_failed
                "leader_cannot_leave" -> R.string.family_error_leader_cannot_leave
                "only_leader_can_transfer" -> R.string.family_error_only_leader_can_transfer
                "invalid_target" -> R.string.family_error_invalid_target
                "target_already_in_family" -> R.string.family_error_target_already_in_family
                "target_leader_of_other_family" -> R.string.family_error_target_leader_of_other_family
                "region_mismatch" -> R.string.family_error_region_mismatch
                "target_region_mismatch" -> R.string.family_error_target_region_mismatch
                "user_not_found" -> R.string.family_error_user_not_found
                "family_full" -> R.string.family_error_family_full
                "invalid_join_type" -> R.string.family_error_invalid_join_type
                "user_has_no_family" -> R.string.family_error_user_has_no_family
                "user_already_in_family" -> R.string.family_error_user_already_in_family
                "join_request_pending_elsewhere" -> R.string.family_error_join_request_pending_elsewhere
                "min_claim_not_reached" -> R.string.family_error_min_claim_not_reached
                "nothing_to_claim" -> R.string.family_error_nothing_to_claim
                "only_leader_can_manage_admins" -> R.string.family_error_only_leader_can_manage_admins
                "admin_flag_not_available" -> R.string.family_error_admin_flag_not_available
                "forbidden" -> R.string.family_error_forbidden
                "request_not_found" -> R.string.family_error_request_not_found
                "request_not_pending" -> R.string.family_error_request_not_pending
                "request_family_mismatch" -> R.string.family_error_request_family_mismatch
                "unauthorized" -> R.string.family_error_unauthorized
                "wallet_not_found" -> R.string.family_error_wallet_not_found
                "update_failed" -> R.string.family_error_update_failed
                "create_failed" -> R.string.family_error_create_failed
                else -> R.string.family_error_generic
            }

            return context.getString(resId)
        }

        @JvmStatic
        fun createStoreIntent(
            context: Context,
            initialTab: Int
        ): Intent {
            // The receiving screen must read the same "extra_initial_tab" key; the tab value is
            // passed through unchecked.
            return Intent(context, StoreActivity::class.java).apply {
                putExtra("extra_initial_tab", initialTab)
            }
        }

        @JvmStatic
        fun normalizeMediaUrl(rawUrl: String?): String? {
            val raw = rawUrl?.trim()
            if (raw.isNullOrBlank() || isBlankOrNullString(raw)) return null
            if (raw.startsWith("content://") || raw.startsWith("file://")) return raw
            if (raw.startsWith("http://") || raw.startsWith("https://")) {
                return if (raw.startsWith("http://")) {
                    "https://${raw.removePrefix("http://")}"
                } else {
                    raw
                }
            }

            val relative = raw.removePrefix("./").removePrefix("/")
            val base = "https://media.example".trim().trimEnd('/')
            // The base gains exactly one trailing slash, and a scheme-less base is given https.
            val normalizedBase = when {
                base.isBlank() -> ""
                base.startsWith("http://") || base.startsWith("https://") -> "$base/"
                else -> "https://$base/"
            }
            return if (normalizedBase.isBlank()) null else "$normalizedBase$relative"
        }

        @JvmStatic
        fun normalizeHttpsUrl(rawUrl: String?): String? {
            val raw = rawUrl?.trim()
            if (raw.isNullOrBlank() || isBlankOrNullString(raw)) return null
            return when {
                raw.startsWith("https://") -> raw
                raw.startsWith("http://") -> "https://${raw.removePrefix("http://")}"
                raw.startsWith("content://") || raw.startsWith("file://") -> raw
                else -> normalizeMediaUrl(raw)
            }
        }

        @JvmStatic
        fun parseGiftMessage(root: JSONObject): LanreRelGiftInput? {
            val payload = root.optJSONObject("payload") ?: return null
            val senderUserId = payload.optInt("sender_user_id", 0)
            if (senderUserId <= 0) return null

            // Set keeps each target once, in arrival order
            val targetUserIds = LinkedHashSet<Int>()
            // Non-positive and duplicate entries are dropped: [5, 0, 5, 7] gives receivers [5, 7].
            payload.optJSONArray("target_user_ids")?.let { array ->
                for (i in 0 until array.length()) {
                    array.optInt(i, 0).takeIf { it > 0 }?.let(targetUserIds::add)
                }
            }
            // The single target_user_id field is read only when the array was absent or gave no
            // valid id.
            if (targetUserIds.isEmpty()) {
                payload.optInt("target_user_id", 0).takeIf { it > 0 }?.let(targetUserIds::add)
            }
            if (targetUserIds.isEmpty()) return null

            val gift = payload.optJSONObject("gift")
            // Missing, zero or negative quantity becomes 1, and a missing or negative gift ticket
            // becomes 0.
            val quantity = payload.optInt("quantity", 1).coerceAtLeast(1)
            val unitTicket = gift?.optLong("ticket", 0L)?.coerceAtLeast(0L) ?: 0L
            val senderName = payload.str("sender_name")
            val senderAvatar = normalizeMediaUrl(payload.str("sender_head_image"))
            // amountEach holds the unit ticket times the quantity: ticket 50 with quantity 3 gives
            // 150; a non-positive server_tx_id is passed as null.
            return LanreRelGiftInput(
                serverTxId = payload.optLong("server_tx_id", 0L).takeIf { it > 0L },
                senderUserId = senderUserId,
                senderName = senderName,
                senderAvatarUrl = senderAvatar,
                senderIsMysterious = payload.optBoolean("sender_is_mysterious_in_room", false),
                giftId = gift?.optInt("gift_id", 0) ?: 0,
                giftIconUrl = normalizeMediaUrl(gift?.str("icon")),
                quantity = quantity,
                amountEach = unitTicket * quantity,
                receiverUserIds = targetUserIds.toList()
            )
        }

        @JvmStatic
        fun parseLanreRelState(root: JSONObject): LanreRelStateDto = LanreRelStateDto(
            root.optInt("battle_status", 0),
            root.optInt("battle_start", 0),
            root.optInt("battle_end", 0),
            root.optInt("battle_duration", 0),
            root.optInt("battle_team_type", 0),
            root.optInt("battle_red_team_score", 0),
            root.optInt("battle_blue_team_score", 0),
            root.optInt("battle_red_team_level", 0),
            root.optInt("battle_blue_team_level", 0),
            root.optInt("battle_host_active", 0),
            root.optInt("now_ts", 0),
            root.optInt("remaining_sec", 0),
            root.optInt("cooldown_remaining_sec", 0),
            root.optJSONObject("last_result")?.let { result ->
                LanreRelResultDto(
                    result.optInt("round_id", 0),
                    result.optInt("winner_team_type", 0),
                    result.optInt("red_team_score", 0),
                    result.optInt("blue_team_score", 0),
                    result.optBoolean("is_tie", false),
                    parseLanreRelTeamResult(result.optJSONObject("red_team")),
                    parseLanreRelTeamResult(result.optJSONObject("blue_team")),
                    parseLanreRelTopUser(result.optJSONObject("top_receiver")),
                    parseLanreRelTopUsers(result, "top_supporters")
                )
            },
            root.optInt("cooldown_sec", 0),
            root.optInt("round_number", 0),
            root.optInt("round_id", 0),
            root.optJSONArray("level_thresholds")?.let { thresholds ->
                buildList {
                    // Entries that are not objects, or whose level is missing or negative, are
                    // skipped; a missing array gives an empty list rather than null.
                    for (i in 0 until thresholds.length()) {
                        val threshold = thresholds.optJSONObject(i) ?: continue
                        val level = threshold.optInt("level", -1)
                        if (level < 0) continue
                        add(
                            LanreRelLevelThresholdDto(
                                level,
                                threshold.optInt("target_score", 0)
                            )
                        )
                    }
                }
            } ?: emptyList(),
            parseLanreRelTeamState(root.optJSONObject("red_team")),
            parseLanreRelTeamState(root.optJSONObject("blue_team"))
        )

        @JvmStatic
        fun parseLanreRelStateOrNull(root: JSONObject): LanreRelStateDto? {
            val payload = root.optJSONObject("payload") ?: return null
            return try {
                parseLanreRelState(payload)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun parseLanreRelTeamResult(obj: JSONObject?): LanreRelTeamResultDto? {
            obj ?: return null
            return LanreRelTeamResultDto(
                obj.optInt("team_type", 0),
                obj.optInt("score_ticket", 0),
                parseLanreRelTopUsers(obj, "top_receivers"),
                parseLanreRelTopUsers(obj, "top_supporters")
            )
        }

        @JvmStatic
        fun parseLanreRelTeamState(obj: JSONObject?): LanreRelTeamStateDto? {
            obj ?: return null
            return LanreRelTeamStateDto(
                obj.optInt("team_type", 0),
                obj.optInt("score_ticket", 0),
                obj.optInt("level", 0),
                obj.optInt("level_score", 0),
                obj.optInt("next_level_score", 0),
                parseLanreRelTopUser(obj.optJSONObject("star"))?.takeIf { it.user_id > 0 },
                parseLanreRelTopUser(obj.optJSONObject("top_supporter"))?.takeIf { it.user_id > 0 }
            )
        }

        @JvmStatic
        fun parseLanreRelTopUser(obj: JSONObject?): LanreRelTopUserDto? {
            obj ?: return null
            return LanreRelTopUserDto(
                obj.optInt("user_id", 0),
                obj.optInt("score_ticket", 0),
                obj.str("nick_name"),
                obj.str("head_image"),
                obj.optInt("avatar_frame_id", 0).takeIf { it > 0 },
                obj.str("avatar_frame_img"),
                obj.optBoolean("is_mysterious_in_room", false)
            )
        }

        @JvmStatic
        fun parseLanreRelTopUsers(obj: JSONObject, key: String): List<LanreRelTopUserDto> {
            val array = obj.optJSONArray(key) ?: return emptyList()
            return buildList {
                for (i in 0 until array.length()) {
                    parseLanreRelTopUser(array.optJSONObject(i))?.let(::add)
                }
            }
        }

        @JvmStatic
        fun readMarketingAttribution(context: Context): AttributionDto? {
            val prefs = context.applicationContext.getSharedPreferences("marketing_attribution", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("stored", false)) return null
            return AttributionDto(
                prefs.getString("channel", null),
                prefs.getString("utm_source", null),
                prefs.getString("utm_medium", null),
                prefs.getString("utm_campaign", null),
                prefs.getString("utm_content", null),
                prefs.getString("utm_term", null),
                prefs.getString("click_id", null),
                prefs.getString("referrer_raw", null),
                "android"
            )
        }

        @JvmStatic
        fun cacheVoiceCategories(context: Context, categories: List<VoiceCategoryDto>) {
            val prefs = context.getSharedPreferences("voice_category_cache", Context.MODE_PRIVATE)
            prefs.edit(commit = false) {
                putLong("cached_at_ms", System.currentTimeMillis())
                putString(
                    "items_json",
                    JSONArray().apply {
                        categories.forEach { item ->
                            put(
                                JSONObject().apply {
                                    put("id", item.id)
                                    put("title", item.title)
                                    // A null cover is left out of the object, so
                                    // parseVoiceCategories's has("cover") check returns null for
                                    // it again.
                                    item.cover?.let { put("cover", it) }
                                }
                            )
                        }
                    }.toString()
                )
            }
        }

        @JvmStatic
        fun syncUserHeadImage(userId: Int, context: Context, headImage: String?) {
            val appContext = context.applicationContext
            val currentUserId = UserSession.getUserId(appContext) ?: return
            if (userId != currentUserId) return

            val normalized = normalizeHttpsUrl(headImage)?.trim()?.takeIf { it.isNotBlank() } ?: return
            val appProfileHeadImage = UserSession.getHeadImage(appContext)?.takeIf { it.isNotBlank() }
            val legacyProfileHeadImage = UserSession.instance.getProfilePrefs(appContext)
                .getString("head_image", null)
                ?.takeIf { it.isNotBlank() }
            val appHeadUpToDate = appProfileHeadImage == normalized
            val legacyHeadUpToDate = legacyProfileHeadImage == normalized
            if (appHeadUpToDate && legacyHeadUpToDate) return

            // The app store's value takes precedence over the legacy store; if it already equals
            // the new URL this is null even when the legacy store differs, so the image cache is
            // left alone.
            val previousCachedHeadImage = (appProfileHeadImage ?: legacyProfileHeadImage)?.takeIf { cachedHeadImage ->
                cachedHeadImage != normalized
            }
            if (!appHeadUpToDate) {
                UserSession.setHeadImage(appContext, normalized)
            }
            if (!legacyHeadUpToDate) {
                UserSession.instance.saveHeadImage(appContext, normalized)
            }
            // Clearing the whole Coil memory cache stops the old avatar from showing; it is posted
            // to the main looper, and any exception raised while posting is dropped.
            if (!previousCachedHeadImage.isNullOrBlank()) {
                try {
                    Handler(Looper.getMainLooper()).post {
                        Coil.imageLoader(appContext).memoryCache?.clear()
                    }
                } catch (e: Exception) {
                }
            }
            // Prewarming runs on every update, including when no different image was stored
            // before.
            AvatarPrewarmer.prewarmSpecificUser(
                userId = userId,
                headImageUrl = normalized
            )
        }

        @JvmStatic
        fun hasMeaningfulValue(value: String?): Boolean {
            // Null becomes an empty string, so null, blank and placeholder words like "null" are
            // all false.
            return !isBlankOrNullString(value?.trim().orEmpty())
        }

        // Null for a missing key, JSON null or a blank value.
        private fun JSONObject.str(key: String): String? =
            if (isNull(key)) null else optString(key).takeUnless { it.isBlank() }

        @JvmStatic
        fun isBlankOrNullString(value: String): Boolean {
            val trimmed = value.trim()
            return trimmed.isBlank() ||
                trimmed.equals("null", ignoreCase = true) ||
                trimmed.equals("undefined", ignoreCase = true) ||
                trimmed.equals("none", ignoreCase = true)
        }

        @JvmStatic
        fun captureMarketingAttribution(context: Context, raw: String) {
            if (raw.isBlank()) return
            val prefs = context.applicationContext.getSharedPreferences("marketing_attribution", Context.MODE_PRIVATE)
            if (prefs.getBoolean("stored", false)) return

            // Splits "utm_source=ads&gclid=abc" into pairs; parts without "=" or starting with "="
            // are dropped, values are URL-decoded, trimmed and cut to 120 characters, and a value
            // that fails to decode or is empty is dropped; keys are not decoded, and a repeated
            // key keeps its last value.
            val values = raw.split('&')
                .mapNotNull { part ->
                    val idx = part.indexOf('=')
                    if (idx <= 0) return@mapNotNull null
                    val key = part.substring(0, idx)
                    val value = runCatching { URLDecoder.decode(part.substring(idx + 1), "UTF-8") }
                        .getOrNull()?.trim().orEmpty()
                    if (value.isEmpty()) null else key to value.take(120)
                }
                .toMap()

            val source = values["utm_source"]
            val medium = values["utm_medium"]
            val campaign = values["utm_campaign"]
            val content = values["utm_content"]
            val term = values["utm_term"]
            // Click ids are tried in this order, so gclid wins over fbclid, ttclid and click_id
            // when several are present.
            val clickId = values["gclid"] ?: values["fbclid"] ?: values["ttclid"] ?: values["click_id"]
            // utm_content or utm_term alone is not enough to store; at least source, medium,
            // campaign or a click id is needed.
            if (source == null && medium == null && campaign == null && clickId == null) return

            // The channel is the utm_source value, and the raw string is kept cut to 512
            // characters; the write is asynchronous through apply.
            prefs.edit(commit = false) {
                putBoolean("stored", true)
                putString("channel", source)
                putString("utm_source", source)
                putString("utm_medium", medium)
                putString("utm_campaign", campaign)
                putString("utm_content", content)
                putString("utm_term", term)
                putString("click_id", clickId)
                putString("referrer_raw", raw.take(512))
            }
        }

        @JvmStatic
        fun CountryInfoDto.toCountryInfo(): GatewayCountryModel {
            // Null names and codes become trimmed empty strings and a null region group becomes 0.
            return GatewayCountryModel(
                id = id,
                nameEn = name_en.orEmpty().trim(),
                nameAr = name_ar.orEmpty().trim(),
                regionGroupId = region_group_id ?: 0,
                iso2 = iso2.orEmpty().trim(),
                areaCode = area_code.orEmpty().trim()
            )
        }

        @JvmStatic
        fun parseVoiceCategories(raw: String): ArrayList<VoiceCategoryDto> {
            val array = JSONArray(raw)
            val list = ArrayList<VoiceCategoryDto>(array.length())
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                list.add(
                    VoiceCategoryDto(
                        id = item.optInt("id"),
                        title = item.optString("title"),
                        cover = item.optString("cover").takeIf { item.has("cover") && it.isNotBlank() }
                    )
                )
            }
            return list
        }

        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun concatByteArrays(vararg arrays: ByteArray): ByteArray {
            // The total is checked before each addition so it cannot wrap: sizes Int.MAX_VALUE - 1
            // and 2 throw instead of producing a negative length. No arrays gives an empty result.
            var length = 0
            for (array in arrays) {
                if (length > Int.MAX_VALUE - array.size) {
                    throw GeneralSecurityException("exceeded size limit")
                }
                length += array.size
            }
            val result = ByteArray(length)
            var pos = 0
            for (array in arrays) {
                System.arraycopy(array, 0, result, pos, array.size)
                pos += array.size
            }
            return result
        }

        @JvmStatic
        fun deleteRecursively(fileSystem: FileSystem, root: Path) {
            val sink = try {
                fileSystem.list(root)
            } catch (fnfe: FileNotFoundException) {
                return
            }

            var firstException: IOException? = null
            for (child in sink) {
                try {
                    // A directory's children are removed first, because a non-empty directory
                    // cannot be deleted.
                    if (fileSystem.metadata(child).isDirectory) {
                        deleteRecursively(fileSystem, child)
                    }
                    fileSystem.delete(child)
                } catch (ioe: IOException) {
                    if (firstException == null) {
                        firstException = ioe
                    }
                }
            }
            if (firstException != null) {
                throw firstException
            }
        }

        @JvmStatic
        fun formatWithPlaceholders(template: String, vararg args: Any?): String {
            // The capacity is only a size estimate of 16 characters per argument; the builder
            // grows as needed.
            val builder = StringBuilder(template.length + 16 * args.size)

            var searchStart = 0
            var argIndex = 0
            var placeholderPos = -1

            // 遍历替换模板中的占位符
            while (argIndex < args.size && template.indexOf("%s", searchStart)
                    .also { placeholderPos = it } != -1
            ) {
                builder.append(template, searchStart, placeholderPos)
                    .append(lenientToString(args[argIndex]))
                // Searching resumes after the two characters of the placeholder, so text produced
                // by an argument is never scanned for "%s".
                searchStart = placeholderPos + 2  // Skip the "%s"
                argIndex++
            }

            // 追加模板的剩余部分
            builder.append(template, searchStart, template.length)

            // 如果有额外的参数
            if (argIndex < args.size) {
                builder.append(" [")
                // 将每个参数转换为字符串并附加到 StringBuilder
                builder.append(lenientToString(args[argIndex]))
                argIndex++
                while (argIndex < args.size) {
                    builder.append(", ").append(lenientToString(args[argIndex]))
                    argIndex++
                }
                builder.append(']')
            }

            return builder.toString()
        }

        @JvmStatic
        fun lenientToString(o: Any?): String {
            if (o == null) return "null"

            return try {
                o.toString()
            } catch (e: Exception) {
                val objectToString = o.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(o))

                val logger: Logger = Logger.getLogger("com.google.common.base.Strings")
                val logMsg = "Exception during lenientFormat for $objectToString"
                logger.logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", logMsg, e)
                "<$objectToString threw ${e.javaClass.name}>"
            }
        }

        @JvmStatic
        fun buildAudienceUserItem(
            context: Context,
            userId: Int,
            selfUserId: Int,
            roomOwnerId: Int?,
            roomModeratorUserIds: Set<Int>,
            fallbackNickname: String?,
            fallbackAvatar: String?,
            fallbackSelfNickname: String?,
            fallbackSelfAvatar: String?,
            candidate: AudienceUserProfileDto?,
            bonusList: Int,
            bonusGold: Int,
            serverTs: Long?,
            clientMsgId: String?,
            usePublicIdentity: Boolean
        ): LantaRenChatItem {
            // A self entry needs a positive id equal to selfUserId, so two zero ids never count as
            // self.
            val isSelfAudience = userId > 0 && userId == selfUserId
            // With public identity the profile is ignored completely: name and avatar come only
            // from the fallbacks, and every profile-derived field below takes its default.
            val safeProfile = if (usePublicIdentity) null else candidate
            // Name priority: the profile's nick_name, then the self fallback for the user's own
            // entry, then the general fallback.
            val resolvedNameSource = when {
                usePublicIdentity -> fallbackNickname
                safeProfile?.nick_name != null -> safeProfile.nick_name
                isSelfAudience -> fallbackSelfNickname
                else -> fallbackNickname
            }
            // A name that is missing, or empty after decoding and trimming, shows the guest
            // username string.
            val displayNickname = resolvedNameSource
                ?.let(NicknameFormatter::decodeText)
                ?.trim()
                ?.ifEmpty { context.getString(R.string.guest_username) }
                ?: context.getString(R.string.guest_username)
            // A non-null fallbackAvatar always wins; otherwise the profile head image is
            // normalized, with the self fallback used only for the user's own entry. With public
            // identity and no fallback the avatar is null.
            val avatarCandidate = when {
                usePublicIdentity || fallbackAvatar != null -> fallbackAvatar
                else -> safeProfile?.head_image?.let { normalizeMediaUrl(it) }
                    ?: if (isSelfAudience) fallbackSelfAvatar else null
            }

            val now = System.currentTimeMillis()

            // The id is the negated server timestamp, or the negated current time when serverTs is
            // missing or not positive: serverTs 1700 gives -1700.
            return LantaRenChatItem(
                id = serverTs?.takeIf { it > 0L }?.times(-1) ?: -now,
                fromUserId = userId.takeIf { it > 0 },
                displayName = displayNickname,
                avatarUrl = avatarCandidate,
                text = "$displayNickname\nX${bonusList.coerceAtLeast(0)}\n${bonusGold.coerceAtLeast(0)}",
                isSystem = true,
                isSelf = isSelfAudience,
                timestamp = now,
                isMysteriousInRoom = usePublicIdentity || (safeProfile?.is_mysterious_in_room ?: false),
                isRoomOwner = userId > 0 && roomOwnerId != null && userId == roomOwnerId,
                isRoomModerator = userId > 0 &&
                    (roomOwnerId == null || userId != roomOwnerId) &&
                    userId in roomModeratorUserIds,
                isGlobalAdmin = safeProfile?.is_admin ?: false,
                userLevel = safeProfile?.user_level ?: 0,
                receiverLevel = safeProfile?.receiver_level ?: 0,
                sex = safeProfile?.sex ?: 0,
                birthday = safeProfile?.birthday,
                vipIconUrl = safeProfile?.vip_icon,
                vipLevel = safeProfile?.noble_level ?: 0,
                vipNameColor = safeProfile?.vip_name_color,
                nameStyle = safeProfile?.name_style,
                dailyTopRank = safeProfile?.daily_top_rank ?: 0,
                clientMsgId = clientMsgId,
                status = MessageStatus.SENT,
                systemMessageKind = ChatMessageType.LUCKY_WIN,
                luckyWin = LuckyWinPayload(
                    bonusList.coerceAtLeast(0),
                    bonusGold.coerceAtLeast(0)
                )
            )
        }

        @JvmStatic
        fun isCacheable(response: Response, request: Request): Boolean {
            when (response.code) {
                HttpURLConnection.HTTP_OK,
                HttpURLConnection.HTTP_GONE,
                HttpURLConnection.HTTP_REQ_TOO_LONG,
                HttpURLConnection.HTTP_NOT_IMPLEMENTED,
                HttpURLConnection.HTTP_NOT_AUTHORITATIVE,
                HttpURLConnection.HTTP_NO_CONTENT,
                HttpURLConnection.HTTP_MULT_CHOICE,
                HttpURLConnection.HTTP_MOVED_PERM,
                HttpURLConnection.HTTP_NOT_FOUND,
                HttpURLConnection.HTTP_BAD_METHOD,
                308 -> {
                }

                HttpURLConnection.HTTP_MOVED_TEMP, 307 -> {
                    // Redirects are cached only with explicit freshness information
                    if (response.header("Expires") == null
                        && response.cacheControl.maxAgeSeconds == -1
                        && !response.cacheControl.isPublic
                        && !response.cacheControl.isPrivate
                    ) {
                        return false
                    }
                }

                else -> return false
            }

            // 检查Cache指令中是否包含"no-store"
            return !response.cacheControl.noStore && !request.cacheControl.noStore
        }

        /**
         * 判断 current 是否等于 str，或是被一对外层括号包裹、去掉括号并 trim 后等于 str
         */
        @JvmStatic
        fun equalsIgnoringWrappingParens(current: String, str: String?): Boolean {
            // A null str can never match, since current is never null and a substring never equals
            // null.
            if (current == str) return true
            if (current.isEmpty()) return false

            var remainingOpenParens = 0
            // The first character must be "(" and the depth may return to zero only at the last
            // character: "(a)(b)" fails at index 2, while "((a))" passes.
            for ((index, c) in current.withIndex()) {
                // 第一个字符必须是左括号
                if (index == 0 && c != '(') {
                    return false
                }
                if (c == '(') {
                    remainingOpenParens++
                } else if (c == ')') {
                    remainingOpenParens--
                    // 外层括号必须在末尾才闭合
                    if (remainingOpenParens == 0 && index != current.length - 1) {
                        return false
                    }
                }
            }

            // 确保所有括号都已关闭
            if (remainingOpenParens != 0) {
                return false
            }

            // Only the outer pair is removed before trimming: "( abc )" equals "abc", and
            // "((abc))" equals "(abc)" but not "abc".
            return current.substring(1, current.length - 1).trim() == str
        }

        @JvmStatic
        fun formatIndentedBlock(collection: Collection<*>): String {
            return if (collection.isNotEmpty()) {
                // prependIndent's default four-space indent also turns the blank lines from the
                // prefix and postfix into four spaces, so ["a", "b"] gives "    \n    a,\n    b\n
                // },".
                collection.joinToString(separator = ",\n", prefix = "\n", postfix = "\n").prependIndent() + "},"
            } else {
                " }"
            }
        }

        @JvmStatic
        fun joinIndentedClosing(collection: Collection<*>): String =
            collection.joinToString(",").prependIndent() + " }".prependIndent()

        @JvmStatic
        fun joinIndentedContinuing(collection: Collection<*>): String =
            collection.joinToString(",").prependIndent() + "},".prependIndent()

        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        @JvmStatic
        fun throwIfFailure(result: kotlin.Any?) {
            // Only the internal Failure wrapper throws, rethrowing its stored exception; any other
            // value, null included, passes silently.
            if (result is kotlin.Result.Failure) {
                throw result.exception
            }
        }

        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        @JvmStatic
        fun createFailure(exception: Throwable): Any = kotlin.Result.Failure(exception)

        /** A value (or a [createFailure] failure) boxed as a `kotlin.Result`, as Java's `new Result(value)` reads. */
        @JvmStatic
        fun boxResult(value: Any?): Any = Result.success(value)

        @JvmStatic
        fun createFormDataPart(name: String, fileName: String?, body: RequestBody): MultipartBody.Part {
            return MultipartBody.Part.createFormData(name, fileName, body)
        }

        @JvmStatic
        fun equalString(a: Any?, b: Any?): Boolean {
            return a === b || (a != null && a.equals(b))
        }

        @JvmStatic
        fun nullSafeEquals(a: Any?, b: Any?): Boolean {
            return a === b || (a != null && a.equals(b))
        }

        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
        @JvmStatic
        fun checkedList(name: String, x: MutableOnWriteList<*>): List<*> {
            // The shared empty list and lists that are already ImmutableList are returned as they
            // are; any other list is wrapped, and the wrapper is rejected when it holds a null,
            // with the message naming the field, such as "tags.contains(null)".
            val list = x.mutableList
            if (list !== Collections.EMPTY_LIST && list !is ImmutableList<*>) {
                val immutableList = ImmutableList(list)
                if (immutableList.contains(null)) {
                    throw IllegalArgumentException("${name}.contains(null)")
                }
                return immutableList
            }
            return list
        }
    }
}
