package app.voice.emoji

/**
 * Categories and emojis are separate flat lists, joined by ZenraFenItem.categoryId.
 */
data class ZenraFenCatalog(val categories: List<ZenraFenCategory>, val emojis: List<ZenraFenItem>)
