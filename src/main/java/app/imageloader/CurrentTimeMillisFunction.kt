package app.imageloader

/** A [Function0] that returns the current time in milliseconds, i.e. [System.currentTimeMillis]. */
internal object CurrentTimeMillisFunction : Function0<Long> {

    /**
     * Wall-clock time, so it can jump when the device clock changes.
     */
    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
