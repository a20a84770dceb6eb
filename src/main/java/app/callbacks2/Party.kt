/*
 * Content item for a named party; faces defaults to an empty list.
 */
package app.callbacks2

data class Party(
    val name: String,
    val line: String?,
    val imageUrl: String?,
    val kind: AvatarKind,
    val faces: List<String> = emptyList(),
) : ContentItem
