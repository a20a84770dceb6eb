/*
 * Carries one pending family join request with the applicant's profile; the head image, birthday
 * and noble icon may be null.
 */
package app.family.ui

data class FamilyJoinRequestModel(
    val requestId: Int,
    val userId: Int,
    val nickName: String,
    val headImage: String?,
    val createTime: Int,
    val sex: Int,
    val birthday: String?,
    val userLevel: Int,
    val receiverLevel: Int,
    val nobleIcon: String?,
    val nobleLevel: Int,
    val dailyTopRank: Int,
    val isAppAdmin: Boolean
)
