package app.bootstrap

import com.solvifen.app.R
import java.util.Locale

/**
 * The BFF table: the gateway's (backend-for-frontend) error codes and the string each one shows.
 * VoiceChatUtils's error text tries it after the card game errors and the known messages, and
 * before the account limit texts; a code not in the table gives null.
 */
object BffErrorTable {

    @JvmStatic
    fun errorMessageRes(raw: String): Int? {
        return when (raw.trim().lowercase(Locale.ROOT)) {
            "unauthorized", "unauthenticated", "invalid_token", "token_invalid" -> R.string.error_http_401
            "forbidden", "access_denied" -> R.string.error_forbidden
            "not_authorized", "permission_denied" -> R.string.error_not_authorized
            "session_expired", "token_expired" -> R.string.error_session_expired
            "login_required" -> R.string.error_login_required
            "login_other_device", "logged_in_on_other_device" -> R.string.error_login_other_device
            "account_blocked", "account_banned", "user_banned" -> R.string.error_account_blocked
            "timeout", "gateway_timeout", "request_timeout" -> R.string.error_timeout
            "internal_error", "server_error", "service_unavailable", "bad_gateway" -> R.string.error_server
            "room_banned", "voice_room_banned" -> R.string.error_voice_room_banned
            "room_kicked", "kicked_from_room" -> R.string.error_room_kicked
            "blocked_by_host" -> R.string.error_blocked_by_host
            "code_too_short" -> R.string.error_code_too_short
            "broker_not_active_member" -> R.string.err_broker_not_active_member
            "seat_battle_active", "mic_voice_start_seat_battle_active" -> R.string.err_mic_voice_start_seat_battle_active
            else -> null
        }
    }
}
