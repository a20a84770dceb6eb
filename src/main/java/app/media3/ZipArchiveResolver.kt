package app.media3

import android.content.Context
import app.bootstrap.VoiceChatUtils
import app.network.SvgaCache
import java.io.File

// Returns the cached file only when it is a zip or zlib archive.
class ZipArchiveResolver(private val context: Context, private val fileName: String) {
    fun resolve(): File? {
        val file = SvgaCache.getCachedFile(context, fileName)
        val type = VoiceChatUtils.detectFileFormat(file)
        // Any other detected type, including an unknown one, yields null so callers never get a
        // non-archive file.
        if (type == "zip" || type == "zlib") {
            return file
        }
        return null
    }
}
