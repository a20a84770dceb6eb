package app.settings.ui

/** [System.currentTimeMillis] as a function value. */
internal object CurrentTimeMillis : () -> Long {
    /**
     * Lets callers take a clock function that can be replaced with a fixed one.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}
