/*
 * Pairs a list of icon candidates with the tone used to show them.
 */
package app.vip.center

data class VipPrivilegeIconPlan(
    val candidates: List<Any?>,
    val tone: VipIconTone
)
