/*
 * Turns room moderation log data into display text. It maps each action type string to an icon,
 * colour tone and label resource, and it styles highlighted names inside spannable messages.
 * Timestamps arrive as strings: parseInstant reads them into an Instant, and formatTimestamp
 * renders that as a relative day label plus a 24-hour clock time, in the device zone and the app
 * locale. Missing or blank actor names fall back to a localized unknown-member label. The object
 * holds no mutable state, so its methods depend only on their arguments, these constants and the
 * zone and locale lookups.
 */
package app.live.room

import com.solvifen.app.R
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import app.locale.LocaleUtil
import app.text.NicknameFormatter
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

object RoomLogFormatter {

    /**
     * Colour applied by appendHighlighted, together with bold, to each highlighted value.
     */
    val TEXT_COLOR = Color.parseColor("#111827")
    val HIGHLIGHT_COLOR = Color.parseColor("#6D28D9")

    /**
     * The key type is nullable, so a nullable action type can be looked up directly. A null or
     * unlisted type simply returns null. Several actions share a drawable, such as the lock icon
     * used for room_locked, room_password_changed and seat_locked, so they differ only by tone and
     * label.
     */
    val ACTION_STYLES: Map<String?, ActionStyle> = mapOf(
        "chat_cleared" to ActionStyle(R.drawable.rounded_brush_24, ActionTone.AMBER, R.string.room_log_action_chat_cleared),
        "user_kicked" to ActionStyle(R.drawable.rounded_door_open_24, ActionTone.RED, R.string.room_log_action_user_kicked),
        "user_unkicked" to ActionStyle(R.drawable.rounded_door_sliding_24, ActionTone.GREEN, R.string.room_log_action_user_unkicked),
        "chat_muted" to ActionStyle(R.drawable.rounded_chat_error_24, ActionTone.RED, R.string.room_log_action_chat_muted),
        "chat_unmuted" to ActionStyle(R.drawable.rounded_chat_24, ActionTone.GREEN, R.string.room_log_action_chat_unmuted),
        "admin_added" to ActionStyle(R.drawable.rounded_person_add_24, ActionTone.VIOLET, R.string.room_log_action_admin_added),
        "admin_removed" to ActionStyle(R.drawable.rounded_person_remove_24, ActionTone.VIOLET, R.string.room_log_action_admin_removed),
        "title_changed" to ActionStyle(R.drawable.rounded_title_24, ActionTone.BLUE, R.string.room_log_action_title_changed),
        "cover_changed" to ActionStyle(R.drawable.rounded_image_24, ActionTone.BLUE, R.string.room_log_action_cover_changed),
        "announcement_changed" to ActionStyle(R.drawable.rounded_campaign_24, ActionTone.BLUE, R.string.room_log_action_announcement_changed),
        "category_changed" to ActionStyle(R.drawable.rounded_category_24, ActionTone.BLUE, R.string.room_log_action_category_changed),
        "background_changed" to ActionStyle(R.drawable.rounded_wallpaper_24, ActionTone.BLUE, R.string.room_log_action_background_changed),
        "background_removed" to ActionStyle(R.drawable.rounded_wallpaper_24, ActionTone.SLATE, R.string.room_log_action_background_removed),
        "room_locked" to ActionStyle(R.drawable.rounded_lock_24, ActionTone.INK, R.string.room_log_action_room_locked),
        "room_unlocked" to ActionStyle(R.drawable.rounded_lock_open_24, ActionTone.INK, R.string.room_log_action_room_unlocked),
        "room_password_changed" to ActionStyle(R.drawable.rounded_lock_24, ActionTone.INK, R.string.room_log_action_room_password_changed),
        "seat_mode_changed" to ActionStyle(R.drawable.rounded_admin_panel_settings_24, ActionTone.TEAL, R.string.room_log_action_seat_mode_changed),
        "seat_locked" to ActionStyle(R.drawable.rounded_lock_24, ActionTone.SLATE, R.string.room_log_action_seat_locked),
        "seat_unlocked" to ActionStyle(R.drawable.rounded_lock_open_24, ActionTone.SLATE, R.string.room_log_action_seat_unlocked),
        "seat_muted" to ActionStyle(R.drawable.rounded_mic_off_24, ActionTone.SLATE, R.string.room_log_action_seat_muted),
        "seat_unmuted" to ActionStyle(R.drawable.rounded_mic_24, ActionTone.TEAL, R.string.room_log_action_seat_unmuted),
        "seat_approval_on" to ActionStyle(R.drawable.rounded_admin_panel_settings_24, ActionTone.TEAL, R.string.room_log_action_seat_approval_on),
        "seat_approval_off" to ActionStyle(R.drawable.rounded_admin_panel_settings_24, ActionTone.SLATE, R.string.room_log_action_seat_approval_off),
        "user_removed_from_seat" to ActionStyle(R.drawable.rounded_directions_run_24, ActionTone.SLATE, R.string.room_log_action_user_removed_from_seat),
        "seat_request_accepted" to ActionStyle(R.drawable.rounded_mic_24, ActionTone.GREEN, R.string.room_log_action_seat_request_accepted),
        "seat_request_rejected" to ActionStyle(R.drawable.rounded_mic_off_24, ActionTone.RED, R.string.room_log_action_seat_request_rejected),
        "seat_invited" to ActionStyle(R.drawable.rounded_notifications_24, ActionTone.VIOLET, R.string.room_log_action_seat_invited),
        "display_on" to ActionStyle(R.drawable.rounded_info_24, ActionTone.TEAL, R.string.room_log_action_display_on),
        "display_off" to ActionStyle(R.drawable.rounded_info_24, ActionTone.SLATE, R.string.room_log_action_display_off),
        "battle_started" to ActionStyle(R.drawable.rounded_multiline_chart_24, ActionTone.ORANGE, R.string.room_log_action_battle_started),
        "battle_ended" to ActionStyle(R.drawable.rounded_multiline_chart_24, ActionTone.SLATE, R.string.room_log_action_battle_ended),
        "room_banned" to ActionStyle(R.drawable.rounded_block_24, ActionTone.RED, R.string.room_log_action_room_banned),
    )

    /**
     * Declared inside the object, so it can be called only where RoomLogFormatter's members are in
     * scope. An empty value still appends the two isolate marks and carries the spans.
     */
    fun SpannableStringBuilder.appendHighlighted(value: String) {
        // Captured before appending, so both spans cover the isolate marks as well as the value.
        val start = length
        // Bidi-isolate the value (FSI ... PDI) so it does not disturb the surrounding text direction
        append("\u2068").append(value).append("\u2069")
        // EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge from inheriting the bold or
        // colour.
        setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(ForegroundColorSpan(TEXT_COLOR), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun formatTime(instant: Instant, locale: Locale, zoneId: ZoneId): String {
        // The fixed 24-hour pattern means the locale does not switch to an AM/PM clock. A new
        // formatter is built on every call.
        return DateTimeFormatter.ofPattern("HH:mm", locale).format(instant.atZone(zoneId))
    }

    /**
     * Branches are checked in order. Example: two to six days before today yields the weekday
     * name, while exactly seven days before fails isAfter and falls through to the day-and-month
     * form. Future dates also skip the weekday branch and get day and month, with the year added
     * only when the year differs from today's.
     */
    fun formatRelativeDate(context: Context, date: LocalDate, today: LocalDate, locale: Locale): String {
        return when {
            date == today -> context.getString(R.string.room_log_date_today)
            date == today.minusDays(1) -> context.getString(R.string.room_log_date_yesterday)
            date.isBefore(today) && date.isAfter(today.minusDays(7)) -> date.dayOfWeek.getDisplayName(TextStyle.FULL, locale)
            date.year == today.year -> DateTimeFormatter.ofPattern("d MMMM", locale).format(date)
            else -> DateTimeFormatter.ofPattern("d MMMM yyyy", locale).format(date)
        }
    }

    fun formatActorName(context: Context, actor: AudienceUserProfileDto?): String {
        // Decodes and then trims, so a nickname that is only whitespace, like a null actor or a
        // null nickname, ends up empty and takes the unknown-member label.
        return actor?.nick_name?.let(NicknameFormatter::decodeText)?.trim().orEmpty()
            .ifEmpty { context.getString(R.string.direct_member_unknown) }
    }

    fun formatTimestamp(context: Context, instant: Instant, now: Instant): String {
        // Both instants are converted in the same zone, so "today" starts at local midnight. An
        // event at 23:30 on the previous local day therefore reads as the yesterday label followed
        // by 23:30.
        val zoneId = ZoneId.systemDefault()
        val locale = LocaleUtil.getAppLocale(context)
        // Joins the day label and the clock time with a single space.
        return "${formatRelativeDate(context, instant.atZone(zoneId).toLocalDate(), now.atZone(zoneId).toLocalDate(), locale)} ${formatTime(instant, locale, zoneId)}"
    }

    fun parseInstant(value: String?): Instant? {
        // Surrounding whitespace is dropped, so blank or null input returns null instead of
        // reaching the parsers.
        val normalized = value?.trim().orEmpty()
        if (normalized.isEmpty()) return null
        // The offset form, such as a value ending in +02:00 or Z, is tried first. A value without
        // an offset is read as a local date-time and treated as UTC, so T10:15 becomes 10:15 UTC.
        // If both parses fail, the result is null instead of an exception.
        return runCatching { OffsetDateTime.parse(normalized).toInstant() }.getOrNull()
            ?: runCatching { LocalDateTime.parse(normalized).toInstant(ZoneOffset.UTC) }.getOrNull()
    }
}
