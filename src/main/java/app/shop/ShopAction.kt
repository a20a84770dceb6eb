package app.shop

/** What a store item's button does: buy it for oneself, or send it to someone as a gift. */
enum class ShopAction {
    BUY,
    SEND,
}
