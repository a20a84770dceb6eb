package app.heap

import coroutines.context.ContextKey

/**
 * Key identified by its [ThreadLocal].
 */
data class ThreadLocalKey(private val threadLocal: ThreadLocal<*>) : ContextKey
