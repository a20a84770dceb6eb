/*
 * Holds data for one family member: profile, leader and admin flags, kick permission, levels,
 * noble badge, daily rank and weekly points.
 */
package app.family.ui

data class FamilyMemberModel(
    val userId: Int,
    val nickName: String,
    val headImage: String?,
    val isLeader: Boolean,
    val isAdmin: Boolean,
    val role: String,
    val canKick: Boolean,
    val sex: Int,
    val birthday: String?,
    val userLevel: Int,
    val receiverLevel: Int,
    val nobleIcon: String?,
    val nobleLevel: Int,
    val dailyTopRank: Int,
    val isAppAdmin: Boolean,
    val weeklyPoints: Int
)
