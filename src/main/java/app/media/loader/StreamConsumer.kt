/*
 * Adapts SVGAParser.decodeFromInputStream to a one-argument InputStream callback, so a downloader
 * can hand over fetched bytes while the path, completion listener and referrer alias stay fixed.
 */
package app.media.loader

import com.opensource.svgaplayer.SVGAParser
import java.io.InputStream
import kotlin.jvm.internal.Lambda

/**
 * Passes a downloaded stream on to [SVGAParser.decodeFromInputStream], the stream left open.
 */
class StreamConsumer(
    @JvmField val owner: SVGAParser,
    @JvmField val pathRaw: String,
    @JvmField val listener: SVGAParser.ParseCompletion?,
    @JvmField val referrer: String,
) : Lambda<Unit>(1), (InputStream) -> Unit {
    override fun invoke(obj: InputStream) {
        val stream: InputStream = obj
        owner.decodeFromInputStream(
            stream,
            pathRaw,
            listener,
            false,
            alias = referrer,
        )
    }
}
