package headers

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

/**
 * Headers for WebSocket handshakes, which the API client's interceptor does not add.
 */
object RequestHeaders {
    /**
     * Sets Origin to the socket url's scheme and host in their http form: wss://host/ws/presence
     * gives https://host; a port other than the scheme's default is kept. An url that does not
     * parse leaves the builder as it is.
     */
    @JvmStatic
    fun addTo(builder: Request.Builder, url: String) {
        val httpForm = when {
            url.startsWith("wss://", ignoreCase = true) -> "https://" + url.substring(6)
            url.startsWith("ws://", ignoreCase = true) -> "http://" + url.substring(5)
            else -> url
        }
        val parsed = httpForm.toHttpUrlOrNull() ?: return
        val defaultPort = if (parsed.scheme == "https") 443 else 80
        val origin = parsed.scheme + "://" + parsed.host +
            (if (parsed.port != defaultPort) ":" + parsed.port else "")
        builder.header("Origin", origin)
    }
}
