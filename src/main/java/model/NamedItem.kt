/*
 * Abstract item whose toString is its name; each subclass supplies computeSize.
 */
package model

import okhttp3.internal.concurrent.TaskQueue

abstract class NamedItem(val name: String, val active: Boolean) {

    var parent: TaskQueue? = null
    var offset: Long = -1

    abstract fun computeSize(): Long

    final override fun toString(): String {
        return name
    }
}
