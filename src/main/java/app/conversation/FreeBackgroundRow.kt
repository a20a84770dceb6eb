/*
 * Wraps a built-in background as a purchase row that is never purchased and is unlocked only when
 * current; label and description each prefer one URL and fall back to the other.
 */
package app.conversation

import app.lantaren.background.LantaRenBackgroundItem

/** A built-in (free) background row. */
data class FreeBackgroundRow(
    val item: LantaRenBackgroundItem,
    val current: Boolean,
) : PurchaseItem {
    override fun getLabel(): String =
        item.previewUrl.ifBlank { item.imageUrl }

    override fun getDescription(): String =
        item.imageUrl.ifBlank { item.previewUrl }

    override fun isPurchased(): Boolean = false
    override fun isUnlocked(): Boolean = current
    override fun getKey(): String = "free:${item.backgroundId}"

    override fun toString() = "Free(item=$item, current=$current)"
}
