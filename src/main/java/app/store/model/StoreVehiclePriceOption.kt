package app.store.model

/** One purchasable duration of a store vehicle ([StoreVehicleModel.priceOptions]). */
data class StoreVehiclePriceOption(
    val id: Int,
    val priceDiamonds: Int,
    val durationDays: Int,
    val isHot: Boolean,
)
