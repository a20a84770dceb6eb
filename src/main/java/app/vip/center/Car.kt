/*
 * Holds a car's two optional strings, svga and cover.
 */
package app.vip.center

data class Car(
    val svga: String?,
    val cover: String?,
)
