/*
 * Maps each CardGameDataSource call onto a CardGameApi endpoint and returns the server's snapshot.
 * Each method builds the request map for its endpoint and runs the call through execute, which is
 * the single place where failures pass through ImageLoaderHolder.parseApiError. The API object is
 * created on first use, so building the repository, including Shared, does not call Retrofit. The
 * data-source names and endpoint names differ: start posts to open, and forceStart posts to start.
 */
package app.cardgame3

import app.network.ApiClient
import app.util3.ImageLoaderHolder
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

/**
 * Repository facade over [CardGameApi] — wraps each call so that failures
 * are rethrown as [GameException] when they can be translated.
 */
class CardGameRepository(apiFactory: () -> CardGameApi) : CardGameDataSource {
    /**
     * SYNCHRONIZED runs the factory at most once across threads; if it throws, the next access
     * tries again.
     */
    private val apiLazy: Lazy<CardGameApi> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, apiFactory)

    /**
     * A getter instead of a stored value, so the lazy is forced only when a request is actually
     * made.
     */
    private val api: CardGameApi get() = apiLazy.value

    /**
     * If both mode and variant are null, the open endpoint receives an empty map.
     */
    override suspend fun start(
        roomId: Long,
        gameKey: String,
        mode: String?,
        variant: String?,
    ): CardGameSnapshot = execute {
        api.open(
            roomId = roomId,
            gameKey = gameKey,
            // Only the options that were given are sent.
            body = buildMap<String, Any?> {
                if (mode != null) put("mode", mode)
                if (variant != null) put("variant", variant)
            },
        )
    }

    /**
     * The seat index is forwarded unchecked, so seatIndex 2 becomes {"seat": 2}.
     */
    override suspend fun join(
        roomId: Long,
        gameKey: String,
        seatIndex: Int,
    ): CardGameSnapshot = execute { api.join(roomId, gameKey, mapOf("seat" to seatIndex)) }

    override suspend fun leave(roomId: Long, gameKey: String): CardGameSnapshot =
        execute { api.leave(roomId, gameKey, emptyMap()) }

    override suspend fun ready(
        roomId: Long,
        gameKey: String,
        isReady: Boolean,
    ): CardGameSnapshot = execute {
        api.ready(roomId, gameKey, mapOf("ready" to isReady))
    }

    override suspend fun sendAction(
        roomId: Long,
        gameKey: String,
        type: String,
        payload: Map<String, Any?>,
        revision: Long,
    ): CardGameSnapshot = execute {
        // Three top-level keys are sent, with payload nested as given, for example {"type": t,
        // "payload": {...}, "revision": 7}.
        api.action(roomId, gameKey, mapOf("type" to type, "payload" to payload, "revision" to revision))
    }

    override suspend fun close(roomId: Long, gameKey: String): CardGameSnapshot =
        execute { api.close(roomId, gameKey, emptyMap()) }

    override suspend fun getSession(roomId: Long, gameKey: String): CardGameSnapshot =
        execute { api.session(roomId, gameKey) }

    /**
     * Unlike the options in start, the revision key is always present here, even when its value is
     * null.
     */
    override suspend fun forceStart(roomId: Long, gameKey: String, revision: Long?): CardGameSnapshot =
        execute { api.start(roomId, gameKey, mapOf("revision" to revision)) }

    /**
     * Catches every Throwable from the block, including ones thrown during suspension, and throws
     * the translated error when parseApiError returns one.
     */
    private suspend fun execute(block: suspend () -> CardGameSnapshot): CardGameSnapshot =
        try {
            block()
        } catch (t: Throwable) {
            // Errors that parseApiError cannot translate are rethrown unchanged, so callers may
            // see other throwable types.
            throw (ImageLoaderHolder.parseApiError(t) ?: t)
        }

    /**
     * Shared waits until its first request to build the API from ApiClient.retrofit.
     */
    companion object {
        /** Shared singleton backed by the app-wide Retrofit instance. */
        @JvmField
        val Shared: CardGameRepository =
            CardGameRepository(apiFactory = { ApiClient.retrofit.create(CardGameApi::class.java) })
    }
}
