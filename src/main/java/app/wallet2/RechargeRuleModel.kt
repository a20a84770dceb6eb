/*
 * Describes one purchasable diamond package: its price, base and bonus diamonds, store identifiers
 * and sort position.
 */
package app.wallet2

data class RechargeRuleModel(
    val id: Int,
    val name: String,
    val money: Double,
    val diamonds: Int,
    val giftDiamonds: Int,
    val productId: String?,
    val googlePayId: String?,
    val stripePriceId: String?,
    val sort: Int
)
