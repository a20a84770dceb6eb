/*
 * Runs acquire and tryRelease under one shared lock, so concurrent callers never interleave pool
 * updates.
 */
package app.pool

import pool.ObjectPool

class SynchronizedPool(size: Int) : ObjectPool<Any>(size, 2) {
    private val lock = Any()
    override fun acquire(): Any? = synchronized(lock) { super.acquire() }
    override fun tryRelease(instance: Any): Boolean = synchronized(lock) { super.tryRelease(instance) }
}
