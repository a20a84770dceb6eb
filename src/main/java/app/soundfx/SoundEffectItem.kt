/*
 * One sound effect entry with its id, name, URL and sort value.
 */
package app.soundfx

data class SoundEffectItem(
    val id: Int,
    val name: String,
    val url: String,
    val sort: Int,
)
