/*
 * Holds the partner, level, points and linked-day count of one love badge relationship, written
 * into the profile cache.
 */
package app.badge

data class CpLoveBadgeModel(
    val relationshipId: Int,
    val partnerUserId: Int,
    val partnerNickName: String,
    val partnerHeadImage: String?,
    val partnerAvatarFrameImg: String?,
    val currentLevel: Int,
    val totalPoints: Int,
    val linkedDays: Int,
)
