/*
 * Immutable snapshot of one screen: optional content, a loading flag, the last error and a running
 * failure count; the error checks treat null as no error.
 */
package app.agency

import agency.ConnectivityState

data class ScreenState<T>(
    val content: T? = null,
    val loading: Boolean = false,
    val error: ConnectivityState? = null,
    val failures: Int = 0
) {
    fun hasRecoverableError(): Boolean = error?.isAvailable() == true
    fun hasContentAndError(): Boolean = content != null && error != null

    override fun toString(): String =
        "DordeMexScreenState(content=$content, loading=$loading, error=$error, failures=$failures)"
}
