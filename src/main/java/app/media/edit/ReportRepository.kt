/*
 * Talks to the report API. It loads the selectable reasons and turns a ReportTarget plus form
 * input into one submit request. The outcome comes back as ReportSuccess or ReportError instead of
 * an exception. Submit first builds a base request with every target-specific field null, then
 * fills only the fields of the given target subtype. HTTP error bodies are decoded through one
 * shared, lazily built Moshi adapter.
 */
package app.media.edit

import android.app.Application
import app.network.ApiClient
import com.solvifen.app.core.network.model.ReportErrorEnvelopeDto
import com.solvifen.app.core.network.model.ReportReasonDto
import com.solvifen.app.core.network.model.ReportSubmitRequestDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.HttpException
import java.io.File

class ReportRepository(
    internal val context: Application,
) {
    /**
     * A getter, so ApiClient.reportApi is read on each use rather than captured at construction.
     */
    private val api get() = ApiClient.reportApi

    suspend fun fetchReasons(): List<ReportReasonDto> {
        val response = api.getReportReasons()
        return response.reasons
    }

    suspend fun submitReport(
        target: ReportTarget,
        reasonId: Int,
        note: String,
        paths: ArrayList<String>,
        clientEventId: String,
    ): ReportResult {
        // A blank or whitespace-only note is sent as null rather than an empty string; an empty
        // path list likewise becomes null.
        val trimmedNote = note.trim().takeIf { it.isNotBlank() }
        val mediaPaths = paths.takeIf { it.isNotEmpty() }
        var request = ReportSubmitRequestDto(
            target_kind = target.type,
            target_user_id = target.targetUserId,
            reason_id = reasonId,
            note = trimmedNote,
            room_id = null,
            c2c_message_id = null,
            c2c_message_preview = null,
            dynamic_post_id = null,
            dynamic_post_preview = null,
            screenshot_urls = mediaPaths,
        )
        // Previews are cut to their first 120 characters, so a 300-character preview is sent as
        // its first 120; a null preview stays null.
        request = when (target) {
            is ReportTargetUser -> request
            is ReportTargetLantaRen -> request.copy(room_id = target.lantaRenId)
            is ReportTargetC2cMessage -> request.copy(
                c2c_message_id = target.messageId,
                c2c_message_preview = target.preview?.let { it.take(120) },
            )
            is ReportTargetDynamicPost -> request.copy(
                dynamic_post_id = target.postId,
                dynamic_post_preview = target.preview?.let { it.take(120) },
            )
            is ReportTargetDynamicComment -> request.copy(
                dynamic_comment_id = target.commentId,
                dynamic_comment_preview = target.preview?.let { it.take(120) },
            )
        }
        return try {
            val response = api.submitReport(request)
            ReportSuccess(response)
        } catch (ex: HttpException) {
            // A missing error body becomes an empty string, which fails parsing; any parse failure
            // or absent code falls back to "unknown".
            val errorCode = runCatching {
                val json = ex.response()?.errorBody()?.string()
                errorAdapter.value.fromJson(json ?: "")?.detail?.code
            }.getOrNull() ?: "unknown"
            ReportError(
                errorCode,
                ex.code(),
            )
        } catch (e: Exception) {
            // Non-HTTP failures have no response, so they map to code "network" with status 0.
            ReportError("network", 0)
        }
    }

    /** Uploads an evidence video for [userId]; its public URL, or null when the upload failed. */
    suspend fun uploadVideo(userId: Int, file: File): String? = UploadVideoJob(userId, file).run()

    companion object {
        // Built on the first HTTP error and then shared by all instances; SYNCHRONIZED makes one
        // build across threads.
        private val errorAdapter: Lazy<JsonAdapter<ReportErrorEnvelopeDto>> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                Moshi.Builder()
                    .add(KotlinJsonAdapterFactory())
                    .build()
                    .adapter(ReportErrorEnvelopeDto::class.java)
            }
    }
}
