/*
 * Outcome holding a File named copy; loadLibrary counts it as success, since only LoadFailed means
 * failure.
 */
package app.bootstrap

import java.io.File

data class LoadRecovered(
    @JvmField
    val copy: File,
) : LoadOutcome() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadRecovered) return false
        if (copy != other.copy) return false
        return true
    }

    override fun hashCode(): Int {
        return copy.hashCode()
    }

    override fun toString(): String {
        return "Recovered(copy=" + copy + ")"
    }
}
