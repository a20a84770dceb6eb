/*
 * A singleton context with no elements: lookups find nothing, folds return the initial value, and
 * adding a context yields that context.
 */
package coroutines.context

import java.io.Serializable

internal object EmptyContext : LoggerComponent, Serializable {
    /**
     * Makes deserialization return this same instance.
     */
    private fun readResolve(): Any = EmptyContext

    override fun <E : ContextElement> get(key: ContextKey<E>): E? = null

    override fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R = initial

    override fun plus(context: LoggerComponent): LoggerComponent = context

    override fun minusKey(key: ContextKey<*>): LoggerComponent = this

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
