/*
 * Progress state holding the remaining amount and the next target's title.
 */
package app.dordemex

internal data class NoTargetState(val remaining: Long, val nextTitle: String) : ProgressState {
    override fun toString() = "NoTarget(remaining=$remaining, nextTitle=$nextTitle)"
}
