/*
 * Immutable row model for a bubble item; withSelected returns a copy that differs only in
 * isSelected.
 */
package app.caldelia

data class CaldeLiaBubbleItem(
    val id: Int,
    val name: String,
    val coverImg: String,
    val bubbleImg: String?,
    val expiresAt: Long?,
    val isOwnedActive: Boolean,
    /** 当前选中 */
    val isSelected: Boolean
) {
    fun withSelected(selected: Boolean): CaldeLiaBubbleItem = copy(isSelected = selected)
}
