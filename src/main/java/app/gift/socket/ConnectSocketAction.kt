/*
 * Opens the room WebSocket for one connection generation on a background thread, after
 * LantaRenSocket.connect has installed a fresh ConnectionGuard. run checks the generation again
 * before it stores the OkHttp session and before it stores the socket, both under the guard's
 * lock. That way, a disconnect or newer connect that bumps the generation in between leaves the
 * guard untouched. The opened socket reports to a PongAwareSocketListener built on the same guard.
 */
package app.gift.socket

import android.content.Context
import app.network.ApiClient
import app.voice.room.PongAwareSocketListener
import headers.RequestHeaders
import okhttp3.Request
import java.util.concurrent.TimeUnit

internal class ConnectSocketAction(
    private val manager: LantaRenSocket,
    private val generation: Long,
    private val context: Context,
    private val roomId: Int,
) {
    fun run() {
        if (!manager.isCurrentGeneration(generation)) return
        val guard = manager.socket ?: return
        val appContext = context.applicationContext
        val roomPassword = manager.roomPassword
        // A guard that already holds a socket is left as it is; otherwise it is reopened, and any
        // earlier session is reset with closeSession = true first.
        synchronized(guard.lock) {
            if (guard.socket != null) return
            guard.closed = false
            guard.session?.let { guard.resetConnection(closeSession = true) }
        }
        val baseUrl = ApiClient.REALTIME_BASE_URL
            .let { it.removeSuffix("/api/v1/").removeSuffix("/api/v1") }
        val wsUrl = when {
            baseUrl.startsWith("https://") -> baseUrl.replace("https://", "wss://")
            baseUrl.startsWith("http://") -> baseUrl.replace("http://", "ws://")
            else -> "ws://$baseUrl"
        } + "/ws/voice/$roomId"
        val session = ApiClient.httpClient(appContext.applicationContext).newBuilder()
            .pingInterval(90, TimeUnit.SECONDS)
            .build()
        synchronized(guard.lock) {
            if (!manager.isCurrentGeneration(generation)) return
            guard.session = session
        }
        val request = Request.Builder().url(wsUrl)
        RequestHeaders.addTo(request, wsUrl)
        // The password header is sent only when the stored password is non-blank after trimming.
        roomPassword?.trim()?.takeIf(String::isNotBlank)?.let { request.header("X-Voice-Room-Password", it) }
        request.header("X-Fudo-Room-Caps", "roster-on-demand, room-delta-v1")
        val listener = PongAwareSocketListener(guard)
        synchronized(guard.lock) {
            if (!manager.isCurrentGeneration(generation)) return
            guard.socket = session.newWebSocket(request.build(), listener)
        }
    }
}
