/*
 * Downloads an SVGA file on a background thread, then decodes it and starts it in the given view.
 * A failed download posts onFailed to the main thread, and a failed decode calls it from the
 * parser's error callback.
 */
package media

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Plays an SVGA animation from a URL in a view. */
object SvgaLoader {
    /**
     * With a single thread, downloads run one at a time in the order they were requested.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    /** Downloads and plays [url]; [onFailed] runs on the main thread when either step fails. */
    @JvmStatic
    fun load(context: Context, view: SVGAImageView, url: String, onFailed: () -> Unit) {
        val appContext = context.applicationContext
        io.execute {
            val bytes = runCatching {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = 15_000
                    connection.readTimeout = 15_000
                    // Any non-2xx status gives null and counts as a failure. The whole body is
                    // read into memory, so the connection can close before decoding.
                    if (connection.responseCode !in 200..299) null else connection.inputStream.use { it.readBytes() }
                } finally {
                    connection.disconnect()
                }
            }.getOrNull()
            if (bytes == null) {
                main.post(onFailed)
                return@execute
            }
            SVGAParser(appContext).decodeFromInputStream(ByteArrayInputStream(bytes), url, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    view.setVideoItem(videoItem)
                    view.startAnimation()
                }

                // Unlike a failed download, onFailed is called here directly, not posted through
                // main.
                override fun onError() = onFailed()
            }, true)
        }
    }
}
