package specialid

import android.content.Context
import app.bootstrap.VoiceChatUtils
import com.solvifen.app.core.network.model.SpecialIdAssignmentDto
import retrofit2.HttpException
import java.io.IOException

/** Shared formatting + error-mapping helpers for the Special ID surfaces. */
object SpecialIdUtils {
    /**
     * Calculates days remaining until [expiresAt] in epoch seconds, rounded up to
     * the next whole day for any time remaining.
     */
    @JvmStatic
    fun daysRemaining(expiresAt: Long): Int {
        val nowSeconds = System.currentTimeMillis() / 1000L
        val secondsRemaining = expiresAt - nowSeconds
        if (secondsRemaining <= 0L) {
            return 0
        }
        // Adding 86399 rounds up; for example 1 second left gives 1 day, and 86401 seconds gives
        // 2.
        return ((secondsRemaining + 86_399L) / 86_400L).toInt()
    }

    /**
     * Server errors map by error code, network failures get a connectivity message, and anything
     * else a generic one.
     */
    @JvmStatic
    fun errorMessage(ctx: Context, e: Throwable): String = ctx.getString(when (e) {
        is HttpException -> errorResourceFor(VoiceChatUtils.parseHttpException(e)?.code)
        is IOException -> 2131889472
        else -> 2131889470
    })

    @JvmStatic
    fun errorResourceFor(s: String?): Int = when (s?.trim()) {
        null -> 2131889470
        "special_id_not_available", "special_id_code_taken" -> 2131889473
        "special_id_license_not_claimable", "invalid_special_id_grant_mode", "invalid_special_id_type", "special_id_license_not_found", "special_id_type_not_found", "special_id_direct_license_cannot_be_claimed", "special_id_invalid_charset_policy", "special_id_country_prefix_not_allowed",
        "special_id_license_revoked", "special_id_type_not_available" -> 2131889474

        "special_id_suffix_required" -> 2131889508
        "special_id_assignment_expired", "special_id_claim_window_expired", "special_id_license_expired" -> 2131889469
        "special_id_blocked" -> 2131889466
        "special_id_country_code_missing" -> 2131889468
        "special_id_invalid_charset", "special_id_invalid_code" -> 2131889467
        "special_id_invalid_length", "special_id_too_long" -> 2131889471
        else -> 2131889470
    }

    /**
     * Indicates whether an assignment is usable for the current client time.
     *
     * @param dto Assignment DTO to evaluate.
     * @return `true` when the assignment is active and unexpired.
     */
    @JvmStatic
    fun isAssignmentActive(dto: SpecialIdAssignmentDto): Boolean {
        // Epoch seconds from the device clock, so a wrong device time shifts the result.
        val now = System.currentTimeMillis() / 1000L
        return dto.is_active && dto.expires_at > now
    }
}
