/*
 * Picks a reduced frame size for an SVGA parser so that the decoded images of a file stay under a
 * byte budget. getFitSize reads the file as a protobuf stream through streamFactory. readFrames
 * and parseImageBytes take each embedded image's width, height and alpha from its PNG or JPEG
 * header without reading the whole image. estimateBytes turns those sizes into decoded bytes. When
 * the full-size total exceeds frameBudget, each distinct frame size divided by 2, 4 and 8 is
 * scored, and the winner goes to setFrameSize. Outcomes, including "no resize", are kept in a
 * small shared cache keyed by file identity and budget.
 */
package app.badge3

import android.content.Context
import app.cache.LruCache
import app.wallet2.AppLog
import com.opensource.svgaplayer.SVGAParser
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref

object ImageSizeFitter {
    /**
     * Returns a new parser on every call. The file only decides whether setFrameSize is called on
     * it, and with which size.
     */
    fun getFitSize(ctx: Context, file: File): SVGAParser {
        val base = SVGAParser(ctx.applicationContext)
        val max = frameBudget()
        if (max != null) {
            // Length and last-modified time are part of the key, so a rewritten file misses the
            // cache. A different budget also misses.
            val key = imageSizeCacheKey(file, max)
            var selected: SvgaFrameSize? = null
            var cached = false
            // containsKey is checked separately because a stored null means "no resize" and must
            // not be read as an absent entry.
            synchronized(imageSizeCache) {
                if (imageSizeCache.containsKey(key)) {
                    selected = imageSizeCache[key]
                    cached = true
                }
            }

            if (!cached) {
                // Any exception from readFrames becomes null here, including an EOFException from
                // a truncated image or a failed check. In that case nothing is resized, and that
                // outcome is cached too.
                val frames = runCatching {
                    streamFactory(file.inputStream()).use { input ->
                        readFrames(input)
                    }
                }.getOrNull()

                if (frames != null) {
                    // A null size prices every frame at native size. For example, one 800x600 PNG
                    // with alpha costs 800*600*4 = 1,920,000 bytes.
                    val fullSize = estimateBytes(frames, null)
                    // At or under the budget, selected stays null and setFrameSize is never
                    // called.
                    if (fullSize > max) {
                        val maxSide = frames
                            .map { SvgaFrameSize(width = it.width, height = it.height, hasAlpha = true) }
                            .distinct()
                        // Integer division can bring a side of a tiny frame to 0, and the filter
                        // below drops those candidates.
                        val candidates = mutableListOf<SvgaFrameSize>()
                        for (candidate in maxSide) {
                            for (factor in imageSizeSampleSizes) {
                                candidates += SvgaFrameSize(
                                    width = candidate.width / factor,
                                    height = candidate.height / factor,
                                    hasAlpha = true,
                                )
                            }
                        }
                        // Each candidate is scored against all frames together. With a budget of
                        // 1,000,000 and the 800x600 frame: 400x300 gives sample 2 and 480,000
                        // bytes, 200x150 gives sample 4 and 120,000, and 100x75 gives sample 8 and
                        // 30,000. 400x300 is the largest that fits, so it is chosen.
                        val options = candidates
                            .filter { it.width > 0 && it.height > 0 }
                            .distinct()
                            .takeIf { it.isNotEmpty() }
                            ?.map { size -> size to estimateBytes(frames, size) }
                        // Largest size that fits the budget, else the smallest one there is.
                        val chosen = options
                            ?.filter { (_, bytes) -> bytes <= max }
                            ?.maxByOrNull { (_, bytes) -> bytes }
                            ?.first
                            ?: options?.minByOrNull { (_, bytes) -> bytes }?.first

                        // chosen is null only when every candidate had a zero side, which leaves
                        // selected null.
                        if (chosen != null) {
                            // Integer division by 1024*1024 truncates, so totals under a megabyte
                            // log as 0.
                            val fullMem = fullSize / (1024 * 1024)
                            val frameMem = estimateBytes(frames, chosen) / (1024 * 1024)
                            AppLog.event(
                                "mem",
                                "svga_fit",
                                "from_mb=$fullMem to_mb=$frameMem frame=${chosen.width}x${chosen.height} images=${frames.size}"
                            )
                        }
                        selected = chosen
                    }
                }

                // The result is stored even when null, so the same file is not parsed again. The
                // parse runs outside the lock, so concurrent calls for one key may each parse the
                // file.
                synchronized(imageSizeCache) {
                    imageSizeCache.put(key, selected)
                }
            }

            selected?.let {
                base.setFrameSize(it.width, it.height)
            }
        }

        return base
    }

    /**
     * Sniffs the PNG or JPEG header in [bytes] and returns the image size together with
     * the number of image bytes still left unread in [input].
     */
    private fun parseImageBytes(
        bytes: ByteArray,
        len: Int,
        signature: ByteArray,
        input: DataInputStream,
        pending: Long,
    ): Pair<SvgaFrameSize?, Long> {
        // pending counts the image bytes after the saved header. Every byte read here from input
        // must be subtracted, so that the caller's final skip lands exactly at the next protobuf
        // field.
        var pending = pending
        // The image counts as PNG only if every signature byte matches. At least 33 saved bytes
        // are needed to reach offsets 16, 20 and 25.
        if (len >= signature.size) {
            var isPng = true
            for (i in signature.indices) {
                if (bytes[i] != signature[i]) {
                    isPng = false
                    break
                }
            }
            if (isPng && len >= 33) {
                val colorType = bytes[25].toInt() and 0xFF
                // Color types 4 and 6 give alpha directly. For other types, later chunks are
                // walked, and finding type 0x74524E53 is what sets hasAlpha.
                val hasAlpha = if (colorType == 4 || colorType == 6) {
                    true
                } else {
                    var chunkPos = 0L
                    var foundAlpha = false
                    // Each chunk header takes 8 bytes (length, then type). The walk stops once
                    // fewer than 8 pending bytes remain, so it never reads past this image.
                    while (pending - chunkPos >= 8) {
                        val chunkLen = input.readInt().toLong() and 0xFFFFFFFFL
                        val chunkType = input.readInt()
                        chunkPos += 8
                        if (chunkType == 0x74524E53) {
                            foundAlpha = true
                            break
                        }
                        // Either of these two chunk types ends the walk without alpha.
                        if (chunkType == 0x49444154 || chunkType == 0x49454E44) break
                        // Skips the chunk body plus 4 more bytes, capped at what remains. For
                        // example, a 6-byte chunk with 100 bytes pending after its header skips
                        // 10.
                        val skipped = minOf(chunkLen + 4, pending - chunkPos)
                        input.skipFully(skipped)
                        chunkPos += skipped
                    }
                    // For an alpha chunk that matched, only its 8 header bytes are counted here.
                    // Its body stays in pending for the caller to skip.
                    pending -= chunkPos
                    foundAlpha
                }
                // Width and height are big-endian 32-bit values read from the saved header.
                return SvgaFrameSize(
                    width = bytes.readBigEndianInt(16),
                    height = bytes.readBigEndianInt(20),
                    hasAlpha = hasAlpha,
                ) to pending
            }
        }

        // For JPEG, marker segments are scanned from the saved bytes after the first two. Once
        // those run out, reading continues through readByteLimited, taking at most pending more
        // bytes from input.
        if (len >= 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()) {
            val cis = ByteArrayInputStream(bytes, 2, len)
            val consumed = Ref.LongRef()

            fun read(): Int = cis.readByteLimited(consumed, pending, input)

            var size: SvgaFrameSize? = null
            while (true) {
                var marker = read()
                // A byte other than 0xFF where a marker is expected ends the scan with no size.
                if (marker != 0xFF) break
                // Repeated 0xFF bytes before the marker code are passed over.
                while (marker == 0xFF) marker = read()
                // These markers have no length field, so the scan moves straight to the next
                // marker.
                if (marker == 0xD8 || marker in 0xD0..0xD7 || marker == 0x01) continue
                // Either of these markers stops the scan before a size is found.
                if (marker == 0xD9 || marker == 0xDA) break
                // The 16-bit length counts its own two bytes, which is why the skip below is
                // segLen - 2.
                val segLen = (read() shl 8) or read()
                // For these markers, one byte is skipped and the next two 16-bit values are taken
                // as height, then width.
                if (marker in 0xC0..0xCF &&
                    marker != 0xC4 &&
                    marker != 0xC8 &&
                    marker != 0xCC
                ) {
                    read()
                    val height = (read() shl 8) or read()
                    val width = (read() shl 8) or read()
                    size = SvgaFrameSize(width = width, height = height, hasAlpha = true)
                    break
                }
                repeat(segLen - 2) { read() }
            }

            // Only bytes drawn from input reduce pending; bytes from the saved header do not.
            pending -= consumed.element
            // JPEG sizes come back with hasAlpha false, which estimateBytes prices at 2 bytes per
            // pixel instead of 4.
            return size?.let { SvgaFrameSize(width = it.width, height = it.height, hasAlpha = false) } to pending
        }

        // When neither format matches, no size is returned and pending is unchanged, so the caller
        // skips the whole remainder.
        return null to pending
    }

    /**
     * The four bytes are combined most significant first. The result is signed, so a top byte of
     * 0x80 or more gives a negative side, which readFrames drops.
     */
    private fun ByteArray.readBigEndianInt(offset: Int): Int {
        return ((this[offset].toInt() and 0xFF) shl 24) or
            ((this[offset + 1].toInt() and 0xFF) shl 16) or
            ((this[offset + 2].toInt() and 0xFF) shl 8) or
            (this[offset + 3].toInt() and 0xFF)
    }

    /** Reads the protobuf stream and collects the size of each image entry (field 3). */
    private fun readFrames(input: DataInputStream): ArrayList<SvgaFrameSize> {
        val frames = arrayListOf<SvgaFrameSize>()

        while (true) {
            // A clean end of stream before a key ends the loop. An end of stream inside a field
            // throws, which getFitSize treats as no resize.
            val key = input.readVarint(allowEof = true) ?: break
            // A protobuf key holds the field number in its upper bits and the wire type in the low
            // 3 bits.
            val fieldNumber = (key ushr 3).toInt()
            val wireType = (key and 7L).toInt()

            // Only length-delimited field 3 entries are opened. Every other top-level field is
            // skipped whole.
            if (fieldNumber == 3 && wireType == 2) {
                var length = input.readVarint(allowEof = false)!!
                var frame: SvgaFrameSize? = null

                // length tracks the unread bytes of this entry. Each branch subtracts exactly what
                // it consumes.
                while (length > 0) {
                    val start = length
                    val headerKey = input.readVarint(allowEof = false)!!
                    length -= headerKey.varintSize()

                    val headerField = (headerKey ushr 3).toInt()
                    val headerWireType = (headerKey and 7L).toInt()

                    // Field 2 holds the image bytes. If an entry has several, the last one read
                    // sets frame.
                    if (headerField == 2 && headerWireType == 2) {
                        var imageLength = input.readVarint(allowEof = false)!!
                        // The whole image is charged against length up front, because the reads
                        // and the skip below consume all of it.
                        length -= imageLength.varintSize() + imageLength
                        // At most 33 bytes are saved. For example, a 10-byte image saves all 10
                        // and leaves 0 pending.
                        val saveLength = minOf(imageLength, 33L).toInt()
                        val bytes = ByteArray(saveLength)
                        input.readFully(bytes)
                        imageLength -= saveLength
                        val (parsed, pending) = parseImageBytes(
                            bytes = bytes,
                            len = saveLength,
                            signature = PNG_SIGNATURE,
                            input = input,
                            pending = imageLength,
                        )
                        // Skips whatever part of the image parseImageBytes did not read, which
                        // realigns the stream at the next field.
                        input.skipFully(pending)
                        // Unrecognised formats and non-positive sizes are dropped instead of
                        // counted.
                        frame = if (parsed == null || parsed.width <= 0 || parsed.height <= 0) null else parsed
                    } else {
                        val skipped = input.skipField(headerWireType)
                        length -= skipped
                    }
                    // Throws if a pass through the entry consumed nothing, which stops an endless
                    // loop.
                    check(length < start)
                }

                if (frame != null) {
                    frames.add(frame)
                }
                continue
            }

            input.skipField(wireType)
        }

        return frames
    }

    /**
     * Consumes the body of one field of the given wire type and returns the bytes it took, for the
     * caller's length accounting. Unknown wire types throw.
     */
    private fun DataInputStream.skipField(wireType: Int): Long {
        when (wireType) {
            0 -> {
                // For a varint field, the value read is the body itself, so its encoded size
                // equals the bytes consumed.
                val length = readVarint(allowEof = false)!!
                return length.varintSize().toLong()
            }
            1 -> {
                skipFully(8)
                return 8
            }
            2 -> {
                val length = readVarint(allowEof = false)!!
                skipFully(length)
                // The count includes the length prefix as well as the body.
                return length + length.varintSize()
            }
            5 -> {
                skipFully(4)
                return 4
            }
            else -> error("wire type $wireType")
        }
    }

    /**
     * Decodes little-endian 7-bit groups. For example, bytes 0xAC 0x02 give 0x2C + (2 shl 7) =
     * 300.
     */
    private fun DataInputStream.readVarint(allowEof: Boolean): Long? {
        var shift = 0
        var result = 0L

        while (true) {
            val b = read()
            if (b < 0) {
                // null is returned only when the stream ends before the first byte. A stream
                // ending mid-varint always throws.
                if (allowEof && shift == 0) return null
                throw EOFException()
            }

            result = result or ((b and 0x7F).toLong() shl shift)
            if (b and 0x80 == 0) return result

            shift += 7
            // A varint whose tenth byte still has its continuation bit set is rejected.
            check(shift < 64)
        }
    }

    /**
     * Counts the 7-bit groups needed to encode the value: 127 takes 1, 128 takes 2, 300 takes 2.
     */
    private fun Long.varintSize(): Int {
        var size = 1
        var value = this ushr 7
        while (value != 0L) {
            size++
            value = value ushr 7
        }
        return size
    }

    /**
     * Serves the saved header bytes first, then reads from input one byte at a time. Each of those
     * bytes is counted in consumed, and EOFException is thrown once pending is used up, so a JPEG
     * scan cannot run into the next protobuf field.
     */
    private fun java.io.ByteArrayInputStream.readByteLimited(
        consumed: Ref.LongRef,
        pending: Long,
        input: DataInputStream,
    ): Int {
        val value = read()
        if (value >= 0) return value
        if (consumed.element >= pending) throw EOFException()
        consumed.element++
        return input.readUnsignedByte()
    }

    /**
     * skip may return 0 before the end of the stream. A single read then tells the two cases
     * apart: end of stream throws, while a stalled skip consumes one byte.
     */
    private fun DataInputStream.skipFully(length: Long) {
        var remaining = length
        while (remaining > 0) {
            val skipped = skip(remaining)
            if (skipped <= 0) {
                if (read() < 0) throw EOFException()
                remaining--
            } else {
                remaining -= skipped
            }
        }
    }

    private val PNG_SIGNATURE = byteArrayOf(
        0x89.toByte(),
        0x50,
        0x4E,
        0x47,
        0x0D,
        0x0A,
        0x1A,
        0x0A,
    )
    private val imageSizeSampleSizes = intArrayOf(2, 4, 8)

    private fun imageSizeCacheKey(file: File, frameBudget: Long): String {
        return "${file.absolutePath}:${file.length()}:${file.lastModified()}:$frameBudget"
    }

    /**
     * Shared by all calls. Both accesses lock on the cache object itself, and null values are
     * stored.
     */
    private val imageSizeCache = LruCache<String, SvgaFrameSize?>(16, true, 0.75f, 3)

    // Byte budget for the decoded images; null turns fitting off.
    @Volatile
    var frameBudget: () -> Long? = { null }

    /**
     * Wraps each opened file stream before readFrames. use in getFitSize closes it.
     */
    @Volatile
    var streamFactory: (InputStream) -> DataInputStream = { DataInputStream(BufferedInputStream(it)) }

    /**
     * Sums decoded bytes frame by frame. With a target size, a larger frame gets the biggest
     * power-of-two sample that keeps both of its halved sides at or above the target, as in the
     * 800x600 example. A frame within the target keeps sample 1.
     */
    private fun estimateBytes(frames: List<SvgaFrameSize>, size: SvgaFrameSize?): Long {
        var total = 0L
        frames.forEach { frame ->
            var sample = 1
            if (size != null && size.height > 0 && size.width > 0) {
                if (frame.height > size.height || frame.width > size.width) {
                    val halfHeight = frame.height / 2
                    val halfWidth = frame.width / 2
                    while (halfHeight / sample >= size.height &&
                        halfWidth / sample >= size.width
                    ) {
                        sample *= 2
                    }
                }
            }
            // Sides are floored at 1 pixel.
            val width = maxOf(1, frame.width / sample)
            val height = maxOf(1, frame.height / sample)
            // Four bytes per pixel when the frame has alpha, two without.
            total += width.toLong() * height * if (frame.hasAlpha) 4L else 2L
        }
        return total
    }
}
