package app.callbacks2

/** The currency an amount is counted in; COINS shows the coin icon, FUD a text badge, NONE no mark. */
enum class AmountUnit { COINS, FUD, NONE }
