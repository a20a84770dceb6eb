package app.store.model

/** One purchasable duration of a store chat bubble ([StoreBubbleModel.priceOptions]). */
data class StoreBubblePriceOption(
    val id: Int,
    val priceDiamonds: Int,
    val durationDays: Int,
    val isHot: Boolean,
)
