/*
 * Holds one store frame item with its SVGA URL, diamond price and duration in days.
 */
package app.store.model

data class StoreFrameModel(
    val id: Int,
    val name: String,
    val svgaUrl: String,
    val priceDiamonds: Int,
    val durationDays: Int,
)
