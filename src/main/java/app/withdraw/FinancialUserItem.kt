/*
 * Data holder for a numeric id with optional nickname, display id and avatar.
 */
package app.withdraw

data class FinancialUserItem(
    val id: Int,
    val nickName: String?,
    val displayId: String?,
    val avatar: String?
)
