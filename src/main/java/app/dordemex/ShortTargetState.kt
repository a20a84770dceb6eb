/*
 * Progress state with met and required counts, the target title and an at-stake flag.
 */
package app.dordemex

internal data class ShortTargetState(
    val met: Int,
    val required: Int,
    val title: String,
    val atStake: Boolean,
) : ProgressState {
    override fun toString() = "Short(met=$met, required=$required, title=$title, atStake=$atStake)"
}
