/*
 * Supplies the current wall-clock time in milliseconds as a callable function object.
 */
package app.ui.follow

object CurrentTimeMillis : kotlin.jvm.functions.Function0<kotlin.Long> {
        override operator fun invoke(): kotlin.Long {
            return System.currentTimeMillis()
        }
    }
