/*
 * Outcome of a load that failed, holding the error; loadLibrary treats only this outcome as
 * failure.
 */
package app.bootstrap

data class LoadFailed(
    @JvmField
    val error: Throwable,
) : LoadOutcome() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadFailed) return false
        if (error != other.error) return false
        return true
    }

    override fun hashCode(): Int {
        return error.hashCode()
    }

    override fun toString(): String {
        return "Failed(error=" + error + ")"
    }
}
