package app.image

/** Power-of-two decode sample sizes for images read whole into memory. */
object SampleSize {

    /** The longest side a sampled decode keeps at least. */
    private const val MIN_LONGER_SIDE = 2048

    /**
     * The largest power of two by which the image can be shrunk while its longer side stays at or
     * above [MIN_LONGER_SIDE]; 1 for smaller images. For example 8000x6000 gives 2 (4000x3000).
     */
    @JvmStatic
    fun sampleSizeFor(width: Int, height: Int): Int {
        var sample = 1
        while (maxOf(width, height) / (sample * 2) >= MIN_LONGER_SIDE) sample *= 2
        return sample
    }
}
