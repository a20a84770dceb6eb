/*
 * Holds one store vehicle item with cover and SVGA URLs, and diamond price options.
 */
package app.store.model

data class StoreVehicleModel(
    val id: Int,
    val name: String,
    val coverUrl: String,
    val svgaUrl: String,
    val minPriceDiamonds: Int,
    val priceOptions: ArrayList<Any>,
)
