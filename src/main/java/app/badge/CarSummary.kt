/*
 * Holds one car's id, name, image, animation URL, active flag and expiry.
 */
package app.badge

data class CarSummary(
    val id: Int,
    val name: String,
    val img: String?,
    val svgaUrl: String?,
    val isActive: Boolean,
    val expiresAt: Long?,
)
