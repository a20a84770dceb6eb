package app.chat

/**
 * One entry of [GiftPickerSheet]'s categories row: a gift [type] shown with the [image] of its first
 * gift; the entry whose type is null stands for all gifts.
 */
data class EmojiItemDto(
    val id: Int?,
    val image: String?,
    val type: Int?,
)
