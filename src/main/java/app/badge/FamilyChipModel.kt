/*
 * Immutable family chip data; level icon, frame, logo and member counts are nullable.
 */
package app.badge

data class FamilyChipModel(
    val familyId: Int,
    val name: String,
    val familyLevel: Int,
    val familyLevelIcon: String?,
    val familyLevelFrame: String?,
    val logo: String?,
    val memberCount: Int?,
    val memberLimit: Int?,
)
