package avatar.upload

/** The animation could not be encoded (fewer than two frames sampled, or the encoder refused a frame). */
internal object GifEncodeException : Exception() {
    private fun readResolve(): Any = GifEncodeException
}
