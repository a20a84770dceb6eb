/*
 * Chooses how to load and show one gift animation from a kind key, then returns. The GIF path
 * suspends on a continuation that MediaStarter resumes on the container's thread; the other kinds
 * hand the item to helper loaders.
 */
package app.media3

import app.settings.ui.DispatchLambda
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun MediaAssetManager.loadMedia(
    url: String,
    item: VoiceGiftAnimationEvent,
    reporter: DispatchLambda,
    duration: Int,
): Boolean {
    // url holds the asset kind here, and an unrecognised kind falls into the same static branch as
    // png.
    when (url) {
        "gif" -> {
            // The sound URL takes priority and the icon URL is used only when it is null, so a
            // blank sound URL is not replaced by the icon and is reported as missing.
            val actualGiftUrl = item.giftSoundUrl ?: item.giftIconUrl
            if (actualGiftUrl != null && !actualGiftUrl.isBlank()) {
                // Case 0 of MediaStarter is the GIF path; the coroutine stays suspended until that
                // runnable or its Glide listener resumes the continuation.
                suspendCancellableCoroutine<Unit> { cont ->
                    container.post(MediaStarter(this, cont, item, actualGiftUrl, reporter, 0))
                }
            } else {
                reporter("gif_asset_missing")
            }
        }
        "svga" -> loadSvgaAsset(this, item, duration, reporter)
        "mp4" -> loadMp4Asset(this, item, reporter)
        "png" -> {
            // chromaKeyEnabled selects the static icon loader; otherwise seat points are resolved
            // instead.
            if (item.chromaKeyEnabled) loadStaticIcon(this, item, reporter) else resolveSeatPoints(this, item, reporter)
        }
        else -> {
            if (item.chromaKeyEnabled) loadStaticIcon(this, item, reporter) else resolveSeatPoints(this, item, reporter)
        }
    }
    // Every branch returns true, including a missing GIF asset.
    return true
}
