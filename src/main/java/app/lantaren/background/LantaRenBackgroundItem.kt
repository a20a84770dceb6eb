/*
 * Plain value describing one background: id, name, image and preview URLs, sort value.
 */
package app.lantaren.background

data class LantaRenBackgroundItem(
    val backgroundId: Int,
    val name: String,
    val imageUrl: String,
    val previewUrl: String,
    val sort: Int
)
