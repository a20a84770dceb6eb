package app.voice2

import app.dispatch2.DispatchTask
import app.network2.NetworkMonitor

/**
 * LazyValueSupplier's kinds of another version: a no-argument `app.dispatch2.DispatchTask`
 * (which stands in no file) and a network state's `current()` (the program's NetworkMonitor state has none). Nothing
 * builds these kinds. Kept out of the build, under its own name so the two never meet.
 */
class LazyValueSupplier2(
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        12 -> DispatchTask()
        19 -> NetworkMonitor.getState().current()
        else -> null
    }
}
