/*
 * VIP center event with friend and level names and the activatedNow flag.
 */
package app.vip.center

data class GiftSent(
    val friendName: String,
    val levelName: String,
    val activatedNow: Boolean
) : VipCenterEvent()
