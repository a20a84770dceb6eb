/*
 * Loads the list of report reasons and submits a report. Both calls carry their data only in DTOs,
 * with no ids in the path or query.
 */
package app.network

import com.solvifen.app.core.network.model.ReportReasonsResponseDto
import com.solvifen.app.core.network.model.ReportSubmitRequestDto
import com.solvifen.app.core.network.model.ReportSubmitResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

internal interface ReportApi {
    @GET("reports/reasons")
    suspend fun getReportReasons(): ReportReasonsResponseDto

    @POST("reports/submit")
    suspend fun submitReport(@Body body: ReportSubmitRequestDto): ReportSubmitResponseDto
}
