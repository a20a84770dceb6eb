/*
 * VIP center event carrying the current VIP's id and name.
 */
package app.vip.center

data class ForbidLoweringVip(
    val currentVipId: Int,
    val currentVipName: String
) : VipCenterEvent()
