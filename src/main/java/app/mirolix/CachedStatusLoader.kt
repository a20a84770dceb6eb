/*
 * Restores the host center status and progress from the per-user preference cache into the view
 * model's UI state, so cached data can be shown without a network call. A stored timestamp decides
 * freshness: the status is used only if it was written within the last five minutes, while
 * progress is read with no age check. Both JSON blobs are parsed into DTOs with the view model's
 * parseAgency, parseTarget and optNonBlank helpers. If the status is stale, missing or
 * unparseable, the state is left untouched; a bad progress blob only leaves progress null.
 */
package app.mirolix

import app.session2.UserSession2
import com.solvifen.app.core.network.model.MiroLixProgressDto
import com.solvifen.app.core.network.model.MiroLixStatusDto
import com.solvifen.app.core.network.model.MiroLixTransferDto
import kotlinx.coroutines.flow.update
import org.json.JSONObject

internal suspend fun MiroLixViewModel.loadCachedStatus() {
    // With no signed-in user id there is no key to read, so the state is left as it is.
    val userId = UserSession2.getUserId(getApplication()) ?: return
    val cachedAtMs = preferences.getLong(buildCacheKey(userId, "cached_at_ms"), 0L)
    val cacheAgeMs = System.currentTimeMillis() - cachedAtMs
    // A missing timestamp reads as 0 and is never fresh. The age must be at most 300000 ms: cached
    // 4 minutes ago gives 240000 (fresh), 6 minutes ago gives 360000 (stale). A timestamp in the
    // future gives a negative age and counts as fresh.
    val cacheFresh = cachedAtMs > 0L && cacheAgeMs <= 5 * 60_000L
    val statusJson =
        if (!cacheFresh) null else preferences.getString(buildCacheKey(userId, "status_json"), null)
    // runCatching turns malformed JSON into null, and the elvis return then skips the state update
    // entirely.
    val status = statusJson?.let { raw ->
        runCatching {
            val obj = JSONObject(raw)
            // opt plus a safe cast treats a non-object value, such as a string or JSON null, as
            // absent instead of throwing.
            val transferObj = obj.opt("transfer") as? JSONObject
            MiroLixStatusDto(
                inAgency = obj.optBoolean("in_agency", false),
                pending = obj.optBoolean("pending", false),
                agency = (obj.opt("agency") as? JSONObject)?.let { parseAgency(it) },
                pendingAgency = (obj.opt("pending_agency") as? JSONObject)?.let { parseAgency(it) },
                pendingRequestedAt = obj.optNonBlank("pending_requested_at"),
                transfer = transferObj?.let {
                    MiroLixTransferDto(
                        status = it.optString("status", ""),
                        toName = it.optNonBlank("to_name"),
                        toCode = it.optNonBlank("to_code"),
                        requestedAt = it.optNonBlank("requested_at"),
                        effectiveAt = it.optNonBlank("effective_at")
                    )
                }
            )
        }.getOrNull()
    } ?: return
    // This is reached only after a fresh, valid status, but the progress entry itself is not
    // checked for age.
    val cachedProgress = preferences.getString(buildCacheKey(userId, "progress_json"), null)
        ?.let { raw ->
            runCatching {
                val obj = JSONObject(raw)
                // Unreadable numbers default to 0, except todayRemainingSeconds and
                // penaltyPercent, which default to -1. dayLabels drops null and blank entries, so
                // its length can differ from the other daily lists, which keep one entry per
                // index.
                MiroLixProgressDto(
                    periodKey = obj.optString("period_key", ""),
                    startDate = obj.optNonBlank("start_date"),
                    endDate = obj.optNonBlank("end_date"),
                    progressTicket = obj.optInt("progress_ticket", 0),
                    totalHours = obj.optDouble("total_hours", 0.0),
                    updatedAt = obj.optNonBlank("updated_at"),
                    achievedTarget = (obj.opt("achieved_target") as? JSONObject)?.let { parseTarget(it) },
                    nextTarget = (obj.opt("next_target") as? JSONObject)?.let { parseTarget(it) },
                    remainingToNext = obj.optInt("remaining_to_next", 0),
                    dayLabels = obj.optJSONArray("day_labels")?.let { items ->
                        (0 until items.length()).mapNotNull { index ->
                            if (items.isNull(index)) null else items.optString(index, "")
                                .takeIf { it.isNotBlank() }
                        }
                    },
                    dailyHours = obj.optJSONArray("daily_hours")?.let { items ->
                        (0 until items.length()).map { index -> items.optDouble(index, 0.0) }
                    },
                    dailySuccess = obj.optJSONArray("daily_success")?.let { items ->
                        (0 until items.length()).map { index -> items.optInt(index, 0) }
                    },
                    dailyStatus = obj.optJSONArray("daily_status")?.let { items ->
                        (0 until items.length()).map { index -> items.optInt(index, 0) }
                    },
                    dailyRequiredHours = obj.optInt("daily_required_hours", 0),
                    todayRemainingSeconds = obj.optInt("today_remaining_seconds", -1),
                    todayDone = obj.optBoolean("today_done", false),
                    activeDays = obj.optInt("active_days", 0),
                    periodTotalDays = obj.optInt("period_total_days", 0),
                    showSuccessDays = obj.optBoolean("show_success_days", false),
                    successfulDays = obj.optInt("successful_days", 0),
                    penaltyPercent = obj.optInt("penalty_percent", -1)
                )
            }.getOrNull()
        }
    // Both fields are replaced together, so a missing or unparseable progress clears any progress
    // already held.
    stateMutable.update {
        it.copy(
            status = status,
            progress = cachedProgress
        )
    }
}
