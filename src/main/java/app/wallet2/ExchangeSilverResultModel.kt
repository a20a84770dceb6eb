/*
 * Holds the outcome of one exchange: the diamonds spent, the silver gained and the resulting
 * balances.
 */
package app.wallet2

data class ExchangeSilverResultModel(
    val orderId: String,
    val userId: Int,
    val ruleId: Int,
    val diamondsCost: Int,
    val silverAdded: Int,
    val diamondsBalance: Int,
    val silverBalance: Int
)
