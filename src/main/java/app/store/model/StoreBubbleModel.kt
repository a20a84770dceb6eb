/*
 * Holds one store bubble item with cover and bubble URLs, and diamond price options.
 */
package app.store.model

data class StoreBubbleModel(
    val id: Int,
    val name: String,
    val coverUrl: String,
    val bubbleUrl: String,
    val minPriceDiamonds: Int,
    val priceOptions: ArrayList<Any>,
)
