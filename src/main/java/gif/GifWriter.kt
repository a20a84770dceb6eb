package gif

import java.io.OutputStream

/**
 * Writes an endlessly looping GIF89a to [out]: the header with [globalPalette] as the global
 * colour table, then one image a [writeFrame] call, LZW-coded; [finish] ends the file. An entry
 * with alpha 0 (the palette's last one) is the transparent colour; frames are laid over the ones
 * before them.
 */
class GifWriter(private val out: OutputStream, width: Int, height: Int, private val globalPalette: IntArray) {
    private val globalBits = tableBits(globalPalette.size)

    init {
        out.write("GIF89a".toByteArray(Charsets.US_ASCII))
        writeShort(width)
        writeShort(height)
        out.write(0x80 or 0x70 or (globalBits - 1))
        out.write(0)
        out.write(0)
        writeTable(globalPalette, globalBits)
        // NETSCAPE2.0 application extension: loop forever.
        out.write(byteArrayOf(0x21, 0xFF.toByte(), 11))
        out.write("NETSCAPE2.0".toByteArray(Charsets.US_ASCII))
        out.write(byteArrayOf(3, 1, 0, 0, 0))
    }

    /** One image of [w] × [h] indices ([bytes]) at ([left], [top]), shown for [delayCs] hundredths of a second. */
    fun writeFrame(bytes: ByteArray, delayCs: Int, left: Int, top: Int, w: Int, h: Int, palette: IntArray) {
        val local = !palette.contentEquals(globalPalette)
        val bits = if (local) tableBits(palette.size) else globalBits
        val transparent = palette.indexOfLast { it ushr 24 == 0 }
        // Graphic control extension: disposal 1 (keep), the transparent flag when there is one.
        out.write(byteArrayOf(0x21, 0xF9.toByte(), 4))
        out.write((1 shl 2) or (if (transparent >= 0) 1 else 0))
        writeShort(delayCs.coerceIn(0, 0xFFFF))
        out.write(if (transparent >= 0) transparent else 0)
        out.write(0)
        out.write(0x2C)
        writeShort(left)
        writeShort(top)
        writeShort(w)
        writeShort(h)
        if (local) {
            out.write(0x80 or (bits - 1))
            writeTable(palette, bits)
        } else {
            out.write(0)
        }
        LzwEncoder(out, maxOf(2, bits)).encode(bytes)
    }

    fun finish() {
        out.write(0x3B)
        out.flush()
    }

    private fun writeShort(v: Int) {
        out.write(v and 0xFF)
        out.write(v shr 8 and 0xFF)
    }

    private fun writeTable(colors: IntArray, bits: Int) {
        for (i in 0 until (1 shl bits)) {
            val c = if (i < colors.size) colors[i] else 0
            out.write(c shr 16 and 0xFF)
            out.write(c shr 8 and 0xFF)
            out.write(c and 0xFF)
        }
    }

    /** Bits of a colour table holding [n] entries (1 to 8). */
    private fun tableBits(n: Int): Int {
        var bits = 1
        while ((1 shl bits) < n && bits < 8) bits++
        return bits
    }

    /** Variable-length LZW with clear codes, written in sub-blocks of at most 255 bytes. */
    internal class LzwEncoder(private val out: OutputStream, private val minCodeSize: Int) {
        private val clearCode = 1 shl minCodeSize
        private val endCode = clearCode + 1
        private val hashKeys = IntArray(HASH_SIZE)
        private val hashCodes = IntArray(HASH_SIZE)
        private val block = ByteArray(255)
        private var blockLen = 0
        private var bitBuffer = 0
        private var bitCount = 0
        private var codeSize = minCodeSize + 1
        private var nextCode = endCode + 1

        fun encode(pixels: ByteArray) {
            out.write(minCodeSize)
            resetTable()
            writeCode(clearCode)
            var prefix = pixels[0].toInt() and 0xFF
            for (i in 1 until pixels.size) {
                val k = pixels[i].toInt() and 0xFF
                val key = (prefix shl 8) or k
                var h = (key * 31 + k) and (HASH_SIZE - 1)
                var found = -1
                while (hashKeys[h] != -1) {
                    if (hashKeys[h] == key) {
                        found = hashCodes[h]
                        break
                    }
                    h = (h + 1) and (HASH_SIZE - 1)
                }
                if (found >= 0) {
                    prefix = found
                    continue
                }
                writeCode(prefix)
                if (nextCode < MAX_CODES) {
                    // The table grows one code ahead of the decoder, which widens on the same count.
                    if (nextCode == (1 shl codeSize) && codeSize < 12) codeSize++
                    hashKeys[h] = key
                    hashCodes[h] = nextCode++
                } else {
                    writeCode(clearCode)
                    resetTable()
                }
                prefix = k
            }
            writeCode(prefix)
            if (nextCode == (1 shl codeSize) && codeSize < 12) codeSize++
            writeCode(endCode)
            if (bitCount > 0) addByte(bitBuffer and 0xFF)
            flushBlock()
            out.write(0)
        }

        private fun resetTable() {
            hashKeys.fill(-1)
            codeSize = minCodeSize + 1
            nextCode = endCode + 1
        }

        private fun writeCode(code: Int) {
            bitBuffer = bitBuffer or (code shl bitCount)
            bitCount += codeSize
            while (bitCount >= 8) {
                addByte(bitBuffer and 0xFF)
                bitBuffer = bitBuffer ushr 8
                bitCount -= 8
            }
        }

        private fun addByte(b: Int) {
            block[blockLen++] = b.toByte()
            if (blockLen == 255) flushBlock()
        }

        private fun flushBlock() {
            if (blockLen == 0) return
            out.write(blockLen)
            out.write(block, 0, blockLen)
            blockLen = 0
        }

        private companion object {
            const val HASH_SIZE = 8192
            const val MAX_CODES = 4096
        }
    }
}
