package pool

/**
 * Fixed-capacity pool: instances released while the pool is full are dropped.
 */
open class ObjectPool<T : Any> {
    /**
     * Slots 0 until size hold pooled instances and every slot at or above size is null, so the
     * array's length is the hard capacity.
     */
    private val items: Array<Any?>

    var size: Int = 0
        private set

    /** Creates a pool with the given hard max size; every variant is set up the same way. */
    constructor(maxSize: Int, variant: Int) {
        when (variant) {
            2 -> {
                require(maxSize > 0) { "The max pool size must be > 0" }
                items = arrayOfNulls(maxSize)
            }
            else -> {
                require(maxSize > 0) { "The max pool size must be > 0" }
                items = arrayOfNulls(maxSize)
            }
        }
    }

    constructor() {
        items = arrayOfNulls(DEFAULT_MAX_SIZE)
    }

    /**
     * The cast is unchecked because slots are typed Any?, and tryRelease accepts Any, so a wrongly
     * typed instance only fails where the caller uses it.
     */
    @Suppress("UNCHECKED_CAST")
    open fun acquire(): T? {
        if (size > 0) {
            val item = items[--size] as T
            // Clearing the vacated slot keeps the pool from holding a reference to an instance it
            // has handed out.
            items[size] = null
            return item
        }
        return null
    }

    fun release(instance: T) {
        // A full pool drops the instance without any error, and this path does no duplicate check.
        if (size < items.size) items[size++] = instance
    }

    open fun tryRelease(instance: Any): Boolean {
        // The identity scan costs O(size), at most 256 steps with the default capacity.
        if ((0 until size).any { items[it] === instance }) {
            throw IllegalStateException("Already in the pool!")
        }
        if (size < items.size) {
            items[size++] = instance
            return true
        }
        return false
    }

    companion object {
        private const val DEFAULT_MAX_SIZE: Int = 256
    }
}
