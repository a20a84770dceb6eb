// Stand-in for the app's backend server, which can't be had here. It serves HTTP on the loopback
// address and answers each request from a folder of JSON documents that the run supplies, one per
// method and path (`<dir>/GET/api/v1/user/info.json` answers `GET /api/v1/user/info`), with 404
// for anything else. It holds no answers of its own, and records every request it was sent.
package stub.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class StubBackend(private val root: File) {
    /** One request as it arrived: method, path with query, headers (names lower-cased) and body. */
    data class Received(val method: String, val target: String, val headers: Map<String, String>, val body: String)

    private var server: HttpServer? = null

    /** Every request received, in arrival order. */
    val received: MutableList<Received> = CopyOnWriteArrayList()

    /** Starts on [port] of the loopback address (0 picks a free one); returns the `/api/v1/` base URL. */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange -> exchange.use { answer(it) } }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}/api/v1/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.joinToString(",") }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        received += Received(exchange.requestMethod, exchange.requestURI.rawPath + (exchange.requestURI.rawQuery?.let { "?$it" } ?: ""), headers, body)
        val file = documentFor(exchange.requestMethod, exchange.requestURI.path)
        if (file == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val bytes = file.readBytes()
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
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

/** Runs the stand-in until stopped: `stub.backend.StubBackendKt <dir> [port]`. */
fun main(args: Array<String>) {
    val backend = StubBackend(File(args.getOrElse(0) { "." }))
    println(backend.start(args.getOrNull(1)?.toInt() ?: 0))
    Thread.currentThread().join()
}
