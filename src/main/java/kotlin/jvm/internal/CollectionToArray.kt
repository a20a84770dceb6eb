/*
 * Copies a collection into an object array even when the collection's reported size is wrong. The
 * reported size sets the first allocation, and the array grows by half whenever more elements
 * arrive. When fewer elements arrive, the result is trimmed to the count that was read. An empty
 * collection yields a shared zero-length array.
 */
package kotlin.jvm.internal

object CollectionToArray {
    @JvmField
    val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any>(0)

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return EMPTY_OBJECT_ARRAY
        }
        val it = collection.iterator()
        if (!it.hasNext()) {
            return EMPTY_OBJECT_ARRAY
        }
        var result = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) {
                    return result
                }
                // Grow by half; once that overflows, use the largest size and fail beyond it
                var newSize = (i * 3 + 1) ushr 1
                // Example: with i = 4, (13 ushr 1) gives a new length of 6.
                if (newSize <= i) {
                    newSize = Int.MAX_VALUE - 2
                    if (i >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                }
                result = result.copyOf(newSize)
            } else if (!it.hasNext()) {
                // If the reported size was 5 but only 3 elements were produced, the result is cut
                // to length 3.
                return result.copyOf(i)
            }
        }
    }

    /**
     * When the caller's array is large enough it is reused, and a null is written just after the
     * last element to mark the end.
     */
    @JvmStatic
    fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            // An empty collection leaves the caller's array in place and nulls only its first
            // slot.
            if (array.isNotEmpty()) array[0] = null
            return array
        }
        val it = collection.iterator()
        if (!it.hasNext()) {
            if (array.isNotEmpty()) array[0] = null
            return array
        }
        var result = if (size <= array.size) {
            array
        } else {
            // A larger array is made with the caller's component type, so the runtime array type
            // is kept.
            java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        }
        var i = 0
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) {
                    return result
                }
                // Grow by half; once that overflows, use the largest size and fail beyond it
                var newSize = (i * 3 + 1) ushr 1
                if (newSize <= i) {
                    newSize = Int.MAX_VALUE - 2
                    if (i >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                }
                result = result.copyOf(newSize)
            } else if (!it.hasNext()) {
                // Only the reused caller array is marked with a null, and a freshly made array is
                // trimmed instead.
                if (result === array) {
                    array[i] = null
                    return array
                }
                return result.copyOf(i)
            }
        }
    }
}
