/*
 * Holds a bubble's single non-null image string.
 */
package app.vip.center

data class Bubble(
    val image: String,
)
