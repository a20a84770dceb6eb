/*
 * Declares the Retrofit endpoints for the dynamic feed: post lists, post create, read, edit and
 * delete, likes, paginated comments and replies, and notifications. Every method is a suspend
 * function, and each one sends a viewer id as the viewer_user_id query parameter. All paths start
 * with a slash, so Retrofit resolves them from the host root rather than under any path in the
 * base URL.
 */
package app.network

import com.solvifen.app.core.network.model.CreateDynamicCommentRequestDto
import com.solvifen.app.core.network.model.CreateDynamicPostRequestDto
import com.solvifen.app.core.network.model.DeleteDynamicCommentResponseDto
import com.solvifen.app.core.network.model.DynamicCommentDto
import com.solvifen.app.core.network.model.DynamicCommentLikeResponseDto
import com.solvifen.app.core.network.model.DynamicCommentListResponseDto
import com.solvifen.app.core.network.model.DynamicPostDetailDto
import com.solvifen.app.core.network.model.DynamicPostListResponseDto
import com.solvifen.app.core.network.model.LikeToggleRequestDto
import com.solvifen.app.core.network.model.LikeToggleResponseDto
import com.solvifen.app.core.network.model.MomentNoticeListResponseDto
import com.solvifen.app.core.network.model.MomentNoticeUnreadResponseDto
import com.solvifen.app.core.network.model.UpdateDynamicPostRequestDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MomentApi {
    /**
     * page and limit are passed through unchecked as query values.
     */
    @GET("/api/v1/dynamic/discover")
    suspend fun getDiscoverPosts(
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): DynamicPostListResponseDto

    /**
     * A null filter drops the filter parameter from the query string entirely instead of sending
     * an empty value.
     */
    @GET("/api/v1/dynamic/notifications")
    suspend fun getNotifications(
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("filter") filter: String?
    ): MomentNoticeListResponseDto

    @GET("/api/v1/dynamic/notifications/unread-count")
    suspend fun getUnreadNoticeCount(
        @Query("viewer_user_id") viewerUserId: Int
    ): MomentNoticeUnreadResponseDto

    /**
     * Uses POST with only a query parameter and no body, and returns the same unread-count shape
     * as the GET above.
     */
    @POST("/api/v1/dynamic/notifications/seen")
    suspend fun markNoticesSeen(
        @Query("viewer_user_id") viewerUserId: Int
    ): MomentNoticeUnreadResponseDto

    @GET("/api/v1/dynamic/following")
    suspend fun getFollowingPosts(
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): DynamicPostListResponseDto

    /**
     * Takes two user ids: the viewer and the user whose posts are listed.
     */
    @GET("/api/v1/dynamic/user")
    suspend fun getUserDynamicPosts(
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("target_user_id") targetUserId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): DynamicPostListResponseDto

    /**
     * The body DTO is encoded by the converter set on the Retrofit instance, and the created post
     * comes back as a detail DTO.
     */
    @POST("/api/v1/dynamic/posts")
    suspend fun createPost(
        @Query("viewer_user_id") viewerUserId: Int,
        @Body body: CreateDynamicPostRequestDto
    ): DynamicPostDetailDto

    /**
     * post_id is substituted into the path, and the same path also serves the PATCH and DELETE
     * below.
     */
    @GET("/api/v1/dynamic/posts/{post_id}")
    suspend fun getPostDetail(
        @Path("post_id") postId: Int,
        @Query("viewer_user_id") viewerUserId: Int
    ): DynamicPostDetailDto

    @PATCH("/api/v1/dynamic/posts/{post_id}")
    suspend fun updatePost(
        @Path("post_id") postId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Body body: UpdateDynamicPostRequestDto
    ): DynamicPostDetailDto

    /**
     * Returns an untyped Map, so callers must read keys and cast values themselves.
     */
    @DELETE("/api/v1/dynamic/posts/{post_id}")
    suspend fun deletePost(
        @Path("post_id") postId: Int,
        @Query("viewer_user_id") viewerUserId: Int
    ): Map<String, Any>

    /**
     * Uses the same request body type as likeComment, but the two response types differ.
     */
    @POST("/api/v1/dynamic/posts/{post_id}/like")
    suspend fun likePost(
        @Path("post_id") postId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Body body: LikeToggleRequestDto
    ): LikeToggleResponseDto

    @GET("/api/v1/dynamic/posts/{post_id}/comments")
    suspend fun getPostComments(
        @Path("post_id") postId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): DynamicCommentListResponseDto

    @POST("/api/v1/dynamic/posts/{post_id}/comments")
    suspend fun createComment(
        @Path("post_id") postId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Body body: CreateDynamicCommentRequestDto
    ): DynamicCommentDto

    /**
     * Paged like getPostComments, but keyed by comment id instead of post id.
     */
    @GET("/api/v1/dynamic/comments/{comment_id}/replies")
    suspend fun getCommentReplies(
        @Path("comment_id") commentId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): DynamicCommentListResponseDto

    /**
     * Returns a typed response, unlike deletePost's Map.
     */
    @DELETE("/api/v1/dynamic/comments/{comment_id}")
    suspend fun deleteComment(
        @Path("comment_id") commentId: Int,
        @Query("viewer_user_id") viewerUserId: Int
    ): DeleteDynamicCommentResponseDto

    @POST("/api/v1/dynamic/comments/{comment_id}/like")
    suspend fun likeComment(
        @Path("comment_id") commentId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Body body: LikeToggleRequestDto
    ): DynamicCommentLikeResponseDto
}
