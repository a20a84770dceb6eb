// Stand-in for the app's backend server, which can't be had here. OkHttp's MockWebServer serves it on
// the loopback address, and a dispatcher answers each request from a folder that the run supplies:
// - HTTP: one JSON document per method and path (`<dir>/GET/api/v1/user/info.json` answers
//   `GET /api/v1/user/info`), with 404 for anything else. The document goes out with status 200, or
//   with the status that a file beside it gives (`<dir>/POST/api/v1/x.status` holding `422`).
// - The realtime sockets (`/ws/chat`, `/ws/presence`, `/ws/voice/{room}`, on the origin of the
//   `realtime_base_url` setting): a socket request on a path that has a frames file,
//   `<dir>/WS/<path>.jsonl` (`<dir>/WS/ws/voice/501.jsonl` for `/ws/voice/501`; an empty file opens
//   the socket with no frames), is upgraded and kept open; the file's frames, one text frame a line,
//   are sent in order once the client connects, and [StubBackend.send] sends a frame that the run
//   gives while the socket is open. A socket path with no file gets 404. As the server does, a client's
//   `{"action":"room.ping"}` frame is answered with `{"type":"room.pong"}` (the room socket's keep-alive).
// It holds no answers of its own, and records every request and every frame a client sends.
package stub.backend

import java.io.File
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StubBackend(private val root: File) {
    /**
     * One request as it arrived: method, path with query, headers (names lower-cased) and body. A frame
     * that a client sends on a socket is recorded with the method `WS`, the socket's path and the
     * upgrade request's headers, the frame's text as its body.
     */
    data class Received(val method: String, val target: String, val headers: Map<String, String>, val body: String)

    private var server: MockWebServer? = null

    /** The open sockets with the path each was opened on. */
    private val sockets: MutableList<Pair<String, WebSocket>> = CopyOnWriteArrayList()

    /** Every request and client frame received, in arrival order. */
    val received: MutableList<Received> = CopyOnWriteArrayList()

    /** Starts on [port] of the loopback address (0 picks a free one); returns the `/api/v1/` base URL. */
    fun start(port: Int = 0): String {
        val mock = MockWebServer()
        mock.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        mock.start(InetAddress.getLoopbackAddress(), port)
        server = mock
        return "http://127.0.0.1:${mock.port}/api/v1/"
    }

    /** Stops serving; the open sockets drop with their connections. */
    fun stop() {
        server?.shutdown()
        server = null
        sockets.clear()
    }

    /** Sends [frame] on each socket open on [path]; false when none is open. */
    fun send(path: String, frame: String): Boolean =
        sockets.filter { it.first == path }.count { it.second.send(frame) } > 0

    private fun answer(request: RecordedRequest): MockResponse {
        val headers = request.headers.names().associate { it.lowercase() to request.headers.values(it).joinToString(",") }
        val target = request.path.orEmpty()
        val method = request.method.orEmpty()
        received += Received(method, target, headers, request.body.snapshot().utf8())
        val path = request.requestUrl?.toUri()?.path.orEmpty()
        if (request.getHeader("Upgrade").equals("websocket", ignoreCase = true)) {
            val frames = documentFor("WS", path, ".jsonl")?.readLines()?.filter(String::isNotBlank)
                ?: return MockResponse().setResponseCode(404)
            return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    sockets += path to webSocket
                    frames.forEach(webSocket::send)
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    received += Received("WS", path, headers, text)
                    if (text.filterNot(Char::isWhitespace) == """{"action":"room.ping"}""") webSocket.send("""{"type":"room.pong"}""")
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    sockets.removeAll { it.second === webSocket }
                    webSocket.close(code, null)
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    sockets.removeAll { it.second === webSocket }
                }
            })
        }
        val file = documentFor(method, path, ".json") ?: return MockResponse().setResponseCode(404)
        val status = documentFor(method, path, ".status")?.readText()?.trim()?.toInt() ?: 200
        return MockResponse()
            .setResponseCode(status)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(file.readText())
    }

    /** The run's file for [method] (or `WS`) and [path] with [suffix], or null when the run supplied none. */
    private fun documentFor(method: String, path: String, suffix: String): File? {
        val base = File(root, method).canonicalFile
        val file = File(base, path.trim('/') + suffix).canonicalFile
        // Paths that would leave the method's folder get no answer.
        if (!file.path.startsWith(base.path + File.separator)) return null
        return file.takeIf { it.isFile }
    }
}

/** Runs the stand-in until stopped: `stub.backend.StubBackendKt <dir> [port]`. */
fun main(args: Array<String>) {
    val backend = StubBackend(File(args.getOrElse(0) { "." }))
    println(backend.start(args.getOrNull(1)?.toInt() ?: 0))
    Thread.currentThread().join()
}
