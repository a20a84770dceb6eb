/*
 * Wraps the server response of a successful report submission as a ReportResult.
 */
package app.media.edit

import com.solvifen.app.core.network.model.ReportSubmitResponseDto

data class ReportSuccess(
    val response: ReportSubmitResponseDto,
) : ReportResult() {
    override fun toString(): String = "Success(response=$response)"
}
