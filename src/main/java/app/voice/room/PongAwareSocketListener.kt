/*
 * Maps OkHttp WebSocket events onto a ConnectionGuard. Any traffic marks the guard active, pong
 * frames are absorbed, and other text goes to its delegate. Close and failure both reset the
 * connection under its lock and report only if it was still open.
 */
package app.voice.room

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class PongAwareSocketListener(
    val connection: ConnectionGuard,
) : WebSocketListener() {
    /**
     * Written in onClosing and read in onFailure, possibly on different threads.
     */
    @Volatile
    var closeCode: Int? = null

    override fun onOpen(webSocket: WebSocket, response: Response) {
        ConnectionGuard.markActive(connection)
        runCatching { response.close() }
        connection.timer()
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        ConnectionGuard.markActive(connection)
        // A pong is recognised after whitespace is removed and only when the text is at most 64
        // chars; pongs are never delegated.
        if (text.length <= 64 && text.filterNot(Char::isWhitespace) == """{"type":"room.pong"}""") {
            connection.fastTimeout = true
            return
        }
        connection.delegate(text)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        ConnectionGuard.markActive(connection)
        closeCode = code
        // Answers the peer's close with the same code and reason.
        webSocket.close(code, reason)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // closed is read before resetConnection under the same lock, and the reporter is called
        // outside the lock.
        val shouldNotify = synchronized(connection.lock) {
            val wasOpen = !connection.closed
            connection.resetConnection(false)
            wasOpen
        }
        if (shouldNotify) connection.reporter(code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (response != null) {
            runCatching { response.close() }
        }
        val shouldNotify = synchronized(connection.lock) {
            val wasOpen = !connection.closed
            connection.resetConnection(true)
            wasOpen
        }
        // closeCode is null unless onClosing ran first.
        if (shouldNotify) connection.reporter(closeCode, t.message)
    }
}
