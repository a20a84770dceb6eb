/*
 * Holds one relationship card: its id, type, partner details, level, points and linked days,
 * written as an array entry in the profile cache.
 */
package app.badge

data class CpRelationshipCardModel(
    val relationshipId: Int,
    val relationshipType: String,
    val partnerUserId: Int,
    val partnerNickName: String,
    val partnerHeadImage: String?,
    val partnerAvatarFrameImg: String?,
    val currentLevel: Int,
    val totalPoints: Int,
    val linkedDays: Int,
)
