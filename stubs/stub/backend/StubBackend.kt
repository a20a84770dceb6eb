// Stand-in for the app's backend server, which can't be had here. It serves HTTP on the loopback
// address and answers each request from a folder of JSON documents that the run supplies, one per
// method and path (`<dir>/GET/api/v1/user/info.json` answers `GET /api/v1/user/info`), with 404
// for anything else. It holds no answers of its own, and records every request it was sent.
package stub.backend

import java.io.File
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StubBackend(private val root: File) : Dispatcher() {
    private val server = MockWebServer()

    /** Every request received, in arrival order. */
    val received: MutableList<RecordedRequest> = CopyOnWriteArrayList()

    /** Starts on [port] of the loopback address (0 picks a free one); returns the `/api/v1/` base URL. */
    fun start(port: Int = 0): String {
        server.dispatcher = this
        server.start(InetAddress.getLoopbackAddress(), port)
        return server.url("/api/v1/").toString()
    }

    fun shutdown() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        received += request
        val file = documentFor(request.method.orEmpty(), request.requestUrl?.encodedPath.orEmpty())
            ?: return MockResponse().setResponseCode(404)
        return MockResponse()
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(file.readText())
    }

    /** The document for [method] and [path], or null when the run supplied none. */
    private fun documentFor(method: String, path: String): File? {
        val base = File(root, method).canonicalFile
        val file = File(base, path.trim('/') + ".json").canonicalFile
        // Paths that would leave the method's folder get no answer.
        if (!file.path.startsWith(base.path + File.separator)) return null
        return file.takeIf { it.isFile }
    }
}

/** Runs the stand-in until stopped: `StubBackendKt <dir> [port]`. */
fun main(args: Array<String>) {
    val backend = StubBackend(File(args.getOrElse(0) { "." }))
    println(backend.start(args.getOrNull(1)?.toInt() ?: 0))
    Thread.currentThread().join()
}
