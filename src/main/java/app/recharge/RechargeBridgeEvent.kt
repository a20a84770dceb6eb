/*
 * Holds one recharge outcome parsed from the page's bridge message.
 */
package app.recharge

data class RechargeBridgeEvent(
    val outcome: String,
    val diamonds: Int,
    val creditedBalance: Int,
    val noticeSn: String?
)
