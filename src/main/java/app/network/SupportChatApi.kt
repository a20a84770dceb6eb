/*
 * Support chat calls: a thread read in pages before a given point, a message sent as a DTO, a read
 * call that returns the unread state, and a summary. No call takes a user id.
 */
package app.network

import com.solvifen.app.core.network.model.SupportSendMessageRequestDto
import com.solvifen.app.core.network.model.SupportSendMessageResponseDto
import com.solvifen.app.core.network.model.SupportSummaryResponseDto
import com.solvifen.app.core.network.model.SupportThreadResponseDto
import com.solvifen.app.core.network.model.SupportUnreadResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface SupportChatApi {
    /**
     * before is a non-null String and always sent, unlike the nullable cursors in the other APIs.
     */
    @GET("support/chat/thread")
    suspend fun getSupportThread(
        @Query("before") before: String,
        @Query("limit") limit: Int,
    ): SupportThreadResponseDto

    @POST("support/chat/messages")
    suspend fun sendSupportMessage(@Body body: SupportSendMessageRequestDto): SupportSendMessageResponseDto

    @POST("support/chat/read")
    suspend fun markSupportRead(): SupportUnreadResponseDto

    @GET("support/chat/summary")
    suspend fun getChatSummary(): SupportSummaryResponseDto
}
