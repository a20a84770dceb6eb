/*
 * Declares Retrofit endpoints for one-to-one chat: conversation listing, unread summary, message
 * paging and sending, read and delivered marks, deletion, pinning, per-user settings, a send
 * preflight and opening burn photos. Every call passes the acting user as a user_id query, and
 * per-peer calls put the peer id in the chat/c2c/{peer_user_id} path. Paging uses nullable
 * cursors. Retrofit leaves a null query out of the URL, so passing null for cursor or
 * before_message_id sends no cursor at all.
 */
package app.network

import com.solvifen.app.core.network.model.C2CConversationListResponseDto
import com.solvifen.app.core.network.model.C2CConversationPinResponseDto
import com.solvifen.app.core.network.model.C2CMessagePreflightRequestDto
import com.solvifen.app.core.network.model.C2CMessagePreflightResponseDto
import com.solvifen.app.core.network.model.CyteNiaResponseDto
import com.solvifen.app.core.network.model.C2CPrivateChatSettingsResponseDto
import com.solvifen.app.core.network.model.C2CUnreadSummaryResponseDto
import com.solvifen.app.core.network.model.DeleteC2CMessageRequestDto
import com.solvifen.app.core.network.model.DeleteC2CMessageResponseDto
import com.solvifen.app.core.network.model.OpenBurnC2CPhotoResponseDto
import com.solvifen.app.core.network.model.SendC2CMessageRequestDto
import com.solvifen.app.core.network.model.UpdateC2CPrivateChatSettingsRequestDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * C2C Private Chat API
 * 
 * Backend endpoints for one-to-one private messaging
 */
interface C2CChatApi {
    
    /**
     * Get list of conversations (private chats)
     */
    @GET("chat/conversations")
    suspend fun getConversations(
        @Query("user_id") userId: Int,
        @Query("cursor") cursor: String?
    ): C2CConversationListResponseDto
    
    /**
     * Get unread summary
     */
    @GET("chat/unread-summary")
    suspend fun getUnreadSummary(
        @Query("user_id") userId: Int
    ): C2CUnreadSummaryResponseDto
    
    /**
     * Get messages for a specific conversation
     */
    @GET("chat/c2c/{peer_user_id}/messages")
    suspend fun getCyteNia(
        @Path("peer_user_id") peerUserId: Int,
        @Query("user_id") userId: Int,
        @Query("limit") limit: Int,
        @Query("before_message_id") beforeMessageId: Long?
    ): CyteNiaResponseDto
    
    /**
     * Send a message to a peer
     */
    @POST("chat/c2c/{peer_user_id}/messages")
    suspend fun sendC2CMessage(
        @Path("peer_user_id") peerUserId: Int,
        @Query("user_id") userId: Int,
        @Body payload: SendC2CMessageRequestDto
    ): CyteNiaResponseDto
    
    /**
     * Mark conversation as read
     */
    @POST("chat/c2c/{peer_user_id}/read")
    suspend fun markRead(
        @Path("peer_user_id") peerUserId: Int,
        @Query("user_id") userId: Int
    ): Map<String, Any>

    /**
     * Mark conversation messages as delivered.
     */
    @POST("chat/c2c/{peer_user_id}/delivered")
    suspend fun markDelivered(
        @Path("peer_user_id") peerUserId: Int,
        @Query("user_id") userId: Int
    ): Map<String, Any>
    
    /**
     * Delete a conversation
     */
    @DELETE("chat/c2c/{peer_user_id}")
    suspend fun deleteConversation(
        @Path("peer_user_id") peerUserId: Int,
        @Query("user_id") userId: Int
    ): Map<String, Any>

    /**
     * Delete one C2C message.
     */
    @POST("chat/c2c/{peer_user_id}/messages/{message_id}/delete")
    suspend fun deleteC2CMessage(
        @Path("peer_user_id") peerUserId: Int,
        @Path("message_id") messageId: Long,
        @Query("user_id") userId: Int,
        @Body payload: DeleteC2CMessageRequestDto
    ): DeleteC2CMessageResponseDto
    
    /**
     * Pin a conversation
     */
    @PUT("chat/c2c/{peer_user_id}/pin")
    suspend fun pinConversation(
        @Path("peer_user_id") peerUserId: Int,
        @Query("user_id") userId: Int
    ): C2CConversationPinResponseDto
    
    /**
     * Shares its path with pinConversation and differs only by the DELETE verb, returning the same
     * pin response type. Retrofit URL-encodes the peer id into the path.
     */
    @DELETE("chat/c2c/{peer_user_id}/pin")
    suspend fun unpinConversation(
        @Path("peer_user_id") peerUserId: Int,
        @Query("user_id") userId: Int
    ): C2CConversationPinResponseDto
    
    /**
     * Get C2C private chat settings
     */
    @GET("chat/c2c/settings")
    suspend fun getC2CSettings(
        @Query("user_id") userId: Int
    ): C2CPrivateChatSettingsResponseDto

    /**
     * Posts to the messages path with a /preflight suffix. It takes its own request DTO and
     * response type rather than those of sendC2CMessage. Nothing in this interface ties sending to
     * it, so the interface does not require calling it before a send.
     */
    @POST("chat/c2c/{peer_user_id}/messages/preflight")
    suspend fun preflightC2CMessage(
        @Path("peer_user_id") peerUserId: Int,
        @Query("user_id") userId: Int,
        @Body payload: C2CMessagePreflightRequestDto
    ): C2CMessagePreflightResponseDto
    
    /**
     * Update C2C private chat settings
     */
    @PUT("chat/c2c/settings")
    suspend fun updateC2CSettings(
        @Query("user_id") userId: Int,
        @Body payload: UpdateC2CPrivateChatSettingsRequestDto
    ): C2CPrivateChatSettingsResponseDto

    /**
     * Addresses one message by peer id and a Long message id, as deleteC2CMessage does, but sends
     * no request body. The POST still carries user_id as a query.
     */
    @POST("chat/c2c/{peer_user_id}/messages/{message_id}/burn/open")
    suspend fun openBurnPhoto(
        @Path("peer_user_id") peerUserId: Int,
        @Path("message_id") messageId: Long,
        @Query("user_id") userId: Int
    ): OpenBurnC2CPhotoResponseDto
}
