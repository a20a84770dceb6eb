/*
 * Records a bottom-to-bottom value, an optional dimension ratio and a height together.
 */
package app.entertainment.game

internal data class GameLpSnapshot(
    val bottomToBottom: Int,
    val dimensionRatio: String?,
    val height: Int
)
