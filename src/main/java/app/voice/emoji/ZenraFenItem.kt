package app.voice.emoji

/**
 * categoryId is matched against ZenraFenCategory.id; nothing here checks that such a category
 * exists.
 */
data class ZenraFenItem(
    val id:Int,
    val categoryId:Int,
    val name:String,
    val imageUrl:String,
    val imageUrlWebp:String?,
    val previewUrl:String?,
) {
    /**
     * Falls back to imageUrl when previewUrl is null, empty or only whitespace, so the result is
     * never null.
     */
    fun resolvePreviewUrl():String =
        previewUrl?.takeIf { !it.isBlank() } ?: imageUrl
}
