/*
 * Turns a cropped bitmap into JPEG bytes by one of two paths, chosen by the activity's
 * roomBackground flag. The background path first shrinks the image in halving steps toward a
 * 1080×1920 bound. It then alternates lowering JPEG quality with shrinking both sides to 85%,
 * returning once the output fits 500 KB or after the ninth round. The avatar path keeps the size
 * and only lowers quality until the output fits maxBytes.
 */
package app.profile.edit

import android.graphics.Bitmap
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

/**
 * 把裁剪结果压缩为 JPEG 字节：
 * - 聊天背景：先按 1080×1920 上限逐级缩小，再交替降画质、缩边，尽量压到 500KB 以内。
 * - 头像：只降低 JPEG 画质，直到不超过 maxBytes 或降到 minQuality。
 */
internal fun compressAvatar(activity: AvatarCropActivity, bitmap: Bitmap): ByteArray {
    if (activity.roomBackground) {
        // 按 1080×1920 上限等比缩小（不放大，宽高至少为 1）
        val targetSize = if (bitmap.width <= 0 || bitmap.height <= 0) Pair(0, 0) else {
            val maxWidth = 1080
            val maxHeight = 1920
            // The outer minOf caps scale at 1, so images are never enlarged. For example,
            // 4000×3000 gives min(0.27, 0.64) = 0.27, so the target is 1080×810.
            val scale = minOf(1f, minOf(maxWidth / bitmap.width.toFloat(), maxHeight / bitmap.height.toFloat()))
            Pair(
                (bitmap.width * scale).roundToInt().coerceAtLeast(1),
                (bitmap.height * scale).roundToInt().coerceAtLeast(1)
            )
        }
        val (tw, th) = targetSize

        val targetW = tw
        val targetH = th
        var currentWidth = bitmap.width
        var currentHeight = bitmap.height

        // 中间尺寸序列：每次减半，最后一步直接到目标尺寸
        data class DownscaleStep(val w: Int, val h: Int)
        val steps = mutableListOf<DownscaleStep>()

        // A zero-sized bitmap gets target 0×0 and builds no steps. For 4000×3000, halving adds
        // 2000×1500 and stops because 1000 is below 1080; the last step then goes straight to
        // 1080×810.
        if (targetW > 0 && targetH > 0 && (currentWidth != targetW || currentHeight != targetH)) {
            while (currentWidth / 2 >= targetW && currentHeight / 2 >= targetH) {
                steps.add(DownscaleStep(currentWidth / 2, currentHeight / 2))
                currentWidth /= 2
                currentHeight /= 2
            }
            // 确保最后一小步直接到目标尺寸
            if (currentWidth != targetW || currentHeight != targetH) {
                steps.add(DownscaleStep(targetW, targetH))
            }
        }

        // 逐档缩放，中间产生的位图用完即回收（不回收原图）
        var working = bitmap
        for (step in steps) {
            val scaled = Bitmap.createScaledBitmap(working, step.w, step.h, true)
            // createScaledBitmap can return its input when the size already matches. The identity
            // check keeps the bitmap still in use, and the caller's original, from being recycled.
            val isOwnScaled = (scaled !== working)
            if (working !== bitmap && isOwnScaled) working.recycle()
            working = scaled
        }

        // 每轮从画质 85 逐档降到 72；仍超 500KB 就把边缩到 85% 再来，最多 9 轮
        val out = ByteArrayOutputStream(64 * 1024)
        val roomBackgroundMinQuality = 72
        val roomBackgroundMaxBytes = 500 * 1024
        var attempt = 0
        while (attempt < 9) {
            var quality = 85
            while (true) {
                out.reset()
                working.compress(Bitmap.CompressFormat.JPEG, quality, out)
                // Quality runs 85, 81, 77, 73, then is clamped to 72, where the loop stops even if
                // the output is still too large.
                if (out.size() <= roomBackgroundMaxBytes || quality <= roomBackgroundMinQuality) break
                quality -= 4
                if (quality < roomBackgroundMinQuality) quality = roomBackgroundMinQuality
            }
            // The ninth round (attempt 8) returns whatever it produced, even above 500 KB. Earlier
            // rounds shrink the sides and retry.
            if (out.size() <= roomBackgroundMaxBytes || attempt == 8) return out.toByteArray()
            val nextW = (working.width * 0.85f).roundToInt().coerceAtLeast(1)
            val nextH = (working.height * 0.85f).roundToInt().coerceAtLeast(1)
            val next = Bitmap.createScaledBitmap(working, nextW, nextH, true)
            if (working !== bitmap && next !== working) working.recycle()
            attempt++
            working = next
        }
        return out.toByteArray()
    }

    val maxBytes = activity.maxBytes
    val minQuality = activity.minQuality

    // 头像：保持原尺寸，只按 5 一档降低 JPEG 画质
    val out = ByteArrayOutputStream(64 * 1024)
    var quality = 85
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
    // With minQuality 60 the tries are 85, 80, 75, 70, 65 and 60, and the last result is returned
    // even if it is above maxBytes. If minQuality is 85 or more, the loop never runs.
    while (out.size() > maxBytes && quality > minQuality) {
        quality -= 5
        if (quality < minQuality) quality = minQuality
        out.reset()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
    }
    return out.toByteArray()
}
