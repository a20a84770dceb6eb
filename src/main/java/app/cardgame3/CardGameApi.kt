/*
 * Declares the Retrofit endpoints for one card game inside a voice room. Every call is a suspend
 * function addressed by room id and game key, and each one returns the server's full session
 * snapshot. All calls except session post a loose string-keyed map, so the field names inside each
 * body are set by callers such as CardGameRepository. The endpoints fall into three groups:
 * lifecycle (open, session, close, leave, start), seating (join, ready) and in-game moves
 * (action).
 */
package app.cardgame3

import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit interface — single base path `voice/rooms/{room_id}/games/{game_key}/…`.
 */
interface CardGameApi {

    // ─── Open / lifecycle ────────────────────────────────────────

    @POST("voice/rooms/{room_id}/games/{game_key}/open")
    suspend fun open(
        @Path("room_id") roomId: Long,
        @Path("game_key") gameKey: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): CardGameSnapshot

    /**
     * This is the only endpoint without a body, and it reads the current snapshot.
     */
    @GET("voice/rooms/{room_id}/games/{game_key}/session")
    suspend fun session(
        @Path("room_id") roomId: Long,
        @Path("game_key") gameKey: String,
    ): CardGameSnapshot

    /**
     * CardGameRepository.close posts an empty map here.
     */
    @POST("voice/rooms/{room_id}/games/{game_key}/close")
    suspend fun close(
        @Path("room_id") roomId: Long,
        @Path("game_key") gameKey: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): CardGameSnapshot

    /**
     * CardGameRepository.leave also posts an empty map here.
     */
    @POST("voice/rooms/{room_id}/games/{game_key}/leave")
    suspend fun leave(
        @Path("room_id") roomId: Long,
        @Path("game_key") gameKey: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): CardGameSnapshot

    /**
     * CardGameRepository.forceStart calls this endpoint, while CardGameRepository.start calls open
     * instead.
     */
    @POST("voice/rooms/{room_id}/games/{game_key}/start")
    suspend fun start(
        @Path("room_id") roomId: Long,
        @Path("game_key") gameKey: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): CardGameSnapshot

    // ─── Seat + ready ────────────────────────────────────────────

    @POST("voice/rooms/{room_id}/games/{game_key}/join")
    suspend fun join(
        @Path("room_id") roomId: Long,
        @Path("game_key") gameKey: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): CardGameSnapshot

    /**
     * The repository's body has a single boolean key, for example {"ready": true}.
     */
    @POST("voice/rooms/{room_id}/games/{game_key}/ready")
    suspend fun ready(
        @Path("room_id") roomId: Long,
        @Path("game_key") gameKey: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): CardGameSnapshot

    // ─── Action ──────────────────────────────────────────────────

    @POST("voice/rooms/{room_id}/games/{game_key}/action")
    suspend fun action(
        @Path("room_id") roomId: Long,
        @Path("game_key") gameKey: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): CardGameSnapshot
}
