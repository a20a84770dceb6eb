package app.media.loader

import java.io.InputStream
import kotlin.jvm.internal.Lambda

/**
 * Passes a downloaded stream on to [SvgaParser.decodeStream].
 */
class StreamConsumer(
    @JvmField val owner: SvgaParser,
    @JvmField val pathRaw: String,
    @JvmField val listener: ParseCallback?,
    @JvmField val referrer: String,
) : Lambda<Unit>(1), (InputStream) -> Unit {
    override fun invoke(obj: InputStream) {
        val stream: InputStream = obj
        owner.decodeStream(
            stream,
            pathRaw,
            listener,
            false,
            referrer,
        )
    }
}
