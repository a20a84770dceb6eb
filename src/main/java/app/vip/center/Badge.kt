/*
 * Holds a badge's two optional strings, svga and image.
 */
package app.vip.center

data class Badge(
    val svga: String?,
    val image: String?,
)
