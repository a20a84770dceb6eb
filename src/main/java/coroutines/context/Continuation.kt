/*
 * Declares a callback that carries a context and is resumed with one result.
 */
package coroutines.context

interface Continuation<in T> {
    val context: LoggerComponent

    fun resumeWith(result: Any?)
}
