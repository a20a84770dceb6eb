/*
 * Plain value holder; as a data class it compares all four fields, including the privilege-type
 * set.
 */
package app.settings.ui

data class PrivacyVipLevelGrant(
    val id: Int,
    val name: String,
    val sort: Int,
    val privilegeTypes: Set<Int>,
)
