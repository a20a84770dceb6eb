package avatar.upload

/** One size tier's outcome in [ImageEncoder]: the encoded image, or the output that passed the 5 MB budget. */
internal sealed class EncodeResult {
    class Encoded(val data: GifData) : EncodeResult()

    /** [bytes] written when the budget was passed, after [frameCount] frames; the encoder extrapolates from them. */
    class TooBig(val bytes: Int, val frameCount: Int) : EncodeResult()
}
