/*
 * Saves the latest status and progress as JSON strings in per-user shared preferences, together
 * with the time of the write. Keys come from the view model's buildCacheKey and the user id, so
 * each user's cache is kept apart. Nothing is written without both a status and a user id. The
 * same edit drops the cached history, and CacheCleaner is notified afterwards.
 */
package app.mirolix

import android.app.Application
import android.content.SharedPreferences
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixProgressDto
import com.solvifen.app.core.network.model.MiroLixProgressTargetDto
import com.solvifen.app.core.network.model.MiroLixStatusDto
import com.solvifen.app.core.network.model.MiroLixTransferDto
import org.json.JSONArray
import org.json.JSONObject
import app.session2.UserSession2
import app.cache.CacheCleaner

class MiroLixCacheWriter(
    private val hostStatus: MiroLixStatusDto?,
    private val viewModel: MiroLixViewModel,
    private val progress: MiroLixProgressDto?
) {
    fun write() {
        // With no status the method returns before touching preferences, so any existing cache is
        // kept.
        val status = hostStatus ?: return
        // Without a user id there is no key to write under, so nothing is saved.
        val uid = UserSession2.getUserId(viewModel.getApplication<Application>()) ?: return
        viewModel.preferences.edit().apply {
            putLong(viewModel.buildCacheKey(uid, "cached_at_ms"), System.currentTimeMillis())
            // Absent nullable fields are stored as JSONObject.NULL, so the key is present with a
            // JSON null instead of being omitted.
            putString(viewModel.buildCacheKey(uid, "status_json"), JSONObject()
                .put("in_agency", status.inAgency)
                .put("pending", status.pending)
                .put("agency", status.agency?.let(viewModel::toJson) ?: JSONObject.NULL)
                .put("pending_agency", status.pendingAgency?.let(viewModel::toJson) ?: JSONObject.NULL)
                .put("pending_requested_at", status.pendingRequestedAt ?: JSONObject.NULL)
                .put("transfer", status.transfer?.let { JSONObject()
                    .put("status", it.status)
                    .put("to_name", it.toName ?: JSONObject.NULL)
                    .put("to_code", it.toCode ?: JSONObject.NULL)
                    .put("requested_at", it.requestedAt ?: JSONObject.NULL)
                    .put("effective_at", it.effectiveAt ?: JSONObject.NULL)
                } ?: JSONObject.NULL)
                .toString())
            // A null progress passes null to putString, which removes the stored progress. Null
            // lists become empty JSON arrays, so a reader always finds an array.
            putString(viewModel.buildCacheKey(uid, "progress_json"), progress?.let { p ->
                JSONObject()
                    .put("period_key", p.periodKey)
                    .put("start_date", p.startDate ?: JSONObject.NULL)
                    .put("end_date", p.endDate ?: JSONObject.NULL)
                    .put("progress_ticket", p.progressTicket)
                    .put("total_hours", p.totalHours)
                    .put("updated_at", p.updatedAt ?: JSONObject.NULL)
                    .put("achieved_target", p.achievedTarget?.let(viewModel::toJson) ?: JSONObject.NULL)
                    .put("next_target", p.nextTarget?.let(viewModel::toJson) ?: JSONObject.NULL)
                    .put("remaining_to_next", p.remainingToNext)
                    .put("day_labels", JSONArray(p.dayLabels ?: emptyList<String>()))
                    .put("daily_hours", JSONArray(p.dailyHours ?: emptyList<Double>()))
                    .put("daily_success", JSONArray(p.dailySuccess ?: emptyList<Int>()))
                    .put("daily_status", JSONArray(p.dailyStatus ?: emptyList<Int>()))
                    .put("daily_required_hours", p.dailyRequiredHours)
                    .put("today_remaining_seconds", p.todayRemainingSeconds)
                    .put("today_done", p.todayDone)
                    .put("active_days", p.activeDays)
                    .put("period_total_days", p.periodTotalDays)
                    .put("show_success_days", p.showSuccessDays)
                    .put("successful_days", p.successfulDays)
                    .put("penalty_percent", p.penaltyPercent)
                    .toString()
            })
            // The cached history is removed in the same edit, so it is not left beside the newer
            // status.
            remove(viewModel.buildCacheKey(uid, "history_json"))
            // apply commits asynchronously, so the data may not be on disk yet when write returns.
            apply()
        }
        // This call happens after apply has handed off the edit.
        CacheCleaner.cleaned()
    }
}
