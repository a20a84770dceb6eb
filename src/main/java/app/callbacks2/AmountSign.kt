package app.callbacks2

/** Whether an amount was gained, spent or neither; it picks the amount's colour. */
enum class AmountSign { POSITIVE, NEGATIVE, NEUTRAL }
