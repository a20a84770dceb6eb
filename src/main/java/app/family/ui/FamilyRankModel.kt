/*
 * Holds one ranked family: id, name, optional logo, level and score.
 */
package app.family.ui

data class FamilyRankModel(
    val familyId: Int,
    val name: String,
    val logo: String?,
    val level: Int,
    val score: Int
)
