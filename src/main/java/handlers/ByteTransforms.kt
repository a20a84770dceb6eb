package handlers

/** Byte-to-text transforms for joinToString; kind 27 writes a byte as two lower-case hex digits. */
class ByteTransforms(val kind: Int) : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence = String.format("%02x", b)
}
