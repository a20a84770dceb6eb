/*
 * VIP center event whose only content is a message string.
 */
package app.vip.center

data class Toast(val message: String) : VipCenterEvent()
