/*
 * Re-encodes an animated GIF held in memory as an animated WEBP or GIF. The frames are cropped to
 * a centered 9:16 region and scaled down, with the aim of staying at or under 5,242,880 bytes.
 * encode reads the header and each frame's delay, then walks sizeSteps from the widest output
 * width downward, choosing frames and output size for each step. For each step it calls
 * encodeWebp, or buildPalette followed by encodeGif. Each of those decodes the source again, draws
 * every wanted frame through the one FrameRunnable's canvas, bitmap and pixel buffer, and returns
 * either the data or a TooBig result. encode uses the TooBig result to estimate, and maybe skip,
 * later steps.
 */
package avatar.upload

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import sdk.gameimpl.TaggedHolder
import com.solvifen.app.core.image.webp.WebPNative
import common.FrameSequence
import common.ColorHistogram
import gif.ColorBox
import gif.GifQuantizer
import gif.GifWriter
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import app.util5.PathParser
import com.bumptech.glide.gifdecoder.GifHeader
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import app.image.webp.WebPEncoder

/** 애니메이션 이미지를 디코드→크롭→축소해 WEBP 또는 GIF 로 다시 인코딩한다. 실패는 예외로 알린다. */
internal object ImageEncoder {

    /** 출력 크기 단계: 최대 폭과 프레임 샘플링 간격. */
    private val sizeSteps = listOf(
        Rung(720, 30),
        Rung(640, 30),
        Rung(576, 30),
        Rung(540, 40),
        Rung(480, 40),
        Rung(432, 50),
        Rung(360, 50),
        Rung(360, 66),
    )

    /**
     * 정규화된 영역(0~1)을 이미지 안으로 자르고, 가운데를 기준으로 9:16(폭:높이) 비율로 줄인 뒤
     * 픽셀 좌표로 바꾼다. 크기가 0 이거나 영역이 1픽셀보다 작으면 null.
     */
    internal fun cropRect(w: Int, h: Int, r: UnitRect): PixelRect? {
        if (w <= 0 || h <= 0) return null
        // 0.5625 is 9 divided by 16, the width-to-height ratio the crop is narrowed to.
        val cropAr = 0.5625f
        // Edges are scaled to pixels and clamped to the image, so a region that reaches past the
        // image is trimmed rather than rejected.
        var x = max(0f, r.left * w)
        var y = max(0f, r.top * h)
        var rw = min(w.toFloat(), (r.left + r.width) * w) - x
        var rh = min(h.toFloat(), (r.top + r.height) * h) - y
        // A trimmed region narrower or shorter than one pixel cannot be cropped and yields null.
        if (rw < 1f || rh < 1f) return null
        // 비율이 9:16 보다 넓으면 폭을, 아니면 높이를 줄여 가운데에 맞춘다.
        if (rw / rh > cropAr) {
            // Wider than 9:16, so the width shrinks around the center: a full 1000x1000 region
            // gives nw = 562.5 and x = 218.75, and the result later becomes left 218, width 564.
            val nw = cropAr * rh
            x += (rw - nw) / 2f; rw = nw
        } else {
            // Taller than 9:16, so the height shrinks around the center: a 100x400 region gives nh
            // ≈ 177.8, moving y down by about 111.1.
            val nh = rw / cropAr
            y += (rh - nh) / 2f; rh = nh
        }
        // 바깥쪽으로 반올림하고 최소 1픽셀을 보장한다.
        val left = floor(x).toInt().coerceIn(0, w - 1)
        val top = floor(y).toInt().coerceIn(0, h - 1)
        // Clamping right to at least left + 1, and bottom to at least top + 1, keeps both sides of
        // the result at one pixel or more, even after the edges are clamped.
        val right = ceil(x + rw).toInt().coerceIn(left + 1, w)
        val bottom = ceil(y + rh).toInt().coerceIn(top + 1, h)
        return PixelRect(left, top, right - left, bottom - top)
    }

    /** 크롭 폭이 목표 폭의 2배 이상 남는 동안 2배씩 늘린 디코드 샘플 크기(최대 8). */
    private fun frameSampleSize(crop: PixelRect, targetWidth: Int): Int {
        var sampleSize = 1
        while (true) {
            val next = sampleSize * 2
            // Doubling stops once the next size would leave fewer than targetWidth crop pixels, or
            // once 8 is reached. For a crop width of 1000 and a target of 240, it tries 2 (500)
            // and 4 (250), then stops at 8 (125), returning 4.
            if (crop.width / next < targetWidth || sampleSize >= 8) break
            sampleSize = next
        }
        return sampleSize
    }

    /** 채널당 상위 5비트로 줄인 15비트(RGB555) 키. */
    private fun reducedKey(argb: Int): Int =
        (argb ushr 19 and 0x1F shl 10) or (argb ushr 11 and 0x1F shl 5) or (argb ushr 3 and 0x1F)

    /** 축소 키의 빈 중심색에 가장 가까운 팔레트 항목(가중 거리 R2·G4·B3)의 인덱스. */
    private fun nearestPaletteIndex(key: Int, pal: IntArray): Int {
        // Each 5-bit channel is shifted back to 8 bits and given 4 to land in the middle of its
        // bin: red bits 0x1F become 248 | 4 = 252.
        val r = (key ushr 10 and 0x1F shl 3) or 0x04
        val g = (key ushr 5 and 0x1F shl 3) or 0x04
        val b = (key and 0x1F shl 3) or 0x04
        var best = 0
        var bestD = Int.MAX_VALUE
        for (i in pal.indices) {
            val c = pal[i]
            val dr = (c ushr 16 and 0xFF) - r
            val dg = (c ushr 8 and 0xFF) - g
            val db = (c and 0xFF) - b
            // Green carries the largest weight; the strict comparison below keeps the lowest index
            // on ties, and an empty palette returns 0.
            val d = dr * dr * 2 + dg * dg * 4 + db * db * 3
            if (d < bestD) { bestD = d; best = i }
        }
        return best
    }

    /**
     * 선택된 프레임들을 크롭·축소해 5비트/채널 히스토그램을 모으고 팔레트(최대 255색)를 만든다.
     *
     * 사용된 빈이 255개 이하면 각 빈의 평균색을, 아니면 중앙값 컷으로 나눈 상자들의 평균색
     * ([ColorHistogram.averageColor])을 돌려준다.
     */
    @Throws(GifEncodeException::class, CancelledState::class)
    private fun buildPalette(
        bs: ByteArray,
        info: GifHeader,
        region: UnitRect,
        crop: PixelRect,
        indices: IntArray,
        fs: FrameRunnable,
    ): IntArray {
        // counts is indexed by the 15-bit key from reducedKey, and sums keeps three channel totals
        // per key starting at key * 3.
        val hist = ColorHistogram(25)
        // The same sample size is computed in encodeGif and encodeWebp, so the palette is sampled
        // at the scale the frames are later encoded at.
        val sampleSize = frameSampleSize(crop, fs.width)
        // Frames are decoded in order from 0 up to the highest wanted index; frames that are not
        // wanted are still advanced through but add nothing to the histogram.
        val palWanted = BooleanArray(info.numFrames).apply { for (fi in indices) this[fi] = true }
        val maxFi = indices.maxOrNull()
        val counts = hist.counts
        val sums = hist.sums
        var read = 0
        if (maxFi != null) {
            val decoder = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()), info, ByteBuffer.wrap(bs), sampleSize)
            decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            var src: Rect? = null
            try {
                for (fi in 0..maxFi) {
                    decoder.advance()
                    // A frame the decoder cannot produce is skipped, but its index still counts
                    // toward fi.
                    val frame = decoder.nextFrame ?: continue
                    try {
                        if (palWanted[fi]) {
                            // The source rectangle is computed once, from the first wanted frame's
                            // decoded size, and reused for every later frame; an unusable region
                            // throws CancelledState.
                            if (src == null) src = cropRect(frame.width, frame.height, region)?.let { c ->
                                Rect(
                                    c.left,
                                    c.top,
                                    c.left + c.width,
                                    c.top + c.height
                                )
                            } ?: throw CancelledState.INSTANCE
                            val canvas = fs.canvas
                            // Filling with black first means transparent source pixels and
                            // anything left from the previous frame end up black before the
                            // filtered, scaled draw.
                            canvas.drawColor(Color.BLACK)
                            canvas.drawBitmap(frame, src, fs.dst, paint)
                            fs.bitmap.getPixels(
                                fs.pixels,
                                0,
                                fs.width,
                                0,
                                0,
                                fs.width,
                                fs.height
                            )
                            read++
                            for (px in fs.pixels) {
                                val key = reducedKey(px)
                                counts[key]++
                                sums[key * 3] += px ushr 16 and 0xFF
                                sums[key * 3 + 1] += px ushr 8 and 0xFF
                                sums[key * 3 + 2] += px and 0xFF
                            }
                        }
                    } finally {
                        // Recycling in finally frees each decoded frame even when the crop check
                        // throws.
                        frame.recycle()
                    }
                }
            } finally {
                decoder.clear()
            }
        }
        // Fewer than two sampled frames, including an empty index list, throws GifEncodeException.
        if (read < 2) throw GifEncodeException

        val used = counts.count { it > 0 }
        if (used == 0) return intArrayOf(Color.TRANSPARENT)
        // 사용된 빈의 키를 오름차순으로 모은다.
        val keys = IntArray(used)
        var k = 0
        // Keys are gathered in ascending order, so every box below is a contiguous slice of this
        // array.
        for (key in 0 until 32768) if (counts[key] > 0) keys[k++] = key

        // 사용 빈이 255개 이하이면 빈마다 평균색 하나.
        if (used <= 255) {
            // Each used bin becomes its own palette entry, so no colors are merged.
            return IntArray(used) { i -> hist.averageColor(keys, i, i + 1) }
        }

        // —— 중앙값 컷 ——
        // 상자 = [keys] 의 [start,end) 구간; weight = 그 구간 빈들의 누적 횟수.
        val boxes = ArrayList<ColorBox>(255)
        // Splitting starts from one box over every key and stops at 255 boxes or when no box has
        // two bins left.
        boxes.add(ColorBox(hist, keys, 0, used))
        while (boxes.size < 255) {
            // 빈이 2개 이상인 상자 중 weight × (가장 긴 축 길이 + 1) 이 가장 큰 상자를 나눈다.
            var bestI = -1
            var bestV = 0L
            for (i in boxes.indices) {
                val candidate = boxes[i]
                if (candidate.end - candidate.start >= 2) {
                    val range = max(
                        candidate.hi[0] - candidate.lo[0],
                        max(candidate.hi[1] - candidate.lo[1], candidate.hi[2] - candidate.lo[2])
                    ) + 1
                    // For example, a box of weight 1000 whose widest channel spans 31 scores 1000
                    // × 32 = 32000; boxes with a single bin are never chosen.
                    val v = candidate.weight * range
                    if (v > bestV) { bestV = v; bestI = i }
                }
            }
            if (bestI < 0) break                           // 더 나눌 상자 없음
            val box = boxes[bestI]
            val dims = IntArray(3) { box.hi[it] - box.lo[it] }
            // Axis 0 is red (key bits 10–14), 1 is green and 2 is blue; on equal spans maxByOrNull
            // keeps the first axis.
            val axis = (0..2).maxByOrNull { dims[it] } ?: 0
            // 고른 축의 5비트 값으로 계수 정렬한다.
            val s = box.start
            val e = box.end
            // Counts go into slot value + 1, so after the prefix sum freq[v] is where value v
            // starts. With values 3, 1, 3 this gives freq[1] = 0 and freq[3] = 1.
            val freq = IntArray(33)
            for (i in s until e) {
                val k = keys[i]
                val v = if (axis == 0) k shr 10 else if (axis == 1) k shr 5 else k
                freq[(v and 0x1F) + 1]++
            }
            for (i in 1 until 33) freq[i] += freq[i - 1]
            val bin = IntArray(e - s)
            for (i in s until e) {
                val key = keys[i]
                val idx = if (axis == 0) key shr 10 else if (axis == 1) key shr 5 else key
                // Keys are placed in scan order within each value, so the sort is stable.
                bin[freq[idx and 0x1F]++] = key
                // 같은 축값 안에서는 원래 키 순서가 유지된다.
            }
            // Writing the sorted slice back lets the cut below split the box along the chosen
            // axis.
            bin.copyInto(keys, s)
            // 누적 횟수가 절반에 닿는 곳에서 자른다(양쪽에 최소 한 빈).
            val sum = box.weight
            val half = sum / 2L
            var tally = 0L
            var cut = s + 1
            val endSrc = e - 1
            // The loop stops before the last bin, so cut stays between s + 1 and e - 1 and both
            // halves keep at least one bin. With counts 5, 1, 1, 1 the half is 4, and the cut
            // falls right after the first bin.
            for (i in s until endSrc) {
                tally += box.hist.counts[keys[i]]
                if (tally >= half) { cut = i + 1; break }
                cut = i + 1
            }
            // The split box is replaced in place and its upper half appended, so the slices still
            // cover the keys without overlap.
            boxes[bestI] = ColorBox(box.hist, keys, box.start, cut)
            boxes.add(ColorBox(box.hist, keys, cut, box.end))
        }
        // 팔레트 = 상자별 평균색.
        return IntArray(boxes.size) { i -> hist.averageColor(keys, boxes[i].start, boxes[i].end) }
    }

    /** 주어진 팔레트로 선택된 프레임을 GIF 로 쓴다. 출력이 5MB 를 넘으면 [EncodeResult.TooBig]. */
    @Throws(GifEncodeException::class, CancelledState::class, IOException::class)
    private fun encodeGif(
        bs: ByteArray,
        info: GifHeader,
        region: UnitRect,
        crop: PixelRect,
        sequence: FrameSequence,
        fs: FrameRunnable,
        indices: IntArray,
    ): EncodeResult {
        val out = ByteArrayOutputStream(minOf(5_242_880, 1 shl 20))
        val quantizer = GifQuantizer(indices, fs.width, fs.height)
        // The global table is the palette plus one trailing 0x00000000 entry, so 255 colors give
        // 256 entries.
        val globalPalette = indices.copyOf(indices.size + 1)
        globalPalette[indices.size] = 0x00000000
        val writer = GifWriter(out, fs.width, fs.height, globalPalette)

        // Each of the 32768 slots starts at -1, meaning unmapped; a key's nearest palette index is
        // found once and then read from the cache.
        val pixelIndexCache = TaggedHolder(indices, 26, IntArray(32768) { -1 })
        // One palette index per output pixel, stored as a byte; indices above 127 keep their bit
        // pattern when converted.
        val pixelIndices = ByteArray(fs.width * fs.height)
        val palWanted = BooleanArray(info.numFrames).apply { for (fi in sequence.frameIndices) this[fi] = true }
        val maxFi = sequence.frameIndices.maxOrNull()
        var written = 0
        var oversized = false
        if (maxFi != null) {
            val sampleSize = frameSampleSize(crop, fs.width)
            val decoder = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()), info, ByteBuffer.wrap(bs), sampleSize)
            decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            var src: Rect? = null
            try {
                for (fi in 0..maxFi) {
                    decoder.advance()
                    val frame = decoder.nextFrame ?: continue
                    try {
                        if (palWanted[fi]) {
                            if (src == null) src = cropRect(frame.width, frame.height, region)?.let { c ->
                                Rect(
                                    c.left,
                                    c.top,
                                    c.left + c.width,
                                    c.top + c.height
                                )
                            } ?: throw CancelledState.INSTANCE
                            fs.canvas.drawColor(Color.BLACK)
                            fs.canvas.drawBitmap(frame, src, fs.dst, paint)
                            fs.bitmap.getPixels(
                                fs.pixels,
                                0,
                                fs.width,
                                0,
                                0,
                                fs.width,
                                fs.height
                            )
                            // written also selects the delay, so the n-th written frame takes
                            // delaysCs[n - 1].
                            written++
                            var idx = 0
                            while (idx < fs.pixels.size) {
                                val key = reducedKey(fs.pixels[idx])
                                var mapped = pixelIndexCache.cache[key]
                                if (mapped < 0) {
                                    mapped = nearestPaletteIndex(key, pixelIndexCache.palette)
                                    pixelIndexCache.cache[key] = mapped
                                }
                                pixelIndices[idx++] = mapped.toByte()
                            }
                            // The quantizer's result supplies the bytes and the frame rectangle
                            // that are passed to writeFrame together with quantizer.palette.
                            val local = quantizer.quantize(pixelIndices)
                            writer.writeFrame(
                                local.bytes, sequence.delaysCs[written - 1],
                                local.left, local.top, local.width, local.height, quantizer.palette
                            )
                            // The size is checked after every frame, so encoding stops as soon as
                            // the buffer passes 5,242,880 bytes rather than finishing the whole
                            // sequence.
                            if (out.size() > 5_242_880) {
                                oversized = true
                                break
                            }
                        }
                    } finally {
                        frame.recycle()
                    }
                }
            } finally {
                decoder.clear()
            }
        }
        // Overflow is reported before the frame-count check, so an early overflow gives TooBig
        // with the partial size instead of an exception.
        if (oversized) return EncodeResult.TooBig(out.size(), written)
        if (written < 2) throw GifEncodeException
        // The size is checked again after finish, because closing the stream can push a file just
        // under the limit over it.
        writer.finish()
        if (out.size() > 5_242_880) return EncodeResult.TooBig(out.size(), written)
        sequence.delaysCs.take(written).sum()
        return EncodeResult.Encoded(GifData(out.toByteArray(), ImageInfo.GIF))
    }

    /** 선택된 프레임을 네이티브 인코더로 애니메이션 WEBP 로 쓴다. 출력이 5MB 를 넘으면 [EncodeResult.TooBig]. */
    @Throws(GifEncodeException::class, CancelledState::class)
    private fun encodeWebp(
        bs: ByteArray,
        info: GifHeader,
        region: UnitRect,
        crop: PixelRect,
        sequence: FrameSequence,
        fs: FrameRunnable,
    ): EncodeResult {
        val width = fs.width
        val height = fs.height
        // 품질 80, 방식 4 로 네이티브 인코더를 연다.
        val encoder = (if (WebPNative.isNativeLoaded && width > 0 && height > 0) {
            val handle = WebPNative.create(width, height, 80, 4)
            if (handle != 0L) WebPEncoder(width, height, handle) else null
        } else {
            null
        }) ?: throw GifEncodeException
        // use closes the encoder on every exit, including the early TooBig return and thrown
        // exceptions.
        return encoder.use {
            val sampleSize = frameSampleSize(crop, width)
            val wanted = BooleanArray(info.numFrames).apply { for (fi in sequence.frameIndices) this[fi] = true }
            val maxFi = sequence.frameIndices.maxOrNull()
            val delays = sequence.delaysCs
            var failed = false
            var written = 0
            if (maxFi != null) {
                val decoder = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()), info, ByteBuffer.wrap(bs), sampleSize)
                decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888)
                val paint = Paint(Paint.FILTER_BITMAP_FLAG)
                var src: Rect? = null
                var delayIndex = 0
                try {
                    for (fi in 0..maxFi) {
                        decoder.advance()
                        val frame = decoder.nextFrame ?: continue
                        try {
                            if (wanted[fi]) {
                                if (src == null) src = cropRect(frame.width, frame.height, region)?.let { c ->
                                    Rect(
                                        c.left,
                                        c.top,
                                        c.left + c.width,
                                        c.top + c.height
                                    )
                                } ?: throw CancelledState.INSTANCE
                                fs.canvas.drawColor(Color.BLACK)
                                fs.canvas.drawBitmap(frame, src, fs.dst, paint)
                                fs.bitmap.getPixels(
                                    fs.pixels,
                                    0,
                                    fs.width,
                                    0,
                                    0,
                                    fs.width,
                                    fs.height
                                )
                                written++
                                // 지연은 1/100초 단위라 ms 로 바꿔 넘긴다.
                                failed = !encoder.addFrame(delays[delayIndex++] * 10, fs.pixels)
                            }
                        } finally {
                            frame.recycle()
                        }
                        if (failed) break
                    }
                } finally {
                    decoder.clear()
                }
            }
            // A failed frame, or fewer than two written frames, throws instead of producing a
            // partial WEBP.
            if (failed || written < 2) throw GifEncodeException
            val bytes = encoder.finish() ?: throw GifEncodeException
            // Unlike the GIF path, size is known only after finish, so frameCount here is every
            // written frame.
            if (bytes.size > 5_242_880) return EncodeResult.TooBig(bytes.size, written)
            delays.take(written).sum()
            EncodeResult.Encoded(GifData(bytes, ImageInfo.WEBP))
        }
    }

    /**
     * 헤더만 파싱해 정상 상태이고 프레임 수·폭·높이가 모두 0보다 큰 헤더를 돌려준다.
     * 6바이트 미만이거나 파싱에 실패하면 null.
     */
    fun readImageInfo(bytes: ByteArray): GifHeader? {
        if (bytes.size < 6) return null
        // Any exception from the header parser becomes null, and so does a header with a nonzero
        // status or a zero frame count, width or height.
        return runCatching { GifHeaderParser().apply { setData(bytes) }.parseHeader() }
            .getOrNull()
            ?.takeIf { it.status == 0 && it.numFrames > 0 && it.width > 0 && it.height > 0 }
    }

    /** URI 의 바이트를 모두 읽는다. 열거나 읽지 못하면 [CancelledState], 30MB 를 넘으면 [FailedState] 를 던진다. */
    fun readBytes(cr: ContentResolver, uri: Uri): ByteArray {
        // Both a failure to open and a null stream end in CancelledState.
        val input = runCatching { cr.openInputStream(uri) }.getOrNull() ?: throw CancelledState.INSTANCE
        return input.use { ins ->
            val buf = ByteArrayOutputStream()
            val chunk = ByteArray(64 * 1024)
            while (true) {
                val n = try {
                    ins.read(chunk)
                } catch (e: IOException) {
                    // A read error mid-stream is reported the same way as a failure to open.
                    throw CancelledState.INSTANCE
                }
                if (n < 0) break
                buf.write(chunk, 0, n)
                // The limit is checked after each 64 KiB chunk, so at most one chunk beyond
                // 31,457,280 bytes is buffered before FailedState is thrown.
                if (buf.size() > 31_457_280) throw FailedState.INSTANCE
            }
            buf.toByteArray()
        }
    }

    /**
     * 원본 애니메이션을 [region] 으로 잘라 [format] 으로 인코딩한다. 크기 단계마다 시도하며,
     * 이전 결과로 추정한 크기가 한도의 1.3배를 넘으면 마지막 단계가 아닌 한 그 단계를 건너뛴다.
     */
    @Throws(GifEncodeException::class, ReadyState::class, FailedState::class, CancelledState::class, IOException::class)
    fun encode(
        bs: ByteArray,
        region: UnitRect,
        format: ImageInfo,
    ): GifData {
        // This is the same 30 MiB cap that readBytes enforces.
        if (bs.size > 31_457_280) throw FailedState.INSTANCE
        val info = readImageInfo(bs) ?: throw CancelledState.INSTANCE
        // A single-frame image throws ReadyState rather than being encoded.
        if (info.numFrames <= 1) throw ReadyState.INSTANCE
        // The crop is checked against the full header size; each encoder later recomputes it at
        // the decoded frame size.
        val crop = cropRect(info.width, info.height, region) ?: throw CancelledState.INSTANCE
        // This decoder uses sample size 1 and is only used to read each frame's delay before it is
        // cleared.
        val decoder = StandardGifDecoder(
            GifBitmapProvider(BitmapPoolAdapter()),
            info,
            ByteBuffer.wrap(bs),
            1,
        )
        val frames = IntArray(info.numFrames) { index -> decoder.getDelay(index) }
        decoder.clear()
        val budget = 5_242_880
        var tailEstimate: Double? = null
        var input = 0L
        var paletteIdx: IntArray? = null
        for ((index, tier) in sizeSteps.withIndex()) {
            val sequence = PathParser.buildSampledPoints(tier.minFrameMs, frames)
            val crop16 = crop.width
            val ch16 = crop.height
            // A crop within the step's width is kept; otherwise the height follows the ratio. A
            // 564x1000 crop at width 480 becomes 480x851.
            val dims = if (crop16 <= tier.maxWidth) {
                Pair(crop16, ch16)
            } else {
                val tw = tier.maxWidth
                Pair(tw, max(1, PathParser.roundToIntChecked(ch16 * (tw.toDouble() / crop16))))
            }
            val tw = dims.first
            val th = dims.second
            // Frame count × width × height serves as a rough size model for comparing steps.
            val modelBytes = sequence.frameIndices.size.toLong() * tw * th
            // The previous full-length size estimate is scaled by how this step's model compares
            // to the previous one.
            val estimate = tailEstimate?.let { it * modelBytes / input }
            // For example, 13,250,000 estimated bytes scaled by a model ratio of 0.7 gives
            // 9,275,000. That exceeds 1.3 × 5,242,880 = 6,815,744, so the step is skipped and the
            // estimate carried forward. The last step is always tried.
            if (estimate != null && index < sizeSteps.lastIndex && estimate > budget * 1.3) {
                tailEstimate = estimate
                input = modelBytes
                continue
            }
            // Each step gets a new FrameRunnable at its own size, and its bitmap is recycled in
            // finally even when an encoder throws.
            val fs = FrameRunnable(tw, th)
            val result = try {
                when (format) {
                    ImageInfo.WEBP -> encodeWebp(bs, info, region, crop, sequence, fs)
                    ImageInfo.GIF -> {
                        // The palette from the first GIF step that runs is reused by every later
                        // step, even at smaller sizes.
                        val indices = paletteIdx
                            ?: buildPalette(bs, info, region, crop, sequence.frameIndices, fs).also { paletteIdx = it }
                        encodeGif(bs, info, region, crop, sequence, fs, indices)
                    }
                }
            } finally {
                fs.bitmap.recycle()
            }
            when (result) {
                is EncodeResult.Encoded -> return result.data
                is EncodeResult.TooBig -> {
                    // A partial size is extrapolated to the whole sequence: 5,300,000 bytes after
                    // 40 of 100 frames gives 13,250,000.
                    tailEstimate = result.bytes.toDouble() * sequence.frameIndices.size / result.frameCount
                    input = modelBytes
                }
            }
        }
        // Reaching here means every step was skipped or too big, so FailedState is thrown.
        throw FailedState.INSTANCE
    }
}
