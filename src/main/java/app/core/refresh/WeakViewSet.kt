/*
 * Shared set that holds its elements weakly, backed by a WeakHashMap.
 */
package app.core.refresh

import java.util.Collections
import java.util.WeakHashMap

internal object WeakViewSet {
    val weakSet: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())
}
