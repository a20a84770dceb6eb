/*
 * Returns the current wall-clock time in epoch milliseconds when it is invoked.
 */
package app.chat2

internal object CurrentTimeFunction : () -> Long {
    override fun invoke() = System.currentTimeMillis()
}
