/*
 * Derives an extension from the URL, picks the SVGA cache or the gift asset cache by that
 * extension, and returns the file type detected from the cached file.
 */
package app.media3

import app.bootstrap.VoiceChatUtils
import app.gift.GiftAssetCache
import app.network.SvgaCache

class AnimationFileFetcher(
    private val url: String?,
    private val manager: MediaAssetManager
) {

    fun fetch(): String {
        val safeUrl = url
        // Lower-cased extension of the URL path, or "-" when there is none
        val extension = if (safeUrl != null && safeUrl.isNotBlank()) {
            val query = safeUrl.substringBefore("?")
            val fragment = query.substringBefore("#")
            val dotIdx = fragment.lastIndexOf('.')
            // Needs a dot that is neither the first nor the last character, so "a.SVGA?x=1" gives
            // "svga" and ".svga" gives "-".
            if (dotIdx > 0 && dotIdx != fragment.length - 1) {
                fragment.substring(dotIdx + 1).lowercase()
            } else {
                "-"
            }
        } else {
            "-"
        }
        
        // Any other result, including "-", goes to GiftAssetCache.
        val file = if (extension == "svga") {
            SvgaCache.getCachedFile(manager.context.applicationContext, safeUrl)
        } else {
            GiftAssetCache.getCachedFile(manager.context, safeUrl)
        }
        
        return VoiceChatUtils.detectFileType(file)
    }
}
