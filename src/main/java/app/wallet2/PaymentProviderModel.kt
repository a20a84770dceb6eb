/*
 * Describes one payment provider entry, with its display name, class name, logo and sort order.
 */
package app.wallet2

data class PaymentProviderModel(
    val id: Int,
    val name: String,
    val className: String,
    val isEffect: Int,
    val onlinePay: Int,
    val sort: Int,
    val logo: String?
)
